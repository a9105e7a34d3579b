package c2;

import kotlin.Unit;

/** The decompiled name of Kotlin's Unit: c is Unit.INSTANCE. */
public final class g_2 {
    public static final Unit c = Unit.INSTANCE;

    private g_2() {
    }
}
