/*
 * Decides whether the device is locked and keeps the state behind that decision in a PrefStore. A
 * config JSON enters through saveConfig, either directly or picked by applySharedConfig,
 * activateStudent or clearActiveStudent from a shared account that can hold per-student configs.
 * saveConfig parses and stores it, re-anchors the Clock and records the unlock token and
 * high-water mark. checkStatus reads this state, and verifyPin and verifyOtp run through
 * checkAttempts, which counts failures and enforces a lockout.
 */
package unnamed;

import android.content.SharedPreferences;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * مدير القفل: يحمل الإعداد النشط ويحدّد حالة القفل، مع تجاوز الوالدين ورمز الفتح.
 */
public final class LockManager {

    public final PrefStore store;
    public final Clock clock;
    public final ProfileProvider profile;

    /**
     * Volatile because checkStatus reads it without the lock while the synchronized methods
     * replace it through saveConfig.
     */
    public volatile DeviceConfig config;

    // الإعداد المشترك (حساب مشترك بين عدة طلاب)، يُحمَّل من التخزين عند الإنشاء.
    public volatile ConfigSet activeConfig;

    public LockManager(PrefStore store, Clock clock, ProfileProvider profile) {
        this.store = store;
        this.clock = clock;
        this.profile = profile;
        // استعادة الإعداد المشترك والإعداد العادي المحفوظين.
        ConfigSet cfg = null;
        String raw = ((SharedPreferences) store.prefs).getString("shared_config", null);
        if (raw != null) {
            // الدالة لا تعلن JSONException؛ سطر if (false) يسمح بالتقاطها.
            try { if (false) throw (JSONException) null; cfg = CryptoHelpers.parseAccountJson(raw); } catch (JSONException ignored) {}
        }
        // A JSONException from either parse leaves that field null, so construction still succeeds
        // and the manager acts as unshared or unpaired.
        activeConfig = cfg;
        String c = ((SharedPreferences) this.store.prefs).getString("config", null);
        DeviceConfig dc = null;
        if (c != null) { try { if (false) throw (JSONException) null; dc = ConfigCodec.parseConfig(c); } catch (JSONException ignored) {} }
        config = dc;
    }

    public synchronized void applySharedConfig(String accountJsonOrRegular) {
        boolean shared = false;
        // Input that is not a JSON object keeps shared false and takes the regular path, where
        // saveConfig parses it.
        try { shared = new JSONObject(accountJsonOrRegular).optBoolean("shared", false); } catch (JSONException ignored) {}
        if (!shared) {
            // إعداد عادي: تُمسح بيانات الحساب المشترك والطالب النشط.
            for (String k : ListUtils.listOf(new String[]{"shared_config", "active_student", "active_session"})) store.put(k, null);
            activeConfig = null;
            saveConfig(accountJsonOrRegular);
            return;
        }
        ConfigSet cs = CryptoHelpers.parseAccountJson(accountJsonOrRegular);
        store.put("shared_config", accountJsonOrRegular);
        activeConfig = cs;
        // يُمسح الطالب النشط إن لم يعد موجودًا أو تغيّرت الجلسة.
        Long s = getActiveStudent();
        Long sess = getActiveSession();
        boolean mismatch = sess != null && !ConfigCodec.areEqual(cs.sessionId, sess);
        if (s != null && (cs.findStudent(s) == null || mismatch)) { store.put("active_student", null); store.put("active_session", null); }
        // Read again after the possible clearing, so a student dropped above falls through to the
        // account's default config.
        Long st = getActiveStudent();
        String next = st != null && cs.findStudent(st) != null ? cs.findStudent(st).configJson : cs.defaultConfigJson;
        // Example: an active student whose configJson is null also gets defaultConfigJson.
        if (next == null) next = cs.defaultConfigJson;
        saveConfig(next);
    }

    // تفعيل طالب: يبدّل الإعداد النشط إلى إعداد الطالب.
    public synchronized CheckResult activateStudent(long studentId, Long sessionId) {
        ConfigSet cs = activeConfig;
        if (cs == null) return CheckResults.NOT_CONFIGURED;
        SharedProfile p = cs.findStudent(studentId);
        if (p == null) return CheckResults.UNKNOWN_STUDENT;
        store.put("active_student", String.valueOf(studentId));
        // A null sessionId stores null, so a later applySharedConfig cannot treat this student as
        // a session mismatch.
        store.put("active_session", sessionId != null ? String.valueOf(sessionId) : null);
        saveConfig(p.configJson);
        return new CheckPassed(null);
    }

    public Long getActiveStudent() {
        String s = ((SharedPreferences) store.prefs).getString("active_student", null);
        return s != null ? NumberParsingKt.toLongOrNull(s) : null;
    }

    public Long getActiveSession() {
        String s = ((SharedPreferences) store.prefs).getString("active_session", null);
        return s != null ? NumberParsingKt.toLongOrNull(s) : null;
    }

    public synchronized void clearActiveStudent() {
        ConfigSet cs = activeConfig;
        if (cs == null) return;
        store.put("active_student", null);
        store.put("active_session", null);
        saveConfig(cs.defaultConfigJson);
    }

    // يحفظ الإعداد ويحدّث مرجع الساعة ورمز الفتح.
    public DeviceConfig saveConfig(String json) {
        DeviceConfig dc = ConfigCodec.parseConfig(json);
        store.put("config", json);
        config = dc;
        Instant serverTime = dc.serverTime;
        if (serverTime != null) {
            Clock c = clock;
            // The anchor fields are set together under the clock's lock, so other code that locks
            // the clock sees them as one update; highWater only moves forward.
            synchronized (c) {
                c.anchorTime = serverTime;
                c.anchorElapsed = ((Number) c.elapsedSource.invoke()).longValue();
                c.anchorWallTime = (Instant) c.wallSource.invoke();
                if (serverTime.isAfter(c.highWater)) {
                    c.highWater = serverTime;
                }
            }
        }
        store.put("unlock_token", dc.unlockToken);
        // يُحفظ أعلى وقت معروف للساعة.
        Instant highWater;
        synchronized (clock) {
            highWater = clock.highWater;
        }
        // Written in epoch seconds on every save, even without a server time, in which case the
        // existing high-water value is written again; clock.highWater must be non-null here.
        store.put("clock_high_water", String.valueOf(highWater.getEpochSecond()));
        return dc;
    }

    // يحسب حالة القفل الآن: تجاوز الوالدين، ثم وقت النوم، ثم الجدول، ثم رمز الفتح.
    public LockStatus checkStatus() {
        // config is read once into cfg, so the whole check uses one snapshot even if a save runs
        // concurrently.
        DeviceConfig cfg = config;
        String token = ((SharedPreferences) store.prefs).getString("unlock_token", null);
        String prof = (String) profile.invoke();
        Instant now = clock.now();
        Long overrideLong = parseOverride(((SharedPreferences) store.prefs).getString("override_until", null));
        Instant override = overrideLong != null ? Instant.ofEpochSecond(overrideLong) : null;
        if (cfg == null) return new LockStatus(false, LockReason.NotPaired, null);

        ZonedDateTime z = now.atZone(ScheduleUtils.zoneOf(cfg.timeZone));

        if (override != null && override.isAfter(now)) return new LockStatus(false, LockReason.ParentOverride, override);

        List<ScheduleEntry> bedtimes = new ArrayList<>();
        for (Object o : cfg.schedules) {
            if (((ScheduleEntry) o).kind.equals("bedtime")) {
                bedtimes.add((ScheduleEntry) o);
            }
        }
        // Bedtime is checked before policy.active, so bedtime locks even under an inactive policy.
        // Entries whose times do not parse are skipped, and null is passed for the days.
        for (ScheduleEntry e : bedtimes) {
            LocalTime start = ScheduleUtils.parseTime(e.start);
            LocalTime end = ScheduleUtils.parseTime(e.end);
            if (start != null && end != null && ScheduleUtils.isWithin(z, null, start, end)) {
                return new LockStatus(true, LockReason.Bedtime, null);
            }
        }

        Policy p = cfg.policy;
        if (!p.active) return new LockStatus(false, LockReason.PolicyInactive, null);
        // جدول فارغ يعني أن القفل يعمل في كل الأوقات.
        boolean inSchedule = p.windows.isEmpty();
        for (Object o : p.windows) {
            ScheduleWindow w = (ScheduleWindow) o;
            LocalTime start = ScheduleUtils.parseTime(w.start);
            LocalTime end = ScheduleUtils.parseTime(w.end);
            if (start != null && end != null && ScheduleUtils.isWithin(z, w.days, start, end)) { inSchedule = true; break; }
        }
        if (!inSchedule) return new LockStatus(false, LockReason.OutsideSchedule, null);

        if (token == null || token.isEmpty()) return new LockStatus(true, LockReason.Locked, null);

        TokenVerifier checker = null;
        try {
            String key = cfg.verifyKey;
            // A blank verifyKey leaves checker null, and a key that is not valid Base64 throws
            // IllegalArgumentException, which is caught below; either way the result is Locked.
            checker = StringChecks.isBlank(key) ? null : new TokenVerifier("exampleissuer",
                    Objects.requireNonNull(Base64.getDecoder().decode(key)));
        } catch (IllegalArgumentException ignored) {}
        // tok.third is the instant returned with Unlocked, and tok.second is read as the expiry.
        ValueTriple tok = checker != null ? checker.verify(token, "unlock", now, prof) : null;
        if (tok != null && tok.third != null) {
            Instant exp = (Instant) tok.second;
            // رمز الفتح لا صلاحية له إن تأخّرت معه ساعة الجهاز (يُدار كقفل).
            if (exp == null || !exp.isAfter(now.plus(Duration.ofMinutes(1)))) {
                return new LockStatus(false, LockReason.Unlocked, (Instant) tok.third);
            }
        }
        return new LockStatus(true, LockReason.Locked, null);
    }

    private static Long parseOverride(String s) {
        if (s == null) return null;
        Number n = NumberParsingKt.toLongOrNull(s);
        if (n != null) return n.longValue();   // ثوانٍ منذ epoch؛ وإلا تُعامل كـ null
        return null;
    }

    public synchronized CheckResult verifyPin(String pin) {
        DeviceConfig cfg = config;
        if (cfg == null) return CheckResults.NOT_CONFIGURED;
        String pinHash = cfg.policy.pinHash;
        if (pinHash == null) return CheckResults.NOT_SET;
        // PIN failures use their own keys, so they do not count toward the OTP lockout.
        return checkAttempts("pin_fails", "pin_locked_until", new PinCheck(1, pin, pinHash));
    }

    // التحقق من رمز OTP للحساب المشترك مع حفظ آخر خطوة زمنية مقبولة.
    public CheckResult verifyOtp(String code) {
        synchronized (this) {
            ConfigSet cs = activeConfig;
            if (cs == null) return CheckResults.NOT_CONFIGURED;
            String secret = cs.otpSecret;
            if (secret == null) return CheckResults.NOT_SET;
            String ls = ((SharedPreferences) store.prefs).getString("otp_last_step", null);
            Long lastTimeStep = ls != null ? NumberParsingKt.toLongOrNull(ls) : null;

            // The checker reports the time step it accepted through holder. That step is saved
            // only when it is non-null, and the next call passes it back as lastTimeStep.
            Ref holder = new Ref(0);
            CheckResult r = checkAttempts("otp_fails", "otp_locked_until",
                    new TotpCodeChecker(holder, secret, code, this, cs, lastTimeStep));
            Long newStep = (Long) holder.value;
            if (newStep != null) store.put("otp_last_step", String.valueOf(newStep));
            return r;
        }
    }

    // بعد 5 محاولات فاشلة يُقفل التحقق لمدة 5 دقائق.
    public CheckResult checkAttempts(String failKey, String lockKey, Func0 check) {
        // Not synchronized itself; verifyPin and verifyOtp call it while holding this object's
        // lock, which keeps the counter's read, increment and write together.
        Instant now = clock.now();
        PrefStore s = store;
        SharedPreferences sp = (SharedPreferences) s.prefs;
        String lockRaw = sp.getString(lockKey, null);
        Long until = lockRaw != null ? NumberParsingKt.toLongOrNull(lockRaw) : null;
        // The lockout is checked before check runs, so a call during it neither runs the check nor
        // adds a failure.
        if (until != null && now.getEpochSecond() < until) return CheckResults.LOCKED_OUT;
        if ((Boolean) check.invoke()) {
            s.put(failKey, null); s.put(lockKey, null);
            return new CheckPassed(null);
        }
        String failRaw = sp.getString(failKey, null);
        Integer fails = failRaw != null ? NumberParsingKt.toIntOrNull(failRaw) : null;
        int next = (fails != null ? fails : 0) + 1;
        // Example: a stored count of 4 makes next 5, which sets the lock to now plus 300 seconds
        // and clears the counter, so five fresh attempts follow the lockout.
        if (next >= 5) {
            s.put(failKey, null);
            s.put(lockKey, String.valueOf(now.plus(Duration.ofMinutes(5)).getEpochSecond()));
        } else {
            s.put(failKey, String.valueOf(next));
        }
        return CheckResults.WRONG_CODE;
    }

    // تجاوز الوالدين لمدة بين 1 و180 دقيقة.
    public Instant setParentOverride(int minutes) {
        int mins = RangeUtils.clamp(minutes, 1, 180);
        Instant until = clock.now().plus(Duration.ofMinutes(mins));
        String raw = String.valueOf(until.getEpochSecond());
        // Stored as epoch seconds, the form parseOverride reads back in checkStatus; it replaces
        // any earlier override, even one that ends later.
        store.put("override_until", raw);
        return until;
    }
}
