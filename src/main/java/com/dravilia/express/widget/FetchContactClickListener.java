/*
 * Dials the stored phone number through ActivityGuard.dial, using the TaskDetailView's context;
 * the number is fixed when the listener is built.
 */
package com.dravilia.express.widget;

import android.text.TextUtils;
import android.view.View;

import com.dravilia.express.ui.ActivityGuard;

/**
 * 点击联系方式：拨打电话。没有号码("")时不拨打
 */
class FetchContactClickListener implements View.OnClickListener
{
    final TaskDetailView taskDetailView;
    final String phone;

    FetchContactClickListener(TaskDetailView taskDetailView,String phone)
    {
        this.taskDetailView = taskDetailView;
        this.phone = phone;
    }

    @Override
    public void onClick(View v)
    {
        // TextUtils.isEmpty treats null the same as "", so a null number also skips dialing.
        if(TextUtils.isEmpty(phone)) return;

        ActivityGuard.dial(taskDetailView.getContext(),phone);
    }
}
