package unnamed;

/**
 * One of the KMS envelope AEAD serialization functions by kind, as the registrations name them:
 * 4 the parameters serializer, 5 the parameters parser, 6 the key serializer, 7 the key parser
 * (WebViewChannelHandler's kinds 4, 5, 6 and 7 carry them out).
 */
public final class KmsParamsFactory {
    public final int kind;

    public KmsParamsFactory(int kind) {
        this.kind = kind;
    }
}
