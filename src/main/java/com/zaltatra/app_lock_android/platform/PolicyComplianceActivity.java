package com.zaltatra.app_lock_android.platform;

import android.app.Activity;
import android.os.Bundle;

import unnamed.PolicyHelper;

public final class PolicyComplianceActivity extends Activity {
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PolicyHelper.applyPolicy(this);
        // Applies the policy and returns RESULT_OK at once, with no UI.
        setResult(RESULT_OK);
        finish();
    }
}
