package com.telvevan.trading.util;

import android.widget.TextView;

import com.a.a.k;
import com.a.a.t;

public class TextColorUtil {
    public TextColorUtil (TextView textView, int color) {
        setTextColor(textView, color);
    }

    public static void setTextColor (TextView textView, int color) {
        textView.setTextColor(color);
    }

    public static void animateScale (TextView textView, int color) {
        textView.setTextColor(color);
        com.a.a.d animatorScaleUp = new com.a.a.d();
        animatorScaleUp.a(t.a(textView, "scaleX", 1f, 1.2f),
                t.a(textView, "scaleY", 1f, 1.3f));
        com.a.a.d animatorScaleDown = new com.a.a.d();
        animatorScaleDown.a(t.a(textView, "scaleX", 1.2f, 1f),
                t.a(textView, "scaleY", 1.3f, 1f));
        com.a.a.d animatorSet = new com.a.a.d();
        animatorSet.b(animatorScaleUp, animatorScaleDown);
        animatorSet.b(250L);
        animatorSet.a();
    }

    public static synchronized void animateBackground (TextView textView, int color) {
        t colorAnim = t.a(textView, "backgroundColor", color, 0);
        colorAnim.b(250L);
        colorAnim.a(new k());
        colorAnim.a();
    }
}
