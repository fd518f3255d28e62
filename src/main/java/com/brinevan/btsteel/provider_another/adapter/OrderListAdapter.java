/*
 * Binds entrustWaybillList entries to item_order_list rows. Each row shows the route, product,
 * creation date, weight (from getPianWgt) and trade type name, plus a price unless the trade type
 * is "30". Start and end points appear both as one "start->end" string and in their own fields.
 * The list is kept by reference: resetData replaces it and cleanData clears it in place, each
 * followed by notifyDataSetChanged so the list redraws.
 */
package com.brinevan.btsteel.provider_another.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.OrderListData;
import com.brinevan.sgt.provider.R;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;

	private List<OrderListData.entrustWaybillList> mData;
	
	public OrderListAdapter(Context context, List<OrderListData.entrustWaybillList> data){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mData = data;
	}

	/**
	 * A null argument leaves the current list and rows unchanged.
	 */
	public void resetData(List<OrderListData.entrustWaybillList> data){
		if(data != null){
			mData = data;
			notifyDataSetChanged();
		}

	}
	/**
	 * Clears the shared list, so the caller's copy also becomes empty. A non-null list is required
	 * here.
	 */
	public void cleanData() {
		mData.clear();
		notifyDataSetChanged();
	}
	class ViewHolder{
		TextView tv_appointment_address, tv_goods, tv_transport_date, tv_goods_price, tv_goods_weight, tv_order, tv_start_point, tv_end_point;
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows, so the adapter can be built before any data arrives.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions and change whenever the list is reset.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_order_list, null);
			holder = new ViewHolder();
			holder.tv_appointment_address = (TextView) convertView.findViewById(R.id.tv_appointment_address);
			holder.tv_goods = (TextView)convertView.findViewById(R.id.tv_goods);
			holder.tv_transport_date = (TextView)convertView.findViewById(R.id.tv_transport_date);
			holder.tv_goods_weight = (TextView)convertView.findViewById(R.id.tv_goods_weight);
			holder.tv_goods_price = (TextView)convertView.findViewById(R.id.tv_goods_price);
			holder.tv_order = (TextView)convertView.findViewById(R.id.tv_order);
			holder.tv_start_point = (TextView)convertView.findViewById(R.id.tv_start_point);
			holder.tv_end_point = (TextView)convertView.findViewById(R.id.tv_end_point);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Combines both ends into one string, for example "A" and "B" give "A->B". The same values
		// are also written separately below.
		holder.tv_appointment_address.setText(mData.get(position).getStartingPoint()+ "->"
				+mData.get(position).getEndPoint());
		holder.tv_goods.setText(mData.get(position).getProductName());
		holder.tv_transport_date.setText(mData.get(position).getCreateDate());
		// The weight is followed by the weight unit string resource.
		holder.tv_goods_weight.setText(mData.get(position).getPianWgt()+mContext.getResources().getString(R.string.weight));
		holder.tv_start_point.setText(mData.get(position).getStartingPoint());
		holder.tv_end_point.setText(mData.get(position).getEndPoint());
		// Trade type "30" hides the price. Any other value, null included, shows it.
		if ("30".equals(mData.get(position).getTradeType()))
			holder.tv_goods_price.setVisibility(View.GONE);
		else {
			// Recycled rows may have had the price hidden, so visibility is set again on every
			// bind.
			holder.tv_goods_price.setVisibility(View.VISIBLE);
			holder.tv_goods_price.setText(mData.get(position).getPrice()+mContext.getResources().getString(R.string.money_weight));
		}
			
		holder.tv_order.setText(mData.get(position).getTradeTypeName());
		return convertView;
	}

}
