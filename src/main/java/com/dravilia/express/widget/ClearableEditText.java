/*
 * An EditText whose right compound drawable acts as a clear button. updateClearIcon recomputes
 * visibility from focus, text length and the hidden flag, and it runs after construction, on every
 * text or focus change and from hideClearIcon. onTouchEvent empties the text when a release lands
 * over the shown icon. Helper methods switch input type and length limits for phone, password and
 * card-number entry, and can hide the soft keyboard.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dravilia.express.ui.ActivityGuard;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearableEditText extends EditText
{
    /**
     * The drawable shown in the right slot; the reference comparison in onTouchEvent relies on
     * this exact instance being the one placed there.
     */
    private Drawable clearIcon;
    /**
     * Only hideClearIcon sets this and nothing clears it, so once hidden the icon stays off for
     * the life of the view.
     */
    private boolean clearIconHidden = false;

    public ClearableEditText(Context context)
    {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here once
        // from its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
    }

    /**
     * 获得焦点、有内容且未隐藏时显示清除图标；其它方向的图标保持不变
     */
    private void updateClearIcon()
    {
        // 父类构造时就会回调onTextChanged，此时图标还未创建
        if(clearIcon == null) return;

        boolean visible = !clearIconHidden && isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables are passed back unchanged; only the right slot (index 2)
        // switches between clearIcon and null.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // 抬起位置落在右侧清除图标上时清空内容
        if(event.getAction() == MotionEvent.ACTION_UP && clearIcon != null && getCompoundDrawables()[2] == clearIcon)
        {
            // Only x is tested. Example: view width 400px, right padding 10px and icon width 48px
            // mean a release at x >= 342 clears; y is not checked.
            if(event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width())
            {
                // setText calls onTextChanged, which hides the icon because the length is now 0.
                // Returning true consumes the release without passing it to the base class.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 手机号输入：电话键盘，最多11位
     */
    public void setPhoneInputMode()
    {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // setFilters replaces all current filters, so a limit set by another mode is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /**
     * 密码输入：隐藏明文，最多ActivityGuard.PASSWORD_MAX_LENGTH位
     */
    public void setPasswordInputMode()
    {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ActivityGuard.PASSWORD_MAX_LENGTH)});
    }

    /**
     * 银行卡号输入：数字键盘
     */
    public void setCardNumberMode()
    {
        // Only the input type changes; any length filter from an earlier mode stays.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 收起软键盘
     */
    public void hideSoftInput()
    {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * 不再显示清除图标（只读显示时使用）
     */
    public void hideClearIcon()
    {
        clearIconHidden = true;
        updateClearIcon();
    }
}
