package app.ui;

import androidx.lifecycle.G;

import app.check.CheckResult;
import app.check.FailureResult;
import app.check.SuccessResult;

import com.tordelin.app.SplashActivity;

import w2.u_2;

/** Opens the link of a check result from SplashActivity; index 0 then continues startup. */
public final class SplashAction implements n2.a_2 {
    /**
     * Index 0 needs a SuccessResult and any other index a FailureResult. A mismatched result
     * throws ClassCastException.
     */
    public final int index;
    public final SplashActivity activity;
    public final CheckResult result;
    public SplashAction(SplashActivity activity, CheckResult result, int index) {
        this.index = index;
        this.activity = activity;
        this.result = result;
    }
    @Override
    public final Object invoke() {
        CheckResult checkResult0;
        SplashActivity this$0 = activity;
        switch (index) {
            case 0:
                int i1 = SplashActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                checkResult0 = result;
                o2.g_2.e("$r", checkResult0);
                this$0.openExternalLink(((SuccessResult)checkResult0).url);
                // Only the success path continues startup, after the link is opened. The failure
                // path stops once the link is opened.
                u_2.j(G.b(this$0), null, new ContinueStartupTask(this$0, null), 3);
                return c2.g_2.c;
            default:
                int i2 = SplashActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                checkResult0 = result;
                o2.g_2.e("$r", checkResult0);
                this$0.openExternalLink(((FailureResult)checkResult0).url);
        }
        return c2.g_2.c;
    }
}
