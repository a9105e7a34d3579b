package n2;

import kotlin.jvm.functions.Function2;

/** The decompiled name of Kotlin's Function2, whose invoke the decompiled classes write as d. */
public interface p_2 extends Function2<Object, Object, Object> {
    Object d(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return d(first, second);
    }
}
