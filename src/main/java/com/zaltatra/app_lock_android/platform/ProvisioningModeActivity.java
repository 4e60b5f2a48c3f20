/*
 * Answers the provisioning-mode request at once with RESULT_OK (-1), asking for a fully managed
 * device on Android 12 and later. Below Android 12 the result carries no mode extra.
 */
package com.zaltatra.app_lock_android.platform;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public final class ProvisioningModeActivity extends Activity {
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent.putExtra("android.app.extra.PROVISIONING_MODE", DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE);
        }
        setResult(-1, intent);
        finish();
    }
}
