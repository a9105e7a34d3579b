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
            System.setProperty("tordelin.site", site.url)
            Host.initFirebase()
            Host.bindMyket(MyketStub(Host.app))
            Host.setOnline(true)

            val launch = Host.launcherIntent()
            println("Launcher intent: ${launch.component!!.flattenToShortString()}")
            val splash = Host.start<SplashActivity>(launch).get()
            show("Splash", splash.window.decorView)
            val next = Host.runUntil { shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null }
            ShadowDialog.getLatestDialog()?.let { show("Dialog", it); return }
            check(next) { "the splash went nowhere" }
            println("  (splash finishing: ${splash.isFinishing})")

            val main = Host.start<MainActivity>(shadowOf(splash).nextStartedActivity).get()
            show("Main screen", main.window.decorView)
            val web = shadowOf(main.binding.webView)
            println("  WebView URL: ${web.lastLoadedUrl}")
            println("  window.Android: ${web.getJavascriptInterface("Android")?.javaClass?.simpleName}")
            println("  User agent: ${main.binding.webView.settings.userAgentString}")
        }
    }

    private fun show(title: String, dialog: Dialog) = show(title, dialog.window!!.decorView)

    private fun show(title: String, decor: View) {
        val root = decor.findViewById<View>(android.R.id.content)
        println("== $title")
        fun walk(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE) return
            val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else null
            if (view is TextView && view.text.isNotEmpty()) println("  ${"  ".repeat(depth)}${name ?: "text"}: ${view.text}")
            else if (name != null && !name.startsWith("action_") && name != "content") println("  ${"  ".repeat(depth)}[$name]")
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
        }
        walk(root, 0)
    }
}
