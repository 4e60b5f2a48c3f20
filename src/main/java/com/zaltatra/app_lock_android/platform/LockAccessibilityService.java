/*
 * Enforces app locks from accessibility window events. A window-state change for a package in
 * GuardedPackages.guarded runs enforceSettingsGuard at once. Any other package goes to
 * enforceBlock, which asks AppUsageTracker.findLimit for a LockDecision, sends the user home,
 * posts a BlockRunnable 400 ms later and logs a throttled event. Content changes inside guarded
 * packages also run the guard, but at most once per 700 ms. The main-thread handler carries both
 * those BlockRunnables and checkRunnable, which is posted on connect and removed on destroy.
 */
package com.zaltatra.app_lock_android.platform;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import java.util.Objects;
import unnamed.TextMatch;
import unnamed.CollectionUtils;
import unnamed.ListUtils;
import unnamed.BlockRunnable;
import unnamed.CheckRunnable;
import unnamed.Pair;
import unnamed.ConfigCodec;
import unnamed.EventQueue;
import unnamed.LockDecision;
import unnamed.MapUtils;
import unnamed.StreamUtils;
import unnamed.GuardedPackages;
import unnamed.UnexpectedLockException;
import unnamed.ProtoMethods;
import unnamed.StringUtils;
import unnamed.LockReason;
import unnamed.ScheduleEntry;
import unnamed.LimitReached;
import unnamed.AppUsageTracker;
import unnamed.NodeQueue;
import unnamed.BlockedResult;

public final class LockAccessibilityService extends AccessibilityService {
    public static final int defaultValue = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * elapsedRealtime of the last guard scan; starting at zero, the first unforced call passes the
     * 700 ms test unless uptime is under 700 ms.
     */
    public long lastCheckTime;
    /**
     * Last foreground package; enforceBlock sets it to this app's own package after a block.
     */
    public String lastPackage;
    /**
     * Posted on the handler in onServiceConnected and removed in onDestroy.
     */
    public final CheckRunnable checkRunnable = new CheckRunnable(0, this);

    public final void enforceBlock(String packageName) {
        // This app's own package is not checked here, so its lock screen is not itself blocked.
        if (!ConfigCodec.same(packageName, getPackageName())) {
            AppUsageTracker init = AppUsageTracker.INSTANCE;
            init.init(this);
            // A null decision means no limit applies and nothing happens.
            LockDecision lockDecision = AppUsageTracker.findLimit(this, packageName);
            if (lockDecision != null) {
                // The home action runs first; the lock UI is posted to run 400 ms later instead of
                // inline.
                performGlobalAction(GLOBAL_ACTION_HOME);
                init.init(this);
                // True when the engine has a config but profile.invoke() returns null; the
                // foreground service computes the same flag for BlockRunnable.
                boolean z = AppUsageTracker.requireEngine().config != null && AppUsageTracker.requireEngine().profile.invoke() == null;
                this.handler.postDelayed(new BlockRunnable(this, lockDecision, z), 400L);
                this.lastPackage = getPackageName();
                if (lockDecision instanceof BlockedResult) {
                    init.init(this);
                    EventQueue requireEvents = AppUsageTracker.requireEvents();
                    // Keyed per package with window 60, e.g. "blocked:" plus the package name, so
                    // repeated blocks of one app collapse into one event.
                    String stringPlus = "blocked:".concat(packageName);
                    Pair[] pairArr = new Pair[2];
                    pairArr[0] = new Pair("package", packageName);
                    pairArr[1] = new Pair("reason", ((BlockedResult) lockDecision).reason.name());
                    requireEvents.recordThrottled(stringPlus, 60L, "blocked_app", MapUtils.mapOf(pairArr));
                } else {
                    // Only BlockedResult and LimitReached are handled; any other decision throws,
                    // after the home action and the posted runnable have already happened.
                    if (!(lockDecision instanceof LimitReached)) {
                        throw new UnexpectedLockException();
                    }
                    init.init(this);
                    EventQueue requireEvents2 = AppUsageTracker.requireEvents();
                    Pair[] pairArr2 = new Pair[3];
                    ScheduleEntry scheduleEntry = ((LimitReached) lockDecision).limit;
                    // Keyed by limit kind and target, not package, with window 21600, so packages
                    // under one limit share a throttle window.
                    String str = "limit:" + scheduleEntry.kind + ":" + scheduleEntry.target;
                    pairArr2[0] = new Pair("package", packageName);
                    pairArr2[1] = new Pair("kind", scheduleEntry.kind);
                    pairArr2[2] = new Pair("target", scheduleEntry.target);
                    requireEvents2.recordThrottled(str, 21600L, "limit_reached", MapUtils.mapOf(pairArr2));
                }
            }
        }
    }

    /**
     * Scans a guarded package's active window and backs out if any text names this app. With force
     * the 700 ms debounce is skipped; unforced calls within 700 ms of the last scan return at
     * once.
     */
    public final void enforceSettingsGuard(String packageName, boolean force) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (force || elapsedRealtime - this.lastCheckTime >= 700) {
            this.lastCheckTime = elapsedRealtime;
            AppUsageTracker init = AppUsageTracker.INSTANCE;
            init.init(this);
            // The scan is skipped only for package names ending in ".packageinstaller" while
            // usageHighWater is non-zero and under 120000 ms old.
            if (AppUsageTracker.usageHighWater == 0 || SystemClock.elapsedRealtime() - AppUsageTracker.usageHighWater >= 120000 || !TextMatch.endsWith(packageName, ".packageinstaller")) {
                init.init(this);
                // Further gates: a config must exist, the status reason must not be
                // ParentOverride, and the device must be interactive or lastQueryTime be over
                // 180000 ms old.
                if (AppUsageTracker.requireEngine().config != null && AppUsageTracker.requireEngine().checkStatus().reason != LockReason.ParentOverride && (StreamUtils.isInteractive(this) || SystemClock.elapsedRealtime() - AppUsageTracker.lastQueryTime > 180000)) {
                    AccessibilityNodeInfo rootInActiveWindow = getRootInActiveWindow();
                    if (rootInActiveWindow != null) {
                        init.init(this);
                        // Labels to look for are the app's current label and the fixed name "Edu
                        // Tawjihi", blanks dropped, and duplicates removed in order by the
                        // LinkedHashSet.
                        Iterable<?> names = ListUtils.asList(new String[]{getApplicationInfo().loadLabel(getPackageManager()).toString(), "Edu Tawjihi"});
                        ArrayList<String> labels = new ArrayList<>();
                        for (Object name : names) {
                            if (!StringUtils.isBlank((String) name)) {
                                labels.add((String) name);
                            }
                        }
                        List<String> list = CollectionUtils.toList(new LinkedHashSet<>(labels));
                        NodeQueue nodeQueue = new NodeQueue();
                        nodeQueue.addLast(rootInActiveWindow);
                        int i = 0;
                        // Visits at most 600 nodes per call, which bounds the work done for one
                        // event on the main thread.
                        while (!nodeQueue.isEmpty() && i < 600) {
                            AccessibilityNodeInfo accessibilityNodeInfo = (AccessibilityNodeInfo) nodeQueue.removeLast();
                            i++;
                            CharSequence[] texts = {accessibilityNodeInfo.getText(), accessibilityNodeInfo.getContentDescription()};
                            ArrayList<CharSequence> parts = new ArrayList<>();
                            for (int i2 = 0; i2 < 2; i2++) {
                                CharSequence text = texts[i2];
                                if (text != null) {
                                    parts.add(text);
                                }
                            }
                            // The node's text and content description, each only if non-null,
                            // joined into one string to search.
                            String join = CollectionUtils.join(parts, " ", null, null, null, 62);
                            if (!list.isEmpty()) {
                                for (String label : list) {
                                    Objects.requireNonNull(label);
                                    if (StringUtils.indexOf(join, label, 0, true) >= 0) {
                                        // The screen names this app: go back and home
                                        performGlobalAction(GLOBAL_ACTION_BACK);
                                        performGlobalAction(GLOBAL_ACTION_HOME);
                                        AppUsageTracker.INSTANCE.init(this);
                                        // Throttled under "guard:" plus the package with window
                                        // 120, so staying on the screen does not record an event
                                        // each time.
                                        AppUsageTracker.requireEvents().recordThrottled(ProtoMethods.concat("guard:", packageName), 120L, "tamper", MapUtils.mapOf(new Pair("what", "settings_guard"), new Pair("package", packageName)));
                                        // Stops at the first match; the rest of the tree is not
                                        // scanned.
                                        return;
                                    }
                                }
                            }
                            int childCount = accessibilityNodeInfo.getChildCount();
                            for (int i2 = 0; i2 < childCount; i2++) {
                                AccessibilityNodeInfo child = accessibilityNodeInfo.getChild(i2);
                                if (child != null) {
                                    nodeQueue.addLast(child);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence eventPackage;
        String packageName;
        // Events with no package name are dropped.
        if (event == null || (eventPackage = event.getPackageName()) == null || (packageName = eventPackage.toString()) == null) {
            return;
        }
        int eventType = event.getEventType();
        boolean z;
        if (eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Only window-state and window-content changes are acted on; content changes matter
            // only for guarded packages.
            if (eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED && GuardedPackages.guarded.contains(packageName)) {
                enforceSettingsGuard(packageName, false);
            }
        } else {
            z = false;
            if (ConfigCodec.same(packageName, "com.android.systemui")) {
                z = true;
            } else {
                Object systemService = getSystemService("input_method");
                InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                List<InputMethodInfo> enabledInputMethodList = inputMethodManager != null ? inputMethodManager.getEnabledInputMethodList() : null;
                // A missing InputMethodManager or an empty list leaves z false, so the package
                // counts as an ordinary app.
                if (enabledInputMethodList == null || enabledInputMethodList.isEmpty()) {
                    z = false;
                } else {
                    Iterator<InputMethodInfo> it = enabledInputMethodList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (ConfigCodec.same(it.next().getPackageName(), packageName)) {
                            z = true;
                            break;
                        }
                    }
                }
            }
            // System UI and keyboards do not count as the foreground app
            if (!z) {
                this.lastPackage = packageName;
            }

            // Guarded packages get a forced scan and are not passed to enforceBlock, so findLimit
            // is never asked about them here.
            if (GuardedPackages.guarded.contains(packageName)) {
                enforceSettingsGuard(packageName, true);
            } else {
                enforceBlock(packageName);
            }
        }
    }

    @Override
    public final void onDestroy() {
        this.handler.removeCallbacks(this.checkRunnable);
        super.onDestroy();
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        // The tracker is initialized before the foreground service starts and before the first
        // checkRunnable runs.
        AppUsageTracker.INSTANCE.init(this);
        Intent intent = new Intent(this, LockForegroundService.class);
        // Starting a foreground service can throw; the failure is only logged and the
        // accessibility checks still begin.
        try {
            startForegroundService(intent);
        } catch (Exception e) {
            Log.w("EduLock", "Could not start the lock service", e);
        }
        this.handler.post(this.checkRunnable);
    }
}
