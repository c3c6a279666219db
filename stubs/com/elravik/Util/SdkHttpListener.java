// Stand-in for the plug-in framework's HTTP answer listener.
package com.elravik.Util;

public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
