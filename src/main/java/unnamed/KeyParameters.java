package unnamed;

/** Tink's Parameters: what a key is made for, without its key material (see ParamsBase). */
public abstract class KeyParameters {
}
