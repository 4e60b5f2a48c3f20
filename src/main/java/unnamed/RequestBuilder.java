package unnamed;

/** The block a launch runs, with the launched coroutine as its scope. */
public interface RequestBuilder {
    void invoke(HttpRequest scope) throws Exception;
}
