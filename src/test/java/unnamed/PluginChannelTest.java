/*
 * Checks that a freshly started app answers the method channel. deviceInfo and deviceUid reply
 * with one-element lists, an unknown method replies null rather than a list, and a call that
 * throws replies with a list whose first element is the exception's simple class name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginChannelTest {
    @Test
    public void startedAppAnswersTheChannel() {
        ChannelCalls app = new ChannelCalls();
        Map info = (Map) ((List) app.send("deviceInfo", null)).get(0);
        assertEquals("android", info.get("platform"));
        assertEquals("phone", info.get("formFactor"));
        assertEquals("1.0.0", info.get("appVersion"));
        assertTrue(((String) info.get("model")).trim().length() > 0);
        String uid = (String) ((List) app.send("deviceUid", null)).get(0);
        assertFalse(uid.isEmpty());
        // An unknown method gets null, not an error list.
        assertNull(app.send("noSuchMethod", null));
        // An empty argument map makes reportEvent throw, and the reply names the exception class.
        List error = (List) app.send("reportEvent", new java.util.HashMap<>());
        assertEquals("NullPointerException", error.get(0));
    }
}
