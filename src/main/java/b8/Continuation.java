/*
 * Continuation contract: exposes its coroutine context and accepts a result to resume with.
 */
package b8;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
