package unnamed;

/**
 * The SSL-certificate channels' API object: the holder of the channels' codec (may be null: then
 * the default codec is used).
 */
public final class SslCertificateData {
    public final ResultProviderHolder codecHolder;

    public SslCertificateData(ResultProviderHolder codecHolder) {
        this.codecHolder = codecHolder;
    }
}
