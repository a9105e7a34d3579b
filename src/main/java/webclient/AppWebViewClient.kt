package webclient

import android.graphics.Bitmap
import android.os.SystemClock
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * MainActivity's page events. The parameters keep the names MainActivity calls them by; what each
 * does is MainActivity's callback behind it.
 */
class AppWebViewClient(
    private val onPageStarted: () -> Any?, // loading overlay in
    private val onPageFinished: () -> Any?, // loading overlay out
    private val onError: () -> Any?, // frame overlay in
    private val onOpenExternalUrl: () -> Any?, // frame overlay out
    private val onCloseApp: (Boolean) -> Any?, // error screen: true for a server error, false offline
    private val onFileChooser: () -> Any?, // error screen out
    private val onSetLandscape: (String) -> Any?, // a URL the page went to
) : WebViewClient() {
    /** A main-frame load failed; until retryConnection, finished pages leave the error screen up. */
    var hasError = false

    /** The error screen is up: the page may not navigate until retryConnection. */
    var reloadBlocked = false

    /** The error screen already asks for a reload: further errors of the failed load are not shown again. */
    var reloadRequested = false

    /** When the error screen was shown (uptime ms), 0 when it is not. */
    var lastSnapshotMs = 0L

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        onPageStarted.invoke()
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        onSetLandscape.invoke(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        onPageFinished.invoke()
        if (!hasError) {
            onFileChooser.invoke()
            onOpenExternalUrl.invoke()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = reloadBlocked

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) showError(false)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        if (request.isForMainFrame) showError(true)
    }

    private fun showError(serverError: Boolean) {
        hasError = true
        if (reloadRequested) return
        reloadRequested = true
        reloadBlocked = true
        lastSnapshotMs = SystemClock.uptimeMillis()
        onError.invoke()
        onCloseApp.invoke(serverError)
    }
}
