package s1;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/** The clear-text end icon of a Material text field (Material keeps its own class private): ClickHandler case 3. */
public class d_2 {
    public final TextInputLayout layout;
    public final EditText i;

    public d_2(TextInputLayout layout) {
        this.layout = layout;
        this.i = layout.getEditText();
    }

    /** Redraws the end icon for the field's new state. */
    public void q() {
        layout.refreshEndIconDrawableState();
    }
}
