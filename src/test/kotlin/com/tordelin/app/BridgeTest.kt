/*
 * Calls the object the main screen registers as the page's Android interface and checks what it
 * does: version answers, share and external-link intents, vibration, and events posted back to the
 * page. It also follows the FCM token path, where the user id and token are saved in preferences
 * and uploaded to the site stub together. Finally it checks the notification channels and the
 * permission request made at start.
 */
package com.tordelin.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.os.VibratorManager
import app.ui.MainActivityHandler
import com.tordelin.app.webview.WebAppInterface
import fcm.FcmTokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BridgeTest : AppTest() {
    private fun MainActivity.page() = shadowOf(binding.webView).getJavascriptInterface("Android") as WebAppInterface

    /**
     * The preferences file that the token manager writes the user id and token into.
     */
    private val prefs get() = Host.app.getSharedPreferences("irquiz_fcm", Context.MODE_PRIVATE)

    @Test
    fun bridgeAnswersAndActs() {
        val main = startMain()
        val page = main.page()
        assertTrue(page.isAndroid())
        assertEquals("1.0.6", page.getAppVersion())
        assertEquals(106, page.getAppVersionCode())
        // No link has carried a token yet, so an empty string comes back.
        assertEquals("", page.getDeepLinkToken())

        page.shareText("Play with me")
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "Play with me"), listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_TEXT)))

        page.openExternalUrl("https://example.org/help")
        assertEquals("https://example.org/help", shadowOf(main).nextStartedActivity.dataString)

        page.vibrate(120)
        val vibrator = Host.app.getSystemService(VibratorManager::class.java).defaultVibrator
        assertEquals(120L, shadowOf(vibrator as Vibrator).milliseconds)

        page.dispatchEvent("tordelin:ping", mapOf("n" to 1))
        // The event is posted to the main looper rather than evaluated at once; idling runs it.
        assertFalse(main.lastScript()!!.contains("tordelin:ping"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.lastScript()!!.contains("new CustomEvent('tordelin:ping',{detail:d})"))
        assertTrue(main.lastScript()!!.contains("window.__irq_ping"))
    }

    @Test
    fun userIdAndTokenAreStoredAndSent() {
        val main = startMain()
        main.page().setUserId("u1")
        assertEquals("u1", prefs.getString("user_id", null))
        assertTrue(ShadowLog.getLogsForTag("FcmTokenManager").any { it.msg == "no token yet" })
        // A user id without a token is only stored; nothing is uploaded.
        assertTrue(site.tokenUploads.isEmpty())

        MainActivityHandler(main, 2).invoke("token-1")
        assertEquals("token-1", prefs.getString("fcm_token", null))
        // Once a token arrives, it is stored and sent together with the saved user id.
        assertTrue(Host.runUntil { site.tokenUploads.isNotEmpty() })
        assertEquals(mapOf("user_id" to "u1", "token" to "token-1"), site.tokenUploads.single())

        // Changing the user id uploads the stored token again under the new id.
        main.page().setUserId("u2")
        assertTrue(Host.runUntil { site.tokenUploads.size == 2 })
        assertEquals("u2", site.tokenUploads[1]["user_id"])

        site.close()
        // With the site closed, the upload fails and the failure is logged.
        FcmTokenManager.sendToken("u2", "token-1")
        assertTrue(ShadowLog.getLogsForTag("FcmTokenManager").any { it.msg.startsWith("token upload failed") })
    }

    @Test
    fun channelsAndTheNotificationPermission() {
        val manager = Host.app.getSystemService(NotificationManager::class.java)
        shadowOf(manager).setNotificationsEnabled(false)
        val main = startMain()
        val channels = manager.notificationChannels.associateBy { it.id }
        // Maps each channel id to its importance; of these, only the quiz channel vibrates.
        assertEquals(mapOf("general" to 3, "quiz" to 4, "offers" to 2), channels.mapValues { it.value.importance })
        assertEquals("مسابقه‌ها", channels.getValue("quiz").name)
        assertTrue(channels.getValue("quiz").shouldVibrate())
        assertFalse(channels.getValue("general").shouldVibrate())
        // With notifications off, the screen asks for the notification permission. Once they are
        // enabled, the next screen makes no request.
        assertEquals(listOf("android.permission.POST_NOTIFICATIONS"), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(manager).setNotificationsEnabled(true)
        val again = startMain()
        assertNull(shadowOf(again).lastRequestedPermission)
    }
}
