/*
 * Runs SplashActivity under Robolectric against a stubbed site and checks each launch outcome. The
 * outcomes are success, warning, failure, an unreadable check and offline. Each test sets
 * `site.appCheck` or `Host`'s network state before `startSplash()`, waits through `Host.runUntil`,
 * and reads back either the started intents or the dialog's texts and buttons.
 */
package com.tordelin.app

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {
    /**
     * Waits until the activity queues a start, then pops it from the shadow's queue, so each call
     * consumes one intent. It returns null when `Host.runUntil` reports false.
     */
    private fun SplashActivity.next(): Intent? =
        if (Host.runUntil { shadowOf(this).peekNextStartedActivity() != null }) shadowOf(this).nextStartedActivity else null

    @Test
    fun launchLogsSignerSwitchesOneAliasAndFollowsNightMode() {
        val splash = startSplash()
        // `single()` fails unless exactly one entry was logged under that tag. The digest must be
        // 64 lowercase hex characters or the literal ERROR.
        val log = ShadowLog.getLogsForTag("IntegrityChecker").single().msg
        assertTrue(log, Regex("SHA-256: ([0-9a-f]{64}|ERROR)").matches(log))

        val today = Calendar.getInstance()
        // The expected launcher alias is worked out from the current calendar with the same
        // windows, so the assertion holds on any day the test runs.
        val (month, day) = today.get(Calendar.MONTH) + 1 to today.get(Calendar.DAY_OF_MONTH)
        val expected = when {
            month == 10 && day >= 25 || month == 11 && day <= 2 -> "Halloween"
            month == 3 && day >= 15 || month == 4 && day <= 5 -> "Nowruz"
            else -> "Default"
        }
        // Exactly one of the three aliases may be enabled, and it must be the seasonal one.
        val enabled = listOf("Default", "Halloween", "Nowruz").filter {
            Host.app.packageManager.getComponentEnabledSetting(ComponentName(Host.app, "com.tordelin.app.icon.$it")) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }
        assertEquals(listOf(expected), enabled)
        assertEquals(Color.parseColor("#f8fafc"), splash.window.statusBarColor)
        assertEquals(Color.parseColor("#f8fafc"), splash.window.navigationBarColor)
        // Exactly one animation must be attached to the logo card.
        assertEquals(1, shadowOf(splash.binding.logoCard).animations.size)

        // Adding the night qualifier makes the next activity resolve its dark-theme colours.
        RuntimeEnvironment.setQualifiers("+night")
        val dark = startSplash()
        assertEquals(Color.parseColor("#0f172a"), dark.window.statusBarColor)
    }

    @Test
    fun successOpensMainWithTheLaunchDataAndSlides() {
        // The launch link must reach MainActivity unchanged as the intent's data.
        val link = Uri.parse("https://webapp.example/quiz/7")
        val splash = startSplash(link)
        val next = splash.next()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(link, next.data)
        assertTrue(splash.isFinishing)
        assertEquals(R.anim.slide_in_right, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun warningOffersTheWebsiteAndContinuing() {
        // With these bounds the check only warns. Raising `min` to equal `latest`, as the failure
        // test does, makes it fail instead.
        site.appCheck = check(min = 100, latest = 107)
        val splash = startSplash()
        assertTrue(Host.runUntil { dialogShown() })
        assertEquals(listOf("هشدار", "ممکن است این نسخه از برنامه امن نباشد.", "update ready"), dialog().texts())
        assertEquals("مشاهده وب‌سایت", dialog().confirm().text.toString())
        dialog().confirm().performClick()
        // The started activities read back last first: the main screen after the link.
        assertEquals(MainActivity::class.java.name, splash.next()!!.component!!.className)
        val browser = splash.next()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://webapp.example/download", browser.dataString)

        // A fresh splash is used so the second button can be tested on a new dialog.
        val other = startSplash()
        assertTrue(Host.runUntil { dialog().isShowing })
        assertEquals("ادامه", dialog().second().text.toString())
        dialog().second().performClick()
        assertEquals(MainActivity::class.java.name, other.next()!!.component!!.className)
    }

    @Test
    fun failureOpensTheLinkInAnotherBrowserAndStops() {
        // Registers a resolvable browser for https views, so the app has another package to send
        // the link to.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.browser"; name = "Browser" } }
        shadowOf(Host.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://")), browser)
        site.appCheck = check(min = 107, latest = 107)
        val splash = startSplash()
        assertTrue(Host.runUntil { dialogShown() })
        assertEquals(listOf("نسخه نامعتبر", "استفاده از این نسخه از برنامه امن نیست.", "update ready"), dialog().texts())
        // On failure the continue button is hidden, leaving only the confirm button.
        assertEquals(View.GONE, dialog().second().visibility)
        dialog().confirm().performClick()
        val opened = splash.next()!!
        assertEquals("org.browser", opened.`package`)
        assertEquals("https://webapp.example/download", opened.dataString)
        // After the browser opens, nothing else is started and the splash stays open.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        assertFalse(splash.isFinishing)
    }

    @Test
    fun unreadableCheckWarns() {
        // A null check makes the stub answer 404, and the dialog's third text reports that status.
        site.appCheck = null
        startSplash()
        assertTrue(Host.runUntil { dialogShown() })
        assertEquals("HTTP 404", dialog().texts()[2])
    }

    @Test
    fun offlineShowsRetryWhichChecksAgain() {
        // With the network off, the offline image, title and retry button show and the progress
        // bar is hidden.
        Host.setOnline(false)
        val splash = startSplash()
        val b = splash.binding
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(b.contentImage, b.contentTitle, b.retryButton, b.progressBar).map { it.visibility })

        // Retrying while still offline leaves the offline state as it was, with the button
        // enabled.
        b.retryButton.performClick()
        assertEquals(View.VISIBLE, b.retryButton.visibility)
        assertTrue(b.retryButton.isEnabled)
        assertEquals("تلاش مجدد", b.retryButton.text.toString())

        // Once online, a retry disables and dims the button, shows progress, hides the title and
        // finally starts MainActivity.
        Host.setOnline(true)
        b.retryButton.performClick()
        assertFalse(b.retryButton.isEnabled)
        assertEquals(0.6f, b.retryButton.alpha)
        assertEquals("در حال بررسی…", b.retryButton.text.toString())
        assertEquals(View.VISIBLE, b.progressBar.visibility)
        assertEquals(View.GONE, b.contentTitle.visibility)
        assertEquals(MainActivity::class.java.name, splash.next()!!.component!!.className)
    }
}
