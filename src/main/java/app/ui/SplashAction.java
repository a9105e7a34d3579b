package app.ui;

import androidx.lifecycle.LifecycleOwnerKt;

import com.tordelin.app.SplashActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import model.ResultType;

/** Opens the link of a check result from SplashActivity; index 0 then continues startup. */
public final class SplashAction implements Function0<Object> {
    /**
     * Index 0 needs a Warning and any other index a Failure. A mismatched result
     * throws ClassCastException.
     */
    public final int index;
    public final SplashActivity activity;
    public final ResultType result;
    public SplashAction(SplashActivity activity, ResultType result, int index) {
        this.index = index;
        this.activity = activity;
        this.result = result;
    }
    @Override
    public final Object invoke() {
        ResultType checkResult0;
        SplashActivity this$0 = activity;
        switch (index) {
            case 0:
                int i1 = SplashActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                checkResult0 = result;
                o2.g_2.e("$r", checkResult0);
                this$0.openExternalLink(((ResultType.Warning)checkResult0).url);
                // Only the Warning path continues startup, after the link is opened. The Failure
                // path stops once the link is opened.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$0), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ContinueStartupTask(this$0, null));
                return c2.g_2.c;
            default:
                int i2 = SplashActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                checkResult0 = result;
                o2.g_2.e("$r", checkResult0);
                this$0.openExternalLink(((ResultType.Failure)checkResult0).url);
        }
        return c2.g_2.c;
    }
}
