/*
 * Checks a user-entered time-based one-time code against a Base32 secret. The code must have
 * exactly the configured number of digits. The secret is decoded, then an HMAC-SHA1 code is
 * computed for the previous, current and next time steps. A match on a step newer than
 * lastUsedStep is stored in the shared Ref and reported as true; otherwise the Ref gets null and
 * the result is false.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TotpCodeChecker implements BooleanCheck {
    /**
     * Output slot: after check runs it holds the accepted step, or null.
     */
    public final Ref state;
    public final String secret;
    public final String code;
    public final LockManager clock;
    public final ConfigSet config;
    /**
     * The step accepted last time, or null. A match on this step or an earlier one is rejected to
     * stop a code being reused.
     */
    public final Long lastUsedStep;

    public TotpCodeChecker(Ref ref, String secret, String code, LockManager clock, ConfigSet config, Long lastUsedStep) {
        this.state = ref;
        this.secret = secret;
        this.code = code;
        this.clock = clock;
        this.config = config;
        this.lastUsedStep = lastUsedStep;
    }

    @Override
    public Object check() {
        try {
            // Surrounding whitespace in the entered code is ignored before the length and digit
            // checks.
            String expectedCode = this.code.trim();
            Instant now = this.clock.clock.now();
            ConfigSet config = this.config;
            int digits = config.digits;
            int period = config.periodSeconds;
            String secret = this.secret;
            Number matchedStep = null;

            boolean isDigits = true;
            // A code of the wrong length or with any non-digit character skips all hashing and
            // leaves matchedStep null.
            if(expectedCode.length() == digits) {
                int i = 0;
                while (true) {
                    if (i >= expectedCode.length()) {
                        break;
                    }
                   if(!Character.isDigit(expectedCode.charAt(i))) {
                        isDigits = false;
                      break;
                    }
                    i++;
                }

                if(isDigits) {
                    // Base32-decode the secret, skipping padding and characters outside the alphabet
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Trailing '=' padding is stripped and letters are upper-cased, so lower-case
                    // secrets decode the same way.
                    String normalizedSecret = StringUtils.trimEnd(secret, '=').toUpperCase(Locale.ROOT);
                    int bitBuffer = 0;
                    int bitCount = 0;
                    for (int charIndex = 0; charIndex < normalizedSecret.length(); charIndex++) {
                        int value = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(normalizedSecret.charAt(charIndex), 0);
                        if (value >= 0) {
                            // Each valid character adds 5 bits. Once 8 or more bits are pending,
                            // the top 8 are written and 3 fewer bits remain pending. Example: "AB"
                            // gives values 0 and 1, 10 pending bits, one byte 0x00, and 2 bits
                            // left over.
                            bitBuffer = bitBuffer << 5 | value;
                            int nextCount = bitCount + 5;
                            if (nextCount >= 8) {
                                bitCount -= 3;
                                stream.write(bitBuffer >> bitCount & 0xff);
                            } else {
                                bitCount = nextCount;
                            }
                        }
                    }
                    byte[] secretBytes = stream.toByteArray();
                    // A secret that decodes to no bytes, for example one made only of invalid
                    // characters, never matches.
                    if(secretBytes.length != 0) {
                        long currentTimeSeconds = now.getEpochSecond();
                        // Integer division gives the step number. Example: with a period of 30,
                        // second 95 is step 3, so steps 2, 3 and 4 are tried.
                        long currentStep = currentTimeSeconds / period;

                        // Accept the previous, current and next time step
                        IntProgression timeWindow = new IntProgression(-1, 1, 1);
                        ArrayList matchedCode = new ArrayList(CollectionUtils.sizeOrDefault(timeWindow));
                        Iterator stepIterator = timeWindow.iterator();
                        while (stepIterator.hasNext()) {
                            int step = ((IntIterator)stepIterator).nextInt();
                            long stepValue = currentStep + step;
                            matchedCode.add(Long.valueOf(stepValue));
                        }

                        for(Object stepObj : matchedCode) {
                            long step = ((Number)stepObj).longValue();
                            // A new Mac is created and keyed for each step. Checked exceptions
                            // from getInstance or init escape through sneakyThrow.
                            Mac hmac = Mac.getInstance("HmacSHA1");
                            SecretKeySpec keySpec = new SecretKeySpec(secretBytes, "HmacSHA1");
                            hmac.init(keySpec);

                            long timeval = step;
                            ByteBuffer buffer = ByteBuffer.allocate(8);
                            // The step is hashed as an 8-byte big-endian counter, the ByteBuffer
                            // default.
                            buffer.putLong(timeval);
                            byte[] timeBytes = buffer.array();
                            byte[] hash = hmac.doFinal(timeBytes);

                            // The low 4 bits of the last hash byte choose where a 4-byte window
                            // starts, from 0 to 15, so offset+3 stays inside the 20-byte SHA-1
                            // output.
                            int offsetByteValue = hash[hash.length - 1] & 0xf;

                            // Masking the first byte with 0x7f clears the sign bit, so binary is a
                            // non-negative 31-bit number.
                            int highByte = (hash[offsetByteValue] & 0x7f) << 24;
                            int number = (hash[offsetByteValue+1] & 0xff) << 16;
                            int number2 = (hash[offsetByteValue+2] & 0xff) << 8;
                            int number3 = hash[offsetByteValue+3] & 0xff;

                            int binary = highByte | number | number2 | number3;
                            long divisor = 1;
                            for(i = 0; i < digits; i++) {
                                divisor = divisor * 10;
                            }

                            // Keeps the last digits of the number. Example: with 6 digits, 1234567
                            // % 1000000 gives 234567.
                            long otp = binary % divisor;
                            String otpString = String.valueOf(otp);
                            CharSequence otpStringResult;

                            if (digits < 0) {
                                Logger.error(ProtoMethods.format(digits, "Desired length ", " is less than zero."));
                                return null;
                            } else if (digits <= otpString.length()) {
                                otpStringResult = otpString.subSequence(0, otpString.length());
                            } else {
                                // Shorter results are left-padded with zeros to the configured
                                // length. Example: 4567 with 6 digits becomes "004567".
                                StringBuilder sb = new StringBuilder(digits);
                                int count = digits - otpString.length();
                                if (1 <= count) {
                                    int padded = 1;
                                    while (true) {
                                        sb.append('0');
                                        if (padded == count) {
                                            break;
                                        }
                                        padded++;
                                    }
                                }
                                sb.append((CharSequence) otpString);
                                otpStringResult = sb;
                            }
                            String otpStringResult2 = otpStringResult.toString();
                            String normalizedCode = expectedCode;
                            boolean isMatch = ConfigCodec.areEqual(otpStringResult2, normalizedCode);
                            // The first matching step in window order, oldest first, is taken, and
                            // the loop stops there.
                            if(isMatch) {
                                matchedStep = Long.valueOf(step);
                                break;
                            }
                        }
                    }
                }
            }
            if(matchedStep != null) {
                long stepValue = matchedStep.longValue();
                Long lastUsed = this.lastUsedStep;
                // Replay guard: a step not newer than the last used one is treated as no match.
                if (lastUsed != null && stepValue <= lastUsed) {
                    matchedStep = null;
                }
            }
            Ref state = this.state;
            // The Ref is written on every run, so a failed check clears any earlier step.
            state.value = matchedStep;
            return matchedStep != null;
        } catch (Throwable exception) {
            // Any Throwable, including checked crypto exceptions, is rethrown unchanged without
            // being wrapped.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
