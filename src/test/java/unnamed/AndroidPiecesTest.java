/*
 * Robolectric tests, run with native graphics so Bitmap pixels are real, of small helpers. They
 * cover WindowLayoutBridge sharing one device registration per activity, SidecarCompat posture
 * normalizing, and CryptoHelpers' inflating, stream reading and EXIF mirroring.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;
import androidx.window.sidecar.SidecarDeviceState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidPiecesTest {
    @Test
    public void oneRegistrationPerActivityRemovedWithItsLastListener() {
        WindowLayoutComponent device = new WindowLayoutComponent();
        // Runnable::run delivers on the calling thread, so the lists fill before each assertion.
        WindowLayoutBridge bridge = new WindowLayoutBridge(device, new ExtensionBridge(getClass().getClassLoader()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> first = new ArrayList<>(), second = new ArrayList<>(), app = new ArrayList<>();
        LayoutListener l1 = first::add, l2 = second::add, l3 = app::add;
        bridge.addListener(activity, Runnable::run, l1);
        bridge.addListener(activity, Runnable::run, l2);
        bridge.addListener(RuntimeEnvironment.getApplication(), Runnable::run, l3);
        // Two activity listeners share one device registration, and the application context is not
        // registered with the device at all.
        assertEquals(1, device.listeners.size());
        // A non-activity context instead gets one empty layout at once.
        assertEquals(1, app.size());
        assertTrue(((WindowLayoutInfo) app.get(0)).getDisplayFeatures().isEmpty());
        WindowLayoutInfo layout = new WindowLayoutInfo(List.of("fold"));
        device.push(activity, layout);
        assertEquals(List.of(layout), first);
        assertEquals(List.of(layout), second);
        // Removing the first listener keeps the registration; removing the last one drops it.
        bridge.removeListener(l1);
        assertEquals(1, device.listeners.size());
        bridge.removeListener(l2);
        assertEquals(0, device.listeners.size());
    }

    @Test
    public void sidecarPostureOutOfRangeNormalizesToZero() {
        SidecarDeviceState state = new SidecarDeviceState();
        // Posture 4 is kept; 7 is stored as given but normalizes to 0.
        SidecarCompat.setPosture(state, 4);
        assertEquals(4, SidecarCompat.getNormalizedPosture(state));
        SidecarCompat.setPosture(state, 7);
        assertEquals(7, SidecarCompat.getPosture(state));
        assertEquals(0, SidecarCompat.getNormalizedPosture(state));
    }

    /**
     * Returns the text, or the IllegalStateException message so tests can compare error texts; the
     * temp file is deleted either way.
     */
    static String inflate(byte[] compressed, int compressedSize, int size) throws Exception {
        File file = File.createTempFile("prof", ".bin");
        Files.write(file.toPath(), compressed);
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(CryptoHelpers.inflateStream(in, compressedSize, size));
        } catch (IllegalStateException e) {
            return e.getMessage();
        } finally {
            file.delete();
        }
    }

    @Test
    public void inflateChecksBothSizes() throws Exception {
        byte[] z = CryptoHelpers.deflateBytes("profile".getBytes());
        assertEquals("profile", inflate(z, z.length, 7));
        int n = z.length;
        // Bytes past compressedSize are not read, so 3000 trailing bytes change nothing.
        byte[] followed = java.util.Arrays.copyOf(z, n + 3000);
        assertEquals("profile", inflate(followed, n, 7));
        // Cutting 4 bytes gives a stream that ends at n - 4 of the n expected.
        assertEquals("Invalid zip data. Stream ended after " + (n - 4) + " bytes. Expected " + n + " bytes",
                inflate(java.util.Arrays.copyOf(z, n - 4), n, 7));
        // Claiming n + 5 compressed bytes fails once the real stream ends short of that count.
        assertTrue(inflate(z, n + 5, 7).startsWith("Didn't read enough bytes during decompression. expected=" + (n + 5)));
        // An expected size of 6 for 7 bytes of output leaves the inflater unfinished.
        assertEquals("Inflater did not finish", inflate(z, n, 6));
    }

    @Test
    public void readFullyGivesNullAtAnEarlyEnd() throws Exception {
        assertNull(CryptoHelpers.readFully(new ByteArrayInputStream(new byte[3]), 4));
        // Reading is little-endian, so bytes 1, 2, 3 give 0x030201; an early end gives null from
        // readFully but EOFException here.
        assertEquals(0x030201L, CryptoHelpers.readLittleEndianLong(new ByteArrayInputStream(new byte[]{1, 2, 3}), 3));
        assertThrows(java.io.EOFException.class, () -> CryptoHelpers.readLittleEndianLong(new ByteArrayInputStream(new byte[3]), 4));
    }

    @Test
    public void exifMirrorsOnlyTheMirroredOrientations() {
        for (int orientation = 1; orientation <= 8; orientation++) {
            Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            src.setPixel(0, 0, Color.RED);
            Bitmap out = CryptoHelpers.rotateBitmapByExif(src, orientation);
            boolean mirrors = orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7;
            assertEquals(mirrors, out != src);
            // The red pixel starts at (0,0) of a 2×2 bitmap. Orientations 2 and 7 move it to (1,0)
            // and 4 and 5 to (0,1), while the rest return the source unchanged.
            int x = orientation == 2 || orientation == 7 ? 1 : 0, y = orientation == 4 || orientation == 5 ? 1 : 0;
            assertEquals(Color.RED, out.getPixel(x, y));
        }
    }
}
