/*
 * Connects the web view's file chooser to an image picker through MainActivity's
 * fileUploadCallback field. invoke stores the page's ValueCallback in that field and launches the
 * picker. onActivityResult later delivers the picked Uri to the stored callback and then clears
 * the field. The chooser parameters are never read.
 */
package app.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResultCallback;

import com.tordelin.app.MainActivity;

import kotlin.jvm.functions.Function2;

/** Opens the image picker for the web view's file chooser and hands back the picked image. */
public final class FileChooserCallback implements Function2<Object, Object, Object>, ActivityResultCallback<Uri> {
    public final MainActivity activity;
    public FileChooserCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onActivityResult(Uri it) {
        int i = MainActivity.FLAG_NONE;
        MainActivity this$0 = activity;
        o2.g_2.e("this$0", this$0);
        ValueCallback valueCallback0 = this$0.fileUploadCallback;
        if(valueCallback0 != null) {
            // A cancelled pick arrives as null and is reported as an empty array, so the stored
            // callback still gets an answer either way.
            valueCallback0.onReceiveValue(it == null ? new Uri[0] : new Uri[]{it});
        }
        // The field is cleared after each result, so a later result that has no new invoke before
        // it finds no callback to answer.
        this$0.fileUploadCallback = null;
    }

    @Override
    public Object invoke(Object arg, Object arg1) {
        ValueCallback cb = (ValueCallback)arg;
        WebChromeClient.FileChooserParams fileChooserParams0 = (WebChromeClient.FileChooserParams)arg1;
        int i = MainActivity.FLAG_NONE;
        MainActivity this$0 = activity;
        o2.g_2.e("cb"        , cb);
        o2.g_2.e("<unused var>", fileChooserParams0);
        // If invoke is called again before a result arrives, the earlier callback is overwritten
        // and only the latest one receives the pick.
        this$0.fileUploadCallback = cb;
        // launch the registered picker with the "image/*" input
        this$0.activityResultLauncher.launch("image/*");
        return c2.g_2.c;
    }
}
