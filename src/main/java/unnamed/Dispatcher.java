package unnamed;

import java.util.concurrent.Executor;

/** The executor a window-layout listener is added with. */
public interface Dispatcher extends Executor {
}
