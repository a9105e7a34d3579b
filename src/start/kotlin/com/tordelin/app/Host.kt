package com.tordelin.app

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.IBinder
import android.os.Looper
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf

/** The phone's part, played under Robolectric: the start and the tests set the host up through it. */
object Host {
    const val MYKET_BIND = "ir.mservices.market.InAppBillingService.BIND"

    val app: Context get() = RuntimeEnvironment.getApplication()

    /** What FirebaseInitProvider does at process start (Robolectric runs no manifest provider). */
    fun initFirebase() {
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(app)
    }

    /** The active network: validated with internet, or connected without a working internet. */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Myket's billing service for its bind intent, as an installed Myket app answers it; null: Myket missing. */
    fun bindMyket(service: IBinder?) {
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        if (service == null) return shadow.declareActionUnbindable(MYKET_BIND)
        val intent = Intent(MYKET_BIND).setPackage("ir.mservices.market")
        shadow.setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName("ir.mservices.market", "BillingService"), service)
    }

    /** The launcher's intent for the app's MAIN/LAUNCHER entry, resolved through the enabled alias. */
    fun launcherIntent(): Intent {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        return main.setComponent(ComponentName(info.packageName, info.targetActivity ?: info.name))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /** Starts the activity an intent names, as the system would, and brings it to the resumed state. */
    fun <T : android.app.Activity> start(intent: Intent): ActivityController<T> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Runs the main thread's queue until [done] holds, for at most five seconds (background work included). */
    fun runUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }
}
