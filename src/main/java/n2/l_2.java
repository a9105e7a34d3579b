package n2;

import kotlin.jvm.functions.Function1;

/** The decompiled name of Kotlin's Function1. */
public interface l_2 extends Function1<Object, Object> {
}
