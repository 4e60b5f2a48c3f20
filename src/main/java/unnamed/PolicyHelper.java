package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.zaltatra.app_lock_android.platform.EduDeviceAdminReceiver;

/**
 * The device-owner policy: the app cannot be uninstalled, and safe boot, factory reset and adding
 * users are restricted (unpair clears the same). Without device-owner rights nothing is applied.
 */
public final class PolicyHelper {
    public static final String[] RESTRICTIONS = {"no_safe_boot", "no_factory_reset", "no_add_user"};

    public static void applyPolicy(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (!dpm.isDeviceOwnerApp(context.getPackageName())) {
            return;
        }
        ComponentName admin = new ComponentName(context, EduDeviceAdminReceiver.class);
        dpm.setUninstallBlocked(admin, context.getPackageName(), true);
        for (String restriction : RESTRICTIONS) {
            dpm.addUserRestriction(admin, restriction);
        }
    }
}
