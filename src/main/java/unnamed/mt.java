package unnamed;

/**
 * Tink's OutputPrefixType under its short name: c TINK, d LEGACY, e RAW, f CRUNCHY. mt,
 * OutputPrefixType and KeyFormatType are one enum; every value is an OutputPrefixType.
 */
public interface mt {
    mt c = OutputPrefixType.c;
    mt d = OutputPrefixType.d;
    mt e = OutputPrefixType.e;
    mt f = OutputPrefixType.f;
}
