/*
 * Binds a list of matchWaybillList entries to item_goods_list rows. Each row shows the route,
 * product, creation date and trade type name, plus a price per weight unless the trade type is
 * "30". The list is held by reference: resetData swaps it and cleanData empties it in place, and
 * each then calls notifyDataSetChanged.
 */
package com.brinevan.btsteel.provider_another.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.GoodsListData;
import com.brinevan.sgt.provider.R;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	
	private List<GoodsListData.matchWaybillList> mData;
	
	public  GoodsListAdapter(Context context, List<GoodsListData.matchWaybillList> data){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mData = data;
	}
	
	/**
	 * A null list is ignored and the current rows stay shown.
	 */
	public void resetData(List<GoodsListData.matchWaybillList> data){
		if(data != null){
			mData = data;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the caller's own list, since it is shared by reference. A non-null list must have
	 * been supplied first.
	 */
	public void cleanData() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView tv_appointment_address, tv_goods, tv_transport_date, tv_goods_price, tv_order;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 :mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id; rows have no stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_goods_list, null);
			holder = new ViewHolder();
			holder.tv_appointment_address = (TextView) convertView.findViewById(R.id.tv_appointment_address);
			holder.tv_goods = (TextView)convertView.findViewById(R.id.tv_goods);
			holder.tv_transport_date = (TextView)convertView.findViewById(R.id.tv_transport_date);
			holder.tv_goods_price = (TextView)convertView.findViewById(R.id.tv_goods_price);
			holder.tv_order = (TextView)convertView.findViewById(R.id.tv_order);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_appointment_address.setText(mData.get(position).getStartingPoint()+ "->"
											+ mData.get(position).getEndPoint());
		holder.tv_goods.setText(mData.get(position).getProductName());
		holder.tv_transport_date.setText(mData.get(position).getCreateDate());

		// Only trade type "30" hides the price. Because equals is called on the literal, a null
		// trade type falls to the else branch and shows the price.
		if ("30".equals(mData.get(position).getTradeType()))
			holder.tv_goods_price.setVisibility(View.GONE);
		else {
			holder.tv_goods_price.setVisibility(View.VISIBLE);
			// The view is recycled, so visibility is reset to VISIBLE before the text is set; a
			// row that was hidden would otherwise stay hidden. For example, price 120 becomes
			// "120" followed by the money_weight string.
			holder.tv_goods_price.setText(mData.get(position).getPrice()+mContext.getResources().getString(R.string.money_weight));
		}

		holder.tv_order.setText(mData.get(position).getTradeTypeName());
		return convertView;
	}

}
