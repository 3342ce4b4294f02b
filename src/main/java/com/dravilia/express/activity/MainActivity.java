/*
 * Main screen with two tab fragments shown one at a time, a left drawer of account and settings
 * entries, and a title bar showing the user's status. Event-bus events update the unfinished-task
 * badge and the status label, start or stop location polling, or switch to the task tab. On create
 * it registers for events and pushes, then fetches the user's profile; on destroy it unregisters
 * and stops polling.
 */
package com.dravilia.express.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.common.ui.activity.BaseFragmentActivity;
import com.dravilia.common.ui.widget.CircleImageView;
import com.dravilia.common.util.ScreenUtil;
import com.dravilia.express.R;
import com.dravilia.express.activity.account.AccountSettingsdActivity;
import com.dravilia.express.activity.account.ModifyPasswordActivity;
import com.dravilia.express.activity.common.WebViewActivity;
import com.dravilia.express.activity.settings.AboutUFActivity;
import com.dravilia.express.activity.settings.FinishedOrderActivity;
import com.dravilia.express.activity.settings.MyIncomeActivity;
import com.dravilia.express.model.ExpressMan;
import com.dravilia.express.model.UpdateTaskCount;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.service.PushManager;
import com.dravilia.express.status.DriverStatus;
import com.dravilia.express.ui.ActivityGuard;
import com.dravilia.express.ui.ImageLoaderHelper;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.express.ui.WebUrlProvider;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Index 0 is the received-order fragment and index 1 the task fragment. Both come from the
	 * layout, and exactly one is shown at a time.
	 */
	private Fragment fragments[];
	private ImageView orderTabIcon;
	private ImageView taskTabIcon;
	private FragmentManager fragmentManager;
	private TextView statusText;
	/**
	 * Reassigned for each tab switch, since a transaction can be committed only once.
	 */
	private FragmentTransaction fragmentTransaction;
	private DrawerLayout drawerLayout = null;
	private CircleImageView userIcon;
	TextView nameText;
	private TextView mobileText;
	/**
	 * Set by UserInfoCallback. It stays null until the profile arrives, or when the profile has no
	 * display number, and it is sent as JSON to account settings.
	 */
	ExpressMan expressMan = null;
	private PushManager pushManager;
	/**
	 * Non-null only while a polling thread has been started and not yet told to stop.
	 */
	private LocationPollingThread pollingThread;

	private TextView redCountText;

	private void loadUserIcon(ImageView imageView, String iconUrl) {
		ImageLoaderHelper.INSTANCE.display(imageView, iconUrl);
	}

	/**
	 * An online status starts a polling thread if none exists; any other status stops it. A null
	 * view or status is ignored, which covers events that arrive before initTitleBar has run.
	 */
	private void updateStatus(DriverStatus driverStatus) {
		if (statusText != null && driverStatus != null) {
			statusText.setText(driverStatus.getLabel());
			switch (driverStatus) {
				case ON_LINE:
					if (pollingThread == null) {
						pollingThread = new LocationPollingThread(this);
						pollingThread.start();
					}
					break;
				default:
					if (pollingThread != null) {
						// Only the flag is cleared. The old thread ends after its current sleep,
						// and a later online status can start a fresh thread meanwhile.
						pollingThread.setRunning(false);
						pollingThread = null;
					}
					break;
			}
		}
	}

	private void initDrawer() {
		this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		LinearLayout mDrawer = (LinearLayout) this.findViewById(R.id.navigation_drawer);

		//这里重写DrawerLayout的宽度
		ViewGroup.LayoutParams layoutParams = mDrawer.getLayoutParams();
		// Sets the drawer to two thirds of the first value from getScreenSize; for example, 1080
		// gives 720.
		layoutParams.width = ScreenUtil.getScreenSize(this)[0] * 2 / 3;
		mDrawer.setLayoutParams(layoutParams);

		// Each of these drawer rows sends its clicks to onClick, so each must exist in the layout.
		int[] itemIds = new int[]{R.id.lay_account_setting, R.id.lay_bank_card, R.id.lay_task_done, R.id.lay_my_income,
				R.id.lay_reward_rule, R.id.lay_logout, R.id.lay_about_uf, R.id.lay_modify_password};
		for (int viewResourcesId : itemIds) {
			View view = this.findViewById(viewResourcesId);
			view.setOnClickListener(this);
		}

		userIcon = (CircleImageView) findViewById(R.id.imv_fp_user_icon);
		nameText = (TextView) findViewById(R.id.tv_fp_name);
		mobileText = (TextView) findViewById(R.id.tv_fp_mobile_number);
	}

	/**
	 * Shared by the task tab click and the open_task_page event.
	 */
	private void showTaskTab() {
		orderTabIcon.setSelected(false);
		taskTabIcon.setSelected(true);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.show(fragments[1]).hide(fragments[0]).commit();
	}

	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setTitle("退出登录");
		builder.setMessage("是否确定退出登录？");
		builder.setPositiveButton("确定", new LogoutConfirmListener(this));
		builder.setNegativeButton("取消", new LogoutCancelListener(this));
		builder.create().show();
	}

	private void toggleDrawer() {

		// Only opens the drawer; onBackPressed closes it.
		if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	final void promptBankSetup() {
		// The token listener is set before the dialog opens, so a verified password leads to the
		// bank card screen.
		ActivityGuard.setTokenListener(new BankSetupPromptListener(this));
		ActivityGuard.showVerifyPasswordDialog(this, "你还未设置银行收款账户，是否去设置？", null);
	}

	public void setRedCount(int mCount) {
		// Zero or a negative count hides the badge. Counts above 99 show an ellipsis, so 150 shows
		// "..." and 42 shows "42".
		if (mCount <= 0) {
			redCountText.setVisibility(View.GONE);
		} else {
			redCountText.setVisibility(View.VISIBLE);
			if (mCount > 99) {
				this.redCountText.setText("...");
			} else {
				this.redCountText.setText(String.valueOf(mCount));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// One intent is shared by the cases that call setClass on it; the other cases build their
		// own.
		Intent intent = new Intent();
		switch (view.getId()) {

			case R.id.actionbar_btn_back:
				this.toggleDrawer();
				break;
			case R.id.lay_tab_order:
				orderTabIcon.setSelected(true);
				taskTabIcon.setSelected(false);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.show(fragments[0]).hide(fragments[1]).commit();
				break;
			case R.id.lay_tab_task:
				this.showTaskTab();
				break;

			case R.id.lay_account_setting:
				intent.setClass(this, AccountSettingsdActivity.class);
				// expressMan may still be null here, which fastjson writes as the text null.
				intent.putExtra("intent_putExtra_key", com.alibaba.fastjson.JSON.toJSONString(this.expressMan));
				startActivity(intent);
				break;
			case R.id.lay_bank_card:
				// The listener is set before loading, and BankAccountHandler then chooses the
				// setup prompt or the card screen from the result.
				ActivityGuard.setBankAccountListener(new BankAccountHandler(this));
				ActivityGuard.loadBankAccount(this);
				break;
			case R.id.lay_task_done:
				startActivity(new Intent(MainActivity.this, FinishedOrderActivity.class));
				break;
			case R.id.lay_my_income:
				startActivity(new Intent(MainActivity.this, MyIncomeActivity.class));
				break;
			case R.id.lay_reward_rule:
				String url = WebUrlProvider.getRewardUrl();
				if (url != null) {
					intent.setClass(this, WebViewActivity.class);
					intent.putExtra("intent_putExtra_key", url);
					startActivity(intent);
				}
				break;
			case R.id.lay_modify_password:
				intent.setClass(this, ModifyPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.lay_logout:
				this.confirmLogout();
				break;
			case R.id.lay_about_uf:
				intent.setClass(this, AboutUFActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	public void initTitleBar() {
		ImageButton backButton = (ImageButton) findViewById(R.id.actionbar_btn_back);
		backButton.setImageResource(R.drawable.nav_user_icon);
		backButton.setOnClickListener(this);
		View userStatus = findViewById(R.id.lay_user_status);
		statusText = (TextView) userStatus.findViewById(R.id.tv_user_status);
	}
	public void initViews() {
		initTitleBar();
		initDrawer();
		this.redCountText = (TextView) this.findViewById(R.id.ui_v_main_red_count);
	}

	/**
	 * Runs on each resume so the drawer shows the account service's current photo and masked phone
	 * number. A null photo keeps the current icon.
	 */
	public void refreshUserInfo() {

		AccountService accountService = AccountService.getInstance(this.getApplicationContext());
		String photoUrl = accountService.getPhoto();
		if (photoUrl != null) {
			loadUserIcon(userIcon, photoUrl);
		}
		mobileText.setText(TextFormatUtils.maskPhone(accountService.getPhoneNumber()));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and only otherwise leaves the screen.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered before the views exist; updateStatus handles the null status view this can
		// cause.
		de.greenrobot.event.EventBus.getDefault().register(this);
		initViews();
		pushManager = new PushManager();
		pushManager.register(this, null);
		// Starts on the order tab, with fragment 0 shown and fragment 1 hidden, matching the icon
		// selection below.
		fragments = new Fragment[2];
		fragmentManager = getFragmentManager();
		fragments[0] = fragmentManager.findFragmentById(R.id.fragement_received_order);
		fragments[1] = fragmentManager.findFragmentById(R.id.fragement_task);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.show(fragments[0]).hide(fragments[1]).commit();

		this.findViewById(R.id.lay_tab_task).setOnClickListener(this);
		this.findViewById(R.id.lay_tab_order).setOnClickListener(this);
		orderTabIcon = (ImageView) findViewById(R.id.imv_received_order);
		taskTabIcon = (ImageView) findViewById(R.id.imv_task);
		orderTabIcon.setSelected(true);
		taskTabIcon.setSelected(false);

		// Fetches the profile; UserInfoCallback fills expressMan and the drawer name.
		ExpressApi.getExpressMan(this, new UserInfoCallback(this, this));

	}
	@Override
	protected void onDestroy() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
		this.pushManager.unregister();
		// Clears the polling flag so the thread's loop ends after the screen goes away.
		if (pollingThread != null) {
			pollingThread.setRunning(false);
			pollingThread = null;
		}
	}

	/**
	 * Runs on the main thread. It acts on UpdateTaskCount, DriverStatus and the string
	 * open_task_page, and ignores every other event.
	 */
	public void onEventMainThread(Object event) {
		if (event instanceof UpdateTaskCount) {
			int mCount = ((UpdateTaskCount) event).mUnfinishedTaskCount;
			this.setRedCount(mCount);
		} else if (event instanceof DriverStatus) {
			this.updateStatus((DriverStatus)event);
		} else if (event instanceof String) {
			if (((String)event).equals("open_task_page")) {
				this.showTaskTab();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending clicked pushes are handled on both pause and resume.
		this.pushManager.handleClickedPush();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.refreshUserInfo();
		this.pushManager.handleClickedPush();
	}
}
