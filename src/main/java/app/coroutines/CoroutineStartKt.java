/*
 * Starts or resumes Kotlin coroutines from Java by wrapping a continuation with intercepted and
 * resuming it with Unit through resumeCancellableWith. startCoroutine passes a receiver to a
 * two-argument block, startCoroutineWithReceiver starts a block given only the completion, and
 * resumeCoroutine resumes a continuation that already exists. Each catches any Throwable raised
 * while starting, completes the completion with a failure result, then rethrows that same
 * throwable. startCoroutineDefault$default applies the default for onCancellation before calling
 * startCoroutine.
 */
package app.coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStartKt {
    public static final void startCoroutine(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            // intercepted makes the first step run on the context's dispatcher. Resuming with Unit
            // starts the body, and onCancellation serves as the cancellation handler.
            Continuation continuationIntercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    private static final void resumeWithException(Continuation completion, Throwable e) {
        // The completion receives the failure first, so whatever waits on it sees the error before
        // the throwable leaves this method.
        completion.resumeWith(ResultKt.createFailure(e));
        // Rethrow the original throwable without declaring it
        throw rethrowUnchecked(e);
    }

    public static final void resumeCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation continuationIntercepted = IntrinsicsKt.intercepted(continuation);
            // Passing null means no cancellation handler is attached to this resume.
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static final void startCoroutineWithReceiver(Function1 block, Continuation completion) {
        try {
            Continuation continuationIntercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
            DispatchedContinuationKt.resumeCancellableWith(continuationIntercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    public static void startCoroutineDefault$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // Bit 4 of the mask marks onCancellation as omitted, so it defaults to null.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutine(block, receiver, completion, onCancellation);
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write throw; this method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
