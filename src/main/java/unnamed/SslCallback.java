package unnamed;

import android.net.http.SslCertificate;
import android.util.Log;

import java.util.Date;
import java.util.List;

/**
 * Answers one of the SSL-certificate channels for the certificate that the message (a list) holds
 * first, by index: 0 issued by (a DName), 1 issued to (a DName), 2 not-after and 3 not-before as
 * milliseconds since the epoch (null without a date), 4 the X509Certificate. The reply is [answer],
 * or [code, message, details] when the answer could not be read (a PlatformException keeps its
 * own; any other throwable is reported by class name).
 */
public final class SslCallback implements CallHandler {
    public final SslCertificateData data;
    public final int index;

    public SslCallback(SslCertificateData data, int index) {
        this.data = data;
        this.index = index;
    }

    @Override
    public void handleCall(Object message, EventStore reply) {
        List<?> answer;
        try {
            SslCertificate certificate = (SslCertificate) ((List<?>) message).get(0);
            Object value;
            switch (index) {
                case 0:
                    value = certificate.getIssuedBy();
                    break;
                case 1:
                    value = certificate.getIssuedTo();
                    break;
                case 2:
                    value = millis(certificate.getValidNotAfterDate());
                    break;
                case 3:
                    value = millis(certificate.getValidNotBeforeDate());
                    break;
                default:
                    value = certificate.getX509Certificate();
                    break;
            }
            answer = StreamUtils.success(value);
        } catch (Throwable th) {
            if (th instanceof PlatformException) {
                PlatformException exception = (PlatformException) th;
                answer = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
            } else {
                answer = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
            }
        }
        reply.onEvent(answer);
    }

    private static Long millis(Date date) {
        return date == null ? null : date.getTime();
    }
}
