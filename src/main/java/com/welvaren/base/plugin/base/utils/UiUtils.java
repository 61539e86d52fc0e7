/*
 * Builds rounded-rectangle backgrounds from colour strings. Bad colour strings make
 * Color.parseColor throw IllegalArgumentException.
 */
package com.welvaren.base.plugin.base.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class UiUtils {

    /**
     * 纯色圆角背景
     */
    public static void setRadiusRectangle(View view, String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        // This replaces any background the view had before.
        view.setBackground(drawable);
    }

    /**
     * 从深色到浅色的渐变圆角背景，带描边
     */
    public static Drawable getGradientRadiusDrawableWithStroke(String deep, String light, String stroke, int strokeWidth, int radius) {
        // BOTTOM_TOP puts the deep colour at the bottom and the light colour at the top.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor(deep), Color.parseColor(light)});
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, Color.parseColor(stroke));
        return drawable;
    }
}
