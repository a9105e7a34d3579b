package lambdas;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Kotlin's SuspendLambda for a two-argument suspend block, whose create takes the completion first.
 */
public abstract class SuspendBody extends SuspendLambda {
    public SuspendBody(Continuation continuation) {
        super(2, continuation);
    }

    public abstract Continuation create(Continuation continuation, Object value);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }
}
