/*
 * Collects driver, vehicle, phone and, when reporting, weight for a waybill, then sends either a
 * vehicle change or a vehicle report request. The "type" extra sets the mode: "10" hides the
 * weight row, "20" shows it and requires a weight. On start it fetches the remaining weight for
 * the waybill and shows it through mHandler, while the driver and vehicle pickers are launched for
 * result and fill the fields and ids in onActivityResult. Submitting validates the fields, builds
 * the URL for the mode and runs it through submitHandler, which finishes the activity when the
 * server answers "true". Both requests share mThread, so starting one interrupts the other.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.RemainWeightData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

/**
 * 选车界面
 */
public class SelectCarNewActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_phone_number;// 手机号
	private EditText et_weight;// 重量
	private EditText et_select_car;// 车辆
	private EditText et_select_driver;// 司机姓名
	private TextView tv_select_driver;// 选择司机
	private TextView tv_select_car;// 选择车辆
	private Button btn_change_car;// 按钮
	private PopupWindow statusPopup;// 弹出提示选择
	private LinearLayout liner_weight;// 重量的容器
	private String waybillId;// 运单ID
	private LinearLayout liner_back;// 标题栏返回
	private TextView tv_title_content;
	private String loadId;
	private String type;
	private TextView tv_remain_weight;// 剩余的重量
	private GetDataThread mThread;
	private ProgressBar mProgressBar;
	/**
	 * Holds the "type" extra; only "10" and "20" change the title, the weight row and the submit
	 * request.
	 */
	private String entertype = ""; // 进入的类型
	/**
	 * Starts from the "driverId" extra and is replaced when a driver is picked; sent only by the
	 * "10" submit.
	 */
	private String driverId; // 选择的车辆司机id
	/**
	 * Starts from the "vehicleId" extra and is replaced when a vehicle is picked; sent only by the
	 * "10" submit.
	 */
	private String vehicleId; // 选择的车辆车辆id

	private RemainWeightData mData = new RemainWeightData();// 剩余重量的数据

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				// On success msg.obj is cast to RemainWeightData and its not-loaded weight is
				// shown with the ton suffix, e.g. a value of 12.5 becomes "12.5吨".
				mData = (RemainWeightData) msg.obj;
				if (mData != null) {
					tv_remain_weight.setText(mData.getNotLoadWgt() + "吨");
				}
				break;

			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(SelectCarNewActivity.this,
							msg.obj.toString());
				}
				break;
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(SelectCarNewActivity.this,
							msg.obj.toString());
				}
				break;
			}
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				// msg.obj is read as BaseData; only a result of "true" shows the success toast and
				// closes the screen, and any other result leaves the form open with no message.
				BaseData resultData = (BaseData) msg.obj;
				String result = resultData.getResult();
				if ("true".equals(result)) {
					Tools.showToast(SelectCarNewActivity.this, "操作成功");
					finish();
				}
				break;

			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			// Failure and unmatched codes hide the progress bar and show msg.obj as a toast when
			// present.
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(SelectCarNewActivity.this,
							msg.obj.toString());
				}
				break;
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(SelectCarNewActivity.this,
							msg.obj.toString());
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_carnew);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Hides the progress bar before initView starts the remaining-weight request, which shows
		// it again.
		dismissProgressDialog();
		initView();
	}

	/**
	 * 初始化Activity
	 */
	private void initView() {
		btn_change_car = (Button) findViewById(R.id.btn_change);
		et_select_car = (EditText) findViewById(R.id.et_select_car);
		et_select_driver = (EditText) findViewById(R.id.et_select_driver);
		waybillId = getIntent().getStringExtra("waybillId");
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		entertype = getIntent().getStringExtra("type");
		loadId = getIntent().getStringExtra("loadId");
		liner_back = (LinearLayout) findViewById(R.id.liner_back);
		liner_back.setOnClickListener(this);
		btn_change_car.setOnClickListener(this);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		tv_remain_weight = (TextView) findViewById(R.id.tv_remain_weight);
		// Prefilled ids and names from the caller let a submit go through without opening either
		// picker.
		driverId = getIntent().getStringExtra("driverId");
		String driverName = getIntent().getStringExtra("driverName");
		String vehicleName = getIntent().getStringExtra("vehicleName");
		vehicleId = getIntent().getStringExtra("vehicleId");
		liner_weight = (LinearLayout) findViewById(R.id.liner_weight);
		tv_select_driver = (TextView) findViewById(R.id.tv_select_driver);
		tv_select_car = (TextView) findViewById(R.id.tv_select_car);
		tv_select_driver.setOnClickListener(this);
		tv_select_car.setOnClickListener(this);
		// "10": 变更车号, "20": 报车号
		if ("10".equals(entertype)) {
			tv_title_content.setText("变更车号");
			liner_weight.setVisibility(View.GONE);
		} else if ("20".equals(entertype)) {
			tv_title_content.setText("报车号");
			liner_weight.setVisibility(View.VISIBLE);
		}
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_select_car.setText(vehicleName);
		et_select_car.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_select_driver.setText(driverName);
		// The remaining weight is requested in every mode, including "10" where the weight row is
		// hidden.
		String url = ProviderConfig.getInstance().getURL_RemianWeight(waybillId);
		loadData(url);

	}

	/**
	 * 加载方法
	 */
	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// Any earlier request thread that is running or alive is interrupted and dropped
			// before the new one starts.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
				mThread = null;
			}
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			mThread = new GetDataThread(this, mHandler, url, mData);
			showProgressDialog();
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Same thread handling as loadData, but results go to submitHandler with a fresh BaseData;
	 * because mThread is shared, submitting while the weight load is running interrupts that load.
	 */
	private void submitCar(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
				mThread = null;
			}
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			mThread = new GetDataThread(this, submitHandler, url, new BaseData());
			showProgressDialog();
			mThread.start();
		} else {
			// Offline, the not-connected text goes to submitHandler and is shown as a toast.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			submitHandler.sendMessage(msg);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_back:
			finish();
			break;
		// Picker request codes are 200 for the driver and 400 for the vehicle; onActivityResult
		// tests only for 200.
		case R.id.tv_select_driver:
			Intent intent2 = new Intent(this, SelectDriverActivity.class);
			type = "driver";
			intent2.putExtra("type", type);
			startActivityForResult(intent2, 200);
			break;
		case R.id.tv_select_car:
			Intent intent = new Intent(this, SelectCarActivity.class);
			type = "car";
			intent.putExtra("type", type);
			startActivityForResult(intent, 400);
			break;
		case R.id.btn_change:// 提交的按钮
			String driver = et_select_driver.getText().toString();
			String car = et_select_car.getText().toString();
			String weight = et_weight.getText().toString();
			String number = et_phone_number.getText().toString();
			// Checks run in order driver, vehicle, phone, then weight for "20"; the first field
			// that is blank after trimming stops the submit with a toast.
			if (driver == null || "".equals(driver.trim())) {
				Tools.showToast(this, "请输入司机姓名");
				return;
			}
			if (car == null || "".equals(car.trim())) {
				Tools.showToast(this, "请输入车牌号");
				return;
			}
			if (number == null || "".equals(number.trim())) {
				Tools.showToast(this, "请输入手机号");
				return;
			}
			if ("20".equals(entertype)) {
				if (weight == null || "".equals(weight.trim())) {
					Tools.showToast(this, "请输入重量");
					return;
				}
			}
			// "10" sends the stored driver and vehicle ids with loadId rather than the typed
			// names; "20" sends the typed driver, weight, vehicle and phone with waybillId. Any
			// other entertype passes validation but sends nothing.
			if ("10".equals(entertype)) {
				String url = ProviderConfig.getInstance()
						.getURL_ChangeCar(driverId, loadId, vehicleId);
				submitCar(url);
			} else if ("20".equals(entertype)) {
				weight = et_weight.getText().toString();
				String url = ProviderConfig.getInstance().getURL_SelectCar(
						driver, weight, waybillId, car, number);
				submitCar(url);
			}

			break;
		}

	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭进度条
	 */
	private void dismissProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		// Also interrupts and drops a thread that is still alive, so hiding the progress bar ends
		// the current request.
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			mThread.interrupt();
		}
		// Both handlers drop pending messages so no queued result is handled after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		submitHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only data is checked, not resultCode; a null Intent, as when the picker is left with the
		// back key, leaves every field unchanged.
		if (data != null) {
			String name = data.getStringExtra("name");
			// Request code 200 fills the driver name, id and phone; every other code, here only
			// 400, fills the vehicle name and id.
			if (requestCode == 200) {
				et_select_driver.setText(name);
				driverId = data.getStringExtra("id");
				String phone = data.getStringExtra("phone");
				et_phone_number.setText(phone);
			} else {
				et_select_car.setText(name);
				vehicleId = data.getStringExtra("id");
			}
		}
	}

}
