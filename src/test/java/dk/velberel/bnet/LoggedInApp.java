package dk.velberel.bnet;

import dk.velberel.bnet.driver.AppDriver;

/** The app started and the seed parent logged in, on the main screen: where the job tests of the drawer begin. */
final class LoggedInApp {
    private LoggedInApp() {}

    static AppDriver start() {
        AppDriver app = logIn(AppDriver.start());
        app.run("tap OK"); // the notice on the use of the location
        return app;
    }

    /** The seed parent logs in on the login screen and declines the fingerprint offer; the location notice then shows. */
    static AppDriver logIn(AppDriver app) {
        app.run("type textinput_credentials_username parent");
        app.run("type textinput_credentials_password Sunflower-2024");
        app.run("tap textview_login_login_button");
        app.run("tap No"); // the offer to log in with a fingerprint next time
        return app;
    }

    /** ...and the use of the location allowed as the user allows it; the app then registers its geofences (Play services: the driver). */
    static AppDriver startAllowingLocation() {
        AppDriver app = start();
        app.run("grant"); // the location while the app is in use
        app.run("grant"); // the location all the time
        app.run("grant"); // nearby devices (bluetooth scan)
        return app;
    }

    /** On the translation-language screen: Danish picked from its list and saved. */
    static void chooseDanish(AppDriver app) {
        app.run("tap Choose");
        app.run("tap Dansk");
        app.run("tap txtCancel"); // the picker's done button
        app.run("tap Done");
    }
}
