/*
 * Static helpers for animations: four shared interpolator instances and linear interpolation
 * between two values, with float, clamped-range and rounded-int forms. None of it keeps mutable
 * state.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class InterpolationUtils {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator decelerateInterpolator = new LinearOutSlowInInterpolator();

    static {
        new DecelerateInterpolator();
    }

    /**
     * The fraction f3 is not clamped, so values outside 0..1 extrapolate; for example lerp(0, 10,
     * 1.5) returns 15.
     */
    public static float lerp(float f, float f2, float f3) {
        return ((f2 - f) * f3) + f;
    }

    /**
     * Maps f5 from the range f3..f4 onto f..f2 and holds the ends. For example, lerpClamped(0,
     * 100, 10, 20, 15) gives (15-10)/(20-10) = 0.5 and returns 50; an input of 5 returns 0 and 25
     * returns 100. When f3 equals f4, every input hits one of the two early returns, so the
     * division never divides by zero.
     */
    public static float lerpClamped(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        return f5 >= f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    public static int lerpInt(int start, int end, float f) {
        // Math.round rounds halves up, so lerpInt(0, 10, 0.25) gives round(2.5) = 3.
        return Math.round(f * (end - start)) + start;
    }
}
