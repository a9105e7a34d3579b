/*
 * Runs MainActivity work as Runnables chosen by index. Index 0 reapplies the theme colours and 2
 * loads the web app's entry page. Indexes 1 and 3 shake the error screen's retry button in two
 * steps: index 1 moves it 14 pixels left over 60 ms and chains index 3 as the end action, which
 * brings it back to 0 over 50 ms.
 */
package app.ui;

import android.webkit.WebView;

import app.content.ContentBinding;
import app.main.ActivityMainBinding;

import com.google.android.material.button.MaterialButton;
import com.tordelin.app.MainActivity;

/** Runnables of MainActivity; the index selects the action. */
public final class MainActivityRunnable implements Runnable {
    public final int index;
    public final MainActivity activity;
    public MainActivityRunnable(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
    @Override
    public final void run() {
        MainActivity this$0 = activity;
        switch (index) {
            case 0:
                int i1 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                // This is the action ThemeCallback posts to the UI thread after it parses the
                // page's theme.
                this$0.applyThemeColors();
                return;
            // The end action is a new runnable with index 3, which reaches the default case. It
            // starts only after the left move has finished, so the two moves never overlap.
            case 1:
                int i2 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                ActivityMainBinding activityMainBinding0 = this$0.binding;
                if (activityMainBinding0 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ((MaterialButton) ((ContentBinding) activityMainBinding0.errorContent).retryButton).animate().translationX(-14f).setDuration(60).withEndAction(new MainActivityRunnable(this$0, 3)).start();
                return;
            case 2:
                int i3 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                ActivityMainBinding activityMainBinding1 = this$0.binding;
                if (activityMainBinding1 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ((WebView) activityMainBinding1.webView).loadUrl("https://webapp.example/app-entry.php");
                return;
            // Setting translationX to 0 returns the button to its laid-out position, whatever
            // offset it had before.
            default:
                int i4 = MainActivity.FLAG_NONE;
                o2.g_2.e("this$0", this$0);
                ActivityMainBinding activityMainBinding2 = this$0.binding;
                if (activityMainBinding2 == null) {
                    o2.g_2.h("binding");
                    throw null;
                }
                ((MaterialButton) ((ContentBinding) activityMainBinding2.errorContent).retryButton).animate().translationX(0f).setDuration(50).start();
        }
    }
}
