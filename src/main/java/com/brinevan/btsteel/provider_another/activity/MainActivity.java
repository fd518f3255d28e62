/*
 * Runs the app's main screen, where a ViewPager holds three fragments and a bottom bar of three
 * tappable layouts switches between them. A tap goes through onClick to refreshPos, which moves
 * the pager and then calls changeColor to restyle the icons and labels of all three tabs. onCreate
 * first builds the views, then caches the screen size and reads two intent extras. It then starts
 * a background thread that checks for an app update, and shows a one-button notice dialog when
 * outResult is "1". Back must be pressed twice within 2000 ms to leave, using EXIT_START_TIME as
 * the shared timestamp.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.fragment.BusinessFragment;
import com.brinevan.btsteel.provider_another.fragment.MyWayBillFragment;
import com.brinevan.btsteel.provider_another.fragment.UserMatrixFragment;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.adapter.SupportFragmentAdapter;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;
import com.brinevan.sgt.provider.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each tab is an image and text pair inside its own layout: ywdt is page 0, yd is page 1 and
	 * wd is page 2.
	 */
	private TextView ywdt_tv, wd_tv, yd_tv, tv;

	private ImageView wd_img;

	private static final String TAG = "MainActivity";

	/**
	 * Each MainActivity keeps its own value. -1 means no tab is selected yet, which keeps the
	 * first refreshPos(0) from being skipped.
	 */
	public int mPosition = -1;

	private BusinessFragment businessFragment;
	private MyWayBillFragment wayBillFragment;
	private UserMatrixFragment userFragment;

	private ViewPager mViewPager;

	private SupportFragmentAdapter MSupFraAdapter;

	private ImageView ywdt_img, yd_img;

	private LinearLayout ywdt_ly, wd_ly, yd_ly;

	private boolean toFist = false;
	/**
	 * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
	 * press always shows the toast, because the current time minus 0 is far above 2000.
	 */
	private long EXIT_START_TIME = 0;

	private String enterType;

	public int screenWidth;
	public int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置界面条目
		setContentView(R.layout.activity_main);
		enterType = getIntent().getStringExtra("enterType");
		initView();
		init();
		/**
		 * 获取手机分辨率
		 */
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// 登录资料维护结果
		outResult = getIntent().getStringExtra("outResult");
		// 登录资料维护原因
		outResultReason = getIntent().getStringExtra("outResultReason");
		// 进行检查版本
		Runnable runnable = new CheckUpdate();
		// Runs the update check on its own thread so onCreate does not wait for the network
		// request.
		Thread checkUpdateThread = new Thread(runnable);
		checkUpdateThread.start();
		// The constant goes first so a missing extra (null) is simply false; the dialog appears
		// only for exactly "1".
		if ("1".equals(outResult)) {
			Tools.commonDialogOneBtn(this, "资料维护提醒", outResultReason, "我知道了");
		}

	}

	private PrefsUtils prefsUtils;

	/**
	 * <p>
	 * 初始化UI界面
	 * </p>
	 */
	private void initView() {
		prefsUtils = PrefsUtils.getInstance();

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		ywdt_img = (ImageView) findViewById(R.id.ywdt_img);
		ywdt_tv = (TextView) findViewById(R.id.ywdt_tv);
		wd_img = (ImageView) findViewById(R.id.wd_img);
		wd_tv = (TextView) findViewById(R.id.wd_tv);
		yd_img = (ImageView) findViewById(R.id.yd_img);
		yd_tv = (TextView) findViewById(R.id.yd_tv);
		ywdt_ly = (LinearLayout) findViewById(R.id.ywdt_ly);
		yd_ly = (LinearLayout) findViewById(R.id.yd_ly);
		wd_ly = (LinearLayout) findViewById(R.id.wd_ly);

		ywdt_ly.setOnClickListener(this);
		yd_ly.setOnClickListener(this);
		wd_ly.setOnClickListener(this);

		// The order of adds fixes the pager indexes (0 business, 1 waybill, 2 user), and onClick
		// and changeColor rely on that order.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		businessFragment = new BusinessFragment();
		wayBillFragment = new MyWayBillFragment();
		userFragment = new UserMatrixFragment();

		fragments.add(businessFragment);
		fragments.add(wayBillFragment);
		fragments.add(userFragment);

		MSupFraAdapter = new SupportFragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(MSupFraAdapter);
		// With three pages, a limit of 2 keeps every fragment alive whichever page is shown.
		mViewPager.setOffscreenPageLimit(2);

		// Selects the first tab at start; this is not skipped because mPosition is still -1.
		refreshPos(0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// The id-to-index mapping does not follow field order: yd_ly selects page 1 and wd_ly
		// selects page 2.
		switch (v.getId()) {
		case R.id.ywdt_ly:
			refreshPos(0);
			break;

		case R.id.yd_ly:
			refreshPos(1);
			break;

		case R.id.wd_ly:
			refreshPos(2);
			break;
		default:
			break;

		}
	}

	/**
	 * Returns early when the tab is already current, so tapping it again neither resets the pager
	 * nor restyles it. Otherwise it records the index, moves the pager and recolors the tabs.
	 */
	public void refreshPos(int position) {
		if (mPosition == position) {
			return;
		} else {
			mPosition = position;
			mViewPager.setCurrentItem(position);
			changeColor(position);
		}
	}

	/**
	 * Every case sets all three tabs: the chosen one gets its select drawable and font_new_bule,
	 * the others their unselect drawable and font_body_one. Any index outside 0 to 2 leaves the
	 * bar as it is.
	 */
	private void changeColor(int position) {
		switch (position) {
		case 0:
			ywdt_img.setBackgroundResource(R.drawable.qiangdanselect);
			ywdt_tv.setTextColor(getResources().getColor(R.color.font_new_bule));
			wd_img.setBackgroundResource(R.drawable.myunselect);
			wd_tv.setTextColor(getResources().getColor(R.color.font_body_one));
			yd_img.setBackgroundResource(R.drawable.yd_unselect);
			yd_tv.setTextColor(getResources().getColor(R.color.font_body_one));

			break;

		case 1:
			ywdt_img.setBackgroundResource(R.drawable.qiangdanunselect);
			ywdt_tv.setTextColor(getResources().getColor(R.color.font_body_one));
			wd_img.setBackgroundResource(R.drawable.myunselect);
			wd_tv.setTextColor(getResources().getColor(R.color.font_body_one));
			yd_img.setBackgroundResource(R.drawable.yd_select);
			yd_tv.setTextColor(getResources().getColor(R.color.font_new_bule));
			break;

		case 2:
			ywdt_img.setBackgroundResource(R.drawable.qiangdanunselect);
			ywdt_tv.setTextColor(getResources().getColor(R.color.font_body_one));
			wd_img.setBackgroundResource(R.drawable.myselect);
			wd_tv.setTextColor(getResources().getColor(R.color.font_new_bule));
			yd_img.setBackgroundResource(R.drawable.yd_unselect);
			yd_tv.setTextColor(getResources().getColor(R.color.font_body_one));
			break;

		default:
			break;
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// 版本升级|begin
	// ////////////////////////////////////////////////////////////////////////
	// 登录资料维护结果
	private String outResult;
	// 登录资料维护原因
	private String outResultReason;

	/**
	 * Builds an anonymous UpdateManager bound to this activity. Its getVersionPath joins a fixed
	 * base address with ProviderConfig.SERVER_VERSION, and checkUpdate is then called on that
	 * object.
	 */
	private class CheckUpdate implements Runnable {
		@Override
		public void run() {
			UpdateManager up = new UpdateManager(MainActivity.this) {
				@Override
				public String getVersionPath() {
					return "http://dl.update-host.example/" + ProviderConfig.SERVER_VERSION;
				}
			};
			up.checkUpdate();
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// 版本升级|end
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10000 ms with a stored 0 shows the toast and stores 10000. A
			// second press at 11500 ms is only 1500 ms later, which is not over 2000, so exit()
			// runs. Back is always consumed (true), and other keys go to super.
			if (System.currentTimeMillis() - EXIT_START_TIME > 2000) {
				EXIT_START_TIME = System.currentTimeMillis();
				Tools.showToast(this, getResources().getString(R.string.double_back_exit_toast));
			} else {
				exit();
			}
			isReturn = true;
		} else {
			isReturn = super.onKeyUp(keyCode, event);
		}
		return isReturn;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 得到屏幕的宽带像素
	 */
	public int getmeasurewidth() {
		// Queries the default display on each call, so it may differ from the screenWidth field
		// set once in onCreate.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}

	/**
	 * 得到屏幕的高度像素
	 */
	public int getmeasureheight() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		return screenHeight;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
	}

}
