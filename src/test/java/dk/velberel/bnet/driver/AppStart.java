package dk.velberel.bnet.driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The app's start (README, start.sh): the stand-in server comes up, the launcher activity starts, and the
 * commands in the file named by -Dapp.commands (one a line; '#' starts a comment) are carried out, each
 * printing what it shows. Not one of the tests: only start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PlayServices.ShadowBuilder.class, PdfEngine.class, MediaDecoder.class,
        PlayServices.ShadowMapFragment.class, PlayServices.ShadowGoogleMap.class, PlayServices.ShadowMarker.class, PlayServices.ShadowCameraUpdateFactory.class})
public class AppStart {

    @Test
    public void run() throws IOException {
        AppDriver app = AppDriver.start();
        System.out.println(app.show());
        String commands = System.getProperty("app.commands");
        if (commands == null || commands.isEmpty()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(commands))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    System.out.println(app.run(line));
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                    for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
                        if (t != e) {
                            System.out.println("  caused by: " + t);
                        }
                        for (StackTraceElement frame : t.getStackTrace()) {
                            if (frame.getClassName().startsWith("dk.") || frame.getClassName().startsWith("com.velberel.")) {
                                System.out.println("    at " + frame);
                            }
                        }
                    }
                }
            }
        }
    }
}
