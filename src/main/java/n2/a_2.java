package n2;

import kotlin.jvm.functions.Function0;

/** The decompiled name of Kotlin's Function0. */
public interface a_2 extends Function0<Object> {
}
