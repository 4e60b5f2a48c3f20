package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for kotlinx.coroutines' dispatchers (not here): a context element under
 * ContextKey.CONTINUATION_INTERCEPTOR that runs blocks on its executor. DEFAULT is the default one
 * (kotlin's Dispatchers.Default), a pool of daemon threads, one per processor.
 */
public final class DispatchersHolder extends CoroutineContext {
    public static final DispatchersHolder DEFAULT = new DispatchersHolder("Dispatchers.Default", defaultPool());

    public final String name;
    public final Executor executor;

    public DispatchersHolder(String name, Executor executor) {
        super(ContextKey.CONTINUATION_INTERCEPTOR);
        this.name = name;
        this.executor = executor;
    }

    public void dispatch(Runnable block) {
        executor.execute(block);
    }

    @Override
    public String toString() {
        return name;
    }

    private static Executor defaultPool() {
        AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
            Thread t = new Thread(r, "DefaultDispatcher-worker-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }
}
