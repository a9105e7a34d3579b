/*
 * Turns a callback that receives one string into one of eight actions, chosen by index, and casts
 * the shared target to whatever type that index needs. Indexes 1, 4 and 5 run a Function0, 2 runs
 * a MainActivityCallback, 3 and 6 run a SplashAction, and 0 opens a fixed external link on a
 * SplashActivity. Any other index answers a JsPromptResult. Every case casts value to String, so a
 * non-String argument throws ClassCastException. Only the default case uses the string's content.
 */
package app.ui;

import android.webkit.JsPromptResult;

import com.tordelin.app.SplashActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** One-argument callbacks taking a string; the index selects the action for the target object. */
public final class CallbackDispatcher implements Function1<Object, Object> {
    /**
     * Fixed at construction, the index selects both the action and the type target must have. A
     * mismatched index and target fails with ClassCastException on the first invoke, not when the
     * object is built.
     */
    public final int index;
    public final Object target;
    public CallbackDispatcher(int index, Object target) {
        this.index = index;
        this.target = target;
    }
    @Override
    public final Object invoke(Object value) {
        switch (index) {
            case 0:
                int i0 = SplashActivity.FLAG_NONE;
                SplashActivity this$0 = (SplashActivity)target;
                o2.g_2.e("this$0", this$0);
                o2.g_2.e("it", ((String)value));
                // The link is a fixed string, so the incoming value has no effect on which page
                // opens.
                this$0.openExternalLink("https://myket.ir/app/com.example.quizapp");
                return c2.g_2.c;
            case 1:
                Function0 action = (Function0)target;
                o2.g_2.e("it", ((String)value));
                action.invoke();
                return c2.g_2.c;
            case 2:
                MainActivityCallback mainActivityCallback0 = (MainActivityCallback)target;
                o2.g_2.e("it", ((String)value));
                mainActivityCallback0.invoke();
                return c2.g_2.c;
            case 3:
                SplashAction splashAction0 = (SplashAction)target;
                o2.g_2.e("it", ((String)value));
                splashAction0.invoke();
                return c2.g_2.c;
            case 4:
                Function0 onPositive = (Function0)target;
                o2.g_2.e("$onPositive", onPositive);
                o2.g_2.e("it", ((String)value));
                onPositive.invoke();
                return c2.g_2.c;
            case 5:
                Function0 otherAction = (Function0)target;
                o2.g_2.e("it", ((String)value));
                otherAction.invoke();
                return c2.g_2.c;
            case 6:
                SplashAction splashAction1 = (SplashAction)target;
                o2.g_2.e("it", ((String)value));
                splashAction1.invoke();
                return c2.g_2.c;
            default:
                // Any index outside 0 to 6, negative ones included, ends here. The string passed
                // in becomes the prompt's answer through confirm; ResultAction index 1 is the
                // matching cancel path.
                JsPromptResult result = (JsPromptResult)target;
                o2.g_2.e("$r", result);
                o2.g_2.e("s", ((String)value));
                result.confirm((String)value);
                return c2.g_2.c;
        }
    }
}
