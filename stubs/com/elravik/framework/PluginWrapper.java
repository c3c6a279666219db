// Stand-in for the plug-in framework's host side (it creates the plug-ins with the game's activity):
// runs plug-in work on the main thread and keeps the plug-in's activity callback.
package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    /** The callback a plug-in set for the activity's lifecycle. */
    public static IActivityCallback activityCallback;

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }
}
