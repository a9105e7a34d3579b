/*
 * Hosts a web app in a WebView and connects it to push messaging, billing, notification channels
 * and the system theme. onCreate wires the billing client, JavaScript bridge and web client, then
 * restores saved WebView state or loads the start page. Intents, whether at cold start through
 * onCreate or later through onNewIntent, pass through handleIntent. handleIntent either acts at
 * once (payment result, download link) or leaves pendingUrl or pendingDeepLinkToken for the caller
 * to consume. themeSetting and forceDarkTheme drive both the native bar colors (applyThemeColors)
 * and the page theme (injectThemeScript), and onResume reads the page's theme back through
 * ThemeCallback.
 */
package com.tordelin.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import app.billing.AlreadyOwned
import app.billing.MyketBillingClient
import app.billing.PurchaseCancelled
import app.billing.PurchaseFailed
import app.billing.PurchaseSuccess

import app.ui.CallbackDispatcher
import app.ui.ClickHandler
import app.ui.FileChooserCallback
import app.ui.MainActivityCallback
import app.ui.MainActivityHandler
import app.ui.MainActivityRunnable
import app.ui.MessageDialogRunnable
import app.ui.ThemeCallback

import com.google.firebase.messaging.FirebaseMessaging
import com.tordelin.app.webview.WebAppInterface

import app.main.ActivityMainBinding
import app.dialog.MessageDialog

import dialogs.EmptyDialogAction

import insets.SystemBarInsetsListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import notifications.NotificationChannelFactory

import org.json.JSONObject

import permissions.PermissionHelper

import runnables.ActionRunnable

import webclient.AppChromeClient
import webclient.AppWebViewClient

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    lateinit var webViewClient: AppWebViewClient
    lateinit var jsInterface: WebAppInterface
    /**
     * Nullable, and onActivityResult returns early while it is null, so results that arrive before
     * onCreate has built it are dropped.
     */
    var billingHelper: MyketBillingClient? = null
    // Optional token extracted from a deep link, dispatched to the page
    // as an 'irquiz:deeplink' event.
    @JvmField
    var pendingDeepLinkToken: String? = null

    // URL to open instead of the entry page (push tap or site link).
    var pendingUrl: String? = null

    // File upload callback
    @JvmField
    var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    @JvmField
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent(), FileChooserCallback(this))

    // Theme override (null=follow system, "dark"=force dark)
    @JvmField
    var themeSetting: String? = null
    /**
     * Overrides themeSetting in both theme methods and also selects its own darker background
     * color in applyThemeColors.
     */
    @JvmField
    var forceDarkTheme = false

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding must be assigned before applyThemeColors and handleIntent run, because both read
        // it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyThemeColors()

        // Handle deep link from intent (cold start)
        handleIntent(intent)

        // Android 8+ notification channels, Android 13+ POST_NOTIFICATIONS runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // configureSecondaryChannel runs before the list is registered, so its changes are
            // part of the channel object that createNotificationChannel receives.
            val manager = getSystemService(NotificationManager::class.java)
            NotificationChannelFactory.prepareChannel()
            val primaryChannel = NotificationChannelFactory.buildPrimaryChannel(this)
            NotificationChannelFactory.prepareChannel()
            val secondaryChannel = NotificationChannelFactory.buildSecondaryChannel(this)
            NotificationChannelFactory.configureSecondaryChannel(secondaryChannel)
            NotificationChannelFactory.prepareChannel()
            val tertiaryChannel = NotificationChannelFactory.buildTertiaryChannel(this)
            listOf(primaryChannel, secondaryChannel, tertiaryChannel).forEach {
                manager.createNotificationChannel(it)
            }
        }
        // The runtime permission is requested only on API 33+ and only while notifications are
        // currently disabled for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) PermissionHelper.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            )
        }

        // Subscribe to the broadcast topic.
        FirebaseMessaging.getInstance().subscribeToTopic("all")

        // Hand the FCM registration token to the activity.
        FirebaseMessaging.getInstance().token.addOnSuccessListener(MainActivityHandler(this, 2)::invoke)

        // Cold-start push tap: the URL arrives with the launch intent.
        intent?.getStringExtra("notification_url")?.takeUnless { it.isBlank() }?.takeIf { isSiteUrl(it) }?.let { pendingUrl = it }

        // Initialize billing helper
        billingHelper = MyketBillingClient(this, MainActivityHandler(this, 3))
        // Connecting starts before the bridge is built, and the same client instance is handed to
        // WebAppInterface.
        billingHelper?.connect()

        // Initialize JS interface
        jsInterface = WebAppInterface(
            activity = this,
            webView = binding.webView,
            billing = billingHelper,
            deepLinkProvider = MainActivityCallback(this, 4) as () -> String?,
            callbacks = MainActivityHandler(this, 4)::invoke
        )

        // Set up WebView client
        webViewClient = AppWebViewClient(
            onPageStarted = MainActivityCallback(this, 5),
            onPageFinished = MainActivityCallback(this, 6),
            onShowFrame = MainActivityCallback(this, 7),
            onHideFrame = MainActivityCallback(this, 0),
            onShowError = MainActivityHandler(this, 0),
            onHideError = MainActivityCallback(this, 1),
            onUrlVisited = MainActivityHandler(this, 1)
        )

        // Inside apply, a bare webViewClient would refer to the WebView's own property, so the
        // activity's field is named through this@MainActivity.
        binding.webView.apply {
            webViewClient = this@MainActivity.webViewClient
            webChromeClient = AppChromeClient(
                this@MainActivity,
                FileChooserCallback(this@MainActivity)
            )
            // Exposes the bridge to the page as window.Android, which the script from
            // injectThemeScript calls as window.Android.onThemeChanged.
            addJavascriptInterface(
                jsInterface,
                "Android"
            )
            // A transparent WebView lets the root background set by applyThemeColors show through
            // until the page paints.
            setBackgroundColor(Color.TRANSPARENT)

            // WebView settings
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                // File and content URLs cannot be loaded, and any http subresource on an https
                // page is blocked.
                allowFileAccess = false
                allowContentAccess = false
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                cacheMode = WebSettings.LOAD_DEFAULT
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
                mediaPlaybackRequiresUserGesture = false
                // The page and server receive the WebView's default user agent with the app token
                // appended after a space.
                userAgentString = "$userAgentString IrQuizApp/1.0.6"
            }
        }

        // Error page retry button
        binding.errorContent.retryButton.setOnClickListener(
            ClickHandler(0, this)
        )

        // Restore the saved WebView state if there is one, else load the start URL
        if (savedInstanceState != null) {
            // On restore, the saved page stands for pendingUrl, which is cleared unloaded so that
            // onNewIntent does not load it later.
            pendingUrl = null
            // restoreState brings back the saved back/forward list, so the page the user was on
            // reappears instead of the entry page.
            binding.webView.restoreState(savedInstanceState)
        } else {
            // A pending URL (push tap or site link) wins over the default entry page.
            val start = pendingUrl ?: "https://webapp.example/app-entry.php"
            // Cleared before loading so that a later onNewIntent does not see it and load it a
            // second time.
            pendingUrl = null
            binding.webView.loadUrl(start)
        }
    }

    /**
     * Matches the result to a purchase by request code. remove() makes each code report at most
     * once and ignores codes the billing client did not issue. A null Intent counts as cancelled.
     * Response 0 reports success and then consumes the purchase off the main thread; 1 is
     * cancelled, 7 is already owned, and any other value, such as 5, fails with the text "response
     * 5".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val billing = billingHelper ?: return
        val sku = billing.pendingRequests.remove(requestCode) ?: return
        val onResult = billing.listener
        if (data == null) {
            onResult.invoke(PurchaseCancelled(sku))
            return
        }
        when (val responseCode = data.getIntExtra("RESPONSE_CODE", -1)) {
            0 -> {
                // Missing extras become empty strings, so the success event and consumePurchase
                // still get non-null values.
                val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA") ?: ""
                val signature = data.getStringExtra("INAPP_DATA_SIGNATURE") ?: ""
                onResult.invoke(PurchaseSuccess(sku, purchaseData, signature))
                CoroutineScope(Dispatchers.IO).launch {
                    billing.consumePurchase(purchaseData)
                }
            }
            1 -> onResult.invoke(PurchaseCancelled(sku))
            7 -> onResult.invoke(AlreadyOwned(sku))
            else -> onResult.invoke(PurchaseFailed(sku, "response $responseCode"))
        }
    }

    /**
     * Priority order: a visible error page retries the connection, then WebView history goes back,
     * and only with no history left does the exit dialog appear.
     */
    override fun onBackPressed() {
        when {
            binding.errorContent.root.visibility == View.VISIBLE -> {
                retryConnection()
            }
            binding.webView.canGoBack() -> {
                binding.webView.goBack()
            }
            else -> {
                // Custom dialog instead of system AlertDialog
                MessageDialog.show(
                    this,
                    getString(R.string.dialog_exit_title),
                    getString(R.string.dialog_exit_message),
                    getString(R.string.dialog_exit_explanation),
                    getString(R.string.dialog_exit_confirm),
                    getString(R.string.dialog_exit_cancel),
                    true,
                    CallbackDispatcher(4, MainActivityCallback(this, 3)),
                    EmptyDialogAction()
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Resumes the WebView when the configuration changes, as onResume does.
        binding.webView.onResume()
        // Re-apply theme if auto (no override)
        if (themeSetting == null) {
            applyThemeColors()
            injectThemeScript()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity's views are still in
        // place.
        binding.webView.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()

        // Theme + path read back in ONE JS call using JSON.stringify.
        binding.webView.evaluateJavascript(
            "JSON.stringify({theme:localStorage.getItem('theme'),path:window.location.pathname})",
            ThemeCallback(this@MainActivity)
        )
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restoreState branch in onCreate.
        binding.webView.saveState(outState)
    }

    /**
     * Warm-start deep link handler: a pending URL is loaded, otherwise a
     * deep-link token is dispatched to the page, then any push-tap URL is loaded.
     * Only this intent's own token is dispatched; an earlier one is dropped.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Cleared first so that a token from an earlier intent is not dispatched again if this
        // intent carries none.
        pendingDeepLinkToken = null
        handleIntent(intent)

        // A pending URL takes over completely: the return skips both the token event and the
        // notification_url check.
        pendingUrl?.let { binding.webView.loadUrl(it); pendingUrl = null; return }
        pendingDeepLinkToken?.let { token ->
            if (!token.isBlank()) {
                // JSONObject.quote yields a quoted, escaped string literal, so a token such as
                // ab"c is inserted into the script as "ab\"c" and stays a single string.
                val escaped = JSONObject.quote(token)
                binding.webView.evaluateJavascript(
                    "window.dispatchEvent(new CustomEvent('irquiz:deeplink',{detail:{token:$escaped}}));",
                    null
                )
            }
        }
        // Push-tap URL delivered to the running activity.
        intent.getStringExtra("notification_url")?.let { if (!it.isBlank() && isSiteUrl(it)) binding.webView.loadUrl(it) }
    }

    private fun isSiteUrl(url: String): Boolean {
        if (url.contains('\\')) return false
        val uri = url.toUri()
        val host = uri.host.orEmpty()
        return uri.scheme == "https" && uri.userInfo == null &&
            (host == "webapp.example" || host.endsWith(".webapp.example"))
    }

    fun handleIntent(intent: Intent?) {
        // An intent without data changes nothing, so a plain launcher start keeps any existing
        // token.
        val data = intent?.data ?: return
        val host = data.host.orEmpty()
        val path = data.path.orEmpty()

        // Payment callback deep link
        if (data.scheme == "irquiz" && host == "payment") {
            // Only the exact value "success" counts. A missing or blank msg falls back to the
            // message that matches the status.
            val success = data.getQueryParameter("status") == "success"
            val message = data.getQueryParameter("msg")?.takeUnless { it.isBlank() }
                ?: if (success) "خرید موفق بود" else "پرداخت ناموفق"
            val icon = if (success) "✅" else "❌"
            val title = if (success) "پرداخت موفق" else "پرداخت ناموفق"
            // Posted to the WebView's queue rather than shown directly, so the dialog runs after
            // the current call returns, which includes the cold-start path in onCreate.
            binding.webView.post(
                MessageDialogRunnable(
                    this, icon, title, message
                )
            )
            return
        }

        // Download page: open it in an external browser. Every installed
        // browser other than this app is tried in turn; if none accepts the
        // intent, an unrestricted VIEW intent is the fallback.
        if (data.scheme == "https" && host.endsWith("webapp.example") && path.startsWith("/download")) {
            // Lists the activities that handle a bare https URI to find browsers, and leaves out
            // this app's own package so the link is not reopened here.
            val webIntent = Intent(Intent.ACTION_VIEW, "https://".toUri())
            val activities = packageManager.queryIntentActivities(webIntent, 0)
            val browserPackages = activities.map { it.activityInfo.packageName }
                .filter { it != packageName }
            for (pkg in browserPackages) {
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, data)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setPackage(pkg)
                    )
                    // Stops at the first browser that starts without throwing; a failing package
                    // moves on to the next one.
                    return
                } catch (e: Exception) {
                    // Browser not usable; try next candidate.
                }
            }
            // Unguarded fallback.
            startActivity(
                Intent(Intent.ACTION_VIEW, data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return
        }

        // Any other page of the site is remembered so it is loaded instead of
        // the entry page. The entry page itself is a no-op.
        if (data.scheme == "https" && host.endsWith("webapp.example")) {
            val dataUrl = data.toString()
            if (!isSiteUrl(dataUrl)) return
            if (dataUrl != DEFAULT_SERVER_URL) {
                if (dataUrl.trimEnd('/') != DEFAULT_SERVER_URL) {
                    pendingUrl = dataUrl
                }
            }
            return
        }

        pendingDeepLinkToken = data.getQueryParameter("token") ?: data.lastPathSegment
    }

    @SuppressLint("NewApi")
    fun retryConnection() {
        // On API 23+, the device counts as online only when the active network has both internet
        // capability and validation. Older versions only check that a network is connected.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isOnline: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val net = cm.activeNetwork
            isOnline = if (net == null) false
            else {
                val caps = cm.getNetworkCapabilities(net)
                caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        } else {
            @Suppress("DEPRECATION")
            isOnline = cm.activeNetworkInfo?.isConnected == true
        }
        // Offline exits before any state changes, so the error page stays visible and the button
        // stays enabled.
        if (!isOnline) {
            // Still offline: shake the retry button.
            binding.errorContent.retryButton.animate()
                .translationX(14f)
                .setDuration(60)
                .withEndAction(MainActivityRunnable(this, 1))
                .start()
            return
        }

        // Disable button during retry
        binding.errorContent.retryButton.isEnabled = false
        binding.errorContent.retryButton.text = getString(R.string.common_loading)

        // Reset the client's error/reload state before retrying.
        webViewClient.let {
            it.hasError = false
            it.reloadBlocked = false
            it.reloadRequested = false
            it.lastSnapshotMs = 0L
        }
        fadeOut(binding.errorContent.root)

        // Stops the failed load and shows a blank page first; the real reload is posted 150 ms
        // later by a runnable.
        binding.webView.stopLoading()
        // Clear the current page first
        binding.webView.loadUrl("about:blank")
        // Reload shortly after the blank page
        binding.webView.postDelayed(MainActivityRunnable(this, 2), 150)
    }

    // ─── Fade In/Out ─────────────────────────────────────────────────────────────

    fun fadeOut(view: View) {
        // Views that are not visible are left alone, so repeated calls do not restart the
        // animation.
        if (view.visibility != View.VISIBLE) return
        view.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction(ActionRunnable(view, 4, this))
            .start()
    }

    // ─── Theme ────────────────────────────────────────────────────────────────

    fun applyThemeColors() {
        // Draw behind the system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Precedence is forceDarkTheme, then themeSetting (only "dark" is dark, so "light" or any
        // other value is light), then the system night mode.
        val isDark = when {
            forceDarkTheme -> true
            themeSetting != null -> themeSetting == "dark"
            else -> {
                val uiMode = resources.configuration.uiMode
                (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
        }

        // forceDarkTheme gets its own color even though it is also dark, so forced dark and
        // ordinary dark differ in background.
        val bgColor = when {
            forceDarkTheme -> Color.parseColor("#0a0514")
            isDark -> Color.parseColor("#0f172a")
            else -> Color.parseColor("#f8fafc")
        }

        window.statusBarColor = bgColor
        window.navigationBarColor = bgColor
        binding.root.setBackgroundColor(bgColor)

        // Dark system bar icons on a light background, light icons on a dark one.
        WindowInsetsControllerCompat(window, binding.root).apply {
            // Light bars use dark icons and dark bars use light icons, so the icons stay readable
            // against bgColor.
            isAppearanceLightStatusBars = !isDark
            isAppearanceLightNavigationBars = !isDark
        }

        // Edge-to-edge drawing was enabled above, so system bar insets are handled by this
        // listener on the root.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            SystemBarInsetsListener(12)
        )
    }

    // Pushes the current theme into the page and wraps the page's toggleTheme
    // so that theme changes made in the page are reported back to Android.
    fun injectThemeScript() {
        // Uses the same precedence as applyThemeColors, so the page and the native bars agree.
        val isDark = when {
            forceDarkTheme -> true
            themeSetting != null -> themeSetting == "dark"
            else -> {
                val uiMode = resources.configuration.uiMode
                (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
        }
        val theme = if (!isDark) "light" else "dark"
        // Sets localStorage, the body class and the data attribute, then fires an irquiz:theme
        // event. The window._p flag ensures toggleTheme is wrapped only once even when the script
        // is injected repeatedly; the wrapper reports each new page theme to the bridge.
        val script = "(function(){var dark=$isDark;var t='$theme" +
            "';localStorage.setItem('theme',t);document.body.classList.toggle('dark',dark);document.documentElement.dataset.androidTheme=t;if(typeof updateThemeIcons==='function')updateThemeIcons(dark);window.dispatchEvent(new CustomEvent('irquiz:theme',{detail:{dark:dark,theme:t}}));if(!window._p&&typeof toggleTheme==='function'){var o=window.toggleTheme;window.toggleTheme=function(){o.apply(this,arguments);var nd=document.body.classList.contains('dark');if(window.Android&&typeof window.Android.onThemeChanged==='function')window.Android.onThemeChanged(nd?'dark':'light');};window._p=true;}})()"
        // Posted so the script runs on the WebView's queue instead of during the caller's own
        // call.
        binding.webView.post(ActionRunnable(this, 3, script))
    }

    companion object {
        /**
         * The same literal that onCreate loads when there is no pending URL, so handleIntent
         * treats links to it as no-ops.
         */
        private const val DEFAULT_SERVER_URL = "https://webapp.example/app-entry.php"

        const val FLAG_NONE = 0

        @JvmStatic
        fun fadeIn(view: View) {
            // Skips views that are already visible. Otherwise it sets alpha to 0 before making the
            // view visible, so the view fades in over 150 ms instead of flashing at full opacity.
            if (view.visibility == View.VISIBLE) return
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(150).start()
        }
    }
}
