/*
 * A protobuf builder that exposes its current message and clones itself through the base class's
 * cloneBuilder.
 */
package unnamed;

public final class NodeHolder extends ProtoBuilder implements MessageProvider {
    @Override
    public GeneratedMessageLite getMessage() {
        return this.message;
    }

    @Override
    public Object clone() {
        // Cloning produces a copy of the builder, not of this holder's identity.
        return this.cloneBuilder();
    }

    public NodeHolder(GeneratedMessageLite message) {
        super(message);
    }
}
