package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatra.zaltatra.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

/**
 * Sends calls to the app_lock_android channel as the Dart side does, through the engine stand-in's
 * messenger of a started MainActivity, and waits for the reply envelope.
 */
public final class ChannelCalls {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** The reply: [value], [code, message, details], or null for not-implemented. */
    public Object send(String method, Object arguments) {
        AtomicReference<Object> reply = new AtomicReference<>();
        boolean[] done = {false};
        activity.engine.binaryMessenger.send("app_lock_android", new MethodCall(method, arguments), r -> {
            reply.set(r);
            done[0] = true;
        });
        long end = System.currentTimeMillis() + 60_000;
        while (!done[0]) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply to " + method);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return reply.get();
    }
}
