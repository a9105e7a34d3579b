package webclient

import android.net.Uri
import android.webkit.JsPromptResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.dialog.MessageDialog
import app.ui.CallbackDispatcher
import app.ui.FileChooserCallback
import app.ui.ResultAction
import com.tordelin.app.MainActivity
import com.tordelin.app.R

/** The page's file inputs (the image picker) and JavaScript prompts (the app dialog). */
class AppChromeClient(
    private val activity: MainActivity,
    private val fileChooser: FileChooserCallback,
) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        fileChooser.invoke(filePathCallback, fileChooserParams)
        return true
    }

    /** The prompt's default value is what its confirm hands back; cancel cancels the prompt. */
    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String?, result: JsPromptResult): Boolean {
        MessageDialog.show(
            activity, activity.getString(R.string.app_name), message, defaultValue ?: "",
            activity.getString(R.string.dialog_btn_ok), activity.getString(R.string.cancel), false,
            CallbackDispatcher(7, result), ResultAction(1, result)
        )
        return true
    }
}
