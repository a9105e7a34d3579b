/*
 * Keeps a TextView's emoji input filter and emoji transformation in step with the enabled flag.
 * setEnabled updates both; setAllCaps re-checks the transformation only when caps turn on.
 * getFilters returns the same array when it already has the wanted state.
 */
package app.emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import support.HelperBase;

public final class EmojiTextViewHelper extends HelperBase {
    public final EmojiInputFilter emojiFilter;
    public boolean enabled;
    public final TextView textView;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.enabled = true;
        this.emojiFilter = new EmojiInputFilter(textView);
    }

    @Override
    public final void setEnabled(boolean z) {
        this.enabled = z;
        updateTransformationMethod();
        TextView textView = this.textView;
        textView.setFilters(getFilters(textView.getFilters()));
    }

    @Override
    public final void setAllCaps(boolean z) {
        if (z) {
            updateTransformationMethod();
        }
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        // When disabled, the indices of every EmojiInputFilter, not just this helper's own, are
        // collected and all other filters are copied in order; for example, [A, E, B] becomes [A,
        // B].
        if (!this.enabled) {
            SparseArray sparseArray = new SparseArray(1);
            for (int index = 0; index < inputFilterArr.length; index++) {
                InputFilter inputFilter = inputFilterArr[index];
                if (inputFilter instanceof EmojiInputFilter) {
                    sparseArray.put(index, inputFilter);
                }
            }
            // With no emoji filter present, the same array instance is returned unchanged.
            if (sparseArray.size() == 0) {
                return inputFilterArr;
            }
            InputFilter[] remaining = new InputFilter[(inputFilterArr.length - sparseArray.size())];
            int next = 0;
            for (int index = 0; index < inputFilterArr.length; index++) {
                InputFilter inputFilter = inputFilterArr[index];
                if (sparseArray.indexOfKey(index) < 0) {
                    remaining[next] = inputFilter;
                    next++;
                }
            }
            return remaining;
        }
        int length = inputFilterArr.length;
        for (int index = 0; index < length; index++) {
            // Uses an identity check against this helper's own filter, so another EmojiInputFilter
            // instance does not stop it from being appended; for example, [A] becomes [A,
            // emojiFilter].
            if (inputFilterArr[index] == this.emojiFilter) {
                return inputFilterArr;
            }
        }
        InputFilter[] withEmojiFilter = new InputFilter[(inputFilterArr.length + 1)];
        System.arraycopy(inputFilterArr, 0, withEmojiFilter, 0, length);
        withEmojiFilter[length] = this.emojiFilter;
        return withEmojiFilter;
    }

    public final void updateTransformationMethod() {
        TextView textView = this.textView;
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        if (this.enabled) {
            // Password transformations are left unwrapped, and an existing emoji wrapper is not
            // wrapped a second time.
            if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                transformationMethod = new EmojiTransformationMethod(transformationMethod);
            }
        } else if (transformationMethod instanceof EmojiTransformationMethod) {
            // Removes one level of wrapping and restores the transformation that the wrapper held.
            transformationMethod = ((EmojiTransformationMethod) transformationMethod).original;
        }
        textView.setTransformationMethod(transformationMethod);
    }
}
