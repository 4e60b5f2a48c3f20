/*
 * Runs one Robolectric test that drives several unrelated helpers in turn and prints what each
 * produced, with no assertions. Two layout listeners are registered through a WindowLayoutBridge
 * onto one WindowLayoutComponent, fed a layout and removed. A sidecar state takes two postures,
 * and little-endian numbers are deflated into a temp file and inflated back. A two-pixel bitmap is
 * mirrored by EXIF orientation, a key-gen spec is built, and a message builder is cloned.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;
import androidx.window.sidecar.SidecarDeviceState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Library pieces at work under Robolectric (no caller in the project): window-layout
 * listeners through the extension stand-in, sidecar posture, profile-file bytes, EXIF mirroring,
 * a key-gen spec flag and a cloned protobuf builder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidPiecesExample {
    /** A one-field message for the builder below. */
    static final class Note extends GeneratedMessageLite {
        String text = "";
    }

    @Test
    public void run() throws Exception {
        WindowLayoutComponent device = new WindowLayoutComponent();
        WindowLayoutBridge bridge = new WindowLayoutBridge(device, new ExtensionBridge(getClass().getClassLoader()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        // Runnable::run as the executor calls each listener on the delivering thread, so its line
        // prints before the next statement runs.
        LayoutListener onActivity = layout -> System.out.println("activity listener got " + layout);
        LayoutListener onApp = layout -> System.out.println("application listener got " + layout);
        bridge.addListener(activity, Runnable::run, onActivity);
        bridge.addListener(app, Runnable::run, onApp);
        // The count is printed before and after the removals, showing how many registrations two
        // listeners on two different contexts produced and whether any remain once both are gone.
        System.out.println("registrations with the extension: " + device.listeners.size());
        // The push names only the activity, so the output shows whether the application-context
        // listener also hears it.
        device.push(activity, new WindowLayoutInfo(List.of("fold at x=540")));
        bridge.removeListener(onActivity);
        bridge.removeListener(onApp);
        System.out.println("registrations after the last listener left: " + device.listeners.size());
        // getMethod throws NoSuchMethodException if no public method of this name takes a
        // Consumer, which ends the test before the return-type check.
        java.lang.reflect.Method remove = WindowLayoutComponent.class.getMethod("removeWindowLayoutInfoListener", java.util.function.Consumer.class);
        System.out.println("extension's remove method returns void: " + CryptoHelpers.checkReflectionSupport(
                "WindowLayoutComponent#removeWindowLayoutInfoListener", () -> CryptoHelpers.returnTypeMatches(remove, new ClassHolder(void.class))));

        SidecarDeviceState state = new SidecarDeviceState();
        SidecarCompat.setPosture(state, 3);
        System.out.println("sidecar posture " + SidecarCompat.getPosture(state) + ", normalized " + SidecarCompat.getNormalizedPosture(state));
        SidecarCompat.setPosture(state, 9);
        System.out.println("sidecar posture " + SidecarCompat.getPosture(state) + ", normalized " + SidecarCompat.getNormalizedPosture(state));

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // 0x0102030405 needs exactly five bytes and 0x1234 needs two; the final reads use widths 5
        // then 2 in the same order, so each read takes what its write produced.
        CryptoHelpers.writeLongLittleEndian(plain, 0x0102030405L, 5);
        CryptoHelpers.writeShortLittleEndian(plain, 0x1234);
        byte[] compressed = CryptoHelpers.deflateBytes(plain.toByteArray());
        File file = File.createTempFile("profile", ".bin");
        Files.write(file.toPath(), compressed);
        byte[] back;
        try (FileInputStream in = new FileInputStream(file)) {
            // compressed.length is the byte count written to the file, and plain.size() is the
            // count before deflating.
            back = CryptoHelpers.inflateStream(in, compressed.length, plain.size());
        }
        file.delete();
        ByteArrayInputStream reader = new ByteArrayInputStream(back);
        System.out.println(plain.size() + " bytes deflated to " + compressed.length + ", inflated back: long 0x"
                + Long.toHexString(CryptoHelpers.readLittleEndianLong(reader, 5)) + ", short 0x"
                + Long.toHexString(CryptoHelpers.readLittleEndianLong(reader, 2)));

        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        // In the EXIF standard, orientation 2 is a horizontal flip, so a mirror of [red, blue]
        // reads back as [blue, red].
        Bitmap mirrored = CryptoHelpers.rotateBitmapByExif(bitmap, 2);
        System.out.println("EXIF 2 mirrored [red, blue] to [" + name(mirrored.getPixel(0, 0)) + ", " + name(mirrored.getPixel(1, 0)) + "]");

        KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder("example", KeyProperties.PURPOSE_ENCRYPT);
        System.out.println("key spec requires an unlocked device: " + KeySpecUtils.requireUnlockedDevice(spec).build().isUnlockedDeviceRequired());

        NodeHolder builder = new NodeHolder(new Note());
        // Each write to instance follows a copyOnWrite on the same builder, the clone included;
        // the two texts on the last line show whether the clone's write reached the original.
        builder.copyOnWrite();
        ((Note) builder.instance).text = "first";
        ProtoBuilder clone = (ProtoBuilder) builder.clone();
        clone.copyOnWrite();
        ((Note) clone.instance).text = "changed in the clone";
        System.out.println("builder holds \"" + ((Note) builder.build()).text + "\", its clone \"" + ((Note) clone.build()).text + "\"");
    }

    /**
     * Any other color, such as a transparent 0, prints as hex so that an unexpected pixel stays
     * visible.
     */
    static String name(int color) {
        return color == Color.RED ? "red" : color == Color.BLUE ? "blue" : Integer.toHexString(color);
    }
}
