package unnamed;

public final class ProtoMethods {
    /** The four parts as one string, each written with String.valueOf (null as "null"). */
    public static String join(String first, Object second, String third, Object fourth) {
        return first + second + third + fourth;
    }

    /** a followed by b. */
    public static String concat(String a, String b) {
        return a + b;
    }

    /** prefix, the number, suffix. */
    public static String format(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** a * b + c + d (the field-multiplication step of the curve arithmetic). */
    public static long multiplyAdd(long a, long b, long c, long d) {
        return a * b + c + d;
    }

    /** text followed by the number. */
    public static String concat(String text, int value) {
        return text + value;
    }
}
