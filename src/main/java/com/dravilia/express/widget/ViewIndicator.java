/*
 * Draws a coloured bar along the left edge over a solid background; setColors sets both colours
 * from color resources.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 任务item左侧的状态指示条：左边一条指示色，其余部分为背景色
 */
public class ViewIndicator extends View
{
    /**
     * Reused on every draw; only its colour is changed.
     */
    private final Paint paint = new Paint();

    public ViewIndicator(Context context)
    {
        super(context);
    }

    public ViewIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ViewIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * @param indicatorColorResId 指示条颜色 color资源
     * @param backgroundColorResId 背景颜色 color资源
     */
    public void setColors(int indicatorColorResId, int backgroundColorResId)
    {
        paint.setColor(getResources().getColor(indicatorColorResId));
        setBackgroundColor(getResources().getColor(backgroundColorResId));
        // setBackgroundColor redraws by itself, but a Paint colour change does not, so invalidate
        // is needed for the bar to show the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 指示条宽4dp，控件更窄时占满整个宽度
        float barWidth = Math.min(getWidth(), 4 * getResources().getDisplayMetrics().density);
        // Example: at density 2.0 the bar is 8px wide, while a 5px-wide view gets a 5px bar.
        // Before setColors the bar uses the default Paint colour, which is black.
        canvas.drawRect(0, 0, barWidth, getHeight(), paint);
    }
}
