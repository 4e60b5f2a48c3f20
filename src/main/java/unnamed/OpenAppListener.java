package unnamed;

import android.content.Intent;
import android.view.View;

import com.zaltatra.app_lock_android.platform.LockActivity;
import com.zaltatra.zaltatra.MainActivity;

/**
 * The lock screen's button: opens the app at its launcher activity and closes the lock screen.
 */
public final class OpenAppListener implements View.OnClickListener {
    public final LockActivity activity;

    public OpenAppListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP: the app's task comes forward.
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }
}
