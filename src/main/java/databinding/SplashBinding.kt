package databinding

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/** The views of activity_splash, bound in SplashActivity.onCreate. */
class SplashBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val retryButton: MaterialButton,
    @JvmField val logoCard: MaterialCardView,
    @JvmField val contentImage: ImageView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val background: ConstraintLayout,
    @JvmField val statusText: TextView,
    @JvmField val contentTitle: TextView,
    @JvmField val contentSubtitle: TextView,
    @JvmField val versionText: TextView,
)
