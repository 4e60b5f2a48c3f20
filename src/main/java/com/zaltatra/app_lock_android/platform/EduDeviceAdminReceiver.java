/*
 * Handles device-admin callbacks. A request to disable admin rights and the actual disabling each
 * initialize AppUsageTracker, record one event with a single "what" entry, and call
 * HttpClient.startLockService with true. A disable request is logged as "uninstall_attempt", and a
 * completed disable as "tamper". Enabling admin rights only passes the context to
 * PolicyHelper.applyPolicy.
 */
package com.zaltatra.app_lock_android.platform;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.Map;

import java.util.Objects;
import unnamed.EventQueue;
import unnamed.PolicyHelper;
import unnamed.HttpClient;
import unnamed.AppUsageTracker;

public final class EduDeviceAdminReceiver extends DeviceAdminReceiver {
    @Override
    public final CharSequence onDisableRequested(Context context, Intent intent) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        AppUsageTracker init = AppUsageTracker.INSTANCE;
        init.init(context);
        // Each callback calls init itself before requireEvents, so it does not rely on another
        // component having set up the tracker.
        EventQueue requireEvents = AppUsageTracker.requireEvents();
        Map singletonMap = Collections.singletonMap("what", "device_admin_disable_requested");
        Objects.requireNonNull(singletonMap);
        requireEvents.record("uninstall_attempt", singletonMap);
        int i = LockForegroundService.defaultValue;
        HttpClient.startLockService(context, true);
        // The returned text is the warning Android shows on the confirm-disable dialog. In Arabic,
        // it says the parent will be told of the attempt to disable Edu Tawjihi protection.
        return "سيتم إبلاغ ولي الأمر بمحاولة تعطيل حماية Edu Tawjihi.";
    }

    @Override
    public final void onDisabled(Context context, Intent intent) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        AppUsageTracker init = AppUsageTracker.INSTANCE;
        init.init(context);
        EventQueue requireEvents = AppUsageTracker.requireEvents();
        Map singletonMap = Collections.singletonMap("what", "device_admin_disabled");
        Objects.requireNonNull(singletonMap);
        // Recorded under "tamper" rather than "uninstall_attempt", so the two stages of removal
        // are told apart in the queue.
        requireEvents.record("tamper", singletonMap);
        int i = LockForegroundService.defaultValue;
        HttpClient.startLockService(context, true);
    }

    @Override
    public final void onEnabled(Context context, Intent intent) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        PolicyHelper.applyPolicy(context);
    }
}
