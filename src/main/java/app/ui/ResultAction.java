/*
 * Runs one no-argument action chosen by index. Index 0 has a SplashActivity open the main
 * activity, 1 cancels a JsPromptResult, and any other index calls reportFullyDrawn on an activity.
 * CallbackDispatcher's default case confirms the same kind of prompt, so the two classes together
 * give a prompt both its answers.
 */
package app.ui;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import androidx.appcompat.app.AppCompatActivity;

import com.tordelin.app.SplashActivity;

import kotlin.jvm.functions.Function0;

/** No-argument callbacks; the index selects the action for the target object. */
public final class ResultAction implements Function0<Object> {
    public final int index;
    public final Object target;
    public ResultAction(int index, Object target) {
        this.index = index;
        this.target = target;
    }
    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                int i0 = SplashActivity.FLAG_NONE;
                SplashActivity this$0 = (SplashActivity)target;
                o2.g_2.e("this$0", this$0);
                this$0.openMainActivity();
                return c2.g_2.c;
            case 1:
                JsResult result = (JsPromptResult)target;
                o2.g_2.e("$r", result);
                result.cancel();
                return c2.g_2.c;
            default:
                ((AppCompatActivity)target).reportFullyDrawn();
                // This case returns null, unlike the others, which return c2.g_2.c.
                return null;
        }
    }
}
