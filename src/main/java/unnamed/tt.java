package unnamed;

/**
 * A mutable holder: a checker writes its outcome to value (TotpCodeChecker the matched step).
 */
public class tt {
    public Object value;
}
