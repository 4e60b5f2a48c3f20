/*
 * Static helpers grouped in one abstract class: arithmetic on field elements held as ten int
 * limbs, little- and big-endian byte packing, zlib-format compression and decompression, a
 * PBKDF2-SHA256 password check, JSON account parsing, and conversion between KMS envelope key
 * formats and parameter objects. The field routines share one layout. Limbs alternate
 * 26/26/25/26/25 bits per half. Additions and negations leave carries pending, and multiply,
 * square and reduce propagate them, folding overflow past the top limb back into limb 0. The
 * remaining methods are independent Android, message-channel, reflection and coroutine utilities.
 * The static block builds the registry entries held in the public constant fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Objects;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.json.JSONObject;

public abstract class CryptoHelpers {

    /**
     * Assigned in the static block at the end of the class, so these entries exist before any
     * static method of the class can run.
     */
    public static final KeyManagerEntry aesCmacKeyEntry;
    public static final KeyInfoEntry aesCmacKeyInfo;
    public static final KeySerializerEntry aesCmacSerializer;
    public static final KeyTemplateEntry aesCmacKeyTemplate;
    public static final OutputVariant resumeTokenVariant;
    /**
     * Shared zero-length arrays created once in the static block; being empty they hold no state a
     * caller could change.
     */
    public static final int[] emptyIntArray;
    public static final Object[] emptyObjectArray;
    public static final KeyManagerEntry kmsEnvelopeKeyEntry;
    public static final KeyInfoEntry kmsEnvelopeKeyInfo;
    public static final KeySerializerEntry kmsEnvelopeSerializer;
    public static final KeyTemplateEntry kmsEnvelopeKeyTemplate;


    public static final byte[] ZIP_MAGIC = {48, 49, 53, 0};
    public static final byte[] ZIP_v11 = {48, 49, 48, 0};
    public static final byte[] TEXT_PLAIN = {48, 48, 57, 0};
    public static final byte[] ZIP_DEFLATED = {48, 48, 53, 0};
    public static final byte[] ZIP_STORED = {48, 48, 49, 0};
    public static final byte[] ZIP_ENCRYPTED = {48, 48, 49, 0};
    public static final byte[] TEXT_UTF16 = {48, 48, 50, 0};

    public static final int[] FIELD_P = {-19, -1, -1, -1, -1, -1, -1, Integer.MAX_VALUE};
    public static final int[] BASE_POINT_TABLE = {-32595792, -7943725, 4688975, 3500415, 6194736, 33281959, -12573105, -1002827, 163343, 5703241};


    /**
     * Returns true only when all ten stored limbs are zero, so an unreduced element that equals
     * zero in the field can still return false. The test avoids branching on the data: sig | -sig
     * has its sign bit set exactly when sig is nonzero. For sig = 0 the shift gives 0, minus one
     * gives -1, and -1 >> 31 stays -1, so the result is true. For any nonzero sig the value
     * becomes 1 - 1 = 0 and the result is false.
     */
    public static final boolean isZeroField(final int[] fieldElement) {
        int sig = 0;
        for (int i = 0; i < 10; i++) {
            sig |= fieldElement[i];
        }
        return ((((sig | (-sig)) >>> 31) - 1) >> 31) != 0;
    }

    /**
     * Bit 0 of i set means the given context is replaced by DefaultDispatcher.EMPTY_CONTEXT.
     */
    public static RequestSession createRequestContext(HttpRequest scope, CoroutineContext context, RequestBuilder requestBuilder, int i) {
        if ((i & 1) != 0) {
            context = DefaultDispatcher.EMPTY_CONTEXT;
        }
        CoroutineContext mergedContext = JsonUtils.newCoroutineContext(scope.getCoroutineContext(), context, true);
        // DispatchersHolder.DEFAULT is added only when the merged context has no ContextKey.CONTINUATION_INTERCEPTOR element of
        // its own.
        if (mergedContext != DispatchersHolder.DEFAULT && mergedContext.get(ContextKey.CONTINUATION_INTERCEPTOR) == null) {
            mergedContext = mergedContext.plus(DispatchersHolder.DEFAULT);
        }
        // The session is built on the merged context and started with itself as receiver and the
        // request builder as the block, so the returned session has already been started.
        RequestSession builder = new RequestSession(mergedContext, true);
        builder.start(StartMode.DEFAULT, builder, requestBuilder);
        return builder;
    }

    /**
     * Writes the eight bytes of value most significant first: the upper 32 bits go to
     * offset..offset+3 and the lower 32 bits to offset+4..offset+7. For example,
     * 0x0102030405060708L yields bytes 01 02 03 04 05 06 07 08.
     */
    public static void writeLongBigEndianAt(int offset, long value, byte[] buffer) {
        writeIntBigEndian(buffer, (int) (value >>> 32), offset);
        writeIntBigEndian(buffer, (int) (value & 0xFFFFFFFFL), offset + 4);
    }

    /**
     * Multiplies two ten-limb field elements into out using three five-limb half products in the
     * Karatsuba manner: the low limbs 0-4, the high limbs 5-9, and the sums of matching limbs from
     * both halves. Every input limb is copied to a local before out is written, so out may be the
     * same array as a or b. Coefficients are built in long to hold the wide partial products, and
     * the final carry pass leaves limbs 0-8 at their 26- or 25-bit widths.
     */
    public static void multiplyFieldElements(final int[] a, final int[] b, final int[] out) {
        int a0 = a[0];
        int b0 = b[0];
        int a1 = a[1];
        int b1 = b[1];
        int a2 = a[2];
        int b2 = b[2];
        int a3 = a[3];
        int b3 = b[3];
        int a4 = a[4];
        int b4 = b[4];
        int a5 = a[5];
        int b5 = b[5];
        int a6 = a[6];
        int b6 = b[6];
        int a7 = a[7];
        int b7 = b[7];
        int a8 = a[8];
        int b8 = b[8];
        int a9 = a[9];
        int b9 = b[9];

        // Product of the low limbs (0-4).
        long la0 = a0;
        long lb0 = b0;
        long low0 = la0 * lb0;
        long lb1 = b1;
        long la1 = a1;
        long low1 = la1 * lb0 + la0 * lb1;
        long lb2 = b2;
        long la2 = a2;
        long low2 = la2 * lb0 + (la1 * lb1 + la0 * lb2);
        long lb3 = b3;
        long la3 = a3;
        long low3 = ProtoMethods.multiplyAdd(la3, lb0, la0 * lb3, la2 * lb1 + la1 * lb2 << 1);
        long lb4 = b4;
        long la4 = a4;
        long low4 = ProtoMethods.multiplyAdd(la4, lb0, la3 * lb1 + (la1 * lb3 + la0 * lb4), la2 * lb2 << 1);
        long low5 = la4 * lb1 + (la3 * lb2 + (la2 * lb3 + la1 * lb4)) << 1;
        long low6 = la3 * lb3 + (la4 * lb2 + la2 * lb4 << 1);
        long low7 = la4 * lb3 + la3 * lb4;
        long low8 = la4 * lb4 << 1;

        // Product of the high limbs (5-9).
        long la5 = a5;
        long lb5 = b5;
        long high0 = la5 * lb5;
        long lb6 = b6;
        long la6 = a6;
        long high1 = la6 * lb5 + la5 * lb6;
        long lb7 = b7;
        long la7 = a7;
        long high2 = la7 * lb5 + (la6 * lb6 + la5 * lb7);
        long lb8 = b8;
        long la8 = a8;
        long high3 = ProtoMethods.multiplyAdd(la8, lb5, la5 * lb8, la7 * lb6 + la6 * lb7 << 1);
        long lb9 = b9;
        long la9 = a9;
        long high4 = ProtoMethods.multiplyAdd(la9, lb5, la8 * lb6 + (la6 * lb8 + la5 * lb9), la7 * lb7 << 1);
        // High-half coefficients that land beyond limb 9 are folded back into the low positions,
        // scaled by 38 or 76. t5 to t8 hold low minus high for the positions that the middle
        // product overlaps.
        long t0 = low0 - (lb6 * la9 + (la8 * lb7 + (la7 * lb8 + la6 * lb9))) * 76L;
        long t1 = low1 - (la8 * lb8 + (lb7 * la9 + la7 * lb9 << 1)) * 38L;
        long t2 = low2 - (la9 * lb8 + la8 * lb9) * 38L;
        long t3 = low3 - lb9 * la9 * 76L;
        long t5 = low5 - high0;
        long t6 = low6 - high1;
        long t7 = low7 - high2;
        long t8 = low8 - high3;

        // Product of the summed halves.
        int sumA3 = a3 + a8;
        // The sums of matching limbs are taken in int; with limbs of roughly 26 bits each sum
        // still fits an int easily.
        int sumA4 = a4 + a9;
        int sumB4 = b4 + b9;
        long sa0 = a0 + a5;
        long sb0 = b0 + b5;
        long mid0 = sa0 * sb0;
        long sb1 = b1 + b6;
        long sa1 = a1 + a6;
        long mid1 = sa1 * sb0 + sa0 * sb1;
        long sb2 = b2 + b7;
        long sa2 = a2 + a7;
        long mid2 = sa2 * sb0 + (sa1 * sb1 + sa0 * sb2);
        long sb3 = b3 + b8;
        long sa3 = sumA3;
        long mid3 = ProtoMethods.multiplyAdd(sa3, sb0, sa0 * sb3, sa2 * sb1 + sa1 * sb2 << 1);
        long sb4 = sumB4;
        long sa4 = sumA4;
        long mid4 = ProtoMethods.multiplyAdd(sa4, sb0, sa3 * sb1 + (sa1 * sb3 + sa0 * sb4), sa2 * sb2 << 1);

        // Combine, reduce and carry.
        long pre8 = mid3 - t3 + t8;
        // Limbs 8 and 9 are settled first so that the carry out of limb 9 (pre9 >> 25) can be
        // multiplied by 38 and folded into limb 0 at the start of the main carry chain.
        int limb8 = (int) pre8 & 0x3FFFFFF;
        long pre9 = mid4 - low4 - high4 + (pre8 >> 26);
        int limb9 = (int) pre9 & 0x1FFFFFF;
        long c0 = ((pre9 >> 25) + (sb1 * sa4 + (sa3 * sb2 + (sa2 * sb3 + sa1 * sb4)) << 1) - t5) * 38L + t0;
        // Each step masks to its limb width, 26 or 25 bits, and carries the rest with an
        // arithmetic shift, so negative intermediate sums borrow from the next limb instead of
        // being lost.
        out[0] = (int) c0 & 0x3FFFFFF;
        long c1 = (sa3 * sb3 + (sb2 * sa4 + sa2 * sb4 << 1) - t6) * 38L + t1 + (c0 >> 26);
        out[1] = (int) c1 & 0x3FFFFFF;
        long c2 = (sa4 * sb3 + sa3 * sb4 - t7) * 38L + t2 + (c1 >> 26);
        out[2] = (int) c2 & 0x1FFFFFF;
        long c3 = ((sb4 * sa4 << 1) - t8) * 38L + t3 + (c2 >> 25);
        out[3] = (int) c3 & 0x3FFFFFF;
        long c4 = ProtoMethods.multiplyAdd(high4, 38L, low4, c3 >> 26);
        out[4] = (int) c4 & 0x1FFFFFF;
        long c5 = mid0 - t0 + t5 + (c4 >> 25);
        out[5] = (int) c5 & 0x3FFFFFF;
        long c6 = mid1 - t1 + t6 + (c5 >> 26);
        out[6] = (int) c6 & 0x3FFFFFF;
        long c7 = mid2 - t2 + t7 + (c6 >> 26);
        out[7] = (int) c7 & 0x1FFFFFF;
        long c8 = (c7 >> 25) + limb8;
        out[8] = (int) c8 & 0x3FFFFFF;
        // The carry out of limb 8 is added to the 25-bit limb 9 without masking, so limb 9 can
        // exceed 25 bits by that carry. reduceFieldElement or conditionalReduce bring it back to a
        // 24-bit top limb.
        out[9] = limb9 + (int) (c8 >> 26);
    }

    /**
     * Negates limb by limb with no carry, so the limbs come out negative. Multiply and square
     * accept this, since their arithmetic-shift carries handle negative coefficients.
     */
    public static void negateFieldElement(final int[] a, final int[] out) {
        for (int i = 0; i < 10; i++) {
            out[i] = -a[i];
        }
    }

    /**
     * Runs two reduction passes keyed on bit 23 of limb 9. The first adds carry times 19 at limb 0
     * besides folding the bits of limb 9 from bit 24 up; the second subtracts the same amount and
     * folds again. The carry is masked to 0 or 1, so -carry is 0 or -1. When bit 23 is clear, both
     * passes run with carry 0 and only normalise the limb widths.
     */
    public static void conditionalReduce(final int[] fieldElement) {
        int h0 = fieldElement[9];
        int carry = (h0 >>> 23) & 0x01;
        reduceFieldElement(carry, fieldElement);
        reduceFieldElement(-carry, fieldElement);
    }

    /**
     * Sets the element to one: limb 0 is 1 and limbs 1 to 9 are 0.
     */
    public static void setFieldOne(int[] out) {
        out[0] = 1;
        for (int i = 1; i < 10; i++) {
            out[i] = 0;
        }
    }

    /**
     * Parses an account JSON document into a ConfigSet, with defaults for missing sections. No
     * "otp" object gives a null secret, 6 digits and period 30. No "idle" object gives the string
     * "{}". No "session" object, or a null "id" in it, gives a null session id.
     */
    public static ConfigSet parseAccountJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONObject opt = json.optJSONObject("otp");
            JSONObject idle = json.optJSONObject("idle");

            if (idle == null)
                idle = new JSONObject();

            String secret = opt != null ? JsonUtils.optStringOrNull(opt, "secret") : null;
            int digits = opt != null ? opt.optInt("digits", 6) : 6;
            int period = opt != null ? opt.optInt("period", 30) : 30;

            JSONObject sess = json.optJSONObject("session");
            // isNull is checked first so that a JSON null id maps to null rather than to the 0
            // that optLong would return. An id that cannot be read as a number still becomes 0
            // through optLong.
            Long sessionId = (sess != null && !sess.isNull("id")) ? Long.valueOf(sess.optLong("id")) : null;
            String idleJson = idle.toString();
            Objects.requireNonNull(idleJson);
            Iterable profilesArr = JsonUtils.objects(json.optJSONArray("profiles"));

            List<SharedProfile> listOfProfiles = new ArrayList<SharedProfile>(CollectionUtils.sizeOrDefault(profilesArr));

            // Each profile keeps its numeric id (0 when absent), a name that defaults to the empty
            // string, a nullable PIN hash, and its config object as a JSON string that defaults to
            // "{}".
            for (JSONObject profilesObj : (Iterable<JSONObject>) profilesArr) {
                long pid = profilesObj.optLong("id");
                String pname = JsonUtils.optStringOrNull(profilesObj, "name");
                if (pname == null)
                    pname = "";
                String spin = JsonUtils.optStringOrNull(profilesObj, "student_pin_hash");
                JSONObject cfg = profilesObj.optJSONObject("config");
                if (cfg == null)
                    cfg = new JSONObject();
                String configJson = cfg.toString();
                Objects.requireNonNull(configJson);
                listOfProfiles.add(new SharedProfile(pid, pname, spin, configJson));
            }

            return new ConfigSet(secret, digits, period, sessionId, idleJson, listOfProfiles);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Converts a stored KMS envelope key format and its output prefix into KmsEnvelopeKeyParams.
     * The DEK template is copied into a fresh KeyTemplate, serialized, and parsed back through
     * KeyParamsHelper. The class of the resulting parameters picks the parsing strategy.
     */
    public static KmsEnvelopeKeyParams buildKmsKeyParameters(final KmsEnvelopeAeadKeyFormat format, final OutputPrefixType prefix) throws GeneralSecurityException {
        OutputVariant variant = OutputVariant.Z;
        final OutputVariant aesGcmSivStrategy = OutputVariant.X;
        final OutputVariant aesEaxStrategy = OutputVariant.W;
        final OutputVariant aesCtrHmacStrategy = OutputVariant.V;
        final OutputVariant chaCha20Poly1305Strategy = OutputVariant.T;
        final OutputVariant xChaCha20Poly1305Strategy = OutputVariant.U;
        final OutputVariant aesGcmStrategy = OutputVariant.S;
        ProtoBuilder builder = KeyTemplate.newBuilder();
        String dekString = format.getDekTemplate().getTypeUrl();
        builder.copyOnWrite();
        KeyTemplate.setTypeUrl((KeyTemplate) builder.instance, dekString);
        ByteString dekValue = format.getDekTemplate().getValue();
        builder.copyOnWrite();
        KeyTemplate.setValue((KeyTemplate) builder.instance, dekValue);
        builder.copyOnWrite();
        // The prefix type of the copied DEK template is overwritten here, so the prefix the stored
        // template carried does not affect which parameters are parsed.
        KeyTemplate.setOutputPrefixType((KeyTemplate) builder.instance, OutputPrefixType.e);
        byte[] dekBytes = ((KeyTemplate) builder.build()).toByteArray();
        final KeyParameters params = KeyParamsHelper.parseParameters(dekBytes);
        final OutputVariant strategy;
        // The checks run in this order and the first match wins; any other parameter class ends in
        // a GeneralSecurityException.
        if (params instanceof AesGcmParameters) strategy = aesGcmStrategy;
        else if (params instanceof XChaCha20Poly1305Parameters) strategy = xChaCha20Poly1305Strategy;
        else if (params instanceof ChaCha20Poly1305Parameters) strategy = chaCha20Poly1305Strategy;
        else if (params instanceof AesCtrHmacAeadParameters) strategy = aesCtrHmacStrategy;
        else if (params instanceof AesEaxParameters) strategy = aesEaxStrategy;
        else if (params instanceof AesGcmSivParameters) strategy = aesGcmSivStrategy;
        else
            throw new GeneralSecurityException("Unsupported DEK parameters when parsing ".concat(String.valueOf(params)));
        // OutputPrefixType.c selects variant Y, OutputPrefixType.e keeps Z, and any other prefix is rejected.
        if (prefix.equals(OutputPrefixType.c)) variant = OutputVariant.Y;
        else if (prefix != OutputPrefixType.e)
            throw new GeneralSecurityException("Unable to parse OutputPrefixType: ".concat(String.valueOf(prefix)));
        // Both the KEK URI and the DEK parameters must be present, and the DEK parameters must not
        // require an ID. The one passing path returns the parameters with the variant chosen
        // above.
        String kekUri = format.getKekUri();
        ParamsBase dekParams = (ParamsBase) params;
        // If LegacyLogger.fail returns, these branches fall through to return null.
        if (kekUri == null) LegacyLogger.fail("kekUri must be set");
        else if (dekParams == null) LegacyLogger.fail("dekParametersForNewKeys must be set");
        else if (!dekParams.hasIdRequirement()) {
            // Rejects a strategy that does not belong to the class of the DEK parameters.
            if ((strategy != aesGcmStrategy || !(dekParams instanceof AesGcmParameters))
                    && (strategy != xChaCha20Poly1305Strategy || !(dekParams instanceof XChaCha20Poly1305Parameters))
                    && (strategy != chaCha20Poly1305Strategy || !(dekParams instanceof ChaCha20Poly1305Parameters))
                    && (strategy != aesCtrHmacStrategy || !(dekParams instanceof AesCtrHmacAeadParameters))
                    && (strategy != aesEaxStrategy || !(dekParams instanceof AesEaxParameters))
                    && (strategy != aesGcmSivStrategy || !(dekParams instanceof AesGcmSivParameters))) {
                throw new GeneralSecurityException("Cannot use parsing strategy " + strategy.name
                        + " when new keys are picked according to " + dekParams + ".");
            }
            return new KmsEnvelopeKeyParams(variant, kekUri, strategy, dekParams);
        } else {
            LegacyLogger.fail("dekParametersForNewKeys must not have ID Requirements");
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // Returning RuntimeException lets a caller write throw rethrowUnchecked(th), which tells
        // the compiler the path ends. The cast to T is unchecked, so th itself is thrown with its
        // own type.
        throw (T) th;
    }

    /**
     * Reads exactly byteCount bytes, looping because a single read may return fewer than
     * requested. If the stream ends before that count, it logs and returns null rather than
     * throwing, so callers must check for null. A byteCount of 0 returns an empty array without
     * reading.
     */
    public static byte[] readFully(InputStream reader, final int byteCount) throws IOException {
        byte[] buffer = new byte[byteCount];
        int loaded = 0;
        while (loaded < byteCount) {
            int r = reader.read(buffer, loaded, byteCount - loaded);
            if (r < 0) {
                Logger.error(ProtoMethods.concat("Not enough bytes to read: ", byteCount));
                return null;
            }
            loaded += r;
        }
        return buffer;
    }
    /**
     * Inflates a zlib stream of exactly totalCompressedSize bytes from the file into a new array
     * of totalLen bytes. Input is fed in chunks of at most 2048 bytes and never past
     * totalCompressedSize, so bytes after the compressed block stay unread in the stream.
     */
    public static byte[] inflateStream(FileInputStream stream, final int totalCompressedSize, final int totalLen) throws IOException {
        Inflater inflater = new Inflater();
        try {
            int position = 0;
            int inputTotal = 0;
            byte[] outputBuffer = new byte[totalLen];
            byte[] inputBuffer = new byte[2048];
            // The loop also stops when the inflater asks for a preset dictionary. That case ends
            // in one of the IllegalStateExceptions below, because the inflater is then not
            // finished.
            while (!inflater.finished() && !inflater.needsDictionary()) {
                if (inputTotal >= totalCompressedSize) {
                    break;
                }
                int numBytesInput = stream.read(inputBuffer, 0, Math.min(inputBuffer.length, totalCompressedSize - inputTotal));
                if (numBytesInput < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after " + inputTotal + " bytes. Expected " + totalCompressedSize + " bytes");
                } else {
                    inflater.setInput(inputBuffer, 0, numBytesInput);
                    // Output is written at the running position and limited to the space left, so
                    // the buffer of totalLen bytes is never exceeded.
                    int remainingSpace = totalLen - position;
                    try {

                        position += inflater.inflate(outputBuffer, position, remainingSpace);

                        inputTotal += numBytesInput;

                    } catch (DataFormatException e) {
                        // A corrupt stream surfaces as IllegalStateException carrying the
                        // DataFormatException message, like the other failures in this method.
                        throw new IllegalStateException(e.getMessage());
                    }
                }
            }
            // Success needs both checks: all compressed bytes consumed and the inflater at end of
            // stream. The result is not trimmed, so if the data inflates to fewer than totalLen
            // bytes, the tail of the array stays zero.
            if (inputTotal != totalCompressedSize) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + totalCompressedSize + " actual=" + inputTotal);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
            return outputBuffer;
        } finally {
            // end releases the inflater's native memory on every path, including the exceptions
            // above.
            inflater.end();
        }
    }
    /**
     * Reads i bytes and assembles them least significant first; for bytes 01 02 the result is
     * 0x0201 = 513. Each byte is masked to 0-255 before shifting, so sign extension cannot spill
     * into higher bits. With i above 8 the shift distance wraps modulo 64 and later bytes are
     * added onto low bits. A short stream raises EOFException here, whereas readFully returns
     * null.
     */
    public static long readLittleEndianLong(InputStream inputStream, int i) throws IOException {
        byte[] bytes = readFully(inputStream, i);
        if (bytes == null) {
            throw new EOFException(ProtoMethods.concat("Not enough bytes to read: ", i));
        }
        long result = 0L;
        for (int index = 0; index < i; index++) {
            byte byteValue = bytes[index];
            result += (long) (byteValue & 0xFF) << (index * 8);
        }
        return result;
    }
    /**
     * Normalises the ten limbs and folds the bits of limb 9 above its low 24 into limb 0. Those
     * bits plus carry are multiplied by 19 and added to limb 0. One carry pass then runs from limb
     * 0 to limb 9 with widths 26, 26, 25, 26, 25, 26, 26, 25, 26. For example, with limb 9 = 1 <<
     * 24, carry 0 and all other limbs zero, limb 0 becomes 19 and limb 9 becomes 0.
     */
    public static void reduceFieldElement(int carry, final int[] fieldElement) {
        int h9 = fieldElement[9];
        int h9Low = 0x00FFFFFF & h9;
        // h9 >> 24 is arithmetic, so a negative limb 9 folds a negative amount into limb 0. The
        // small product is computed in int and widened before limb 0 is added.
        long sum_h0 = (long) (((h9 >> 24) + carry) * 19) + fieldElement[0];
        fieldElement[0] = (int) (sum_h0) & 0x03FFFFFF;
        long carry_h1 = sum_h0 >> 26;

        long sum_h1 = carry_h1 + fieldElement[1];
        fieldElement[1] = (int) (sum_h1) & 0x03FFFFFF;
        long carry_h2 = sum_h1 >> 26;

        long sum_h2 = carry_h2 + fieldElement[2];
        fieldElement[2] = (int) (sum_h2) & 0x01FFFFFF;
        long carry_h3 = sum_h2 >> 25;

        long sum_h3 = carry_h3 + fieldElement[3];
        fieldElement[3] = (int) (sum_h3) & 0x03FFFFFF;
        long carry_h4 = sum_h3 >> 26;

        long sum_h4 = carry_h4 + fieldElement[4];
        fieldElement[4] = (int) (sum_h4) & 0x01FFFFFF;
        long carry_h5 = sum_h4 >> 25;

        long sum_h5 = carry_h5 + fieldElement[5];
        fieldElement[5] = (int) (sum_h5) & 0x03FFFFFF;
        long carry_h6 = sum_h5 >> 26;

        long sum_h6 = carry_h6 + fieldElement[6];
        fieldElement[6] = (int) (sum_h6) & 0x03FFFFFF;
        long carry_h7 = sum_h6 >> 26;

        long sum_h7 = carry_h7 + fieldElement[7];
        fieldElement[7] = (int) (sum_h7) & 0x01FFFFFF;
        long carry_h8 = sum_h7 >> 25;

        long sum_h8 = carry_h8 + fieldElement[8];
        fieldElement[8] = (int) (sum_h8) & 0x03FFFFFF;
        long carry_h9 = sum_h8 >> 26;

        fieldElement[9] = h9Low + (int) carry_h9;
    }

    /**
     * Builds a KmsEnvelopeAeadKeyFormat from parameters. KeyParamsHelper serializes the DEK
     * parameters into KeyTemplate bytes, which are parsed with an empty extension registry and set
     * together with the KEK URI. The variant and parsing strategy held in params are not written
     * into the format. A malformed serialization becomes a GeneralSecurityException that keeps the
     * parse error as its cause.
     */
    public static KmsEnvelopeAeadKeyFormat toKmsEnvelopeKeyFormat(final KmsEnvelopeKeyParams params) throws GeneralSecurityException {
        final byte[] dekBytes = KeyParamsHelper.serializeParameters(params.dekParametersForNewKeys);
        try {
            final KeyTemplate keyFromParams = KeyTemplate.parseFrom(dekBytes, ProtoExtensions.emptyRegistry());
            ProtoBuilder newBuilder = KmsEnvelopeAeadKeyFormat.newBuilder();
            newBuilder.copyOnWrite();
            KmsEnvelopeAeadKeyFormat.setKekUri((KmsEnvelopeAeadKeyFormat) newBuilder.instance, params.kekUri);
            newBuilder.copyOnWrite();
            KmsEnvelopeAeadKeyFormat.setDekTemplate((KmsEnvelopeAeadKeyFormat) newBuilder.instance, keyFromParams);
            KmsEnvelopeAeadKeyFormat result = (KmsEnvelopeAeadKeyFormat) newBuilder.build();
            return result;
        }
        catch (ProtoParseException parseError) {
            throw new GeneralSecurityException("Parsing KmsEnvelopeAeadKeyFormat failed: ", parseError);
        }
    }

    /**
     * On API 35 and above, and on API 30 to 34, the decision goes to WindowInsetsHelper with the
     * same flag. Older versions edit the decor view's system UI visibility directly: use = true
     * clears the bits 0x100, 0x200 and 0x400, and use = false sets them. Every other visibility
     * bit is left as it was.
     */
    public static void setLightStatusBar(Window window, boolean use) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsHelper.setDecorFitsSystemWindowsV(window, use);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsHelper.setDecorFitsSystemWindowsR(window, use);
        } else {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (use) {
                flags &= ~0x00000100;
                flags &= ~0x00000200;
                flags &= ~0x00000400;
            } else {
                flags = flags | 0x00000100;
                flags = flags | 0x00000200;
                flags = flags | 0x00000400;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }


    /**
     * Registers handlers for five certificate queries on the messenger, all sharing one codec.
     * That codec is the one from the certificate data's codec holder when present, otherwise
     * ConstantResult(0). Each channel gets an SslCallback built only from the data and an index
     * from 0 to 4, so each index must stay paired with its channel name. With null data, every
     * channel is given a null handler instead.
     */
    public static void registerSslCertificateChannels(BinaryMessenger binaryMessenger, SslCertificateData sslCertificateData) {
        Objects.requireNonNull(binaryMessenger);
        ResultProviderHolder sslCert;
        ResultProvider certHandler;
        if (sslCertificateData != null && (sslCert = sslCertificateData.codecHolder) != null) {
            certHandler = sslCert.getCodec();
        } else {
            certHandler = new ConstantResult(0);
        }
        ChannelPair getIssuedBy = new ChannelPair(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getIssuedBy",
                certHandler,
                8
        );
        if (sslCertificateData != null) {
            getIssuedBy.setMessageHandler(new SslCallback(sslCertificateData, 0));
        } else
            getIssuedBy.setMessageHandler(null);

        ChannelPair getIssuedTo = new ChannelPair(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getIssuedTo",
                certHandler,
                8
        );
        if (sslCertificateData != null)
            getIssuedTo.setMessageHandler(new SslCallback(sslCertificateData, 1));
        else
            getIssuedTo.setMessageHandler(null);

        ChannelPair getValidNotAfterMsSinceEpoch = new ChannelPair(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getValidNotAfterMsSinceEpoch",
                certHandler,
                8
        );
        if (sslCertificateData != null)
            getValidNotAfterMsSinceEpoch.setMessageHandler(new SslCallback(sslCertificateData, 2));
        else
            getValidNotAfterMsSinceEpoch.setMessageHandler(null);

        ChannelPair getValidNotBeforeMsSinceEpoch = new ChannelPair(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getValidNotBeforeMsSinceEpoch",
                certHandler,
                8
        );
        if (sslCertificateData != null)
            getValidNotBeforeMsSinceEpoch.setMessageHandler(new SslCallback(sslCertificateData, 3));
        else
            getValidNotBeforeMsSinceEpoch.setMessageHandler(null);

        ChannelPair getX509Certificate = new ChannelPair(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificate.getX509Certificate",
                certHandler,
                8
        );
        if (sslCertificateData != null)
            getX509Certificate.setMessageHandler(new SslCallback(sslCertificateData, 4));
        else
            getX509Certificate.setMessageHandler(null);
    }
    /**
     * Squares src into dst count times in total; the first square is unconditional, so a count of
     * 0 or below still squares once. For count 3, dst ends as src^8 (src^2, then ^4, then ^8).
     * Later squares run in place on dst, which squareFieldElement allows because it reads all
     * limbs before writing.
     */
    public static void squareFieldRepeated(int count, final int[] src, final int[] dst) {
        squareFieldElement(src, dst);
        for (count--; count > 0; count--) {
            squareFieldElement(dst, dst);
        }
    }
    /**
     * Squares a ten-limb element with the same low, high and sum halves as multiplyFieldElements,
     * using doubled limbs so each cross product is computed once. All limbs are read before
     * outSquared is written, so in-place squaring works. The carry pass matches the multiply:
     * limbs 8 and 9 are settled first, the carry out of limb 9 enters limb 0 times 38, and limb 9
     * is left unmasked.
     */
    public static void squareFieldElement(final int[] aElements, final int[] outSquared) {
        int a0 = aElements[0];
        int a1Initial = aElements[1];
        int a2Initial = aElements[2];
        int a3Initial = aElements[3];
        int a4Initial = aElements[4];
        int a5Initial = aElements[5];
        int a6Initial = aElements[6];
        int a7Initial = aElements[7];
        int a8Initial = aElements[8];
        int a9Initial = aElements[9];

        // Square of the low limbs (0-4).
        long la0 = a0;
        long low0 = la0 * la0;
        // The doubling happens in int before widening to long, so input limbs must be small enough
        // that twice their value fits in an int.
        long a1Twice = a1Initial * 2;
        long low1 = la0 * a1Twice;
        long a2Twice = a2Initial * 2;
        long la1 = a1Initial;
        long low2 = la1 * la1 + la0 * a2Twice;
        long a3Twice = a3Initial * 2;
        long low3 = la0 * a3Twice + a1Twice * a2Twice;
        long a4Twice = a4Initial * 2;
        long low4 = la1 * a3Twice + (la0 * a4Twice + a2Initial * a2Twice);
        long low5 = a2Twice * a3Twice + a1Twice * a4Twice;
        long la3 = a3Initial;
        long low6 = la3 * la3 + a2Twice * a4Twice;
        long low8 = a4Initial * a4Twice;
        long low7 = la3 * a4Twice;

        // Square of the high limbs (5-9).
        long la5 = a5Initial;
        long high0 = la5 * la5;
        long a6Twice = a6Initial * 2;
        long high1 = la5 * a6Twice;
        long a7Twice = a7Initial * 2;
        long la6 = a6Initial;
        long high2 = la6 * la6 + la5 * a7Twice;
        long a8Twice = a8Initial * 2;
        long a9Twice = a9Initial * 2;
        long high4 = la6 * a8Twice + (la5 * a9Twice + a7Initial * a7Twice);
        long la8 = a8Initial;
        // Coefficients of the high-half square beyond limb 9 fold back into the low ones, scaled
        // by 38. r5 to r8 hold low minus high for the positions the sum square overlaps.
        long r0 = low0 - (a7Twice * a8Twice + a6Twice * a9Twice) * 38L;
        long r1 = low1 - (la8 * la8 + a7Twice * a9Twice) * 38L;
        long r2 = low2 - la8 * a9Twice * 38L;
        long r3 = low3 - a9Initial * a9Twice * 38L;
        long r5 = low5 - high0;
        long r6 = low6 - high1;
        long r8 = low8 - (la5 * a8Twice + a6Twice * a7Twice);

        // Square of the summed halves.
        int s1 = a1Initial + a6Initial;
        int s2 = a2Initial + a7Initial;
        int s3 = a3Initial + a8Initial;
        int s4 = a4Initial + a9Initial;
        long r7 = low7 - high2;
        long ls0 = a0 + a5Initial;
        long mid0 = ls0 * ls0;
        long s1Twice = s1 * 2;
        long mid1 = ls0 * s1Twice;
        long s2Twice = s2 * 2;
        long ls1 = s1;
        long mid2 = ls1 * ls1 + ls0 * s2Twice;
        long s3Twice = s3 * 2;
        long s4Twice = s4 * 2;
        long ls3 = s3;

        // Combine, reduce and carry.
        long pre8 = ls0 * s3Twice + s1Twice * s2Twice - r3 + r8;
        // As in the multiply, limbs 8 and 9 are fixed first so that the carry out of limb 9 can
        // enter the chain at limb 0.
        int limb8 = (int) pre8 & 0x3FFFFFF;
        long pre9 = ls1 * s3Twice + (ls0 * s4Twice + s2 * s2Twice) - low4 - high4 + (pre8 >> 26);
        int limb9 = (int) pre9 & 0x1FFFFFF;
        long c0 = ((pre9 >> 25) + (s3Twice * s2Twice + s1Twice * s4Twice) - r5) * 38L + r0;
        outSquared[0] = (int) c0 & 0x3FFFFFF;
        long c1 = (ls3 * ls3 + s2Twice * s4Twice - r6) * 38L + r1 + (c0 >> 26);
        outSquared[1] = (int) c1 & 0x3FFFFFF;
        long c2 = (ls3 * s4Twice - r7) * 38L + r2 + (c1 >> 26);
        outSquared[2] = (int) c2 & 0x1FFFFFF;
        long c3 = (s4 * s4Twice - r8) * 38L + r3 + (c2 >> 25);
        outSquared[3] = (int) c3 & 0x3FFFFFF;
        long c4 = ProtoMethods.multiplyAdd(high4, 38L, low4, c3 >> 26);
        outSquared[4] = (int) c4 & 0x1FFFFFF;
        long c5 = mid0 - r0 + r5 + (c4 >> 25);
        outSquared[5] = (int) c5 & 0x3FFFFFF;
        long c6 = mid1 - r1 + r6 + (c5 >> 26);
        outSquared[6] = (int) c6 & 0x3FFFFFF;
        long c7 = mid2 - r2 + r7 + (c6 >> 26);
        outSquared[7] = (int) c7 & 0x1FFFFFF;
        long c8 = (c7 >> 25) + limb8;
        outSquared[8] = (int) c8 & 0x3FFFFFF;
        outSquared[9] = limb9 + (int) (c8 >> 26);
    }
    /**
     * Starts a new named thread running tracker through UpdateThread and returns at once, without
     * waiting for the thread or keeping a reference to it.
     */
    public static void startUpdateThread(Func0 tracker) {
        Thread updateThread = new UpdateThread(tracker);
        updateThread.setName("edu-update");
        updateThread.start();
    }
    /**
     * Maps an output variant to its prefix type, inverting parseVariant: c to c, d to f, f to e,
     * and e to d. Any other variant is rejected with a GeneralSecurityException.
     */
    public static OutputPrefixType serializeVariant(final OutputVariant variant) throws GeneralSecurityException {
        if(variant.equals(OutputVariant.c)) return OutputPrefixType.c;
        if(variant == OutputVariant.d) return OutputPrefixType.f;
        if(variant == OutputVariant.f) return OutputPrefixType.e;
        if(variant == OutputVariant.e) return OutputPrefixType.d;
        throw new GeneralSecurityException("Unable to serialize variant: ".concat(String.valueOf(variant)));
    }


    /**
     * Maps a prefix type to its variant so that serializeVariant(parseVariant(p)) returns p for
     * each of the four accepted types; any other prefix type throws.
     */
    public static OutputVariant parseVariant(final OutputPrefixType prefixType) throws GeneralSecurityException {
        if(prefixType == OutputPrefixType.c) return OutputVariant.c;
        if(prefixType == OutputPrefixType.f) return OutputVariant.d;
        if(prefixType == OutputPrefixType.d) return OutputVariant.e;
        if(prefixType == OutputPrefixType.e) return OutputVariant.f;
        throw new GeneralSecurityException("Unable to parse OutputPrefixType: ".concat(String.valueOf(prefixType)));
    }
    /**
     * Runs block, which must return a Boolean, and logs name under the ReflectionGuard tag when it
     * returns false. A missing class or method counts as false and is logged with the kind of
     * failure prefixed. Any other exception, or a null result that fails to unbox, propagates to
     * the caller.
     */
    public static final boolean checkReflectionSupport(String name, Func0 block) {
        boolean result;
        try {
            // The block may throw these reflectively without declaring them.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            result = (Boolean) block.invoke();
            if (!result) {
                Log.e("ReflectionGuard", name);
            }
        } catch (ClassNotFoundException unused) {
            result = false;
            Log.e("ReflectionGuard", "ClassNotFound: ".concat(name));
        } catch (NoSuchMethodException unused2) {
            result = false;
            Log.e("ReflectionGuard", "NoSuchMethod: ".concat(name));
        }
        return result;
    }

    /**
     * Checks password against a hash string of the form pbkdf2_sha256$iterations$salt$hash, where
     * salt and hash are standard Base64. It returns false before any key derivation for an empty
     * password, a null or empty hash, a wrong part count or scheme, or an iteration count outside
     * 10000 to 2000000 inclusive. A null password throws NullPointerException at the length check.
     */
    public static boolean verifyPbkdf2Hash(String password, String storedHash) {
        if (password.length() == 0 || storedHash == null)
            return false;

        if (storedHash.length() == 0)
            return false;

        List<String> parts = StringUtils.split(storedHash, new char[]{'$'});

        if (parts.size() != 4)
            return false;

        if (!Objects.equals(parts.get(0), "pbkdf2_sha256"))
            return false;

        Integer iterations = IntParser.parseOrNull(parts.get(1));
        if (iterations == null)
            return false;

        // The upper bound limits the work a stored hash can demand; 2000001 itself is already
        // rejected.
        if (iterations.intValue() < 10000 || iterations.intValue() >= 2000001)
            return false;

        try {
            byte[] salt = Base64.getDecoder().decode(parts.get(2));
            byte[] hash = Base64.getDecoder().decode(parts.get(3));
            Sha256Digest digest = new Sha256Digest();
            Pbkdf2Generator pbkdf2 = new Pbkdf2Generator();
            // The HMAC state is set up by hand for SHA-256: a 32-byte digest, a 64-byte block, a
            // 64-byte pad buffer, and a 96-byte output buffer, which is block plus digest length
            // (64 + 32).
            Pbkdf2Params hmac = new Pbkdf2Params();
            hmac.digest = digest;
            hmac.digestSize = 32;
            hmac.blockLength = 64;
            hmac.inputPad = new byte[64];
            hmac.outputBuf = new byte[96];
            pbkdf2.mac = hmac;
            pbkdf2.state = new byte[32];

            byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);

            pbkdf2.password = passwordBytes;
            pbkdf2.salt = salt;
            pbkdf2.iterationCount = iterations.intValue();

            // The derived key is requested at the stored hash's length in bits, so a 32-byte
            // stored hash asks for 256 bits and the comparison below sees arrays of equal length.
            byte[] derivedKey = (byte[]) pbkdf2.generateDerivedKey(hash.length * 8).key;

            if (!MessageDigest.isEqual(derivedKey, hash))
                return false;

            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
    /**
     * Writes the low byteCount bytes of value least significant first, building them in a
     * temporary array and writing it in one call. For value 0x1234 and byteCount 2 the bytes are
     * 34 12. A byteCount above 8 repeats low bytes, because long shift distances wrap modulo 64.
     */
    public static void writeLongLittleEndian(ByteArrayOutputStream output, long value, final int byteCount) throws IOException {
        byte[] lengthBytes = new byte[byteCount];
        int position = 0;
        while (position < byteCount) {
            lengthBytes[position] = (byte) ((value >> (position * 8)) & 0xFF);
            position++;
        }

        output.write(lengthBytes);
    }
    /**
     * Only the low 16 bits of value are written; higher bits and the sign are dropped.
     */
    public static void writeShortLittleEndian(ByteArrayOutputStream output, int value) throws IOException {
        writeLongLittleEndian(output, (long) value, 2);
    }
    /**
     * Adds limb by limb with no carry, so each output limb can grow by one bit until the next
     * multiply, square or reduce carries it. out may alias a or b, since each index is read before
     * it is written.
     */
    public static void addFieldElements(final int[] a, final int[] b, final int[] out) {
        for (int i = 0; i < 10; i++) {
            out[i] = a[i] + b[i];
        }
    }

    /**
     * Computes a + b into out_c and a - b into out_d in one pass, without carries. Both inputs at
     * each index are read before either output is written, so out_c or out_d may be the same array
     * as a or b.
     */
    public static void addSubFieldElements(final int[] a, final int[] b, final int[] out_c, final int[] out_d) {
        for (int i = 0; i < 10; i++) {
            int a_i = a[i];
            int b_i = b[i];
            out_c[i] = a_i + b_i;
            out_d[i] = a_i - b_i;
        }
    }
    /**
     * Of the orientation codes 1 to 8, only mirroring is applied: 2 and 7 flip horizontally, 4 and
     * 5 flip vertically, both about the image centre. Codes 1, 3, 6 and 8 return the bitmap
     * unchanged. A null bitmap comes back as null, and an unknown code is logged and the bitmap
     * returned as is.
     */
    public static Bitmap rotateBitmapByExif(Bitmap src, int orientation) {
        if (src == null)
            return src;

        int srcWidth;
        int srcHeight;
        Bitmap dst;
        Matrix matrix;
        switch (orientation) {
            case 1:
            case 3:
            case 6:
            case 8:
                // Orientations without mirroring are returned as they are.
                return src;
            case 2:
            case 4:
            case 5:
            case 7:
                srcWidth = src.getWidth();
                srcHeight = src.getHeight();
                matrix = new Matrix();
                switch (orientation) {
                    case 2:
                        matrix.setScale(-1, 1, srcWidth / 2.0f, srcHeight / 2.0f);
                        break;
                    case 4:
                        matrix.setScale(1, -1, srcWidth / 2.0f, srcHeight / 2.0f);
                        break;
                    case 7:
                        matrix.setScale(-1, 1, srcWidth / 2.0f, srcHeight / 2.0f);
                        break;
                    case 5:
                        matrix.setScale(1, -1, srcWidth / 2.0f, srcHeight / 2.0f);
                        break;
                    default:
                        return src;
                }
                // When a new bitmap is produced, the source is recycled, so callers must stop
                // using src after this call unless it is what was returned. The identity check
                // keeps a returned source from being recycled.
                dst = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
                if (dst == src)
                    return dst;

                src.recycle();
                return dst;
        }

        Log.e("ImageUtils", "Unknown EXIF orientation: " + orientation);
        return src;
    }
    /**
     * Reads four bytes most significant first. The first byte is not masked, because shifting it
     * by 24 discards the sign-extended bits; for bytes 80 00 00 01 the result is 0x80000001, a
     * negative int.
     */
    public static int readIntBigEndian(byte[] data, int offset) {
        int b0 = (data[offset] << 24);
        int b1 = ((data[offset + 1] & 0xFF) << 16);
        int b2 = ((data[offset + 2] & 0xFF) << 8);
        int b3 = (data[offset + 3] & 0xFF);
        return b0 | b1 | b2 | b3;
    }
    /**
     * Binary search over the first size entries of a sorted array. It returns the index of a match
     * (any one of several equal entries), or -(insertion point) - 1 when the element is absent;
     * for {2, 5, 9} and element 6, low ends at 2 and the result is -3. The unsigned shift keeps
     * the midpoint right even if high + low overflows.
     */
    public static final int binarySearchInts(final int[] array, int size, final int element) {
        int low = 0;
        for (int high = size - 1; low <= high; ) {
            int i = (high + low) >>> 1;
            int midVal = array[i];
            if (midVal >= element) {
                if (midVal <= element) {
                    return i;
                }
                high = i - 1;
            } else {
                low = i + 1;
            }
        }
        return -low - 1;
    }
    /**
     * Wraps block in a dynamic proxy implementing type, loaded through this class's class loader,
     * and returns null for a null block. Proxy.newProxyInstance accepts only interfaces, so a
     * class type throws IllegalArgumentException.
     */
    public static Object newProxyInstance(Class type, InvocationHandler block) {
        if (block == null) return null;
        return type.cast(
                Proxy.newProxyInstance(
                        CryptoHelpers.class.getClassLoader(),
                        new Class[]{
                                type
                        },
                        block
                )
        );
    }
    /**
     * Compresses data at Deflater level 1 into an in-memory zlib stream. The try-with-resources
     * closes the stream, finishing the compressed output, before the finally block runs. A
     * deflater passed in like this is not ended by the stream itself, so the end call here is what
     * frees it.
     */
    public static byte[] deflateBytes(byte[] data) throws IOException {
        Deflater deflater = new Deflater(1);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater)) {
            dos.write(data);
        } finally {
            deflater.end();
        }
        return baos.toByteArray();
    }
    /**
     * Copies ten limbs from a at offsetA to b at offsetB; the offsets allow several elements to
     * sit side by side in one array.
     */
    public static void copyFieldElement(int[] a, int offsetA, int[] b, int offsetB) {
        for (int i = 0; i < 10; i++) {
            b[offsetB + i] = a[offsetA + i];
        }
    }
    /**
     * Shifts a 16-byte block left by one bit across byte boundaries and, when the top bit of byte
     * 0 was set, XORs 0x87 into the last byte. value[0] >> 7 is -1 for a set top bit and 0
     * otherwise, so the mask yields 0x87 or 0. Any length other than 16 logs an error and returns
     * null.
     */
    public static byte[] doubleBlock(byte[] value) {
        if (value.length == 16) {
            byte[] output = new byte[16];
            for (int index = 0; index < 16; index++) {
                output[index] = (byte) (value[index] << 1 & 0xFE);
                if (index < 15) {
                    // Each byte takes the top bit of the next byte as its new low bit; the last
                    // byte has no next byte and gets the conditional 0x87 instead.
                    output[index] |= (byte) (value[index + 1] >> 7 & 1);
                }
            }
            output[15] ^= (byte) (value[0] >> 7 & 0x87);
            return output;
        }

        Logger.error("value must be a block.");
        return null;
    }

    /**
     * Reads 16 little-endian bytes from in at byteOffset and splits their 128 bits into five limbs
     * at limbOffset. The limbs hold bits 0-25, 26-51, 52-76, 77-102 and 103-127, that is 26, 26,
     * 25, 26 and 25 bits. Two calls at limb offsets 0 and 5 fill a ten-limb element from 32 bytes.
     */
    public static void packFieldElement(final int byteOffset, int limbOffset, final byte[] in, final int[] out) {
        int t0 = readIntLittleEndian(in, byteOffset);
        int t1 = readIntLittleEndian(in, 4 + byteOffset);
        int t2 = readIntLittleEndian(in, 8 + byteOffset);
        int t3 = readIntLittleEndian(in, 12 + byteOffset);
        out[limbOffset] = t0 & 0x03FFFFFF;
        out[1 + limbOffset] = (t0 >>> 26 | t1 << 6) & 0x03FFFFFF;
        out[2 + limbOffset] = (t1 >>> 20 | t2 << 12) & 0x01FFFFFF;
        out[3 + limbOffset] = (t3 << 19 | t2 >>> 13) & 0x03FFFFFF;
        // The top limb needs no mask, since the unsigned shift leaves exactly the 25 remaining
        // bits.
        out[4 + limbOffset] = t3 >>> 7;
    }
    /**
     * Same 26/26/25/26/25 split as packFieldElement, but taken from four 32-bit words already in
     * an int array instead of from bytes.
     */
    public static void unpackFieldElement(int[] a, int limbOffset, int[] b, int offsetB) {
        int t0 = a[limbOffset];
        int t1 = a[limbOffset + 1];
        int t2 = a[limbOffset + 2];
        int t3 = a[limbOffset + 3];
        b[offsetB] = t0 & 0x03FFFFFF;
        b[offsetB + 1] = (t0 >>> 26 | t1 << 6) & 0x03FFFFFF;
        b[offsetB + 2] = (t1 >>> 20 | t2 << 12) & 0x01FFFFFF;
        b[offsetB + 3] = (t2 >>> 13 | t3 << 19) & 0x03FFFFFF;
        b[offsetB + 4] = t3 >>> 7;
    }
    public static int readUnsignedInt24LE(byte[] buffer, int offset) {
        int result = buffer[offset] & 0xFF;
        result |= (buffer[offset + 1] & 0xFF) << 8;
        result |= (buffer[offset + 2] & 0xFF) << 16;
        return result;
    }
    public static int readIntLittleEndian(byte[] value, int pos) {
        return (value[pos] & 0xFF) | ((value[pos + 1] & 0xFF) << 8) | ((value[pos + 2] & 0xFF) << 16) | (value[pos + 3] << 24);
    }
    public static int readIntLittleEndianCopy(byte[] buffer, int index) {
        return (buffer[index] & 0xFF) | ((buffer[index + 1] & 0xFF) << 8) | ((buffer[index + 2] & 0xFF) << 16) | (buffer[index + 3] << 24);
    }

    public static boolean returnTypeMatches(Method method, ClassHolder classHolder) {
        Class a2 = classHolder.getJavaClass();
        Objects.requireNonNull(a2);
        return method.getReturnType().equals(a2);
    }
    /**
     * Inverse of packFieldElement: joins five limbs back into 128 bits and writes them as 16
     * little-endian bytes. Limbs are OR-ed without masking, so they must already fit their widths;
     * a limb with extra high bits would corrupt the next word.
     */
    public static void packFieldLimbs(int limbOffset, int byteOffset, byte[] out, int[] in) {
        int t0 = in[limbOffset];
        int t1 = in[limbOffset + 1];
        int t2 = in[limbOffset + 2];
        int t3 = in[limbOffset + 3];
        int c4_s0 = in[limbOffset + 4];
        writeIntLittleEndian(out, t0 | t1 << 26, byteOffset);
        writeIntLittleEndian(out, t1 >>> 6 | t2 << 20, byteOffset + 4);
        writeIntLittleEndian(out, t2 >>> 12 | t3 << 13, 8 + byteOffset);
        writeIntLittleEndian(out, c4_s0 << 7 | t3 >>> 19, byteOffset + 12);
    }

    /**
     * Inverse of unpackFieldElement: joins five limbs into four 32-bit words with the same shifts,
     * again requiring each limb to fit its width.
     */
    public static void unpackFieldLimbs(int[] a, int offsetA, int[] b, int offsetB) {
        int t0 = a[offsetA];
        int t1 = a[offsetA + 1];
        int t2 = a[offsetA + 2];
        int t3 = a[offsetA + 3];
        int t4 = a[offsetA + 4];
        b[offsetB] = t0 | t1 << 26;
        b[offsetB + 1] = t1 >>> 6 | t2 << 20;
        b[offsetB + 2] = t2 >>> 12 | t3 << 13;
        b[offsetB + 3] = t4 << 7 | t3 >>> 19;
    }
    /**
     * Stores n least significant byte first; the arguments are array, value, offset, unlike
     * writeLongBigEndianAt, which takes offset, value, array.
     */
    public static void writeIntLittleEndian(byte[] out, int n, int i) {
        out[i] = (byte) n;
        out[i + 1] = (byte) (n >>> 8);
        out[i + 2] = (byte) (n >>> 16);
        out[i + 3] = (byte) (n >>> 24);
    }
    public static void writeIntLittleEndianCopy(byte[] out, int n, int i) {
        out[i] = (byte) n;
        out[i + 1] = (byte) (n >>> 8);
        out[i + 2] = (byte) (n >>> 16);
        out[i + 3] = (byte) (n >>> 24);
    }
    /**
     * Writes seven bytes, offset to offset + 6: the low 32 bits through writeIntLittleEndianCopy,
     * then bits 32-55. Bits 56-63 of value are not stored.
     */
    public static void writeLongLittleEndianAt(int offset, long value, byte[] buffer) {
        writeIntLittleEndianCopy(buffer, (int) (value), offset);
        int n = (int) (value >>> 32);
        buffer[offset + 4] = (byte) n;
        buffer[offset + 5] = (byte) (n >>> 8);
        buffer[offset + 6] = (byte) (n >>> 16);
    }
    /**
     * Passes exception to every handler in ExceptionHandlers.handlers, then to the current
     * thread's uncaught-exception handler. A handler that throws does not stop the loop. Its
     * failure goes to the uncaught handler at once, wrapped with the original attached as
     * suppressed unless it rethrew the same object. The context is attached to the original as a
     * suppressed ContinuationHolder, and a failure while attaching is ignored so the final report
     * still happens.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        final List<CoroutineExceptionHandler> handlers = (List<CoroutineExceptionHandler>) ExceptionHandlers.handlers;
        for (CoroutineExceptionHandler handler : handlers) {
            try {
                handler.handleException(exception);
            } catch (Throwable handlerEx) {
                Throwable currentThreadHandlerEx;
                if (exception == handlerEx) {
                    currentThreadHandlerEx = exception;
                } else {
                    currentThreadHandlerEx = new RuntimeException("Exception while trying to handle coroutine exception", handlerEx);
                    KeyParamsHelper.addSuppressed(currentThreadHandlerEx, exception);
                }
                Thread currentThread = Thread.currentThread();
                // getUncaughtExceptionHandler falls back to the thread's group when no handler was
                // set on the thread, so a live thread always has one to call.
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, currentThreadHandlerEx);
            }
        }
        try {
            KeyParamsHelper.addSuppressed(exception, new ContinuationHolder(context));
        } catch (Throwable ignored) {

        }
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, exception);
    }

    /**
     * Looks up key in the map's parallel hashes and keys arrays, whose hashes are sorted, and
     * returns its index or a negative value encoding where it would go. When the hash search
     * fails, it returns binarySearchInts's -(insertion point) - 1 unchanged. When the hash exists
     * but the key differs, entries with equal hashes are scanned forward, then backward. Keys
     * compare with Objects.equals, so a null key matches a null entry.
     */
    public static final int findKeyIndex(final ListMap map, final Object key, final int keyHash) {
        final int size = map.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            index = binarySearchInts(map.hashes, size, keyHash);
        } catch (IndexOutOfBoundsException exception) {
            // A search past the arrays means size and the arrays disagree, so this is reported
            // as concurrent modification.
            throw new ConcurrentModificationException();
        }
        if (index < 0 || Objects.equals(key, map.keys[index])) {
            return index;
        }
        int i = index + 1;
        while (i < size && map.hashes[i] == keyHash) {
            if (Objects.equals(key, map.keys[i])) {
                return i;
            }
            i++;
        }
        int i2 = index - 1;
        while (i2 >= 0 && map.hashes[i2] == keyHash) {
            if (Objects.equals(key, map.keys[i2])) {
                return i2;
            }
            i2--;
        }
        // ~i equals -i - 1, with i just past the run of equal hashes, so a miss reports the end of
        // that run as the insertion point. For hashes {3, 7, 7, 9} and an unmatched key with hash
        // 7, the search hits index 1, the forward scan stops at 3, and the result is -4.
        return ~i;
    }

    /**
     * Stores value most significant byte first at offset..offset+3.
     */
    public static void writeIntBigEndian(byte[] buffer, int value, int offset) {
        buffer[offset] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }
    /**
     * True unless b is 0x80 to 0xBF, which as signed bytes are -128 to -65; for example 0xBF (-65)
     * gives false and 0xC0 (-64) gives true. These are the 10xxxxxx bytes that UTF-8 uses inside
     * multi-byte sequences.
     */
    public static boolean isNotContinuationByte(byte b) {
        return b > -65;
    }

    public abstract KeyParameters getParameters();

    public abstract Integer getPrefixId();

    static {
        // Each of the two key types gets a key manager, key template, serializer and key-info
        // entry, built from factories of one class that differ only by the int argument 4 to 7.
        // Since these are static final fields assigned during class initialization, an exception
        // in any constructor here fails initialization and leaves every static method of the class
        // unusable.
        ParamsFactory factory = new ParamsFactory(4);
        aesCmacKeyEntry = new KeyManagerEntry(AesCmacParameters.class, factory);
        ParamsFactory factory2 = new ParamsFactory(5);
        aesCmacKeyTemplate = new KeyTemplateEntry("type.googleapis.com/google.crypto.tink.AesCmacKey", factory2);
        ParamsFactory factory3 = new ParamsFactory(6);
        aesCmacSerializer = new KeySerializerEntry(AesCmacKey.class, factory3);
        ParamsFactory factory4 = new ParamsFactory(7);
        aesCmacKeyInfo = new KeyInfoEntry("type.googleapis.com/google.crypto.tink.AesCmacKey", factory4);
        resumeTokenVariant = new OutputVariant("RESUME_TOKEN", 20);
        emptyIntArray = new int[0];
        emptyObjectArray = new Object[0];
        KmsParamsFactory factory5 = new KmsParamsFactory(4);
        kmsEnvelopeKeyEntry = new KeyManagerEntry(KmsEnvelopeKeyParams.class, factory5);
        KmsParamsFactory factory6 = new KmsParamsFactory(5);
        kmsEnvelopeKeyTemplate = new KeyTemplateEntry("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey", factory6);
        KmsParamsFactory factory7 = new KmsParamsFactory(6);
        kmsEnvelopeSerializer = new KeySerializerEntry(LegacyKmsEnvelopeAeadKey.class, factory7);
        KmsParamsFactory factory8 = new KmsParamsFactory(7);
        kmsEnvelopeKeyInfo = new KeyInfoEntry("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey", factory8);
    }
}
