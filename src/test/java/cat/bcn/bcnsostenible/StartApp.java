package cat.bcn.bcnsostenible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start command (see README): runs the app in its host, Robolectric, the way a user
 * opens it, against the stand-in backend; prints the visible texts of each screen reached and
 * writes the last one to target/screen.png. -Dsteps="Enter;menu:Routes;text;back" runs a user's
 * steps one after the other (tap the view showing a text, choose a drawer entry, press back),
 * printing each screen and drawing it to target/screens/<n>.png. The app's log goes to
 * target/app-log.txt. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch();
        app.print("Started");
        int n = 0;
        // With no steps property the split yields one empty string, which the empty check below
        // skips.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            app.step(step);
            app.print(step);
            // Screens are numbered from 1 and count only non-empty steps, so the picture files
            // match the order of the steps given.
            app.shot(new File("target/screens/" + (++n) + ".png"));
        }
        app.shot(new File("target/screen.png"));
        System.out.println("=== picture: target/screen.png");
        // This class has no @After hook, so the backend is stopped here once all the steps are
        // done.
        backend.Backend.stop();
    }
}
