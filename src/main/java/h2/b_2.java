package h2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The decompiled name of Kotlin's ContinuationImpl, the state of a suspend function: f is invokeSuspend. */
public abstract class b_2 extends ContinuationImpl {
    public b_2(Continuation continuation) {
        super(continuation);
    }

    public abstract Object f(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return f(result);
    }
}
