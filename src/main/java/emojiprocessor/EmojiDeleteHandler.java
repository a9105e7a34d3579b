package emojiprocessor;

import android.text.Editable;
import android.view.KeyEvent;

import androidx.emoji2.text.EmojiCompat;

/** emoji2's emoji-aware delete: a delete or forward-delete key removes a whole emoji. */
public final class EmojiDeleteHandler {
    private EmojiDeleteHandler() {
    }

    public static boolean delete(Editable editable, KeyEvent event, boolean forwardDelete) {
        return EmojiCompat.handleOnKeyDown(editable, forwardDelete ? KeyEvent.KEYCODE_FORWARD_DEL : KeyEvent.KEYCODE_DEL, event);
    }
}
