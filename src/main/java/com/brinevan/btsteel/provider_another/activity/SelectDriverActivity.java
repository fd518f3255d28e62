/*
 * Shows the driver list fetched from the driver-list URL and filters it locally as the user types
 * into the search box. GetDataThread posts its outcome to mDriverHandler, which hides the progress
 * bar and stores the returned list in mDriverData and mDriverList. The isSearch flag is state
 * shared by the adapter and the item click listener: each reads mSearchList when it is true and
 * mDriverData's list when it is false, so positions always index the list on screen. A type extra
 * of "2" opens a management screen where a tap opens AddNewDriverActivity for that driver. Any
 * other value opens a picker that returns the tapped driver's name, id and phone with result code
 * 200.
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

import com.brinevan.btsteel.provider_another.data.DriverListData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

import java.util.ArrayList;

public class SelectDriverActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_select_list;
	private Myadapter adapter;
	private String type;
	/**
	 * Starts as an empty object handed to GetDataThread in loadData and is replaced by msg.obj on
	 * each successful load.
	 */
	private DriverListData mDriverData = new DriverListData();
	private ProgressBar mProgressBar;
	private GetDataThread mThread;
	private LinearLayout liner_back;
	private TextView tv_title_content;//标题
	private Button btn_right;

	/**
	 * Set true in onCreate and never cleared, so onResume reloads the list on every resume.
	 */
	private boolean isFirst = false;
	private boolean isSearch = false;//是否是模糊查询
	private String queryCondition = "";//查询输入条件
	private EditText et_search_driver;
	/**
	 * Source list for both search filters; stays empty until the first successful load.
	 */
	private ArrayList<DriverListData.driverList> mDriverList = new ArrayList<DriverListData.driverList>();
	/**
	 * Reused for each query: cleared and refilled on every non-empty search.
	 */
	private ArrayList<DriverListData.driverList> mSearchList = new ArrayList<DriverListData.driverList>();

	@SuppressLint("HandlerLeak")
	private Handler mDriverHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.HAND_GET_DATA_SUCCESS:

					dismissProgressDialog();
					// msg.obj is the DriverListData that loadData passed to GetDataThread.
					// mDriverList is the source the search filters read. While isSearch is true the
					// text watcher filters the new list again.
					mDriverData = (DriverListData) msg.obj;
					mDriverList = mDriverData.getDriverList();
					if (isSearch) {
						et_search_driver.setText(queryCondition);
						// Moves the cursor to the end of the re-set query, e.g. a one-character
						// query puts it at 1.
						et_search_driver.setSelection(queryCondition.length());
					}
					adapter.notifyDataSetChanged();
					break;
				case Constants.HAND_GET_DATA_FAIL:
					dismissProgressDialog();

					if (msg.obj != null) {
						Tools.showToast(SelectDriverActivity.this, msg.obj.toString());
					}
					break;
				// Only logs; the progress bar is not hidden here and nothing is shown to the user.
				case Constants.HAND_TOCKEN_TIMEOUT:
					System.out.println("HAND_TOCKEN_TIMEOUT load ....");

					break;
				// Any other code hides the progress bar and shows msg.obj as a toast; loadData's
				// offline message uses MSG_NET_NOT_CONNECTED with NET_NOT_CONNECTED as its text.
				default:
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(SelectDriverActivity.this, msg.obj.toString());
					}
					break;
			}
		}

	};

	@Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);

		mProgressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		// Hides the bar before any load starts; mThread is still null, so no thread is
		// interrupted.
		dismissProgressDialog();
		// "2" selects management mode; any other value, including null, selects picker mode, and
		// the "2".equals checks stay null-safe.
		type = this.getIntent().getStringExtra("type");
		String url = ProviderConfig.getInstance().getURL_DriverList();
		isFirst = true;
		initView();
		loadData(url);
	}

	private void initView() {
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		// This id comes from com.brinevan.btsteel.R, and onClick matches the same id for the add
		// button.
		btn_right = (Button) findViewById(com.brinevan.btsteel.R.id.tv_title_right);
		liner_back = (LinearLayout) findViewById(R.id.liner_back);
		liner_back.setOnClickListener(this);

		lv_select_list = (ListView) findViewById(R.id.lv_select);
		adapter = new Myadapter();

		et_search_driver = (EditText) findViewById(R.id.et_search_driver);

		lv_select_list.setAdapter(adapter);
		// A stored flag of "2" hides the add button even in management mode.
		String flag = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.tj.provider.flag");
		//表示是管理界面
		if ("2".equals(type)) {
			tv_title_content.setText("驾驶员管理");
			if ("2".equals(flag)) {
				btn_right.setVisibility(View.GONE);
			} else {
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setText("新增");
				btn_right.setOnClickListener(this);
			}
		} else {
			tv_title_content.setText("选择司机");
			btn_right.setVisibility(View.GONE);
		}
		lv_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if ("2".equals(type)) {
					//进入司机详情界面
					//跳转
					Intent intent = new Intent(SelectDriverActivity.this, AddNewDriverActivity.class);
					intent.putExtra("type", "2");
					//传递选中的
					if (isSearch) {
						intent.putExtra("driverId", mSearchList.get(position).getDriverId());
					} else {
						intent.putExtra("driverId", mDriverData.getDriverList().get(position).getDriverId());
					}
					startActivity(intent);

				} else {
					//返回结果
					Intent intent = new Intent();
					if (isSearch) {
						intent.putExtra("name", mSearchList.get(position).getDriverName());
						intent.putExtra("id", mSearchList.get(position).getDriverId());
						intent.putExtra("phone", mSearchList.get(position).getDriverPhone());
					} else {
						intent.putExtra("name", mDriverData.getDriverList().get(position).getDriverName());
						intent.putExtra("id", mDriverData.getDriverList().get(position).getDriverId());
						intent.putExtra("phone", mDriverData.getDriverList().get(position).getDriverPhone());
					}

					// Result code 200 carries the name, id and phone extras back to the caller.
					setResult(200, intent);
					finish();
				}

			}
		});

		// Runs on the IME search action or the Enter key, and matches on the name only, unlike the
		// text watcher. A query such as "138" that matched only a phone number while typing gives
		// an empty list and the toast once search is pressed.
		et_search_driver.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					queryCondition = et_search_driver.getText().toString();
					if (imm.isActive()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if (!queryCondition.equals("")) {
						isSearch = true;
						mSearchList.clear();
						for (int i = 0; i < mDriverList.size(); i++) {
							if (mDriverList.get(i).getDriverName().contains(queryCondition)) {
								mSearchList.add(mDriverList.get(i));
							}
						}
						if (mSearchList.size() == 0) {
							adapter.notifyDataSetChanged();
							Tools.showToast(SelectDriverActivity.this, "暂时没有查询到相应的信息");
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						isSearch = false;
						adapter.notifyDataSetChanged();
					}
					return true;
				}
				return false;
			}

		});

		// Fires on every edit, including the handler's setText after a reload, so results are
		// recomputed against the new mDriverList.
		et_search_driver.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				queryCondition = arg0.toString();
				if (!queryCondition.equals("")) {
					isSearch = true;
					mSearchList.clear();
					for (int i = 0; i < mDriverList.size(); i++) {
						// Matches a substring of either the name or the phone, so "138" finds a
						// driver whose phone contains 138.
						if (mDriverList.get(i).getDriverName().contains(queryCondition) || mDriverList.get(i).getDriverPhone().contains(queryCondition) )
						{
							mSearchList.add(mDriverList.get(i));
						}
					}
					// The adapter is refreshed in both branches, so an empty result clears the
					// list before the toast appears.
					if (mSearchList.size() == 0) {
						adapter.notifyDataSetChanged();
						Tools.showToast(SelectDriverActivity.this, "暂时没有查询到相应的信息");
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty box returns the adapter to the full list.
					isSearch = false;

					adapter.notifyDataSetChanged();

				}

			}
		});
	}

	/**
	 * Interrupts any earlier request and starts a new GetDataThread that reports to
	 * mDriverHandler. When offline it instead posts a MSG_NET_NOT_CONNECTED message to the same
	 * handler.
	 */
	private void loadData(String url) {
		// 是否存在网络
		if (Tools.isNetworkConnected(this)) {
			// Checks both the thread's own isRunning flag and isAlive, so an older request is
			// interrupted before a new one starts.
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
			mThread = new GetDataThread(this, mDriverHandler, url, mDriverData);
			showProgressDialog();
			mThread.start();

		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mDriverHandler.sendMessage(msg);

		}

	}

	/**
	 * On first start this follows the loadData call in onCreate, interrupting that thread and
	 * starting another. Later resumes, such as returning from AddNewDriverActivity, show the
	 * refreshed list.
	 */
	@Override protected void onResume() {

		super.onResume();
		if (isFirst) {
			String url = ProviderConfig.getInstance().getURL_DriverList();
			loadData(url);
		}

	}

	private class Myadapter extends BaseAdapter {

		/**
		 * The count follows isSearch; without a search it falls back to 0 when mDriverData or its
		 * list is null.
		 */
		@Override public int getCount() {
			if (isSearch) {
				return mSearchList.size();
			} else {
				return (mDriverData != null && mDriverData.getDriverList() != null) ? mDriverData.getDriverList().size() : 0;

			}

		}

		/**
		 * The click listener reads the lists by position directly rather than through getItem.
		 */
		@Override public Object getItem(int position) {

			return null;
		}

		@Override public long getItemId(int position) {

			return 0;
		}

		/**
		 * Reuses convertView through the holder stored in its tag, so findViewById runs only when
		 * a row is inflated.
		 */
		@Override public View getView(final int position, View convertView, ViewGroup parent) {

			secondViewHolder holder;
			if (convertView == null) {
				holder = new secondViewHolder();
				convertView = View.inflate(SelectDriverActivity.this, R.layout.item_select_driver, null);
				holder.tv_driver_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
				holder.tv_select_car = (TextView) convertView.findViewById(R.id.tv_select_car);
				holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				holder.tv_driver_phone = (TextView) convertView.findViewById(R.id.tv_driver_phone);
				convertView.setTag(holder);

			} else {
				holder = (secondViewHolder) convertView.getTag();

			}

			// Management rows show the arrow, and picker rows show tv_select_car instead.
			if ("2".equals(type)) {
				holder.iv_arrow.setVisibility(View.VISIBLE);
				holder.tv_select_car.setVisibility(View.GONE);
			} else {
				holder.iv_arrow.setVisibility(View.GONE);
				holder.tv_select_car.setVisibility(View.VISIBLE);
			}
			if (isSearch) {
				holder.tv_driver_name.setText(mSearchList.get(position).getDriverName());
				holder.tv_driver_phone.setText(mSearchList.get(position).getDriverPhone());
			} else {
				holder.tv_driver_name.setText(mDriverData.getDriverList().get(position).getDriverName());
				holder.tv_driver_phone.setText(mDriverData.getDriverList().get(position).getDriverPhone());
			}

			return convertView;
		}

		class secondViewHolder {
			TextView tv_driver_name, tv_select_car,tv_driver_phone;
			ImageView iv_arrow;
		}
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case com.brinevan.btsteel.R.id.tv_title_right:
				//把type传递过去
				Intent intent = new Intent(this, AddNewDriverActivity.class);
				// Type "1" opens the add screen, while a tapped row opens the same activity with
				// type "2" and a driverId.
				intent.putExtra("type", "1");
				startActivity(intent);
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
		// Besides hiding the bar, this interrupts a live request and clears mThread. The handler
		// calls it on each result, and onCreate calls it before any thread exists.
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
		// Interrupts any pending request and drops queued messages, so the handler does not update
		// views after destruction.
		if (mThread != null) {
			mThread.interrupt();
		}
		mDriverHandler.removeCallbacksAndMessages(null);
	}
}
