/*
 * Tests pairing and syncing against a local SyncServer. Before each test, a server starts on a
 * free port, accepts token "tok", serves the sample config and appends uploaded items as JSON
 * lines to a temp events file; a fresh ChannelCalls app is made as well. configure points the app
 * at a server, and getStatus reports pairing, sync status, pending uploads and last sync time. The
 * failure test swaps in a broken server and then stops it, to check each failure status and that
 * queued events stay queued.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;
import android.provider.Settings;

import com.zaltatra.app_lock_android.platform.EduDeviceAdminReceiver;
import com.zaltatra.app_lock_android.platform.LockForegroundService;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static final String CONFIG = "stubs/server/sample-config.json";
    ChannelCalls app;
    SyncServer server;
    File events;

    @Before
    public void start() throws Exception {
        events = File.createTempFile("events", ".jsonl");
        // Port 0 lets the system pick a free port; configure reads the real one back with port().
        server = SyncServer.start("--port", "0", "--token", "tok", "--config", CONFIG, "--events", events.getPath());
        app = new ChannelCalls();
    }

    @After
    public void stop() {
        server.stop();
        // Deleting the events file keeps one test's uploads out of the next.
        events.delete();
    }

    Object call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Takes the first element of the reply list; for an error reply that is the exception's
        // class name.
        return ((List) app.send(method, args)).get(0);
    }

    Map configure(SyncServer to, String token) {
        return (Map) call("configure", "baseUrl", "http://127.0.0.1:" + to.port(), "token", token);
    }

    Map status() {
        return (Map) call("getStatus");
    }

    @Test
    public void configurePairsAppliesTheServedConfigAndStartsTheLockService() throws Exception {
        Map status = configure(server, "tok");
        assertEquals(true, status.get("paired"));
        assertEquals(true, status.get("configured"));
        assertEquals(false, status.get("shared"));
        assertEquals("ok", status.get("syncStatus"));
        assertNotNull(status.get("lastSyncAt"));
        // The served file is applied unchanged, so the status config equals its contents.
        assertEquals(new String(Files.readAllBytes(new File(CONFIG).toPath())), status.get("config"));
        Application context = RuntimeEnvironment.getApplication();
        // Robolectric's shadow records started services, and the next one must be the lock
        // foreground service.
        assertEquals(LockForegroundService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void reportedEventsWaitThenSyncNowUploadsThem() throws Exception {
        configure(server, "tok");
        Map<String, Object> payload = new HashMap<>();
        payload.put("screen", "home");
        // A reported event is only queued until a sync uploads it.
        assertEquals(true, call("reportEvent", "type", "opened", "payload", payload));
        assertEquals(1, status().get("pendingUploads"));
        Map status = (Map) call("syncNow");
        assertEquals("ok", status.get("syncStatus"));
        assertEquals(0, status.get("pendingUploads"));
        // The server writes one line per uploaded item, tagged as coming from events.
        List<String> lines = Files.readAllLines(events.toPath());
        assertEquals(1, lines.size());
        JSONObject line = new JSONObject(lines.get(0));
        assertEquals("events", line.getString("from"));
        assertEquals("opened", line.getJSONObject("item").getString("type"));
        assertEquals("home", line.getJSONObject("item").getJSONObject("payload").getString("screen"));
    }

    @Test
    public void refusedTokenServerErrorAndClosedPortEachKeepTheEvents() throws Exception {
        // With the wrong token the server refuses the call, and the app stays unpaired.
        Map status = configure(server, "wrong");
        assertEquals("unauthorized", status.get("syncStatus"));
        assertEquals(false, status.get("paired"));
        call("reportEvent", "type", "opened");
        assertEquals("unauthorized", ((Map) call("syncNow")).get("syncStatus"));

        // This server's config path does not exist and its events path is a directory. configure
        // points the app at it, and both configure and sync get server_error.
        SyncServer broken = SyncServer.start("--port", "0", "--token", "tok", "--config", "no-such-file.json",
                "--events", System.getProperty("java.io.tmpdir"));
        assertEquals("server_error", configure(broken, "tok").get("syncStatus"));
        assertEquals("server_error", ((Map) call("syncNow")).get("syncStatus"));
        broken.stop();
        // Once the broken server is stopped its port is closed, so the sync reports offline.
        status = (Map) call("syncNow");
        assertEquals("offline", status.get("syncStatus"));
        // The one event survives all three failures and never reached the good server's file.
        // lastSyncAt stays null because no sync ever succeeded.
        assertEquals(1, status.get("pendingUploads"));
        assertEquals(0, Files.readAllLines(events.toPath()).size());
        assertEquals(null, status.get("lastSyncAt"));
    }

    @Test
    public void throttledEventsRecordOncePerKeyAndSurviveANewQueue() throws Exception {
        EventQueue queue = AppUsageTracker.requireEvents();
        Instant[] now = {Instant.parse("2030-01-01T10:00:00Z")};
        // The queue's wall clock reads the array slot, so the test can step time forward.
        queue.clock.wallSource = () -> now[0];
        Map<String, Object> payload = new HashMap<>();
        payload.put("package", "com.example.game");
        // The throttle window is 60 s per key. At +59 s the same key is dropped while another key
        // is recorded, and at +60 s the first key is recorded again: three entries in all.
        queue.recordThrottled("block:game", 60, "blocked_app", payload);
        now[0] = now[0].plusSeconds(59);
        queue.recordThrottled("block:game", 60, "blocked_app", payload);
        queue.recordThrottled("block:other", 60, "blocked_app", payload);
        now[0] = now[0].plusSeconds(1);
        queue.recordThrottled("block:game", 60, "blocked_app", payload);

        // A new queue over the same preferences file reads the three entries back, so the queue is
        // persisted and not only held in memory.
        JSONArray kept = new EventQueue(new PrefStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_lock_events", Context.MODE_PRIVATE)), queue.clock).readQueue();
        assertEquals(3, kept.length());
        // at is the record time in epoch milliseconds; the third entry keeps its payload.
        assertEquals(Instant.parse("2030-01-01T10:00:00Z").toEpochMilli(), kept.getJSONObject(0).getLong("at"));
        assertEquals("com.example.game", kept.getJSONObject(2).getJSONObject("payload").getString("package"));
        assertEquals(3, status().get("pendingUploads"));
    }

    @Test
    public void unpairChecksThePinThenClearsEverythingAndTellsTheServer() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, EduDeviceAdminReceiver.class);
        // Makes the app device owner and sets the protections that unpair must lift.
        shadowOf(dpm).setDeviceOwner(admin);
        dpm.setUninstallBlocked(admin, context.getPackageName(), true);
        dpm.addUserRestriction(admin, "no_factory_reset");
        UserManager users = (UserManager) context.getSystemService(Context.USER_SERVICE);
        configure(server, "tok");

        // A wrong PIN changes nothing and sends no event.
        assertEquals("wrong_code", call("unpair", "pin", "0000"));
        assertEquals(true, status().get("paired"));
        assertTrue(dpm.isUninstallBlocked(admin, context.getPackageName()) && users.hasUserRestriction("no_factory_reset"));
        assertEquals(0, Files.readAllLines(events.toPath()).size());

        // With the accepted PIN, unpair uploads a tamper event whose payload says what was
        // unpaired. It then clears pairing, config and queue, lifts both device-owner protections
        // and stops the lock service.
        assertEquals("ok", call("unpair", "pin", "1234"));
        JSONObject item = new JSONObject(Files.readAllLines(events.toPath()).get(0)).getJSONObject("item");
        assertEquals("tamper", item.getString("type"));
        assertEquals("unpaired", item.getJSONObject("payload").getString("what"));
        Map status = status();
        assertEquals(false, status.get("paired"));
        assertEquals(false, status.get("configured"));
        assertEquals("not_configured", status.get("syncStatus"));
        assertEquals(0, status.get("pendingUploads"));
        assertFalse(dpm.isUninstallBlocked(admin, context.getPackageName()));
        assertFalse(users.hasUserRestriction("no_factory_reset"));
        assertEquals(LockForegroundService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deviceUidIsTheAndroidId() {
        // Robolectric's secure settings let the test fix ANDROID_ID, and both deviceUid and the
        // status report it unchanged.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c");
        assertEquals("5f2b9c", call("deviceUid"));
        assertEquals("5f2b9c", status().get("deviceUid"));
    }
}
