/*
 * Static shortcuts that build float PropertyValuesHolders for View's scale and translation
 * properties. The property names resolve at animation time to the matching View setters, such as
 * setScaleX.
 */
package zalvaro.numberpuzzle.util;

import android.animation.PropertyValuesHolder;

/**
 * Shorthands for the property holders of the menu fly-in animations.
 */
public class AnimValues {

    /**
     * Each value is a keyframe. A single value animates from the current value to it, and two or
     * more run through them in order.
     */
    public static PropertyValuesHolder scaleX(float... values) {
        return PropertyValuesHolder.ofFloat("scaleX", values);
    }

    public static PropertyValuesHolder scaleY(float... values) {
        return PropertyValuesHolder.ofFloat("scaleY", values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }
}
