package app.overlay;

import android.view.View;

/** One overlay of the main screen: the frame overlay or the loading panel. */
public final class OverlayBinding {
    public final View root;

    public OverlayBinding(View root) {
        this.root = root;
    }
}
