package app.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.C_2;

import com.tordelin.app.MainActivity;

import java.util.HashMap;

/** Opens the image picker for the web view's file chooser and hands back the picked image. */
public final class FileChooserCallback implements n2.p_2, androidx.activity.result.b_2 {
    public final MainActivity activity;
    public FileChooserCallback(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * A null Uri is delivered as an empty array, never as null. The callback is cleared
     * afterwards, so each request is answered at most once.
     */
    @Override
    public void a(Object arg) {
        Uri it = (Uri)arg;
        int i = MainActivity.FLAG_NONE;
        MainActivity this$0 = activity;
        o2.g_2.e("this$0", this$0);
        ValueCallback valueCallback0 = this$0.fileUploadCallback;
        if(valueCallback0 != null) {
            valueCallback0.onReceiveValue(it == null ? new Uri[0] : new Uri[]{it});
        }
        this$0.fileUploadCallback = null;
    }

    @Override
    public Object d(Object arg, Object arg1) {
        ValueCallback cb = (ValueCallback)arg;
        WebChromeClient.FileChooserParams fileChooserParams0 = (WebChromeClient.FileChooserParams)arg1;
        int i = MainActivity.FLAG_NONE;
        MainActivity this$0 = activity;
        o2.g_2.e("cb"        , cb);
        o2.g_2.e("<unused var>", fileChooserParams0);
        this$0.fileUploadCallback = cb;
        // launch the registered picker with the "image/*" input
        androidx.activity.result.c_2 launcher = this$0.activityResultLauncher;
        androidx.activity.result.g_2 registry = launcher.p;
        HashMap requestCodes = registry.b;
        String key = launcher.n;
        Integer requestCode = (Integer) requestCodes.get(key);
        C_2 contract = launcher.o;
        // An unregistered launcher fails here, before any registry state changes.
        if (requestCode == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
                    + contract
                    + " and input image/*. You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        // The key is recorded before the launch and removed again if the launch throws, so a
        // failed launch leaves no stale entry.
        registry.d.add(key);
        try {
            registry.b(requestCode, contract, "image/*");
        } catch (Exception e) {
            registry.d.remove(key);
            throw e;
        }
        return c2.g_2.c;
    }
}
