package s1;

import android.widget.AutoCompleteTextView;

/** The dropdown end icon of a Material exposed-dropdown field (Material keeps its own class private): ClickHandler case 4. */
public class j_2 {
    public final AutoCompleteTextView field;

    public j_2(AutoCompleteTextView field) {
        this.field = field;
    }

    /** Opens the dropdown, or closes it when it shows. */
    public void u() {
        if (field.isPopupShowing()) {
            field.dismissDropDown();
        } else {
            field.showDropDown();
        }
    }
}
