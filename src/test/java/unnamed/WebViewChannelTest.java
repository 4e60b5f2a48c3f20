/*
 * Tests that WebViewChannelHandler answers in the reply envelope: a one-element list on success
 * and a three-element list of code, message and details on failure. Each test goes through call,
 * which runs one handler of a given kind and captures the reply its EventStore hands back. The
 * tests cover a permission grant, a thrown PlatformException, an unexpected NullPointerException,
 * SSL error codes, an SDK-dependent setting, and the SSL certificate channels on a
 * BinaryMessenger.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewChannelTest {
    /**
     * Each method name is appended to this prefix to form the channel name a certificate query is
     * sent to.
     */
    static final String CHANNEL = "dev.flutter.pigeon.webview_flutter_android.SslCertificate.";

    /**
     * The one-slot array lets the lambda store the reply; if the handler never replies, call
     * returns null.
     */
    static List<?> call(int kind, Object... args) {
        List<?>[] reply = new List<?>[1];
        new WebViewChannelHandler(kind).handleCall(Arrays.asList(args), new EventStore(r -> reply[0] = (List<?>) r));
        return reply[0];
    }

    /**
     * grant either throws the given failure before recording anything, or appends the granted
     * resources to the caller's list.
     */
    static PermissionRequest request(RuntimeException failure, List<String> granted) {
        return new PermissionRequest() {
            public android.net.Uri getOrigin() { return null; }
            public String[] getResources() { return new String[0]; }
            public void deny() { }
            public void grant(String[] resources) {
                if (failure != null) throw failure;
                granted.addAll(Arrays.asList(resources));
            }
        };
    }

    @Test
    public void repliesWrapSuccessAndErrors() {
        List<String> granted = new ArrayList<>();
        // A successful call with no return value still answers a list, holding a single null.
        assertEquals(Collections.singletonList(null), call(17, request(null, granted), Arrays.asList(PermissionRequest.RESOURCE_AUDIO_CAPTURE)));
        assertEquals(Arrays.asList(PermissionRequest.RESOURCE_AUDIO_CAPTURE), granted);

        PlatformException denied = new PlatformException("denied", "not now", "details");
        // The thrown exception's code, message and details become the reply, and granted keeps
        // only the earlier audio resource because grant throws first.
        assertEquals(Arrays.asList("denied", "not now", "details"), call(17, request(denied, granted), Collections.emptyList()));

        // A Message without a target cannot be sent: reported by class name, cause and stack trace.
        List<?> error = call(11, Message.obtain());
        assertEquals("NullPointerException", error.get(0));
        assertTrue(((String) error.get(1)).startsWith("java.lang.NullPointerException"));
        assertTrue(((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.NullPointerException"));
    }

    @Test
    public void sslErrorsMapToReasons() {
        SslCertificate certificate = new SslCertificate("CN=a", "CN=b", "", "");
        List<Object> reasons = new ArrayList<>();
        // Codes 0 to 5 map to reasons in order; 9 is outside that range and is expected to map to
        // UNKNOWN.
        for (int code : new int[]{0, 1, 2, 3, 4, 5, 9}) {
            reasons.add(call(19, new SslError(code, certificate, "https://a/")).get(0));
        }
        assertEquals(Arrays.asList(SslErrorReason.NOT_YET_VALID, SslErrorReason.EXPIRED, SslErrorReason.ID_MISMATCH,
                SslErrorReason.UNTRUSTED, SslErrorReason.DATE_INVALID, SslErrorReason.INVALID, SslErrorReason.UNKNOWN), reasons);
    }

    /**
     * darkening stays null until the setter runs, so the test can tell whether the handler called
     * it at all.
     */
    static class Settings extends RoboWebSettings {
        Boolean darkening;

        @Override
        public void setAlgorithmicDarkeningAllowed(boolean allow) {
            darkening = allow;
        }
    }

    @Test
    public void darkeningIsSetWhereTheFrameworkHasIt() {
        Settings settings = new Settings();
        assertEquals(Collections.singletonList(null), call(10, settings, true));
        assertEquals(Boolean.TRUE, settings.darkening);

        // Lowering SDK_INT to S_V2 makes the handler reply with an UnsupportedOperationException
        // instead of calling the setter.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        Settings old = new Settings();
        assertEquals("UnsupportedOperationException", call(10, old, true).get(0));
        assertNull(old.darkening);
    }

    @Test
    public void sslCertificateChannelsAnswerForTheCertificateSent() {
        BinaryMessenger messenger = new BinaryMessenger();
        CryptoHelpers.registerSslCertificateChannels(messenger, new SslCertificateData(null));
        SslCertificate leaf = new SslCertificate("CN=study.example", "CN=Root", "2026-01-01 00:00:00+0000", "2029-03-20 21:42:14+0000");
        SslCertificate ca = new SslCertificate("CN=Root", "CN=Root", "2025-01-01 00:00:00+0000", "2035-01-01 00:00:00+0000");
        List<Object> answers = new ArrayList<>();
        for (SslCertificate sent : new SslCertificate[]{leaf, ca}) {
            for (String method : new String[]{"getIssuedTo", "getIssuedBy", "getValidNotBeforeMsSinceEpoch", "getValidNotAfterMsSinceEpoch"}) {
                messenger.send(CHANNEL + method, Collections.singletonList(sent), reply -> {
                    Object answer = ((List<?>) reply).get(0);
                    // DName answers are reduced to their common name so that the list compares as
                    // plain strings.
                    answers.add(answer instanceof SslCertificate.DName ? ((SslCertificate.DName) answer).getCName() : answer);
                });
            }
        }
        // Dates become milliseconds since the epoch in UTC; for example, 2026-01-01 00:00:00+0000
        // is 1767225600 seconds, or 1767225600000.
        assertEquals(Arrays.asList("study.example", "Root", 1767225600000L, 1868737334000L,
                "Root", "Root", 1735689600000L, 2051222400000L), answers);
    }
}
