package unnamed;

/**
 * A message channel: a name on a binary messenger (u5) and the codec its messages use. A handler
 * set with B receives each message sent to the name and answers through the reply; B(null) takes
 * the handler off. kind is the channel's role as the caller passes it (8 for every channel here).
 */
public final class ChannelPair {
    public final u5 messenger;
    public final String name;
    public final ResultProvider codec;
    public final int kind;

    public ChannelPair(u5 messenger, String name, ResultProvider codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    public void B(CallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
