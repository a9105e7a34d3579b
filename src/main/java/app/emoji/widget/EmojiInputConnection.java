package app.emoji.widget;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import inputconnection.DeleteSurroundingHelper;
import metadata.MetadataListTable;
import tables.BufferTable;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final DeleteSurroundingHelper deleteHelper;

    public EmojiInputConnection(EditText editText, InputConnection ic, EditorInfo editorInfo) {
        super(ic, false);
        DeleteSurroundingHelper deleteHelper = new DeleteSurroundingHelper();
        this.editText = editText;
        this.deleteHelper = deleteHelper;
        if (androidx.emoji2.text.j_2.k != null) {
            androidx.emoji2.text.j_2 emojiCompat = androidx.emoji2.text.j_2.a();
            if (emojiCompat.b() == 1) {
                if (editorInfo == null) {
                    return;
                }
                if (editorInfo.extras == null) {
                    editorInfo.extras = new Bundle();
                }
                androidx.emoji2.text.f compatHelper = emojiCompat.e;
                Bundle extras = editorInfo.extras;
                // Reads the metadata version field from the emoji metadata table.
                BufferTable table = (MetadataListTable) compatHelper.c.f;
                int offset = table.fieldOffset(4);
                int metadataVersion = offset != 0 ? ((ByteBuffer) table.buffer).getInt(offset + table.bufferPosition) : 0;
                extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", metadataVersion);
                Bundle extras2 = editorInfo.extras;
                extras2.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return DeleteSurroundingHelper.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return DeleteSurroundingHelper.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
