package unnamed;

import org.json.JSONObject;

/**
 * A config's schedule entry: its kind ("bedtime" locks every day from start to end, "HH:mm"), the
 * target it applies to, and its times.
 */
public final class ScheduleEntry {
    public final String kind;
    public final String target;
    public final String start;
    public final String end;
    /** A daily limit's minutes ("app_limit": target is a package; "category_limit": an app category); null when absent. */
    public final Integer minutes;

    public ScheduleEntry(JSONObject json) {
        String k = JsonUtils.optStringOrNull(json, "kind");
        kind = k != null ? k : "";
        target = JsonUtils.optStringOrNull(json, "target");
        start = JsonUtils.optStringOrNull(json, "start");
        end = JsonUtils.optStringOrNull(json, "end");
        minutes = json.has("minutes") ? Integer.valueOf(json.optInt("minutes")) : null;
    }
}
