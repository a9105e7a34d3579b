/*
 * Exposes native features to the page loaded in a WebView: JavaScript calls the annotated methods
 * to read app info and a deep-link token, link the user to push messaging, start purchases, share
 * text, open URLs, report theme changes and vibrate. Results that cannot be returned directly go
 * back to the page through dispatchEvent, which runs a script there. Bridge calls arrive off the
 * UI thread, so work on the WebView or the theme callback is posted to it.
 */
package com.tordelin.app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.billing.MyketBillingClient
import com.google.firebase.messaging.FirebaseMessaging
import com.tordelin.app.MainActivity
import fcm.FcmTokenManager
import org.json.JSONObject

/**
 * Bridge exposed to the WebView's JavaScript.
 * Events are delivered to JS as:
 *   window.dispatchEvent(new CustomEvent('tordelin:<name>', { detail }))  — and optionally window.__irq_<name>(detail)
 */
class WebAppInterface(
    val activity: MainActivity,
    val webView: WebView,
    val billing: MyketBillingClient?,
    val deepLinkProvider: () -> String?,
    val callbacks: (String) -> Unit,
) {
    /** Fire a CustomEvent to JS. */
    fun dispatchEvent(name: String, data: Map<String, Any?>) {
        // Serialising the map to a JSON object literal lets it be inlined into the script as the
        // event detail.
        val json = JSONObject(data).toString()
        // Strips the prefix and turns colons into underscores, e.g. "tordelin:purchase:failed"
        // becomes "__irq_purchase_failed", a valid JS identifier.
        val handler = "__irq_" + name.replace("tordelin:", "").replace(":", "_")
        // The direct handler runs only if the page defined it, and the CustomEvent is always
        // dispatched afterwards with the same detail object.
        val script = "(function(){var d=$json;if(typeof window.$handler==='function')window.$handler(d);window.dispatchEvent(new CustomEvent('$name',{detail:d}));})()"
        // evaluateJavascript must run on the UI thread, and this method is called from bridge
        // threads, so the script is posted.
        webView.post { webView.evaluateJavascript(script, null) }
    }

    // ────────────────────────────────────────────────────────────────────────
    // System
    // ────────────────────────────────────────────────────────────────────────

    @JavascriptInterface fun isAndroid(): Boolean = true
    @JavascriptInterface fun getAppVersion(): String = "1.0.6"
    @JavascriptInterface fun getAppVersionCode(): Int = 106

    // ────────────────────────────────────────────────────────────────────────
    // FCM
    // ────────────────────────────────────────────────────────────────────────

    @JavascriptInterface
    fun setUserId(userId: String) {
        // The user id is saved before the token check, so it is kept even when no token exists
        // yet.
        activity.getSharedPreferences("irquiz_fcm", Context.MODE_PRIVATE)
            .edit().putString("user_id", userId).apply()
        val token = activity.getSharedPreferences("irquiz_fcm", Context.MODE_PRIVATE)
            .getString("fcm_token", null)
        // Without a stored token nothing is sent; the call just logs and returns.
        if (token == null) {
            Log.w("FcmTokenManager", "no token yet")
            return
        }
        // Sync the stored FCM token for this user off the calling thread
        Thread { FcmTokenManager.sendToken(userId, token) }.start()
    }

    /**
     * The subscribe and unsubscribe calls return tasks whose results are not observed here.
     */
    @JavascriptInterface
    fun setUserPremium(premium: Boolean) {
        val messaging = FirebaseMessaging.getInstance()
        if (premium) {
            messaging.subscribeToTopic("premium")
        } else {
            messaging.unsubscribeFromTopic("premium")
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // Billing
    // ────────────────────────────────────────────────────────────────────────

    @JavascriptInterface
    fun purchaseItem(sku: String, requestCode: Int) {
        // With no billing client, the purchase is reported to the page as a failure event rather
        // than started.
        val client = billing
        if (client != null) {
            client.launchPurchaseFlow(requestCode, sku)
        } else {
            dispatchEvent("tordelin:purchase:failed", mapOf("sku" to sku, "reason" to "Myket billing not available"))
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // Misc
    // ────────────────────────────────────────────────────────────────────────

    @JavascriptInterface
    fun getDeepLinkToken(): String = deepLinkProvider.invoke() ?: ""

    @JavascriptInterface
    fun shareText(text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // The chooser has no title, and the new-task flag allows starting it from a non-activity
        // thread context.
        activity.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JavascriptInterface
    fun openExternalUrl(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JavascriptInterface
    fun onThemeChanged(theme: String) {
        // Runs the theme callback on the UI thread, since this is invoked from a bridge thread.
        webView.post { callbacks(theme) }
    }

    @JavascriptInterface
    fun vibrate(durationMs: Long) {
        // API 31+ goes through VibratorManager, API 26–30 uses a VibrationEffect on Vibrator, and
        // older releases pass the raw duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vm.defaultVibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            val v = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION") v.vibrate(durationMs)
            }
        }
    }
}
