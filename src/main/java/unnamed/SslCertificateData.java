package unnamed;

/**
 * The SSL-certificate channels' API object: the holder of the channels' codec (a, may be null: then
 * the default codec is used).
 */
public final class SslCertificateData {
    public final ResultProviderHolder a;

    public SslCertificateData(ResultProviderHolder a) {
        this.a = a;
    }
}
