package unnamed;

import android.window.OnBackInvokedCallback;

import com.zaltatra.app_lock_android.platform.LockActivity;

/**
 * The lock screen's back gesture callback: it goes home as the back button does.
 */
public final class BackCallback implements OnBackInvokedCallback {
    public final LockActivity activity;
    public final int kind;

    public BackCallback(LockActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onBackInvoked() {
        activity.onBackPressed();
    }
}
