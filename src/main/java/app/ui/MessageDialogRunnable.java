/*
 * Shows a MessageDialog over MainActivity with the given title, detail and message, and a button
 * text from dialog_btn_ok. The dialog receives a CallbackDispatcher with index 2 that wraps
 * MainActivityCallback index 2. When the dialog invokes it with a string, that string is ignored
 * and the web view loads the shop page.
 */
package app.ui;

import app.dialog.MessageDialog;

import com.tordelin.app.MainActivity;
import com.tordelin.app.R;

/** Shows a message dialog whose button opens the shop page. */
public final class MessageDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final String title;
    public final String detail;
    public final String message;
    public MessageDialogRunnable(MainActivity activity, String title, String detail, String message) {
        this.activity = activity;
        this.title = title; this.detail = detail; this.message = message;
    }
    @Override
    public final void run() {
        int i = MainActivity.FLAG_NONE;
        MainActivity this$0 = activity;
        o2.g_2.e("this$0", this$0);
        String title  = this.title;
        String detail = this.detail;
        String message = this.message;
        o2.g_2.e("$message"      , message);
        MainActivityCallback mainActivityCallback0 = new MainActivityCallback(this$0, 2);
        String str = this$0.getString(R.string.dialog_btn_ok);
        o2.g_2.d("getString(...)", str);
        MessageDialog.show(this$0, title, detail, message, str, null, false, new CallbackDispatcher(2, mainActivityCallback0), null);
    }
}
