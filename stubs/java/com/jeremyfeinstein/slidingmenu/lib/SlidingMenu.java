// Stand-in for SlidingMenu (jfeinstein10), which no registry serves: the members the app calls, written from its callers.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A menu that sits behind the activity's content on one side and is shown or hidden by {@link #b()}.
 * Once attached with {@link #a(Activity, int)} it holds the activity's views, so the menu layout set with
 * {@link #setMenu(int)} is part of the window and found by the activity's findViewById.
 */
public class SlidingMenu extends FrameLayout {

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_NONE = 2;
    private static final int SLIDING_CONTENT = 1;

    private final FrameLayout above;
    private final View fade;
    private final LinearLayout behind;
    private final FrameLayout menuHolder;
    private final View shadow;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int behindWidth = -1;
    private float fadeDegree;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        fade = new View(context);
        fade.setBackgroundColor(Color.BLACK);
        fade.setVisibility(GONE);
        // A touch on the uncovered content closes the menu, unless touches above are turned off.
        fade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchModeAbove != TOUCHMODE_NONE)
                    hideMenu();
            }
        });
        behind = new LinearLayout(context);
        behind.setOrientation(LinearLayout.HORIZONTAL);
        behind.setVisibility(GONE);
        menuHolder = new FrameLayout(context);
        shadow = new View(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(fade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        arrangeBehind();
    }

    public void setMode(int mode) {
        this.mode = mode;
        arrangeBehind();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadow.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(resId),
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    /** The part of the content left uncovered by the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = -1;
        sizeMenu();
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        sizeMenu();
    }

    /** How much the content is darkened while the menu is open, 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        fade.setAlpha(degree);
    }

    /**
     * Attaches to the activity: style 0 (sliding window) takes the whole window content, action bar
     * included; style 1 (sliding content) only the content view.
     */
    public void a(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_CONTENT)
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        else
            parent = (ViewGroup) activity.getWindow().getDecorView();
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (content != null)
            above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        menuHolder.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, menuHolder, true);
    }

    /** Toggles the menu: shows it when hidden, hides it when shown. */
    public void b() {
        if (showing)
            hideMenu();
        else
            showMenu();
    }

    private void showMenu() {
        sizeMenu();
        showing = true;
        fade.setVisibility(fadeDegree > 0 || touchModeAbove != TOUCHMODE_NONE ? VISIBLE : GONE);
        behind.setVisibility(VISIBLE);
        behind.bringToFront();
    }

    private void hideMenu() {
        showing = false;
        fade.setVisibility(GONE);
        behind.setVisibility(GONE);
    }

    /** The shadow lies between the content and the menu, on the menu's inner edge. */
    private void arrangeBehind() {
        behind.removeAllViews();
        if (mode == RIGHT) {
            behind.addView(shadow);
            behind.addView(menuHolder);
        } else {
            behind.addView(menuHolder);
            behind.addView(shadow);
        }
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        behind.setLayoutParams(lp);
        sizeMenu();
    }

    private void sizeMenu() {
        int width = behindWidth;
        if (width < 0) {
            int screen = getResources().getDisplayMetrics().widthPixels;
            width = Math.max(0, screen - behindOffset);
        }
        menuHolder.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
