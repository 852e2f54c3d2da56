package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2dx engine's activity: no engine, no GL surface. It keeps the members
 * MainActivity calls; runOnGLThread runs the task on the UI thread, since there is no GL thread.
 */
public class Cocos2dxActivity extends Activity {

    private boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    /**
     * This stub runs it on the UI thread, while Cocos2dx queues it on its GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
