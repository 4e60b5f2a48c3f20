package com.zaltatra.zaltatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import unnamed.AppUsageTracker;
import unnamed.MapUtils;
import unnamed.Pair;

/**
 * Receives the status of the self-update's install session (AppUpdater commits the session with
 * this receiver's intent). When the user must confirm, it starts the installer's confirmation
 * screen; any other status is the outcome and is recorded as an "app_update" event.
 */
public final class UpdateStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(confirm);
            return;
        }
        AppUsageTracker.INSTANCE.init(context);
        AppUsageTracker.requireEvents().record("app_update", MapUtils.mapOf(
                new Pair("status", statusName(status)),
                new Pair("message", intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))));
    }

    /** PackageInstaller's STATUS_* value as a lower-case name. */
    private static String statusName(int status) {
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS: return "success";
            case PackageInstaller.STATUS_FAILURE_ABORTED: return "aborted";
            case PackageInstaller.STATUS_FAILURE_BLOCKED: return "blocked";
            case PackageInstaller.STATUS_FAILURE_CONFLICT: return "conflict";
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: return "incompatible";
            case PackageInstaller.STATUS_FAILURE_INVALID: return "invalid";
            case PackageInstaller.STATUS_FAILURE_STORAGE: return "storage";
            default: return "failure";
        }
    }
}
