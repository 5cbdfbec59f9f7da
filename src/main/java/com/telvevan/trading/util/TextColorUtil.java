/*
 * Sets a TextView's text colour and plays short NineOldAndroids property animations on it: a scale
 * pulse after recolouring, or a background flash that fades from a colour to transparent.
 * Constructing an instance only applies the colour.
 */
package com.telvevan.trading.util;

import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TextColorUtil {
    public TextColorUtil (TextView textView, int color) {
        setTextColor(textView, color);
    }

    public static void setTextColor (TextView textView, int color) {
        textView.setTextColor(color);
    }

    public static void animateScale (TextView textView, int color) {
        textView.setTextColor(color);
        AnimatorSet animatorScaleUp = new AnimatorSet();
        animatorScaleUp.playTogether(ObjectAnimator.ofFloat(textView, "scaleX", 1f, 1.2f),
                ObjectAnimator.ofFloat(textView, "scaleY", 1f, 1.3f));
        AnimatorSet animatorScaleDown = new AnimatorSet();
        animatorScaleDown.playTogether(ObjectAnimator.ofFloat(textView, "scaleX", 1.2f, 1f),
                ObjectAnimator.ofFloat(textView, "scaleY", 1.3f, 1f));
        // Runs the grow step, 1.2 times wide and 1.3 times tall, before shrinking back;
        // setDuration on the outer set gives each child 250 ms, so the pulse lasts about 500 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorScaleUp, animatorScaleDown);
        animatorSet.setDuration(250L);
        animatorSet.start();
    }

    public static synchronized void animateBackground (TextView textView, int color) {
        // The target 0 is fully transparent; ArgbEvaluator blends each colour channel separately,
        // where plain int interpolation of packed colours would pass through unrelated hues.
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(textView, "backgroundColor", color, 0);
        colorAnim.setDuration(250L);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }
}
