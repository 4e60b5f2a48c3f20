/*
 * Serves a Flutter method channel named "app_lock_android", running each call on one background
 * thread and dispatching it by method name to the lock engine, sync manager and event queues
 * reached through AppUsageTracker. onAttachedToEngine must run first: it stores the application
 * context, registers this handler and may start the lock service. Engine store writes happen
 * inside the engine's monitor, so checks and updates made together are not interleaved with other
 * threads. Many calls end by returning buildStatus, a fixed 17-entry snapshot of pairing, lock,
 * sync, permission and session state. unpairDevice checks a PIN or OTP, then wipes stored state
 * and any device-owner policy.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.zaltatra.app_lock_android.platform.EduDeviceAdminReceiver;
import com.zaltatra.app_lock_android.platform.LockForegroundService;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppLockPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Each call runs here off the caller's thread, one at a time in arrival order;
     * onDetachedFromEngine shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    /**
     * Volatile because the activity-binding callbacks write it while requestPermission reads it on
     * the executor thread; null whenever no activity is attached.
     */
    public volatile Activity activity;
    public MethodChannel channel;

    /**
     * Accepts any Number from the channel, Integer or Long, and widens it to long. A missing
     * studentId throws instead of defaulting, so no call can act on student 0 by accident.
     */
    public static long requireStudentId(MethodCall call) {
        Number studentId = (Number) call.argument("studentId");
        if (studentId == null) {
            throw new IllegalStateException("studentId is required".toString());
        }
        return studentId.longValue();
    }

    /**
     * Re-initialises the tracker with the stored context on every call, then switches on the
     * method name; each branch returns a Serializable value that goes back to the caller, and an
     * unknown name throws NotImplementedError.
     */
    public final Serializable handleCall(MethodCall call) {
        AppUsageTracker opt = AppUsageTracker.INSTANCE.init(this.context);
        String method = call.method;
        switch (method) {
            case "startStudentSession": {
                // Usage is synced before the engine switches to the new student.
                opt.syncUsageStats(this.context);
                LockManager engine = AppUsageTracker.requireEngine();
                long studentId = requireStudentId(call);
                Number sessionId = (Number) call.argument("sessionId");
                // sessionId is optional and passes through as null when absent; only a CheckPassed
                // activation goes on to clear the override.
                if (engine.activateStudent(studentId, sessionId != null ? Long.valueOf(sessionId.longValue()) : null) instanceof CheckPassed) {
                    LockManager lockManager = AppUsageTracker.requireEngine();
                    synchronized (lockManager) {
                        // A parent override still running when a student session starts is
                        // removed, so the session begins under normal lock rules.
                        lockManager.store.put("override_until", (String) null);
                    }
                }
                return (Serializable) buildStatus(opt);
            }
            case "requestPermission": {
                // An attached activity is preferred so the settings screen can be started for a
                // result; otherwise the application context is used.
                Context target = this.activity;
                if (target == null) {
                    target = this.context;
                }
                String kind = (String) call.argument("kind");
                if (kind == null) {
                    kind = "";
                }
                // This URI is only used by the app-details fallback when the specific settings
                // screen cannot be opened.
                Uri parse = Uri.parse("package:" + target.getPackageName());
                // A null intent means no screen is opened and the call returns false; a missing
                // kind is passed as an empty string.
                Intent intent = StreamUtils.permissionIntent(target, kind);
                boolean launched = true;
                if (intent != null) {
                    AppUsageTracker.INSTANCE.init(target);
                    // The elapsed-realtime clock is recorded just before leaving the app for the
                    // settings screen.
                    AppUsageTracker.usageHighWater = SystemClock.elapsedRealtime();
                    try {
                        if (target instanceof Activity) {
                            ((Activity) target).startActivityForResult(intent, 20183);
                        } else {
                            // Starting an activity from a non-activity context needs
                            // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                            target.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } catch (Exception e) {
                        // When the specific screen fails to launch, the app's own details page
                        // opens instead and the call reports false. This fallback launch has no
                        // catch, so its failure reaches the caller.
                        target.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", parse).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        launched = false;
                    }
                } else {
                    launched = false;
                }
                return launched;
            }
            case "setUnlockToken": {
                LockManager engine = AppUsageTracker.requireEngine();
                String token = (String) call.argument("token");
                synchronized (engine) {
                    // The token is stored as given, so a missing argument writes null under
                    // unlock_token.
                    engine.store.put("unlock_token", token);
                }
                return (Serializable) buildStatus(opt);
            }
            case "syncNow":
                // Config is fetched before queued events are flushed, and the status snapshot is
                // taken after both finish.
                AppUsageTracker.requireSync().fetchConfig();
                AppUsageTracker.requireSync().flushEvents();
                return (Serializable) buildStatus(opt);
            case "getStatus":
                return (Serializable) buildStatus(opt);
            case "reportEvent": {
                EventQueue events = AppUsageTracker.requireEvents();
                // type is required and a missing one throws. A missing payload becomes an empty map, so
                // record never receives null.
                String type = (String) Objects.requireNonNull(call.argument("type"));
                Map payload = (Map) call.argument("payload");
                events.record(type, payload == null ? Collections.emptyMap() : payload);
                return Boolean.TRUE;
            }
            case "unpair":
                // Returns a result code string rather than a status map; "ok" means the device was
                // unpaired.
                return unpairDevice(opt, (String) call.argument("pin"));
            case "getUsage": {
                // Totals are refreshed first, then sorted in the order UsageComparator(0) defines,
                // so the list reflects usage up to this call.
                AppUsageTracker.refreshUsageTotals(this.context);
                Iterable iterable = CollectionUtils.sortedWith(AppUsageTracker.usageTotals.entrySet(), new UsageComparator(0));
                // The list is pre-sized to the entry count, giving one output row per package.
                ArrayList arrayList = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable));
                for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
                    String packageName = (String) entry.getKey();
                    String label = null;
                    try {
                        PackageManager packageManager = this.context.getPackageManager();
                        // A package that is no longer installed throws NameNotFoundException, so
                        // its label falls back to the package name.
                        label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (label == null) {
                        label = (String) entry.getKey();
                    }
                    // Each row is a map with package, label and seconds, the last taken unchanged
                    // from the totals map.
                    arrayList.add(MapUtils.mapOf(new Pair("package", entry.getKey()), new Pair("label", label), new Pair("seconds", entry.getValue())));
                }
                return arrayList;
            }
            case "deviceInfo": {
                Pair[] entries = new Pair[4];
                entries[0] = new Pair("platform", "android");
                Object systemService = this.context.getSystemService("uimode");
                UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
                // TV wins if the UI mode is television or the leanback feature exists; otherwise a
                // smallest screen width of 600dp or more means tablet. For example, 600 gives
                // "tablet" and 599 gives "phone".
                String formFactor = uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                        || this.context.getPackageManager().hasSystemFeature("android.software.leanback") ? "tv"
                        : this.context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
                entries[1] = new Pair("formFactor", formFactor);
                // Stays "0.0.0" when the package lookup fails or versionName is null.
                String appVersion = "0.0.0";
                try {
                    String versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
                    if (versionName != null) {
                        appVersion = versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                entries[2] = new Pair("appVersion", appVersion);
                String model = Build.MANUFACTURER + " " + Build.MODEL;
                entries[3] = new Pair("model", model);
                return (Serializable) MapUtils.mapOf(entries);
            }
            case "pinOverride": {
                LockManager engine = AppUsageTracker.requireEngine();
                String pin = (String) call.argument("pin");
                if (pin == null) {
                    pin = "";
                }
                // With no minutes argument the override lasts 60 minutes.
                int minutes = 60;
                Integer minutesArg = (Integer) call.argument("minutes");
                if (minutesArg != null) {
                    minutes = minutesArg;
                }
                CheckResult checkResult;
                // PIN verification and setting the override happen under one engine lock, so no
                // other thread can change the PIN or attempt state in between.
                synchronized (engine) {
                    checkResult = engine.verifyPin(pin);
                    if (checkResult instanceof CheckPassed) {
                        // The passed result is replaced with one carrying the expiry returned by
                        // setParentOverride.
                        checkResult = new CheckPassed(engine.setParentOverride(minutes));
                    }
                }
                boolean passed = checkResult instanceof CheckPassed;
                if (passed) {
                    Instant until = ((CheckPassed) checkResult).until;
                    // The expiry is logged in Instant's ISO-8601 text form, then the lock service
                    // is started with true.
                    AppUsageTracker.requireEvents().record("pin_override", Collections.singletonMap("until", until != null ? until.toString() : null));
                    HttpClient.startLockService(this.context, true);
                }
                CheckPassed passedResult = passed ? (CheckPassed) checkResult : null;
                Long untilMillis = null;
                if (passedResult != null && passedResult.until != null) {
                    untilMillis = passedResult.until.toEpochMilli();
                }
                // Always returns the result code; until is epoch milliseconds on success and null
                // on failure.
                return (Serializable) MapUtils.mapOf(new Pair("code", checkResult.code), new Pair("until", untilMillis));
            }
            // Follows the same steps as pinOverride, but checks a one-time code with verifyOtp and
            // logs "parent_otp_unlock".
            case "otpOverride": {
                LockManager engine = AppUsageTracker.requireEngine();
                String code = (String) call.argument("code");
                if (code == null) {
                    code = "";
                }
                int minutes = 60;
                Integer minutesArg = (Integer) call.argument("minutes");
                if (minutesArg != null) {
                    minutes = minutesArg;
                }
                CheckResult checkResult;
                synchronized (engine) {
                    checkResult = engine.verifyOtp(code);
                    if (checkResult instanceof CheckPassed) {
                        checkResult = new CheckPassed(engine.setParentOverride(minutes));
                    }
                }
                boolean passed = checkResult instanceof CheckPassed;
                if (passed) {
                    Instant until = ((CheckPassed) checkResult).until;
                    AppUsageTracker.requireEvents().record("parent_otp_unlock", Collections.singletonMap("until", until != null ? until.toString() : null));
                    HttpClient.startLockService(this.context, true);
                }
                CheckPassed passedResult = passed ? (CheckPassed) checkResult : null;
                Long untilMillis = null;
                if (passedResult != null && passedResult.until != null) {
                    untilMillis = passedResult.until.toEpochMilli();
                }
                return (Serializable) MapUtils.mapOf(new Pair("code", checkResult.code), new Pair("until", untilMillis));
            }
            case "clearOverride": {
                LockManager engine = AppUsageTracker.requireEngine();
                synchronized (engine) {
                    engine.store.put("override_until", (String) null);
                }
                return (Serializable) buildStatus(opt);
            }
            case "deviceUid": {
                // Same fallback as the deviceUid entry in buildStatus, so both report
                // "android-unknown" when Android gives no ID.
                String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
                return androidId == null ? "android-unknown" : androidId;
            }
            case "configure": {
                SyncManager requireSync = AppUsageTracker.requireSync();
                // baseUrl and token are required; shared defaults to false when absent.
                String baseUrl = (String) Objects.requireNonNull(call.argument("baseUrl"));
                String token = (String) Objects.requireNonNull(call.argument("token"));
                Boolean shared = (Boolean) call.argument("shared");
                requireSync.saveConfig(baseUrl, token, shared != null ? shared.booleanValue() : false);
                // After saving, config is fetched at once and the lock service is started with
                // false.
                AppUsageTracker.requireSync().fetchConfig();
                HttpClient.startLockService(this.context, false);
                return (Serializable) buildStatus(opt);
            }
            case "applyConfig":
                // The json argument is required and handed to the engine as raw text.
                AppUsageTracker.requireEngine().applySharedConfig((String) Objects.requireNonNull(call.argument("json")));
                return (Serializable) buildStatus(opt);
            case "verifyStudentPin": {
                LockManager engine = AppUsageTracker.requireEngine();
                long studentId = requireStudentId(call);
                String pin = (String) call.argument("pin");
                if (pin == null) {
                    pin = "";
                }
                CheckResult checkResult;
                synchronized (engine) {
                    // Checks run in order: no shared config gives NO_SHARED_CONFIG, an unknown
                    // student gives UNKNOWN_STUDENT, and only then is a PIN compared.
                    ConfigSet sharedConfig = engine.activeConfig;
                    if (sharedConfig == null) {
                        checkResult = CheckResults.NO_SHARED_CONFIG;
                    } else {
                        SharedProfile student = sharedConfig.findStudent(studentId);
                        if (student == null) {
                            checkResult = CheckResults.UNKNOWN_STUDENT;
                        } else {
                            String studentPin = student.studentPinHash;
                            if (studentPin == null) {
                                // Students without a PIN pass directly.
                                checkResult = new CheckPassed(null);
                            } else {
                                // Failure counters and lockout times use per-student keys, so
                                // student 7 uses student_pin_fails_7 and
                                // student_pin_locked_until_7, and one student's wrong guesses
                                // never lock out another.
                                checkResult = engine.checkAttempts("student_pin_fails_" + studentId,
                                        "student_pin_locked_until_" + studentId, new PinMatch(0, pin, studentPin));
                            }
                        }
                    }
                }
                // Only the result code is returned; no session is started here.
                return checkResult.code;
            }
            case "verifyPin": {
                String pin = (String) call.argument("pin");
                // A missing PIN is checked as an empty string.
                return AppUsageTracker.requireEngine().verifyPin(pin == null ? "" : pin).code;
            }
            case "endStudentSession":
                // Usage is synced before the student is cleared, then the lock service is started
                // with true.
                opt.syncUsageStats(this.context);
                AppUsageTracker.requireEngine().clearActiveStudent();
                HttpClient.startLockService(this.context, true);
                return (Serializable) buildStatus(opt);
            case "verifyPlayback": {
                LockManager engine = AppUsageTracker.requireEngine();
                String ticket = (String) call.argument("ticket");
                if (ticket == null) {
                    ticket = "";
                }
                String provider = (String) call.argument("provider");
                if (provider == null) {
                    provider = "";
                }
                String externalId = (String) call.argument("externalId");
                if (externalId == null) {
                    externalId = "";
                }
                // The verification key comes from the device config; with no device config there
                // is no key.
                DeviceConfig deviceConfig = engine.config;
                String hmacKey = deviceConfig != null ? deviceConfig.key : null;
                EventStore verifier = null;
                try {
                    // A blank key or a key that is not valid Base64 leaves verifier null. The call
                    // then returns false.
                    if (hmacKey != null && !StringUtils.isBlank(hmacKey)) {
                        // The Base64-decoded key bytes and a fixed label build the verifier.
                        verifier = new EventStore("zaltatra", Base64.getDecoder().decode(hmacKey));
                    }
                } catch (IllegalArgumentException e) {
                }
                boolean valid = false;
                // verify receives the ticket, the string "playback", the engine clock's current
                // time and the engine's profile value; a null result means the ticket was
                // rejected.
                EventQueue claims = verifier != null ? verifier.verify(ticket, "playback", engine.clock.now(), (String) engine.profile.invoke()) : null;
                // Both fields must equal the arguments. Missing arguments were turned into empty
                // strings, so a ticket lacking a field never matches.
                if (claims != null && Objects.equals(claims.field("external_id"), externalId) && Objects.equals(claims.field("provider"), provider)) {
                    valid = true;
                }
                return valid;
            }
            default:
                throw new NotImplementedError("An operation is not implemented.");
        }
    }

    public final Map buildStatus(AppUsageTracker opt) {
        // The lock status is computed once, so locked, reason and until in the snapshot always
        // agree.
        LockStatus lockStatus = AppUsageTracker.requireEngine().checkStatus();
        Pair[] entries = new Pair[17];
        // Paired means the engine holds a device config.
        entries[0] = new Pair("paired", Boolean.valueOf(AppUsageTracker.requireEngine().config != null));
        entries[1] = new Pair("configured", AppUsageTracker.requireSync().isConfigured());
        entries[2] = new Pair("locked", lockStatus.locked);
        entries[3] = new Pair("reason", lockStatus.reason.name());
        Instant instant = lockStatus.until;
        // The lock end time is given in epoch milliseconds, or null when there is none.
        entries[4] = new Pair("until", instant != null ? Long.valueOf(instant.toEpochMilli()) : null);
        entries[5] = new Pair("syncStatus", AppUsageTracker.requireSync().currentState().status);
        // sync_last holds epoch seconds. For example, "90" becomes 90000 ms. A value that does not
        // turn into a number leaves lastSyncAt null.
        String lastSync = ((SharedPreferences) ((PrefStore) AppUsageTracker.requireSync().aesKeySize).prefs).getString("sync_last", null);
        Instant lastSyncAt = null;
        Number lastSyncSeconds;
        if (lastSync != null && (lastSyncSeconds = NumberParsingKt.toLongOrNull(lastSync)) != null) {
            lastSyncAt = Instant.ofEpochSecond(lastSyncSeconds.longValue());
        }
        entries[6] = new Pair("lastSyncAt", lastSyncAt != null ? Long.valueOf(lastSyncAt.toEpochMilli()) : null);
        Outbox outbox = AppUsageTracker.outbox;
        int outboxCount;
        // Each queue's length is read under that queue's own lock, and the two counts are added.
        // For example, 3 queued events and 2 outbox items report pendingUploads as 5.
        synchronized (outbox) {
            outboxCount = outbox.readQueue().length();
        }
        EventQueue events = AppUsageTracker.requireEvents();
        int eventCount;
        synchronized (events) {
            eventCount = events.readQueue().length();
        }
        entries[7] = new Pair("pendingUploads", Integer.valueOf(eventCount + outboxCount));
        String string = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        entries[8] = new Pair("deviceUid", string == null ? "android-unknown" : string);
        // Keys are added only for permissions that apply on this device.
        MapBuilder permissions = new MapBuilder(8);
        permissions.put("accessibility", StreamUtils.isAccessibilityEnabled(this.context));
        permissions.put("overlay", Settings.canDrawOverlays(this.context));
        permissions.put("usage", StreamUtils.hasUsageAccess(this.context));
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.context.getSystemService("device_policy");
        permissions.put("admin", devicePolicyManager.isAdminActive(new ComponentName(this.context, (Class<?>) EduDeviceAdminReceiver.class)));
        // Notifications and battery are omitted, not set to false, when isApplicable says they do
        // not apply.
        if (StreamUtils.isApplicable(this.context, "notifications")) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            permissions.put("notifications", notificationManager.areNotificationsEnabled());
        }
        if (StreamUtils.isApplicable(this.context, "battery")) {
            PowerManager powerManager = (PowerManager) this.context.getSystemService("power");
            permissions.put("battery", powerManager.isIgnoringBatteryOptimizations(this.context.getPackageName()));
        }
        // Install permission is only reported when the manifest requests it.
        updates:
        {
            try {
                String[] requestedPermissions = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions == null) {
                    break updates;
                }
                if (!Arrays.asList(requestedPermissions).contains("android.permission.REQUEST_INSTALL_PACKAGES")) {
                    break updates;
                }
            } catch (PackageManager.NameNotFoundException e) {
                break updates;
            }
            DevicePolicyManager policyManager = (DevicePolicyManager) this.context.getSystemService("device_policy");
            // The install permission is also left out when this app is device owner.
            if (!policyManager.isDeviceOwnerApp(this.context.getPackageName()) && StreamUtils.isApplicable(this.context, "updates")) {
                permissions.put("updates", this.context.getPackageManager().canRequestPackageInstalls());
            }
        }
        // Freeze the builder; an empty map is replaced by the shared empty instance.
        permissions.ensureMutable();
        permissions.isReadOnly = true;
        if (permissions.size <= 0) {
            permissions = MapBuilder.EMPTY;
        }
        entries[9] = new Pair("permissions", permissions);
        entries[10] = new Pair("setupComplete", StreamUtils.isSetupComplete(this.context));
        DevicePolicyManager ownerCheck = (DevicePolicyManager) this.context.getSystemService("device_policy");
        entries[11] = new Pair("deviceOwner", ownerCheck.isDeviceOwnerApp(this.context.getPackageName()));
        // The raw stored config string, or null when none is saved.
        entries[12] = new Pair("config", ((SharedPreferences) AppUsageTracker.requireEngine().store.prefs).getString("config", null));
        // Shared is true if a shared config is loaded or the sync settings hold "1" for
        // sync_shared.
        boolean shared = AppUsageTracker.requireEngine().activeConfig != null
                || Objects.equals(((SharedPreferences) ((PrefStore) AppUsageTracker.requireSync().aesKeySize).prefs).getString("sync_shared", null), "1");
        entries[13] = new Pair("shared", Boolean.valueOf(shared));
        // The active student and session ids come straight from the engine and may be null.
        entries[14] = new Pair("activeStudentId", AppUsageTracker.requireEngine().getActiveStudent());
        entries[15] = new Pair("activeSessionId", AppUsageTracker.requireEngine().getActiveSession());
        entries[16] = new Pair("sharedConfig", ((SharedPreferences) AppUsageTracker.requireEngine().store.prefs).getString("shared_config", null));
        return MapUtils.mapOf(entries);
    }

    /**
     * If a shared config is active an OTP is required; otherwise a PIN is required only when the
     * device config holds a pairing token, and a device with neither unpairs with no check. A
     * failed check returns its code and changes nothing.
     */
    public final String unpairDevice(AppUsageTracker opt, String pin) {
        if (AppUsageTracker.requireEngine().activeConfig != null) {
            CheckResult checkResultVerifyOtp = AppUsageTracker.requireEngine().verifyOtp(pin != null ? pin : "");
            if (!(checkResultVerifyOtp instanceof CheckPassed)) {
                return checkResultVerifyOtp.code;
            }
        } else {
            DeviceConfig deviceConfig = AppUsageTracker.requireEngine().config;
            if ((deviceConfig != null ? deviceConfig.pairing.token : null) != null) {
                CheckResult checkResultVerifyPin = AppUsageTracker.requireEngine().verifyPin(pin != null ? pin : "");
                if (!(checkResultVerifyPin instanceof CheckPassed)) {
                    return checkResultVerifyPin.code;
                }
            }
        }
        // The unpair event is flushed while the sync settings still exist, since they are erased
        // below.
        AppUsageTracker.requireEvents().record("tamper", Collections.singletonMap("what", "unpaired"));
        AppUsageTracker.requireSync().flushEvents();
        LockManager engine = AppUsageTracker.requireEngine();
        synchronized (engine) {
            // All engine keys are cleared under the engine lock, and the in-memory configs are
            // dropped so the engine stops using them at once.
            for (String key : Arrays.asList(new String[]{"config", "unlock_token", "override_until", "pin_fails",
                    "pin_locked_until", "shared_config", "active_student", "active_session", "otp_fails",
                    "otp_locked_until", "otp_last_step"})) {
                engine.store.put(key, (String) null);
            }
            engine.config = null;
            engine.activeConfig = null;
        }
        SyncManager sync = AppUsageTracker.requireSync();
        synchronized (sync) {
            // Clears the stored sync settings, including the last-sync time that buildStatus
            // reads.
            for (String key : Arrays.asList(new String[]{"sync_base_url", "sync_token", "sync_shared",
                    "sync_status", "sync_last"})) {
                ((PrefStore) sync.aesKeySize).put(key, (String) null);
            }
        }
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.context.getSystemService("device_policy");
        // Uninstall blocking and user restrictions are lifted while the app is still device owner,
        // since Android only allows those calls for an owner; the ownership is dropped last.
        if (devicePolicyManager.isDeviceOwnerApp(this.context.getPackageName())) {
            ComponentName componentName = new ComponentName(this.context, (Class<?>) EduDeviceAdminReceiver.class);
            devicePolicyManager.setUninstallBlocked(componentName, this.context.getPackageName(), false);
            Iterator it = Arrays.asList(new String[]{"no_safe_boot", "no_factory_reset", "no_add_user"}).iterator();
            while (it.hasNext()) {
                devicePolicyManager.clearUserRestriction(componentName, (String) it.next());
            }
            devicePolicyManager.clearDeviceOwnerApp(this.context.getPackageName());
        }
        // The foreground lock service is stopped as the last step before reporting "ok".
        this.context.stopService(new Intent(this.context, (Class<?>) LockForegroundService.class));
        return "ok";
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        // The activity is taken from the binding's aesKeySize field; requestPermission uses it
        // until a detach clears it.
        this.activity = (Activity) ((SyncManager) binding).aesKeySize;
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The application context is kept, as it outlives any activity, and every call reads it.
        this.context = binding.applicationContext;
        MethodChannel methodChannel = new MethodChannel(binding.binaryMessenger, "app_lock_android", 1);
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
        AppUsageTracker.INSTANCE.init(this.context);
        // The lock service starts on attach only when the tracker reports it is ready.
        if (AppUsageTracker.isReady()) {
            HttpClient.startLockService(this.context, false);
        }
    }

    @Override
    public final void onDetachedFromActivity() {
        // Once cleared, requestPermission falls back to the application context.
        this.activity = null;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // The activity is cleared during a configuration change, and
        // onReattachedToActivityForConfigChanges sets it again.
        this.activity = null;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        MethodChannel methodChannel = this.channel;
        // Unregisters this handler. It relies on channel being set in onAttachedToEngine. Calls
        // already queued still run; the executor's thread then ends.
        methodChannel.setMethodCallHandler(null);
        this.executor.shutdown();
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        this.activity = (Activity) ((SyncManager) binding).aesKeySize;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Returns at once; the task runs later on the executor, so results reach the caller after
        // this method has returned.
        this.executor.execute(new MethodCallTask(this, call, result, 0));
    }
}
