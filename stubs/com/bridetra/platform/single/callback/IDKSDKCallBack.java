// Stand-in for the sign-in and billing SDK's answer callback (the answer is a JSON object).
package com.bridetra.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String json);
}
