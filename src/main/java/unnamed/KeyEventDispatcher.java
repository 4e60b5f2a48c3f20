package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends key data to the framework on the engine's "flutter/keydata" channel: whether the key went
 * down or up, the key (null when there is none), the timestamp and the event time.
 */
public final class KeyEventDispatcher {
    public static final String CHANNEL = "flutter/keydata";

    public final BinaryMessenger messenger;

    public KeyEventDispatcher(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void dispatch(boolean down, Long key, Long timestamp, long eventTime) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", down ? "down" : "up");
        data.put("key", key);
        data.put("timestamp", timestamp);
        data.put("eventTime", eventTime);
        // Nothing waits on the framework's answer to these events.
        this.messenger.send(CHANNEL, data, reply -> {
        });
    }
}
