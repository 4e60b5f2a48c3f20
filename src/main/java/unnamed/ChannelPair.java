package unnamed;

/**
 * A message channel: a name on a binary messenger and the codec its messages use. A handler set
 * with setMessageHandler receives each message sent to the name and answers through the reply;
 * setMessageHandler(null) takes the handler off. kind is the channel's role as the caller passes it
 * (8 for every channel here).
 */
public final class ChannelPair {
    public final BinaryMessenger messenger;
    public final String name;
    public final ResultProvider codec;
    public final int kind;

    public ChannelPair(BinaryMessenger messenger, String name, ResultProvider codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    public void setMessageHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
