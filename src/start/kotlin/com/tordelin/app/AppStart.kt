/*
 * Robolectric run of the launch path against local site and Myket stubs. Host sets up Firebase,
 * billing and the network, then the splash starts from the launcher intent. The run waits for a
 * started activity or a dialog, then starts the main activity and prints the screens.
 */
package com.tordelin.app

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.MyketStub
import stubs.SiteStub

/**
 * The start (README): the phone's launcher opens the app, which runs on its own from there; each
 * screen is printed. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        SiteStub().use { site ->
            // The site's check file for this release (1.0.6, code 106).
            site.appCheck = """{"min_version_code":100,"latest_version_code":106,"message":"","url":"${site.url}/download"}"""
            // Set before the splash starts, because siteUrl reads this property on each call.
            System.setProperty("tordelin.site", site.url)
            Host.initFirebase()
            Host.bindMyket(MyketStub(Host.app))
            Host.setOnline(true)

            val launch = Host.launcherIntent()
            println("Launcher intent: ${launch.component!!.flattenToShortString()}")
            val splash = Host.start<SplashActivity>(launch).get()
            show("Splash", splash.window.decorView)
            val next = Host.runUntil { shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null }
            // A warning or failure dialog is printed and ends the test; only without one does the
            // next check require a started activity.
            ShadowDialog.getLatestDialog()?.let { show("Dialog", it); return }
            check(next) { "the splash went nowhere" }
            println("  (splash finishing: ${splash.isFinishing})")

            // The splash's next started intent is replayed as a real start, because Robolectric
            // records starts without running them.
            val main = Host.start<MainActivity>(shadowOf(splash).nextStartedActivity).get()
            show("Main screen", main.window.decorView)
            val web = shadowOf(main.binding.webView)
            println("  WebView URL: ${web.lastLoadedUrl}")
            println("  window.Android: ${web.getJavascriptInterface("Android")?.javaClass?.simpleName}")
            println("  User agent: ${main.binding.webView.settings.userAgentString}")
        }
    }

    private fun show(title: String, dialog: Dialog) = show(title, dialog.window!!.decorView)

    /** Each shown view below the content root that has an id or a text. */
    private fun show(title: String, decor: View) {
        println("== $title")
        fun walk(view: View) {
            // A hidden view returns early, so its whole subtree is skipped.
            if (view.visibility != View.VISIBLE) return
            val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else "text"
            if (view is TextView && view.text.isNotEmpty()) println("  $name: ${view.text}")
            else if (view.id != View.NO_ID) println("  [$name]")
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Only the content root's children are walked, which leaves out the decor's system views.
        val content = decor.findViewById<ViewGroup>(android.R.id.content)!!
        for (i in 0 until content.childCount) walk(content.getChildAt(i))
    }
}
