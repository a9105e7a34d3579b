/*
 * Each one-letter method forwards to one Intrinsics call: e and d null-check a parameter or an
 * expression, taking the name first; h throws for an unset lateinit property; b null-checks; a
 * compares two values, nulls included.
 */
package o2;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's Intrinsics under a short name: the null checks that Kotlin emits. */
public final class g_2 {
    private g_2() {
    }

    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void h(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
