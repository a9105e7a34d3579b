package keylistener;

/** emoji2's key-down helper of the emoji key listener; EmojiKeyListener keeps one and needs no member of it. */
public final class KeyListenerHelper {
}
