package unnamed;

/** A coroutine scope: something that has a coroutine context. */
public interface HttpRequest {
    CoroutineContext getCoroutineContext();
}
