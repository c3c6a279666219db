/*
 * Exercises the package-added receivers declared in the manifest. Mintegral is first initialized
 * with a test app id. Each test then broadcasts ACTION_PACKAGE_ADDED and inspects two things: the
 * install record in the SDK's database, read through p.a(i.a(app)), and the report POSTed to the
 * loopback server. The stored record's state and age set the is_request_click flag, and the
 * setting stored for the app id decides whether a report goes out.
 */
package com.obsadex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.b.a_2;
import com.mintegral.msdk.b.b;
import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.p;
import com.mintegral.msdk.base.entity.k;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import loopback.LoopbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageAddedTrackerTest {
    private static final String APP_ID = "10001";
    private static final String REPORTS = "/obsadex/appactive";
    private Application app;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        app = RuntimeEnvironment.getApplication();
        // The game's Mintegral init (SDK_MIntegral.init(Application)).
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // Every test needs the SDK initialized with APP_ID; the setting calls in the last test are
        // keyed by the same id.
        sdk.init(sdk.getMTGConfigurationMap(APP_ID, "key"), app);
    }

    @Test
    public void firstInstallIsRecordedAndReported() throws Exception {
        send("package:com.example.first");
        assertEquals(3, p.a(i.a(app)).a("com.example.first").b());
        assertEquals("POST " + REPORTS + " type=2&is_request_click=0&app_list=com.example.first&extra=",
                reportOf("com.example.first"));
    }

    @Test
    public void reinstallFlagFollowsTheRecord() throws Exception {
        // Worked cases: state 3 written 3 minutes ago gives is_request_click=1, state 3 from 8
        // days ago gives 0, and state 2 written now gives 1.
        long now = System.currentTimeMillis();
        record("com.example.minutes", now - 3 * 60 * 1000L, 3);
        // The int part 8 * 24 * 3600 = 691200 becomes long at the 1000L factor, so the 691,200,000
        // ms span cannot overflow.
        record("com.example.days", now - 8 * 24 * 3600 * 1000L, 3);
        record("com.example.active", now, 2);
        send("package:com.example.minutes");
        send("package:com.example.days");
        send("package:com.example.active");
        assertTrue(reportOf("com.example.minutes").contains("is_request_click=1&"));
        assertTrue(reportOf("com.example.days").contains("is_request_click=0&"));
        assertTrue(reportOf("com.example.active").contains("is_request_click=1&"));
    }

    @Test
    public void noPackageOrAnotherSettingReportsNothing() throws Exception {
        int before = LoopbackServer.requestsTo(REPORTS).size();
        // An empty package name, then a setting made with a_2(0), then b.b() stored before the
        // last send; only that last broadcast may add a report, hence before + 1.
        send("package:");
        b.a(APP_ID, new a_2(0));
        send("package:com.example.off");
        b.a(APP_ID, b.b());
        send("package:com.example.on");
        // Reports go out one after another, so the earlier ones would be in by now.
        assertNotNull(reportOf("com.example.on"));
        assertEquals(before + 1, LoopbackServer.requestsTo(REPORTS).size());
    }

    /**
     * Writes a record with a chosen state and time straight into the SDK's table, so reinstall
     * cases need no earlier broadcasts.
     */
    private void record(String pkg, long time, int state) {
        k record = new k();
        record.a(state);
        record.a(time);
        record.a(pkg);
        p.a(i.a(app)).a(record);
    }

    /** Broadcasts PACKAGE_ADDED as the system does: to each manifest receiver whose filter takes it. */
    private void send(String uri) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse(uri));
        // Each copy names one receiver class explicitly; idling the main looper then runs them.
        // The reports go out later, which is why reportOf waits.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String reportOf(String pkg) throws InterruptedException {
        // Polls for about five seconds (100 × 50 ms) and returns null on timeout. The trailing &
        // stops a name from matching a longer package that shares its prefix.
        for (int n = 0; n < 100; n++) {
            for (String request : LoopbackServer.requestsTo(REPORTS)) {
                if (request.contains("app_list=" + pkg + "&")) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
