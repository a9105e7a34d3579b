/*
 * Drives the main screen's WebView through its client and chrome client as the engine would, then
 * checks what the user would see. The areas covered are WebView settings, overlays during loads,
 * error screens, retry, back handling, theme colours, the file chooser, prompts, fades and system
 * bar padding. The helpers build requests, an offline error and an image chooser request by hand,
 * and settle advances the main looper's clock so delayed fades and loads finish. Most checks read
 * the binding's views, the last loaded URL or the last script.
 */
package com.tordelin.app

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import webclient.AppChromeClient
import webclient.AppWebViewClient
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {
    /**
     * Builds a GET request with no gesture and no redirect. The mainFrame flag decides whether an
     * error counts against the page or only against a resource.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A DNS lookup failure, as happens when the device is offline.
     */
    private val offline = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    private val imageInput = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    /**
     * The 400 ms default is enough for the fades and the delayed reload in these tests.
     */
    private fun settle(ms: Long = 400) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun MainActivity.client() = binding.webView.webViewClient as AppWebViewClient

    /**
     * Throws if the root's background is not a plain colour.
     */
    private fun MainActivity.background() = (binding.root.background as android.graphics.drawable.ColorDrawable).color

    @Test
    fun startSetsUpTheWebViewAndLoadsTheEntryPage() {
        val main = startMain()
        val settings = main.binding.webView.settings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        assertFalse(settings.allowFileAccess || settings.allowContentAccess)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.mixedContentMode)
        assertFalse(settings.supportZoom())
        // The user agent ends with the app name and the version name.
        assertTrue(settings.userAgentString.endsWith(" IrQuizApp/1.0.6"))
        assertTrue(main.binding.webView.webChromeClient is AppChromeClient)
        assertEquals("https://webapp.example/app-entry.php", main.loadedUrl())

        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(Bundle()).get()
        // A screen started with saved state loads no URL of its own.
        assertNull(restored.loadedUrl())
    }

    @Test
    fun pageEventsMoveTheOverlaysAndShowErrors() {
        val main = startMain()
        val web = main.binding.webView
        val b = main.binding
        main.client().onPageStarted(web, "https://webapp.example/app-entry.php", null)
        settle()
        // The panel overlay shows while a page loads and hides once it finishes.
        assertEquals(View.VISIBLE, b.panelOverlay.root.visibility)
        main.client().onPageFinished(web, "https://webapp.example/app-entry.php")
        settle()
        assertEquals(View.GONE, b.panelOverlay.root.visibility)

        main.client().doUpdateVisitedHistory(web, "https://webapp.example/game/3", false)
        // Visiting a game path forces the dark theme and its darker background.
        assertTrue(main.forceDarkTheme)
        assertEquals(Color.parseColor("#0a0514"), main.background())

        main.client().onReceivedError(web, request("https://cdn.example/x.png", mainFrame = false), offline)
        // An error on a resource outside the main frame leaves the error screen hidden.
        assertEquals(View.GONE, b.errorContent.root.visibility)
        main.client().onReceivedError(web, request("https://webapp.example/"), offline)
        main.client().onPageFinished(web, "https://webapp.example/")
        settle()
        // A main frame error shows the error screen and the frame overlay once the page finishes,
        // with the offline title and the retry label.
        assertEquals(View.VISIBLE, b.errorContent.root.visibility)
        assertEquals(View.VISIBLE, b.frameOverlay.root.visibility)
        assertEquals("اتصال اینترنت برقرار نیست", b.errorContent.titleText.text.toString())
        assertEquals("تلاش دوباره", b.errorContent.retryButton.text.toString())

        val server = startMain()
        // An HTTP 502 on the main frame shows the server error texts straight away.
        server.client().onReceivedHttpError(server.binding.webView, request("https://webapp.example/"), WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null))
        assertEquals("خطای سرور", server.binding.errorContent.titleText.text.toString())
        assertEquals("سرور پاسخ نمی‌دهد. کمی بعد دوباره تلاش کنید.", server.binding.errorContent.messageText.text.toString())
    }

    @Test
    fun retryShakesOfflineAndReloadsOnline() {
        val main = startMain()
        val web = main.binding.webView
        val button = main.binding.errorContent.retryButton
        main.client().onReceivedError(web, request("https://webapp.example/"), offline)
        settle()
        Host.setOnline(false)
        button.performClick()
        settle()
        // Offline the button only shakes (Robolectric shows no frames of it) and comes back.
        assertEquals(0f, button.translationX)
        assertTrue(button.isEnabled)
        // No reload happens, and the error screen stays.
        assertEquals("https://webapp.example/app-entry.php", main.loadedUrl())
        assertEquals(View.VISIBLE, main.binding.errorContent.root.visibility)

        Host.setOnline(true)
        // Online, pressing back on the error screen starts a retry. The button is disabled with a
        // loading label, about:blank is loaded, and the error and reload flags are cleared. After
        // settling, the entry page loads and the error screen hides.
        main.onBackPressed()
        assertFalse(button.isEnabled)
        assertEquals("در حال بارگذاری…", button.text.toString())
        assertEquals("about:blank", main.loadedUrl())
        assertFalse(main.client().hasError || main.client().reloadBlocked || main.client().reloadRequested)
        settle()
        assertEquals("https://webapp.example/app-entry.php", main.loadedUrl())
        assertEquals(View.GONE, main.binding.errorContent.root.visibility)
        main.client().onPageFinished(web, "https://webapp.example/app-entry.php")
        settle()
        // The frame overlay stays until the reloaded page finishes.
        assertEquals(View.GONE, main.binding.frameOverlay.root.visibility)
    }

    @Test
    fun backGoesBackThenAsksBeforeExiting() {
        val main = startMain()
        shadowOf(main.binding.webView).setCanGoBack(true)
        main.onBackPressed()
        // When there is history, the back press only goes back in the WebView.
        assertEquals(1, shadowOf(main.binding.webView).goBackInvocations)

        shadowOf(main.binding.webView).setCanGoBack(false)
        main.onBackPressed()
        assertEquals(listOf("خروج", "از برنامه خارج می‌شوید؟", "پیشرفت شما ذخیره شده است."), dialog().texts())
        // The second button keeps the screen open; confirming finishes it.
        dialog().second().performClick()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        dialog().confirm().performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun themeFollowsPageSystemAndOverride() {
        val main = startMain()
        // The page answers the script the screen evaluated at start. The answer is a JSON string,
        // itself quoted, holding the stored theme and the path.
        val fromPage = shadowOf(main.binding.webView).lastEvaluatedJavascriptCallback
        fromPage.onReceiveValue("\"{\\\"theme\\\":\\\"dark\\\",\\\"path\\\":\\\"/home\\\"}\"")
        settle()
        assertEquals("dark", main.themeSetting)
        assertEquals(Color.parseColor("#0f172a"), main.background())
        // An unknown theme clears the setting, and the game path still forces the dark game
        // background.
        fromPage.onReceiveValue("\"{\\\"theme\\\":\\\"blue\\\",\\\"path\\\":\\\"/game/1\\\"}\"")
        settle()
        assertNull(main.themeSetting)
        assertEquals(Color.parseColor("#0a0514"), main.background())
        // Malformed JSON and null are ignored, and the forced dark theme stays.
        fromPage.onReceiveValue("{bad json")
        fromPage.onReceiveValue("null")
        assertTrue(main.forceDarkTheme)

        main.forceDarkTheme = false
        // With no forced theme, a configuration change writes the theme to the page's local
        // storage and switches to the light background.
        main.onConfigurationChanged(Configuration(main.resources.configuration))
        settle()
        assertTrue(main.lastScript()!!.contains("localStorage.setItem('theme',t)"))
        assertEquals(Color.parseColor("#f8fafc"), main.background())

        // A theme change made by the page itself applies the dark setting to the status bar as
        // well.
        main.jsInterface.onThemeChanged("dark")
        settle()
        assertEquals("dark", main.themeSetting)
        assertEquals(Color.parseColor("#0f172a"), main.window.statusBarColor)
    }

    @Test
    fun fileInputPicksOneImageOnce() {
        val main = startMain()
        val chrome = main.binding.webView.webChromeClient!!
        val answers = mutableListOf<Array<Uri>>()
        val callback = ValueCallback<Array<Uri>> { answers += it }
        assertTrue(chrome.onShowFileChooser(main.binding.webView, callback, imageInput))
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        val image = Uri.parse("content://media/external/images/1")
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
        // A second result for the same picker is not passed on. The callback gets one answer,
        // holding the one image.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
        assertEquals(1, answers.size)
        assertArrayEquals(arrayOf(image), answers[0])

        chrome.onShowFileChooser(main.binding.webView, callback, imageInput)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled pick answers with an empty array rather than null.
        assertEquals(0, answers[1].size)
    }

    @Test
    fun promptConfirmsWithTheDialogsStringOrCancels() {
        val main = startMain()
        val done = mutableListOf<String?>()
        val receiver = JsResult.ResultReceiver { done += (it as JsPromptResult).stringResult }
        val chrome = main.binding.webView.webChromeClient!!
        chrome.onJsPrompt(main.binding.webView, "https://webapp.example/", "Your name?", "Sara", JsPromptResult(receiver))
        assertEquals("Your name?", dialog().texts()[1])
        // Confirming returns the dialog's string, here the default value.
        dialog().confirm().performClick()
        assertEquals(listOf<String?>("Sara"), done)

        val second = JsPromptResult(receiver)
        chrome.onJsPrompt(main.binding.webView, "https://webapp.example/", "Your name?", "Sara", second)
        dialog().second().performClick()
        // The second button cancels the prompt, and no result reaches the receiver.
        assertTrue(shadowOf(second).wasCancelled())
        assertEquals(1, done.size)
    }

    @Test
    fun fadesAndSystemBarPadding() {
        val main = startMain()
        val overlay = main.binding.frameOverlay.root
        // fadeIn shows the view at once; fadeOut hides it after the fade.
        MainActivity.fadeIn(overlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        main.fadeOut(overlay)
        settle()
        assertEquals(View.GONE, overlay.visibility)

        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build()
        ViewCompat.dispatchApplyWindowInsets(main.binding.root, insets)
        // The system bar insets become the root's padding.
        assertEquals(listOf(0, 24, 0, 48), with(main.binding.root) { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) })
    }
}
