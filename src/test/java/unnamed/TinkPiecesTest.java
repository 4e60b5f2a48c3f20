/*
 * Tests key-management pieces: serializers and parsers for KMS AEAD and KMS envelope AEAD
 * parameters and keys, their refusal messages, output prefixes and prefix lookup, MAC variant
 * mapping, CMAC subkey doubling and field arithmetic modulo 2^255 - 19. WebViewChannelHandler
 * instances are chosen by an int kind. As used here, 0 and 1 serialize and parse AEAD parameters,
 * 2 and 3 AEAD keys, 4 and 5 envelope parameters, 6 and 7 envelope keys, and 8 validates a key.
 * Round trips check that parsing a serialized value gives it back, and refusals are read as
 * GeneralSecurityException messages.
 */
package unnamed;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TinkPiecesTest {
    static final String AEAD_URL = "type.googleapis.com/google.crypto.tink.KmsAeadKey";
    static final String ENVELOPE_URL = "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";

    static WebViewChannelHandler kind(int kind) {
        return new WebViewChannelHandler(kind);
    }

    /**
     * Builds a key template for the given DEK type URL with a fixed two-byte value and prefix type
     * e, then parses it. The class of the result depends on the type URL.
     */
    static ParamsBase dek(String typeUrl) throws GeneralSecurityException {
        KeyTemplate template = new KeyTemplate();
        KeyTemplate.setTypeUrl(template, typeUrl);
        KeyTemplate.setValue(template, new ByteString(new byte[]{0x10, 0x20}));
        KeyTemplate.setOutputPrefixType(template, OutputPrefixType.e);
        return (ParamsBase) KeyParamsHelper.parseParameters(template.toByteArray());
    }

    static KmsEnvelopeKeyParams envelope(OutputVariant variant, ParamsBase dek, OutputVariant strategy) {
        return new KmsEnvelopeKeyParams(variant, "kms://kek", strategy, dek);
    }

    /**
     * Returns the GeneralSecurityException message. Any other exception propagates, and a normal
     * return fails with "accepted".
     */
    static String refusal(Callable call) throws Exception {
        try {
            call.run();
        } catch (GeneralSecurityException expected) {
            return expected.getMessage();
        }
        throw new AssertionError("accepted");
    }

    /**
     * Unlike Runnable, this lets the lambdas throw checked exceptions.
     */
    interface Callable {
        void run() throws Exception;
    }

    @Test
    public void kmsAeadParametersAndKeysRoundTrip() throws Exception {
        KmsAeadParams tink = new KmsAeadParams("kms://a", OutputVariant.AEAD_TINK);
        EventQueue template = kind(0).serializeParameters(tink);
        assertEquals(OutputPrefixType.c, template.outputPrefixType);
        assertEquals(tink, kind(1).parseParameters(template));

        // The no-prefix variant takes a null id requirement, and it comes back null after the
        // round trip.
        LegacyKmsAeadKey key = LegacyKmsAeadKey.create(new KmsAeadParams("kms://a", OutputVariant.AEAD_NO_PREFIX), null);
        CertificateHolder serialized = kind(2).createKey(key);
        assertEquals(OutputPrefixType.e, serialized.outputPrefixType);
        LegacyKmsAeadKey back = (LegacyKmsAeadKey) kind(3).parseKey(serialized);
        assertEquals(key.parameters, back.parameters);
        assertNull(back.idRequirement);
        // Kind 8 validates a serialized key and yields a primitive holder.
        assertTrue(kind(8).validateKey(new KeyTemplateAdapter(serialized)) instanceof PrimitiveHolder);
    }

    @Test
    public void envelopeParametersAndKeysRoundTripWithTheirDek() throws Exception {
        KmsEnvelopeKeyParams noPrefix = envelope(OutputVariant.ENVELOPE_NO_PREFIX,
                dek("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key"), OutputVariant.U);
        // The XChaCha20Poly1305 type URL parses to its own parameters class, not a generic holder.
        assertTrue(noPrefix.dekParametersForNewKeys instanceof XChaCha20Poly1305Parameters);
        EventQueue template = kind(4).serializeParameters(noPrefix);
        assertEquals(OutputPrefixType.e, template.outputPrefixType);
        assertEquals(noPrefix, kind(5).parseParameters(template));

        KmsEnvelopeKeyParams tink = envelope(OutputVariant.ENVELOPE_TINK,
                dek("type.googleapis.com/google.crypto.tink.AesGcmKey"), OutputVariant.S);
        // The id requirement 77 goes with the Tink variant and survives the round trip.
        CertificateHolder serialized = kind(6).createKey(LegacyKmsEnvelopeAeadKey.create(tink, 77));
        // Real wire format: params (field 2, 69 bytes) starting with kek_uri (field 1, 9 bytes).
        byte[] value = ((ByteString) serialized.value).toByteArray();
        assertArrayEquals(new byte[]{0x12, 69, 0x0a, 9, 'k'}, Arrays.copyOf(value, 5));
        LegacyKmsEnvelopeAeadKey back = (LegacyKmsEnvelopeAeadKey) kind(7).parseKey(serialized);
        assertEquals(tink, back.parameters);
        assertEquals(Integer.valueOf(77), back.idRequirement);
    }

    @Test
    public void wrongTypeUrlsGiveNull() throws Exception {
        EventQueue envelopeTemplate = kind(4).serializeParameters(envelope(OutputVariant.ENVELOPE_TINK,
                dek("type.googleapis.com/google.crypto.tink.AesGcmKey"), OutputVariant.S));
        // Given the other kind's type URL, a parser returns null instead of throwing.
        assertNull(kind(1).parseParameters(envelopeTemplate));
        EventQueue aeadTemplate = kind(0).serializeParameters(new KmsAeadParams("kms://a", OutputVariant.AEAD_TINK));
        assertNull(kind(5).parseParameters(aeadTemplate));
        CertificateHolder aeadKey = kind(2).createKey(LegacyKmsAeadKey.create(new KmsAeadParams("kms://a", OutputVariant.AEAD_TINK), 1));
        assertNull(kind(7).parseKey(aeadKey));
    }

    @Test
    public void badBytesVersionsPrefixTypesAndVariantsAreRefused() throws Exception {
        KmsAeadKey versionOne = new KmsAeadKey();
        versionOne.version = 1;
        CertificateHolder v1 = CertificateHolder.create(AEAD_URL, versionOne.toByteString(), OutputVariant.REMOTE, OutputPrefixType.e, null);
        // Both key kinds accept only version 0.
        assertTrue(refusal(() -> kind(3).parseKey(v1)).startsWith("KmsAeadKey are only accepted with version 0"));
        KmsEnvelopeAeadKey envelopeOne = new KmsEnvelopeAeadKey();
        envelopeOne.version = 1;
        CertificateHolder e1 = CertificateHolder.create(ENVELOPE_URL, envelopeOne.toByteString(), OutputVariant.REMOTE, OutputPrefixType.e, null);
        assertTrue(refusal(() -> kind(7).parseKey(e1)).startsWith("KmsEnvelopeAeadKeys are only accepted with version 0"));

        // A key_uri field cut off after 1 of its 5 bytes.
        EventQueue cut = EventQueue.create(AEAD_URL, OutputPrefixType.c, new ByteString(new byte[]{0x0a, 5, 'k'}));
        // The failure detail after the colon is empty.
        assertEquals("Parsing KmsAeadKeyFormat failed: ", refusal(() -> kind(1).parseParameters(cut)));

        CertificateHolder legacy = CertificateHolder.create(AEAD_URL, new KmsAeadKey().toByteString(), OutputVariant.REMOTE, OutputPrefixType.d, 5);
        // The AEAD key parser refuses prefix type d.
        assertEquals("Unable to parse OutputPrefixType: LEGACY", refusal(() -> kind(3).parseKey(legacy)));
        CertificateHolder unknown = CertificateHolder.create(AEAD_URL, new KmsAeadKey().toByteString(), OutputVariant.REMOTE, OutputPrefixType.forNumber(9), 5);
        // Prefix number 9 is unknown. Validation refuses it, while getOutputPrefix returns null
        // instead of throwing.
        assertTrue(refusal(() -> kind(8).validateKey(new KeyTemplateAdapter(unknown))).startsWith("Unknown output prefix type"));
        assertNull(new KeyTemplateAdapter(unknown).getOutputPrefix());
        CertificateHolder otherType = CertificateHolder.create("type.googleapis.com/google.crypto.tink.AesGcmKey", ByteString.EMPTY, OutputVariant.REMOTE, OutputPrefixType.e, null);
        // A type URL with no registered manager is refused by validation.
        assertTrue(refusal(() -> kind(8).validateKey(new KeyTemplateAdapter(otherType))).startsWith("No key manager found"));

        // Each serializer refuses the other key kind's variants.
        assertTrue(refusal(() -> kind(4).serializeParameters(envelope(OutputVariant.AEAD_TINK, null, OutputVariant.S))).startsWith("Unable to serialize variant"));
        assertTrue(refusal(() -> kind(0).serializeParameters(new KmsAeadParams("kms://a", OutputVariant.ENVELOPE_TINK))).startsWith("Unable to serialize variant"));
        // The Tink variant needs an id requirement, and the no-prefix variant must have none.
        assertTrue(refusal(() -> LegacyKmsAeadKey.create(new KmsAeadParams("kms://a", OutputVariant.AEAD_TINK), null)).contains("must be non-null"));
        assertTrue(refusal(() -> LegacyKmsEnvelopeAeadKey.create(envelope(OutputVariant.ENVELOPE_NO_PREFIX, null, OutputVariant.S), 3)).contains("must be null"));
    }

    @Test
    public void unsupportedDekIsRefused() throws Exception {
        ParamsBase other = dek("type.googleapis.com/google.crypto.tink.HmacKey");
        // An HMAC key type URL has no dedicated parameters class and parses to the generic holder.
        // The envelope serializer accepts it as DEK, but the parser refuses it.
        assertEquals(ProtoParamsHolder.class, other.getClass());
        EventQueue template = kind(4).serializeParameters(envelope(OutputVariant.ENVELOPE_TINK, other, OutputVariant.S));
        assertTrue(refusal(() -> kind(5).parseParameters(template)).startsWith("Unsupported DEK parameters when parsing ProtoParamsHolder"));
    }

    @Test
    public void prefixesByTypeAndPrefixIndexLookup() throws Exception {
        // Expected prefixes in hex for id 0x105. Type c gives a 0x01 byte followed by the id as
        // four big-endian bytes, d and f give a 0x00 byte and then the id, and e, which takes a
        // null id, gives an empty prefix.
        String[] expected = {"0100000105", "0000000105", "", "0000000105"};
        OutputPrefixType[] types = {OutputPrefixType.c, OutputPrefixType.d, OutputPrefixType.e, OutputPrefixType.f};
        for (int i = 0; i < types.length; i++) {
            Integer id = types[i] == OutputPrefixType.e ? null : 0x105;
            CertificateHolder key = CertificateHolder.create(AEAD_URL, ByteString.EMPTY, OutputVariant.REMOTE, types[i], id);
            assertEquals(expected[i], new KeyTemplateAdapter(key).getOutputPrefix().toString());
        }
        HashMap index = new HashMap();
        index.put(PrefixCodec.variantPrefix(0x105), Arrays.asList("tink"));
        index.put(PrefixIndex.emptyPrefix, Arrays.asList("raw"));
        PrefixIndex prefixes = new PrefixIndex(index);
        // Input that starts with the 5-byte prefix matches it first and then the empty prefix. A
        // 4-byte input is too short for the prefix and matches only the empty one.
        assertEquals(Arrays.asList("tink", "raw"), list(prefixes.getCandidates(new byte[]{1, 0, 0, 1, 5, 9})));
        assertEquals(Arrays.asList("raw"), list(prefixes.getCandidates(new byte[]{1, 0, 0, 1})));
    }

    static List list(Iterable items) {
        List out = new ArrayList();
        items.forEach(out::add);
        return out;
    }

    @Test
    public void macVariantsMapBothWays() throws Exception {
        for (OutputVariant variant : new OutputVariant[]{OutputVariant.c, OutputVariant.d, OutputVariant.e, OutputVariant.f}) {
            // serializeVariant and parseVariant are inverses on these four variants.
            assertSame(variant, CryptoHelpers.parseVariant(CryptoHelpers.serializeVariant(variant)));
        }
        assertSame(OutputPrefixType.f, CryptoHelpers.serializeVariant(OutputVariant.d));
    }

    @Test
    public void doubleBlockGivesTheCmacSubKeys() {
        // RFC 4493, section 4: L, then K1 (no carry out), then K2 (carry, 0x87 folded in).
        byte[] l = new BigInteger("7df76b0c1ab899b33e42f047b91b546f", 16).toByteArray();
        byte[] k1 = CryptoHelpers.doubleBlock(l);
        assertEquals("fbeed618357133667c85e08f7236a8de", ByteKey.of(k1).toString());
        assertEquals("f7ddac306ae266ccf90bc11ee46d513b", ByteKey.of(CryptoHelpers.doubleBlock(k1)).toString());
        // A 15-byte block gives null.
        assertNull(CryptoHelpers.doubleBlock(new byte[15]));
    }

    /** The value of ten limbs of 26, 26, 25, 26, 25, 26, 26, 25, 26, 25 bits. */
    static BigInteger valueOf(int[] limbs) {
        // Each offset is the running sum of the widths of the limbs before it.
        int[] offsets = {0, 26, 52, 77, 103, 128, 154, 180, 205, 231};
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < 10; i++) {
            value = value.add(BigInteger.valueOf(limbs[i]).shiftLeft(offsets[i]));
        }
        return value;
    }

    @Test
    public void fieldMultiplyAndSquareMatchBigInteger() {
        BigInteger p = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
        int[] widths = {26, 26, 25, 26, 25, 26, 26, 25, 26, 25};
        // A fixed seed makes the 200 rounds the same on every run.
        Random random = new Random(9);
        for (int round = 0; round < 200; round++) {
            int[] a = new int[10];
            int[] b = new int[10];
            for (int i = 0; i < 10; i++) {
                // Signed limbs a little past their width, as sums and differences leave them.
                a[i] = random.nextInt(1 << widths[i] + 1) - (1 << widths[i]);
                b[i] = random.nextInt(1 << widths[i] + 1) - (1 << widths[i]);
            }
            int[] product = new int[10];
            int[] square = new int[10];
            CryptoHelpers.multiplyFieldElements(a, b, product);
            CryptoHelpers.squareFieldElement(a, square);
            // Results are compared modulo p, so any limb representation of the right value passes.
            assertEquals(valueOf(a).multiply(valueOf(b)).mod(p), valueOf(product).mod(p));
            assertEquals(valueOf(a).pow(2).mod(p), valueOf(square).mod(p));
        }
    }
}
