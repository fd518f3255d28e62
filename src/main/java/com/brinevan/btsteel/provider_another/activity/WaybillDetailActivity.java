/*
 * Shows one waybill's header fields and the list of vehicles reported against it, fetched from a
 * URL built from the "waybillId" intent extra. onCreate binds the views and starts a
 * GetDataThread. The thread reports back through mHandler, which on success replaces mData and
 * refreshes the text views and the vehicle list, whose adapter reads mData directly. Tapping a
 * vehicle opens OrderCarDetailActivity with that vehicle's loadId. The confirm button opens
 * SelectCarNewActivity with the waybill id and type "20". onResume fetches again whenever isFirst
 * is set, so the data also reloads each time the screen returns to the foreground.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.WaybillDetailData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

/**
 * 运单详情页
 */
public class WaybillDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Worker for the fetch in progress. loadData replaces it, and both dismissProgressDialog and
	 * onDestroy interrupt it.
	 */
	private GetDataThread mThread;
	
	private ProgressBar mProgressBar;
	
	/**
	 * Starts as an empty object so MyAdapter and the row click can read it before any response
	 * arrives. The same instance is handed to GetDataThread, and a successful response replaces it
	 * with msg.obj.
	 */
	private WaybillDetailData mData = new WaybillDetailData();
	
	private ListView lv_waybill_detail;
	
	private MyAdapter adapter;
	
	private TextView tv_waybillId;       //运单号

	private TextView tv_start_address;   //起点

	private TextView tv_end_address;     //终点

	private TextView tv_productTypeName; //品种

	private TextView tv_weight;          //重量

	private TextView tv_price;           //单价

	private TextView tv_startTime;       //装货时间
	
	private TextView tv_remark;
	
	private Button btn_sure;
	
	private String waybillId;
	
	private String type;
	
	private TextView tv_title_content;
	
	private LinearLayout liner_back;
	
	/**
	 * Set true in onCreate and never cleared, so every onResume, including the one right after
	 * onCreate, starts another load.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_details);

		mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
		// Hides the bar before any load starts. mThread is still null here, so no thread is
		// interrupted.
		dismissProgressDialog();
		waybillId = getIntent().getStringExtra("waybillId");
		String url  = ProviderConfig.getInstance().getURL_WaybillDetail(waybillId);
		isFirst = true;
		initView();
		loadData(url);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// A token timeout is only logged. The progress bar stays visible and no data is
				// shown.
				case Constants.HAND_TOCKEN_TIMEOUT:					// token 过期
					System.out.println("HAND_TOCKEN_TIMEOUT load ....");
					break;
				case Constants.HAND_GET_DATA_SUCCESS:// 成功
					dismissProgressDialog();
					// The cast relies on the thread putting a WaybillDetailData in obj for a
					// success code.
					mData = (WaybillDetailData) msg.obj;
					updateView(mData);
					break;
				case Constants.HAND_GET_DATA_FAIL:// 失败
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(WaybillDetailActivity.this, msg.obj.toString());
					}
					break;
				// Any other code lands here. That includes the offline message posted by loadData,
				// unless Constants gives it the same value as one of the cases above.
				default:// 其他问题
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(WaybillDetailActivity.this, msg.obj.toString());
					}
					break;
			}
		};
	};

	private void initView() {
		tv_waybillId = (TextView) findViewById(R.id.tv_waybillId);
		tv_start_address = (TextView) findViewById(R.id.tv_start_address);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		tv_productTypeName = (TextView) findViewById(R.id.tv_productTypeName);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		btn_sure = (Button) findViewById(R.id.bt_sure);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("运单详情");
		liner_back = (LinearLayout) findViewById(R.id.liner_back);
		liner_back.setOnClickListener(this);
		lv_waybill_detail = (ListView) findViewById(R.id.lv_waybill_detail);
		adapter = new MyAdapter();
		lv_waybill_detail.setAdapter(adapter);
		lv_waybill_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(WaybillDetailActivity.this,OrderCarDetailActivity.class);
				// The list has no header rows, so position indexes the vehicle list directly, in
				// the same order MyAdapter uses.
				intent.putExtra("loadId", mData.getVehicleList().get(position).getLoadId());
				startActivity(intent);
			}
		});

		btn_sure.setOnClickListener(this);
	}

	private void updateView(WaybillDetailData data) {
		tv_waybillId.setText(data.getWaybillNum());
		tv_start_address.setText(data.getStartingPoint());
		tv_end_address.setText(data.getEndPoint());
		tv_productTypeName.setText(data.getProductName());
		// Appends the unit string resource to the raw quantity; for example, qty 30 is shown as
		// "30" followed by that unit.
		tv_weight.setText(data.getQty() + getResources().getString(R.string.weight));
		tv_price.setText(data.getPrice() + getResources().getString(R.string.money_weight));
		tv_startTime.setText(data.getShipDate());
		tv_remark.setText(data.getRemark());
		// MyAdapter reads mData on every call, so notifying is enough to show the new vehicle
		// list.
		adapter.notifyDataSetChanged();
	}

	// 加载数据
	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// GetDataThread's own isRunning is checked, then Thread.isAlive. Whichever is true,
			// the old worker is interrupted and dropped before a new one starts.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
				mThread = null;
			}
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			// The thread receives the current mData object, which is empty on the first load.
			mThread = new GetDataThread(this, mHandler, url, mData);
			showProgressDialog();
			mThread.start();
		} else {
			// When offline, no thread is started. The text is posted through mHandler, so it is
			// shown by the same toast path the handler uses for failures.
			android.os.Message msg = android.os.Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_sure: //运单确认
				Intent intent = new Intent(WaybillDetailActivity.this,SelectCarNewActivity.class);
				intent.putExtra("waybillId",waybillId);
				intent.putExtra("type","20");
				startActivity(intent);
				break;
			case R.id.liner_back:
				finish();
				break;
		}
	}

	// 显示正在加载
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	// 关闭正在加载
	private void dismissProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		// If the worker is still alive when the bar is hidden, it is interrupted and forgotten, so
		// the next loadData starts from a clean state.
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}

	@Override
	protected void onResume() { 
		super.onResume();
		if (isFirst){
			String url  = ProviderConfig.getInstance().getURL_WaybillDetail(waybillId);
			loadData(url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			mThread.interrupt();
		}
		// Drops queued messages so updateView cannot run against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Rows come from mData's vehicle list. getItem and getItemId return placeholders, which is why
	 * the row click reads mData instead.
	 */
	private class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Reports zero rows until a response with a non-null vehicle list arrives.
			return mData == null || mData.getVehicleList() == null ? 0 : mData.getVehicleList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null){
				convertView = View.inflate(WaybillDetailActivity.this, R.layout.item_waybill_right_list, null);
				holder = new ViewHolder();
				holder.tv_appointment_address = (TextView) convertView.findViewById(R.id.tv_appointment_address);
				holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
				holder.tv_transport_date = (TextView) convertView.findViewById(R.id.tv_transport_date);
				holder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
				holder.tv_goods_weight = (TextView) convertView.findViewById(R.id.tv_goods_weight);
				holder.tv_car_status = (TextView) convertView.findViewById(R.id.tv_car_status);
				holder.tv_time_title = (TextView) convertView.findViewById(R.id.tv_time_title);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// A row shows "start->end", the driver, the report time, the plate number, the weight
			// with " 吨" and the status name. The labels are rewritten on every bind.
			holder.tv_appointment_address.setText(mData.getVehicleList().get(position).getStartingPoint()+ "->"
					+mData.getVehicleList().get(position).getEndPoint());
			holder.tv_time_title.setText("报车时间 :");
			holder.tv_title.setText("司        机 :");
			holder.tv_goods.setText(mData.getVehicleList().get(position).getDriverName());
			//报车时间
			holder.tv_transport_date.setText(mData.getVehicleList().get(position).getCarDate());
			//车牌号
			holder.tv_car_number.setText(mData.getVehicleList().get(position).getVehicleNum());
			holder.tv_goods_weight.setText(mData.getVehicleList().get(position).getWeight() +" 吨");
			holder.tv_car_status.setText(mData.getVehicleList().get(position).getStatusName());
			
			return convertView;
		}
		class ViewHolder{
			TextView tv_appointment_address;
			TextView tv_goods,tv_transport_date,tv_goods_weight,tv_car_number,tv_car_status,tv_time_title,tv_title;
		}
	}
}
