/*
 * Shows a splash screen that logs the signing certificate digest, picks a launcher icon alias by
 * date, colors the system bars for the current theme, and then either runs a startup check or
 * shows an offline retry state. With a validated connection, onCreate launches
 * runDownloadAndCopyIfNeeded in lifecycleScope; it awaits StartupCheck.run and passes the
 * ResultType to handleResult. Success opens MainActivity, while Warning and Failure show a
 * MessageDialog. binding is set in onCreate, so every method that reads it must run after that.
 * openMainActivity forwards launch data, and openExternalLink prefers a browser other than this
 * app.
 */
package com.tordelin.app

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import databinding.SplashBinding
import androidx.appcompat.app.AppCompatActivity
import java.security.MessageDigest
import java.util.Calendar
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import model.ResultType
import app.ui.CallbackDispatcher
import app.ui.ClickHandler
import app.ui.ResultAction
import app.ui.SplashAction
import app.dialog.MessageDialog
import app.ui.SplashContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import support.HelperBase
import util.IntegrityState

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned once in onCreate from the views found there and read by every state and result
     * method; touching it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SplashBinding

    companion object {
        const val FLAG_NONE = 0

        /**
         * runDownloadAndCopyIfNeeded as a static suspend function whose state is a SplashContinuation:
         * resumed with its top state bit set, the check has finished.
         */
        @JvmStatic
        fun runCheck(activity: SplashActivity, continuation: Continuation<Any?>): Any? {
            // The continuation must be a SplashContinuation with its sign bit set to take this
            // path; the bit is cleared, the stored result goes to HelperBase.throwOnFailure, and
            // Unit is returned without starting the check again.
            if (continuation is SplashContinuation && continuation.state and Int.MIN_VALUE != 0) {
                continuation.state = continuation.state and Int.MAX_VALUE
                HelperBase.throwOnFailure(continuation.result)
                return Unit
            }
            // Otherwise the caller is wrapped in a new SplashContinuation, and the cast lets it
            // serve as the Continuation<Unit> that startCoroutineUninterceptedOrReturn needs; the
            // call returns either the finished value or COROUTINE_SUSPENDED if the check suspends.
            @Suppress("UNCHECKED_CAST")
            val state = SplashContinuation(activity, continuation) as Continuation<Unit>
            return activity::runDownloadAndCopyIfNeeded.startCoroutineUninterceptedOrReturn(state)
        }
    }

    /**
     * Runs inside lifecycleScope, so it is cancelled if the activity is destroyed while
     * StartupCheck.run is still suspended, and handleResult is then never reached.
     */
    suspend fun runDownloadAndCopyIfNeeded() {
        binding.statusText.text = getString(R.string.checking_files)
        // An exception thrown by StartupCheck.run propagates out of coroutineScope, so
        // handleResult is skipped and the launched coroutine fails with it.
        val result: ResultType = coroutineScope {
            StartupCheck.run()
        }
        handleResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind its views
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        // If a required view is absent, onCreate stops with an exception naming that resource, so
        // a layout change that drops or renames one of these IDs fails at launch instead of later.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val retryButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.retry_button)
            ?: missingView(R.id.retry_button)
        val logoCard = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.logo_card)
            ?: missingView(R.id.logo_card)
        val contentImage = ViewBindings.findChildViewById<ImageView>(view, R.id.content_image)
            ?: missingView(R.id.content_image)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
            ?: missingView(R.id.progress_bar)
        val root = view as ConstraintLayout
        // splash_title and splash_subtitle are only checked for presence; neither is passed to
        // SplashBinding.
        ViewBindings.findChildViewById<TextView>(view, R.id.splash_title)
            ?: missingView(R.id.splash_title)
        val statusText = ViewBindings.findChildViewById<TextView>(view, R.id.status_text)
            ?: missingView(R.id.status_text)
        val contentTitle = ViewBindings.findChildViewById<TextView>(view, R.id.content_title)
            ?: missingView(R.id.content_title)
        val contentSubtitle = ViewBindings.findChildViewById<TextView>(view, R.id.content_subtitle)
            ?: missingView(R.id.content_subtitle)
        ViewBindings.findChildViewById<TextView>(view, R.id.splash_subtitle)
            ?: missingView(R.id.splash_subtitle)
        val versionText = ViewBindings.findChildViewById<TextView>(view, R.id.version_text)
            ?: missingView(R.id.version_text)
        // Arguments are positional, so their order must match SplashBinding's constructor; the
        // root layout fills two of the positions.
        binding = SplashBinding(
            root, retryButton, logoCard, contentImage, progressBar, root,
            statusText, contentTitle, contentSubtitle, versionText
        )

        setContentView(root)

        // Log the SHA-256 hash of the signing certificate
        var signatureHash = "ERROR"
        // Any failure, including a null signer array hitting the !! or an empty one, is swallowed
        // and leaves the log at its initial text; only the log line uses the hash.
        try {
            val pm = packageManager
            // API 28 and later read signingInfo.apkContentsSigners, and older releases use the
            // deprecated signatures field. In both cases only the first signer is hashed.
            val signers: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            }
            val digest = MessageDigest.getInstance("SHA-256").digest(signers!![0].toByteArray())
            // Each digest byte becomes two lowercase hex digits, giving 64 characters for SHA-256;
            // a negative byte such as -1 prints as "ff", not with a minus sign.
            signatureHash = digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
        }
        Log.d("IntegrityChecker", "SHA-256: $signatureHash")

        // The integrity state is always VALID here
        val integrityState = IntegrityState.VALID
        when (integrityState) {
            IntegrityState.VALID -> {
                // Seasonal Icon switching
                val calendar = Calendar.getInstance()
                // Calendar.MONTH is zero-based, so adding one lets the literals below compare
                // against months 1 to 12.
                val month = calendar.get(Calendar.MONTH) + 1
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                // Each window spans a month boundary, so it is written as the late days of one
                // month or the early days of the next; any day outside both windows gets Default.
                val activeAlias = when {
                    month == 10 && day >= 25 || month == 11 && day <= 2 -> "Halloween"
                    month == 3 && day >= 15 || month == 4 && day <= 5 -> "Nowruz"
                    else -> "Default"
                }
                // The alias equal to activeAlias is enabled and the other two are disabled on
                // every launch. DONT_KILL_APP keeps this process running, and if the call fails
                // for one alias, the loop moves on to the others.
                listOf("Default", "Halloween", "Nowruz").forEach { alias ->
                    val compName = ComponentName(this, "com.tordelin.app.icon.$alias")
                    val state = if (alias == activeAlias) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    try {
                        packageManager.setComponentEnabledSetting(compName, state, PackageManager.DONT_KILL_APP)
                    } catch (e: Exception) {
                        // Ignored
                    }
                }

                // Draw behind the system bars
                WindowCompat.setDecorFitsSystemWindows(window, false)

                // Get colors based on theme
                val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                // Only UI_MODE_NIGHT_YES counts as dark, so an undefined night mode gets the light
                // colors.
                val isDark = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
                val statusBarColor = if (isDark) Color.parseColor("#0f172a") else Color.parseColor("#f8fafc")
                // One color is shared by the status bar, the navigation bar and the background, so
                // the bars blend into the layout.
                window.statusBarColor = statusBarColor
                window.navigationBarColor = statusBarColor

                // Set Background color
                binding.background.setBackgroundColor(statusBarColor)

                // Dark system bar icons on the light theme
                val insetsController = WindowInsetsControllerCompat(window, binding.root)
                // A light bar appearance draws dark icons, so it is turned on only for the light
                // theme.
                insetsController.isAppearanceLightStatusBars = !isDark
                insetsController.isAppearanceLightNavigationBars = !isDark

                // Apply system bar insets as padding
                ViewCompat.setOnApplyWindowInsetsListener(binding.background) { v, insets ->
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    // Decor no longer fits the system windows, so this padding keeps content out
                    // from under the bars. Returning the insets unconsumed still passes them to
                    // child views.
                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                    insets
                }

                // Set version text
                binding.versionText.text = getString(R.string.app_version, "1.0.6")

                // Start zoom animation for the logo
                val zoom = AnimationUtils.loadAnimation(this, R.anim.zoom_quiz_logo)
                binding.logoCard.startAnimation(zoom)

                // Setup Retry Button logic
                binding.retryButton.setOnClickListener(ClickHandler(1, this))

                // Check Internet connection
                val hasInternet = hasInternet()

                // Without a connection the check is not started; the content state, with an
                // enabled retry button, is shown instead.
                if (hasInternet) {
                    // Internet connected, show loading and run the startup check
                    showLoadingState()
                    lifecycleScope.launch {
                        runDownloadAndCopyIfNeeded()
                    }
                } else {
                    // No internet, show the content state for user to click the button
                    showContentState()
                }
            }
            IntegrityState.INVALID -> {
                val title = getString(R.string.app_modified_title)
                val warning = getString(R.string.app_modified_desc)
                val details = getString(R.string.app_modified_hint)
                val ok = getString(R.string.close)
                MessageDialog.show(this, title, warning, details, ok, null, false, CallbackDispatcher(0, this), null)
            }
        }
    }

    /** A validated network with internet (on older APIs, a connected one). */
    fun hasInternet(): Boolean {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23, the active network must report both INTERNET and VALIDATED, so a network
        // that has not passed validation, such as a captive portal, counts as offline. Older
        // releases only check isConnected.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = connectivityManager.activeNetwork?.let { network ->
                connectivityManager.getNetworkCapabilities(network)
            }
            // A missing active network or null capabilities yields false.
            capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } else {
            @Suppress("DEPRECATION")
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            @Suppress("DEPRECATION")
            activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
    }

    /**
     * Only Success leaves the splash screen directly; after Failure or Warning the activity stays
     * open behind the dialog, and what happens next depends on the dialog's callbacks.
     */
    fun handleResult(result: ResultType) {
        when (result) {
            is ResultType.Failure -> {
                val message = result.message
                // The only button opens the result's link; the app does not go on.
                val action = SplashAction(this, result, 1)
                MessageDialog.show(this, getString(R.string.dialog_title_failure), getString(R.string.app_not_safe), message, getString(R.string.visit_website), null, false, CallbackDispatcher(6, action), null)
            }
            is ResultType.Warning -> {
                val message = result.message
                val action = SplashAction(this, result, 0)
                val continueClickListener = ResultAction(0, this)
                // Unlike Failure, Warning goes on to the app: the website button opens the link and
                // continues, the second button only continues.
                MessageDialog.show(this, getString(R.string.warning_title), getString(R.string.app_possibly_unsafe), message, getString(R.string.visit_website), getString(R.string.continue_btn), true, CallbackDispatcher(3, action), continueClickListener)
            }
            is ResultType.Success -> {
                openMainActivity()
            }
        }
    }

    fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Deep-link data and a push tap's notification_url from the launching intent are forwarded so MainActivity can act on them.
        val data: Uri? = this.intent?.data
        data?.let { intent.data = it }
        this.intent?.getStringExtra("notification_url")?.let { intent.putExtra("notification_url", it) }
        // Finishing right after starting MainActivity removes the splash from the back stack, so
        // Back does not return here. The transition override follows both calls so the slide
        // animation replaces the default one.
        startActivity(intent)
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Lists activities that can view a bare https URI, drops this app's own package, and tries
     * each remaining package in turn, returning after the first start that does not throw. If none
     * are found or all throw, a plain ACTION_VIEW lets the system choose; that last start is not
     * caught.
     */
    fun openExternalLink(url: String) {
        val uri = Uri.parse(url)
        val mainIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
        val resolveInfos = packageManager.queryIntentActivities(mainIntent, 0)
        val packageNames = resolveInfos.map { it.activityInfo.packageName }
        // distinct is needed because one package can register several activities for the same
        // intent.
        val browsers = packageNames.filter { it != packageName }.distinct()

        if (browsers.isNotEmpty()) {
            for (browser in browsers) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK opens the browser in its own task instead of on top
                    // of the splash.
                    val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(browser)
                    startActivity(intent)
                    return
                } catch (ignored: Exception) {
                }
            }
        }

        // Fallback: let the system pick a handler
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Shows the progress bar and status text and hides the content block and the retry button;
     * showContentState sets the opposite visibility for each of these views.
     */
    fun showLoadingState() {
        binding.progressBar.visibility = View.VISIBLE
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(R.string.status_no_internet)
        binding.contentImage.visibility = View.GONE
        binding.contentSubtitle.visibility = View.GONE
        binding.contentTitle.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
    }

    /**
     * Besides showing the content block, this resets the retry button's enabled flag, label and
     * alpha, so a caller that changed them gets the idle look back.
     */
    fun showContentState() {
        binding.progressBar.visibility = View.GONE
        binding.statusText.visibility = View.GONE
        binding.contentImage.visibility = View.VISIBLE
        binding.contentSubtitle.visibility = View.VISIBLE
        binding.contentTitle.visibility = View.VISIBLE
        binding.retryButton.isEnabled = true
        binding.retryButton.text = getString(R.string.retry)
        binding.retryButton.alpha = 1.0f
        binding.retryButton.visibility = View.VISIBLE
    }
}
