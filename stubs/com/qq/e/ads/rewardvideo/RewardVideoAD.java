// Stand-in for the ad SDK's reward video: no ad server or video is played here. It serves any
// position id; showAD on a loaded ad opens a plain solid magenta placeholder dialog and plays
// through at once (show, expose, complete, reward with a transId), and the dialog's dismissal is
// the ad's close. On an ad that is not loaded, or already shown, it calls onError. Callbacks come
// on the main thread.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

public class RewardVideoAD {

    /** How long an ad takes to arrive after loadAD. */
    private static final long LOAD_MILLIS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void loadAD() {
        main.postDelayed(() -> {
            loaded = true;
            listener.onADLoad();
        }, LOAD_MILLIS);
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            listener.onError(new AdError(2, "no ad: the video is not loaded or already shown"));
            return;
        }
        loaded = false;
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.MAGENTA);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(placeholder);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(shown -> listener.onADClose());
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
    }
}
