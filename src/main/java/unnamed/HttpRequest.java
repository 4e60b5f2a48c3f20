package unnamed;

/** A coroutine scope: something that has a coroutine context, a(). */
public interface HttpRequest {
    CoroutineContext a();
}
