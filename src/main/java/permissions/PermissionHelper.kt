/*
 * Sends every request with the fixed code 1001, which the activity's onRequestPermissionsResult
 * receives back.
 */
package permissions

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Asks for runtime permissions. */
object PermissionHelper {
    private const val REQUEST_CODE = 1001

    fun requestPermissions(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }
}
