package unnamed;

/**
 * Holds the message codec that an API's channels are built with.
 */
public final class ResultProviderHolder {
    public final ResultProvider codec;

    public ResultProviderHolder(ResultProvider codec) {
        this.codec = codec;
    }

    public ResultProvider getCodec() {
        return codec;
    }
}
