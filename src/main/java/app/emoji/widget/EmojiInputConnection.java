/*
 * Wraps an editor's InputConnection so that requests to delete surrounding text go first to
 * DeleteSurroundingHelper against the EditText's editable, and fall back to the wrapped connection
 * when the helper does not handle them. When EmojiCompat is configured and loaded, the constructor
 * also lets EmojiCompat fill the EditorInfo extras and sets replaceAll to false there. If
 * EmojiCompat is not ready or editorInfo is null, the extras are left untouched.
 */
package app.emoji.widget;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import inputconnection.DeleteSurroundingHelper;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final DeleteSurroundingHelper deleteHelper;

    public EmojiInputConnection(EditText editText, InputConnection ic, EditorInfo editorInfo) {
        // Passing false marks the wrapped target as fixed, so it cannot be swapped later.
        super(ic, false);
        DeleteSurroundingHelper deleteHelper = new DeleteSurroundingHelper();
        this.editText = editText;
        this.deleteHelper = deleteHelper;
        if (EmojiCompat.isConfigured()) {
            EmojiCompat emojiCompat = EmojiCompat.get();
            if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                if (editorInfo == null) {
                    return;
                }
                // The bundle is created first so that the putBoolean call below always has extras
                // to write into.
                if (editorInfo.extras == null) {
                    editorInfo.extras = new Bundle();
                }
                // EmojiCompat puts the metadata version of its emoji table into the extras.
                emojiCompat.updateEditorInfo(editorInfo);
                Bundle extras2 = editorInfo.extras;
                extras2.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // The lengths count chars; when the helper reports the deletion done, the short circuit
        // keeps the wrapped connection from deleting again.
        return DeleteSurroundingHelper.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // Same flow as above, but the true flag makes the helper count the lengths in code points,
        // matching this method's contract.
        return DeleteSurroundingHelper.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
