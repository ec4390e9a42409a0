/*
 * Hosts a Cocos2d-x game and offers public static methods to vibrate the device and to show
 * interstitial, banner and rewarded-video ads from the ad SDK. onCreate stores the running
 * instance in the static app field, overlays a full-screen layout with a bottom-aligned banner
 * container, and starts loading the rewarded video and the interstitial. Every static entry point
 * reaches the instance through app, so onCreate must have run first. Ad work is posted to the UI
 * thread, while the reward result goes back to JavaScript on the GL thread through the script
 * bridge, and lifecycle callbacks are forwarded to SDKWrapper.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate only when the activity is the task root; all the static show, close and
     * callback methods dereference it, so they need it set first.
     */
    private static AppActivity app = null;

    /**
     * Bottom-aligned holder for the banner view; closeBanner hides and empties it and showBanner
     * makes it visible again.
     */
    private static FrameLayout mExpressContainer;
    /**
     * Obtained as the last step of onCreate; both vibrate methods need it set.
     */
    private static Vibrator myVibrator;

    // 插屏
    private static UnifiedInterstitialAD mInterstitialAd;
    private static String mInterstitialPosId;
    /**
     * Set true by onADReceive and false again in onCreate and when the ad closes; showChaPing
     * passes it to DemoUtil.isAdValid as the loaded state.
     */
    private static boolean mInterstitialLoadSuccess = false;
    /**
     * While true, showChaPing requests a new load instead of showing the ad.
     */
    private static boolean isRenderFail = false;

    // banner
    private String bannerPosId;
    /**
     * Set by the banner listener's onADReceive, and only while a banner view exists.
     */
    private boolean mBannerLoadSuccess = false;
    private static UnifiedBannerView mBannerAD;

    // 激励视频
    private static RewardVideoAD mRewardVideoAD;
    /**
     * Set by onReward and read in onADClose. It is cleared on every getRewardVideoAD call and
     * after the result is sent, so each reward is reported at most once.
     */
    private static boolean isReward = false;
    /**
     * Instance field written by the listener of the ad built on the instance app; showJiliShiPing
     * reads it through app.
     */
    private boolean mRewardVideoLoadSuccess = false;
    /**
     * Records the id the current ad was built for, so getRewardVideoAD can reuse that ad.
     */
    private String mRewardVideoPosId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second instance that is not the task root returns here, leaving app, the banner
        // container, the ads and the vibrator untouched.
        if (!isTaskRoot()) return;

        SDKWrapper.getInstance().init(this);
        app = this;

        // The full-screen RelativeLayout is added on top of the existing content so that the
        // banner container can be pinned to the bottom edge with ALIGN_PARENT_BOTTOM.
        RelativeLayout adLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addContentView(adLayout, adParams);

        mExpressContainer = new FrameLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayout.addView(mExpressContainer, params);

        // 首次加载激励视频和插屏广告
        app.mBannerLoadSuccess = false;
        // The flags are cleared before each load so that a show waits for that load's callbacks;
        // starting both loads here lets the first showJiliShiPing or showChaPing find an ad ready.
        app.mRewardVideoLoadSuccess = false;
        app.getRewardVideoAD().loadAD();

        mInterstitialLoadSuccess = false;
        app.initUnifiedInterstitialAD().loadAD();

        myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    //------------------------------------------------------------------- 震动
    @SuppressLint("MissingPermission")
    public static void androidDuanZhenDong() {
        // Vibrates for 16 milliseconds.
        myVibrator.vibrate(16);
    }

    @SuppressLint("MissingPermission")
    public static void androidChangZhenDong() {
        // Vibrates for 1000 milliseconds, one second.
        myVibrator.vibrate(1000);
    }

    //-------------------------- 插屏广告 -------------------------------------
    public static void showChaPing() {
        // Posted to the UI thread, so callers on any thread are fine. The ad is shown only when
        // DemoUtil.isAdValid accepts the load flag together with the ad's own isValid result and
        // no render failure was reported; otherwise the render flag is cleared and a new load
        // starts, so a later call can show it.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DemoUtil.isAdValid(app, mInterstitialLoadSuccess, mInterstitialAd != null && mInterstitialAd.isValid(), true) && !isRenderFail) {
                    mInterstitialAd.show();
                } else {
                    isRenderFail = false; // 重置 重新加载
                    mInterstitialAd.loadAD();
                }
            }
        });
    }

    /**
     * GDT  插屏 广告
     */
    private UnifiedInterstitialAD initUnifiedInterstitialAD() {
        // The previous ad is closed and destroyed before the field is pointed at a new object, so
        // the old one and its listener are released.
        if (mInterstitialAd != null) {
            mInterstitialAd.close();
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        isRenderFail = false; // 重置 重新加载
        UnifiedInterstitialADListener interstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Marks the interstitial as ready for showChaPing.
                mInterstitialLoadSuccess = true;
                Log.i("anan", "插屏onADReceive");
            }

            @Override
            public void onVideoCached() {
                Log.i("anan", "插屏onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i("anan", "插屏广告onNoADerror：" + String.format(Locale.getDefault(), "插屏广告onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADOpened() { }

            @Override
            public void onADExposure() { }

            @Override
            public void onADClicked() { }

            @Override
            public void onADLeftApplication() { }

            @Override
            public void onADClosed() {
                // A closed ad has been used, so the flag is cleared and a fresh load starts at
                // once, ready for the next showChaPing.
                mInterstitialLoadSuccess = false;
                mInterstitialAd.loadAD();
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
                // Stays true until showChaPing or initUnifiedInterstitialAD loads again, so
                // the ad that failed is never shown.
                isRenderFail = true;
                Log.i("onRenderFail", "插屏广告渲染失败");
            }


        };
        // The old ad, if any, was destroyed and dropped above, so a new ad object is built here.
        if (!"YOUR_INTERSTITIAL_POS_ID".equals(mInterstitialPosId) || mInterstitialAd == null) {
            mInterstitialAd = new UnifiedInterstitialAD(app, "YOUR_INTERSTITIAL_POS_ID", interstitialADListener);
            mInterstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.i("插屏onVideoError", "插屏onVideoError, code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                }

                @Override
                public void onVideoReady(long duration) {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoPageOpen() {
                }

                @Override
                public void onVideoPageClose() {
                }
            });
            // Load params are set before the ad is returned, because callers call loadAD on the
            // result straight away.
            mInterstitialAd.setLoadAdParams(DemoUtil.getLoadAdParams("interstitial"));
            // Stores the id just built, which the condition above compares against on later calls.
            mInterstitialPosId = "YOUR_INTERSTITIAL_POS_ID";
        }
        return mInterstitialAd;
    }

    //-------------------------- banner -------------------------------------
    public static void showBanner() {
        app.runOnUiThread(new Runnable() {
            public void run() {
                // initBanner reuses an existing view built for the same id, so repeated calls
                // reload that view rather than adding new ones to the container.
                mExpressContainer.setVisibility(View.VISIBLE);
                DemoUtil.hideSoftInput(app);
                app.initBanner().loadAD();
            }
        });
    }

    public static void closeBanner() {
        app.runOnUiThread(new Runnable() {
            public void run() {
                // Hiding, emptying the container and then destroying the view and nulling the
                // field means that the next showBanner builds and attaches a fresh view.
                mExpressContainer.setVisibility(View.GONE);
                mExpressContainer.removeAllViews();
                if(mBannerAD != null){
                    mBannerAD.destroy();
                    mBannerAD = null;
                }
            }
        });
    }

    /*
     * GDT  Banner 广告
     */
    private UnifiedBannerView initBanner() {
        // Reuse path: a view already built for this id is returned as it is, still attached to the
        // container.
        if (mBannerAD != null && "YOUR_BANNER_POS_ID".equals(app.bannerPosId)) {
            return mBannerAD;
        }
        // A view built for another id is detached and destroyed before being replaced.
        if (mBannerAD != null) {
            mExpressContainer.removeView(mBannerAD);
            mBannerAD.destroy();
        }
        app.bannerPosId = "YOUR_BANNER_POS_ID";
        mBannerAD = new UnifiedBannerView(app, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("banner onNoAD", String.format(Locale.getDefault(), "Banner_onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADClosed() { }

            @Override
            public void onADLeftApplication() { }

            @Override
            public void onADExposure() { }

            @Override
            public void onADReceive() {
                // mBannerAD is null after closeBanner, so a callback that arrives then leaves the
                // flag unchanged.
                if (mBannerAD != null) {
                    mBannerLoadSuccess = true;
                }
            }

            @Override
            public void onADClicked() { }
        });
        // Attached with the full screen width and a height derived from it; showBanner has already
        // made the container visible.
        mExpressContainer.addView(mBannerAD, getUnifiedBannerLayoutParams());
        return mBannerAD;
    }

    // ------------- 激励视频 -------------------------
    public static void showJiliShiPing() {
        app.runOnUiThread(new Runnable() {
            public void run() {
                // The ad is shown only once it has loaded. Otherwise it is built if need be and
                // loaded again, so a later call can show it.
                if (mRewardVideoAD != null && app.mRewardVideoLoadSuccess) {
                    mRewardVideoAD.showAD(app);
                } else {
                    app.getRewardVideoAD().loadAD();
                }
            }
        });
    }

    /**
     * 激励广告 GDT
     */
    private RewardVideoAD getRewardVideoAD() {
        // Runs on every call, including the reuse path, so the next onADClose reports only a
        // reward earned after this call.
        isReward = false;
        // A rewarded ad already built for this id is returned without building a new one.
        if (mRewardVideoAD != null && "YOUR_REWARD_VIDEO_POS_ID".equals(mRewardVideoPosId)) {
            return mRewardVideoAD;
        }

        mRewardVideoAD = new RewardVideoAD(app, "YOUR_REWARD_VIDEO_POS_ID",
                new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        Log.i("AD_DEMO", "激励视频error：激励视频load ad success ! expireTime = ");
                        // Either this load callback or onVideoCached marks the ad as ready to
                        // show.
                        mRewardVideoLoadSuccess = true;
                    }

                    @Override
                    public void onVideoCached() {
                        mRewardVideoLoadSuccess = true;
                    }

                    @Override
                    public void onADShow() {
                    }

                    @Override
                    public void onADExpose() {
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        isReward = true;
                    }

                    @Override
                    public void onADClick() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onADClose() {
                        // The reload is posted to the UI thread, matching showJiliShiPing. The
                        // reward is reported right away on the calling thread, since
                        // callJsFunctionCoToAS posts to the GL thread itself.
                        app.runOnUiThread(new Runnable() {
                            public void run() {
                                if(mRewardVideoAD != null) {
                                    mRewardVideoLoadSuccess = false;
                                    mRewardVideoAD.loadAD();
                                }
                            }
                        });
                        // Sends "true" only when onReward fired since the last reset; a close
                        // without a reward sends nothing.
                        if (isReward) {
                            callJsFunctionCoToAS("true");
                            isReward = false;
                        }
                    }

                    @Override
                    public void onError(AdError adError) {
                        Log.i("anan", "onError, adError=" + String.format(Locale.getDefault(), "激励视频onError, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                    }
                }, true);

        // Custom data and a user id for server-side verification are attached to the ad before any
        // load.
        final ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData("APP's custom data")
                .setUserId("APP's user id for server verify")
                .build();
        mRewardVideoAD.setServerSideVerificationOptions(options);

        // Load params are set before the ad is returned, since callers call loadAD on it at once.
        mRewardVideoAD.setLoadAdParams(DemoUtil.getLoadAdParams("reward_video"));
        mRewardVideoPosId = "YOUR_REWARD_VIDEO_POS_ID";
        return mRewardVideoAD;
    }

    public static void callJsFunctionCoToAS(String result) {
        // For result "true" the script is cc.anan.coMain.jiLiShiPing("true"); the value is placed
        // between the double quotes as it is.
        final String js = String.format("cc.anan.coMain.jiLiShiPing(\"%s\");", result);
        // The script runs on the GL thread through runOnGLThread, not on the caller's thread.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    private static void showToast(String s) {
        // Shows a long toast; needs app to be set.
        Toast.makeText(app, s, Toast.LENGTH_LONG).show();
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        // The width is the display width in pixels and the height is that width divided by 6.4 and
        // rounded; a 1080-pixel-wide display gives 1080 / 6.4 = 168.75, so 169.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for 5, 6 and 5 bits of red, green and blue, no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // SDKWrapper receives the new surface view together with this activity before the view is
        // returned.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    /**
     * Each lifecycle method forwards to SDKWrapper. In onResume, onPause, onNewIntent, onRestart,
     * onStop and onActivityResult the superclass runs first; in onBackPressed,
     * onConfigurationChanged, onRestoreInstanceState, onSaveInstanceState and onStart SDKWrapper
     * runs first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    };
    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the task-root check in onCreate, so SDKWrapper.onDestroy runs only for an
        // instance that called SDKWrapper's init.
        if (!isTaskRoot()) return;
        SDKWrapper.getInstance().onDestroy();
    }
    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before the superclass handles it.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        SDKWrapper.getInstance().onNewIntent(newIntent);
    };
    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    };
    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }
}
