package unnamed;

public final class EventStore {
    // Pointer tracker role (kind 19): the one tracker of the process, the motion events sent to the
    // engine by their ids (a LongSparseArray) and those ids oldest first (a PriorityQueue). Null in
    // the other roles.
    public static EventStore instance;
    public Object events;
    public Object pendingIds;
    public int kind;

    /** Pointer tracker role (kind 19): an empty tracker. */
    public EventStore(int kind) {
        this.kind = kind;
        this.events = new android.util.LongSparseArray<android.view.MotionEvent>();
        this.pendingIds = new java.util.PriorityQueue<Long>();
    }

    // Channel reply role: the messenger's reply for one incoming message (the messenger hands it to
    // the message handler). Null in the other roles.
    public java.util.function.Consumer<Object> reply;

    /** Channel reply role: answers one message through the messenger's reply. */
    public EventStore(java.util.function.Consumer<Object> reply) {
        this.reply = reply;
    }

    /** Channel reply role: sends the reply envelope ([result] or [code, message, details]) back. */
    public void onEvent(java.util.List<?> envelope) {
        reply.accept(envelope);
    }

    // Verifier role: checks signed tokens (an unlock token, a playback ticket). Null in the other
    // roles.
    public TokenVerifier verifier;

    /** Verifier role: tokens from issuer, signed with HMAC-SHA256 under key. */
    public EventStore(String issuer, byte[] key) {
        this.verifier = new TokenVerifier(issuer, key);
    }

    /** Verifier role: the verified token's claims, or null (see TokenVerifier). */
    public EventQueue verify(String token, String purpose, java.time.Instant now, String profile) {
        org.json.JSONObject claims = verifier.claims(token, purpose, now, profile);
        return claims != null ? new EventQueue(claims) : null;
    }
}
