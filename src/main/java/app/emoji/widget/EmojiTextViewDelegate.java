/*
 * Passes emoji settings to EmojiTextViewHelper only when EmojiCompat is configured. Otherwise
 * filters come back unchanged, all-caps is ignored, and setEnabled only records the flag.
 */
package app.emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import support.HelperBase;

public final class EmojiTextViewDelegate extends HelperBase {
    public final EmojiTextViewHelper helper;

    public EmojiTextViewDelegate(TextView textView) {
        this.helper = new EmojiTextViewHelper(textView);
    }

    @Override
    public final void setEnabled(boolean z) {
        if (EmojiCompat.isConfigured()) {
            this.helper.setEnabled(z);
            return;
        }
        // Without EmojiCompat, the flag is stored on the helper without touching the view, so the
        // helper's later filter and transformation updates use it.
        this.helper.enabled = z;
    }

    @Override
    public final void setAllCaps(boolean z) {
        if (EmojiCompat.isConfigured()) {
            this.helper.setAllCaps(z);
        }
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        return EmojiCompat.isConfigured() ? this.helper.getFilters(inputFilterArr) : inputFilterArr;
    }
}
