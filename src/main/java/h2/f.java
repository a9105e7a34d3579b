package h2;

import kotlin.coroutines.Continuation;

import lambdas.SuspendBody;

/** The decompiled name of Kotlin's SuspendLambda: a is create, f is invokeSuspend (n2.p_2's d is invoke). */
public abstract class f extends SuspendBody {
    public f(Continuation continuation) {
        super(continuation);
    }

    public abstract Continuation a(Continuation continuation, Object value);

    public abstract Object f(Object result);

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        return a(continuation, value);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return f(result);
    }
}
