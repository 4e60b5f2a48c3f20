package unnamed;

/** What WebViewChannelHandler.validateKey hands back once a legacy key has been checked. */
public final class PrimitiveHolder {
}
