package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's host: Robolectric starts the activity of the manifest's launcher entry, as a launcher
 * does, and the app's log goes to stdout. No JS engine runs here, so the host then makes the calls
 * the game's scripts make, closing each ad as a player does, and launches the game once more after
 * back. Start it with `mvn test -Dtest=AppHost`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final String TAG = "AppHost";

    /** Starts the launcher entry's activity, as the host does, up to its first resume. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest has no launcher entry, and
        // asSubclass throws if that entry is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    @Test
    public void start() throws Exception {
        // Set before the launch so the log lines written during launch reach stdout too.
        ShadowLog.stream = System.out;
        ActivityController<? extends Activity> game = launch();
        idle();
        play("androidDuanZhenDong", AppActivity::androidDuanZhenDong, game.get());
        play("androidChangZhenDong", AppActivity::androidChangZhenDong, game.get());
        play("showBanner", AppActivity::showBanner, game.get());
        play("closeBanner", AppActivity::closeBanner, game.get());
        play("showChaPing", AppActivity::showChaPing, game.get());
        play("showJiliShiPing", AppActivity::showJiliShiPing, game.get());
        play("showBanner", AppActivity::showBanner, game.get());
        // The first activity is destroyed before the relaunch, as on back, while anything static
        // carries over to the second.
        game.pause().stop().destroy();
        Log.i(TAG, "back, then the game is launched again");
        game = launch();
        idle();
        play("showBanner", AppActivity::showBanner, game.get());
        play("showChaPing", AppActivity::showChaPing, game.get());
        play("showJiliShiPing", AppActivity::showJiliShiPing, game.get());
    }

    /** Makes one of the game scripts' calls, logs what shows, and closes an ad as a player does. */
    private static void play(String call, Runnable script, Activity game) throws InterruptedException {
        Log.i(TAG, "the game's script calls AppActivity." + call + "()");
        script.run();
        idle();
        FrameLayout banners = container(game);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        Log.i(TAG, "banner container " + (banners.isShown() ? "shown" : "hidden") + " with " + banners.getChildCount()
                + " banner(s); last vibration " + shadowOf(vibrator).getMilliseconds() + " ms");
        Dialog ad = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog dismissed in an earlier step, so only one that is
        // still showing is closed.
        if (ad != null && ad.isShowing()) {
            Log.i(TAG, "the player closes the ad");
            ad.dismiss();
            idle();
            // The close may queue a script call on the GL thread; waiting here keeps its log line
            // before the next step's.
            drainGLThread((Cocos2dxActivity) game);
        }
    }

    /** Runs the main thread until the ads asked for by now have arrived. */
    static void idle() {
        // Runs main-thread tasks due within one second; the stubs deliver ads 500 ms after loadAD,
        // so one call is enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The bottom banner container that the root activity lays over the GL view. */
    static FrameLayout container(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Index 0 is the GL view and index 1 the layout laid over it, whose first child is the
        // container; this breaks if AppActivity adds its views in another order.
        return (FrameLayout) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
    }

    /** Waits until what the GL thread was given by now has run. */
    static void drainGLThread(Cocos2dxActivity game) throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        game.runOnGLThread(drained::countDown);
        // Fails instead of hanging when the GL thread does not reach this task within 5 seconds.
        assertTrue(drained.await(5, TimeUnit.SECONDS));
    }
}
