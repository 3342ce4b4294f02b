/*
 * Shows the details of one finished order. onCreate reads the order id from the intent extra,
 * binds the views, shows a loading state and requests the detail through ExpressApi.getOrderDetail
 * with FinishedOrderDetailCallback. fillOrderDetail copies orderDetail onto the views, and needs
 * initViews to have run and orderDetail to be set first.
 */
package com.dravilia.express.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.model.OrderDetail;
import com.dravilia.express.ui.TimeFormatUtils;

/**
 * 已完成訂單詳情
 */
public class FinishedOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	private String orderId = null;
	/**
	 * Must be non-null when fillOrderDetail runs, since every value shown there is read from it.
	 */
	OrderDetail orderDetail = null;
	//订单信息
	private LinearLayout topLineLayout;
    private LinearLayout topStatusLayout;
    private LinearLayout pickUpTimeLayout;//取货时间栏
    private TextView acceptOrderTimeView;//接单时间
    private TextView pickUpTimeView;//取货时间栏 数据
    private ImageView statusIcon;//状态图标
    private TextView endTimeTitleView;//状态
    private TextView endTimeView;//取消时间     送达时间   根据状态显示
    private TextView orderIdView;//订单  id
    private TextView dispatchNumberView;//派单号
    private TextView comboNameView;
    private TextView comboContentView;//订单内容
    private TextView shopAddressView;//商家地址
    private TextView buyerAddressView;//购买者地址
	private void initViews(){
		this.findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
		((TextView)this.findViewById(R.id.actionbar_tv_title)).setText("配送详情");
		
		
		topLineLayout = (LinearLayout)this.findViewById(R.id.ui_ll_aed_top_line);
        topStatusLayout = (LinearLayout)this.findViewById(R.id.ui_ll_aed_top_order_status);
        pickUpTimeLayout = (LinearLayout)this.findViewById(R.id.ui_ll_aed_pickUpTime);
        acceptOrderTimeView = (TextView)this.findViewById(R.id.ui_tv_aed_acceptOrderTime);
        pickUpTimeView = (TextView)this.findViewById(R.id.ui_tv_aed_pickUpTime);
        statusIcon = (ImageView)this.findViewById(R.id.ui_iv_aed_time3);
        endTimeTitleView = (TextView)this.findViewById(R.id.ui_tv_aed_time3_title);
        endTimeView = (TextView)this.findViewById(R.id.ui_tv_aed_time3);//取消时间     送达时间
        orderIdView = (TextView)this.findViewById(R.id.ui_tv_aed_orderId);
        dispatchNumberView = (TextView)this.findViewById(R.id.ui_tv_aed_dispatchNumber);
        comboNameView = (TextView)this.findViewById(R.id.ui_tv_aed_comboName);
        comboContentView = (TextView)this.findViewById(R.id.ui_tv_aed_comboContent);
        shopAddressView = (TextView)this.findViewById(R.id.ui_tv_aed_shopAddress);
        buyerAddressView = (TextView)this.findViewById(R.id.ui_tv_aed_buyerAddress);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	//显示详情 页面 信息填空
	void fillOrderDetail(){
        // The accept time is always shown. The end-time row depends on status: 2 shows
        // deliveryTime with the layout's own title and icon; 4 shows cancelTime with the refund
        // icon and the cancel title. Any other value leaves that row as the layout defines it.
        acceptOrderTimeView.setText(TimeFormatUtils.format(orderDetail.acceptOrderTime));
		if(orderDetail.status != null){
			if(orderDetail.status == 2){
				endTimeView.setText(TimeFormatUtils.format(orderDetail.deliveryTime));
			}else if(orderDetail.status == 4){
				endTimeView.setText(TimeFormatUtils.format(orderDetail.cancelTime));//取消时间
				statusIcon.setBackgroundResource(R.drawable.icon_order_details_refund);
				endTimeTitleView.setText("取消");
			}
			// The pick-up row is revealed only when status is non-null and pickUpTime is
			// non-empty; with a null status it stays as in the layout even if a time exists.
			if(!TextUtils.isEmpty(orderDetail.pickUpTime)){
		        pickUpTimeLayout.setVisibility(View.VISIBLE);
		        pickUpTimeView.setText(TimeFormatUtils.format(orderDetail.pickUpTime));
			}
		}
        orderIdView.setText(orderDetail.orderId);
        dispatchNumberView.setText(orderDetail.dispatchNumber);
        comboNameView.setText(orderDetail.comboName);
        comboContentView.setText(orderDetail.shopComboContent);
		if(orderDetail.shopAddress != null){
			// District and keywords are joined with no separator, e.g. district AB and keywords CD
			// give ABCD; a null address leaves the view unchanged.
			shopAddressView.setText(orderDetail.shopAddress.getDistrict() + orderDetail.shopAddress.getKeyWords());
		}
		if(orderDetail.buyerAddress != null){
			buyerAddressView.setText(orderDetail.buyerAddress.getDistrict() + orderDetail.buyerAddress.getKeyWords());
		}
        // The top line and status blocks appear only after the fields above are filled.
        topLineLayout.setVisibility(View.VISIBLE);
        topStatusLayout.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finished_order_details);
		Intent intent = this.getIntent();
		// With no intent, orderId stays null and is still passed to getOrderDetail.
		if(intent != null){
			orderId = intent.getStringExtra("intent_putExtra_key");
		}
		initViews();
		// The loading state is shown before the request starts, so it covers the whole call.
		showLoading();
		ExpressApi.getOrderDetail(this, orderId, new FinishedOrderDetailCallback(this, this));
	}
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

}
