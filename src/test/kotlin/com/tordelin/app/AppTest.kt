/*
 * Sets up each Robolectric test: a site stub that answers the version check, Firebase, a Myket
 * stub bound to the app and an online network; the site is closed after the test. Tests start the
 * splash or main screen through Host, then read results back through the shadow helpers here. Each
 * main screen started by startMain is stored with its controller, so deliver can send a later
 * intent to that same instance. The dialog helpers read the most recent dialog that Robolectric
 * recorded.
 */
package com.tordelin.app

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.MyketStub
import stubs.SiteStub

/** The host as the start sets it up: the site on this machine, Firebase, Myket, a validated network. */
abstract class AppTest {
    lateinit var site: SiteStub
    lateinit var myket: MyketStub

    @Before
    fun setUpHost() {
        site = SiteStub()
        // The default check passes because BridgeTest expects version code 106, which lies between
        // min 100 and latest 106. Tests that need a failing check overwrite appCheck before they
        // start an activity.
        site.appCheck = check(min = 100, latest = 106)
        System.setProperty("tordelin.site", site.url)
        Host.initFirebase()
        myket = MyketStub(Host.app)
        Host.bindMyket(myket)
        Host.setOnline(true)
    }

    @After
    fun stopSite() = site.close()

    fun check(min: Int, latest: Int) =
        """{"min_version_code":$min,"latest_version_code":$latest,"message":"update ready","url":"https://webapp.example/download"}"""

    fun startSplash(data: Uri? = null): SplashActivity =
        Host.start<SplashActivity>(Host.launcherIntent().setData(data)).get()

    private val running = mutableMapOf<MainActivity, ActivityController<MainActivity>>()

    fun startMain(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity =
        Host.start<MainActivity>(intent.setClassName(Host.app, MainActivity::class.java.name)).also { running[it.get()] = it }.get()

    /** Warm: the running (singleTask) main screen gets the intent through onNewIntent. */
    fun MainActivity.deliver(intent: Intent) = apply {
        // getValue throws NoSuchElementException for a screen not started through startMain.
        // Idling then runs whatever onNewIntent posted.
        running.getValue(this).newIntent(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun viewIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** The latest app dialog's three texts and its buttons' labels (the second only when shown). */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogShown() = ShadowDialog.getLatestDialog() != null

    fun Dialog.texts() = listOf(R.id.dialog_title, R.id.dialog_message, R.id.dialog_detail).map { findViewById<TextView>(it).text.toString() }

    fun Dialog.confirm() = findViewById<MaterialButton>(R.id.dialog_confirm)!!

    fun Dialog.second() = findViewById<MaterialButton>(R.id.dialog_cancel)!!

    fun MainActivity.loadedUrl(): String? = shadowOf(binding.webView).lastLoadedUrl

    fun MainActivity.lastScript(): String? = shadowOf(binding.webView).lastEvaluatedJavascript
}
