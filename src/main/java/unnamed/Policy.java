package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A config's "policy": whether locking is active, the schedule windows in which it locks (none =
 * always) and the parent PIN hash ("pin_hash").
 */
public final class Policy {
    public final boolean active;
    public final List<ScheduleWindow> windows = new ArrayList<>();
    public final String pinHash;

    public Policy(JSONObject json) {
        active = json.optBoolean("active", false);
        for (JSONObject w : JsonUtils.objects(json.optJSONArray("windows"))) {
            windows.add(new ScheduleWindow(w));
        }
        pinHash = JsonUtils.optStringOrNull(json, "pin_hash");
    }
}
