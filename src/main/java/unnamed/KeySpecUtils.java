/*
 * Static helpers for building an ActivityManager task description and for setting flags on a
 * KeyGenParameterSpec builder.
 */
package unnamed;

import android.app.ActivityManager;
import android.security.keystore.KeyGenParameterSpec;

public abstract class KeySpecUtils {
    public static ActivityManager.TaskDescription newTaskDescription(String label, int color) {
        // Passes 0 as the icon resource, so only the label and color are set.
        return new ActivityManager.TaskDescription(label, 0, color);
    }

    public static KeyGenParameterSpec.Builder requireUnlockedDevice(KeyGenParameterSpec.Builder builder) {
        // Returns the builder so calls can be chained; the void variant below sets the same flag
        // and discards the builder.
        return builder.setUnlockedDeviceRequired(true);
    }

    public static void setUnlockedDeviceRequiredVoid(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }

    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }
}
