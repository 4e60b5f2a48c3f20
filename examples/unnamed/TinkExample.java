/*
 * Runs one plain JUnit test that serializes key parameters and a key through WebViewChannelHandler
 * kinds, parses each back with another kind, and prints each form and whether the result equals
 * the start. It then prints the output prefix for four prefix types and asks a PrefixIndex for a
 * ciphertext's candidates. Finally it doubles one 16-byte block and multiplies two field elements
 * in ten-limb form, checking the product against BigInteger arithmetic modulo 2^255-19.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * Tink pieces at work (no caller in the project): KMS AEAD and KMS envelope AEAD
 * parameters and keys serialized by WebViewChannelHandler's kinds and parsed back, the output
 * prefix of each prefix type, a PrefixIndex lookup, CMAC sub-key doubling and one Curve25519
 * field multiplication checked against BigInteger.
 */
public class TinkExample {
    static final String KEK = "gcp-kms://keys/kek";

    @Test
    public void run() throws Exception {
        KmsAeadParams aead = new KmsAeadParams(KEK, OutputVariant.AEAD_TINK);
        EventQueue aeadTemplate = new WebViewChannelHandler(0).serializeParameters(aead);
        ParamsBase aeadBack = new WebViewChannelHandler(1).parseParameters(aeadTemplate);
        System.out.println("KMS AEAD template " + aeadTemplate.typeUrl + " " + aeadTemplate.outputPrefixType
                + " value " + aeadTemplate.value + "\n  parsed back: " + aeadBack + ", equal: " + aead.equals(aeadBack));

        // An AES-GCM DEK template (KeyTemplate proto) whose key format is AesGcmKeyFormat{key_size: 16}.
        ProtoBuilder dekTemplate = KeyTemplate.newBuilder();
        dekTemplate.copyOnWrite();
        KeyTemplate.setTypeUrl((KeyTemplate) dekTemplate.instance, "type.googleapis.com/google.crypto.tink.AesGcmKey");
        KeyTemplate.setValue((KeyTemplate) dekTemplate.instance, new ByteString(new byte[]{0x10, 0x10}));
        KeyTemplate.setOutputPrefixType((KeyTemplate) dekTemplate.instance, OutputPrefixType.e);
        // The built template is serialized and parsed into parameters, which the envelope
        // parameters take as their last argument.
        ParamsBase dek = (ParamsBase) KeyParamsHelper.parseParameters(((KeyTemplate) dekTemplate.build()).toByteArray());
        KmsEnvelopeKeyParams envelope = new KmsEnvelopeKeyParams(OutputVariant.ENVELOPE_TINK, KEK, OutputVariant.S, dek);
        EventQueue envelopeTemplate = new WebViewChannelHandler(4).serializeParameters(envelope);
        ParamsBase envelopeBack = new WebViewChannelHandler(5).parseParameters(envelopeTemplate);
        System.out.println("KMS envelope template " + envelopeTemplate.typeUrl + " " + envelopeTemplate.outputPrefixType
                + " value " + envelopeTemplate.value + "\n  parsed back: " + envelopeBack + ", equal: " + envelope.equals(envelopeBack));

        // The id 0x01020304 is printed again after parsing, which shows whether it survived the
        // round trip.
        LegacyKmsEnvelopeAeadKey key = LegacyKmsEnvelopeAeadKey.create(envelope, 0x01020304);
        CertificateHolder serializedKey = new WebViewChannelHandler(6).createKey(key);
        LegacyKmsEnvelopeAeadKey keyBack = (LegacyKmsEnvelopeAeadKey) new WebViewChannelHandler(7).parseKey(serializedKey);
        System.out.println("KMS envelope key " + serializedKey.typeUrl + " " + serializedKey.keyMaterialType + " "
                + serializedKey.outputPrefixType + " id " + serializedKey.idRequirement + " value " + serializedKey.value
                + "\n  parsed back: id " + keyBack.idRequirement + ", parameters equal: " + envelope.equals(keyBack.parameters)
                + ", checked by its key manager: " + new WebViewChannelHandler(8).validateKey(new KeyTemplateAdapter(serializedKey))
                .getClass().getSimpleName());

        OutputPrefixType[] types = {OutputPrefixType.c, OutputPrefixType.d, OutputPrefixType.e, OutputPrefixType.f};
        for (OutputPrefixType type : types) {
            // Type e alone gets no id requirement; the other three get 0x01020304 so any prefix
            // they build can carry it.
            Integer id = type == OutputPrefixType.e ? null : 0x01020304;
            KeyTemplateAdapter legacyKey = new KeyTemplateAdapter(CertificateHolder.create(
                    "type.googleapis.com/google.crypto.tink.KmsAeadKey", ByteString.EMPTY, OutputVariant.REMOTE, type, id));
            System.out.println("output prefix of " + type + " (id " + id + "): '" + legacyKey.getOutputPrefix() + "'");
        }

        HashMap index = new HashMap();
        index.put(PrefixCodec.variantPrefix(0x01020304), Arrays.asList("TINK key 0x01020304"));
        index.put(PrefixIndex.emptyPrefix, Arrays.asList("RAW key"));
        // The first five bytes are 1 followed by 1, 2, 3, 4, which is the id 0x01020304 in
        // big-endian order; the 42 bytes come after, and the printed candidates show which index
        // entries match this start.
        byte[] ciphertext = {1, 1, 2, 3, 4, 42, 42, 42};
        System.out.print("PrefixIndex candidates for " + ByteKey.of(ciphertext) + ":");
        for (Object candidate : new PrefixIndex(index).getCandidates(ciphertext)) {
            System.out.print(" [" + candidate + "]");
        }
        System.out.println();

        // RFC 4493: L = AES-128(K, 0) for its example key; doubling gives the sub-key K1.
        byte[] l = new BigInteger("7df76b0c1ab899b33e42f047b91b546f", 16).toByteArray();
        System.out.println("doubleBlock(" + ByteKey.of(l) + ") = " + ByteKey.of(CryptoHelpers.doubleBlock(l)));

        BigInteger p = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
        BigInteger a = new BigInteger("9d5f6b6a3f0e2c8a12345678abcdef0123456789abcdef0011223344556677", 16);
        BigInteger b = new BigInteger("2bd9f1e3c4a5968778695a4b3c2d1e0f00112233445566778899aabbccddeeff", 16);
        int[] fa = new int[10];
        int[] fb = new int[10];
        int[] product = new int[10];
        // There are two calls per operand, and the second starts at byte 16 and limb 5; byte 16 is
        // bit 128, the offset valueOf gives limb 5.
        CryptoHelpers.packFieldElement(0, 0, littleEndian(a), fa);
        CryptoHelpers.packFieldElement(16, 5, littleEndian(a), fa);
        CryptoHelpers.packFieldElement(0, 0, littleEndian(b), fb);
        CryptoHelpers.packFieldElement(16, 5, littleEndian(b), fb);
        CryptoHelpers.multiplyFieldElements(fa, fb, product);
        // The limbs need not sum to a value below p, so mod, which never returns a negative, maps
        // the sum to its canonical residue before the comparison.
        BigInteger computed = valueOf(product).mod(p);
        System.out.println("field a*b mod 2^255-19 = " + computed.toString(16)
                + "\n  BigInteger agrees: " + computed.equals(a.multiply(b).mod(p)));
    }

    /**
     * a has 31 significant bytes with top byte 0x9d, so toByteArray adds a zero sign byte for 32
     * in all; b is a full 32 bytes starting 0x2b. The cap of 32 drops any 33rd sign byte, and
     * shorter values leave their high bytes zero.
     */
    static byte[] littleEndian(BigInteger value) {
        byte[] out = new byte[32];
        byte[] big = value.toByteArray();
        for (int i = 0; i < 32 && i < big.length; i++) {
            out[i] = big[big.length - 1 - i];
        }
        return out;
    }

    /** The value of ten limbs of 26, 26, 25, 26, 25, 26, 26, 25, 26, 25 bits. */
    static BigInteger valueOf(int[] limbs) {
        // Each offset adds the previous limb's width; limb 9 starts at 231, and its 25 bits end at
        // 256.
        int[] offsets = {0, 26, 52, 77, 103, 128, 154, 180, 205, 231};
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < 10; i++) {
            // BigInteger.valueOf keeps a negative limb's sign, so the sum stays exact.
            value = value.add(BigInteger.valueOf(limbs[i]).shiftLeft(offsets[i]));
        }
        return value;
    }
}
