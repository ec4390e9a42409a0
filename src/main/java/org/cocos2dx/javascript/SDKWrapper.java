package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * The singleton through which the game's SDKs follow the activity. It keeps the activity and its GL
 * view until onDestroy; the other lifecycle calls are the hooks where an SDK follows the activity.
 */
public class SDKWrapper {

    /**
     * Created eagerly, one per process, so it outlives every activity: each launch must call init
     * again.
     */
    private static final SDKWrapper instance = new SDKWrapper();

    Context context;
    GLSurfaceView glSurfaceView;

    public static SDKWrapper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The context argument is ignored; only the view is kept.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        glSurfaceView = view;
    }

    /**
     * Clears both references so the static instance does not hold a destroyed activity and its
     * view.
     */
    public void onDestroy() {
        context = null;
        glSurfaceView = null;
    }

    /**
     * The hooks from here on are empty, so forwarding a lifecycle call to them has no effect yet.
     */
    public void onResume() { }

    public void onPause() { }

    public void onBackPressed() { }

    public void onConfigurationChanged(Configuration newConfig) { }

    public void onNewIntent(Intent intent) { }

    public void onRestart() { }

    public void onStop() { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onRestoreInstanceState(Bundle savedInstanceState) { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onStart() { }
}
