// Stand-in for the ad SDK's interstitial video listener: the callbacks the app's interstitial takes.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {

    void onVideoInit();

    void onVideoLoading();

    void onVideoPause();

    void onVideoStart();

    void onVideoError(AdError error);

    void onVideoReady(long duration);

    void onVideoComplete();

    void onVideoPageOpen();

    void onVideoPageClose();
}
