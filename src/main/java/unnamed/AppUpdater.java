/*
 * Runs one self-update pass. checkForUpdate takes the process-wide flag and calls checkAndInstall.
 * That method either resumes a staged update recorded in the key-value store, or queries the
 * server, verifies the signed release, downloads or reuses the APK and records it as pending. The
 * same pass then applies the interactive and attempt-spacing gates, re-hashes the staged file and
 * commits a PackageInstaller session. Three store keys carry state between passes: the last check
 * time, the last install attempt time and the pending update as JSON. checkForUpdate turns every
 * exception into one of the Outcome wire names.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.zaltatra.zaltatra.UpdateStatusReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Self-updates the app from the paired sync server (web channel). Polls {@code GET
 * /app-updates/android?channel=web&version=} under the synced base URL at most once per 6h unless
 * forced, and only acts on a release whose signature verifies under the server's public key over the
 * message {@code "studyapp-release|android|web|<version>|<sha256>"}. Without a key the release is
 * reported as unverified and not installed.
 *
 * <p>The APK is cached in the no-backup "updates" directory, checked against its SHA-256 and installed
 * through {@code PackageInstaller}.
 *
 * <ul>
 *   <li>only one update check runs at a time in this process</li>
 *   <li>an optional update waits until the device is not interactive</li>
 *   <li>install attempts are spaced at least 6 hours apart unless forced</li>
 * </ul>
 * Cached APKs are deleted when no valid update is pending.
 */
public abstract class AppUpdater {
    private static final String TAG = "EduUpdate";
    /**
     * Used both as the channel query parameter and inside the signed message, so a signature made
     * for another channel fails to verify here.
     */
    private static final String CONTEXT = "web";
    private static final String KEY_BASE_URL = "sync_base_url";
    private static final String KEY_CHECKED_AT = "update_checked_at";
    private static final String KEY_ATTEMPT_AT = "update_attempt_at";
    private static final String KEY_PENDING_UPDATE = "update_pending";
    /**
     * Six hours is 21,600,000 ms; the same interval spaces both server checks and install
     * attempts.
     */
    private static final long CHECK_INTERVAL_MS = 6L * 60L * 60L * 1000L;
    /**
     * A 64 KiB read buffer, used when hashing files.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /** Ensures only one check/download runs in this process at a time. */
    public static final AtomicBoolean updateInProgress = new AtomicBoolean(false);

    /**
     * Outcome strings returned to the caller.
     */
    private enum Outcome {
        INSTALLING("installing"),
        UP_TO_DATE("up_to_date"),
        OFFLINE("offline"),
        NOT_PAIRED("not_paired"),
        UNVERIFIED("unverified"),
        WAITING("waiting"),
        BUSY("busy"),
        ERROR("error");

        /**
         * The lowercase string handed back to callers, e.g. "up_to_date".
         */
        private final String wireName;

        Outcome(String wireName) { this.wireName = wireName; }

        String wireName() { return wireName; }
    }

    /** Check for an update and start the install. [context] may be any context (uses applicationContext). */
    public static String checkForUpdate(Context context, boolean force) {
        // A second caller gets busy at once rather than waiting, and the finally block clears the
        // flag whichever way the pass ends. checkAndInstall is public and does not touch this
        // flag, so calling it directly bypasses the guard.
        if (!updateInProgress.compareAndSet(false, true)) {
            return Outcome.BUSY.wireName();
        }

        try {
            return checkAndInstall(context.getApplicationContext(), force);
        } catch (IOException error) {
            Log.w(TAG, "Update check failed", error);
            return Outcome.OFFLINE.wireName();
        } catch (Exception error) {
            Log.w(TAG, "Update failed", error);
            return Outcome.ERROR.wireName();
        } finally {
            updateInProgress.set(false);
        }
    }

    /**
     * Lets failures propagate as exceptions, and checkForUpdate maps them to outcomes. With force
     * set, the check interval, the interactive wait and the attempt spacing are all skipped, and
     * the server is queried even when an update is already pending.
     */
    public static String checkAndInstall(Context app, boolean force) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException, JSONException {
        AppUsageTracker.INSTANCE.init(app);
        Store store = AppUsageTracker.requireKv();

        final String currentVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // A null versionName becomes "0", so any release with a nonzero component compares as
        // newer.
        final String current = currentVersion != null ? currentVersion : "0";
        final long now = System.currentTimeMillis();
        PendingUpdate pending = readPendingUpdate(store);

        // Drops a stored update whose APK is gone or that is no longer newer than the running
        // version, e.g. pending 1.4.0 once 1.4.0 is installed.
        if (pending != null && (!new File((String) pending.path).isFile() || !isNewerVersion((String) pending.version, current))) {
            pending = null;
        }

        if (pending == null) {
            // With nothing valid pending, the record is cleared and every file in the updates
            // directory is deleted, including leftover part files.
            store.put(KEY_PENDING_UPDATE, null);
            pruneStagedApks(app);
        }

        // When an update is already pending and force is off, the network block is skipped and the
        // pass goes straight to the install gates.
        if (pending == null || force) {
            if (!force) {
                String checkedAt = ((SharedPreferences) store.prefs).getString(KEY_CHECKED_AT, null);
                Long parsedCheck;
                long lastCheck;
                // A missing or unparsable timestamp counts as 0, so the check runs. Example: a
                // check 2 h ago gives 7,200,000 < 21,600,000, so the pass returns up_to_date
                // without contacting the server.
                if (checkedAt != null && (parsedCheck = IntParser.parseLongOrNull(checkedAt)) != null) {
                    lastCheck = parsedCheck;
                } else {
                    lastCheck = 0L;
                }
                if (now - lastCheck < CHECK_INTERVAL_MS) {
                    return Outcome.UP_TO_DATE.wireName();
                }
            }

            // Both a stored sync base URL and an engine device config are required; lacking either
            // yields not_paired before any request or timestamp write.
            final String baseUrl = ((SharedPreferences) ((Store) AppUsageTracker.requireSync().aesKeySize).prefs)
                    .getString(KEY_BASE_URL, null);
            DeviceConfig deviceConfig;
            if (baseUrl == null || (deviceConfig = AppUsageTracker.requireEngine().config) == null) {
                return Outcome.NOT_PAIRED.wireName();
            }
            // A blank key makes verifyEd25519 return false, so the release ends as unverified.
            final String publicKey = deviceConfig.publicKey;

            // The check time is saved before the request, so an offline or failed request still
            // counts toward the 6-hour spacing.
            store.put(KEY_CHECKED_AT, String.valueOf(now));

            // The installed version is URL-encoded into the query.
            final String url = baseUrl + "/app-updates/android?channel=" + CONTEXT + "&version="
                    + URLEncoder.encode(current, "UTF-8");
            final HttpResponse response = HttpClient.send("GET", url, null, null);

            // Any non-200 status is reported as error, not offline.
            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                return Outcome.ERROR.wireName();
            }

            JSONObject body = new JSONObject(response.body);
            // A missing update_available reads as false.
            if (!body.optBoolean("update_available")) {
                return Outcome.UP_TO_DATE.wireName();
            }

            final String latest = body.optString("version");
            // Lowercased so it can be compared with the lowercase hex from sha256Of.
            final String sha256 = body.optString("sha256").toLowerCase(Locale.ROOT);
            final String downloadUrl = body.optString("download_url");
            // Incomplete release data is reported as up_to_date and never reaches signature
            // checking.
            if (StringUtils.isBlank(latest) || StringUtils.isBlank(sha256)) {
                return Outcome.UP_TO_DATE.wireName();
            }
            // An offer that is equal or older is treated the same way, e.g. latest 1.9 against
            // installed 1.10.
            if (StringUtils.isBlank(downloadUrl) || !isNewerVersion(latest, current)) {
                return Outcome.UP_TO_DATE.wireName();
            }

            // Version and hash come from the same response, so altering either breaks the
            // signature. The second toLowerCase changes nothing, since sha256 is already
            // lowercase.
            final String message = "studyapp-release|android|" + CONTEXT + '|' + latest + '|' + sha256.toLowerCase(Locale.ROOT);
            final String signature = body.optString("signature");
            // Verification happens before any download, so a release that fails it writes nothing
            // to disk.
            if (!verifyEd25519(publicKey, message, signature)) {
                Log.w(TAG, "Release " + latest + " has an invalid signature; ignoring it");
                return Outcome.UNVERIFIED.wireName();
            }

            File updates = new File(app.getNoBackupFilesDir(), "updates");
            updates.mkdirs();
            // Files are named by version, e.g. 1.5.0.apk, so a matching file from an earlier pass
            // is reused instead of downloaded again.
            File apk = new File(updates, "" + latest + ".apk");
            if (!apk.isFile() || !sha256Of(apk).equals(sha256)) {
                // A hash mismatch after download returns error; downloadToFile has already deleted
                // the bad file.
                if (!downloadToFile(downloadUrl, apk, sha256, latest)) {
                    return Outcome.ERROR.wireName();
                }
            }

            final String path = apk.getPath();
            final boolean required = body.optBoolean("required");
            // The record holds the same four fields that readPendingUpdate parses back, so later
            // passes can install without contacting the server.
            pending = new PendingUpdate(latest, sha256, path, required);
            store.put(KEY_PENDING_UPDATE, new JSONObject()
                    .put("version", latest)
                    .put("sha256", sha256)
                    .put("path", path)
                    .put("required", required)
                    .toString());
        }

        // Forced or required updates skip this wait.
        if (!force && !pending.required) {
            // Optional updates wait until the device is not interactive.
            boolean interactive = ((PowerManager) app.getSystemService(Context.POWER_SERVICE)).isInteractive();
            if (interactive) {
                return Outcome.WAITING.wireName();
            }
        }

        if (!force) {
            // Same parsing rule as the check time: a missing or bad value counts as 0. Example: an
            // attempt 1 h ago gives 3,600,000 < 21,600,000, so the pass returns waiting.
            long lastAttempt = 0L;
            String attemptAt = ((SharedPreferences) store.prefs).getString(KEY_ATTEMPT_AT, null);
            if (attemptAt != null) {
                Long parsedAttempt = IntParser.parseLongOrNull(attemptAt);
                if (parsedAttempt != null) {
                    lastAttempt = parsedAttempt;
                }
            }
            if (now - lastAttempt < CHECK_INTERVAL_MS) {
                return Outcome.WAITING.wireName();
            }
        }

        File installable = new File((String) pending.path);
        // The staged file is re-hashed right before install. On a mismatch the record and file are
        // removed, so a later pass has to download it again.
        if (!sha256Of(installable).equals((String) pending.sha256)) {
            store.put(KEY_PENDING_UPDATE, null);
            installable.delete();
            return Outcome.ERROR.wireName();
        }
        // The attempt time is saved before installing, so a failed install also waits 6 hours
        // before the next unforced attempt.
        store.put(KEY_ATTEMPT_AT, String.valueOf(now));
        installViaPackageInstaller(app, installable);
        // Installing only means the session was committed; the result is delivered later to the
        // status receiver.
        return Outcome.INSTALLING.wireName();
    }

    private static PendingUpdate readPendingUpdate(Store store) {
        // Any parse failure or a missing version, sha256 or path yields null, which
        // checkAndInstall treats as nothing pending; required defaults to false.
        final String raw = ((SharedPreferences) store.prefs).getString(KEY_PENDING_UPDATE, null);
        if (raw == null) return null;
        try {
            JSONObject json = new JSONObject(raw);
            final String version = json.getString("version");
            final String sha256 = json.getString("sha256");
            final String path = json.getString("path");
            final boolean required = json.optBoolean("required");
            return new PendingUpdate(version, sha256, path, required);
        } catch (Exception error) {
            return null;
        }
    }

    private static void pruneStagedApks(Context app) {
        File updatesDir = new File(app.getNoBackupFilesDir(), "updates");
        updatesDir.mkdirs();
        // The null check covers a directory that still cannot be listed after mkdirs.
        File[] staged = updatesDir.listFiles();
        if (staged != null) {
            for (File stale : staged) stale.delete();
        }
    }

    /**
     * True when [candidate] is a strictly newer version than [current]; a missing or non-numeric
     * component counts as 0.
     */
    public static boolean isNewerVersion(String candidate, String current) {
        // Example: "1.10" against "1.9" gives [1, 10] and [1, 9], so the second component decides
        // and the result is true. "1.2" against "1.2.0" returns false, because the missing third
        // component reads as 0 and no component differs.
        Iterable candidateSplit = StringUtils.split(candidate, new char[]{'.'});
        ArrayList<Integer> candidateParts = new ArrayList<>(CollectionUtils.sizeOrDefault(candidateSplit));
        for (String it : (Iterable<String>) candidateSplit) {
            Integer parsed = IntParser.parseOrNull(it);
            candidateParts.add(parsed != null ? parsed : 0);
        }

        Iterable currentSplit = StringUtils.split(current, new char[]{'.'});
        ArrayList<Integer> currentParts = new ArrayList<>(CollectionUtils.sizeOrDefault(currentSplit));
        for (String it : (Iterable<String>) currentSplit) {
            Integer parsed = IntParser.parseOrNull(it);
            currentParts.add(parsed != null ? parsed : 0);
        }

        int i = 0;
        // Components are compared up to the length of the longer list, with absent positions read
        // as 0.
        int n = Math.max(candidateParts.size(), currentParts.size());
        while (i < n) {
            int c = i < 0 || i >= candidateParts.size() ? 0 : candidateParts.get(i);
            int u = i < 0 || i >= currentParts.size() ? 0 : currentParts.get(i);

            int diff = c - u;
            if (diff != 0) {
                // The first differing component decides; equal versions fall through to false.
                return diff > 0;
            }

            i++;
        }

        return false;
    }

    /**
     * Download to [file] through a ".part" file, then check its SHA-256. Returns false (and deletes the
     * file) when the hash does not match.
     */
    private static boolean downloadToFile(String downloadUrl, File file, String expectedSha256, String version)
            throws IOException, NoSuchAlgorithmException {
        // The body goes to a ".part" sibling first, so the final name appears only after the whole
        // body has arrived.
        File partial = new File(file.getParentFile(), file.getName() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();

        try {
            // Allows 15 s to connect and 60 s between reads; a timeout surfaces as an IOException.
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(60_000);

            // Non-200 throws, which checkForUpdate reports as offline.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download failed with HTTP " + connection.getResponseCode());
            }

            try (InputStream input = connection.getInputStream();
                 FileOutputStream stream = new FileOutputStream(partial)) {
                StreamUtils.copy(input, stream);
            }
        } finally {
            // Runs even when the response code check or the copy throws.
            connection.disconnect();
        }

        // A failed rename throws and leaves the part file, which pruneStagedApks removes on a
        // later pass with nothing pending.
        if (!partial.renameTo(file)) {
            throw new IOException("Could not save the update");
        }

        // expectedSha256 must be lowercase hex to match the sha256Of output.
        if (!sha256Of(file).equals(expectedSha256)) {
            file.delete();
            Log.w(TAG, "Release " + version + " failed its hash check");
            return false;
        }
        return true;
    }

    /**
     * Verify a base64 [signatureBase64] over [message] under [publicKeyBase64] (a raw 32-byte public
     * key, base64). A blank key or signature, a key of another length or a decode error counts as
     * invalid.
     */
    private static boolean verifyEd25519(String publicKeyBase64, String message, String signatureBase64) {
        if (StringUtils.isBlank(publicKeyBase64) || signatureBase64 == null || StringUtils.isBlank(signatureBase64)) {
            return false;
        }

        try {
            // The standard Base64 decoder throws IllegalArgumentException on malformed input, and
            // the catch below turns that into false.
            byte[] publicKeyBytes = Base64.getDecoder().decode(publicKeyBase64);
            byte[] signature = Base64.getDecoder().decode(signatureBase64);

            // Only the key length is checked here; the signature bytes go to the verifier as
            // decoded.
            if (publicKeyBytes.length != 32) {
                return false;
            }

            SignatureVerifier verifier = new SignatureVerifier(0);
            RawPublicKey publicKey = new RawPublicKey(publicKeyBytes);
            ThreadTracker.current.get();
            verifier.reset();
            // The verifier receives the message as UTF-8 bytes.
            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            verifier.write(bytes, 0, bytes.length);
            return verifier.verifySignature(publicKey, signature);
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    /**
     * Reads the file to its end and returns 64 lowercase hex characters, two per digest byte. A
     * missing file throws FileNotFoundException, which is an IOException.
     */
    public static String sha256Of(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        try (FileInputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 only at end of stream, so the loop stops there.
            while ((read = input.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
        }

        byte[] hash = digest.digest();
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int count = 0;
        for (byte value : hash) {
            if (++count > 1) {
                builder.append("");
            }
            // %02x keeps leading zeros, e.g. byte 0x0A becomes "0a", and negative bytes print as
            // their unsigned two digits.
            builder.append(String.format("%02x", value));
        }
        builder.append("");
        return builder.toString();
    }

    private static void installViaPackageInstaller(Context app, File apk) throws IOException {
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // A full install session pinned to this app's own package name.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(app.getPackageName());
        // Extra parameters are applied only from API 31 (Android 12) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SessionCompat.applyApi31Params(params);
        }

        int sessionId = installer.createSession(params);

        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            // The APK is streamed into the session as base.apk with its exact length declared.
            // fsync flushes it before the stream closes and before commit.
            try (OutputStream output = session.openWrite("base.apk", 0L, apk.length())) {
                try (FileInputStream input = new FileInputStream(apk)) {
                    StreamUtils.copy(input, output);
                }
                session.fsync(output);
            }
            Intent intent = new Intent(app, UpdateStatusReceiver.class);

            // Using the session id as request code gives each session its own PendingIntent.
            // FLAG_MUTABLE lets the installer add its status extras to the broadcast sent to
            // UpdateStatusReceiver.
            PendingIntent pending = PendingIntent.getBroadcast(app, sessionId, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // commit hands the session to the system and returns; the outcome arrives through the
            // broadcast above.
            session.commit(pending.getIntentSender());
        }
    }
}
