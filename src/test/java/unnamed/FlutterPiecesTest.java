/*
 * Robolectric tests of how PointerEventConverter packs MotionEvents into the byte packets
 * FlutterJNI records, and of the message SystemUiUpdater sends. Every test event goes through a
 * matrix that shifts x by 100, so packet x values are event x plus 100 while y is unchanged. A
 * packet holds 288 bytes per pointer. The tests read change, kind, device, position, platform
 * data, buttons, pan offsets and timestamp at fixed offsets within each block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.util.LongSparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterPiecesTest {
    final FlutterJNI engine = new FlutterJNI();
    /**
     * One converter serves the whole test, so state carried between events, such as an open mouse
     * pan, persists across sends.
     */
    final PointerEventConverter converter = new PointerEventConverter(new FlutterRenderer(engine), true);

    static MotionEvent ev(int action, int tool, int source, int buttons, float... xy) {
        // Pairs of floats give n pointers with ids 0..n-1 and one tool type; event time is 7 ms
        // and down time 0.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = tool;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // buttons goes in as the button state, and source sets the input device class.
        return MotionEvent.obtain(0, 7, action, n, props, coords, 0, buttons, 1, 1, 0, 0, source, 0);
    }

    ByteBuffer send(MotionEvent event) {
        Matrix toScreen = new Matrix();
        toScreen.setTranslate(100, 0);
        converter.sendPointerEvent(event, toScreen);
        // The packet for this event is the last one FlutterJNI recorded.
        return engine.packets.get(engine.packets.size() - 1);
    }

    static MotionEvent touch(int action, float... xy) {
        return ev(action, MotionEvent.TOOL_TYPE_FINGER, InputDevice.SOURCE_TOUCHSCREEN, 0, xy);
    }

    // Each pointer: {change, kind, device, x, y, platform data}.
    static void assertPointers(ByteBuffer packet, long[]... pointers) {
        // The exact length check shows that no extra pointer was sent.
        assertEquals(pointers.length * 288, packet.limit());
        for (int i = 0; i < pointers.length; i++) {
            int at = i * 288;
            long[] got = {packet.getLong(at + 16), packet.getLong(at + 24), packet.getLong(at + 40),
                    (long) packet.getDouble(at + 56), (long) packet.getDouble(at + 64), packet.getLong(at + 208)};
            assertEquals(Arrays.toString(pointers[i]), Arrays.toString(got));
        }
    }

    @Test
    public void touchPacketsCarryChangesAndSynthesizedLift() {
        ByteBuffer down = send(touch(MotionEvent.ACTION_DOWN, 10, 20));
        assertPointers(down, new long[]{4, 0, 1, 110, 20, 0});
        // Offset 8 holds the timestamp in microseconds, so 7 ms gives 7000.
        assertEquals(7000, down.getLong(8));
        // Offset 0 holds the key under which EventStore keeps the original event, whose x is still
        // the untransformed 10.
        MotionEvent tracked = (MotionEvent) ((LongSparseArray) EventStore.instance.events).get(down.getLong(0));
        assertEquals(10, tracked.getX(), 0);

        // For a second finger, only the new pointer is reported, as a down with device 9 at 40 +
        // 100.
        assertPointers(send(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 10, 20, 40, 60)),
                new long[]{4, 0, 9, 140, 60, 0});
        // A move reports every pointer.
        assertPointers(send(touch(MotionEvent.ACTION_MOVE, 11, 21, 41, 61)),
                new long[]{5, 0, 1, 111, 21, 514}, new long[]{5, 0, 9, 141, 61, 514});
        // Other fingers' positions go first as batched moves; the lifted finger's up is followed
        // by its removal.
        assertPointers(send(touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 12, 22, 42, 62)),
                new long[]{5, 0, 1, 112, 22, 1}, new long[]{6, 0, 9, 142, 62, 0}, new long[]{2, 0, 9, 142, 62, 0});
        // When the last finger lifts, its up is followed by its removal.
        assertPointers(send(touch(MotionEvent.ACTION_UP, 12, 22)),
                new long[]{6, 0, 1, 112, 22, 0}, new long[]{2, 0, 1, 112, 22, 0});
    }

    @Test
    public void buttonlessMousePressIsAPanFromItsDownPosition() {
        int mouse = MotionEvent.TOOL_TYPE_MOUSE;
        int src = InputDevice.SOURCE_MOUSE;
        // A mouse down with no button starts a pan (change 7, kind 4) at 110,10.
        assertPointers(send(ev(MotionEvent.ACTION_DOWN, mouse, src, 0, 10, 10)), new long[]{7, 4, 3, 110, 10, 0});
        ByteBuffer move = send(ev(MotionEvent.ACTION_MOVE, mouse, src, 0, 25, 40));
        // Moves keep the down position and report the pan offset at offsets 232 and 240: 25 - 10 =
        // 15 and 40 - 10 = 30.
        assertPointers(move, new long[]{8, 4, 3, 110, 10, 258});
        assertEquals(15, move.getDouble(232), 0);
        assertEquals(30, move.getDouble(240), 0);
        assertPointers(send(ev(MotionEvent.ACTION_UP, mouse, src, 0, 25, 40)), new long[]{9, 4, 3, 110, 10, 0});
        // The pan ended: the mouse is a mouse again.
        assertPointers(send(ev(MotionEvent.ACTION_HOVER_MOVE, mouse, src, 0, 30, 40)), new long[]{3, 1, 3, 130, 40, 258});

        // With a button pressed it is a mouse press, buttons as Android reports them.
        ByteBuffer press = send(ev(MotionEvent.ACTION_DOWN, mouse, src, MotionEvent.BUTTON_SECONDARY, 5, 5));
        // Buttons are at offset 88, and the secondary button reports 2.
        assertPointers(press, new long[]{4, 1, 3, 105, 5, 0});
        assertEquals(2, press.getLong(88));
        // A stylus's own buttons sit from bit 4 up.
        ByteBuffer stylus = send(ev(MotionEvent.ACTION_DOWN, MotionEvent.TOOL_TYPE_STYLUS,
                InputDevice.SOURCE_STYLUS, MotionEvent.BUTTON_STYLUS_PRIMARY, 5, 5));
        // The stylus gets kind 2 and device 2, and its primary button also reads 2.
        assertPointers(stylus, new long[]{4, 2, 2, 105, 5, 0});
        assertEquals(2, stylus.getLong(88));
    }

    @Test
    public void systemUiChangeTellsWhetherBit4IsClear() {
        BinaryMessenger messenger = new BinaryMessenger();
        List<Object> sent = new ArrayList<>();
        // Replying null completes each platform call; each message is recorded as its method and
        // arguments.
        messenger.setMessageHandler("flutter/platform", (message, reply) -> {
            sent.add(((MethodCall) message).method + " " + ((MethodCall) message).arguments);
            reply.accept(null);
        });
        ChromeHost host = new ChromeHost(new UiChannel(messenger, "flutter/platform", 1));
        // A clear bit of value 4 gives true: 0 and ~4 give true, while 4 and 6 give false.
        for (int flags : new int[]{0, 4, ~4, 6}) {
            new SystemUiUpdater(host, flags).run();
        }
        assertEquals(Arrays.asList("SystemChrome.systemUIChange [true]", "SystemChrome.systemUIChange [false]",
                "SystemChrome.systemUIChange [true]", "SystemChrome.systemUIChange [false]"), sent);
    }
}
