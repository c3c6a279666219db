/*
 * Reports a newly installed package for the intent handed to it, at the moment its monitor calls
 * the listener. The constructor builds a Handler on the main looper, then a listener whose a()
 * reads the package name from a PACKAGE_ADDED intent, looks up a setting and a stored record for
 * that package, and posts message 2 with the package and a 0 or 1 flag. The handler turns that
 * message into an AppActiveReport of type "2". The listener is registered with the monitor last,
 * after mIntent is set.
 */
package com.obsadex.receiver;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.b.c;
import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.p;
import com.mintegral.msdk.base.entity.k;

import java.util.ArrayList;
import java.util.List;

public final class PackageAddedTracker {
    private Intent mIntent;
    private Handler mHandler;
    private com.mintegral.msdk.base.common.e.a mListener;
    private com.mintegral.msdk.base.common.e.b mMonitor;
    private final int initialState = 1;
    private final int activeState = 2;

    public PackageAddedTracker(Intent intent) {
        // Runs on the main looper, so the report work in this handler always happens on the main
        // thread, whatever thread sends the messages.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    switch(msg.what) {
                        case 1:
                            // Message 1 is sent only when no setting was found for the
                            // controller's k() value; all errors here are swallowed and printed
                            // only in debug builds.
                            new c().a(com.mintegral.msdk.base.controller.a.d().i(),
                                    com.mintegral.msdk.base.controller.a.d().k(),
                                    com.mintegral.msdk.base.controller.a.d().l());
                            break;
                        case 2:
                            // If the intent was not PACKAGE_ADDED, app_pkg stays null and this
                            // check drops the message without sending a report.
                            if(msg.obj != null && msg.obj instanceof String) {
                                String app_pkg = msg.obj.toString();
                                if(!TextUtils.isEmpty(app_pkg)) {
                                    com.obsadex.a.b.AppActiveReport appActive = new com.obsadex.a.b.AppActiveReport(com.mintegral.msdk.base.controller.a.d().i());
                                    appActive.setType("2");
                                    int is_request_click = msg.arg1;
                                    appActive.setRequestClick(is_request_click);
                                    List<String> app_list = new ArrayList<>();
                                    app_list.add(app_pkg);
                                    appActive.send(app_list, "");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    if(MIntegralConstans.DEBUG) {
                        e.printStackTrace();
                    }
                }

            }
        };
        this.mMonitor = new com.mintegral.msdk.base.common.e.b(com.mintegral.msdk.base.controller.a.d().i());
        this.mListener = new com.mintegral.msdk.base.common.e.a() {
            @Override
            public final void a() {
                try {
                    String app_pkg = null;
                    // For any other action, app_pkg stays null but the lookup below still runs; an
                    // empty package part ends the call early.
                    if(mIntent != null && "android.intent.action.PACKAGE_ADDED".equals(mIntent.getAction())) {
                        Uri uri = mIntent.getData();
                        String packagePart = null;
                        if(uri != null) {
                            packagePart = uri.getSchemeSpecificPart();
                        }

                        if(TextUtils.isEmpty(packagePart)) {
                            return;
                        }

                        app_pkg = packagePart;
                    }

                    com.mintegral.msdk.b.b.a();
                    com.mintegral.msdk.b.a_2 setting = com.mintegral.msdk.b.b.b(com.mintegral.msdk.base.controller.a.d().k());
                    // When no setting is found for the k() value, the no-argument b() result is
                    // used instead, and message 1 is posted to the handler.
                    if(setting == null) {
                        com.mintegral.msdk.b.b.a();
                        setting = com.mintegral.msdk.b.b.b();
                        mHandler.sendEmptyMessage(1);
                    }

                    // Nothing is reported unless setting.t() equals initialState, which is 1.
                    if(initialState == setting.t()) {
                        int isRequestClick = 0;
                        try {
                            k record = p.a(i.a(com.mintegral.msdk.base.controller.a.d().i())).a(app_pkg);
                            long presentTime = System.currentTimeMillis();
                            if(record != null) {
                                // For example, with 5 minutes elapsed the flag is 1; with 1 minute
                                // it is 0 unless record.b() is 2; with 8 days it drops back to 0
                                // because that exceeds 604800000 ms.
                                long elapsed = presentTime - record.c();
                                // counts only after 2 minutes (or state 2) and within 7 days of the stored record
                                if(elapsed > 120000L || 2 == record.b()) {
                                    isRequestClick = 1;
                                    if(elapsed > 604800000L) {
                                        isRequestClick = 0;
                                    }
                                }
                            } else {
                                // With no stored record, a new k is saved for this package and the
                                // flag stays 0 for this install.
                                record = new k();
                                record.a(3);
                                record.a(presentTime);
                                record.a(app_pkg);
                                p.a(i.a(com.mintegral.msdk.base.controller.a.d().i())).a(record);
                            }

                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = app_pkg;
                            msg.arg1 = isRequestClick;
                            mHandler.sendMessage(msg);
                        } catch(Exception e) {
                            if(MIntegralConstans.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch(Throwable e) {
                    if(MIntegralConstans.DEBUG) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public final void b() {
            }
        };
        // The intent is assigned before the listener is registered, so a() has it to read whenever
        // it runs.
        this.mIntent = intent;
        if(this.mMonitor != null) {
            this.mMonitor.b(this.mListener);
        }

    }
}
