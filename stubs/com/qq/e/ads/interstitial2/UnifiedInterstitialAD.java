// Stand-in for the ad SDK's interstitial ad: no ad server is reached here. It serves any position
// id and is valid from its load until shown, closed or destroyed; show() opens a plain solid green
// placeholder dialog whose dismissal is the ad's close. Callbacks come on the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    /** How long an ad takes to arrive after loadAD. */
    private static final long LOAD_MILLIS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean valid;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void loadAD() {
        main.postDelayed(() -> {
            if (destroyed) {
                listener.onNoAD(new AdError(1, "no ad: the interstitial is destroyed"));
                return;
            }
            valid = true;
            listener.onADReceive();
        }, LOAD_MILLIS);
    }

    public boolean isValid() {
        return valid;
    }

    public void show() {
        valid = false;
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.GREEN);
        dialog = new Dialog(activity);
        dialog.setContentView(placeholder);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(shown -> listener.onADClosed());
        dialog.show();
    }

    public void close() {
        valid = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
        destroyed = true;
    }
}
