package unnamed;

/**
 * The reply side handed with each packet a PacketListener receives (the code calls nothing on it).
 */
public interface PacketCallback {
}
