package runnables;

import android.view.View;

import com.tordelin.app.MainActivity;

/** Runnables of MainActivity with an argument; the index selects the action. */
public final class ActionRunnable implements Runnable {
    /** 3 evaluates a script (second) in the activity's (first) WebView; 4 hides a faded-out view (first). */
    public final Object first;
    public final int index;
    public final Object second;

    public ActionRunnable(Object first, int index, Object second) {
        this.first = first;
        this.index = index;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (index) {
            case 3:
                ((MainActivity) first).binding.webView.evaluateJavascript((String) second, null);
                return;
            default:
                ((View) first).setVisibility(View.GONE);
        }
    }
}
