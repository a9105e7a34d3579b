/*
 * Inflates activity_main and resolves the web view, the error screen and two overlays once by id.
 * The error screen gets its own ContentBinding, and each overlay gets an OverlayBinding around its
 * root view.
 */
package app.main;

import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.content.ContentBinding;
import app.overlay.OverlayBinding;

import com.tordelin.app.R;

/** The views of activity_main. */
public final class ActivityMainBinding {
    public final ConstraintLayout root;
    public final WebView webView;
    public final ContentBinding errorContent;
    public final OverlayBinding frameOverlay;
    public final OverlayBinding panelOverlay;

    private ActivityMainBinding(ConstraintLayout root) {
        this.root = root;
        this.webView = root.findViewById(R.id.web_view);
        this.errorContent = ContentBinding.bind(root.findViewById(R.id.error_content));
        this.frameOverlay = new OverlayBinding(root.findViewById(R.id.frame_overlay));
        this.panelOverlay = new OverlayBinding(root.findViewById(R.id.panel_overlay));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root unattached. The cast
        // requires that root to be a ConstraintLayout.
        return new ActivityMainBinding((ConstraintLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
