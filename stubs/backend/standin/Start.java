/*
 * The start command: launches the app's launcher, AppLaunchActivity, under Robolectric against
 * the backend stand-in serving a data folder (-Dstart.data, default stubs/data/start), follows
 * the screens the app opens, and leaves a PNG and the visible texts of each screen under
 * target/start/.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        Backend backend = Backend.get().reset().load(new File(System.getProperty("start.data", "stubs/data/start")));
        Activity activity = Robolectric.buildActivity(
                Class.forName("in.edu.normebex.activity.launch.AppLaunchActivity").asSubclass(Activity.class)).setup().get();
        for (int screen = 1; screen <= 6 && activity != null; screen++) {
            Run.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Run.settle();
            String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
            Run.capture(activity, out, name);
            System.out.println("screen " + name);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            activity = controller.setup().get();
        }
        for (Backend.Call call : backend.calls()) {
            System.out.println("sent " + call);
        }
    }
}
