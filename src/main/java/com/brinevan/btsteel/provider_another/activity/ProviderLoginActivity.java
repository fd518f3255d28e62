/*
 * Login screen: it fills the account field, and the stored password when the saved flag is set,
 * from PrefsUtils, and starts an update check on a background thread. loginBiz validates both
 * fields, builds a login URL with the device id when permission allows, and runs a GetDataThread
 * reporting to mHandler1. On success the handler writes the account data and token into
 * preferences, opens MyChangePwdActivity or MainActivity, then finishes. A "finish" broadcast
 * caught by MyReceiver also closes the screen. A second login tap while the request thread is
 * running is ignored.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.LoginData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;
import com.brinevan.sgt.provider.R;

/**
 *	登录
 */
public class ProviderLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_account, et_authyanzm;
	private GetDataThread mThread;
	private ProgressBar mProgressBar;
	/**
	 * Trimmed inputs from the last loginBiz call; the success handler stores password when
	 * remember is checked.
	 */
	private String userName, password;
	private CheckBox cb_remember;
	private MyReceiver receiver;

	private PrefsUtils prefsUtils;

	/**
	 * Object GetDataThread fills; replaced by msg.obj on success.
	 */
	private LoginData mdata = new LoginData();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provider_login);
		init();
		// The update check runs on its own thread so onCreate is not blocked by it.
		Runnable runnable = new CheckUpdate();
		Thread cth = new Thread(runnable);
		cth.start();	
	}

	private void init(){
		prefsUtils = PrefsUtils.getInstance();
		RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
		rlayout_back.setOnClickListener(this);
		rlayout_back.setVisibility(View.GONE);
		TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("登录");
		// The checkbox id comes from the other R class, referenced by full name, and onClick
		// matches that same id.
		cb_remember =  (CheckBox) findViewById(com.brinevan.btsteel.R.id.checkbox);
		
		RelativeLayout rlayout_phone = (RelativeLayout) findViewById(R.id.rlayout_phone);
		rlayout_phone.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		dismissProgressDialog();
		et_authyanzm = (EditText) findViewById(R.id.et_authyanzm);
		et_account = (EditText) findViewById(R.id.et_account);
		Button bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		TextView tv_zc = (TextView) findViewById(R.id.tv_zc);
		tv_zc.setOnClickListener(this);


		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");
		registerReceiver(receiver, intentFilter);

		
		// Prefilled from the key loginBiz writes on every login attempt.
		et_account.setText(prefsUtils.getValueFromKey("com.brinevan.logistics.user.login.name"));
		if(prefsUtils.getBoolVFromKey("com.brinevan.logistics.tj.provider.savepassword")){
			et_authyanzm.setText(prefsUtils.getValueFromKey("com.brinevan.logistics.tj.provider.password"));
			cb_remember.setChecked(true);
		} else {
			cb_remember.setChecked(false);
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		if (id == R.id.rlayout_back) {
			// 返回按钮已隐藏，不做处理
		} else if (id == R.id.rlayout_phone) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Uri uri = Uri.parse("tel:4000000000");
			Intent it = new Intent(Intent.ACTION_DIAL, uri); 
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		} else if (id == R.id.bt_login) {
			loginBiz();
		} else if (id == R.id.tv_zc) {
			intent = new Intent(this, RegisterTypeActivity.class);
			startActivity(intent);
		} else if (id == com.brinevan.btsteel.R.id.checkbox) {
			// Flips the checkbox and writes the savepassword flag to match at once, apart from any
			// later login.
			if(cb_remember.isChecked()){
				cb_remember.setChecked(false);
				prefsUtils.setValue("com.brinevan.logistics.tj.provider.savepassword",false);
			} else {
				cb_remember.setChecked(true);
				prefsUtils.setValue("com.brinevan.logistics.tj.provider.savepassword",true);
			}
		}
	}

	/**
	 * 登录处理业务 返回结果
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first stops the request: the bar is hidden and mThread cleared, so a
			// new login can start.
			stopRequest();
			if(msg.what==Constants.MSG_NET_NOT_CONNECTED){
				Tools.showToast(ProviderLoginActivity.this, getResources().getString(R.string.net_not_connected));
			}else if(msg.what==Constants.HAND_GET_DATA_SUCCESS){
				mdata = (LoginData) msg.obj;
				// With a null result nothing is saved or opened, yet finish below still runs.
				if(null != mdata){
					String customer_id = mdata.getCustomerId();
					String customer_name = mdata.getCustomerName();
					String user_id = mdata.getUserId();
					String user_name = mdata.getUserName();
					String token =  mdata.getToken();
					String flag = mdata.getFlag();
					String out_reason = mdata.getOutResultReason();
					String out_result = mdata.getOutResult();
					// 本地首选项保存数据
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.is.login", true);
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.id", customer_id);
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.name", customer_name);
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.userid", user_id);
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.username", user_name);
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.token", token);
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.loginname", et_account.getText().toString());
					// The untrimmed field text is stored here; with remember checked the branch
					// below overwrites it with the trimmed password.
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.password", et_authyanzm.getText().toString());
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.flag", flag);
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.helper.id", mdata.getCompanyDriverId());
					prefsUtils.setValue("com.brinevan.logistics.tj.provider.helper.name", mdata.getCompanyDriverName());
					if(cb_remember.isChecked()){
						prefsUtils.setValue("com.brinevan.logistics.tj.provider.password", password);
						prefsUtils.setValue("com.brinevan.logistics.tj.provider.savepassword", true);
					} else {
						prefsUtils.setValue("com.brinevan.logistics.tj.provider.savepassword", false);
					}
					
					//需要强制修改密码时进入修改密码界面，否则进入主界面
					String isInit=mdata.getForceChangePwd();
					// Only "1" forces the password change; any other value, including null, opens
					// MainActivity with the outResult extras.
					if( "1".equals( isInit )){
						Tools.showToast(ProviderLoginActivity.this, "请先修改密码");
						Intent intent = new Intent(ProviderLoginActivity.this, MyChangePwdActivity.class);
						startActivity(intent);
					}else{
						
						Intent intent = new Intent(ProviderLoginActivity.this, MainActivity.class);
						intent.putExtra("outResult", out_result);
						intent.putExtra("outResultReason", out_reason);
						startActivity(intent);
					}
				}
				finish();
			}else if(msg.what==Constants.HAND_GET_DATA_FAIL){
				if(msg.obj!=null){
					Tools.showToast(ProviderLoginActivity.this, msg.obj.toString());
				}
			}else{
				if(msg.obj!=null)
				Tools.showToast(ProviderLoginActivity.this, msg.obj.toString());
			}
		}
	};

	/**
	 * 登录业务校验
	 */
	private void loginBiz() {
		userName = et_account.getText().toString().trim();
		password = et_authyanzm.getText().toString().trim();
		// The account name is saved before validation, even when empty.
		prefsUtils.setValue("com.brinevan.logistics.user.login.name", userName);
		if (TextUtils.isEmpty(userName)) {
			Tools.commonDialogOneBtn(this, "","请输入账号","确定");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Tools.commonDialogOneBtn(this, "","请输入密码","确定");
			return;
		}
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String machineCode = null;
		try {
			// Without phone-state permission the SecurityException leaves machineCode null, and
			// the URL is built with null.
			machineCode = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// 没有读取手机状态的权限时不带机器码登录
		}
		// 登录地址
		String loginUrl = ProviderConfig.getInstance().getURL_login(userName,password, machineCode);
		
		if (Tools.isNetworkConnected(this)) {
			// A running thread makes the tap a no-op; one still alive but no longer running is
			// interrupted and replaced.
			if ( mThread != null && mThread.isRunning() ) {
				return;
			}
			if ( (mThread != null && mThread.isAlive()) ) {
				mThread.interrupt();
				mThread = null;
			}
			mThread = new GetDataThread(this, mHandler1, loginUrl, mdata);
			// Starting before showing the bar is harmless: the result reaches mHandler1 on the
			// main thread only after this method returns.
			mThread.start();
			showProgressDialog();
		} else {
			// Offline, the handler stops the request and toasts the net_not_connected string
			// resource.
			mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void stopRequest(){
		dismissProgressDialog();
		// Clears a thread reference that dismissProgressDialog left because the thread had already
		// ended.
		if (mThread != null ) {
			mThread.interrupt();
			mThread = null;
		}
	}
	/**
	 * 广播接收
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Lets another screen close this login screen by broadcasting "finish".
			if ("finish".equals(action)) {
				finish();
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * 显示进度对话框
	 */
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏进度对话框
	 */
	private void dismissProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}

	/**
	 * 自定义检查版本更新的线程
	 */
	private class CheckUpdate implements Runnable{

		@Override
		public void run() {
			// The UpdateManager subclass supplies a version path ending in
			// ProviderConfig.SERVER_VERSION; checkUpdate runs on this background thread.
			UpdateManager up = new UpdateManager(ProviderLoginActivity
					.this) {
				@Override
				public String getVersionPath() {
					return "http://dl.update-server.example/" + ProviderConfig.SERVER_VERSION;
				}
			};
			up.checkUpdate();	
		}
		
	}
}
