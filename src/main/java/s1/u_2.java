package s1;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/** The password-toggle end icon of a Material text field (Material keeps its own class private): ClickHandler case 5. */
public class u_2 {
    public final TextInputLayout layout;
    public final EditText f;

    public u_2(TextInputLayout layout) {
        this.layout = layout;
        this.f = layout.getEditText();
    }

    /** Redraws the end icon for the field's new state. */
    public void q() {
        layout.refreshEndIconDrawableState();
    }
}
