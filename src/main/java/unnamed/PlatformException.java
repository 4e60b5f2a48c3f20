package unnamed;

/**
 * An error answered to the Dart side of a channel: a code, a message and optional details. A call
 * handler that catches one replies [code, message, details] with them as they are; a reply listener
 * builds one from an error reply.
 */
public class PlatformException extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public PlatformException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
