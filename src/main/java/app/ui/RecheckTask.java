package app.ui;

import com.tordelin.app.SplashActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import lambdas.SuspendBody;

/** Suspend lambda of the splash's retry: online it runs the startup check, offline it shows the retry state again. */
public final class RecheckTask extends SuspendBody implements Function2<Object, Object, Object> {
    public final SplashActivity activity;
    /** 0 before the check starts, 1 once it runs (a resume then ends the task). */
    public int label;

    public RecheckTask(SplashActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        return new RecheckTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return new RecheckTask(activity, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (label != 0) {
            return Unit.INSTANCE;
        }
        if (!activity.hasInternet()) {
            activity.showContentState();
            return Unit.INSTANCE;
        }
        activity.showLoadingState();
        label = 1;
        Object checked = activity.runDownloadAndCopyIfNeeded(this);
        return checked == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? checked : Unit.INSTANCE;
    }
}
