package unnamed;

public final class StreamUtils {
    /**
     * A launched coroutine's failure: given to the context's exception handler (a
     * CoroutineExceptionHandler under CoroutineExceptionHandler.KEY) when it has one; otherwise, or
     * when that handler itself throws, to CryptoHelpers.handleCoroutineException.
     */
    public static void handleException(CoroutineContext context, Throwable exception) {
        try {
            CoroutineContext handler = context.get(CoroutineExceptionHandler.KEY);
            if (handler != null) {
                ((CoroutineExceptionHandler) handler).handleException(exception);
                return;
            }
        } catch (Throwable handlerEx) {
            if (handlerEx != exception) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerEx);
                KeyParamsHelper.addSuppressed(wrapped, exception);
                exception = wrapped;
            }
        }
        CryptoHelpers.handleCoroutineException(context, exception);
    }

    /** Copies input to its end into output (8 KB at a time); answers the number of bytes copied. */
    public static long copy(java.io.InputStream input, java.io.OutputStream output) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** A channel reply for success: the one-element list [result] (result may be null). */
    public static java.util.List<Object> success(Object result) {
        return java.util.Collections.singletonList(result);
    }

    /** True when LockAccessibilityService is among the enabled accessibility services. */
    public static boolean isAccessibilityEnabled(android.content.Context context) {
        String enabled = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (enabled == null) {
            return false;
        }
        android.content.ComponentName service = new android.content.ComponentName(context, com.zaltatra.app_lock_android.platform.LockAccessibilityService.class);
        for (String name : enabled.split(":")) {
            android.content.ComponentName candidate = android.content.ComponentName.unflattenFromString(name);
            if (service.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /** True when the app may read usage stats (the usage-access app op, or its permission when the op is default). */
    public static boolean hasUsageAccess(android.content.Context context) {
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) context.getSystemService(android.content.Context.APP_OPS_SERVICE);
        int uid = android.os.Process.myUid();
        int mode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                ? appOps.unsafeCheckOpNoThrow(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName())
                : appOps.checkOpNoThrow(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName());
        if (mode == android.app.AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        return mode == android.app.AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Whether a permission kind exists on this API level: notifications (a runtime permission from
     * API 33), updates (per-app install sources from API 26), battery (from API 23); the others
     * (accessibility, overlay, usage, admin) always. An unknown kind is not applicable.
     */
    public static boolean isApplicable(android.content.Context context, String kind) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        switch (kind) {
            case "notifications":
                return sdk >= android.os.Build.VERSION_CODES.TIRAMISU;
            case "updates":
                return sdk >= android.os.Build.VERSION_CODES.O;
            case "battery":
                return sdk >= android.os.Build.VERSION_CODES.M;
            case "accessibility":
            case "overlay":
            case "usage":
            case "admin":
                return true;
            default:
                return false;
        }
    }

    /** The system's "user setup complete" flag (the setup wizard has finished). */
    public static boolean isSetupComplete(android.content.Context context) {
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) == 1;
    }

    /** True while the screen is on. */
    public static boolean isInteractive(android.content.Context context) {
        android.os.PowerManager power = (android.os.PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        return power.isInteractive();
    }

    /**
     * The settings screen that grants a permission kind of getStatus; null for an unknown kind or
     * one not applicable on this API level.
     */
    public static android.content.Intent permissionIntent(android.content.Context context, String kind) {
        if (!isApplicable(context, kind)) {
            return null;
        }
        android.net.Uri packageUri = android.net.Uri.parse("package:" + context.getPackageName());
        switch (kind) {
            case "accessibility":
                return new android.content.Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            case "overlay":
                return new android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            case "usage":
                return new android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            case "admin":
                return new android.content.Intent(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                new android.content.ComponentName(context, com.zaltatra.app_lock_android.platform.EduDeviceAdminReceiver.class));
            case "notifications":
                return new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            case "battery":
                return new android.content.Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri);
            case "updates":
                return new android.content.Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            default:
                return null;
        }
    }
}
