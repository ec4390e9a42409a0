// Stand-in for the ad SDK's banner view: no ad server is reached here. It serves any position id
// and, once loaded, shows as a plain solid blue placeholder. Callbacks come on the main thread.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    /** How long an ad takes to arrive after loadAD. */
    private static final long LOAD_MILLIS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        main.postDelayed(() -> {
            if (destroyed) {
                listener.onNoAD(new AdError(1, "no ad: the banner is destroyed"));
                return;
            }
            setBackgroundColor(Color.BLUE);
            listener.onADReceive();
        }, LOAD_MILLIS);
    }

    public void destroy() {
        destroyed = true;
    }
}
