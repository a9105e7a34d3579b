/*
 * Wraps a KeyListener so that delete (67) and forward delete (112) key-downs first go to
 * EmojiDeleteHandler. When the handler consumes the key, the meta state is advanced and the
 * delegate never sees that key. Every other call and key is forwarded to the delegate unchanged.
 */
package app.emoji.widget;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import emojiprocessor.EmojiDeleteHandler;
import keylistener.KeyListenerHelper;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final KeyListenerHelper metaState;

    public EmojiKeyListener(KeyListener keyListener) {
        KeyListenerHelper helper = new KeyListenerHelper();
        this.delegate = keyListener;
        this.metaState = helper;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int i) {
        this.delegate.clearMetaKeyState(view, editable, i);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        boolean handled;
        // 67 is the delete key, 112 the forward delete key.
        if (i == 67) {
            handled = EmojiDeleteHandler.delete(editable, keyEvent, false);
        } else if (i == 112) {
            handled = EmojiDeleteHandler.delete(editable, keyEvent, true);
        } else {
            handled = false;
        }
        // adjustMetaAfterKeypress resets one-shot meta states such as a single shift press, which
        // the delegate would otherwise have done for a key it handled.
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
        }
        return handled || this.delegate.onKeyDown(view, editable, i, keyEvent);
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, i, keyEvent);
    }
}
