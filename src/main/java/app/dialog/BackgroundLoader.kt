package app.dialog

import android.util.Log
import com.tordelin.app.StartupCheck
import fcm.FcmTokenManager
import model.ResultType
import okhttp3.Request
import org.json.JSONObject

/**
 * Downloads the site's app-check.json and rates this version (code 106) against it:
 * below min_version_code it fails, below latest_version_code it warns, else it passes.
 * A check that cannot be read warns, since the version could not be verified.
 */
object BackgroundLoader {
    const val VERSION_CODE = 106

    @JvmStatic
    fun load(): ResultType {
        val site = StartupCheck.siteUrl()
        val check = try {
            val request = Request.Builder().url("$site/app-check.json").build()
            FcmTokenManager.httpClient.newCall(request).execute().use { response ->
                check(response.isSuccessful) { "HTTP ${response.code}" }
                JSONObject(response.body!!.string())
            }
        } catch (e: Exception) {
            Log.w("StartupCheck", "app check not read: ${e.message}")
            return ResultType.Warning(e.message ?: "error", site)
        }
        val message = check.optString("message")
        val url = check.optString("url", site)
        return when {
            VERSION_CODE < check.getInt("min_version_code") -> ResultType.Failure(message, url)
            VERSION_CODE < check.getInt("latest_version_code") -> ResultType.Warning(message, url)
            else -> ResultType.Success
        }
    }
}
