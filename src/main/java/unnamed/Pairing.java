package unnamed;

/**
 * A device config's "pairing": the pairing token (unpairing then asks for the parent PIN).
 */
public final class Pairing {
    public final String token;

    public Pairing(String token) {
        this.token = token;
    }
}
