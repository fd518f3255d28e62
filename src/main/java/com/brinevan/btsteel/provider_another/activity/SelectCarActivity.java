/*
 * Shows the vehicle list fetched from the car-list URL and lets the user either pick a vehicle or
 * open one for maintenance, depending on the "type" extra. onCreate reads the extra, builds the
 * views in initView and starts a GetDataThread through loadData. mCarHandler receives the outcome
 * on the main thread, stores the returned CarListData and refreshes Myadapter. Typing in the
 * search box filters mCarList into mSearchList, and isSearch tells the adapter, the click listener
 * and the handler which of the two lists a position refers to. In selection mode a tap returns the
 * vehicle's name and id to the caller with result code 200 and finishes.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.CarListData;
import com.brinevan.btsteel.provider_another.data.DriverListData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

import java.util.ArrayList;

/**
 * 选择车辆列表
 */
public class SelectCarActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout liner_back;// 标题栏返回按钮
	private ListView lv_select_list;// 车辆集合数据
	private Button btn_right;// 新增车辆
	private GetDataThread mThread;// 网络访问Thread
	private ProgressBar mProgressBar;// 网络的进度条
	/**
	 * Set in onCreate and read by onResume; once true, every resume requests the list again.
	 */
	private boolean isFirst = false;// 是否第一次加载
	private Myadapter adapter;
	private String type;
	private EditText et_search_driver;// 搜索的内容
	/**
	 * Chooses which list adapter positions index: true means mSearchList, false means the full
	 * vehicle list.
	 */
	private boolean isSearch = false;// 是否处于搜索状态
	/**
	 * Last text taken from the search box; the handler writes it back into the box after a reload.
	 */
	private String queryCondition = "";// 查询条件
	/**
	 * After a successful load this points at the list inside mCarData, and both search filters
	 * read from it.
	 */
	private ArrayList<CarListData.vehicleList> mCarList = new ArrayList<>();// 车辆的集合
	private ArrayList<CarListData.vehicleList> mSearchList = new ArrayList<>();// 搜索到的车辆集合
	private DriverListData mDriverData = new DriverListData();// 司机的集合
	private CarListData mCarData = new CarListData();// 车辆的集合
	private TextView tv_title_content;// 标题栏内容
	@SuppressLint("HandlerLeak")
	private Handler mCarHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				// On success msg.obj is cast to CarListData, and mCarList is repointed at its
				// vehicle list so the filters and the adapter's full-list branch see the same
				// data.
				mCarData = (CarListData) msg.obj;
				mCarList = mCarData.getVehicleList();
				// While searching, the text watcher filters the new list again.
				if (isSearch) {
					et_search_driver.setText(queryCondition);
					et_search_driver.setSelection(queryCondition.length());
				}
				// Needed for the non-search case, where no text change fires and the adapter would
				// otherwise keep showing the old rows.
				adapter.notifyDataSetChanged();
				break;

			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			// Failure and unmatched codes both hide the progress bar and show msg.obj as a toast
			// only when it is non-null.
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if(msg.obj!=null){
					Tools.showToast(SelectCarActivity.this, msg.obj.toString());
				}
				break;
			default:
				dismissProgressDialog();
				if(msg.obj!=null){
					Tools.showToast(SelectCarActivity.this, msg.obj.toString());
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Hides the progress bar at start; loadData shows it again just before the request thread
		// starts.
		dismissProgressDialog();
		// "2" selects maintenance mode; any other value, including a missing extra, selects
		// pick-and-return mode.
		type = getIntent().getStringExtra("type");
		String url = ProviderConfig.getInstance().getURL_CarList();
		// onResume runs right after onCreate, so with this flag set the list is requested twice;
		// the second loadData interrupts the first thread.
		isFirst = true;
		initView();
		loadData(url);
	}

	/**
	 * Activity初始化的时候加载
	 */
	private void initView() {
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		liner_back = (LinearLayout) findViewById(R.id.liner_back);
		liner_back.setOnClickListener(this);
		lv_select_list = (ListView) findViewById(R.id.lv_select);
		btn_right = (Button) findViewById(com.brinevan.btsteel.R.id.tv_title_right);
		et_search_driver = (EditText) findViewById(R.id.et_search_driver);
		// A stored flag of "2" hides the add button even in maintenance mode.
		String flag = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.tj.provider.flag");
		if ("2".equals(type)) {
			tv_title_content.setText("车辆维护");
			if("2".equals(flag)){
				btn_right.setVisibility(View.GONE);
			}else{
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setText("新增");
				btn_right.setOnClickListener(this);	
			}
		}else {
			tv_title_content.setText("选择车辆");
			btn_right.setVisibility(View.GONE);
		}
		adapter = new Myadapter();
		lv_select_list.setAdapter(adapter);
		lv_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions come from whichever list the adapter is showing, so this isSearch test
				// must match the one in getView and getCount.
				if ("2".equals(type)) {
					Intent intent = new Intent(SelectCarActivity.this,
							AddNewCarActivity.class);
					// Type "2" opens AddNewCarActivity for the tapped vehicle by id, while the add
					// button passes "1" with no id.
					intent.putExtra("type", "2");
					if (isSearch) {
						intent.putExtra("vehicleId", mSearchList.get(position)
								.getVehicleId());
					} else {
						intent.putExtra("vehicleId", mCarData.getVehicleList()
								.get(position).getVehicleId());
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					if (isSearch) {
						intent.putExtra("name", mSearchList.get(position)
								.getVehicleName());
						intent.putExtra("id", mSearchList.get(position)
								.getVehicleId());
					} else {
						intent.putExtra("name",
								mCarData.getVehicleList().get(position)
										.getVehicleName());
						intent.putExtra("id", mCarData.getVehicleList()
								.get(position).getVehicleId());
					}
					// Result code 200 with "name" and "id" extras is what the calling screen reads
					// in onActivityResult.
					setResult(200, intent);
					finish();
				}
			}
		});
		et_search_driver.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Runs on the keyboard's search action or on an Enter key event; event can be null
				// for IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					queryCondition = et_search_driver.getText().toString();
					// toggleSoftInput flips the keyboard, so when it is shown this hides it after
					// the search is submitted.
					if (imm.isActive()) {
						imm.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// Case-sensitive substring match: with vehicles "A123" and "B456", the query
					// "12" keeps only "A123".
					if (!queryCondition.equals("")) {
						isSearch = true;
						mSearchList.clear();
						for (int i = 0; i < mCarList.size(); i++) {
							if (mCarList.get(i).getVehicleName()
									.contains(queryCondition)) {
								mSearchList.add(mCarList.get(i));
							}
						}
						if(mSearchList.size()==0){
							Tools.showToast(SelectCarActivity.this, "暂时没有查询到相应的信息");
						}else{
							adapter.notifyDataSetChanged();
						}
					} else {
						isSearch = false;
						adapter.notifyDataSetChanged();
					}
					// Returning true consumes the action so the editor does nothing further with
					// it.
					return true;
				}
				return false;
			}
		});
		et_search_driver.addTextChangedListener(new TextWatcher() {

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
				// Filters on every edit, including the setText done in mCarHandler, so results
				// follow both typing and reloads.
				queryCondition = s.toString();
				if (!queryCondition.equals("")) {
					isSearch = true;
					mSearchList.clear();
					for (int i = 0; i < mCarList.size(); i++) {
						if (mCarList.get(i).getVehicleName()
								.contains(queryCondition)) {
							mSearchList.add(mCarList.get(i));
						}
					}
					if(mSearchList.size()==0){
						adapter.notifyDataSetChanged();
						Tools.showToast(SelectCarActivity.this, "暂时没有查询到相应的信息");
					}else{
						adapter.notifyDataSetChanged();
					}
				} else {
					// Clearing the box leaves search mode and the adapter shows the full list
					// again.
					isSearch = false;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 加载车辆列表数据的方法
	 */
	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// Before a new request, any previous thread that is running or alive is interrupted
			// and dropped, so only the newest request stays referenced.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
				mThread = null;
			}
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			// mCarData is handed to the thread; the handler later takes the result object from
			// msg.obj rather than reading this field.
			mThread = new GetDataThread(this, mCarHandler, url, mCarData);
			showProgressDialog();
			mThread.start();
		} else {
			// Offline, no thread starts; the not-connected text is sent through the same handler
			// so it ends up as a toast.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mCarHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_back:
			finish();
			break;
		case com.brinevan.btsteel.R.id.tv_title_right:// 新增
			// Opens AddNewCarActivity with type "1" and no vehicle id.
			Intent intent = new Intent(this, AddNewCarActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		} 
	}

	/**
	 * 显示网络请求Diag
	 */
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消网络请求Diag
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
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			String url = ProviderConfig.getInstance().getURL_CarList();
			loadData(url);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			mThread.interrupt();
		}
		// Removing pending messages keeps any queued result from being handled after the activity
		// is destroyed.
		mCarHandler.removeCallbacksAndMessages(null);
	}

	private class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Uses the same isSearch switch as getView; a null CarListData or vehicle list counts
			// as zero rows.
			return isSearch ? mSearchList.size()
					: (mCarData == null || mCarData.getVehicleList() == null) ? 0
							: mCarData.getVehicleList().size();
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
		public View getView(int position, View converView, ViewGroup parent) {
			secondViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its views cached in a holder only when
			// converView is null.
			if (converView == null) {
				holder = new secondViewHolder();
				converView = View.inflate(SelectCarActivity.this,
						R.layout.item_select_car, null);
				holder.tv_driver_name = (TextView) converView
						.findViewById(R.id.tv_driver_name);
				holder.tv_select_car = (TextView) converView
						.findViewById(R.id.tv_select_car);
				holder.iv_arrow = (ImageView) converView
						.findViewById(R.id.iv_arrow);
				converView.setTag(holder);
			} else {
				holder = (secondViewHolder) converView.getTag();
			}
			// Maintenance mode shows the arrow and selection mode shows the select label; both are
			// set on every bind because a recycled row keeps its last state.
			if ("2".equals(type)) {
				holder.iv_arrow.setVisibility(View.VISIBLE);
				holder.tv_select_car.setVisibility(View.GONE);
			} else {
				holder.iv_arrow.setVisibility(View.GONE);
				holder.tv_select_car.setVisibility(View.VISIBLE);
			}
			if (isSearch) {
				holder.tv_driver_name.setText(mSearchList.get(position)
						.getVehicleName());
			} else {
				holder.tv_driver_name.setText(mCarData.getVehicleList()
						.get(position).getVehicleName());
			}
			return converView;
		}

		class secondViewHolder {
			TextView tv_driver_name;// 车辆名
			TextView tv_select_car;// 选择车牌
			ImageView iv_arrow;// 箭头
		}
	}
}
