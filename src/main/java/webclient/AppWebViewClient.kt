package webclient

import android.graphics.Bitmap
import android.os.SystemClock
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * MainActivity's page events: each parameter is the MainActivity callback that the event runs.
 */
class AppWebViewClient(
    private val onPageStarted: () -> Any?, // loading overlay in
    private val onPageFinished: () -> Any?, // loading overlay out
    private val onShowFrame: () -> Any?, // frame overlay in
    private val onHideFrame: () -> Any?, // frame overlay out
    private val onShowError: (Boolean) -> Any?, // error screen: true for a server error, false offline
    private val onHideError: () -> Any?, // error screen out
    private val onUrlVisited: (String) -> Any?, // a URL the page went to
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
        onUrlVisited.invoke(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        onPageFinished.invoke()
        if (!hasError) {
            onHideError.invoke()
            onHideFrame.invoke()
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
        onShowFrame.invoke()
        onShowError.invoke(serverError)
    }
}
