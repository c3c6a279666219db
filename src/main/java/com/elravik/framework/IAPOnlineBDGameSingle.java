/*
 * Connects a game payment SDK, reached through DKPlatform and BDGameSingleWrapper, to the
 * InterfaceIAP plugin interface. The constructor schedules SDK initialisation on the main thread
 * with the developer parameters from PluginHelper. payForProduct checks initialisation and the
 * network, and then payInSDK opens the SDK pay center and turns its status codes into plugin
 * result codes. getPayOrderId first fetches a server order id and then pays the same way. Every
 * outcome, including initialisation and exit, goes through payResult to IAPWrapper.onPayResult
 * with this adapter. exit and pause forward to the SDK.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.item.GamePropsInfo;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineBDGameSingle implements InterfaceIAP{
    /**
     * Must be an Activity, since payInSDK, exit and pause cast it to one.
     */
    private Context mContext = null;
    /**
     * Always this; handed to the SDK initialisation and to IAPWrapper so that results are
     * attributed to this plugin.
     */
    private InterfaceIAP mAdapter = null;
    private static final String LOG_TAG = "IAPOnlineBDGameSingle";
    /**
     * Result code reported when the SDK exit callback fires.
     */
    private static final int PAYRESULT_EXIT = 30001;
    /**
     * Set only from the server response in getPayOrderId; the pay-center callback declares its own
     * local mOrderId, which hides this field, so that callback never changes it.
     */
    private String mOrderId = "" ;
    
    public IAPOnlineBDGameSingle(Context context) {
        mContext = context;
        mAdapter = this;
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }
    
    public String getOrderId() {
        return mOrderId;
    }
    
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return BDGameSingleWrapper.getInstance().getPluginId();
    }
    
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return BDGameSingleWrapper.getInstance().getPluginVersion();
    }
    
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return BDGameSingleWrapper.getInstance().getSDKVersion();
    }
    
    /**
     * Both checks run on the main thread before paying: code 1 if the SDK is not initialised, code
     * 3 if the network is unreachable.
     */
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("payForProduct(" + productInfo.toString() + ")" + "invoked!");
        final Hashtable<String, String> curCPInfo = productInfo;
        
        PluginWrapper.runOnMainThread(new Runnable(){
            public void run() {
                if (!BDGameSingleWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }
                
                // network reachable
                if (!PluginHelper.networkReachable(mContext)) {
                    payResult(3, "Network not available!");
                    return;
                }
                
                payInSDK(curCPInfo);
            }
        });
    }

    /**
     * Matches by name only, against all public methods including those inherited from Object, so
     * "payForProduct" and also "toString" return true.
     */
    public boolean isFunctionSupported(String functionName) {
        
        LogD("isFunctionSupported(" + functionName + ") invoked!");
        
        Method[] methods = IAPOnlineBDGameSingle.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                return true;
            }
        }
        return false;
        
    }

    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ")" + " invoked! it is not used.");
    }
    
    /**
     * The callback passed to initSDK reports its success as code 5 and its failure as code 6 with
     * the SDK message; initSDK returning false is also reported as 6.
     */
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")" + "invoked!");
        final Hashtable<String, String> curCPInfo = cpInfo;
        PluginWrapper.runOnMainThread(new Runnable(){
            public void run() {
                ILoginCallback listener = new ILoginCallback(){
                    
                    @Override
                    public void onFailed(int arg0, String arg1) {
                        payResult(6, arg1);
                    }
                    
                    @Override
                    public void onSuccessed(int arg0, String arg1) {
                        
                        payResult(5, arg1);
                    }
                    
                };
                boolean ret = BDGameSingleWrapper.getInstance().initSDK(mContext, curCPInfo, mAdapter, listener);
                if (!ret) {
                    payResult(6, "initSDK false");
                    return;
                }

            }
        });
        
    }
    
    /**
     * A null order info ends with code 4. Otherwise the server reply must hold status "ok", then
     * data.order_expand.status "success", and then order_expand.order_id; only then is the id
     * stored and payment started. Any other reply, a JSON error or a request error gives code 1.
     */
    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        
        Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, BDGameSingleWrapper.getInstance().getUserID());
        if (null == orderInfo) {
            payResult(4, "something is null");
        }
        else {
            orderInfo.put("plugin_id", getPluginId());
            LogD("orderInfo:" + orderInfo.toString());
            IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener(){
                
                @Override
                public void onResponse(String response) {
                    LogD("getPayOrderId onResponse:" + response);

                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status != null && status.equals("ok")) {
                            JSONObject arrayJsonObj = jsonObject.getJSONObject("data");

                            boolean orderStatus = ("success".equals(arrayJsonObj.getJSONObject("order_expand").getString("status")));
                            if (orderStatus) {
                                mOrderId = arrayJsonObj.getJSONObject("order_expand").getString("order_id");

                                LogD("##orderId=" + mOrderId);
                                
                                payInSDK(productInfo);
                            }
                            else {
                                payResult(1, "get special order id error");
                            }
                        }
                        else {
                            payResult(1, "status error");
                        }

                    } catch (JSONException e) {
                        LogE("getPayOrderId response error", e);
                        payResult(1,"getPayOrderId onResponse error");
                    }
                }

                @Override
                public void onError() {
                    payResult(1,"getPayOrderId onError");
                }
                
            });
            
        }
    }
    
    /**
     * A missing or non-numeric price or count throws inside the try and ends with code 1 "payInSDK
     * error". The amount sent is the float price times the count, as text: price "1.5" with count
     * "3" gives "4.5", and "6" with "1" gives "6.0".
     */
    private void payInSDK(final Hashtable<String, String> productInfo) {

        try {
            
            String id = productInfo.get("Product_Id");
            String name = productInfo.get("Product_Name");
            float price = Float.parseFloat(productInfo.get("Product_Price"));
            int count =  Integer.parseInt(productInfo.get("Product_Count"));

            String mUserData;
            // Without User_Data, the user id from the wrapper is passed through as the
            // pass-through data.
            if (productInfo.get("User_Data") == null) {
                mUserData = BDGameSingleWrapper.getInstance().getUserID();
            }
            else {
                mUserData = productInfo.get("User_Data");
            }
            
            LogD("mUserData=" + mUserData);
            final GamePropsInfo info = new GamePropsInfo(id,String.valueOf(price * (count)),name,mUserData);
            info.setThirdPay("qpfangshua");
            
            LogD("pay params:" + info.toString());
            PluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    DKPlatform.getInstance().invokePayCenterActivity((Activity) mContext, info , null, null, null, null, null,
                            new IDKSDKCallBack() {
                                @Override
                                public void onResponse(String paramString) {
                                    LogD("invokePayCenterActivity onResponse : " + paramString);

                                    try {
                                        JSONObject jsonObject = new JSONObject(paramString);
                                        int mStatusCode = jsonObject.getInt("function_status_code");
                                        // 3010 gives 0 with the raw response; 3012 and 3014 give 2
                                        // (cancelled or closed by the player); 3011, 3013, 3015
                                        // and any unknown code give 1.
                                        if (mStatusCode == 3010) {
                                            // 支付成功
                                            String mOrderStatus = null;
                                            // These optional fields are read only for the log line
                                            // below; none of them affects the reported result.
                                            if (jsonObject.has("bd_order_status")) {
                                                mOrderStatus = jsonObject
                                                        .getString("bd_order_status");
                                            }

                                            String mOrderId = null;
                                            if (jsonObject.has("bd_order_id")) {
                                                mOrderId = jsonObject.getString("bd_order_id");
                                            }
                                            

                                            String mOrderProductId = null;
                                            if (jsonObject.has("bd_order_product_id")) {
                                                mOrderProductId = jsonObject
                                                        .getString("bd_order_product_id");
                                            }
                                            
                                            
                                            String mOrderPrice = null;
                                            if (jsonObject.has("bd_order_price")) {
                                                mOrderPrice = jsonObject.getString("bd_order_price");
                                            }
                                           
                                            
                                            String mOrderPayChannel = null;
                                            if (jsonObject.has("bd_order_pay_channel")) {
                                                mOrderPayChannel = jsonObject
                                                        .getString("bd_order_pay_channel");
                                            }
                                            

                                            String mOrderPriceOriginal = null;
                                            if (jsonObject.has("bd_order_price_original")) {
                                                mOrderPriceOriginal = jsonObject
                                                        .getString("bd_order_price_original");
                                            }                                            

                                            LogD("mOrderId=" + mOrderId + "mOrderProductId="
                                            + mOrderProductId + "mOrderPrice=" + mOrderPrice
                                            + "mOrderPayChannel=" + mOrderPayChannel
                                            + "mOrderPriceOriginal=" + mOrderPriceOriginal);

                                            payResult(0, paramString);
                                        }else if (mStatusCode == 3015) {
                                            // 支付失败，因为用户透传参数中出现非法字符
                                            payResult(1, "用户透传数据不合法");
                                        } else if (mStatusCode == 3014) {
                                            // 玩家关闭支付中心
                                            payResult(2, "玩家关闭支付中心");
                                        }else if(mStatusCode == 3011){
                                            //支付失败
                                            payResult(1, "购买失败");
                                            
                                        } else if (mStatusCode == 3013) {
                                            // 购买出现异常
                                            payResult(1, "购买出现异常");
                                            
                                        } else if (mStatusCode == 3012) {
                                            // 支付取消了
                                            payResult(2, "玩家取消支付");

                                        } else{
                                            payResult(1, "未知情况");

                                        }
                                    } catch (Exception e) {
                                        LogE("invokePayCenterActivity onResponse error", e);
                                        payResult(1, "异常");
                                    }
                                }
                            });
                }
                
            });
            

        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
    }

    /**
     * A null exception logs the message alone.
     */
    protected void LogE(String msg, Exception e) {
        if (null == e) {
            PluginHelper.LogE(LOG_TAG, msg);
        }
        else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
        
    }

    /**
     * A failure while logging goes to LogE and is not rethrown to the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
    
    /**
     * Codes used in this class: 0 paid, 1 failed, 2 cancelled, 3 no network, 4 missing order info,
     * 5 and 6 init success and failure, and PAYRESULT_EXIT.
     */
    public void payResult(int ret ,String msg) {
        LogD("payResult( " + ret + ", " + msg + ")" + " invoked!");
        IAPWrapper.onPayResult(mAdapter, ret, msg);
    }

    public void exit() {
        LogD("exit() invoked!");

        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                DKPlatform.getInstance().bdgameExit((Activity) mContext, new IDKSDKCallBack() {

                    @Override
                    public void onResponse(String arg0) {
                        // Reported whatever the response text is.
                        payResult(PAYRESULT_EXIT, "onResponse");
                    }
                });
                
            }
        });
        
    }

    public void pause() {
        LogD("pause() invoked!");
        
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                
                DKPlatform.getInstance().bdgamePause((Activity) mContext, new IDKSDKCallBack() {
                    
                    @Override
                    public void onResponse(String response) {
                        // The pause response is only logged; no result is reported.
                        PluginHelper.LogI(LOG_TAG, "DKPlatform.getInstance().bdgamePause onResponse");
                    }
                });
                
            }
        });
    }
}
