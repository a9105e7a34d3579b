/*
 * Coroutine body that opens the main activity through the splash it holds. It has no suspension
 * point, so one invokeSuspend call finishes it and returns Unit.
 */
package app.ui;

import com.tordelin.app.SplashActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import lambdas.SuspendBody;

/** Suspend lambda that goes on from a Warning to the main screen. */
public final class ContinueStartupTask extends SuspendBody implements Function2<Object, Object, Object> {
    public final SplashActivity activity;

    public ContinueStartupTask(SplashActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        return new ContinueStartupTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh task for the given continuation and runs it at once; the scope argument
        // is not used.
        return new ContinueStartupTask(activity, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown here, before the main activity can be opened.
        ResultKt.throwOnFailure(result);
        activity.openMainActivity();
        return Unit.INSTANCE;
    }
}
