package com.telvevan.trading;

/**
 * The app's styleable attribute sets, as read by its custom views.
 */
public final class ResourceStyles {
    public static final int[] GifView = R.styleable.GifView;

    private ResourceStyles() {}
}
