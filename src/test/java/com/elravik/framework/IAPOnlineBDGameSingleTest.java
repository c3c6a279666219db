/*
 * Runs IAPOnlineBDGameSingle, built with an activity, against DKPlatform answers queued per
 * function in nextAnswers. Each outcome is read from IAPWrapper.payResults as a "code message"
 * string. setUp clears the wrapper singleton by reflection along with both static collections, so
 * init runs again for every test. start builds the plug-in and idles so its init result is
 * recorded first. pay and login each make one call and idle; a queued answer must be put before
 * the call it is meant for.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bridetra.platform.single.DKPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay plug-in created by its framework with the game's activity, its pay and its login. */
@RunWith(RobolectricTestRunner.class)
public class IAPOnlineBDGameSingleTest {
    /**
     * The init result recorded on success, always the first payResults entry.
     */
    private static final String INIT_OK = "5 {\"function_code\":5001}";
    private Activity activity;
    private IAPOnlineBDGameSingle iap;
    private final List<String> logins = new ArrayList<String>();
    /**
     * Success records the code and the wrapper's current user id; failure records the code and
     * message.
     */
    private final ILoginCallback loginCallback = new ILoginCallback() {
        public void onSuccessed(int code, String msg) {
            logins.add(code + " " + BDGameSingleWrapper.getInstance().getUserID());
        }

        public void onFailed(int code, String msg) {
            logins.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The wrapper inits once per instance: each test starts with a new one.
        Field instance = BDGameSingleWrapper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null mInstance makes getInstance build a new wrapper.
        instance.set(null, null);
        IAPWrapper.payResults.clear();
        DKPlatform.nextAnswers.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start() {
        iap = new IAPOnlineBDGameSingle(activity);
        idle();
    }

    private String pay() {
        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("Product_Id", "1");
        product.put("Product_Name", "coins");
        product.put("Product_Price", "6");
        product.put("Product_Count", "2");
        iap.payForProduct(product);
        idle();
        // Returns only the newest result, though the whole list keeps growing.
        return IAPWrapper.payResults.get(IAPWrapper.payResults.size() - 1);
    }

    private List<String> login() {
        BDGameSingleWrapper.getInstance().userLogin(loginCallback);
        idle();
        return logins;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payCenterClosedByPlayerUnlessPaid() {
        start();
        assertEquals(Arrays.asList(INIT_OK), IAPWrapper.payResults);
        // With no pay answer queued, pay ends with code 2 and that message.
        assertEquals("2 玩家关闭支付中心", pay());
        String paid = "{\"function_status_code\":3010,\"bd_order_id\":\"o1\"}";
        // A queued pay answer with status 3010 is taken as paid: code 0 and the raw JSON.
        DKPlatform.nextAnswers.put("pay", paid);
        assertEquals("0 " + paid, pay());
        // exit adds 30001 after the pay results.
        iap.exit();
        idle();
        assertEquals(Arrays.asList(INIT_OK, "2 玩家关闭支付中心", "0 " + paid, "30001 onResponse"), IAPWrapper.payResults);
        // payForProduct is reported as supported and login is not.
        assertTrue(iap.isFunctionSupported("payForProduct"));
        assertFalse(iap.isFunctionSupported("login"));
    }

    @Test
    public void failedInitLeavesPayNotInited() {
        DKPlatform.nextAnswers.put("init", "{\"function_code\":5002}");
        start();
        // A 5002 init answer is recorded with code 6, and pay then ends with code 1 "init fail".
        assertEquals(Arrays.asList("6 {\"function_code\":5002}"), IAPWrapper.payResults);
        assertEquals("1 init fail", pay());
    }

    @Test
    public void payWithoutNetwork() {
        // With no active network, pay ends with code 3.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertEquals("3 Network not available!", pay());
    }

    @Test
    public void loginGivesServerUid() {
        start();
        // The default login answer gives uid 10001, recorded after the BDGameSingle_ prefix.
        assertEquals(Arrays.asList("2 BDGameSingle_10001"), login());
        DKPlatform.nextAnswers.put("login", "{\"function_code\":7000}");
        // A 7000 answer ends as a login failure with code 5, the second logins entry.
        assertEquals("5 invokeBDInit onResponse error", login().get(1));
    }

    @Test
    public void trialLoginOnlyWithShiwan() {
        start();
        // A 7007 answer's bd_uid is taken while isSupportShiWan is left as it is.
        DKPlatform.nextAnswers.put("login", "{\"function_code\":7007,\"bd_uid\":\"t1\"}");
        assertEquals(Arrays.asList("2 BDGameSingle_t1"), login());
        // Without shiwan the trial answer is not taken: the login is asked again.
        BDGameSingleWrapper.getInstance().isSupportShiWan = false;
        DKPlatform.nextAnswers.put("login", "{\"function_code\":7007,\"bd_uid\":\"t2\"}");
        assertEquals("2 BDGameSingle_10001", login().get(1));
    }
}
