// Stand-in for the plug-in framework's pay side: order info for a product, an order id, and the
// pay results it hands on to the game (kept in payResults).
package com.elravik.framework;

import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class IAPWrapper {
    /** What the game was told, in order: "code message". */
    public static final List<String> payResults = new ArrayList<String>();

    public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String uid) {
        if (productInfo == null || uid == null) {
            return null;
        }
        Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
        orderInfo.put("uid", uid);
        return orderInfo;
    }

    /** Answers with an order id made of the user and the product. */
    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        String orderId = orderInfo.get("uid") + "_" + orderInfo.get("Product_Id") + "_" + System.currentTimeMillis();
        listener.onResponse("{\"status\":\"ok\",\"data\":{\"order_expand\":{\"status\":\"success\",\"order_id\":"
                + JSONObject.quote(orderId) + "}}}");
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        Log.i("IAPWrapper", "onPayResult " + code + " " + msg);
        payResults.add(code + " " + msg);
    }
}
