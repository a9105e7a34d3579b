/*
 * Decorates another TransformationMethod: the wrapped method runs first, its output gets emoji
 * processing, and focus changes are forwarded so the wrapped method still receives them.
 */
package app.emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/** Wraps the view's transformation (original) and adds emoji spans to its result once EmojiCompat is loaded. */
public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod original;

    public EmojiTransformationMethod(TransformationMethod original) {
        this.original = original;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // With no wrapped method the raw source is used, so the wrapper also works on a view that
        // had no transformation.
        CharSequence text = original != null ? original.getTransformation(source, view) : source;
        // A null from the wrapped method is returned as null rather than passed to EmojiCompat.
        if (text == null || view.isInEditMode() || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return text;
        }
        return EmojiCompat.get().process(text);
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (original != null) {
            original.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
