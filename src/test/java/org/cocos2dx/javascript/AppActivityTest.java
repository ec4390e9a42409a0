/*
 * Drives each static call the game's scripts make on AppActivity, on an activity AppHost starts
 * from the manifest's launcher entry, and checks the results through Robolectric shadows: views,
 * toasts, dialogs and log tags. Every test gets a fresh launch in launch() and ends in back(). Ads
 * come from the stubs after a 500 ms delay on the main looper, so idle() must run before an ad can
 * show. The reward script goes through runOnGLThread, so drainGLThread waits for it. SDKWrapper's
 * singleton and AppActivity's static fields outlive one activity, which the relaunch test relies
 * on.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Each job of AppActivity, called as the game's scripts call it, on an activity the host launched. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Log tag the stub bridge's evalString writes under, so its log holds every script the
     * activity handed to the JS bridge.
     */
    private static final String BRIDGE = "Cocos2dxJavascriptJavaBridge";

    private ActivityController<? extends Activity> controller;
    private AppActivity activity;

    @Before
    public void launch() throws ClassNotFoundException {
        controller = AppHost.launch();
        // The cast holds only while the launcher entry is AppActivity; another launcher class
        // fails here with a ClassCastException.
        activity = (AppActivity) controller.get();
    }

    /** The player's back: it closes an open ad first, then the activity. */
    @After
    public void back() {
        // Dismissing fires the stub ad's close callback while the activity still exists, before
        // the controller destroys it.
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null) {
            ad.dismiss();
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void launchLaysBannerContainerOverGameAndLoadsAds() {
        // Runs the main looper for one second, past the stubs' 500 ms load delay, so the ads
        // requested at launch have arrived.
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL view is child 0; AppHost.container reads the banner layer from child 1.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(content.getChildAt(0), SDKWrapper.getInstance().glSurfaceView);
        assertSame(activity, SDKWrapper.getInstance().context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // These launch counts are the baseline the reward test builds on, where AD_DEMO grows from
        // 1 to 3.
        assertEquals(1, ShadowLog.getLogsForTag("AD_DEMO").size());
        assertEquals(1, ShadowLog.getLogsForTag("anan").size());

        // An activity that is not the task root gets only its GL view, and destroying it leaves
        // SDKWrapper's context on the first activity.
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        ViewGroup secondContent = second.setup().get().findViewById(android.R.id.content);
        assertEquals(1, secondContent.getChildCount());
        second.pause().stop().destroy();
        assertSame(activity, SDKWrapper.getInstance().context);
    }

    @Test
    public void vibratesShortAndLong() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        AppActivity.androidDuanZhenDong();
        // The shadow keeps only the last duration: 16 ms for the short call, then 1000 ms for the
        // long one.
        assertEquals(16, shadowOf(vibrator).getMilliseconds());
        AppActivity.androidChangZhenDong();
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void interstitialShowsOnceLoadedAndLoadsNextOnClose() {
        // No idle has run yet, so no interstitial has arrived; DemoUtil's not-loaded toast shows
        // and no dialog opens.
        AppActivity.showChaPing();
        assertEquals("广告还没有加载成功，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        idle();
        AppActivity.showChaPing();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Closing the ad must start the next load, which arrives on the following idle as a new
        // dialog.
        first.dismiss();
        idle();
        AppActivity.showChaPing();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        // An ad that fails to render is not shown; the call loads another, which then shows.
        second.dismiss();
        idle();
        // Reads the stub's private listener from the static mInterstitialAd, because the stub
        // itself never calls onRenderFail.
        UnifiedInterstitialADListener sdk = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(AppActivity.class, "mInterstitialAd"), "listener");
        sdk.onRenderFail();
        AppActivity.showChaPing();
        // The latest dialog is unchanged, so nothing showed; the load this call began arrives
        // after the next idle.
        assertSame(second, ShadowDialog.getLatestDialog());
        idle();
        AppActivity.showChaPing();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adValidityTellsWhichPartIsMissing() {
        assertTrue(DemoUtil.isAdValid(activity, true, true, true));
        assertFalse(DemoUtil.isAdValid(activity, true, false, false));
        // With tell false no toast is made, even though the ad is invalid.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(DemoUtil.isAdValid(activity, true, false, true));
        assertEquals("广告已失效，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsFullWidthAtBottomAndCloses() {
        AppActivity.showBanner();
        idle();
        View banner = loadedBanner();
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x, banner.getLayoutParams().width);
        // Height is the width divided by 6.4 and rounded, so a 320 px wide screen gives a 50 px
        // banner.
        assertEquals(Math.round(screen.x / 6.4F), banner.getLayoutParams().height);

        // Closing hides the container and removes the banner, so the next showBanner must build
        // and load a new view.
        AppActivity.closeBanner();
        assertEquals(View.GONE, container().getVisibility());
        assertEquals(0, container().getChildCount());
        AppActivity.showBanner();
        idle();
        assertNotSame(banner, loadedBanner());
    }

    @Test
    public void rewardVideoCallsScriptOnceOnGLThreadAfterClose() throws InterruptedException {
        AppActivity.showJiliShiPing();
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        // The video that had not loaded yet was not shown but loaded again.
        assertEquals(2, ShadowLog.getLogsForTag("AD_DEMO").size());

        // Blocks the single GL thread so that a script queued when the video closes must wait
        // behind it.
        CountDownLatch glBusy = new CountDownLatch(1);
        activity.runOnGLThread(() -> {
            try {
                glBusy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        AppActivity.showJiliShiPing();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The close ran on the main thread, but the script has not run, which shows it went to the
        // GL thread.
        assertTrue(ShadowLog.getLogsForTag(BRIDGE).isEmpty());
        glBusy.countDown();
        AppHost.drainGLThread(activity);
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag(BRIDGE);
        assertEquals(1, scripts.size());
        // The stub fires onVideoComplete and onReward, yet only one script must reach the bridge.
        assertEquals("cc.anan.coMain.jiLiShiPing(\"true\");", scripts.get(0).msg);
        assertEquals(3, ShadowLog.getLogsForTag("AD_DEMO").size());
    }

    @Test
    public void adsWorkAgainAfterRelaunch() throws ClassNotFoundException {
        AppActivity.showBanner();
        idle();
        // Runs the teardown and setup by hand, so AppActivity's static state carries into the
        // second launch; the @After then closes that second launch.
        back();
        launch();
        idle();

        AppActivity.showBanner();
        idle();
        assertNotNull(loadedBanner());
        AppActivity.showChaPing();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        interstitial.dismiss();
        // Called without an idle, so the video shown must be the one loaded at the second launch.
        AppActivity.showJiliShiPing();
        assertNotSame(interstitial, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private FrameLayout container() {
        return AppHost.container(activity);
    }

    /** The one banner in the visible container, once its placeholder shows. */
    private View loadedBanner() {
        // The stub sets a background only when the banner's ad arrives, so a non-null background
        // means it loaded.
        assertEquals(View.VISIBLE, container().getVisibility());
        assertEquals(1, container().getChildCount());
        View banner = container().getChildAt(0);
        assertNotNull(banner.getBackground());
        return banner;
    }
}
