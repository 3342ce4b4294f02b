/*
 * A Button that, on click, disables itself and counts down the seconds, then restores its text and
 * enabled state. The tick Runnable is posted through the view every 1000 ms. performClick starts
 * it and reset stops it, and secondsLeft is the shared state, where 0 means idle.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：点击后开始60秒倒计时，倒计时期间不可点击，显示剩余秒数；结束或reset后恢复原文字
 */
public class CountdownButton extends Button
{
    private static final int COUNTDOWN_SECONDS = 60;

    private CharSequence originalText;
    private int secondsLeft = 0;

    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            // The first tick comes one second after the click, so the text runs from 60 down to 1
            // and reset happens on the 60th tick.
            secondsLeft--;
            if(secondsLeft <= 0)
            {
                reset();
            }
            else
            {
                showSecondsLeft();
                postDelayed(this, 1000L);
            }
        }
    };

    public CountdownButton(Context context)
    {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void showSecondsLeft()
    {
        setText(secondsLeft + "秒后重发");
    }

    /**
     * 倒计时在点击监听执行之前开始，监听里可以调用reset()取消
     */
    @Override
    public boolean performClick()
    {
        // A click while counting, for example a direct performClick call, does not restart the
        // countdown but still reaches the click listener.
        if(secondsLeft <= 0)
        {
            // The text is captured at each start, so reset restores whatever was shown while idle.
            originalText = getText();
            secondsLeft = COUNTDOWN_SECONDS;
            setEnabled(false);
            showSecondsLeft();
            postDelayed(tick, 1000L);
        }
        return super.performClick();
    }

    /**
     * 停止倒计时，恢复可点击和原文字
     */
    public void reset()
    {
        removeCallbacks(tick);
        // The text is null before the first countdown, so calling reset before any click leaves
        // the text alone.
        if(originalText != null)
        {
            setText(originalText);
        }
        secondsLeft = 0;
        setEnabled(true);
    }
}
