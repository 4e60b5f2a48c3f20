package unnamed;

import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's coroutine exception handlers: those registered with ServiceLoader under
 * CoroutineExceptionHandler (none in this project), in a list that handlers may also be added to
 * while running.
 */
public final class ExceptionHandlers {
    public static final List handlers = new CopyOnWriteArrayList();

    static {
        for (CoroutineExceptionHandler handler : ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader())) {
            handlers.add(handler);
        }
    }
}
