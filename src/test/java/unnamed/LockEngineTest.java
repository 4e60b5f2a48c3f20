/*
 * Drives the lock engine only through method-channel calls, the same maps of arguments the app
 * sends, and reads back status maps. The engine clock has replaceable wall-time and elapsed-time
 * sources, so each test pins time with at() before acting. Helpers write configs as single-quoted
 * JSON, hash PINs with PBKDF2 and sign HS256 tokens with a test key. Tests cover lock reasons, the
 * clock's high-water mark, unlock tokens, parent PIN overrides with lockout, one-time-code
 * overrides, student sessions on a shared account and playback tickets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {
    /**
     * One key serves as both the token verification key and the playback key; K64 is its standard
     * Base64 form, as the configs carry it.
     */
    static final byte[] KEY = "unlock-key-0123456789".getBytes(StandardCharsets.UTF_8);
    static final String K64 = Base64.getEncoder().encodeToString(KEY);
    final ChannelCalls app = new ChannelCalls();

    /**
     * Arguments come as alternating name and value, so kv must have even length. A successful call
     * replies with a one-element list, and any other reply fails here with the reply as the
     * message.
     */
    Object call(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        List reply = (List) app.send(method, args);
        assertEquals(reply.toString(), 1, reply.size());
        return reply.get(0);
    }

    Map status() {
        return (Map) call("getStatus");
    }

    void at(String iso) {
        // Replaces the engine clock's wall-time source with a fixed instant, so later calls see
        // exactly this time until the next at().
        AppUsageTracker.requireEngine().clock.wallSource = () -> Instant.parse(iso);
    }

    /** cfg with one more leading field (single-quoted JSON). */
    static String with(String cfg, String field) {
        // Drops the opening brace of cfg and puts the new field in front. For example,
        // with("{'a':1}", "'b':2") gives "{'b':2,'a':1}". cfg must begin with '{'.
        return "{" + q(field) + "," + cfg.substring(1);
    }

    static String q(String json) {
        // Turns every single quote into a double quote, so test values must not contain
        // apostrophes.
        return json.replace('\'', '"');
    }

    /** A policy locking always (no windows) with the parent PIN 4321 and the verify and playback keys. */
    static String locked() throws Exception {
        return q("{'policy':{'active':true,'windows':[],'pin_hash':'" + hash("4321") + "'},'verify_key':'" + K64 + "','key':'" + K64 + "'}");
    }

    static String hash(String pin) throws Exception {
        byte[] salt = "salt-for-test".getBytes(StandardCharsets.UTF_8);
        // PBKDF2-HMAC-SHA256 with 12000 iterations and a 256-bit output over a fixed salt, laid
        // out as algorithm$iterations$salt$hash with salt and hash in standard Base64.
        byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 12000, 256)).getEncoded();
        return "pbkdf2_sha256$12000$" + Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(h);
    }

    static String jwt(byte[] key, String claims) throws Exception {
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        // Header and claims are Base64url without padding and joined by a dot. The HMAC-SHA256
        // signature covers exactly that joined string and is appended as the third part.
        String s = e.encodeToString(q("{'alg':'HS256','typ':'JWT'}").getBytes()) + "." + e.encodeToString(q(claims).getBytes());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return s + "." + e.encodeToString(mac.doFinal(s.getBytes()));
    }

    void assertReason(String reason, Map st) {
        assertEquals(st.toString(), reason, st.get("reason"));
    }

    @Test
    public void applyConfigAndEveryLockReason() throws Exception {
        // 07:00 UTC on a Monday is 10:00 in Amman (UTC+3): inside the 08:00-14:00 window there.
        at("2026-01-05T07:00:00Z");
        assertReason("NotPaired", status());
        assertEquals(false, status().get("paired"));
        String amman = q("{'time_zone':'Asia/Amman','policy':{'active':true,'windows':[{'days':[1],'start':'08:00','end':'14:00'}]},"
                + "'schedules':[{'kind':'bedtime','start':'22:00','end':'06:00'}]}");
        // 10:00 on a Monday in Amman falls in the window, so the policy locks, and the reply
        // echoes the stored config verbatim.
        Map st = (Map) call("applyConfig", "json", amman);
        assertReason("Locked", st);
        assertEquals(true, st.get("locked"));
        assertEquals(true, st.get("paired"));
        assertEquals(amman, st.get("config"));
        // Read as UTC the time is 07:00, before the 08:00 start. With days [2,3] Monday is
        // excluded. Both cases fall outside the schedule.
        assertReason("OutsideSchedule", (Map) call("applyConfig", "json", amman.replace("Asia/Amman", "UTC")));
        assertReason("OutsideSchedule", (Map) call("applyConfig", "json", amman.replace("[1]", "[2,3]")));
        // Unparsable input is an error and leaves the stored config.
        assertEquals("JSONException", ((List) app.send("applyConfig", Map.of("json", "{oops"))).get(0));
        // The stored config is still the last good one, the days [2,3] variant.
        assertEquals(amman.replace("[1]", "[2,3]"), status().get("config"));
        call("applyConfig", "json", amman);
        // 19:30 UTC is 22:30 in Amman, inside the 22:00-06:00 bedtime.
        at("2026-01-05T19:30:00Z");
        assertReason("Bedtime", status());
        // Turning the wall clock back does not end the lock.
        at("2026-01-05T18:00:00Z");
        assertReason("Bedtime", status());
        // 02:59 UTC on Tuesday is 05:59 in Amman, still bedtime. At 03:00 UTC bedtime ends at
        // 06:00, and since the window is only on Monday, the reason becomes OutsideSchedule.
        at("2026-01-06T02:59:00Z");
        assertReason("Bedtime", status());
        at("2026-01-06T03:00:00Z");
        assertReason("OutsideSchedule", status());
        // Replacing every "true" also sets policy.active to false, which gives PolicyInactive.
        assertReason("PolicyInactive", (Map) call("applyConfig", "json", amman.replace("true", "false")));
    }

    @Test
    public void clockFollowsServerTimeAndNeverGoesBack() throws Exception {
        at("2026-01-05T07:00:00Z");
        LockManager engine = AppUsageTracker.requireEngine();
        // Elapsed time is pinned so the server time can be anchored to it.
        engine.clock.elapsedSource = () -> 1000L;
        call("applyConfig", "json", with(locked(), "'server_time':'2030-01-01T00:00:00Z'"));
        // One minute of elapsed time later; the wall clock (2026) is not read.
        engine.clock.elapsedSource = () -> 61000L;
        Map r = (Map) call("pinOverride", "pin", "4321", "minutes", 30);
        // Server time 00:00 plus 60 s of elapsed time (61000 - 1000 ms) is 00:01, and the
        // 30-minute override ends at 00:31.
        assertEquals(Instant.parse("2030-01-01T00:31:00Z").toEpochMilli(), r.get("until"));
        // A clock restored from the store starts at the persisted high-water mark, not the wall clock.
        assertEquals("1893456000", ((SharedPreferences) engine.store.prefs).getString("clock_high_water", null));
        Clock restarted = new Clock(engine.store);
        restarted.wallSource = () -> Instant.parse("2026-01-05T07:00:00Z");
        assertEquals(Instant.parse("2030-01-01T00:00:00Z"), restarted.now());
    }

    @Test
    public void unlockTokenChecks() throws Exception {
        at("2026-01-05T07:00:00Z");
        call("applyConfig", "json", locked());
        String claims = "{'iss':'exampleissuer','purpose':'unlock','iat':1767596400,'exp':1767600000}";
        // iat equals the pinned time, 07:00 UTC, and exp is 08:00 UTC; until is exp in
        // milliseconds.
        Map st = (Map) call("setUnlockToken", "token", jwt(KEY, claims));
        assertReason("Unlocked", st);
        assertEquals(1767600000000L, st.get("until"));
        // Refused in turn: a wrong signing key, another issuer, the playback purpose, a profile
        // claim while no student is active, an exp before now, and an iat an hour ahead of now.
        // For that last one the second replace moves exp to 1767700000, so only iat is off. Then a
        // string that is not a signed token.
        String[] bad = {jwt("other-key".getBytes(), claims), jwt(KEY, claims.replace("exampleissuer", "zaltatra")),
            jwt(KEY, claims.replace("unlock", "playback")), jwt(KEY, claims.replace("{", "{'profile':'7',")),
            jwt(KEY, claims.replace("1767600000", "1767596000")), jwt(KEY, claims.replace("1767596400", "1767600000").replace("1767600000}", "1767700000}")),
            "not.a.token"};
        // Each reply is Locked even though the accepted token before it had not expired, so a
        // refused token leaves no earlier unlock in force.
        for (String t : bad) assertReason("Locked", (Map) call("setUnlockToken", "token", t));
        // The token in a config is applied with it.
        assertReason("Unlocked", (Map) call("applyConfig", "json", with(locked(), "'unlock_token':'" + jwt(KEY, claims) + "'")));
    }

    @Test
    public void parentPinOverrideLockoutAndClamp() throws Exception {
        // Before any config the engine has no policy at all.
        assertEquals("not_configured", call("verifyPin", "pin", "4321"));
        at("2026-01-05T07:00:00Z");
        call("applyConfig", "json", q("{'policy':{'active':true}}"));
        // An active policy without pin_hash reports not_set.
        assertEquals("not_set", call("verifyPin", "pin", "4321"));
        call("applyConfig", "json", locked());
        assertEquals("ok", call("verifyPin", "pin", "4321"));
        Map r = (Map) call("pinOverride", "pin", "4321", "minutes", 500);
        assertEquals("ok", r.get("code"));
        // 500 minutes is clamped to 180, ending at 10:00 UTC.
        assertEquals(Instant.parse("2026-01-05T10:00:00Z").toEpochMilli(), r.get("until"));
        // A request of 0 minutes still gives a one-minute override, ending at 07:01.
        assertEquals(Instant.parse("2026-01-05T07:01:00Z").toEpochMilli(), ((Map) call("pinOverride", "pin", "4321", "minutes", 0)).get("until"));
        Map st = status();
        assertReason("ParentOverride", st);
        assertEquals(false, st.get("locked"));
        assertReason("Locked", (Map) call("clearOverride"));
        // Four wrong verifyPin calls and the wrong pinOverride below make five failures; after
        // that even the right PIN is refused.
        for (int i = 0; i < 4; i++) assertEquals("wrong_code", call("verifyPin", "pin", "1111"));
        Map wrong = (Map) call("pinOverride", "pin", "1111");
        assertEquals("wrong_code", wrong.get("code"));
        // A failed override carries no until.
        assertNull(wrong.get("until"));
        assertEquals("locked_out", call("verifyPin", "pin", "4321"));
        // The clock has not moved since the failures at 07:00, so the lockout lasts five minutes:
        // 07:04:59 is still inside it, 07:05:00 is not.
        at("2026-01-05T07:04:59Z");
        assertEquals("locked_out", call("verifyPin", "pin", "4321"));
        at("2026-01-05T07:05:00Z");
        assertEquals("ok", call("verifyPin", "pin", "4321"));
    }

    @Test
    public void otpOverrideWindowAndReuse() throws Exception {
        // RFC 6238 appendix B: secret "12345678901234567890", 8 digits, 30 s steps.
        at("1970-01-01T00:00:59Z");
        // A shared account with an OTP secret and an idle policy; the reply marks it as shared.
        String account = q("{'shared':true,'otp':{'secret':'GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ','digits':8,'period':30},'idle':{'policy':{'active':true}}}");
        assertEquals(true, ((Map) call("applyConfig", "json", account)).get("shared"));
        Map r = (Map) call("otpOverride", "code", "94287082", "minutes", 15);
        assertEquals("ok", r.get("code"));
        // 59 s plus 15 minutes is 959 s, returned as 959000 ms.
        assertEquals(959000L, r.get("until"));
        // The same code is refused on reuse within its step.
        assertEquals("wrong_code", ((Map) call("otpOverride", "code", "94287082")).get("code"));
        // 1111111109 is step 37037036: one step later it is still accepted, once.
        at("2005-03-18T01:58:59Z");
        assertEquals("ok", ((Map) call("otpOverride", "code", "07081804")).get("code"));
        assertEquals("wrong_code", ((Map) call("otpOverride", "code", "07081804")).get("code"));
        // 1234567890's code two steps later is outside the window.
        at("2009-02-13T23:32:30Z");
        assertEquals("wrong_code", ((Map) call("otpOverride", "code", "89005924")).get("code"));
    }

    @Test
    public void studentSessions() throws Exception {
        at("2026-01-05T07:00:00Z");
        // Student PINs need a shared config, and none has been applied yet.
        assertEquals("no_shared_config", call("verifyStudentPin", "studentId", 1, "pin", "1"));
        String student1 = q("{'policy':{'active':true},'verify_key':'" + K64 + "'}");
        // Session 9 of a shared account. The idle config is inactive, profile 1 carries its own
        // active policy and verify key, and profile 2 has only a student PIN hash.
        String account = q("{'shared':true,'session':{'id':9},'idle':{'policy':{'active':false}},'profiles':["
                + "{'id':1,'name':'A','config':" + student1 + "},{'id':2,'name':'B','student_pin_hash':'" + hash("2468") + "'}]}");
        assertReason("PolicyInactive", (Map) call("applyConfig", "json", account));
        // Starting student 1 in session 9 switches to profile 1's active policy, hence Locked. The
        // ids come back as Long.
        Map st = (Map) call("startStudentSession", "studentId", 1, "sessionId", 9);
        assertReason("Locked", st);
        assertEquals(1L, st.get("activeStudentId"));
        assertEquals(9L, st.get("activeSessionId"));
        assertEquals(account, st.get("sharedConfig"));
        // Tokens are now checked against the active student's profile.
        String claims = "{'iss':'exampleissuer','purpose':'unlock','profile':'1','exp':1767600000}";
        assertReason("Unlocked", (Map) call("setUnlockToken", "token", jwt(KEY, claims)));
        assertReason("Locked", (Map) call("setUnlockToken", "token", jwt(KEY, claims.replace("'1'", "'2'"))));
        // Profile 1 has no student_pin_hash, and an empty PIN is accepted for it.
        assertEquals("ok", call("verifyStudentPin", "studentId", 1, "pin", ""));
        assertEquals("unknown_student", call("verifyStudentPin", "studentId", 3, "pin", "1"));
        assertEquals("wrong_code", call("verifyStudentPin", "studentId", 2, "pin", "1357"));
        assertEquals("ok", call("verifyStudentPin", "studentId", 2, "pin", "2468"));
        // An unknown student does not replace the active one.
        assertEquals(1L, ((Map) call("startStudentSession", "studentId", 3)).get("activeStudentId"));
        // The same session keeps the student; a new session ends it and falls back to the idle config.
        assertEquals(1L, ((Map) call("applyConfig", "json", account.replace("\"B\"", "\"C\""))).get("activeStudentId"));
        st = (Map) call("applyConfig", "json", account.replace("\"id\":9", "\"id\":10"));
        assertNull(st.get("activeStudentId"));
        assertReason("PolicyInactive", st);
        // endStudentSession clears both ids and returns to the inactive idle policy.
        call("startStudentSession", "studentId", 2, "sessionId", 10);
        st = (Map) call("endStudentSession");
        assertNull(st.get("activeStudentId"));
        assertNull(st.get("activeSessionId"));
        assertReason("PolicyInactive", st);
    }

    @Test
    public void verifyPlaybackTicket() throws Exception {
        at("2026-01-05T07:00:00Z");
        call("applyConfig", "json", locked());
        String claims = "{'iss':'zaltatra','purpose':'playback','provider':'yt','external_id':'abc','exp':1767600000}";
        // A ticket passes only when its issuer, its playback purpose, its provider and its
        // external_id all match. Changing the id, the provider or the issuer each gives false.
        assertEquals(true, call("verifyPlayback", "ticket", jwt(KEY, claims), "provider", "yt", "externalId", "abc"));
        assertEquals(false, call("verifyPlayback", "ticket", jwt(KEY, claims), "provider", "yt", "externalId", "abd"));
        assertEquals(false, call("verifyPlayback", "ticket", jwt(KEY, claims), "provider", "vimeo", "externalId", "abc"));
        assertEquals(false, call("verifyPlayback", "ticket", jwt(KEY, claims.replace("zaltatra", "exampleissuer")), "provider", "yt", "externalId", "abc"));
    }
}
