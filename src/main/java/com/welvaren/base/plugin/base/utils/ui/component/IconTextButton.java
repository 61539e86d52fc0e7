/*
 * Horizontal LinearLayout that stands in for a button, with an icon slot followed by a text label.
 * The icon starts hidden and takes no space. Text setters forward to the inner TextView, and a
 * soft text shadow is on by default. Gravity, background and click handling come from LinearLayout
 * itself.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标加文字的按钮，没有图标时图标不占位
 */
public class IconTextButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public IconTextButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        // GONE, not INVISIBLE, so the hidden icon takes no width and the text is not pushed right.
        iconView.setVisibility(View.GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        openShadowEffect(true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    /**
     * The cast holds because both children were added with LinearLayout.LayoutParams;
     * requestLayout makes the new margin take effect.
     */
    public void setIconLeftMargin(int margin) {
        ((LayoutParams) iconView.getLayoutParams()).leftMargin = margin;
        iconView.requestLayout();
    }

    public void setTextLeftMargin(int margin) {
        ((LayoutParams) textView.getLayoutParams()).leftMargin = margin;
        textView.requestLayout();
    }

    /**
     * 文字阴影开关
     */
    public void openShadowEffect(boolean open) {
        // Open gives blur radius 2, offset (0, 1) and black at alpha 0x66 (about 40%); closed sets
        // radius 0, which removes the shadow.
        textView.setShadowLayer(open ? 2 : 0, 0, open ? 1 : 0, Color.argb(0x66, 0, 0, 0));
    }
}
