/*
 * Robolectric tests of lock enforcement. Each test applies a shared config JSON through
 * AppUsageTracker's engine, then feeds in accessibility window events, usage-stats events,
 * broadcasts or channel calls. It then checks three outputs: the global actions the accessibility
 * service performed, the LockActivity started and its "kind" extra, and the text of the events
 * queue. setUp clears AppUsageTracker's static timing fields before init, makes "com.launcher" the
 * home app and creates a fresh service, so tests share no timing state. Delayed work runs only
 * when a test idles the main looper, which is why lockKind and several tests advance it.
 */
package com.zaltatra.app_lock_android.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.WindowOnBackInvokedDispatcher;

import com.zaltatra.zaltatra.MainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUsageTracker;
import unnamed.ChannelCalls;

@RunWith(RobolectricTestRunner.class)
public class EnforcementTest {
    /**
     * Policy active with no schedules; the tests expect any app other than home and this app to be
     * sent home with kind "locked".
     */
    static final String LOCKED = "{\"policy\":{\"active\":true}}";
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in setUp; setupService only creates it, so onServiceConnected runs only where
     * a test calls it.
     */
    LockAccessibilityService svc;

    @Before
    public void setUp() {
        // These statics outlive a test. Zeroing lastQueryTime lets the next check read usage stats
        // anew, and zeroing usageHighWater leaves no settings-guard grace mark from an earlier
        // test.
        AppUsageTracker.lastQueryTime = 0;
        AppUsageTracker.usageHighWater = 0;
        AppUsageTracker.INSTANCE.init(app);
        // Resolving the home intent to com.launcher is what lets the service recognise the
        // launcher and never block it.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new android.content.pm.ActivityInfo();
        home.activityInfo.packageName = "com.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        svc = Robolectric.setupService(LockAccessibilityService.class);
    }

    /**
     * Applies the config straight to the engine, with no sync server involved.
     */
    static void config(String json) {
        AppUsageTracker.requireEngine().applySharedConfig(json);
    }

    /**
     * A TYPE_WINDOW_STATE_CHANGED event with only a package name is how the service learns the
     * foreground app; no root node is set unless a test sets one.
     */
    void window(String pkg) {
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        svc.onAccessibilityEvent(event);
    }

    /**
     * Global actions in order: 1 is GLOBAL_ACTION_BACK and 2 is GLOBAL_ACTION_HOME.
     */
    List<Integer> actions() {
        return shadowOf(svc).getGlobalActionsPerformed();
    }

    /** The kind extra of the lock screen opened 400 ms after a block, or null when none opened. */
    String lockKind() {
        // Idling advances the paused main looper's clock by 400 ms, so the delayed start of the
        // lock screen has run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null means nothing was blocked; a non-null activity must be LockActivity.
        if (next == null) return null;
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("kind");
    }

    /**
     * The queued events as JSON text, which tests search by substring.
     */
    static String events() {
        return AppUsageTracker.requireEvents().readQueue().toString();
    }

    static void used(String pkg, long seconds) {
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService("usagestats");
        // Event type 1 is a move to the foreground with no later background event, so the tracker
        // counts from that moment to now: used("com.game", 90) gives 90 s of use.
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - seconds * 1000, 1);
    }

    @Test
    public void connectedServiceStartsLockServiceAndRechecksForeground() {
        // Connecting starts the foreground lock service and, as the steps below show, rechecks the
        // remembered foreground package on a timer as well as on window events.
        svc.onServiceConnected();
        assertEquals(LockForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Set directly so no window event is sent; the block below must come from the recheck.
        svc.lastPackage = "com.game";
        // Not locked yet, so idling performs nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actions().isEmpty());
        config(LOCKED);
        // Within 3 s of the config change, the recheck sends com.game home once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList(2), actions());
    }

    @Test
    public void windowEventBlocksLockedAppButNeverHomeOrThisApp() {
        config(LOCKED);
        // Neither the home app nor this app is blocked, even under LOCKED.
        window("com.launcher");
        window(app.getPackageName());
        assertTrue(actions().isEmpty());
        window("com.game");
        assertEquals(Arrays.asList(2), actions());
        assertEquals("locked", lockKind());
        // Once the lock screen is up, the service records this app as the foreground one.
        assertEquals(app.getPackageName(), svc.lastPackage);
        window("com.game");
        // Counts occurrences by splitting: one "blocked_app" gives two parts, so 1, meaning the
        // repeat event for com.game adds no second blocked_app entry.
        assertEquals(1, events().split("blocked_app").length - 1);
    }

    @Test
    public void lockScreenKindFollowsTheDecision() {
        // The policy is inactive, but a bedtime schedule from 00:00 to 00:00 is in force at any
        // test time, so the kind is "bedtime", not "locked".
        config("{\"policy\":{\"active\":false},\"schedules\":[{\"kind\":\"bedtime\",\"start\":\"00:00\",\"end\":\"00:00\"}]}");
        window("com.game");
        assertEquals("bedtime", lockKind());
        // A shared device whose idle profile is locked asks for a profile to be picked instead.
        config("{\"shared\":true,\"idle\":" + LOCKED + "}");
        window("com.game");
        assertEquals("pick_profile", lockKind());
    }

    /** One limit entry, in a zone where it is noon now (usage counts from midnight). */
    static void limit(String kind, String target, int minutes) {
        // The offset is 12 minus the UTC hour: UTC 15:xx gives "-03:00" and local 12:xx, while UTC
        // 00:xx gives "+12:00". The range -11..+12 stays valid, and usage added seconds ago still
        // falls after local midnight.
        String zone = String.format("%+03d:00", 12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour());
        config("{\"policy\":{\"active\":false},\"time_zone\":\"" + zone + "\",\"schedules\":[{\"kind\":\"" + kind
                + "\",\"target\":\"" + target + "\",\"minutes\":" + minutes + "}]}");
    }

    @Test
    public void dailyLimitBlocksOnlyWhenUsedUp() {
        // 90 s used against 2 minutes is under the limit, so neither com.game nor com.other is
        // blocked; against 1 minute the same 90 s is over it.
        used("com.game", 90);
        limit("app_limit", "com.game", 2);
        window("com.game");
        window("com.other");
        assertNull(lockKind());
        limit("app_limit", "com.game", 1);
        window("com.game");
        assertEquals("limit", lockKind());
        // The event names the schedule kind and the target that caused the block.
        assertTrue(events().contains("\"kind\":\"app_limit\",\"target\":\"com.game\""));
        // Two video-category apps at 40 s each: 80 s together exceeds a 1-minute category limit,
        // though neither app alone does.
        for (String pkg : new String[] {"com.tube", "com.clip"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.category = android.content.pm.ApplicationInfo.CATEGORY_VIDEO;
            shadowOf(app.getPackageManager()).installPackage(info);
            used(pkg, 40);
        }
        limit("category_limit", "video", 1);
        // Cleared so the next check reads the usage events just added.
        AppUsageTracker.lastQueryTime = 0;
        // com.clip is blocked by its category total, with the same "limit" kind as a per-app
        // limit.
        window("com.clip");
        assertEquals("limit", lockKind());
    }

    @Test
    public void settingsGuardSendsAwayFromScreensNamingTheApp() {
        // The guard works with the policy inactive; it reacts to what the settings screen shows,
        // not to the lock.
        config("{\"policy\":{\"active\":false}}");
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setText("Wi-Fi");
        // The service reads this root node on each settings window event, so changing it between
        // events changes the verdict.
        shadowOf(svc).setRootInActiveWindow(root);
        window("com.android.settings");
        assertTrue(actions().isEmpty());
        root.setContentDescription("Uninstall edu tawjihi");
        window("com.android.settings");
        // Text naming the app causes back then home, plus a settings_guard event.
        assertEquals(Arrays.asList(1, 2), actions());
        assertTrue(events().contains("settings_guard"));
        // Setting the usage high water to now opens a grace window in which the installer screen
        // is left alone (still 2 actions).
        AppUsageTracker.usageHighWater = SystemClock.elapsedRealtime();
        window("com.google.android.packageinstaller");
        assertEquals(2, actions().size());
        // 120 s later the grace window has passed, and the installer screen is sent away again,
        // adding two actions.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 120_000);
        window("com.google.android.packageinstaller");
        assertEquals(4, actions().size());
    }

    @Test
    public void lockActivityShowsItsKindAndLeavesOnlyForHomeOrApp() {
        // A missing kind falls back to the "locked" title, and the four kinds give four different
        // titles.
        String locked = title(null);
        assertEquals(locked, title("locked"));
        assertEquals(4, new java.util.HashSet<>(Arrays.asList(locked, title("bedtime"), title("limit"), title("pick_profile"))).size());
        LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Child 3 is the button that opens MainActivity and closes the lock screen.
        layout.getChildAt(3).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        // mActualDispatcher is read by reflection to reach the registered back callback; invoking
        // it starts the home screen and finishes the activity.
        WindowOnBackInvokedDispatcher dispatcher = ReflectionHelpers.getField(activity.getOnBackInvokedDispatcher(), "mActualDispatcher");
        dispatcher.getTopCallback().onBackInvoked();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    static String title(String kind) {
        // The kind reaches LockActivity as an intent extra; child 1 of the root layout is the
        // title text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("kind", kind);
        Activity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    @Test
    public void lockServiceFallsBackToUsageEventsAndSyncsOnStart() throws Exception {
        // A stored version of 0.9 against the app's 1.0.0 makes service creation queue a
        // version-change event.
        AppUsageTracker.requireKv().put("app_version", "0.9");
        config(LOCKED);
        ServiceController<LockForegroundService> controller = Robolectric.buildService(LockForegroundService.class).create();
        LockForegroundService service = controller.get();
        // Creation puts the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(events().contains("{\"from\":\"0.9\",\"to\":\"1.0.0\"}"));
        used("com.game", 5);
        String enabled = new ComponentName(app, LockAccessibilityService.class).flattenToString();
        // While this app's accessibility service is listed as enabled, fallbackCheck leaves
        // enforcement to it and starts nothing. With the list empty, it finds com.game from usage
        // events and opens the "locked" screen.
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", enabled);
        service.fallbackCheck();
        assertNull(shadowOf(app).getNextStartedActivity());
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", "");
        service.fallbackCheck();
        assertEquals("locked", shadowOf(app).getNextStartedActivity().getStringExtra("kind"));
        java.nio.file.Path file = java.nio.file.Files.createTempFile("config", ".json");
        java.nio.file.Files.writeString(file, "{\"policy\":{\"active\":false}}");
        // A local SyncServer serves an inactive policy and accepts token "t".
        unnamed.SyncServer server = unnamed.SyncServer.start("--token", "t", "--config", file.toString(), "--events", file + ".events");
        AppUsageTracker.requireSync().saveConfig("http://127.0.0.1:" + server.port(), "t", false);
        // The SYNC action syncs off the main thread, so the test polls up to 100 × 100 ms (10 s)
        // for the lock to lift.
        service.onStartCommand(new Intent("com.zaltatra.lock.SYNC"), 0, 1);
        for (int i = 0; i < 100 && AppUsageTracker.requireEngine().checkStatus().locked; i++) Thread.sleep(100);
        assertFalse(AppUsageTracker.requireEngine().checkStatus().locked);
        // Destroy the service and stop the server so neither outlives the test.
        controller.destroy();
        server.stop();
    }

    @Test
    public void bootAndAdminBroadcastsRestartTheLockService() {
        // While unlocked, boot starts nothing; once locked, it starts the lock service with no
        // action.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        config(LOCKED);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService().getAction());
        // A disable request returns a non-null message, starts the service with SYNC and queues an
        // uninstall_attempt event.
        assertNotNull(new EduDeviceAdminReceiver().onDisableRequested(app, new Intent()));
        assertEquals("com.zaltatra.lock.SYNC", shadowOf(app).getNextStartedService().getAction());
        assertTrue(events().contains("uninstall_attempt"));
    }

    @Test
    public void deviceOwnerPolicyBlocksUninstallAndRestricts() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService("device_policy");
        ComponentName admin = new ComponentName(app, EduDeviceAdminReceiver.class);
        // Here the receiver is an active admin but not device owner, and onEnabled does not block
        // uninstall.
        shadowOf(dpm).setActiveAdmin(admin);
        new EduDeviceAdminReceiver().onEnabled(app, new Intent());
        assertFalse(dpm.isUninstallBlocked(admin, app.getPackageName()));
        shadowOf(dpm).setDeviceOwner(admin);
        // As device owner, the compliance activity returns RESULT_OK and applies both the
        // uninstall block and the no_factory_reset restriction.
        Activity compliance = Robolectric.buildActivity(PolicyComplianceActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(compliance).getResultCode());
        assertTrue(dpm.isUninstallBlocked(admin, app.getPackageName()));
        assertTrue(((android.os.UserManager) app.getSystemService("user")).hasUserRestriction("no_factory_reset"));
        Activity provisioning = Robolectric.buildActivity(ProvisioningModeActivity.class).setup().get();
        // Mode 1 is PROVISIONING_MODE_FULLY_MANAGED_DEVICE.
        assertEquals(1, shadowOf(provisioning).getResultIntent().getIntExtra("android.app.extra.PROVISIONING_MODE", 0));
    }

    @Test
    public void channelReportsPermissionsUsageAndOpensPermissionScreens() {
        ChannelCalls calls = new ChannelCalls();
        // Usage access is allowed through app ops, accessibility is off and setup is marked
        // complete, so the status must read true, false, true.
        shadowOf((AppOpsManager) app.getSystemService("appops")).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        // Replies are lists, with [value] on success.
        Map status = (Map) ((List) calls.send("getStatus", null)).get(0);
        Map permissions = (Map) status.get("permissions");
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(permissions.get("usage"), permissions.get("accessibility"), status.get("setupComplete")));
        assertTrue(permissions.containsKey("notifications") && permissions.containsKey("updates"));
        // At SDK 30 there is no notifications permission to report or request, so the key is
        // absent and the request answers false; finally restores SDK 35 for the rest of the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            permissions = (Map) ((Map) ((List) calls.send("getStatus", null)).get(0)).get("permissions");
            assertFalse(permissions.containsKey("notifications"));
            assertEquals(Arrays.asList(false), calls.send("requestPermission", Map.of("kind", "notifications")));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // A usage request opens usage-access settings and sets usageHighWater, the same mark the
        // settings guard test uses for its grace window.
        assertEquals(Arrays.asList(true), calls.send("requestPermission", Map.of("kind", "usage")));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(calls.activity).getNextStartedActivity().getAction());
        assertTrue(AppUsageTracker.usageHighWater > 0);
        // Unknown permission kinds answer false.
        assertEquals(Arrays.asList(false), calls.send("requestPermission", Map.of("kind", "camera")));
        used("com.game", 600);
        used("com.video", 1200);
        // Usage is sorted by seconds, highest first: com.video's 1200 s comes before com.game's
        // 600 s, and seconds are reported as Long.
        List usage = (List) ((List) calls.send("getUsage", null)).get(0);
        assertEquals("com.video", ((Map) usage.get(0)).get("package"));
        assertEquals(600L, ((Map) usage.get(1)).get("seconds"));
        // Ending the session queues usage by package to the outbox.
        calls.send("endStudentSession", null);
        assertTrue(AppUsageTracker.outbox.readQueue().toString().contains("\"package\":\"com.game\""));
    }
}
