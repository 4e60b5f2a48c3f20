/*
 * Robolectric tests of AppUpdater.checkForUpdate against a local SyncServer that serves one
 * release, covering the results installing, waiting, unverified, error, up_to_date, offline and
 * busy. pair() starts the server with the release, its APK and the private key, and gives the
 * device a config carrying a public key. It also configures the sync target through the channel.
 * Tests then look at the files staged under noBackupFilesDir/updates and at the PackageInstaller
 * sessions opened. The install status receiver and version comparison are tested on their own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.PowerManager;

import com.zaltatra.zaltatra.UpdateStatusReceiver;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app is 1.0.0 (manifest); the stand-in serves one release signed with a fresh Ed25519 key. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    Application app;
    SyncServer server;
    File apk;
    File updates;

    /** Starts the stand-in with the release and pairs the device to it with a config holding publicKey. */
    void pair(String version, boolean required, boolean keyMatches) throws Exception {
        // Each call uses a new temp directory and fresh keys; with keyMatches false, the config
        // holds another key's public half, so the release signature cannot verify.
        File dir = Files.createTempDirectory("release").toFile();
        Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new SecureRandom());
        Ed25519PrivateKeyParameters configKey = keyMatches ? key : new Ed25519PrivateKeyParameters(new SecureRandom());
        apk = write(dir, "app.apk", "apk bytes of " + version);
        // Keys are Base64-encoded: the public key goes in config.json, and the private one goes in
        // a key file the server signs with.
        server = SyncServer.start("--token", "tok", "--events", new File(dir, "events").getPath(),
                "--config", write(dir, "config.json", "{\"public_key\":\""
                        + Base64.getEncoder().encodeToString(configKey.generatePublicKey().getEncoded()) + "\"}").getPath(),
                "--release-version", version, "--release-required", String.valueOf(required),
                "--release-apk", apk.getPath(),
                "--release-key", write(dir, "key", Base64.getEncoder().encodeToString(key.getEncoded())).getPath());
        // Configuring through the channel sends the server URL and token as the Dart side would;
        // it must run before any checkForUpdate.
        ChannelCalls calls = new ChannelCalls();
        Map<String, Object> args = new HashMap<>();
        args.put("baseUrl", "http://127.0.0.1:" + server.port());
        args.put("token", "tok");
        calls.send("configure", args);
        app = RuntimeEnvironment.getApplication();
        // Downloaded APKs are staged here, named by version.
        updates = new File(app.getNoBackupFilesDir(), "updates");
    }

    static File write(File dir, String name, String text) throws Exception {
        return Files.write(new File(dir, name).toPath(), text.getBytes()).toFile();
    }

    void interactive(boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    List<String> staged() {
        String[] names = updates.list();
        // list() is null when the directory was never made, which counts as nothing staged.
        return names == null ? Arrays.asList() : Arrays.asList(names);
    }

    int sessions() {
        return app.getPackageManager().getPackageInstaller().getAllSessions().size();
    }

    @After
    public void stop() {
        // Each pair starts a server, so it is stopped here even when a test fails; server is null
        // when a test never paired.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void forcedCheckInstallsTheSignedReleaseAndAnUnforcedOneWithin6hDoesNot() throws Exception {
        pair("1.2.0", false, true);
        // A forced check of a newer signed release downloads it as 1.2.0.apk, opens one install
        // session and sends a status broadcast to UpdateStatusReceiver.
        assertEquals("installing", AppUpdater.checkForUpdate(app, true));
        assertEquals(Arrays.asList("1.2.0.apk"), staged());
        assertEquals(1, sessions());
        Intent status = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(UpdateStatusReceiver.class.getName(), status.getComponent().getClassName());

        // With the screen off, an unforced check within 6 h reports waiting and opens no new
        // session.
        interactive(false);
        assertEquals("waiting", AppUpdater.checkForUpdate(app, false));
        assertEquals(1, sessions());
    }

    @Test
    public void aBadSignatureDownloadsNothing() throws Exception {
        pair("1.2.0", true, false);
        // The signature is checked before download, so nothing is staged.
        assertEquals("unverified", AppUpdater.checkForUpdate(app, true));
        assertEquals(Arrays.asList(), staged());
        assertEquals(0, sessions());
    }

    @Test
    public void anApkNotMatchingItsSignedHashIsDeleted() throws Exception {
        pair("1.2.0", true, true);
        // Altering the served APK after the server has signed its hash makes the download fail the
        // hash check; the file is deleted and no session opens.
        Files.write(apk.toPath(), "tampered".getBytes());
        assertEquals("error", AppUpdater.checkForUpdate(app, true));
        assertEquals(Arrays.asList(), staged());
        assertEquals(0, sessions());
    }

    @Test
    public void aReleaseNotNewerIsUpToDateAndUnforcedChecksWait6h() throws Exception {
        // 1.0 pads to 1.0.0, which equals the app version, so the release is not newer.
        pair("1.0", true, true);
        assertEquals("up_to_date", AppUpdater.checkForUpdate(app, false));
        server.stop();
        // Within 6 h an unforced check does not ask the server; a forced one does.
        assertEquals("up_to_date", AppUpdater.checkForUpdate(app, false));
        assertEquals("offline", AppUpdater.checkForUpdate(app, true));
        assertEquals(0, sessions());
    }

    @Test
    public void anOptionalUpdateWaitsWhileInteractiveThenInstallsFromThePendingOne() throws Exception {
        pair("2.0", false, true);
        // With the screen on, an optional update is downloaded but held.
        interactive(true);
        assertEquals("waiting", AppUpdater.checkForUpdate(app, false));
        assertEquals(Arrays.asList("2.0.apk"), staged());
        // With the server gone, the next check installs from the staged 2.0.apk without fetching.
        server.stop();
        interactive(false);
        assertEquals("installing", AppUpdater.checkForUpdate(app, false));
        assertEquals(1, sessions());
    }

    @Test
    public void aCheckWhileAnotherRunsIsBusy() throws Exception {
        pair("1.2.0", true, true);
        // The flag is static, so it is set here and always cleared to keep other tests free of it.
        AppUpdater.updateInProgress.set(true);
        try {
            assertEquals("busy", AppUpdater.checkForUpdate(app, true));
        } finally {
            AppUpdater.updateInProgress.set(false);
        }
        assertEquals(Arrays.asList(), staged());
    }

    @Test
    public void theStatusReceiverStartsTheConfirmationOrRecordsTheOutcome() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Pending user action starts the confirmation intent carried in EXTRA_INTENT and queues no
        // event.
        new UpdateStatusReceiver().onReceive(app, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(app).getNextStartedActivity().getAction());
        // init gives requireEvents a store to read, and the queue is still empty after the first
        // broadcast.
        AppUsageTracker.INSTANCE.init(app);
        assertEquals(0, AppUsageTracker.requireEvents().readQueue().length());

        // A conflict failure queues an app_update event whose payload names the status and the
        // message.
        new UpdateStatusReceiver().onReceive(app, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "signatures differ"));
        JSONObject event = AppUsageTracker.requireEvents().readQueue().getJSONObject(0);
        assertEquals("app_update", event.getString("type"));
        assertEquals("{\"status\":\"conflict\",\"message\":\"signatures differ\"}", event.get("payload").toString());
    }

    @Test
    public void isNewerVersionComparesPartsPaddingWithZeros() {
        // Parts compare as numbers, with the shorter version padded with zeros: 1.0 becomes 1.0.0
        // < 1.0.1, and 10 > 9 makes 1.10 newer than 1.9.9.
        assertTrue(AppUpdater.isNewerVersion("1.0.1", "1.0"));
        assertTrue(AppUpdater.isNewerVersion("1.10", "1.9.9"));
        assertFalse(AppUpdater.isNewerVersion("1.0", "1.0.0"));
        // Equal after padding, or 1 < 2 in the first part, means not newer.
        assertFalse(AppUpdater.isNewerVersion("1.9.9", "2"));
    }
}
