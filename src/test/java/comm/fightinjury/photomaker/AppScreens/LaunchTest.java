/*
 * Checks the launch path. The launcher activity is the splash screen, which starts the main screen
 * two seconds after it is shown and then finishes, and its timer stops while the splash is not
 * visible.
 */
package comm.fightinjury.photomaker.AppScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSplashOpensMainAfterTwoSeconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is read from the package's launch intent, so this checks the manifest
        // and not just the class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(FaceInjurySplashScreen.class, launcher);

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // 1900 ms is just under the two seconds, so nothing has started yet; the next 200 ms
        // crosses it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FaceInjuryMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity main = Robolectric.buildActivity(FaceInjuryMainActivity.class, next).setup().get();
        System.out.println("Screen reached after the splash: " + main.getClass().getSimpleName());
    }

    @Test
    public void leavingTheSplashStopsItsTimerUntilTheUserReturns() {
        ActivityController<FaceInjurySplashScreen> splash = Robolectric.buildActivity(FaceInjurySplashScreen.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        splash.pause().stop();
        // Three seconds pass while the splash is stopped, well beyond the delay, and still nothing
        // starts.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        splash.restart().resume();
        // After returning, 1900 ms is still too short, so the delay starts over in full rather
        // than counting the second already waited.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(FaceInjuryMainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
