/*
 * Stand-in for the ad library's auto-resizing text view (the library is not rebuilt): a TextView
 * whose text size shrinks, down to half of the given size, until the text fits on one line.
 */
package com.cms.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CMSAutoResizeTextView extends TextView {

    private final float maxTextSize;

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float size = maxTextSize;
        while (width > 0 && size > maxTextSize / 2 && getPaint().measureText(getText().toString()) > width) {
            size -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (size != maxTextSize)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
