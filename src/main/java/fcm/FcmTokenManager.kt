package fcm

import android.content.Context
import android.util.Log
import com.tordelin.app.StartupCheck
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Keeps the FCM token in the prefs irquiz_fcm and sends it, with the page's user id, to the site. */
object FcmTokenManager {
    @JvmField
    val httpClient = OkHttpClient()

    /** Stores a new token; where a user id is stored already, sends both off the main thread. */
    @JvmStatic
    fun storeToken(context: Context, token: String) {
        val prefs = context.getSharedPreferences("irquiz_fcm", Context.MODE_PRIVATE)
        prefs.edit().putString("fcm_token", token).apply()
        val userId = prefs.getString("user_id", null) ?: return
        Thread { sendToken(userId, token) }.start()
    }

    /** Posts user_id and token to the site's fcm-token.php; a failure is logged. */
    @JvmStatic
    fun sendToken(userId: String, token: String) {
        val body = FormBody.Builder().add("user_id", userId).add("token", token).build()
        val request = Request.Builder().url(StartupCheck.siteUrl() + "/fcm-token.php").post(body).build()
        try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) Log.w("FcmTokenManager", "token upload: HTTP ${response.code}")
            }
        } catch (e: Exception) {
            Log.w("FcmTokenManager", "token upload failed: ${e.message}")
        }
    }
}
