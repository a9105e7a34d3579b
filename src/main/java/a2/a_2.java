package a2;

import kotlin.jvm.functions.Function0;

/** Another decompiled name of Kotlin's Function0. */
public interface a_2 extends Function0<Object> {
}
