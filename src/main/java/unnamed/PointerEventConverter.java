/*
 * Turns an Android MotionEvent into fixed-size little-endian records in a direct buffer and passes
 * the filled part to the renderer's JNI dispatch. Each record has 36 eight-byte fields, 288 bytes
 * in all. sendPointerEvent decides which pointers get a record and with which change code, and
 * writePacket encodes one record per call. Mouse down positions persist in pointerDownPositions
 * across events. When tracking is on, each record's event is copied into the shared EventStore
 * under the id written at the record's start.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.util.LongSparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.PriorityQueue;

public final class PointerEventConverter {
    public final FlutterRenderer renderer;
    /**
     * A shared instance: the first converter constructed creates it and later ones reuse it.
     */
    public final EventStore eventStore;
    /**
     * When false, no MotionEvent copies are kept and every record's id field is 0.
     */
    public final boolean trackEvents;
    /**
     * Keyed by the boxed device value from writePacket. Holds the mapped position where a mouse
     * pointer went down with no button pressed, until its up or cancel record.
     */
    public final HashMap pointerDownPositions = new HashMap();

    public PointerEventConverter(FlutterRenderer renderer, boolean trackEvents) {
        this.renderer = renderer;
        if (EventStore.instance == null) {
            EventStore.instance = new EventStore(19);
        }
        this.eventStore = EventStore.instance;
        this.trackEvents = trackEvents;
    }

    public static final Matrix identityMatrix = new Matrix();

    /**
     * Down and pointer-down give 4, up and pointer-up give 6, move gives 5, hover-move and scroll
     * give 3, and cancel gives 0. Any other action gives -1, which writePacket skips.
     */
    public static int toPointerChange(int actionMasked) {
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    return 4;
                }
                if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                    if (actionMasked == MotionEvent.ACTION_MOVE) {
                        return 5;
                    }
                    if (actionMasked != MotionEvent.ACTION_HOVER_MOVE) {
                        if (actionMasked == MotionEvent.ACTION_CANCEL) {
                            return 0;
                        }
                        if (actionMasked != MotionEvent.ACTION_SCROLL) {
                            return -1;
                        }
                    }
                    return 3;
                }
            }
            return 6;
        }
        return 4;
    }

    public final void writePacket(MotionEvent event, int idx, int change, int pointerKind, Matrix toLocal, ByteBuffer b, Context context) {
        // A -1 change writes nothing, so the buffer position stays on a record boundary.
        if (change == -1) {
            return;
        }
        int id = event.getPointerId(idx);
        // Pointer id in the upper bits, tool type in the lowest three.
        int device = id << 3 | event.getToolType(idx) & 7;
        int kind;
        // The same tool-to-kind mapping appears in sendPointerEvent; changing one without the
        // other makes its lift decision disagree with the records.
        switch (event.getToolType(idx)) {
            case MotionEvent.TOOL_TYPE_FINGER:
                kind = 0;
                break;
            case MotionEvent.TOOL_TYPE_STYLUS:
                kind = 2;
                break;
            case MotionEvent.TOOL_TYPE_MOUSE:
                kind = 1;
                break;
            case MotionEvent.TOOL_TYPE_ERASER:
                kind = 3;
                break;
            default:
                kind = 5;
                break;
        }
        float[] position = new float[]{event.getX(idx), event.getY(idx)};
        // The position is mapped into local coordinates with toLocal before anything is recorded.
        toLocal.mapPoints(position);
        long buttons;
        if (kind == 1) {
            // Keeps only the low five button bits. A down on a mouse source with no button pressed
            // starts a tracked down position for this device.
            buttons = event.getButtonState() & 31;
            if (buttons == 0 && event.getSource() == InputDevice.SOURCE_MOUSE && change == 4) {
                this.pointerDownPositions.put(device, position);
            }
        } else if (kind == 2) {
            // Stylus buttons come from bits 4 to 7, e.g. a state of 0x20 gives 2.
            buttons = event.getButtonState() >> 4 & 15;
        } else {
            buttons = 0;
        }
        // A tracked pointer is written with kind 4 and its down position, and its current offset
        // goes to the delta fields further on. Its changes are rewritten 4 to 7, 5 to 8, and 6 or
        // 0 to 9; any other change drops the record.
        boolean preserved = this.pointerDownPositions.containsKey(device);
        int preservedChange;
        if (preserved) {
            if (change == 4) {
                preservedChange = 7;
            } else if (change == 5) {
                preservedChange = 8;
            } else if (change == 6 || change == 0) {
                preservedChange = 9;
            } else {
                preservedChange = -1;
            }
            if (preservedChange == -1) {
                return;
            }
        } else {
            preservedChange = -1;
        }
        long eventId;
        if (this.trackEvents) {
            EventStore store = this.eventStore;
            // Ids come from a shared counter, so they stay unique across converters. The copy from
            // obtain is stored under that id and queued in pendingIds; this method never recycles
            // it.
            eventId = EventIdGenerator.counter.incrementAndGet();
            MotionEvent copy = MotionEvent.obtain(event);
            ((LongSparseArray) store.events).put(eventId, copy);
            ((PriorityQueue) store.pendingIds).add(eventId);
        } else {
            eventId = 0;
        }
        // Scroll actions get signal kind 1, which fills the scroll fields below.
        int signalKind = event.getActionMasked() == MotionEvent.ACTION_SCROLL ? 1 : 0;
        // Event time in milliseconds times 1000 gives microseconds, e.g. 1500 ms becomes
        // 1,500,000.
        long timeStamp = event.getEventTime() * 1000;
        b.putLong(eventId);
        b.putLong(timeStamp);
        if (preserved) {
            b.putLong(preservedChange);
            b.putLong(4);
        } else {
            b.putLong(change);
            b.putLong(kind);
        }
        b.putLong(signalKind);
        b.putLong(device);
        b.putLong(0);
        if (preserved) {
            float[] downPosition = (float[]) this.pointerDownPositions.get(device);
            b.putDouble(downPosition[0]);
            b.putDouble(downPosition[1]);
        } else {
            b.putDouble(position[0]);
            b.putDouble(position[1]);
        }
        b.putDouble(0.0d);
        b.putDouble(0.0d);
        b.putLong(buttons);
        b.putLong(0);
        b.putLong(0);
        b.putDouble((double) event.getPressure(idx));
        InputDevice.MotionRange motionRange;
        double pressureMin;
        double pressureMax;
        // Pressure range comes from the event's device when it reports one, else 0 to 1.
        if (event.getDevice() != null && (motionRange = event.getDevice().getMotionRange(2)) != null) {
            pressureMin = motionRange.getMin();
            pressureMax = motionRange.getMax();
        } else {
            pressureMax = 1.0d;
            pressureMin = 0.0d;
        }
        b.putDouble(pressureMin);
        b.putDouble(pressureMax);
        // Stylus-only values; other kinds write zeros so every record keeps the same field count.
        if (kind == 2) {
            b.putDouble((double) event.getAxisValue(24, idx));
            b.putDouble(0.0d);
        } else {
            b.putDouble(0.0d);
            b.putDouble(0.0d);
        }
        b.putDouble((double) event.getSize(idx));
        b.putDouble((double) event.getToolMajor(idx));
        b.putDouble((double) event.getToolMinor(idx));
        b.putDouble(0.0d);
        b.putDouble(0.0d);
        b.putDouble((double) event.getAxisValue(8, idx));
        if (kind == 2) {
            b.putDouble((double) event.getAxisValue(25, idx));
        } else {
            b.putDouble(0.0d);
        }
        // Set by the caller: 0 for the acting pointer, 1 for other fingers during a lift, and
        // pointerCount << 8 | 2 for moves, e.g. 770 for three pointers.
        b.putLong((long) pointerKind);
        if (signalKind == 1) {
            double horizontalScrollFactor;
            double verticalScrollFactor;
            // sendPointerEvent always passes a null context, so its scroll records use the 48
            // fallback. Axis values are negated before scaling, e.g. 1 with factor 48 gives -48.
            if (context != null) {
                horizontalScrollFactor = ViewConfiguration.get(context).getScaledHorizontalScrollFactor();
                verticalScrollFactor = ViewConfiguration.get(context).getScaledVerticalScrollFactor();
            } else {
                horizontalScrollFactor = 48.0d;
                verticalScrollFactor = 48.0d;
            }
            b.putDouble(horizontalScrollFactor * -event.getAxisValue(10, idx));
            b.putDouble(verticalScrollFactor * -event.getAxisValue(9, idx));
        } else {
            b.putDouble(0.0d);
            b.putDouble(0.0d);
        }
        // For a tracked pointer the offset from its down position goes here, e.g. down at (10, 20)
        // and now at (15, 26) gives (5, 6).
        if (preserved) {
            float[] downPosition = (float[]) this.pointerDownPositions.get(device);
            b.putDouble(position[0] - downPosition[0]);
            b.putDouble(position[1] - downPosition[1]);
        } else {
            b.putDouble(0.0d);
            b.putDouble(0.0d);
        }
        b.putDouble(0.0d);
        b.putDouble(0.0d);
        b.putDouble(1.0d);
        b.putDouble(0.0d);
        b.putLong(0);
        // The tracked position is removed only after its up or cancel record is written, so that
        // record still carries the down position and offset.
        if (preserved && preservedChange == 9) {
            this.pointerDownPositions.remove(Integer.valueOf(device));
        }
    }

    public final void sendPointerEvent(MotionEvent eventIn, Matrix toLocal) {
        int actionMasked = eventIn.getActionMasked();
        int change = toPointerChange(eventIn.getActionMasked());
        boolean isStart = actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN;
        boolean isEnd = !isStart && (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP);
        int deviceKind = 5;
        switch (eventIn.getToolType(eventIn.getActionIndex())) {
            case MotionEvent.TOOL_TYPE_FINGER:
                deviceKind = 0;
                break;
            case MotionEvent.TOOL_TYPE_STYLUS:
                deviceKind = 2;
                break;
            case MotionEvent.TOOL_TYPE_MOUSE:
                deviceKind = 1;
                break;
            case MotionEvent.TOOL_TYPE_ERASER:
                deviceKind = 3;
                break;
        }
        // A finger lift gets one extra record, so the buffer holds one more slot than the pointer
        // count.
        boolean isLift = isEnd && deviceKind == 0;
        int pointerCount = eventIn.getPointerCount();
        // 288 bytes per record matches the 36 eight-byte fields writePacket writes. Records that
        // writePacket skips leave unused space, and only the bytes up to the position are
        // dispatched.
        ByteBuffer buffer = ByteBuffer.allocateDirect((pointerCount + (isLift ? 1 : 0)) * 288);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // A start writes a record only for the pointer that went down.
        if (isStart) {
            writePacket(eventIn, eventIn.getActionIndex(), change, 0, toLocal, buffer, null);
        } else if (isEnd) {
            for (int i = 0; i < pointerCount; i++) {
                // On an up, other finger pointers are first sent as moves (change 5) with pointer
                // kind 1. Non-finger pointers get nothing, and then the lifting pointer gets its
                // up record.
                if (i != eventIn.getActionIndex() && eventIn.getToolType(i) == MotionEvent.TOOL_TYPE_FINGER) {
                    writePacket(eventIn, i, 5, 1, toLocal, buffer, null);
                }
            }
            writePacket(eventIn, eventIn.getActionIndex(), change, 0, toLocal, buffer, null);
            if (isLift) {
                // The extra finger-lift record uses change 2, which toPointerChange never returns.
                writePacket(eventIn, eventIn.getActionIndex(), 2, 0, toLocal, buffer, null);
            }
        } else {
            // Any other action writes one record per pointer with the same change code.
            for (int i = 0; i < pointerCount; i++) {
                writePacket(eventIn, i, change, (pointerCount << 8) | 2, toLocal, buffer, null);
            }
        }
        // A record writing other than 36 fields would move the position off a 288-byte boundary
        // and trip this check.
        if (buffer.position() % 288 != 0) {
            throw new AssertionError("Packet position is not on field boundary");
        }
        this.renderer.flutterJNI.dispatchPointerDataPacket(buffer, buffer.position());
    }
}
