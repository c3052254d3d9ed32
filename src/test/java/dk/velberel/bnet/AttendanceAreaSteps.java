package dk.velberel.bnet;

import dk.velberel.bnet.driver.AppDriver;

/** The steps every job test of the attendance, absence, playdate and questionnaire areas starts with. */
final class AttendanceAreaSteps {
    private AttendanceAreaSteps() {}

    /** Starts the app and logs in as the seed user, past the fingerprint offer and the location notice. */
    static AppDriver login() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent");
        app.type("textinput_credentials_password", "Sunflower-2024");
        app.run("tap textview_login_login_button");
        app.run("tap No");
        app.run("tap OK");
        return app;
    }
}
