package com.google.android.material.datepicker;

/**
 * The date picker's header toggle as ClickHandler case 2 calls it: Material keeps that class
 * private, and the call site treats G() as one that never returns.
 */
public class l_2 {
    public void G() {
        throw new IllegalStateException("the date picker's header toggle is not available");
    }
}
