package app.ui;

import com.tordelin.app.SplashActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Suspend lambda that goes on from a Warning to the main screen. */
public final class ContinueStartupTask extends h2.f implements n2.p_2 {
    public final SplashActivity activity;

    public ContinueStartupTask(SplashActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation a(Continuation continuation, Object value) {
        return new ContinueStartupTask(activity, continuation);
    }

    @Override
    public final Object d(Object scope, Object continuation) {
        return new ContinueStartupTask(activity, (Continuation) continuation).f(Unit.INSTANCE);
    }

    @Override
    public final Object f(Object result) {
        ResultKt.throwOnFailure(result);
        activity.openMainActivity();
        return Unit.INSTANCE;
    }
}
