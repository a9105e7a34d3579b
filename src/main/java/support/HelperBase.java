package support;

import android.text.InputFilter;

import kotlin.ResultKt;

/**
 * Base of the emoji text-view helpers (the emoji2 views helper's internal base: each call does
 * nothing unless a helper overrides it), and the home of Kotlin's ResultKt.throwOnFailure.
 */
public class HelperBase {
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public void setEnabled(boolean enabled) {
    }

    public void setAllCaps(boolean allCaps) {
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }
}
