package unnamed;

import androidx.window.sidecar.SidecarDeviceState;
import androidx.window.sidecar.SidecarWindowLayoutInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

public abstract class SidecarCompat {
    /**
     * The field is read first. NoSuchFieldError is raised at run time when the loaded sidecar
     * class lacks the field, and then the getter is tried reflectively. An exception thrown by the
     * getter also yields 0.
     */
    public static int getPosture(SidecarDeviceState obj) {
        // null check
        Objects.requireNonNull(obj);
        try {
            // Try to access the posture field directly
            return obj.posture;
        } catch (NoSuchFieldError unused) {
            try {
                // Fallback: call getPosture() method
                Method getPostureMethod = SidecarDeviceState.class.getMethod("getPosture");
                Object invokeResult = getPostureMethod.invoke(obj);
                // A null from the getter raises NPE here instead of falling back to 0. A
                // non-Integer result fails the cast.
                Objects.requireNonNull(invokeResult);
                return (int) invokeResult;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException unused2) {
                // If both access methods fail, return default posture 0
                return 0;
            }
        }
    }

    /**
     * Anything outside 0..4 collapses to 0, for example 7 → 0.
     */
    public static int getNormalizedPosture(SidecarDeviceState obj) {
        Objects.requireNonNull(obj);
        int posture = getPosture(obj);
        // Validate posture value is within expected range (0-4)
        if (posture >= 0 && posture <= 4) {
            return posture;
        } else {
            // Default to 0 for out-of-range values
            return 0;
        }
    }

    public static List getDisplayFeatures(SidecarWindowLayoutInfo obj) {
        EmptyItemList emptyList = EmptyItemList.INSTANCE;
        Objects.requireNonNull(obj);
        try {
            // A null field becomes the shared empty list, so callers never receive null from this
            // path.
            List<?> displayFeatures = obj.displayFeatures;
            if (displayFeatures != null) {
                return displayFeatures;
            } else {
                return emptyList;
            }
        } catch (NoSuchFieldError unused) {
            try {
                // Fallback: call getDisplayFeatures() method using reflection
                Method getDisplayFeaturesMethod = SidecarWindowLayoutInfo.class.getMethod("getDisplayFeatures");
                Object invokeResult = getDisplayFeaturesMethod.invoke(obj);
                // A null from the getter raises NPE instead of returning the empty list.
                Objects.requireNonNull(invokeResult);
                return (List) invokeResult;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException unused2) {
                // If both access methods fail, return empty list
                return emptyList;
            }
        }
    }

    /**
     * When neither the field nor a setPosture(int) method exists, the call silently does nothing.
     */
    public static void setPosture(SidecarDeviceState obj, int newPostureVal) {
        try {
            // Try to set the posture field directly
            obj.posture = newPostureVal;
        } catch (NoSuchFieldError unused) {
            try {
                // Fallback: call setPosture(int) method using reflection
                Method setPostureMethod = SidecarDeviceState.class.getMethod("setPosture", Integer.TYPE);
                setPostureMethod.invoke(obj, newPostureVal);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException unused2) {
                // If both access methods fail, silently ignore
            }
        }
    }
}
