/*
 * Shows one waybill's details and lets the user submit an offer for it, in one of two modes set by
 * the "tradType" intent extra. onCreate reads the waybill id and mode, builds a detail URL from
 * ProviderConfig and starts a GetDataThread. That thread reports to mHandler, which stores the
 * result in mData and fills the views through updateView. The confirm button builds a submit URL
 * from the inputs and runs a second GetDataThread reporting to submitHandler; on a "true" result
 * that handler broadcasts "refresh" and closes the screen. Both requests share the one mThread
 * field, so starting either drops any earlier request still alive.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.OrderDetailData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ProgressBar mProgressBar;
	private LinearLayout liner_back, liner_price, liner_max_money,
			liner_pay_weight;
	private TextView tv_waybillId, tv_start_address, tv_end_address,
			tv_productTypeName, tv_weight, tv_price, tv_startTime, tv_remark,
			tv_money_mode, tv_limit_time, tv_my_money, tv_money_weight,
			tv_max_money, tv_title_content, tv_select_car;
	private EditText et_my_money, et_weight, et_select_car;
	private Button btn_sure;
	/**
	 * waybillId and tradType come from the launching intent in onCreate; vehicleId stays null
	 * until SelectCarActivity returns a result.
	 */
	private String waybillId, tradType, vehicleId;
	/**
	 * The single background request, shared by loadData and submitOrder; it is replaced on each
	 * new request and interrupted on dismiss and on destroy.
	 */
	private GetDataThread mThread;
	/**
	 * Starts empty and is handed to GetDataThread as the object to fill; on success it is replaced
	 * by the parsed result, which onClick reads for the price limit.
	 */
	private OrderDetailData mData = new OrderDetailData();

	/**
	 * Receives detail-load results on the main thread. Success replaces mData and redraws; failure
	 * and unknown codes hide the progress bar and toast msg.obj when present; token timeout only
	 * logs and leaves the progress bar as it was.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				mData = (OrderDetailData) msg.obj;
				updateView(mData, tradType);
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null)
					Tools.showToast(OrderDetailActivity.this, msg.obj.toString());
				break;
			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			default:
				dismissProgressDialog();
				if (msg.obj != null)
					Tools.showToast(OrderDetailActivity.this, msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Receives submit results; only a result of "true" shows the toast, broadcasts and finishes,
	 * while any other result just hides the progress bar and keeps the screen open.
	 */
	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				BaseData mBaseData = (BaseData) msg.obj;
				// Comparing from the literal keeps a null result from throwing.
				if ("true".equals(mBaseData.getResult())) {
					Tools.showToast(OrderDetailActivity.this, "保存成功");
					sendBroadcast(new Intent("refresh"));
					finish();
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null)
					Tools.showToast(OrderDetailActivity.this, msg.obj.toString());
				break;
			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			default:
				dismissProgressDialog();
				if (msg.obj != null)
					Tools.showToast(OrderDetailActivity.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Hides the bar before any request; loadData shows it again when it starts one.
		dismissProgressDialog();
		waybillId = getIntent().getStringExtra("waybillId");
		tradType = getIntent().getStringExtra("tradType");
		initView();
		String url;
		// "抢单" mode uses getURL_OrderDetail with two empty extra arguments; any other tradType,
		// including null, uses getURL_RequestOrderDetail.
		if ("抢单".equals(tradType)) {
			url = ProviderConfig.getInstance().getURL_OrderDetail(waybillId, "",
					"");
		} else {
			url = ProviderConfig.getInstance().getURL_RequestOrderDetail(
					waybillId);
		}
		loadData(url);

	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_waybillId = (TextView) findViewById(R.id.tv_waybillId);
		tv_start_address = (TextView) findViewById(R.id.tv_start_address);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		tv_productTypeName = (TextView) findViewById(R.id.tv_productTypeName);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_money_mode = (TextView) findViewById(R.id.tv_pay_mode);
		tv_limit_time = (TextView) findViewById(R.id.tv_limit_time);
		tv_my_money = (TextView) findViewById(R.id.tv_my_money);
		et_my_money = (EditText) findViewById(R.id.et_my_money);
		tv_money_weight = (TextView) findViewById(R.id.tv_money_weight);
		btn_sure = (Button) findViewById(R.id.bt_sure);
		liner_price = (LinearLayout) findViewById(R.id.liner_price);
		et_select_car = (EditText) findViewById(R.id.et_select_car);
		et_weight = (EditText) findViewById(R.id.et_weight);
		tv_select_car = (TextView) findViewById(R.id.tv_select_car);
		tv_select_car.setOnClickListener(this);
		tv_max_money = (TextView) findViewById(R.id.tv_max_money);
		liner_max_money = (LinearLayout) findViewById(R.id.liner_max_money);
		liner_pay_weight = (LinearLayout) findViewById(R.id.liner_pay_weight);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("接单详情");
		liner_back = (LinearLayout) findViewById(R.id.liner_back);
		liner_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	/**
	 * 更新界面
	 * 
	 * @param data
	 * @param type
	 */
	private void updateView(OrderDetailData data, String type) {
		tv_waybillId.setText(data.getWaybillNum());
		tv_start_address.setText(data.getStartingPoint());
		tv_end_address.setText(data.getEndPoint());
		tv_productTypeName.setText(data.getProductName());
		tv_weight.setText(data.getQty() + " 吨");
		tv_price.setText(data.getPrice() + " 元/吨");
		tv_startTime.setText(data.getShipDate());
		tv_remark.setText(data.getRemark());
		// The server's trade type picks the label: "10" shows "抢单" with the price row, "20" shows
		// "竞价", and anything else, including null, shows "询价"; both of the last two hide the price
		// row.
		if ("10".equals(data.getTradeType())) {
			tv_money_mode.setText("抢单");
			liner_price.setVisibility(View.VISIBLE);
		} else if ("20".equals(data.getTradeType())) {
			tv_money_mode.setText("竞价");
			liner_price.setVisibility(View.GONE);
		} else {
			tv_money_mode.setText("询价");
			liner_price.setVisibility(View.GONE);
		}
		tv_limit_time.setText(data.getEndTime());
		// The screen's own mode, from the intent, picks the input: "抢单" shows the fixed price as
		// text plus a weight row, while other modes let the user type a price, and "竞价" also shows
		// the server price as the maximum.
		if ("抢单".equals(type)) {
			tv_my_money.setText(data.getPrice() + " 元/吨");
			tv_my_money.setVisibility(View.VISIBLE);
			et_my_money.setVisibility(View.GONE);
			liner_pay_weight.setVisibility(View.VISIBLE);
		} else {
			tv_my_money.setVisibility(View.GONE);
			et_my_money.setVisibility(View.VISIBLE);
			liner_pay_weight.setVisibility(View.GONE);
			if ("竞价".equals(type)) {
				liner_max_money.setVisibility(View.VISIBLE);
				tv_max_money.setText(data.getPrice() + " 元/吨");
			} else {
				liner_max_money.setVisibility(View.GONE);
			}
		}
		// Holds the raw quantity with no unit; onClick reads it back as an argument of the "抢单"
		// submit URL.
		tv_money_weight.setText(data.getQty());

	}

	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// A running thread, then any thread still alive, is interrupted and dropped so only
			// the new request is tracked.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
				mThread = null;
			}
			if ((mThread != null && mThread.isAlive())) {
				mThread.interrupt();
				mThread = null;
			}
			// mData is the object GetDataThread fills; mHandler casts msg.obj back to
			// OrderDetailData.
			mThread = new GetDataThread(this, mHandler, url, mData);
			showProgressDialog();
			mThread.start();
		} else {
			// Offline, no thread starts; mHandler gets a message whose obj is
			// Constants.NET_NOT_CONNECTED, and its toast shows that text.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 提交订单
	 * 
	 * @param url2
	 */
	private void submitOrder(String url2) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
				mThread = null;
			}
			if ((mThread != null && mThread.isAlive())) {
				mThread.interrupt();
				mThread = null;
			}
			// The submit reply is parsed into a new BaseData and routed to submitHandler, which
			// reads getResult.
			mThread = new GetDataThread(this, submitHandler, url2, new BaseData());
			showProgressDialog();
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			// The offline case posts to mHandler, as loadData does.
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		String url; // 提交服务器地址
		String weight, money, price;
		switch (v.getId()) {
		case R.id.tv_select_car:
			Intent intent = new Intent(this, SelectCarActivity.class);
			String type = "car";
			intent.putExtra("type", type);
			// Request code 400; onActivityResult does not check it, so any returned intent with
			// extras sets the vehicle.
			startActivityForResult(intent, 400);
			break;
		case R.id.bt_sure:
			// "抢单" mode sends the waybill id, the quantity from tv_money_weight, the typed weight
			// and vehicleId, which is null until a vehicle is chosen.
			if ("抢单".equals(tradType)) {
				weight = et_weight.getText().toString();
				url = ProviderConfig.getInstance().getURL_SubmitOrder(waybillId,
						tv_money_weight.getText().toString(), weight, vehicleId);
			} else {
				// Other modes take the weight from the shown quantity by stripping the " 吨" suffix
				// that updateView added; for example "30 吨" becomes "30".
				weight = tv_weight.getText().toString().replace(" 吨", "");
				money = et_my_money.getText().toString();
				if ("".equals(money)) {
					Tools.showToast(this, "请输入出价");
					return;
				}
				// The limit check runs only in "竞价" mode with both values non-empty; money "510"
				// against price "500" is rejected, while "500" passes because the compare is
				// strictly greater. A non-numeric string shows the same prompt as an empty price.
				price = mData.getPrice();
				if ("竞价".equals(tradType) && !"".equals(money) && price != null
						&& !"".equals(price)) {
					try {
						if (Double.parseDouble(money) > Double.parseDouble(price)) {
							Tools.showToast(this, "我的出价不能超过最高限价");
							return;
						}
					} catch (NumberFormatException e) {
						Tools.showToast(this, "请输入出价");
						return;
					}
				}
				url = ProviderConfig.getInstance().getURL_RequestOrder(waybillId,
						weight, et_my_money.getText().toString());
			}
			submitOrder(url);
			break;
		case R.id.liner_back:
			finish();
			break;

		default:
			break;
		}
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
		// Also interrupts a live thread, so each handler branch that calls this ends the request
		// that just reported.
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupts the last request and clears both handlers' queues so no pending result
		// reaches the views after destroy.
		if (mThread != null) {
			mThread.interrupt();
		}
		mHandler.removeCallbacksAndMessages(null);
		submitHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any non-null result intent replaces the vehicle name and id,
		// while a null one keeps the earlier choice.
		if (data != null) {
			String name = data.getStringExtra("name");
			et_select_car.setText(name);
			vehicleId = data.getStringExtra("id");
		}

	}

}
