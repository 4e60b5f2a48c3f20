/*
 * Runs one Robolectric test that feeds synthetic input to Flutter embedding classes and prints
 * what reached the engine object, the message handlers or the window. A five-event two-finger
 * touch sequence goes through PointerEventConverter twice, with tracking on and then off, and each
 * collected packet is decoded. Hover is tried with and without a bridge. A key event task and
 * three system UI updates then send through one BinaryMessenger, whose two handlers are registered
 * first so those messages have a receiver. Last, setLightStatusBar is toggled on the activity's
 * window.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Matrix;
import android.util.LongSparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives the Flutter embedding pieces and prints what reached the engine stand-in or the window. */
@RunWith(RobolectricTestRunner.class)
public class FlutterExample {
    /**
     * This counter is shared across calls: each touch adds 16 before use, so event times run 116,
     * 132, 148 and so on while the down time stays 100.
     */
    static long time = 100;

    static MotionEvent touch(int action, float... xy) {
        // There is one pointer per x,y pair, with ids following array position; an odd trailing
        // value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 0.5f;
        }
        // The arguments after the coords are meta state, button state, x and y precision, device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(100, time += 16, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void run() {
        System.out.println("== pointer packets (view shifted by 100,50 on screen)");
        Matrix toScreen = new Matrix();
        toScreen.setTranslate(100, 50);
        for (boolean tracking : new boolean[]{true, false}) {
            // A fresh FlutterJNI per pass keeps packet counts per pass, while EventStore.instance
            // is shared, so its tracked count is taken as a difference from trackedBefore.
            FlutterJNI engine = new FlutterJNI();
            PointerEventConverter converter = new PointerEventConverter(new FlutterRenderer(engine), tracking);
            int trackedBefore = ((LongSparseArray) EventStore.instance.events).size();
            converter.sendPointerEvent(touch(MotionEvent.ACTION_DOWN, 10, 20), toScreen);
            // 1 << 8 puts pointer index 1 in the action's index bits, so this event and the
            // POINTER_UP two lines down concern the second finger.
            converter.sendPointerEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 10, 20, 40, 60), toScreen);
            converter.sendPointerEvent(touch(MotionEvent.ACTION_MOVE, 12, 24, 44, 66), toScreen);
            converter.sendPointerEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 12, 24, 44, 66), toScreen);
            converter.sendPointerEvent(touch(MotionEvent.ACTION_UP, 12, 24), toScreen);
            System.out.println("tracking " + tracking + ": " + engine.packets.size() + " packets, "
                    + (((LongSparseArray) EventStore.instance.events).size() - trackedBefore) + " events tracked");
            for (ByteBuffer packet : engine.packets) {
                // Each pointer takes 288 bytes in a packet, so a 576-byte packet holds two
                // pointers and the loop steps by 288.
                StringBuilder line = new StringBuilder("  " + packet.limit() / 288 + " pointer(s):");
                for (int at = 0; at < packet.limit(); at += 288) {
                    line.append(String.format(" [id %d t %dus change %d kind %d device %d at %.0f,%.0f data %d]",
                            packet.getLong(at), packet.getLong(at + 8), packet.getLong(at + 16), packet.getLong(at + 24),
                            packet.getLong(at + 40), packet.getDouble(at + 56), packet.getDouble(at + 64), packet.getLong(at + 208)));
                }
                System.out.println(line);
            }
        }

        System.out.println("== hover");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MotionEvent enter = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, 5, 5, 0);
        HoverAwareView view = new HoverAwareView(activity, 100, 100, 1);
        view.setClickable(true);
        view.hoverDelegate = new HoverDelegate();
        // The hover enter at 5,5 lies inside the 100 by 100 view.
        System.out.println("no bridge: handled " + view.onHoverEvent(enter) + ", view hovered " + view.isHovered());
        // A new view for the second try keeps hover state from the first try from carrying over.
        view = new HoverAwareView(activity, 100, 100, 1);
        view.setClickable(true);
        view.hoverDelegate = new HoverDelegate();
        view.hoverDelegate.bridge = (event, ignorePlatformViews) -> {
            System.out.println("bridge took hover at " + event.getX() + "," + event.getY());
            return true;
        };
        System.out.println("bridge: handled " + view.onHoverEvent(enter) + ", view hovered " + view.isHovered());

        BinaryMessenger messenger = new BinaryMessenger();
        messenger.setMessageHandler(KeyEventDispatcher.CHANNEL, (message, reply) -> {
            System.out.println("flutter/keydata <- " + message);
            reply.accept(true);
        });
        messenger.setMessageHandler("flutter/platform", (message, reply) -> {
            System.out.println("flutter/platform <- " + ((MethodCall) message).method + " " + ((MethodCall) message).arguments);
            // The (Object) cast makes a one-element list holding null; a bare null would be taken
            // as the varargs array itself and throw.
            reply.accept(java.util.Arrays.asList((Object) null));
        });

        System.out.println("== key event task");
        KeyEvent key = new KeyEvent(1000, 1250, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0);
        // run is called directly, so the task completes on this thread before the next step.
        new KeyEventTask(new KeyEventDispatcher(messenger), new KeyState(0x61L), 0x70004L, key, 0).run();

        System.out.println("== system UI changes");
        ChromeHost host = new ChromeHost(new UiChannel(messenger, "flutter/platform", 1));
        for (int flags : new int[]{0, 4, 6}) {
            // print leaves the line open, so whatever the platform handler prints for this update
            // finishes it.
            System.out.print("flags " + flags + ": ");
            new SystemUiUpdater(host, flags).run();
        }

        System.out.println("== setLightStatusBar");
        Window window = activity.getWindow();
        // The flag is read before and after each call, so the output shows whether
        // setLightStatusBar changes decorFitsSystemWindows.
        System.out.println("decor fits system windows: " + window.decorFitsSystemWindows());
        CryptoHelpers.setLightStatusBar(window, false);
        System.out.println("after setLightStatusBar(false): " + window.decorFitsSystemWindows());
        CryptoHelpers.setLightStatusBar(window, true);
        System.out.println("after setLightStatusBar(true): " + window.decorFitsSystemWindows());
    }
}
