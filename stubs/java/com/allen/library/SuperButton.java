// Replacement for SuperButton (com.allen.library, not served here): button with a solid rounded shape background
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    private int solidColor;

    public SuperButton(Context context) {
        super(context);
    }

    /**
     * The attribute set goes only to the base button. Unlike the library's SuperButton, this stub
     * reads none of the shape attributes from the layout, so only setShapeSolidColor and
     * setUseShape shape it.
     */
    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    // 应用形状：沿用布局里的 shape 背景（只换颜色），否则新建圆角矩形
    public SuperButton setUseShape() {
        Drawable background = getBackground();
        GradientDrawable shape;
        if (background instanceof GradientDrawable) {
            shape = (GradientDrawable) background.mutate();
        } else {
            shape = new GradientDrawable();
            shape.setCornerRadius(5 * getResources().getDisplayMetrics().density);
        }
        shape.setColor(solidColor);
        setBackground(shape);
        return this;
    }
}
