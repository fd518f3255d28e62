/*
 * Lets the user change the stored helper: the current helper's id and name come from preferences,
 * and tapping the field opens HelperListActivity with request code 200. onActivityResult replaces
 * the shown name and customerId. The change button sends customerId to the save-helper URL through
 * GetDataThread. submitHandler finishes the screen only when the returned BaseData reports "true".
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

public class SelectHelperActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the id from preferences until the picker returns one; btn_change submits whichever
	 * value is current.
	 */
	private String customerId;
	private EditText et_select_driver;
	private Button btn_change;
	private TextView tv_select_driver, tv_title_content;
	private GetDataThread mThread;
	private ProgressBar mProgressBar;
	private LinearLayout liner_back;
	private String companyDriverName;

	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.HAND_GET_DATA_SUCCESS:

					dismissProgressDialog();
					// msg.obj is the BaseData given to GetDataThread. Any result other than "true"
					// leaves the screen open with no message.
					if ("true".equals(((BaseData) msg.obj).getResult())) {
						Tools.showToast(SelectHelperActivity.this, "操作成功");
						finish();
					}
					break;
				case Constants.HAND_GET_DATA_FAIL:
					dismissProgressDialog();

					if (msg.obj != null) {
						Tools.showToast(SelectHelperActivity.this, msg.obj.toString());
					}
					break;
				case Constants.HAND_TOCKEN_TIMEOUT:
					System.out.println("HAND_TOCKEN_TIMEOUT load ....");

					break;
				default:
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(SelectHelperActivity.this, msg.obj.toString());
					}
					break;
			}
		}

	};

	@Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_helper);

		mProgressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		dismissProgressDialog();

		initView();

	}

	private void initView() {

		btn_change = (Button) findViewById(R.id.btn_change);
		et_select_driver = (EditText) findViewById(R.id.et_select_driver);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);

		liner_back = (LinearLayout) findViewById(R.id.liner_back);
		liner_back.setOnClickListener(this);

		btn_change.setOnClickListener(this);
		tv_select_driver = (TextView) findViewById(R.id.tv_select_driver);

		tv_select_driver.setOnClickListener(this);

		// These preference keys hold the helper id and name, which fill the field before any
		// selection is made.
		customerId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.tj.provider.helper.id");
		companyDriverName = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.tj.provider.helper.name");

		et_select_driver.setText(companyDriverName);
		tv_title_content.setText("选择承运商");
		// TYPE_NULL blocks keyboard input, so the field acts as a button that opens the helper
		// list.
		et_select_driver.setInputType(InputType.TYPE_NULL);
		et_select_driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SelectHelperActivity.this, HelperListActivity.class);
				startActivityForResult(intent, 200);
			}
		});
	}

	/**
	 * Uses the same thread-replacement pattern as loading elsewhere, with a fresh BaseData for
	 * each submission, and posts the offline message to submitHandler.
	 */
	private void submitHelper(String url) {
		// 是否存在网络
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null) {
				if (mThread.isRunning()) {
					mThread.interrupt();
					mThread = null;
				}

			}
			if (mThread != null) {
				if (mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
			}
			mThread = new GetDataThread(this, submitHandler, url, new BaseData());
			showProgressDialog();
			mThread.start();

		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			submitHandler.sendMessage(msg);

		}

	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_select_driver:

				Intent intent2 = new Intent(this, HelperListActivity.class);
				startActivityForResult(intent2, 200);

				break;
			case R.id.btn_change:
				// The URL is built from the current customerId, either the stored one or the last
				// picked one.
				String url = ProviderConfig.getInstance().getURL_SaveHelper(customerId);
				submitHelper(url);

				break;

			case R.id.liner_back:

				finish();
				break;
		}
	}

	/**
	 * 显示进度对话框
	 */
	private void showProgressDialog() {
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏显示进度对话框
	 */
	private void dismissProgressDialog() {
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
		if (mThread != null) {
			if (mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
		}

	}

	/**
	 * Destroy
	 */

	@Override public void onDestroy() {

		super.onDestroy();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		//获取结果成功
		if (null != data) {
			String result = data.getStringExtra("name");

			if (requestCode == 200) {
				et_select_driver.setText(result);

				customerId = data.getStringExtra("id");

			}

		}
	}
}
