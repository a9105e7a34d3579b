/*
 * Follows links and push taps from the system to the page. Each one resolves to the splash, which
 * after a passing version check hands the intent to the main screen: cold by starting it, or warm
 * through onNewIntent. The main screen then sorts the intent. Payment callbacks show a dialog,
 * download pages go to another browser, site pages load in the WebView, other links hand a token
 * to the page, and push taps load their URL. Addresses outside the site, or written to disguise
 * their host, are ignored.
 */
package com.tordelin.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest : AppTest() {
    /** Starts the activity that the system resolves a link or a push tap to: the splash. */
    private fun open(launch: Intent): SplashActivity {
        val info = Host.app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        // A link may resolve to an alias, in which case its target activity is started; otherwise
        // the resolved activity itself is.
        return Host.start<SplashActivity>(launch.setClassName(Host.app, info.targetActivity ?: info.name)).get()
    }

    /** After its check the splash hands the intent on to the main screen. */
    private fun throughSplash(launch: Intent): Intent {
        val splash = open(launch)
        // Waits until the splash has started something, then takes that intent.
        assertTrue(Host.runUntil { shadowOf(splash).peekNextStartedActivity() != null })
        return shadowOf(splash).nextStartedActivity
    }

    /** Cold: the link starts the app through the splash, which hands it on to the main screen. */
    private fun cold(url: String): MainActivity = startMain(throughSplash(viewIntent(url)))

    @Test
    fun linksReachTheSplashOnly() {
        for (url in listOf("irquiz://payment?status=success", "https://webapp.example/quiz/1")) {
            val handlers = Host.app.packageManager.queryIntentActivities(viewIntent(url).addCategory(Intent.CATEGORY_BROWSABLE), 0)
            // Each link has exactly one browsable handler, and it is the splash.
            assertEquals(url, SplashActivity::class.java.name, handlers.single().activityInfo.name)
        }
    }

    @Test
    fun linksUnderAFailingCheckStopAtTheFailureDialog() {
        // A minimum of 107 is above the app's 106, so the splash shows its failure dialog and
        // hands nothing on.
        site.appCheck = check(min = 107, latest = 107)
        val splash = open(viewIntent("https://webapp.example/quiz/12"))
        assertTrue(Host.runUntil { dialogShown() })
        assertEquals("نسخه نامعتبر", dialog().texts()[0])
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }

    @Test
    fun paymentCallbackShowsItsDialogAndOkOpensTheShop() {
        val main = cold("irquiz://payment?status=success&msg=Coins%20added")
        shadowOf(Looper.getMainLooper()).idle()
        // The icon, the title and the decoded msg parameter fill the dialog. Confirming loads the
        // entry page with the shop page parameter.
        assertEquals(listOf("✅", "پرداخت موفق", "Coins added"), dialog().texts())
        dialog().confirm().performClick()
        assertEquals("https://webapp.example/app-entry.php?page=shop", main.loadedUrl())

        main.deliver(viewIntent("irquiz://payment?status=failed&msg=%20"))
        // A message of only a space is not used, so the detail repeats the title instead. With no
        // msg at all, a default detail is shown.
        assertEquals(listOf("❌", "پرداخت ناموفق", "پرداخت ناموفق"), dialog().texts())
        main.deliver(viewIntent("irquiz://payment?status=success"))
        assertEquals("خرید موفق بود", dialog().texts()[2])
    }

    @Test
    fun downloadPagesOpenInAnotherBrowser() {
        val main = startMain()
        main.deliver(viewIntent("https://webapp.example/download/app.apk"))
        val plain = shadowOf(main).nextStartedActivity
        assertEquals("https://webapp.example/download/app.apk", plain.dataString)
        // With no browser registered, the link opens as a plain view intent with no package
        // chosen.
        assertNull(plain.`package`)

        fun browser(pkg: String) = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "Browser" } }
        // With both this app and another browser registered, the other browser is picked and the
        // WebView stays on the entry page.
        shadowOf(Host.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://")), listOf(browser(Host.app.packageName), browser("org.browser")))
        main.deliver(viewIntent("https://webapp.example/download"))
        assertEquals("org.browser", shadowOf(main).nextStartedActivity.`package`)
        assertEquals("https://webapp.example/app-entry.php", main.loadedUrl())
    }

    @Test
    fun sitePagesLoadAndRefusedOnesAreIgnored() {
        assertEquals("https://webapp.example/quiz/9", cold("https://webapp.example/quiz/9").loadedUrl())
        val main = cold("https://webapp.example/app-entry.php/")
        // A trailing slash after the entry page is dropped before loading.
        assertEquals("https://webapp.example/app-entry.php", main.loadedUrl())
        // Three addresses are refused: one with credentials before the host, one with a backslash
        // before @, and one whose host merely ends with the site's name. For each, the loaded page
        // and the pending token stay untouched.
        for (refused in listOf("https://user@webapp.example/x", "https://webapp.example\\@evil.example/", "https://evilwebapp.example/x")) {
            main.deliver(viewIntent(refused))
            assertEquals(refused, "https://webapp.example/app-entry.php", main.loadedUrl())
            assertNull(main.pendingDeepLinkToken)
        }
        // Subdomains of the site are accepted.
        main.deliver(viewIntent("https://sub.webapp.example/news"))
        assertEquals("https://sub.webapp.example/news", main.loadedUrl())
    }

    @Test
    fun otherLinksHandTheirTokenToThePage() {
        val main = cold("irquiz://invite?token=ab'c")
        // The token is handed over unchanged, quote included.
        assertEquals("ab'c", main.jsInterface.getDeepLinkToken())
        // A later push tap carries no token: the old one is neither dispatched again nor handed out.
        main.deliver(throughSplash(Host.launcherIntent().putExtra("notification_url", "https://webapp.example/news/7")))
        assertEquals("https://webapp.example/news/7", main.loadedUrl())
        assertEquals("", main.jsInterface.getDeepLinkToken())
        assertFalse(main.lastScript().orEmpty().contains("irquiz:deeplink"))
        // Warm: the running main screen gets the link through the splash and onNewIntent.
        main.deliver(throughSplash(viewIntent("irquiz://invite/room42")))
        assertEquals("room42", main.jsInterface.getDeepLinkToken())
        // A token can also be the last path segment. It reaches the page in double quotes inside a
        // custom event.
        assertEquals("window.dispatchEvent(new CustomEvent('irquiz:deeplink',{detail:{token:\"room42\"}}));", main.lastScript())

        // When a site link also carries a push URL, the link is the one that loads.
        main.deliver(throughSplash(viewIntent("https://webapp.example/quiz/3").putExtra("notification_url", "https://webapp.example/other")))
        assertEquals("https://webapp.example/quiz/3", main.loadedUrl())
    }

    @Test
    fun pushTapsLoadSiteUrlsOnly() {
        // Cold: FCM opens the launcher activity with the push's data as extras.
        val tap = Host.launcherIntent().putExtra("notification_url", "https://webapp.example/news/5").putExtra("other", "x")
        val handed = throughSplash(tap)
        // The splash passes on only the push URL extra and drops the others.
        assertEquals(setOf("notification_url"), handed.extras!!.keySet())
        assertEquals("https://webapp.example/news/5", startMain(handed).loadedUrl())
        // Restored from saved state, the screen keeps its page and does not load the tap's URL on a later link.
        val restored = Robolectric.buildActivity(MainActivity::class.java, handed).setup(Bundle())
        restored.newIntent(viewIntent("irquiz://invite/room9"))
        // Restored from saved state, the screen loads nothing, but the link's token is still
        // dispatched to the page.
        assertNull(restored.get().loadedUrl())
        assertTrue(restored.get().lastScript()!!.contains("{token:\"room9\"}"))
        val main = startMain(Intent().putExtra("notification_url", "http://webapp.example/news/5"))
        // A plain http push URL is not loaded; the entry page loads instead.
        assertEquals("https://webapp.example/app-entry.php", main.loadedUrl())
        main.deliver(Intent().putExtra("notification_url", "https://webapp.example/news/6"))
        assertEquals("https://webapp.example/news/6", main.loadedUrl())
        // A push URL for another host leaves the current page in place.
        main.deliver(Intent().putExtra("notification_url", "https://evil.example/"))
        assertEquals("https://webapp.example/news/6", main.loadedUrl())
    }
}
