// Stand-in for the plug-in framework's helper: the developer info and settings it gives the
// plug-ins, the network state and logging.
package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

public class PluginHelper {
    /** The developer info configured for the plug-in. */
    public static final Hashtable<String, String> paramsInfo = new Hashtable<String, String>();
    public static boolean debugMode = false;
    public static String orientation = "landscape";

    static {
        paramsInfo.put("dksdk_shiwan", "true");
    }

    public static Hashtable<String, String> getParamsInfo() {
        return paramsInfo;
    }

    public static boolean getDebugModeStatus() {
        return debugMode;
    }

    public static String getApplicationOrientation() {
        return orientation;
    }

    public static boolean networkReachable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void LogI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
