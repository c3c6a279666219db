/*
 * Receives package-added broadcasts and hands each intent to a new PackageAddedTracker. The
 * receiver keeps no state of its own.
 */
package com.obsadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each PACKAGE_ADDED broadcast to a new PackageAddedTracker.
 */
public final class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new PackageAddedTracker(intent);
    }
}
