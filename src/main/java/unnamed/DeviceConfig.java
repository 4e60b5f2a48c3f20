/*
 * Reads one parsed JSON object into fields that are all set once, in the constructor; only the
 * schedule list stays open to change afterwards. A malformed server_time makes the constructor
 * throw.
 */
package unnamed;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A device config as ConfigCodec.parseConfig reads it (snake_case JSON: policy, schedules,
 * time_zone, server_time, unlock_token, verify_key, key, public_key, pairing). Absent parts take
 * an inactive policy, no schedules and null values.
 */
public final class DeviceConfig {
    public final Policy policy;
    public final List<ScheduleEntry> schedules = new ArrayList<>();
    public final String timeZone;
    public final Instant serverTime;
    public final String unlockToken;
    public final String verifyKey;
    public final String key;
    public final String publicKey;
    public final Pairing pairing;

    public DeviceConfig(JSONObject json) {
        JSONObject p = json.optJSONObject("policy");
        policy = new Policy(p != null ? p : new JSONObject());
        // Elements that are not objects are skipped, and a missing array adds no schedules.
        for (JSONObject s : JsonUtils.objects(json.optJSONArray("schedules"))) {
            schedules.add(new ScheduleEntry(s));
        }
        timeZone = JsonUtils.optStringOrNull(json, "time_zone");
        String st = JsonUtils.optStringOrNull(json, "server_time");
        // Text with no UTC offset fails to parse, and the DateTimeParseException escapes the
        // constructor.
        serverTime = st != null ? OffsetDateTime.parse(st).toInstant() : null;
        unlockToken = JsonUtils.optStringOrNull(json, "unlock_token");
        verifyKey = JsonUtils.optStringOrNull(json, "verify_key");
        key = JsonUtils.optStringOrNull(json, "key");
        publicKey = JsonUtils.optStringOrNull(json, "public_key");
        JSONObject pa = json.optJSONObject("pairing");
        // Pairing is never null; without a pairing object, its token is null.
        pairing = new Pairing(pa != null ? JsonUtils.optStringOrNull(pa, "token") : null);
    }
}
