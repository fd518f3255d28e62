/*
 * Shows the user's waybills in one list under three header tabs, each with its own server URL,
 * handler and result object. A tab click recolors the headers, swaps the list's adapter and, when
 * the tab differs from the last one loaded, calls loadData, which starts a GetDataThread; its
 * reply comes back as a Message to the handler chosen for that tab. The handlers hide the progress
 * bar and push the parsed lists into the adapters. mClickTag and mPosition together name the
 * current tab, and onResume and setUserVisibleHint reload it once initView has run.
 */
package com.brinevan.btsteel.provider_another.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.activity.OrderCarDetailActivity;
import com.brinevan.btsteel.provider_another.activity.WaybillDetailActivity;
import com.brinevan.btsteel.provider_another.adapter.WaybillLeftAdapter;
import com.brinevan.btsteel.provider_another.data.WaybillDoingListData;
import com.brinevan.btsteel.provider_another.data.WaybillFinishListData;
import com.brinevan.btsteel.provider_another.data.WaybillListData;
import com.brinevan.btsteel.provider_another.data.WaybillRightListData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.fragment.WithTitleFragment;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

import java.util.ArrayList;

/**
 * 我的运单
 *
 */
public class MyWayBillFragment extends WithTitleFragment implements
		View.OnClickListener {
	private TextView tv_header_left, tv_header_middle, tv_header_right;
	private View view_left, view_mid, view_right;
	private ProgressBar mProgressBar;
	private String mPage = "1";
	private String mSize = "10";

    /**
     * Current tab as a string: "0" left, "1" middle, "2" right; starts at the middle tab. It picks
     * the handler, the result object and the row-click target.
     */
    public String mClickTag = "1";
    private ListView mList;
    /**
     * Adapter for the left tab, bound to datas; it is put on mList only when the left tab is
     * clicked.
     */
    private WaybillLeftAdapter leftAdapter;
    /**
     * Shared by the middle and right tabs, it renders whatever mRightData holds when the list
     * draws.
     */
    private WaybillRightAdapter rightAdapter;
    /**
     * At most one load is kept: loadData interrupts and drops a running thread before starting
     * another, and dismissProgressDialog does the same when a reply arrives.
     */
    private GetDataThread mThread;
    /**
     * Handed to the thread as the target for the left tab's reply; the success handler then
     * replaces it with the object the message carries.
     */
    private WaybillListData mData = new WaybillListData();
    private ArrayList<WaybillListData.waybillwaitList> datas = new ArrayList<WaybillListData.waybillwaitList>();

    private WaybillDoingListData mDoingdata = new WaybillDoingListData();
    private WaybillFinishListData mFinishdata = new WaybillFinishListData();
    /**
     * Rows for rightAdapter; null until the middle or right tab first succeeds, so getCount
     * reports 0 until then. Whichever of those two tabs succeeds last overwrites it.
     */
    private ArrayList<WaybillRightListData> mRightData;
    /**
     * Tab last loaded, counted 1 to 3 (left, middle, right), unlike mClickTag's 0 to 2; starts at
     * 2 to match mClickTag "1" and the adapter set in initView.
     */
    private int mPosition = 2;
    /**
     * Set at the end of initView so onResume and setUserVisibleHint, which can be called before
     * initView, only load once mList and both adapters exist.
     */
    private boolean isFirst = false;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.fragment_mywaybill, null);
		LinearLayout ly_header_left = (LinearLayout) v
				.findViewById(R.id.ly_header_left);
		ly_header_left.setOnClickListener(this);
		LinearLayout ly_header_mid = (LinearLayout) v
				.findViewById(R.id.ly_header_mid);
		ly_header_mid.setOnClickListener(this);
		LinearLayout ly_header_right = (LinearLayout) v
				.findViewById(R.id.ly_header_right);
		ly_header_right.setOnClickListener(this);

		tv_header_left = (TextView) v.findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) v.findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) v.findViewById(R.id.tv_header_right);
		view_left = v.findViewById(R.id.view_left);
		view_mid = v.findViewById(R.id.view_mid);
		view_right = v.findViewById(R.id.view_right);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        // Hides the bar from the start; mThread is still null here, so only the visibility
        // changes.
        dismissProgressDialog();

        mList = (ListView) v.findViewById(R.id.lv_content);
        leftAdapter = new WaybillLeftAdapter(getActivity(), datas);
        rightAdapter = new WaybillRightAdapter();
        // The middle tab is selected at start, so the list begins on rightAdapter; nothing loads
        // here, the first request comes from onResume or setUserVisibleHint.
        mList.setAdapter(rightAdapter);
        isFirst = true;

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The "0" tab reads datas, the list leftAdapter shows; the other two read
                // mRightData, the list rightAdapter shows, whichever tab's result filled it.
                if ("0".equals(mClickTag)) {
                    //待接运单
                    Intent intent = new Intent(getActivity(), WaybillDetailActivity.class);
                    intent.putExtra("waybillId", datas.get(i).getWaybillId());
                    startActivity(intent);
                } else {
                    //进行中的运单
                    //已完成的运单
                    Intent intent = new Intent(getActivity(), OrderCarDetailActivity.class);
                    intent.putExtra("loadId",  mRightData.get(i).getLoadId());
                    startActivity(intent);
                }
            }
        });
		return v;
	}

	@Override
	public void setTitle(TextView title) {
		title.setText("我的运单");
	}

	@Override
	protected void backOnclick() {
	}

	@Override
	protected boolean backIsShow() {
		return false;
	}

	/**
	 * Empty; loading is driven by onResume, setUserVisibleHint and tab clicks.
	 */
	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {

	}

	/**
	 * Each branch takes the same steps: set mClickTag, color the clicked header blue_dan and the
	 * others transparent, show only its underline view, swap the adapter, and load only when
	 * mPosition names another tab. From the start state (mPosition 2), a left click loads the
	 * waiting list and sets mPosition to 1; a second left click only re-binds leftAdapter without
	 * a request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_header_left:
            mClickTag = "0";
			tv_header_left.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.blue_dan));
			tv_header_middle.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.transparent));
			tv_header_right.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.transparent));
			view_left.setVisibility(View.VISIBLE);
			view_mid.setVisibility(View.GONE);
			view_right.setVisibility(View.GONE);
            // The adapter is set before the load starts, so the list shows the current contents of
            // datas until the reply arrives.
            mList.setAdapter(leftAdapter);
            if (mPosition != 1) {
                String url = ProviderConfig.getInstance().getURL_WaitWaybill();
                loadData(url, mClickTag);
                // Set right after the load starts, not on success, so clicking the same tab again
                // sends no request even if the load failed; onResume or setUserVisibleHint load it
                // again.
                mPosition = 1;
            }
			break;
		case R.id.ly_header_mid:
            mClickTag = "1";
			tv_header_left.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.transparent));
			tv_header_middle.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.blue_dan));
			tv_header_right.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.transparent));
			view_left.setVisibility(View.GONE);
			view_mid.setVisibility(View.VISIBLE);
			view_right.setVisibility(View.GONE);
            // Middle and right share rightAdapter, so until the reply arrives the list still shows
            // the rows of whichever tab last filled mRightData.
            mList.setAdapter(rightAdapter);
            if (mPosition != 2) {
                String url = ProviderConfig.getInstance().getURL_DoingWaybill();
                loadData(url, mClickTag);
                mPosition = 2;
            }
			break;
		case R.id.ly_header_right:
            mClickTag = "2";
			tv_header_left.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.transparent));
			tv_header_middle.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.transparent));
			tv_header_right.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.blue_dan));
			view_left.setVisibility(View.GONE);
			view_mid.setVisibility(View.GONE);
			view_right.setVisibility(View.VISIBLE);
            mList.setAdapter(rightAdapter);
            if (mPosition != 3) {
                String url = ProviderConfig.getInstance().getURL_FinishWaybill();
                loadData(url, mClickTag);
                mPosition = 3;
            }
			break;

		}

	}

    /**
     * 加载数据
     */
    private void loadData(String url, String mClickTag) {
        // The parameter shadows the field of the same name; every caller passes the field, so both
        // agree.
        if (Tools.isNetworkConnected(getActivity())) {
            // Two checks, one on the thread's own running flag and one on isAlive, so an old
            // thread is dropped if either says it is still going before the new one is made.
            if (mThread != null && mThread.isRunning()) {
                mThread.interrupt();
                mThread = null;
            }

            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            // Each tab pairs its own handler with its own result object, so each handler casts the
            // reply to the type it expects.
            if ("0".equals(mClickTag)) {
                mThread = new GetDataThread(getActivity(), mHandler, url, mData);
            } else if ("1".equals(mClickTag)) {
                mThread = new GetDataThread(getActivity(), mDoingHandler, url, mDoingdata);
            } else {
                mThread = new GetDataThread(getActivity(), mFinishHandler, url, mFinishdata);
            }

            // Shown before start so the bar is visible before any reply can hide it.
            showProgressDialog();
            mThread.start();
        } else {
            // Offline: no thread starts, and an offline message goes to the same handler a thread
            // would have used, so it is reported through the same path as a load result.
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            if ("0".equals(mClickTag)) {
                mHandler.sendMessage(msg);
            } else if ("1".equals(mClickTag)) {
                mDoingHandler.sendMessage(msg);
            } else {
                mFinishHandler.sendMessage(msg);
            }
        }

    }

	/**
	 * Bound to the looper of the thread that builds the fragment, so adapter updates run there; it
	 * receives the left tab's results.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.HAND_GET_DATA_SUCCESS:
					dismissProgressDialog();
					// The result replaces mData and datas is re-pointed at its list; resetData
					// then hands that list to leftAdapter so the rows and the item click, which
					// reads datas, stay in step.
					mData= (WaybillListData) msg.obj;
                    datas = mData.getWaybillwaitList();
                    // 加载数据
                    leftAdapter.resetData(datas);
					break;
				case Constants.HAND_GET_DATA_FAIL:
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(getActivity(), msg.obj.toString());
					}
                    break;
                case Constants.HAND_TOCKEN_TIMEOUT:
					// Only logged; the progress bar is not hidden for this code.
					System.out.println("HAND_TOCKEN_TIMEOUT load ....");
					break;
                // Any other code hides the bar and shows msg.obj as a toast when present.
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(getActivity(), msg.obj.toString());
                    }
                    break;
			}
		}
	};


    /**
     * Same shape as mHandler, for the middle tab; on success it points mRightData at the
     * in-progress list and asks rightAdapter to redraw.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDoingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    // 加载数据
                    mDoingdata = (WaybillDoingListData) msg.obj;
                    // A null result leaves mRightData and the list as they were.
                    if (mDoingdata != null) {
                        mRightData = mDoingdata.getImplementList();
                        rightAdapter.notifyDataSetChanged();
                    }
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(getActivity(), msg.obj.toString());
                    }
                    break;
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(getActivity(), msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Mirror of mDoingHandler for the right tab; it writes the completed list into the same
     * mRightData, so the last of the two to succeed is what rightAdapter shows.
     */
    @SuppressLint("HandlerLeak")
    private Handler mFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    // 加载数据
                    mFinishdata = (WaybillFinishListData) msg.obj;
                    if (mFinishdata != null) {
                        mRightData = mFinishdata.getCompleteList();
                        rightAdapter.notifyDataSetChanged();
                    }
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(getActivity(), msg.obj.toString());
                    }
                    break;
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(getActivity(), msg.obj.toString());
                    }
                    break;
            }
        }
    };


    /**
     * Each time the page is shown after initView, the current tab is reloaded: mPosition chooses
     * the URL and mClickTag the handler, and both name the same tab because onClick keeps them
     * together.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirst) {
                String url;
                if (mPosition == 1) {
                    url = ProviderConfig.getInstance().getURL_WaitWaybill();
                } else if (mPosition == 2) {
                    url = ProviderConfig.getInstance().getURL_DoingWaybill();
                } else {
                    url = ProviderConfig.getInstance().getURL_FinishWaybill();
                }
                loadData(url, mClickTag);
            }
        }
    }

    /**
     * Reloads the current tab on every resume; if setUserVisibleHint also loads, the later call
     * interrupts the earlier thread in loadData.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            String url;
            if (mPosition == 1) {
                url = ProviderConfig.getInstance().getURL_WaitWaybill();
            } else if (mPosition == 2) {
                url = ProviderConfig.getInstance().getURL_DoingWaybill();
            } else {
                url = ProviderConfig.getInstance().getURL_FinishWaybill();
            }
            loadData(url, mClickTag);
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

		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}

    /**
     * Rows for the middle and right tabs, read straight from mRightData at draw time, so
     * mRightData must be re-pointed before notifyDataSetChanged is called.
     */
    private class WaybillRightAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Null before the first middle or right success counts as zero rows.
            return mRightData != null ? mRightData.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mRightData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated and its TextViews cached in a ViewHolder tag
            // only when convertView is null; later calls reuse the cached lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_waybill_right_list, null);
                holder = new ViewHolder();
                holder.tv_appointment_address = (TextView) convertView.findViewById(R.id.tv_appointment_address);
                holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
                holder.tv_transport_date = (TextView) convertView.findViewById(R.id.tv_transport_date);
                holder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
                holder.tv_goods_weight = (TextView) convertView.findViewById(R.id.tv_goods_weight);
                holder.tv_car_status = (TextView) convertView.findViewById(R.id.tv_car_status);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The route joins start and end with "->", so "A" and "B" show as "A->B"; a weight of
            // 30 shows as "30 吨".
            holder.tv_appointment_address.setText(mRightData.get(position).getStartingPoint() + "->" + mRightData.get(position).getEndPoint());
            holder.tv_goods.setText(mRightData.get(position).getProductName());
            holder.tv_transport_date.setText(mRightData.get(position).getStatisticsDate());
            holder.tv_car_number.setText(mRightData.get(position).getVehicleNum());
            holder.tv_goods_weight.setText(mRightData.get(position).getWeight() +" 吨");
            holder.tv_car_status.setText(mRightData.get(position).getStatusName());
            return convertView;
        }

        class ViewHolder {
            TextView tv_appointment_address;
            TextView tv_goods;
            TextView tv_transport_date;
            TextView tv_car_number;
            TextView tv_goods_weight;
            TextView tv_car_status;
        }
    }
}
