/*
 * Adds nothing to FetchContactClickListener; it inherits the empty-number check and the dialing
 * unchanged.
 */
package com.dravilia.express.widget;

/**
 * 点击买家联系方式：拨打电话，同商家联系方式
 */
class SendContactClickListener extends FetchContactClickListener
{
    SendContactClickListener(TaskDetailView taskDetailView,String phone)
    {
        super(taskDetailView, phone);
    }
}
