package unnamed;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The webview channel pieces with real framework objects: a few call handler kinds (one failing on
 * purpose) print the replies they send, then the SSL-certificate channels are registered on the
 * in-process messenger and one message is sent on each.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    // A leaf certificate "CN=study.example" issued by "CN=Study Root CA" (DER, Base64).
    static final String CERT = "MIIBPjCB5AIBBzAKBggqhkjOPQQDAjArMRYwFAYDVQQDDA1TdHVkeSBSb290IENBMREwDwYDVQQKDAhaYWx0YXRyYTAeFw0yNjEyMTYyMTQyMTRaFw0yOTAzMjAyMTQyMTRaMCsxFjAUBgNVBAMMDXN0dWR5LmV4YW1wbGUxETAPBgNVBAoMCFphbHRhdHJhMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEdv15EPNQzOl/PoT3cbtETh2kQBbjuMyBU33rJqnmJGGYSuFY+4EXeXszp7OMAPDcAoMQHw11FTmtmgPPp3ZkXDAKBggqhkjOPQQDAgNJADBGAiEAnrp7qM8TBkp23SgssXkGGnY4v4g6zNR8DwCtRFga7usCIQC3kjewgCvuKaupsU7nwj2/ARqCvlHzTvw9ge+zlT8CDA==";

    @Test
    public void run() throws Exception {
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(CERT)));
        SslCertificate certificate = new SslCertificate(x509);

        // Kind 11: a Message sent to its Handler's target.
        List<Integer> handled = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), m -> handled.add(m.what));
        call(11, Message.obtain(handler, 42));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  handler received what=" + handled);

        // Kind 11 failing on purpose: a Message with no target.
        call(11, Message.obtain());

        // Kind 12: the certificate's encoded bytes.
        call(12, x509);

        // Kind 17: grant a PermissionRequest the resources asked for.
        String[] granted = new String[1];
        PermissionRequest request = new PermissionRequest() {
            public android.net.Uri getOrigin() { return android.net.Uri.parse("https://study.example/"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = Arrays.toString(resources); }
            public void deny() { granted[0] = "denied"; }
        };
        call(17, request, Arrays.asList(PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        System.out.println("  request granted " + granted[0]);

        // Kind 19: SslError primary errors mapped to the Dart-side reason.
        call(19, new SslError(SslError.SSL_EXPIRED, certificate, "https://study.example/"));
        call(19, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://study.example/"));

        // Default kind: algorithmic darkening on a real WebView's settings (API 35 here).
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        call(10, webView.getSettings(), true);

        // The SSL-certificate channels on the in-process messenger, one message on each: they
        // answer from the data's certificate.
        u5 messenger = new u5();
        CryptoHelpers.registerSslCertificateChannels(messenger, new SslCertificateData(null, certificate));
        for (String method : new String[]{"getIssuedBy", "getIssuedTo", "getValidNotAfterMsSinceEpoch",
                "getValidNotBeforeMsSinceEpoch", "getX509Certificate"}) {
            messenger.send("dev.flutter.pigeon.webview_flutter_android.SslCertificate." + method,
                    Collections.emptyList(), answer -> System.out.println(method + " -> " + show((List<?>) answer)));
        }
        // Null data takes the handlers off: the messenger answers null.
        CryptoHelpers.registerSslCertificateChannels(messenger, null);
        messenger.send("dev.flutter.pigeon.webview_flutter_android.SslCertificate.getIssuedBy",
                Collections.emptyList(), answer -> System.out.println("after unregistering -> " + answer));
    }

    static List<?> call(int kind, Object... args) {
        List<?>[] reply = new List<?>[1];
        new WebViewChannelHandler(kind).handleCall(Arrays.asList(args), new EventStore(r -> reply[0] = (List<?>) r));
        System.out.println("kind " + kind + " -> " + show(reply[0]));
        return reply[0];
    }

    static String show(List<?> reply) {
        List<Object> shown = new ArrayList<>();
        for (Object value : reply) {
            if (value instanceof SslCertificate.DName) {
                value = ((SslCertificate.DName) value).getDName();
            } else if (value instanceof X509Certificate) {
                value = "X509 " + ((X509Certificate) value).getSubjectX500Principal();
            } else if (value instanceof byte[]) {
                value = "byte[" + ((byte[]) value).length + "]";
            } else if (value instanceof Long) {
                value = value + " (" + new Date((Long) value).toInstant() + ")";
            } else if (value instanceof String && ((String) value).length() > 90) {
                value = ((String) value).substring(0, 90) + "...";
            }
            shown.add(value);
        }
        return shown.toString();
    }
}
