/*
 * Handles values pushed into MainActivity, one kind per index, and reflects each in the UI, the
 * theme state or the web page. The error-screen case uses a Boolean to pick server or offline
 * texts, re-enables the retry button and fades the error content in. The URL case and the theme
 * case update forceDarkTheme or themeSetting and reapply the theme colours. The billing case turns
 * each known BillingEvent into a named event sent to the page through jsInterface, with the
 * event's fields as a map. ThemeCallback writes the same two theme fields.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.billing.AlreadyOwned;
import app.billing.BillingEvent;
import app.billing.PurchaseCancelled;
import app.billing.PurchaseFailed;
import app.billing.PurchaseSuccess;
import app.content.ContentBinding;
import app.main.ActivityMainBinding;
import fcm.FcmTokenManager;

import com.google.android.material.button.MaterialButton;
import com.tordelin.app.MainActivity;
import com.tordelin.app.R;
import com.tordelin.app.webview.WebAppInterface;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

/** One-argument callbacks of MainActivity; the index selects the action. */
public final class MainActivityHandler implements Function1<Object, Object> {
    /**
     * 0 shows the error screen for a Boolean, 1 reacts to a URL, 2 stores the FCM token through FcmTokenManager,
     * 3 forwards a billing event, and any other index stores a theme string. arg must match the
     * type its case casts to, or the cast throws.
     */
    public final int index;
    public final MainActivity activity;
    public MainActivityHandler(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
    @Override
    public final Object invoke(Object arg) {
        MainActivity this$0 = activity;
        switch (index) {
            case 0:
                // true selects the server-error title and message, and false selects the offline
                // ones. A null Boolean throws NullPointerException when unboxed.
                boolean z = ((Boolean) arg).booleanValue();
                int i0 = MainActivity.FLAG_NONE;
                ActivityMainBinding activityMainBinding0 = this$0.binding;
                if (activityMainBinding0 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                MaterialButton materialButton0 = (MaterialButton) ((ContentBinding) activityMainBinding0.errorContent).retryButton;
                // The retry button is enabled and relabelled before the screen appears, so the
                // error screen always comes up with an active button.
                materialButton0.setEnabled(true);
                ActivityMainBinding activityMainBinding1 = this$0.binding;
                if (activityMainBinding1 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ((MaterialButton) ((ContentBinding) activityMainBinding1.errorContent).retryButton).setText(this$0.getString(R.string.try_again));
                ActivityMainBinding activityMainBinding2 = this$0.binding;
                if (activityMainBinding2 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ((TextView) ((ContentBinding) activityMainBinding2.errorContent).titleText).setText(this$0.getString(z ? R.string.error_server_title : R.string.error_offline_title));
                ActivityMainBinding activityMainBinding3 = this$0.binding;
                if (activityMainBinding3 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ((TextView) ((ContentBinding) activityMainBinding3.errorContent).messageText).setText(this$0.getString(z ? R.string.error_server_message : R.string.error_offline_message));
                ActivityMainBinding activityMainBinding4 = this$0.binding;
                if (activityMainBinding4 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                // The fade-in comes last, after every text has been set, so the screen never
                // appears with old wording.
                MainActivity.fadeIn((ConstraintLayout) ((ContentBinding) activityMainBinding4.errorContent).root);
                return c2.g_2.c;
            case 1:
                String s = (String) arg;
                int i1 = MainActivity.FLAG_NONE;
                o2.g_2.e("url", s);
                boolean z1 = this$0.forceDarkTheme;
                // Any URL containing /game forces the dark theme. For example, going from a /game
                // page to a shop page turns forceDarkTheme from true to false, which counts as a
                // change.
                boolean z2 = s.contains("/game");
                this$0.forceDarkTheme = z2;
                // Colours are reapplied only when the mode changed, so navigating within the same
                // mode does nothing here. After a change, the script is injected if dark is now
                // forced or no theme is stored. Leaving /game while a theme is stored therefore
                // only reapplies colours.
                if(z1 != z2) {
                    this$0.applyThemeColors();
                    if(this$0.forceDarkTheme || this$0.themeSetting == null)this$0.injectThemeScript();
                }
                return c2.g_2.c;
            case 2:
                String s1 = (String) arg;
                int i2 = MainActivity.FLAG_NONE;
                OkHttpClient httpClient = FcmTokenManager.httpClient;
                Context applicationContext = this$0.getApplicationContext();
                o2.g_2.d("getApplicationContext(...)", applicationContext);
                o2.g_2.b(s1);
                // The token is stored together with the application context rather than the
                // activity itself.
                FcmTokenManager.storeToken(applicationContext, s1);
                return c2.g_2.c;
            case 3:
                BillingEvent billingEvent0 = (BillingEvent)arg;
                int i3 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                o2.g_2.e("event", billingEvent0);
                // Event types are checked in this order: success, failed, cancelled, already
                // owned. Any other event is dropped and the case returns c2.g_2.c. Each matched
                // type needs jsInterface to be set, or the branch ends in o2.g_2.h.
                if(billingEvent0 instanceof PurchaseSuccess) {
                    WebAppInterface webAppInterface0 = this$0.jsInterface;
                    if(webAppInterface0 != null) {
                        String s2 = ((PurchaseSuccess)billingEvent0).sku;
                        o2.g_2.e("sku", s2);
                        String s3 = ((PurchaseSuccess)billingEvent0).purchaseData;
                        o2.g_2.e("data", s3);
                        String s4 = ((PurchaseSuccess)billingEvent0).signature;
                        o2.g_2.e("sig", s4);
                        // The page receives the sku, purchase data and signature exactly as the
                        // event held them, under the keys sku, purchaseData and signature.
                        webAppInterface0.dispatchEvent("tordelin:purchase:success", MapsKt.mapOf(new Pair("sku", s2), new Pair("purchaseData", s3), new Pair("signature", s4)));
                        return c2.g_2.c;
                    }
                    o2.g_2.h("jsInterface");
                    throw null;
                }
                if(billingEvent0 instanceof PurchaseFailed) {
                    WebAppInterface webAppInterface1 = this$0.jsInterface;
                    if(webAppInterface1 != null) {
                        String s5 = ((PurchaseFailed)billingEvent0).sku;
                        o2.g_2.e("sku", s5);
                        String s6 = ((PurchaseFailed)billingEvent0).reason;
                        o2.g_2.e("reason", s6);
                        // A failure sends its reason along with the sku, while the cancelled and
                        // already-owned events send only the sku.
                        webAppInterface1.dispatchEvent("tordelin:purchase:failed", MapsKt.mapOf(new Pair("sku", s5), new Pair("reason", s6)));
                        return c2.g_2.c;
                    }
                    o2.g_2.h("jsInterface");
                    throw null;
                }
                if(billingEvent0 instanceof PurchaseCancelled) {
                    WebAppInterface webAppInterface2 = this$0.jsInterface;
                    if(webAppInterface2 != null) {
                        String s7 = ((PurchaseCancelled)billingEvent0).sku;
                        o2.g_2.e("sku", s7);
                        webAppInterface2.dispatchEvent("tordelin:purchase:cancelled", MapsKt.mapOf(new Pair("sku", s7)));
                        return c2.g_2.c;
                    }
                    o2.g_2.h("jsInterface");
                    throw null;
                }
                if(billingEvent0 instanceof AlreadyOwned) {
                    WebAppInterface webAppInterface3 = this$0.jsInterface;
                    if(webAppInterface3 != null) {
                        String s8 = ((AlreadyOwned)billingEvent0).sku;
                        o2.g_2.e("sku", s8);
                        webAppInterface3.dispatchEvent("tordelin:purchase:alreadyOwned", MapsKt.mapOf(new Pair("sku", s8)));
                        return c2.g_2.c;
                    }
                    o2.g_2.h("jsInterface");
                    throw null;
                }
                return c2.g_2.c;
            default:
                String s9 = (String)arg;
                int i4 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                o2.g_2.e("t", s9);
                // Any string is stored as given. ThemeCallback, by contrast, keeps only dark or
                // light and otherwise stores null.
                this$0.themeSetting = s9;
                this$0.applyThemeColors();
                return c2.g_2.c;
        }
    }
}
