/*
 * Tests helpers that need no Android runtime: a read-only map that compares byte-array values by
 * content, a binary search over parallel key and hash arrays, a handler that forwards only one
 * failure, the fallback path when an exception handler itself throws, and how launching picks a
 * dispatcher. Each test builds its own inputs and reads results through return values or public
 * fields. The one shared state touched is the process-wide handler list and the thread's uncaught
 * handler, which one test changes and restores in a finally block.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class KotlinPiecesTest {
    /**
     * Passes only if the write throws UnsupportedOperationException. The AssertionError from fail
     * is not caught, so a write that returns normally fails with "write allowed", and any other
     * exception escapes.
     */
    static void refused(Runnable write) {
        try {
            write.run();
            fail("write allowed");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void frozenMapRefusesWritesAndHashesBytesByContent() {
        FrozenMap map = new FrozenMap();
        map.put("k", new byte[]{1, 2});
        // The copy constructor gives the read-only map; the map built with the no-argument
        // constructor above accepted a put.
        FrozenMap frozen = new FrozenMap(map);
        refused(() -> frozen.put("x", "y"));
        refused(() -> frozen.remove("k"));
        refused(frozen::clear);
        refused(() -> FrozenMap.EMPTY.put("x", "y"));
        refused(() -> FrozenMap.EMPTY.putIfAbsent("x", "y"));
        refused(() -> frozen.merge("k", "y", (a, b) -> b));
        refused(() -> frozen.compute("k", (k, v) -> "y"));
        refused(() -> frozen.replace("k", "y"));
        // Writes through key and entry iterators, and through Entry.setValue, must be refused too,
        // not only the map's own mutators.
        refused(() -> { java.util.Iterator<?> keys = frozen.keySet().iterator(); keys.next(); keys.remove(); });
        refused(() -> { java.util.Iterator<?> entries = frozen.entrySet().iterator(); entries.next(); entries.remove(); });
        refused(() -> ((java.util.Map.Entry<Object, Object>) frozen.entrySet().iterator().next()).setValue("y"));
        assertTrue(FrozenMap.EMPTY.isEmpty());
        assertArrayEquals(new byte[]{1, 2}, (byte[]) frozen.get("k"));
        // Putting an equal but distinct array keeps the copy equal to the frozen map with the same
        // hash code, so both equality and hashing go by array content, not identity.
        FrozenMap copy = frozen.mutableCopy();
        copy.put("k", new byte[]{1, 2});
        assertEquals(frozen, copy);
        assertEquals(frozen.hashCode(), copy.hashCode());
        copy.put("k", new byte[]{2, 1});
        assertNotEquals(frozen, copy);
        // The content hash of {1, 2} is pinned to 1955, so any change to the hashing scheme shows
        // up here.
        assertEquals(1955, FrozenMap.hashCodeOf(new byte[]{1, 2}));
    }

    @Test
    public void findKeyIndexScansTheRunOfEqualHashes() {
        ListMap m = new ListMap();
        m.keys = new Object[]{"a", "Aa", "BB", "zz"}; // "Aa", "BB", "C#" all hash to 2112
        // Hashes are in ascending order (97, 2112, 2112, 3904), and the search has to walk the
        // whole run of equal hashes to tell colliding keys apart.
        m.hashes = new int[]{"a".hashCode(), 2112, 2112, "zz".hashCode()};
        m.size = 4;
        assertEquals(1, CryptoHelpers.findKeyIndex(m, "Aa", 2112));
        assertEquals(2, CryptoHelpers.findKeyIndex(m, "BB", 2112));
        // A miss returns the complement of the insertion point. "C#" shares hash 2112 but sits in
        // neither slot, so it would go after the run at index 3, giving ~3. "b" hashes to 98,
        // between 97 and 2112, giving ~1.
        assertEquals(~3, CryptoHelpers.findKeyIndex(m, "C#", 2112));
        assertEquals(~1, CryptoHelpers.findKeyIndex(m, "b", "b".hashCode()));
        m.size = 0;
        // With size 0 the insertion point is 0 and ~0 is -1, so size, not the array length, bounds
        // the search.
        assertEquals(-1, CryptoHelpers.findKeyIndex(m, "a", "a".hashCode()));
    }

    @Test
    public void onceHandlerDeliversOneFailure() {
        List<Throwable> got = new ArrayList<>();
        OnceThrowableHandler once = new OnceThrowableHandler(got::add);
        RuntimeException first = new RuntimeException("1");
        // Only the first failure reaches the consumer; the second call is dropped.
        once.fail(first);
        once.fail(new RuntimeException("2"));
        assertEquals(List.of(first), got);
    }

    @Test
    public void handlerFailuresReachTheUncaughtHandler() {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler saved = Thread.currentThread().getUncaughtExceptionHandler();
        // Failures of handlers end up in the current thread's uncaught handler, so it is swapped
        // for one that records them.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        CoroutineExceptionHandler broken = new CoroutineExceptionHandler() {
            @Override
            public void handleException(Throwable exception) {
                throw new IllegalStateException("handler broke");
            }
        };
        // The handler list is shared by the whole process, so the broken handler is removed in
        // finally before any assertion can fail.
        ExceptionHandlers.handlers.add(broken);
        IllegalArgumentException failure = new IllegalArgumentException("boom");
        try {
            CryptoHelpers.handleCoroutineException(new CoroutineContext(), failure);
        } finally {
            ExceptionHandlers.handlers.remove(broken);
            Thread.currentThread().setUncaughtExceptionHandler(saved);
        }
        // Two reports arrive. The first wraps the handler's own exception as its cause and carries
        // the original failure as suppressed. The second is the original failure itself, which has
        // also gained a ContinuationHolder as suppressed.
        assertEquals(2, uncaught.size());
        assertEquals("handler broke", uncaught.get(0).getCause().getMessage());
        assertSame(failure, uncaught.get(0).getSuppressed()[0]);
        assertSame(failure, uncaught.get(1));
        assertTrue(failure.getSuppressed()[0] instanceof ContinuationHolder);
    }

    @Test
    public void launchTakesTheDefaultDispatcherOnlyWhenTheContextHasNone() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        DispatchersHolder own = new DispatchersHolder("own", queued::add);
        CountDownLatch ran = new CountDownLatch(1);
        String[] thread = new String[1];
        // The context supplies its own dispatcher, so the block is queued on that dispatcher's
        // executor rather than run. Running the queued task here shows it runs on the calling
        // thread.
        CryptoHelpers.createRequestContext(() -> own, null, s -> thread[0] = Thread.currentThread().getName(), 1);
        assertEquals(1, queued.size());
        queued.get(0).run();
        assertEquals(Thread.currentThread().getName(), thread[0]);
        List<Throwable> handled = new ArrayList<>();
        CoroutineExceptionHandler handler = new CoroutineExceptionHandler() {
            @Override
            public void handleException(Throwable exception) {
                thread[0] = Thread.currentThread().getName();
                handled.add(exception);
                ran.countDown();
            }
        };
        // This context has a handler but no dispatcher, so the default dispatcher runs the block
        // on a worker thread and the thrown exception reaches the handler. That happens
        // asynchronously, hence the latch with a five-second wait.
        RequestSession session = CryptoHelpers.createRequestContext(() -> handler, null, s -> {
            throw new Exception("failed");
        }, 1);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(thread[0].startsWith("DefaultDispatcher-worker"));
        assertEquals("failed", handled.get(0).getMessage());
        // The session context records the default dispatcher under the interceptor key.
        assertSame(DispatchersHolder.DEFAULT, session.context.get(ContextKey.CONTINUATION_INTERCEPTOR));
    }
}
