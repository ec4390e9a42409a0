package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.qq.e.comm.constants.LoadAdParams;

import java.util.Collections;

/**
 * Static helpers shared by AppActivity's ad code; none keeps state.
 */
public class DemoUtil {

    /**
     * True when the ad has loaded and is still valid. Otherwise, when tell is set, a Toast tells the
     * player which of the two is missing.
     */
    public static boolean isAdValid(Context context, boolean loadSuccess, boolean isValid, boolean tell) {
        if (loadSuccess && isValid) {
            return true;
        }
        if (tell) {
            // Reaching here with loadSuccess true means isValid was false. The first text is for
            // an ad that loaded but is no longer valid, the second for one that never loaded.
            Toast.makeText(context, loadSuccess ? "广告已失效，请稍后再试" : "广告还没有加载成功，请稍后再试", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public static LoadAdParams getLoadAdParams(String value) {
        LoadAdParams params = new LoadAdParams();
        // The map is immutable and holds one entry, "ad_kind" to value; a null value is kept as
        // is.
        params.setDevExtra(Collections.singletonMap("ad_kind", value));
        return params;
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
