/*
 * Reacts to device boot and to this app's own package being replaced. It initializes
 * AppUsageTracker with the context and, only when AppUsageTracker.isReady() is true, calls
 * HttpClient.startLockService with false.
 */
package com.zaltatra.app_lock_android.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;
import unnamed.ConfigCodec;
import unnamed.HttpClient;
import unnamed.AppUsageTracker;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        if (ConfigCodec.same(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || ConfigCodec.same(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
            AppUsageTracker init = AppUsageTracker.INSTANCE;
            init.init(context);
            // Until isReady returns true, either broadcast does nothing beyond initializing the
            // tracker.
            if (AppUsageTracker.isReady()) {
                int i = LockForegroundService.defaultValue;
                HttpClient.startLockService(context, false);
            }
        }
    }
}
