package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A policy window: ISO days of week (1 Monday .. 7 Sunday) and "HH:mm" start and end; an end
 * before the start runs past midnight.
 */
public final class ScheduleWindow {
    public final List<Integer> days = new ArrayList<>();
    public final String start;
    public final String end;

    public ScheduleWindow(JSONObject json) {
        JSONArray d = json.optJSONArray("days");
        for (int i = 0; d != null && i < d.length(); i++) {
            days.add(d.optInt(i));
        }
        start = JsonUtils.optStringOrNull(json, "start");
        end = JsonUtils.optStringOrNull(json, "end");
    }
}
