// Replacement for SuperTextView (com.allen.library, not served here): row with a left and a right TextView
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class SuperTextView extends RelativeLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final TextView leftTextView;
    private final TextView rightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library's own left and right text, icon and colour attributes are not read here. A
     * layout can set only the left text; everything else must go through the setters.
     */
    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        leftTextView = new TextView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = margin;
        addView(leftTextView, lp);
        rightTextView = new TextView(context);
        rightTextView.setCompoundDrawablePadding(margin / 2);
        LayoutParams rp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(ALIGN_PARENT_RIGHT);
        rp.addRule(CENTER_VERTICAL);
        rp.rightMargin = margin;
        addView(rightTextView, rp);
        if (attrs != null) {
            // android:text 作为左侧文字（支持 @string/ 引用）
            int resId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            CharSequence text = resId != 0 ? context.getText(resId) : attrs.getAttributeValue(ANDROID_NS, "text");
            if (text != null) leftTextView.setText(text);
        }
    }

    public SuperTextView setLeftString(CharSequence string) {
        leftTextView.setText(string);
        return this;
    }

    public SuperTextView setRightString(CharSequence string) {
        rightTextView.setText(string);
        return this;
    }

    public String getLeftString() {
        return leftTextView.getText().toString();
    }

    public String getRightString() {
        return rightTextView.getText().toString();
    }

    public SuperTextView setRightIcon(int resId) {
        Drawable[] d = rightTextView.getCompoundDrawables();
        rightTextView.setCompoundDrawables(d[0], d[1], bounded(ContextCompat.getDrawable(getContext(), resId)), d[3]);
        return this;
    }

    public SuperTextView setRightTvDrawableLeft(Drawable drawable) {
        Drawable[] d = rightTextView.getCompoundDrawables();
        rightTextView.setCompoundDrawables(bounded(drawable), d[1], d[2], d[3]);
        return this;
    }

    private static Drawable bounded(Drawable drawable) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
