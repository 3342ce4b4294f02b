/*
 * A centred TextView with an icon above its text; setContent sets both from resource ids.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表为空时显示：图标在上，提示文字在下。作为ListView的emptyView使用
 */
public class EmptyView extends TextView
{
    public EmptyView(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public EmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param iconResId 图标 drawable
     * @param textResId 提示文字 string
     */
    public void setContent(int iconResId, int textResId)
    {
        // Passing 0 leaves the left, right and bottom slots empty. The intrinsic-bounds variant
        // sizes the icon, so no setBounds call is needed.
        setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        setText(textResId);
    }
}
