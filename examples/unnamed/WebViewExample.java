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
 * in-process messenger and asked about a leaf certificate and about its CA.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    // A leaf certificate "CN=study.example" issued by "CN=Study Root CA" (DER, Base64).
    static final String CERT = "MIIBPTCB5AIBBzAKBggqhkjOPQQDAjArMRYwFAYDVQQDDA1TdHVkeSBSb290IENBMREwDwYDVQQKDAhaYWx0YXRyYTAeFw0yNjEyMTYyMzIzMjNaFw0yOTAzMTUyMzIzMjNaMCsxFjAUBgNVBAMMDXN0dWR5LmV4YW1wbGUxETAPBgNVBAoMCFphbHRhdHJhMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEs04qbrp4y/1XmbZjr6/V8CgFf3yCx3fq/Gswes0VIGN9HOiGsYpexfd7zRIPv7zrJoO3LxbT0BfyOXKu5icLyjAKBggqhkjOPQQDAgNIADBFAiEAuemQJq/Y1WwbJbXmaHMp29YYVzdMjpR2AEcLJbYaqccCIG4l8yV5z8zwIYais5HBj+2O7L6ybahLf2GLgZTG2X+W";
    // Its CA's certificate, "CN=Study Root CA" (self-signed, DER, Base64).
    static final String CA_CERT = "MIIBlzCCAT6gAwIBAgIBATAKBggqhkjOPQQDAjArMRYwFAYDVQQDDA1TdHVkeSBSb290IENBMREwDwYDVQQKDAhaYWx0YXRyYTAeFw0yNjEyMTYyMzIzMjNaFw0zNjEyMTMyMzIzMjNaMCsxFjAUBgNVBAMMDVN0dWR5IFJvb3QgQ0ExETAPBgNVBAoMCFphbHRhdHJhMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEoXnZGXaYviHHZ0z0Nk9SI/g3sBK9JZqqSlZXlhlm0FiOLN46zIr9Cj4McuLyFspTFZa9HEHH5dHst5NOns4C+KNTMFEwHQYDVR0OBBYEFLvbVeiXodvTWXocLQrNTCL7q78MMB8GA1UdIwQYMBaAFLvbVeiXodvTWXocLQrNTCL7q78MMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIgSC77cdsIQCa7GdSC3Hjc12wBkIQs4bWETpqJZnGWpTACIHniK4rf1Y3qZ8kXvjULyVKEAIteP7RfVPFexwmA8FHc";

    @Test
    public void run() throws Exception {
        X509Certificate x509 = x509(CERT);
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

        // The SSL-certificate channels on the in-process messenger: each answers for the
        // certificate that the message holds first, here the leaf and then its CA.
        BinaryMessenger messenger = new BinaryMessenger();
        CryptoHelpers.registerSslCertificateChannels(messenger, new SslCertificateData(null));
        for (SslCertificate sent : new SslCertificate[]{certificate, new SslCertificate(x509(CA_CERT))}) {
            System.out.println("sent " + sent.getIssuedTo().getDName() + ":");
            for (String method : new String[]{"getIssuedBy", "getIssuedTo", "getValidNotAfterMsSinceEpoch",
                    "getValidNotBeforeMsSinceEpoch", "getX509Certificate"}) {
                messenger.send("dev.flutter.pigeon.webview_flutter_android.SslCertificate." + method,
                        Collections.singletonList(sent), answer -> System.out.println("  " + method + " -> " + show((List<?>) answer)));
            }
        }
        // Null data takes the handlers off: the messenger answers null.
        CryptoHelpers.registerSslCertificateChannels(messenger, null);
        messenger.send("dev.flutter.pigeon.webview_flutter_android.SslCertificate.getIssuedBy",
                Collections.singletonList(certificate), answer -> System.out.println("after unregistering -> " + answer));
    }

    static X509Certificate x509(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(base64)));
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
