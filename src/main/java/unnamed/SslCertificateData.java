package unnamed;

import android.net.http.SslCertificate;

/**
 * What the SSL-certificate channels answer from: the certificate and the holder of the channels'
 * codec (a, may be null: then the default codec is used).
 */
public final class SslCertificateData {
    public final ResultProviderHolder a;
    public final SslCertificate certificate;

    public SslCertificateData(ResultProviderHolder a, SslCertificate certificate) {
        this.a = a;
        this.certificate = certificate;
    }
}
