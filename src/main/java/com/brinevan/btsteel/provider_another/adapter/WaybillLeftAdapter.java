/*
 * Binds waybillwaitList entries to item_waybill_left_list rows. Each row shows the route as
 * "start->end", the product, creation date, price with the money_weight unit and weight with the
 * weight unit. Unlike the goods and order adapters, no trade-type check is made, so the price
 * shows on every row. The list is held by reference: resetData swaps it in and cleanData empties
 * it in place, and both then refresh the view.
 */
package com.brinevan.btsteel.provider_another.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.WaybillListData;
import com.brinevan.sgt.provider.R;

import java.util.List;

public class WaybillLeftAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	
	private List<WaybillListData.waybillwaitList> mData;
	
	public WaybillLeftAdapter(Context context, List<WaybillListData.waybillwaitList> data){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mData = data;
	}
	
	/**
	 * A null list is ignored, so the previous rows remain.
	 */
	public void resetData(List<WaybillListData.waybillwaitList> data){
		if(data != null){
			mData = data;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the list object passed in, which the caller also holds. This needs a non-null list.
	 */
	public void cleanData() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView tv_appointment_address, tv_goods, tv_transport_date, tv_goods_weight, tv_goods_price;
	}
	
	@Override
	public int getCount() {
		// Zero rows when no list was given.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id; nothing stabler exists here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_waybill_left_list, null);
			holder = new ViewHolder();
			holder.tv_appointment_address = (TextView) convertView.findViewById(R.id.tv_appointment_address);
			holder.tv_goods = (TextView)convertView.findViewById(R.id.tv_goods);
			holder.tv_transport_date = (TextView)convertView.findViewById(R.id.tv_transport_date);
			holder.tv_goods_price = (TextView)convertView.findViewById(R.id.tv_goods_price);
			holder.tv_goods_weight = (TextView)convertView.findViewById(R.id.tv_goods_weight);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_appointment_address.setText(mData.get(position).getStartingPoint()+ "->"
											+ mData.get(position).getEndPoint());
		holder.tv_goods.setText(mData.get(position).getProductName());
		holder.tv_transport_date.setText(mData.get(position).getCreateDate());
		// The price and weight are raw values with a unit string resource appended; for example,
		// weight 25 is shown as "25" followed by the weight unit.
		holder.tv_goods_price.setText(mData.get(position).getPrice()+mContext.getResources().getString(R.string.money_weight));
		holder.tv_goods_weight.setText(mData.get(position).getWeight()+mContext.getResources().getString(R.string.weight));
		return convertView;
	}

}
