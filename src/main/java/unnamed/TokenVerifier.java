package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a compact JWT (header.payload.signature, Base64url) signed with HMAC-SHA256 under key: its
 * "iss" must be issuer, "purpose" the given purpose, "profile" the engine's profile (both absent, or
 * equal as text), and "exp" (epoch seconds) after now.
 */
public final class TokenVerifier {
    public final String issuer;
    public final byte[] key;

    public TokenVerifier(String issuer, byte[] key) {
        this.issuer = issuer;
        this.key = key;
    }

    /**
     * Null for a token that fails any check; else (profile claim, issue time "iat" or null, expiry
     * "exp", the end of the unlock).
     */
    public ValueTriple verify(String token, String purpose, Instant now, String profile) {
        JSONObject c = claims(token, purpose, now, profile);
        if (c == null) return null;
        Instant iat = c.has("iat") ? Instant.ofEpochSecond(c.optLong("iat")) : null;
        return new ValueTriple(JsonUtils.optStringOrNull(c, "profile"), iat, Instant.ofEpochSecond(c.optLong("exp")));
    }

    /** The verified token's claims, or null. */
    public JSONObject claims(String token, String purpose, Instant now, String profile) {
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            Base64.Decoder dec = Base64.getUrlDecoder();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!MessageDigest.isEqual(expected, dec.decode(parts[2]))) return null;
            JSONObject c = new JSONObject(new String(dec.decode(parts[1]), StandardCharsets.UTF_8));
            if (!issuer.equals(JsonUtils.optStringOrNull(c, "iss")) || !purpose.equals(JsonUtils.optStringOrNull(c, "purpose"))) return null;
            if (!ConfigCodec.areEqual(JsonUtils.optStringOrNull(c, "profile"), profile)) return null;
            if (!Instant.ofEpochSecond(c.optLong("exp")).isAfter(now)) return null;
            return c;
        } catch (IllegalArgumentException | JSONException | GeneralSecurityException e) {
            return null;
        }
    }
}
