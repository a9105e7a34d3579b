package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolation.LookupTableInterpolator;

public abstract class InterpolationUtils {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final LookupTableInterpolator fastOutSlowInInterpolator = new LookupTableInterpolator(LookupTableInterpolator.FAST_OUT_SLOW_IN_VALUES);
    public static final LookupTableInterpolator fastOutLinearInInterpolator = new LookupTableInterpolator();
    public static final LookupTableInterpolator decelerateInterpolator = new LookupTableInterpolator(LookupTableInterpolator.DECELERATE_VALUES);

    static {
        new DecelerateInterpolator();
    }

    public static float lerp(float f, float f2, float f3) {
        return ((f2 - f) * f3) + f;
    }

    public static float lerpClamped(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        return f5 >= f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    public static int lerpInt(int start, int end, float f) {
        return Math.round(f * (end - start)) + start;
    }
}
