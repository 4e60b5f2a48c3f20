/*
 * Runs one plain JUnit test that exercises FrozenMap, Outcome, the array-map key search,
 * OnceThrowableHandler and createRequestContext in turn and prints what each did. The last part
 * launches a succeeding block and a failing block, then waits up to five seconds on a latch of
 * two. The succeeding block and the exception handler each count that latch down once, so the
 * final line reads true only when both ran in time.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Library pieces at work (no caller in the project): a frozen map refusing a write and
 * hashing byte arrays by content, results of a value and of a failure, the array-map key search,
 * a handler that passes on one failure only, and launched blocks on their dispatchers.
 */
public class KotlinPiecesExample {
    @Test
    public void run() throws Exception {
        FrozenMap map = new FrozenMap();
        map.put("key", new byte[]{1, 2});
        FrozenMap frozen = new FrozenMap(map);
        try {
            frozen.put("other", new byte[]{3});
        } catch (UnsupportedOperationException refused) {
            System.out.println("frozen map refused a write: " + refused);
        }
        // same holds a different array object with equal bytes, and byte[] equals compares
        // identity, so the result shows whether the map compares values by content.
        FrozenMap same = new FrozenMap();
        same.put("key", new byte[]{1, 2});
        System.out.println("equal maps with byte[] values: equals=" + frozen.equals(same)
                + " hashes " + frozen.hashCode() + " and " + same.hashCode());

        System.out.println("outcome of a value: " + new Outcome(42));
        Outcome failed = new Outcome(new Failure(new IllegalStateException("no network")));
        System.out.println("outcome of a failure: " + failed + ", exception " + Outcome.exceptionOf(failed.value));

        // "Aa", "BB" and "C#" share the hash 2112; keys are kept sorted by hash.
        ListMap arrayMap = new ListMap();
        // The hashes are 97, 2112, 2112 and 3904, already ascending; "C#" is 67*31+35 = 2112, so
        // its search lands among equal hashes where only a key comparison can show it is missing.
        arrayMap.keys = new Object[]{"a", "Aa", "BB", "zz"};
        arrayMap.hashes = new int[arrayMap.keys.length];
        for (int i = 0; i < arrayMap.keys.length; i++) {
            arrayMap.hashes[i] = arrayMap.keys[i].hashCode();
        }
        arrayMap.size = arrayMap.keys.length;
        System.out.println("hashes " + java.util.Arrays.toString(arrayMap.hashes));
        System.out.println("index of BB: " + CryptoHelpers.findKeyIndex(arrayMap, "BB", "BB".hashCode()));
        int missing = CryptoHelpers.findKeyIndex(arrayMap, "C#", "C#".hashCode());
        System.out.println("C# is missing: " + missing + ", insertion point " + ~missing);

        // Two failures are passed in a row; the sink's printed lines show how many of them were
        // passed on.
        OnceThrowableHandler once = new OnceThrowableHandler(e -> System.out.println("sink got: " + e.getMessage()));
        once.fail(new RuntimeException("first failure"));
        once.fail(new RuntimeException("second failure"));

        CountDownLatch done = new CountDownLatch(2);
        // A daemon thread does not keep the JVM alive after the test, and its name identifies it
        // in the printed lines.
        DispatchersHolder ui = new DispatchersHolder("ExampleDispatcher", Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "example-thread");
            t.setDaemon(true);
            return t;
        }));
        CoroutineExceptionHandler handler = new CoroutineExceptionHandler() {
            @Override
            public void handleException(Throwable exception) {
                boolean viaHandleError = false;
                // Walks the current stack to see whether LoggingErrorHandler's handleError lies on
                // the path into this handler.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    viaHandleError |= frame.getClassName().equals("unnamed.LoggingErrorHandler") && frame.getMethodName().equals("handleError");
                }
                System.out.println("context's exception handler got: " + exception + " (through LoggingErrorHandler.handleError: " + viaHandleError + ")");
                done.countDown();
            }
        };
        HttpRequest scope = () -> ui.plus(handler);
        CryptoHelpers.createRequestContext(scope, null, s -> {
            System.out.println("block ran on " + Thread.currentThread().getName() + " in context " + s.getCoroutineContext());
            done.countDown();
        }, 1);
        // Unlike scope, whose context adds the handler to the dispatcher, bare's context is the
        // handler alone, so the printed thread shows where a block runs without a dispatcher.
        HttpRequest bare = () -> handler;
        CryptoHelpers.createRequestContext(bare, null, s -> {
            System.out.println("failing block runs on " + Thread.currentThread().getName());
            throw new IllegalStateException("block failed");
        }, 1);
        System.out.println("both finished: " + done.await(5, TimeUnit.SECONDS));
    }
}
