package cat.bcn.bcnsostenible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start command (see README): runs the app in its host, Robolectric, the way a user
 * opens it, against the stand-in backend; prints the visible texts of each screen reached and
 * writes the last one to target/screen.png. -Dsteps="text;text;back" taps the views showing those
 * texts (or presses back) one after the other, printing each screen. The app's log goes to
 * target/app-log.txt. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's own log (stack traces it prints) goes to a file, the screens to the console.
        System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/app-log.txt"), true));
        AppDriver app = AppDriver.launch();
        app.print("Started");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.equals("back")) app.back();
            else app.tap(step);
            app.print(step);
        }
        app.shot(new File("target/screen.png"));
        System.out.println("=== picture: target/screen.png");
        backend.Backend.stop();
    }
}
