/*
 * Shows the provider's order hall, a list of entrusted waybills fetched from the order-list URL.
 * initView builds the list and its adapter, registers a receiver for the "refresh" action and
 * starts the first load. Later loads come from that receiver and from the fragment becoming
 * visible to the user. Each load runs on a GetDataThread that reports back through mHandler, which
 * swaps the fetched OrderListData into mData and into the adapter. Item clicks read mData at the
 * clicked position, so mData and the adapter's list must stay the same list.
 */
package com.brinevan.btsteel.provider_another.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.activity.GroupOrderDetailActivity;
import com.brinevan.btsteel.provider_another.activity.OrderDetailActivity;
import com.brinevan.btsteel.provider_another.adapter.OrderListAdapter;
import com.brinevan.btsteel.provider_another.data.OrderListData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.fragment.WithTitleFragment;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务大厅
 * 
 */
public class BusinessFragment extends WithTitleFragment implements
		View.OnClickListener {

	/**
	 * Last fetched result; it starts empty and is replaced wholesale on each successful load. The
	 * click handler indexes into this object's list, not into datas.
	 */
	private OrderListData mData = new OrderListData();
	/**
	 * At most one fetch thread is kept: loadData interrupts a running one before starting another,
	 * and dismissProgressDialog interrupts it when hiding the progress bar.
	 */
	private GetDataThread mThread;
	private ProgressBar mProgressBar;
	private ListView mList;
	private OrderListAdapter orderAdapter;
	/**
	 * The list handed to the adapter; after a successful load it points to the same list as
	 * mData's entrusted waybills.
	 */
	private List<OrderListData.entrustWaybillList> datas = new ArrayList<OrderListData.entrustWaybillList>();
	private TextView tv_header_left;
	private TextView tv_header_right;
	/**
	 * Set true once initView has run and never reset, so setUserVisibleHint only touches mList
	 * after the view exists.
	 */
	private boolean isFirst = false;
	private MyReceiver receiver;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = View.inflate(getActivity(), R.layout.fragment_business, null);
		// This button comes from the com.brinevan.btsteel resources and stays hidden, even though
		// its text and listener are set.
		Button tv_title_right = (Button) v.findViewById(com.brinevan.btsteel.R.id.tv_title_right);
		tv_title_right.setVisibility(View.GONE);
		tv_title_right.setText("接单历史");
		tv_title_right.setOnClickListener(this);

		mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
		// Keeps the progress bar hidden until the first load below shows it.
		dismissProgressDialog();
		tv_header_left = (TextView) v.findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) v.findViewById(R.id.tv_header_right);

		tv_header_left.setOnClickListener(this);
		tv_header_right.setOnClickListener(this);
		isFirst = true;

		mList = (ListView) v.findViewById(R.id.lv_content);
		orderAdapter = new OrderListAdapter(getActivity(), datas);
		mList.setAdapter(orderAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				
				// The position indexes mData's list, which is the same list the adapter shows
				// after a load.
				String tradeType =  mData.getEntrustWaybillList().get(position).getTradeTypeName();
				String groupType =  mData.getEntrustWaybillList().get(position).getGroupType();
				// Grab orders open the group detail screen, with the grab id passed as groupId;
				// every other trade type opens the plain order detail screen, with the trade type
				// name under the extra key tradType.
				if ("抢单".equals(tradeType)) {
					intent.setClass(getActivity(),
							GroupOrderDetailActivity.class);
					intent.putExtra("groupId", mData
							.getEntrustWaybillList().get(position).getGrabId());
					intent.putExtra("waybillId", mData
							.getEntrustWaybillList().get(position).getWaybillId());
					intent.putExtra("groupType", groupType);
				} else {
					intent.setClass(getActivity(), OrderDetailActivity.class);
					intent.putExtra("tradType", mData
							.getEntrustWaybillList().get(position).getTradeTypeName());
	    			intent.putExtra("waybillId", mData
	    					.getEntrustWaybillList().get(position).getWaybillId());
				}
				
				
				startActivity(intent);
			}
		});

		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh");
		// Registered on the hosting activity here and unregistered in onDestroyView, so
		// registration follows the view's lifetime.
		getActivity().registerReceiver(receiver, intentFilter);
		String url = ProviderConfig.getInstance().getURL_OrderList();
		loadData(url, 1);

		return v;
	}

	/**
	 * Starts a fetch of url into mData. Without a network connection it instead posts the
	 * not-connected message to mHandler, so that failure is reported through the same handler as
	 * fetch results.
	 */
	private void loadData(String url, int PAGE_NO) {
		if (Tools.isNetworkConnected(getActivity())) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
				mThread = null;
			}
			// The thread receives mHandler and mData and reports its outcome by message; the
			// success case expects msg.obj to be an OrderListData.
			mThread = new GetDataThread(getActivity(), mHandler, url, mData);
			showProgressDialog();
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void setTitle(TextView title) {
		title.setText("业务大厅");
	}

	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Every case except token timeout hides the progress bar, which also interrupts and drops
		// the fetch thread if it is still alive; token timeout only prints a line and leaves the
		// bar as it is.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				// The fetched object replaces mData, and datas is pointed at its list, so both
				// again share one list after resetData.
				mData = (OrderListData) msg.obj;
				if (mData != null) {
					datas = mData.getEntrustWaybillList();
					orderAdapter.resetData(datas);
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(getActivity(), msg.obj.toString());
				}
				break;
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(getActivity(), msg.obj.toString());
				}
				break;
			}
		};
	};

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the plain action "refresh" reaches this receiver and reloads from
			// the order-list URL.
			if ("refresh".equals(intent.getAction())) {
				String url = ProviderConfig.getInstance().getURL_OrderList(); // 委托运单
				loadData(url, 1);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads each time the fragment becomes visible after its view was built; before initView
		// runs, isFirst is false and mList is still null, so nothing is touched.
		if (isVisibleToUser) {
			if (isFirst) {
				mList.setAdapter(orderAdapter);
				String url = ProviderConfig.getInstance().getURL_OrderList();
				loadData(url, 1);
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initView; without it the activity would keep a receiver
		// tied to a destroyed view.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// Both header texts and the hidden title button send their clicks here, and every case
		// ends without any action.
		switch (v.getId()) {
		case R.id.tv_header_left:
			break;
		case R.id.tv_header_right:
			break;
		default:
			break;
		}
	}

	@Override
	protected void backOnclick() {
	}

	@Override
	protected boolean backIsShow() {
		return false;
	}

	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Besides hiding the bar, this interrupts a live fetch thread, so calling it while a load is
	 * still running cancels that load.
	 */
	private void dismissProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (null != mThread && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}
}
