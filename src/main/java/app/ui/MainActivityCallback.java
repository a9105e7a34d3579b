/*
 * Gives MainActivity eight no-argument actions chosen by index, most of them fading a view from
 * the activity's binding in or out. Indexes 0 and 6 fade out the frame overlay and the panel
 * overlay. Index 5 fades the panel overlay in, and any index of 7 or more fades the frame overlay
 * in. Index 1 fades out the error content, 2 loads the shop page in the web view, 3 finishes the
 * activity, and 4 returns pendingDeepLinkToken. Every case except 3 and 4 reads binding, and a
 * null binding ends in o2.g_2.h.
 */
package app.ui;

import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.content.ContentBinding;
import app.main.ActivityMainBinding;
import app.overlay.OverlayBinding;

import com.tordelin.app.MainActivity;

import kotlin.jvm.functions.Function0;

/** No-argument callbacks of MainActivity; the index selects the action. */
public final class MainActivityCallback implements Function0<Object> {
    /**
     * The indexes act on views in pairs. 0 and 7 or higher fade the frame overlay out and in, and
     * 6 and 5 do the same for the panel overlay. Hiding and then showing the same view therefore
     * needs two instances.
     */
    public final int index;
    public final MainActivity activity;
    public MainActivityCallback(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
    @Override
    public final Object invoke() {
        MainActivity this$0 = activity;
        switch (index) {
            case 0:
                int i0 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                ActivityMainBinding activityMainBinding0 = this$0.binding;
                if (activityMainBinding0 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                // The cast to FrameLayout decides the concrete root type. If the binding held a
                // different layout type, this line would throw ClassCastException.
                FrameLayout frameLayout0 = (FrameLayout) ((OverlayBinding) activityMainBinding0.frameOverlay).root;
                o2.g_2.d("getRoot(...)", frameLayout0);
                this$0.fadeOut(frameLayout0);
                return c2.g_2.c;
            case 1:
                int i1 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                ActivityMainBinding activityMainBinding1 = this$0.binding;
                if (activityMainBinding1 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ConstraintLayout constraintLayout0 = (ConstraintLayout) ((ContentBinding) activityMainBinding1.errorContent).root;
                o2.g_2.d("getRoot(...)", constraintLayout0);
                this$0.fadeOut(constraintLayout0);
                return c2.g_2.c;
            // This index loads the shop page, while MainActivityRunnable index 2 loads the web
            // app's entry page.
            case 2:
                int i2 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                ActivityMainBinding activityMainBinding2 = this$0.binding;
                if (activityMainBinding2 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ((WebView) activityMainBinding2.webView).loadUrl("https://webapp.example/app-entry.php?page=shop");
                return c2.g_2.c;
            case 3:
                int i3 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                this$0.finish();
                return c2.g_2.c;
            case 4:
                int i4 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                // This is the only case that returns something other than c2.g_2.c. The field is
                // read when invoke runs, not when the object is built, so each call sees its
                // current value.
                return this$0.pendingDeepLinkToken;
            case 5:
                int i5 = MainActivity.FLAG_NONE;
                ActivityMainBinding activityMainBinding3 = this$0.binding;
                if (activityMainBinding3 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                // fadeIn is called statically and takes the view alone, whereas fadeOut is called
                // on the activity.
                MainActivity.fadeIn((ConstraintLayout) ((OverlayBinding) activityMainBinding3.panelOverlay).root);
                return c2.g_2.c;
            case 6:
                int i6 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                ActivityMainBinding activityMainBinding4 = this$0.binding;
                if (activityMainBinding4 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ConstraintLayout constraintLayout1 = (ConstraintLayout) ((OverlayBinding) activityMainBinding4.panelOverlay).root;
                o2.g_2.d("getRoot(...)", constraintLayout1);
                this$0.fadeOut(constraintLayout1);
                return c2.g_2.c;
            default:
                int i7 = MainActivity.FLAG_NONE;
                ActivityMainBinding activityMainBinding5 = this$0.binding;
                if (activityMainBinding5 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                MainActivity.fadeIn((FrameLayout) ((OverlayBinding) activityMainBinding5.frameOverlay).root);
                return c2.g_2.c;
        }
    }
}
