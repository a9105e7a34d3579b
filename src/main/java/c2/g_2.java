package c2;

import kotlin.Unit;

/** Kotlin's Unit under a short name: c is Unit.INSTANCE. */
public final class g_2 {
    public static final Unit c = Unit.INSTANCE;

    private g_2() {
    }
}
