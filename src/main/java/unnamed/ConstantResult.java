package unnamed;

/**
 * The channels' default message codec, used when the API data brings none (kind 0).
 */
public final class ConstantResult implements ResultProvider {
    public final int kind;

    public ConstantResult(int kind) {
        this.kind = kind;
    }
}
