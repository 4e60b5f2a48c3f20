/*
 * Converts between serialized key templates and parameter objects, and adds one throwable to
 * another's suppressed list. parseParameters parses the template bytes with KeyTemplate and packs
 * the type URL, output prefix type and value into one EventQueue. It then picks a parameters class
 * by type URL. serializeParameters rebuilds the template bytes from the serialization stored in a
 * ProtoParamsHolder.
 */
package unnamed;

public final class KeyParamsHelper {
    /** Adds exception to target's suppressed exceptions, unless they are the same one. */
    public static void addSuppressed(Throwable target, Throwable exception) {
        // The identity check matters because Throwable.addSuppressed throws
        // IllegalArgumentException when a throwable is asked to suppress itself.
        if (target != exception) {
            target.addSuppressed(exception);
        }
    }

    // Tink: DEK key templates, as KeyTemplate bytes, and their parameters.

    /**
     * The parameters of a key template's bytes, by its type URL: AesGcmParameters,
     * XChaCha20Poly1305Parameters, ChaCha20Poly1305Parameters, AesCtrHmacAeadParameters,
     * AesEaxParameters, AesGcmSivParameters; any other type a plain ProtoParamsHolder.
     */
    public static KeyParameters parseParameters(byte[] templateBytes) throws java.security.GeneralSecurityException {
        KeyTemplate template;
        try {
            // Bad bytes come up as ProtoParseException and are rewrapped below, so callers only
            // ever see GeneralSecurityException from parsing.
            template = KeyTemplate.parseFrom(templateBytes, ProtoExtensions.emptyRegistry());
        } catch (ProtoParseException ex) {
            throw new java.security.GeneralSecurityException("Parsing key template failed: ", ex);
        }
        // The serialization is built once and handed to whichever class the switch picks, so every
        // result carries the template's three fields.
        EventQueue serialization = EventQueue.create(template.getTypeUrl(), template.outputPrefixType, template.getValue());
        switch (template.getTypeUrl()) {
            case "type.googleapis.com/google.crypto.tink.AesGcmKey":
                return new AesGcmParameters(serialization);
            case "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key":
                return new XChaCha20Poly1305Parameters(serialization);
            case "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key":
                return new ChaCha20Poly1305Parameters(serialization);
            case "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey":
                return new AesCtrHmacAeadParameters(serialization);
            case "type.googleapis.com/google.crypto.tink.AesEaxKey":
                return new AesEaxParameters(serialization);
            case "type.googleapis.com/google.crypto.tink.AesGcmSivKey":
                return new AesGcmSivParameters(serialization);
            default:
                // An unrecognized type URL still yields a parameters object rather than an error.
                // This includes an empty URL from a template with no type_url field.
                return new ProtoParamsHolder(serialization);
        }
    }

    /** The key template bytes of parameters that parseParameters gave (a ProtoParamsHolder). */
    public static byte[] serializeParameters(KeyParameters parameters) throws java.security.GeneralSecurityException {
        // Any object that is not a ProtoParamsHolder throws, and so does null, because instanceof
        // is false for null.
        if (!(parameters instanceof ProtoParamsHolder)) {
            throw new java.security.GeneralSecurityException("No key template for parameters " + parameters);
        }
        EventQueue serialization = ((ProtoParamsHolder) parameters).serialization;
        ProtoBuilder builder = KeyTemplate.newBuilder();
        builder.copyOnWrite();
        // The three setters write straight into the builder's instance. build() then yields it,
        // and toByteArray writes the fields in number order: 1, 2, 3.
        KeyTemplate.setTypeUrl((KeyTemplate) builder.instance, (String) serialization.typeUrl);
        KeyTemplate.setValue((KeyTemplate) builder.instance, (ByteString) serialization.value);
        KeyTemplate.setOutputPrefixType((KeyTemplate) builder.instance, (OutputPrefixType) serialization.outputPrefixType);
        return ((KeyTemplate) builder.build()).toByteArray();
    }
}
