package app.coroutines;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

/**
 * Helpers that start or resume a coroutine on its dispatcher. Failures thrown while starting are
 * also delivered to the completion.
 */
public abstract class CoroutineStartKt {
    public static final void startCoroutine(Function2 function2, Object t, Continuation continuation, Function1 function1) {
        try {
            // intercepted makes the first step run on the context's dispatcher. Resuming with Unit
            // starts the body, and function1 serves as the cancellation handler.
            Continuation continuationIntercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, t, continuation));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, Unit.INSTANCE, function1);
        } catch (Throwable th) {
            resumeWithException(continuation, th);
        }
    }

    /**
     * Completion receives the failure first; the same throwable then propagates to the caller.
     */
    private static final void resumeWithException(Continuation completion, Throwable e) {
        Result.Companion companion = Result.Companion;
        completion.resumeWith(ResultKt.createFailure(e));
        // Rethrow the original throwable without declaring it
        throw rethrowUnchecked(e);
    }

    public static final void resumeCoroutine(Continuation $this$resumeCoroutine, Continuation completion) {
        try {
            Continuation continuationIntercepted = IntrinsicsKt.intercepted($this$resumeCoroutine);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static final void startCoroutineWithReceiver(Function1 $this$startCoroutineWithReceiver, Continuation completion) {
        try {
            Continuation continuationIntercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted($this$startCoroutineWithReceiver, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static void startCoroutineDefault$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        // Bit 4 of the mask marks function1 as omitted, so it defaults to null.
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutine(function2, obj, continuation, function1);
    }

    /**
     * The cast is unchecked under erasure, so checked throwables pass through undeclared. The
     * return type only lets callers write "throw"; this never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
