package unnamed;

public final class EventQueue {

    // Claims role: the claims of a verified token (EventStore.verify). Null in the other roles.
    public org.json.JSONObject claims;

    /** Claims role. */
    public EventQueue(org.json.JSONObject claims) {
        this.claims = claims;
    }

    /** Claims role: the claim under name as text, or null when absent. */
    public String field(String name) {
        return JsonUtils.optStringOrNull(claims, name);
    }

    // Event role: the app's event log, a JSON array under "events" in its own store, each event
    // {"type", "payload", "at" (epoch ms by the engine's clock)}. Null in the other roles.
    public PrefStore store;
    public Clock clock;

    /** Event role. */
    public EventQueue(PrefStore store, Clock clock) {
        this.store = store;
        this.clock = clock;
    }

    /** Event role: the recorded events not yet taken by the server, oldest first. */
    public synchronized org.json.JSONArray readQueue() {
        String raw = ((android.content.SharedPreferences) store.prefs).getString("events", null);
        if (raw != null) {
            try {
                return new org.json.JSONArray(raw);
            } catch (org.json.JSONException e) {
            }
        }
        return new org.json.JSONArray();
    }

    /** Event role: appends an event of this type and payload, timed now. */
    public synchronized void record(String type, java.util.Map payload) {
        org.json.JSONArray queue = readQueue();
        try {
            queue.put(new org.json.JSONObject()
                    .put("type", type)
                    .put("payload", new org.json.JSONObject(payload))
                    .put("at", clock.now().toEpochMilli()));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        store.put("events", queue.toString());
    }

    /**
     * Event role: records the event unless one was recorded under the same key less than seconds
     * ago (the time of the last one is kept under "throttle:" + key).
     */
    public synchronized void recordThrottled(String key, long seconds, String type, java.util.Map payload) {
        long now = clock.now().getEpochSecond();
        String last = ((android.content.SharedPreferences) store.prefs).getString("throttle:" + key, null);
        Long lastAt = last != null ? IntParser.parseLongOrNull(last) : null;
        if (lastAt != null && now - lastAt < seconds) {
            return;
        }
        store.put("throttle:" + key, String.valueOf(now));
        record(type, payload);
    }

    /** Event role: drops the first count events, the ones the server took. */
    public synchronized void drop(int count) {
        org.json.JSONArray queue = readQueue();
        org.json.JSONArray rest = new org.json.JSONArray();
        for (int i = count; i < queue.length(); i++) {
            rest.put(queue.opt(i));
        }
        store.put("events", rest.length() == 0 ? null : rest.toString());
    }

    // Key-template role (Tink's ProtoParametersSerialization): a KeyTemplate's type URL
    // (String), output prefix type (OutputPrefixType) and key format bytes (ByteString).
    // Null in the other roles.
    public Object typeUrl;
    public Object outputPrefixType;
    public Object value;

    /** Key-template role. */
    private EventQueue(String typeUrl, OutputPrefixType outputPrefixType, ByteString value) {
        this.typeUrl = typeUrl;
        this.outputPrefixType = outputPrefixType;
        this.value = value;
    }

    /** Key-template role. */
    public static EventQueue create(String typeUrl, OutputPrefixType outputPrefixType, ByteString value) {
        return new EventQueue(typeUrl, outputPrefixType, value);
    }
}
