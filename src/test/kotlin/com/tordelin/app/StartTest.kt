/*
 * Follows a normal launch from SplashActivity into MainActivity. It checks the splash's progress
 * bar and version label, then starts MainActivity from the intent the splash queued.
 */
package com.tordelin.app

import android.view.View
import com.tordelin.app.webview.WebAppInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun launcherStartsSplashThenMainWithPageAndBridge() {
        val splash = startSplash()
        assertEquals(View.VISIBLE, splash.binding.progressBar.visibility)
        assertEquals("نسخه 1.0.6", splash.binding.versionText.text.toString())

        assertTrue(Host.runUntil { shadowOf(splash).peekNextStartedActivity() != null })
        // The intent popped from the splash is what launches MainActivity, so the main screen gets
        // exactly what the splash sent.
        val main = Host.start<MainActivity>(shadowOf(splash).nextStartedActivity).get()
        assertEquals("https://webapp.example/app-entry.php", main.loadedUrl())
        // The page must be able to reach a `WebAppInterface` under the JavaScript name Android.
        assertTrue(shadowOf(main.binding.webView).getJavascriptInterface("Android") is WebAppInterface)
    }
}
