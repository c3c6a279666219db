/*
 * Each send builds the URL and the form body on the calling thread. It then hands the POST to one
 * shared single-thread executor, so reports leave in call order and a slow one delays those behind
 * it. Type and request-click are read when send runs, so they must be set first. The response body
 * is never read; only the status code is logged.
 */
package com.obsadex.a.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app-active report: its type, the request-click flag and the packages, posted to the report
 * server that the manifest meta-data OBSADEX_REPORT_SERVER names. Reports go out one after another
 * on their own thread, since Android allows no network on the main thread.
 */
public final class AppActiveReport {
    /**
     * Static, so every instance queues its reports on the same single worker thread.
     */
    private static final Executor SENDER = Executors.newSingleThreadExecutor();
    private final Context mContext;
    private String mType;
    private int mRequestClick;

    public AppActiveReport(Context context) {
        this.mContext = context;
    }

    public final void setType(String type) {
        this.mType = type;
    }

    public final void setRequestClick(int isRequestClick) {
        this.mRequestClick = isRequestClick;
    }

    /** Sends the report for the packages; extra goes along as it is. */
    public final void send(List<String> packages, String extra) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the app's own package cannot be found. The path
        // /obsadex/appactive is appended to the meta-data value as it stands, so that value should
        // not end in a slash.
        final String url = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("OBSADEX_REPORT_SERVER") + "/obsadex/appactive";
        // Uri.Builder percent-encodes each pair and getEncodedQuery joins them with &. Packages p1
        // and p2 with type a, flag 1 and extra x give
        // type=a&is_request_click=1&app_list=p1%2Cp2&extra=x, with the joining comma encoded.
        final String body = new Uri.Builder()
                .appendQueryParameter("type", mType)
                .appendQueryParameter("is_request_click", String.valueOf(mRequestClick))
                .appendQueryParameter("app_list", TextUtils.join(",", packages))
                .appendQueryParameter("extra", extra)
                .build().getEncodedQuery();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    // Writing the body and then asking for the response code is what actually
                    // sends the request and waits for the server's answer.
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    Log.d("appActive", url + " " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or an unreachable server, is only
                    // logged as a warning, and the report is not retried.
                    Log.w("appActive", e);
                }
            }
        });
    }
}
