/*
 * Sends view clicks to one of six actions by index, and the index also fixes the type of the
 * target. Index 0 asks a MainActivity to retry its connection. Index 1 puts the splash screen into
 * a checking state and then starts RecheckTask on the activity's lifecycle scope. Index 3 and the
 * default case work on the text field that an s1 object holds, and indexes 2 and 4 pass the click
 * on to a method of their target. No case reads the clicked view.
 */
package app.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import databinding.SplashBinding;

import com.tordelin.app.MainActivity;
import com.tordelin.app.R;
import com.tordelin.app.SplashActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Click listener; the index selects the action for the target object. */
public final class ClickHandler implements View.OnClickListener {
    public final int index;
    public final Object target;
    public ClickHandler(int index, Object target) {
        this.index = index;
        this.target = target;
    }
    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                int i0 = MainActivity.FLAG_NONE;
                MainActivity mainActivity = (MainActivity)target;
                o2.g_2.e("this$0", mainActivity);
                mainActivity.retryConnection();
                return;
            case 1:
                int i1 = SplashActivity.FLAG_NONE;
                SplashActivity this$0 = (SplashActivity)target;
                // binding is read again before every step and each read is null-checked. A null
                // binding ends in o2.g_2.h, and any UI changes already made by earlier steps stay
                // applied.
                SplashBinding splashBinding0 = this$0.binding;
                if (splashBinding0 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                // The progress and status appear, while the error image, title and detail leave the layout.
                splashBinding0.progressBar.setVisibility(View.VISIBLE);
                SplashBinding splashBinding1 = this$0.binding;
                if (splashBinding1 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding1.statusText.setVisibility(View.VISIBLE);
                SplashBinding splashBinding2 = this$0.binding;
                if (splashBinding2 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding2.statusText.setText(this$0.getString(R.string.checking));
                SplashBinding splashBinding3 = this$0.binding;
                if (splashBinding3 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding3.contentImage.setVisibility(View.GONE);
                SplashBinding splashBinding4 = this$0.binding;
                if (splashBinding4 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding4.contentTitle.setVisibility(View.GONE);
                SplashBinding splashBinding5 = this$0.binding;
                if (splashBinding5 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding5.contentSubtitle.setVisibility(View.GONE);
                SplashBinding splashBinding6 = this$0.binding;
                if (splashBinding6 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                // The retry button stays visible but is disabled, dimmed to 0.6 alpha and shows
                // the same checking text as the status line. While it is disabled it produces no
                // clicks, so a second tap cannot launch another recheck until something enables it
                // again.
                splashBinding6.retryButton.setEnabled(false);
                SplashBinding splashBinding7 = this$0.binding;
                if (splashBinding7 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding7.retryButton.setText(this$0.getString(R.string.checking));
                SplashBinding splashBinding8 = this$0.binding;
                if (splashBinding8 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding8.retryButton.setVisibility(View.VISIBLE);
                SplashBinding splashBinding9 = this$0.binding;
                if (splashBinding9 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                splashBinding9.retryButton.setAlpha(0.6f);
                // The recheck starts only after the whole UI has switched to the checking state.
                // Because it runs in the activity's lifecycle scope, the coroutine is cancelled
                // when that lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$0), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RecheckTask(this$0, null));
                return;
            case 2:
                ((com.google.android.material.datepicker.l_2)target).G();
                throw null;
            case 3:
                // When field i exists, its text is cleared and then q is called; when i is null,
                // neither happens. A null Editable skips the clear but still calls q.
                s1.d_2 clearAction = (s1.d_2)target;
                EditText editText = clearAction.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearAction.q();
                }
                return;
            case 4:
                ((s1.j_2)target).u();
                return;
            default:
                s1.u_2 toggle = (s1.u_2)target;
                TextView field = toggle.f;
                if (field != null) {
                    // The cursor position is saved before the transformation method changes and
                    // put back afterwards. The position is restored only when it is 0 or more,
                    // because getSelectionEnd returns -1 when there is no selection.
                    int selectionEnd = field.getSelectionEnd();
                    TextView current = toggle.f;
                    // Switches between plain and masked text. A PasswordTransformationMethod
                    // already in place is removed; any other method, or none, is replaced with the
                    // password mask.
                    if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        toggle.f.setTransformationMethod(null);
                    } else {
                        toggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggle.f.setSelection(selectionEnd);
                    }
                    toggle.q();
                }
                return;
        }
    }
}
