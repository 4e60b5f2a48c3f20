package unnamed;

/** Tink's Parameters, as parsers hand them out and serializers take them. */
public abstract class ParamsBase extends KeyParameters {
    /** Whether keys of these parameters carry an id (their output has a prefix). */
    public abstract boolean hasIdRequirement();
}
