package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zaltatra.app_lock_android.platform.LockActivity;

/**
 * Opens the lock screen for a decision. The "kind" extra: "bedtime" for a bedtime lock, "limit"
 * for a used-up limit, "pick_profile" when a shared device has no active profile, else "locked".
 */
public final class BlockRunnable implements Runnable {
    public final Context context;
    public final LockDecision decision;
    /** True when a config exists but no profile is active. */
    public final boolean noProfile;

    public BlockRunnable(Context context, LockDecision decision, boolean noProfile) {
        this.context = context;
        this.decision = decision;
        this.noProfile = noProfile;
    }

    public String kind() {
        if (decision instanceof LimitReached) {
            return "limit";
        }
        if (decision instanceof BlockedResult && ((BlockedResult) decision).reason == LockReason.Bedtime) {
            return "bedtime";
        }
        // Only a shared device (an account config is active) has profiles to pick from.
        AppUsageTracker.INSTANCE.init(context);
        if (noProfile && AppUsageTracker.requireEngine().activeConfig != null) {
            return "pick_profile";
        }
        return "locked";
    }

    @Override
    public void run() {
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP: started from a service, over any app.
        Intent intent = new Intent(context, LockActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("kind", kind());
        context.startActivity(intent);
    }
}
