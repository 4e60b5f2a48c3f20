package unnamed;

/** The parameters of a legacy key, which are only known by type URL and output prefix type. */
public abstract class KeyRequest extends ParamsBase {
}
