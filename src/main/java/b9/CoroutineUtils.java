/*
 * Starts coroutines by resuming an intercepted continuation with a Unit success Result through the
 * dispatcher. If starting throws, resumeWithException gives completion a failure Result and then
 * rethrows the same Throwable to the caller.
 */
package b9;

import a9.DispatchedContinuationKt;

import b8.Continuation;

import c8.CoroutineIntrinsics;

import k8.Function1;
import k8.Function2;

import w7.Result;
import w7.ResultKt;
import w7.Unit;

public abstract class CoroutineUtils {

    /**
     * The unchecked generic cast lets any Throwable, including checked ones, escape a method that
     * declares none. After erasure the cast itself checks nothing.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final void resumeWithException(Continuation continuation, Throwable e) {
        try {
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(Result.b(ResultKt.createFailure(e)));
            // Thrown only so the catch below can pass it through rethrow$. If resumeWith itself
            // throws, that exception propagates instead.
            throw e;
        } catch (Throwable exception) {
            throw rethrow$(exception);
        }
    }

    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = CoroutineIntrinsics.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.b(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static final void startCoroutineCancellable(Function2 function, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            // Creates the coroutine with completion as its final continuation before intercepting
            // it.
            Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(function, receiver, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Result.b(Unit.INSTANCE), onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCoroutineCancellable$default(Function2 function, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // The value 4 in mask marks onCancellation as omitted, so null replaces it; marker is
        // ignored.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(function, receiver, completion, onCancellation);
    }
}
