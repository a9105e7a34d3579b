/*
 * Keeps the suspended state of SplashActivity.runCheck so the check can resume after each
 * suspension, with cachedActivity, result and state kept between calls.
 */
package app.ui;

import com.tordelin.app.SplashActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation holding the suspended state of SplashActivity.runCheck. */
public final class SplashContinuation extends ContinuationImpl {
    public SplashActivity cachedActivity;
    public Object result;
    public int state;
    public final SplashActivity activity;
    public SplashContinuation(SplashActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }
    @Override
    public final Object invokeSuspend(Object value) {
        result = value;
        // The top bit of state is set before runCheck is entered again; for example, state 1
        // becomes 0x80000001. runCheck receives this object together with the stored result.
        state |= 0x80000000;
        return SplashActivity.runCheck(activity, this);
    }
}
