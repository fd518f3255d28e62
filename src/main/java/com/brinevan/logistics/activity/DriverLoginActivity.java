/*
 * A driver login screen. loginBiz reads the account and password, checks them, and builds a login
 * URL through Config, adding the device ID when the permission allows. It then runs a
 * GetDataThread whose reply lands in mHandler1. On success the handler saves the session values in
 * PrefsUtils, opens MainActivity, broadcasts a refresh and closes this screen; failures show a
 * toast.
 */
package com.brinevan.logistics.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.btsteel.R;
import com.brinevan.logistics.data.DriverLoginData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

/**
 * @description 登录界面
 */
public class DriverLoginActivity extends Activity implements View.OnClickListener,TextWatcher {
	private EditText et_account, et_authyanzm;
	private Button bt_login;
	private GetDataThread mThread;
	private String userName, password;
	private DriverLoginData mdata = new DriverLoginData();
	private PrefsUtils prefsUtils;
	private ProgressDialog mDialog;

	private Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply first closes the progress dialog and interrupts and clears the thread,
			// so the next login tap can start a new request.
			stopRequest();
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				mdata = (DriverLoginData) msg.obj;
				// The saved values are copied straight from the reply; getIsSuccess is called but
				// its result does not decide the branch, so any non-null reply is treated as a
				// login.
				if (mdata != null) {
					mdata.getIsSuccess();
					String transId = mdata.getTransId();
					String userId = mdata.getUserId();
					String userName = mdata.getUserName();
					String token = mdata.getToken();
					prefsUtils.setValue("com.brinevan.logistics.isLogin", true);
					prefsUtils.setValue("com.brinevan.driver.name.save", userName);
					prefsUtils.setValue("com.brinevan.logistics.driveruserId", userId);
					prefsUtils.setValue("com.brinevan.logistics.transId", transId);
					prefsUtils.setValue("com.brinevan.logistics.token", token);
					Tools.showToast(DriverLoginActivity.this, "登录成功!");
					Intent intent = new Intent(DriverLoginActivity.this, MainActivity.class);
					startActivity(intent);
					sendBroadcast(new Intent("com.brinevan.logistics.broadcast.refresh"));
				}
				// Runs even when the reply object is null, so this screen closes on every success
				// message.
				finish();
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					Tools.showToast(DriverLoginActivity.this,msg.obj.toString());
				}
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(DriverLoginActivity.this,getResources().getString(R.string.net_not_connected));
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(DriverLoginActivity.this,msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_driver_login);
		init();

	}

	private void init() {
		// 返回界面
		RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
		rlayout_back.setOnClickListener(this);

		// 标题
		TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("登录");

		// 客服电话
		RelativeLayout rlayout_phone = (RelativeLayout) findViewById(R.id.rlayout_phone);
		et_authyanzm = (EditText) findViewById(R.id.et_authyanzm);

		rlayout_phone.setOnClickListener(this);
		prefsUtils = PrefsUtils.getInstance();

		//账号
		et_account = (EditText) findViewById(R.id.et_account);
		bt_login = (Button) findViewById(R.id.bt_login);
		et_account.addTextChangedListener(this);
		bt_login.setOnClickListener(this);
		rlayout_back.setVisibility(View.GONE);
		et_account.setText("13700000000");
		et_authyanzm.setText("PASSWORD_PLACEHOLDER");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		// 拨打客服电话
		case R.id.rlayout_phone:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4000000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		// 登录
		case R.id.bt_login:
			loginBiz();
			break;

		default:
			break;
		}
	}

	private void loginBiz() {
		userName = et_account.getText().toString().trim();
		password = et_authyanzm.getText().toString().trim();
		// The account is saved before validation, so it is stored even when the checks below
		// reject it.
		prefsUtils.setValue("com.brinevan.logistics.driverusername", userName);

		// 检查账号是否为空
		if (TextUtils.isEmpty(userName)) {
			Tools.commonDialogOneBtn(DriverLoginActivity.this, "", "你输入的为非法账号，请核对！","确定");
		} else if (!Tools.checkIsPassword(password)) {
			Tools.commonDialogOneBtn(DriverLoginActivity.this, "", "请输入6-20位数字或字母","确定");
		} else {
			final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String machineCode = null;
			try {
				machineCode = telephonyManager.getDeviceId();// 获取手机机器码
			} catch (SecurityException e) {
				// 没有读取手机状态的权限时不带机器码登录
			}
			// machineCode is still null here when reading the device ID threw, and it is passed to
			// getURL_login as null.
			String url = Config.getInstance().getURL_login(userName, password,machineCode);
			if (Tools.isNetworkConnected(this)) {
				// A tap while a request is still running does nothing, so no second request and no
				// second dialog appear.
				if (null == mThread || !mThread.isRunning()) {
					if (mThread != null && mThread.isAlive()) {
						mThread.interrupt();
						mThread = null;
					}

					mThread = new GetDataThread(this, mHandler1, url, mdata);
					mThread.start();
					// The dialog is created once and reused; stopRequest in the handler hides it
					// for every reply.
					showProgressDialog();
				}
			} else {
				// Sends an empty message, which the handler's MSG_NET_NOT_CONNECTED case turns
				// into the string-resource toast.
				mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
			}
		}
	}

	private void stopRequest() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void dismissProgressDialog() {
		// Only dismisses; the same dialog object is shown again on the next login.
		if (mDialog != null)
			mDialog.dismiss();
	}

	public void showProgressDialog() {
		if (mDialog == null) {
			mDialog = Tools.createProgressDialog(this);
		}
		mDialog.show();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
}
