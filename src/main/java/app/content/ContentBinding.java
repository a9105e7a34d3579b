/*
 * Looks up the error screen's retry button, title and message once, by id, inside the given root,
 * so callers reach them as fields instead of repeating findViewById.
 */
package app.content;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.tordelin.app.R;

/** The main screen's error screen: title, message and retry button. */
public final class ContentBinding {
    public final ConstraintLayout root;
    public final MaterialButton retryButton;
    public final TextView titleText;
    public final TextView messageText;

    private ContentBinding(ConstraintLayout root) {
        this.root = root;
        this.retryButton = root.findViewById(R.id.retry_button);
        this.titleText = root.findViewById(R.id.error_title);
        this.messageText = root.findViewById(R.id.error_message);
    }

    public static ContentBinding bind(View root) {
        // The root must be a ConstraintLayout; any other view makes this cast throw
        // ClassCastException.
        return new ContentBinding((ConstraintLayout) root);
    }
}
