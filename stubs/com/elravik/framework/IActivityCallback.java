// Stand-in for the plug-in framework's activity lifecycle callback.
package com.elravik.framework;

import android.content.Intent;

public interface IActivityCallback {
    void onStop();

    void onResume();

    void onRestart();

    void onPause();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
