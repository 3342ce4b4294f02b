/*
 * Renders one accepted delivery order: bindOrder reads the order's logistics data and TaskStatus,
 * then setColor repaints the status-dependent views, and the bind methods attach listeners tied to
 * this order. The status decides which bottom button is usable: confirm pickup for TO_BE_FETCH,
 * confirm delivery for TO_BE_SEND, remove for CANCELLED. Holding the pickup or remove button, and
 * opening a confirm dialog, posts lock_refresh on the default EventBus, and unlock_refresh follows
 * on release or on a dialog button. API callbacks report results as UpdateTaskStatusInfo or
 * RemoveTaskInfo events. Child views are found once in initViews and reused on every bind.
 */
package com.dravilia.express.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.dravilia.common.util.PressTouchListener;
import com.dravilia.express.R;
import com.dravilia.express.model.AcceptOrder;
import com.dravilia.express.status.TaskStatus;
import com.dravilia.express.ui.TextFormatUtils;

import java.util.Calendar;

/**
 * task detail 展示每个order
 */
public class TaskDetailView extends RelativeLayout
{
    /**
     * 顶部
     */
    private ViewIndicator indicator;
    /**
     * Badge whose background drawable setColor swaps by status; numberText inside it shows the
     * order's index.
     */
    private View numberContainer;
    private TextView numberText;
    private TextView orderNumberText;

    /**
     * Shows TaskStatus.getLabel(), colored light gray only for CANCELLED.
     */
    private TextView statusText;
    /**
     * Visible only when the order has an unprocessed remind and is not CANCELLED.
     */
    private ImageView remindIcon;
    /**
     * Holds formatTime output such as 14:04送达. It is blank for CANCELLED orders and for an
     * arriveTime of -1.
     */
    private TextView deadlineText;

    /**
     * 中部
     */
    //第一行
    private TextView fetchText;//取餐
    private TextView fetchVerticalLine;

    //第二行
    private ImageView fetchAddressIcon;
    /**
     * Click target that opens the map for the shop address; the text inside shows only the address
     * keywords.
     */
    private View fetchAddressContainer;
    private TextView fetchAddressText;
    /**
     * Shop contact name and phone as HTML color spans, rebuilt by bindFetchContact on every bind.
     */
    private TextView fetchContactText;

    //第三行
    private TextView fetchBriefText;

    //第四行
    private TextView sendVerticalLine;
    private TextView sendText;

    //第五行
    private ImageView sendAddressIcon;
    /**
     * Click target that opens the map for the buyer address.
     */
    private View sendAddressContainer;
    private TextView sendAddressText;

    //第六行
    private TextView sendContactText;

    /*
    底部
     */
    private Button fetchConfirmButton,sendConfirmButton,removeTaskButton;

    /**
     * Child lookups happen once here, so bindOrder can be called again and again on the same
     * instance.
     */
    public TaskDetailView(Context context)
    {
        super(context);
        initViews(context);
    }

    /**
     * Turns a millisecond timestamp into hour:minute plus 送达, using the device's default time
     * zone. Only the minute is padded: 9:05 gives 9:05送达 and 14:04 gives 14:04送达.
     */
    private String formatTime(long deliveryTime)
    {
        // -1 marks an absent time and yields an empty string, which bindOrder treats as no
        // deadline.
        if(deliveryTime == -1) return "";

        //送达时间
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(deliveryTime);

        int minute = cal.get(Calendar.MINUTE);
        StringBuilder builder = new StringBuilder();
        builder.append(cal.get(Calendar.HOUR_OF_DAY))
                .append(":")
                .append(minute < 10 ? "0" + minute : String.valueOf(minute))
                .append("送达");
        return builder.toString();
    }

    /**
     * 初始化views
     * @param context
     */
    private void initViews(Context context)
    {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can search it directly.
        LayoutInflater.from(context).inflate(R.layout.view_task_detail, this, true);

        //left indicator
        indicator = (ViewIndicator)this.findViewById(R.id.indicator);

        //头部container
        final View topContainer = this.findViewById(R.id.top_container);

        numberContainer = topContainer.findViewById(R.id.number_container);
        numberText = (TextView)numberContainer.findViewById(R.id.number);

        orderNumberText = (TextView)topContainer.findViewById(R.id.order_number);

        //status,remind与deadline
        final View statusContainer = topContainer.findViewById(R.id.status_container);
        statusText = (TextView)statusContainer.findViewById(R.id.status);
        remindIcon = (ImageView)statusContainer.findViewById(R.id.icon_remind);
        deadlineText = (TextView)statusContainer.findViewById(R.id.deadline);

        //fetch container
        final View fetchContainer = this.findViewById(R.id.middle_fetch_container);
        fetchText = (TextView)fetchContainer.findViewById(R.id.fetch);//取餐
        fetchVerticalLine = (TextView)fetchContainer.findViewById(R.id.fetch_vertical_line);

        //fetch地址与名字
        fetchAddressIcon = (ImageView)fetchContainer.findViewById(R.id.fetch_address_icon);
        fetchAddressContainer = fetchContainer.findViewById(R.id.fetch_address_container);
        fetchAddressText = (TextView)fetchAddressContainer.findViewById(R.id.fetch_address);
        fetchContactText = (TextView)fetchContainer.findViewById(R.id.fetch_contact);

        //text
        fetchBriefText = (TextView)fetchContainer.findViewById(R.id.fetch_brief);

        //send veritcal
        final View sendContainer = this.findViewById(R.id.middle_send_container);
        sendVerticalLine = (TextView)sendContainer.findViewById(R.id.send_vertical_line);//send vertical
        sendText = (TextView)sendContainer.findViewById(R.id.send);//送餐

        //send地址与名字
        sendAddressIcon = (ImageView)sendContainer.findViewById(R.id.send_address_icon);
        sendAddressContainer = sendContainer.findViewById(R.id.send_address_container);
        sendAddressText = (TextView)sendAddressContainer.findViewById(R.id.send_address);
        sendContactText = (TextView)sendContainer.findViewById(R.id.send_contact);

        //bottom container
        final View bottomContainer = this.findViewById(R.id.bottom_container);

        fetchConfirmButton = (Button)bottomContainer.findViewById(R.id.fetch_confirm);
        sendConfirmButton = (Button)bottomContainer.findViewById(R.id.send_confirm);
        removeTaskButton = (Button)bottomContainer.findViewById(R.id.remove_task);
    }

    /**
     * 绑定确认取餐事件
     * @param context
     * @param acceptOrder
     */
    private void bindFetchActions(final Context context,final AcceptOrder acceptOrder)
    {
        // Pressing the button posts lock_refresh through TaskLockListener and releasing it posts
        // unlock_refresh. A new listener pair replaces the one from the previous bind.
        final TaskLockListener taskLockListener = new TaskLockListener();

        //确认取餐
        fetchConfirmButton.setOnTouchListener(new PressTouchListener(1000L,taskLockListener));
        // The listener captures this order, so a click confirms pickup for the order bound most
        // recently.
        fetchConfirmButton.setOnClickListener(new FetchConfirmClickListener(this,context,acceptOrder));
    }

    /**
     * 绑定确认送达事件
     * @param context
     * @param acceptOrder
     * @param convertView
     */
    private void bindSendActions(final Context context,final AcceptOrder acceptOrder,final View convertView)
    {
        // Unlike the pickup and remove buttons, no press lock is installed here, and bindOrder
        // clears any earlier one for this status.
        sendConfirmButton.setOnClickListener(new SendConfirmClickListener(this,context,acceptOrder,convertView));
    }

    /**
     * fetchContactText
     * @param status
     * @param name
     * @param phone
     */
    private void bindFetchContact(TaskStatus status,String name,String phone)
    {
        // Nulls become empty strings; otherwise Java string concatenation would put the word null
        // into the HTML.
        if(name == null) name = "";

        if(phone == null) phone = "";

        String html = "";
        // Only TO_BE_FETCH gives the shop name and phone separate colored spans, while TO_BE_SEND
        // and CANCELLED use one span for both. Any other status leaves html empty, which clears
        // the text.
        switch (status)
        {
            case TO_BE_FETCH:
                html = "<font color='#ff9738'>"+name+"</font> <font color='#389aff'>"+phone+"</font>";
                break;
            case TO_BE_SEND:
                html = "<font color='#cacaca'>"+name+" "+phone+"</font>";
                break;
            case CANCELLED:
                html = "<font color='#cacaca'>"+name+" "+phone+"</font>";
                break;
        }

        // Html.fromHtml turns the font tags into color spans on the TextView.
        fetchContactText.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

        // The phone, possibly empty after the null check, goes to a new FetchContactClickListener
        // that replaces the previous order's listener.
        fetchContactText.setOnClickListener(new FetchContactClickListener(this,phone));
    }

    /**
     * Wires the remove button for a CANCELLED order: the same press lock as the pickup button, and
     * a RemoveTaskClickListener that is given the item view.
     */
    private void bindCancelledActions(final Context context,final AcceptOrder acceptOrder,final View convertView)
    {
        final TaskLockListener taskLockListener = new TaskLockListener();
        removeTaskButton.setOnTouchListener(new PressTouchListener(1000L,taskLockListener));

        removeTaskButton.setOnClickListener(new RemoveTaskClickListener(this,context,acceptOrder,convertView));
    }

    /**
     * sendContactText
     * @param status
     * @param name
     * @param phone
     */
    private void bindSendContact(TaskStatus status,String name,String phone)
    {
        if(name == null) name = "";

        if(phone == null) phone = "";

        String html = "";
        // Mirror of bindFetchContact: here the buyer contact gets separate spans only in
        // TO_BE_SEND, while TO_BE_FETCH and CANCELLED use one span.
        switch (status)
        {
            case TO_BE_FETCH:
                html = "<font color='#cacaca'>"+name+" "+phone+"</font>";//灰色
                break;
            case TO_BE_SEND:
                html = "<font color='#ff9738'>"+name+"</font> <font color='#389aff'>"+phone+"</font>";//橙色
                break;
            case CANCELLED:
                html = "<font color='#cacaca'>"+name+" "+phone+"</font>";//灰色
                break;
        }

        sendContactText.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

        sendContactText.setOnClickListener(new SendContactClickListener(this,phone));
    }

    /**
     * 显示确认dialog
     * @param context
     * @param acceptOrder
     * @param convertView
     */
    final void showConfirmDialog(Context context,AcceptOrder acceptOrder,View convertView)
    {
        // Builds the delivery dialog, with the same message and cancel handling as the pickup
        // dialog. The positive button sends deliverOrder through RemoveTaskConfirmListener, whose
        // callback posts the item view for removal.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Not cancelable, so back or outside touches cannot close it unless one of the buttons
        // posts unlock_refresh.
        builder.setCancelable(false);

        // confirmed_tip is formatted with the dispatch number, or with an empty string when that
        // number is null or empty.
        String msg = this.getResources().getString(R.string.confirmed_tip, TextUtils.isEmpty(acceptOrder.logisticsOrder.dispatchNumber) ? "" : acceptOrder.logisticsOrder.dispatchNumber);
        builder.setMessage(msg);

        builder.setPositiveButton(R.string.confirm2,new RemoveTaskConfirmListener(context,acceptOrder,convertView));

        builder.setNegativeButton(R.string.cancel,new RefreshUnlockCancelListener());

        builder.show();

        // Refresh stays locked from the moment the dialog is shown until confirm or cancel posts
        // unlock_refresh.
        EventBus.getDefault().post("lock_refresh");
    }

    /**
     * 根据状态设置颜色
     * @param taskStatus
     */
    private void setColor(TaskStatus taskStatus)
    {
        // Each case sets all the colors, icons and bottom-button states it handles, so colors from
        // a binding in another status are overwritten.
        Resources res = this.getResources();
        switch (taskStatus)
        {
            case TO_BE_FETCH:
            {
                //left indicator yellow2,gray
                indicator.setColors(R.color.uf_yellow_2, android.R.color.transparent);

                //left top container
                numberContainer.setBackgroundResource(R.drawable.bg_task_status_yellow);
                numberText.setTextColor(res.getColor(R.color.uf_yellow_2));
                orderNumberText.setTextColor(res.getColor(R.color.uf_express_black));//黑色
                statusText.setTextColor(res.getColor(R.color.uf_yellow_2));
                deadlineText.setTextColor(res.getColor(R.color.uf_yellow_2));

                //left middle container
                fetchText.setBackgroundResource(R.drawable.bg_circular_yellow_2);//取餐
                fetchVerticalLine.setBackgroundColor(res.getColor(R.color.uf_yellow_2));//vertical line yellow
                fetchAddressIcon.setImageResource(R.drawable.yellow_address_icon);//yellow address icon
                fetchAddressText.setTextColor(res.getColor(R.color.uf_yellow_2));//yellow address
                fetchBriefText.setTextColor(res.getColor(R.color.uf_yellow_2));

                sendVerticalLine.setBackgroundColor(res.getColor(R.color.uf_light_gray));//vertical line gray
                sendText.setBackgroundResource(R.drawable.bg_circular_light_gray);//送餐 gray
                sendAddressIcon.setImageResource(R.drawable.gray_address_icon);//gray address icon
                sendAddressText.setTextColor(res.getColor(R.color.uf_light_gray));//gray address

                //left bottom container
                fetchConfirmButton.setVisibility(View.VISIBLE);
                fetchConfirmButton.setEnabled(true);

                sendConfirmButton.setVisibility(View.VISIBLE);
                sendConfirmButton.setEnabled(false);

                removeTaskButton.setVisibility(View.GONE);
            }
                break;
            case TO_BE_SEND:
            {
                //left indicator yellow2,gray
                indicator.setColors(R.color.uf_yellow_2, android.R.color.transparent);

                //left top container
                numberContainer.setBackgroundResource(R.drawable.bg_task_status_yellow);
                numberText.setTextColor(res.getColor(R.color.uf_yellow_2));
                orderNumberText.setTextColor(res.getColor(R.color.uf_express_black));//黑色
                statusText.setTextColor(res.getColor(R.color.uf_yellow_2));
                deadlineText.setTextColor(res.getColor(R.color.uf_yellow_2));

                //left middle container
                fetchText.setBackgroundResource(R.drawable.bg_circular_light_gray);//取餐
                fetchVerticalLine.setBackgroundColor(res.getColor(R.color.uf_light_gray));//vertical line gray
                fetchAddressIcon.setImageResource(R.drawable.gray_address_icon);//gray address icon
                fetchAddressText.setTextColor(res.getColor(R.color.uf_light_gray));//gray address
                fetchBriefText.setTextColor(res.getColor(R.color.uf_light_gray));

                sendVerticalLine.setBackgroundColor(res.getColor(R.color.uf_yellow_2));//vertical line yellow
                sendText.setBackgroundResource(R.drawable.bg_circular_yellow_2);//送餐 yellow
                sendAddressIcon.setImageResource(R.drawable.yellow_address_icon);//yellow address icon
                sendAddressText.setTextColor(res.getColor(R.color.uf_yellow_2));//yellow address

                //left bottom container
                fetchConfirmButton.setVisibility(View.VISIBLE);
                fetchConfirmButton.setEnabled(false);

                sendConfirmButton.setVisibility(View.VISIBLE);
                sendConfirmButton.setEnabled(true);

                removeTaskButton.setVisibility(View.GONE);
            }
                break;
            case CANCELLED:
            {
                //left indicator gray
                indicator.setColors(R.color.uf_light_gray, android.R.color.transparent);

                //left top container gray
                numberContainer.setBackgroundResource(R.drawable.bg_task_status_gray);
                numberText.setTextColor(res.getColor(R.color.uf_light_gray));//gray
                orderNumberText.setTextColor(res.getColor(R.color.uf_light_gray));//gray
                statusText.setTextColor(res.getColor(R.color.uf_light_gray));//gray
                deadlineText.setTextColor(res.getColor(R.color.uf_light_gray));//gray

                //left middle container
                fetchText.setBackgroundResource(R.drawable.bg_circular_light_gray);//取餐 gray
                fetchVerticalLine.setBackgroundColor(res.getColor(R.color.uf_light_gray));//vertical line gray
                fetchAddressIcon.setImageResource(R.drawable.gray_address_icon);//gray address icon
                fetchAddressText.setTextColor(res.getColor(R.color.uf_light_gray));//gray address
                fetchBriefText.setTextColor(res.getColor(R.color.uf_light_gray)); //gray

                sendVerticalLine.setBackgroundColor(res.getColor(R.color.uf_light_gray));//vertical line gray
                sendText.setBackgroundResource(R.drawable.bg_circular_light_gray);//送餐 gray
                sendAddressIcon.setImageResource(R.drawable.gray_address_icon);//gray address icon
                sendAddressText.setTextColor(res.getColor(R.color.uf_light_gray));//gray address

                //left bottom container
                fetchConfirmButton.setVisibility(View.GONE);
                sendConfirmButton.setVisibility(View.GONE);
                removeTaskButton.setVisibility(View.VISIBLE);
            }
                break;
        }
    }

    /**
     * 绑定数据显示
     * @param acceptOrder
     */
    public void bindOrder(AcceptOrder acceptOrder,final View convertView)
    {
        // Without logistics data or a resolvable status nothing is updated, so the view keeps
        // whatever an earlier bind put on it.
        if(acceptOrder.logisticsOrder == null) return;

        final TaskStatus taskStatus = acceptOrder.fetchTaskStatus();

        if(taskStatus == null) return;

        setColor(taskStatus);

        numberText.setText(String.valueOf(acceptOrder.index));

        // The dispatch number is shown as the order number, the same value the confirm dialogs put
        // into their message.
        TextFormatUtils.setTextOrEmpty(orderNumberText,acceptOrder.logisticsOrder.dispatchNumber);

        statusText.setText(taskStatus.getLabel());

        //亮点显示
        if(acceptOrder.isRemindNotProcessed())
        {
            //取消状态不显示
            if(taskStatus == TaskStatus.CANCELLED)
            {
                remindIcon.setVisibility(View.GONE);
            }
            else
            {
                remindIcon.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            remindIcon.setVisibility(View.GONE);
        }

        //取消订单不显示
        String deliveryTimeText = formatTime(acceptOrder.logisticsOrder.arriveTime);//14:04送达
        // An arriveTime of -1 (empty text) and the CANCELLED status both clear the deadline. Only
        // other statuses with a real time show it, for example 14:04送达.
        if(TextUtils.isEmpty(deliveryTimeText))
        {
            deadlineText.setText("");
        }
        else
        {
            if(taskStatus == TaskStatus.CANCELLED)
            {
                deadlineText.setText("");
            }
            else
            {
                deadlineText.setText(deliveryTimeText);
            }
        }

        //取餐处理
        if(acceptOrder.logisticsOrder.shopAddress == null)
        {
            // The text is reset in both branches, so an earlier order's shop address never
            // lingers.
            fetchAddressText.setText("");
        }
        else
        {
            fetchAddressText.setText(acceptOrder.logisticsOrder.shopAddress.getKeyWords());
        }

        final Context context = this.getContext();
        // The listener is attached even when the shop address is null; its click then does
        // nothing.
        fetchAddressContainer.setOnClickListener(new ShopAddressClickListener(acceptOrder,context));

        //显示name phone
        bindFetchContact(taskStatus,acceptOrder.logisticsOrder.shopChefNickName,acceptOrder.logisticsOrder.shopContactPhone);

        //内容简略显示
        TextFormatUtils.setTextOrEmpty(fetchBriefText,acceptOrder.logisticsOrder.orderDetail);

        //送餐
        if(acceptOrder.logisticsOrder.buyerAddress == null)
        {
            sendAddressText.setText("");
        }
        else
        {
            // Only the buyer address keywords are shown, while the map page receives the whole
            // address object.
            sendAddressText.setText(acceptOrder.logisticsOrder.buyerAddress.getKeyWords());
        }

        // Attached even when the buyer address is null, in which case the click does nothing.
        sendAddressContainer.setOnClickListener(new BuyerAddressClickListener(acceptOrder,context));

        //显示name phone
        bindSendContact(taskStatus,acceptOrder.logisticsOrder.buyerName,acceptOrder.logisticsOrder.buyerPhone);

        //底部按钮绑定事件
        switch (taskStatus)
        {
            // Each case installs handlers for its own button and removes the touch listeners from
            // the other two, so holding a button from an earlier status posts no lock. Their click
            // listeners stay in place, but setColor has already disabled or hidden those buttons.
            case TO_BE_FETCH:
                bindFetchActions(context,acceptOrder);//确认取餐
                sendConfirmButton.setOnTouchListener(null);
                removeTaskButton.setOnTouchListener(null);
                break;
            case TO_BE_SEND:
                fetchConfirmButton.setOnTouchListener(null);
                bindSendActions(context,acceptOrder,convertView);//确认送达
                removeTaskButton.setOnTouchListener(null);
                break;
            case CANCELLED:
                fetchConfirmButton.setOnTouchListener(null);
                sendConfirmButton.setOnTouchListener(null);
                bindCancelledActions(context,acceptOrder,convertView);//移除订单
                break;
        }
    }
}
