package unnamed;

/** Tink's AesCmacParameters as a type: the parameters class the AES-CMAC entry is registered for. */
public abstract class AesCmacParameters extends ParamsBase {
}
