/*
 * Parses a JSON string returned from the web view into MainActivity's forceDarkTheme and
 * themeSetting, then posts MainActivityRunnable index 0 to reapply the colours on the UI thread. A
 * null value or the text "null" skips parsing, and the colours are applied at once on the calling
 * thread.
 */
package app.ui;

import android.webkit.ValueCallback;

import com.tordelin.app.MainActivity;

import org.json.JSONObject;

/** Receives the page's theme and path as JSON and applies them to MainActivity. */
public final class ThemeCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public ThemeCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onReceiveValue(String json) {
        int i = MainActivity.FLAG_NONE;
        MainActivity this$0 = activity;
        if(json != null && !json.equals("null")) {
            try {
                // The value can arrive as a quoted string with escaped quotes. The outer quotes
                // are trimmed and each \" becomes " before parsing, so "{\"theme\":\"dark\"}"
                // becomes {"theme":"dark"}.
                JSONObject jSONObject0 = new JSONObject(kotlin.text.StringsKt.trim(json, '"').replace("\\\"", "\""));
                String theme = jSONObject0.optString("theme", "");
                String path = jSONObject0.optString("path", "");
                o2.g_2.d("optString(...)", path);

                this$0.forceDarkTheme = path.contains("/game");

                // Any theme other than exactly dark or light, including a missing one, sets
                // themeSetting to null.
                this$0.themeSetting = o2.g_2.a(theme, "dark") || o2.g_2.a(theme, "light") ? theme : null;
            }
            catch(Exception ignored) {
            }
            // This runs after a successful parse and also after a swallowed exception. In the
            // failure case both fields keep their earlier values, but the colours are still
            // reapplied.
            this$0.runOnUiThread(new MainActivityRunnable(this$0, 0));
            return;
        }
        this$0.applyThemeColors();
    }
}
