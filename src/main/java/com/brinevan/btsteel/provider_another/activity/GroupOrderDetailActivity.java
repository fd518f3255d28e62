/*
 * Shows the details of one order group and lets the user submit a vehicle and a load weight
 * against it. onCreate builds a detail URL from the waybillId, groupType and groupId intent
 * extras, and loadData fetches it on a GetDataThread. mHandler receives the result on the main
 * thread and refreshes the list rows. The footer's car picker fills vehicleId through
 * onActivityResult. The confirm button checks the inputs and sends them through submitOrder, whose
 * result goes to submitHandler. Loading and submitting share one mThread field, so starting either
 * one interrupts whichever worker is still alive.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.GroupOrderDetailData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

public class GroupOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private GetDataThread mThread;
    private ProgressBar mProgressBar;
    /**
     * Starts as an empty object so the adapter's getCount can read it before any data arrives. On
     * a successful load, mHandler replaces it with the object the worker returns.
     */
    private GroupOrderDetailData mGroupData = new GroupOrderDetailData();
    private LinearLayout liner_back;
    private TextView tv_title_content;
    private Button btn_right;
    private ListView lv_select_list;
    private Myadapter adapter;
    private EditText et_select_car;
    private TextView tv_select_car;
    private EditText et_weight;
    private Button btn_sure;
    private String groupId;
    /**
     * The empty string means no car has been picked yet; the confirm button rejects submission
     * while it is still "".
     */
    private String vehicleId = "";
    private String waybillId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order_detail);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        dismissProgressDialog();

        // These extras must be supplied by the caller; they are used both for the detail URL and,
        // apart from groupType, later for the submit URL.
        groupId = getIntent().getStringExtra("groupId");
        String groupType = getIntent().getStringExtra("groupType");
        waybillId = getIntent().getStringExtra("waybillId");

        // The URL is built before initView, but the request only starts after the views and
        // adapter exist, because the handler calls adapter.notifyDataSetChanged.
        String url = ProviderConfig.getInstance().getURL_OrderDetail(waybillId, groupType, groupId);
        initView();
        loadData(url);

    }

    private void initView() {
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        btn_right = (Button) findViewById(com.brinevan.btsteel.R.id.tv_title_right);
        liner_back = (LinearLayout) findViewById(R.id.liner_back);
        liner_back.setOnClickListener(this);

        lv_select_list = (ListView) findViewById(R.id.lv_select);
        adapter = new Myadapter();
        lv_select_list.setAdapter(adapter);

        // The footer holds the car and weight inputs, so those fields are looked up on the
        // inflated footer view rather than on the activity. It stays below however many rows the
        // adapter reports.
        View view = View.inflate(GroupOrderDetailActivity.this, R.layout.listview_footer, null);
        lv_select_list.addFooterView(view);

        et_select_car = (EditText) view.findViewById(R.id.et_select_car);
        et_weight = (EditText) view.findViewById(R.id.et_weight);
        tv_select_car = (TextView) view.findViewById(R.id.tv_select_car);
        tv_select_car.setOnClickListener(this);
        // Unlike the other inputs, the confirm button is looked up in the activity layout, not in
        // the footer.
        btn_sure = (Button) findViewById(R.id.bt_sure);
        btn_sure.setOnClickListener(this);

        lv_select_list.setDivider(null);
        lv_select_list.setDividerHeight(0);

        tv_title_content.setText("接单详情");
        btn_right.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    // The whole data object is swapped for the parsed result, and the adapter's
                    // row count follows it.
                    mGroupData = (GroupOrderDetailData) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(GroupOrderDetailActivity.this, msg.obj.toString());
                    }
                    break;
                // The progress bar is not hidden on this branch, so it stays visible.
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(GroupOrderDetailActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Stops any earlier worker before creating a new one, so that only one request is in flight
     * per activity.
     */
    private void loadData(String url) {
        if (Tools.isNetworkConnected(this)) {
            if (mThread != null && mThread.isRunning()) {
                mThread.interrupt();
                mThread = null;
            }
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            // The worker reports back to mHandler. It is handed the current mGroupData together
            // with the handler.
            mThread = new GetDataThread(this, mHandler, url, mGroupData);
            showProgressDialog();
            mThread.start();
        } else {
            // With no network no thread is started; the offline message is posted to the same
            // handler so it takes the same display path as a request outcome.
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_back:
                finish();
                break;
            case R.id.bt_sure:
                String weight = et_weight.getText().toString();
                // Both checks must pass before a request is made. For example, vehicleId "" shows
                // the pick-a-car toast even if a weight was typed.
                if ("".equals(vehicleId)) {
                    Tools.showToast(GroupOrderDetailActivity.this, "请选择车辆");
                    break;
                }
                if ("".equals(weight)) {
                    Tools.showToast(GroupOrderDetailActivity.this, "请输入装车量");
                    break;
                }
                // The weight is sent exactly as typed, with no numeric parsing or range check.
                String url = ProviderConfig.getInstance().getURL_SubmitOrder(waybillId, groupId,
                        weight, vehicleId);
                submitOrder(url);
                break;
            case R.id.tv_select_car:
                Intent intent = new Intent(GroupOrderDetailActivity.this, SelectCarActivity.class);
                String type = "car";
                intent.putExtra("type", type);
                // The result returns in onActivityResult, which fills et_select_car and vehicleId.
                startActivityForResult(intent, 400);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    // Only a result string of exactly "true" closes the screen. It first
                    // broadcasts the "refresh" action so other screens listening for it can
                    // reload. Any other result just hides the progress bar.
                    if ("true".equals(((BaseData)msg.obj).getResult())) {
                        Tools.showToast(GroupOrderDetailActivity.this, "保存成功");
                        sendBroadcast(new Intent("refresh"));
                        finish();
                    }
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(GroupOrderDetailActivity.this, msg.obj.toString());
                    }
                    break;
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(GroupOrderDetailActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    private void submitOrder(String url) {
        if (Tools.isNetworkConnected(this)) {
            if (mThread != null && mThread.isRunning()) {
                mThread.interrupt();
                mThread = null;
            }
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            // A fresh BaseData is passed so the submit reply does not overwrite mGroupData.
            // Reusing mThread means a detail load that is still running gets interrupted here.
            mThread = new GetDataThread(this, submitHandler, url, new BaseData());
            showProgressDialog();
            mThread.start();
        } else {
            // The offline notice goes to mHandler, not submitHandler.
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            mHandler.sendMessage(msg);
        }
    }

    /* 显示进度滚动条 */
    private void showProgressDialog() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /* 关闭进度滚动条 */
    private void dismissProgressDialog() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // It also interrupts the worker if it is still alive and clears the field. Both handlers
        // call this on every outcome, so the next loadData or submitOrder starts with no previous
        // thread. In onCreate it runs before any thread exists and only hides the bar.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Renders one row per entry in mGroupData's waybill group list; item lookups and ids are not
     * used.
     */
    private class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while the data or its list is null, so getView is never called with an
            // index into a missing list.
            return (mGroupData != null && mGroupData.getWaybillGroupList() != null) ? mGroupData.getWaybillGroupList().size() : 0;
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
            secondViewHolder holder;
            // Rows are recycled: the child views are looked up once and cached in a holder stored
            // as the view's tag.
            if (converView == null) {
                holder = new secondViewHolder();
                converView = View.inflate(GroupOrderDetailActivity.this, R.layout.item_group_order_details, null);
                holder.tv_waybill_id = (TextView) converView.findViewById(R.id.tv_waybillId);
                holder.tv_start_address = (TextView) converView.findViewById(R.id.tv_start_address);
                holder.tv_end_address = (TextView) converView.findViewById(R.id.tv_end_address);
                holder.tv_product_name = (TextView) converView.findViewById(R.id.tv_productTypeName);
                holder.tv_weight = (TextView) converView.findViewById(R.id.tv_weight);
                holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);
                holder.tv_get_time = (TextView) converView.findViewById(R.id.tv_startTime);
                holder.tv_remark = (TextView) converView.findViewById(R.id.tv_remark);
                holder.tv_trade_method = (TextView) converView.findViewById(R.id.tv_pay_mode);
                holder.tv_money_time = (TextView) converView.findViewById(R.id.tv_limit_time);
                holder.tv_my_money = (TextView) converView.findViewById(R.id.tv_my_money);
                holder.tv_money_weight = (TextView) converView.findViewById(R.id.tv_money_weight);
                holder.tv_max_money = (TextView) converView.findViewById(R.id.tv_max_money);
                holder.liner_max_money = (LinearLayout) converView.findViewById(R.id.liner_max_money);
                holder.et_my_money = (EditText) converView.findViewById(R.id.et_my_money);
                holder.liner_pay_weight = (LinearLayout) converView.findViewById(R.id.liner_pay_weight);
                converView.setTag(holder);
            } else {
                holder = (secondViewHolder) converView.getTag();
            }
            // Each text is rewritten on every call so a recycled row never shows an earlier
            // entry's values.
            holder.tv_waybill_id.setText(mGroupData.getWaybillGroupList().get(position).getWaybillNum());
            holder.tv_start_address.setText(mGroupData.getWaybillGroupList().get(position).getStartingPoint());
            holder.tv_end_address.setText(mGroupData.getWaybillGroupList().get(position).getEndPoint());
            holder.tv_product_name.setText(mGroupData.getWaybillGroupList().get(position).getProductName());
            holder.tv_weight.setText(mGroupData.getWaybillGroupList().get(position).getQty() + " 吨");
            holder.tv_price.setText(mGroupData.getWaybillGroupList().get(position).getPrice() + " 元/吨");
            holder.tv_get_time.setText(mGroupData.getWaybillGroupList().get(position).getShipDate());
            holder.tv_remark.setText(mGroupData.getWaybillGroupList().get(position).getRemark());
            // The trade type code picks the label: "10" and "20" have their own labels, and any
            // other value, including null, falls to the third.
            if ("10".equals(mGroupData.getWaybillGroupList().get(position).getTradeType())) {
                holder.tv_trade_method.setText("抢单");
            } else if ("20".equals(mGroupData.getWaybillGroupList().get(position).getTradeType())) {
                holder.tv_trade_method.setText("竞价");
            } else {
                holder.tv_trade_method.setText("询价");
            }
            holder.tv_money_time.setText(mGroupData.getWaybillGroupList().get(position).getEndTime());
            // For type "10" the price is shown read-only as the user's amount, and the pay-weight
            // row is shown. Other types show an editable amount field and hide that row. For
            // example, price "350" shows "350 元/吨".
            if ("10".equals(mGroupData.getWaybillGroupList().get(position).getTradeType())) {
                holder.tv_my_money.setText(mGroupData.getWaybillGroupList().get(position).getPrice() + " 元/吨");
                holder.tv_my_money.setVisibility(View.VISIBLE);
                holder.et_my_money.setVisibility(View.GONE);
                holder.liner_pay_weight.setVisibility(View.VISIBLE);
            } else {
                holder.tv_my_money.setVisibility(View.GONE);
                holder.et_my_money.setVisibility(View.VISIBLE);
                holder.liner_pay_weight.setVisibility(View.GONE);
                // Only type "20" shows the max-amount row, holding the listed price. Type "10"
                // rows leave this row's visibility as it was.
                if ("20".equals(mGroupData.getWaybillGroupList().get(position).getTradeType())) {
                    holder.liner_max_money.setVisibility(View.VISIBLE);
                    holder.tv_max_money.setText(mGroupData.getWaybillGroupList().get(position).getPrice() + " 元/吨");
                } else {
                    holder.liner_max_money.setVisibility(View.GONE);
                }
            }
            // This is the bare quantity. For example, qty "30" shows "30" here, while tv_weight
            // shows "30 吨".
            holder.tv_money_weight.setText(mGroupData.getWaybillGroupList().get(position).getQty());

            return converView;
        }

        /**
         * Caches the row's child views so getView skips the findViewById calls on recycled rows.
         */
        class secondViewHolder {
            TextView tv_waybill_id;
            TextView tv_start_address;
            TextView tv_end_address;
            TextView tv_product_name;
            TextView tv_weight;
            TextView tv_price;
            TextView tv_get_time;
            TextView tv_remark;
            TextView tv_trade_method;
            TextView tv_money_time;
            TextView tv_my_money;
            EditText et_my_money;
            TextView tv_money_weight;
            TextView tv_max_money;
            LinearLayout liner_max_money;
            LinearLayout liner_pay_weight;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is accepted, whatever the request or result code. Its "name" is
        // shown in the footer and its "id" becomes the vehicleId used for submission.
        if (data != null) {
            String name = data.getStringExtra("name");
            et_select_car.setText(name);
            vehicleId = data.getStringExtra("id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting the worker and clearing both handlers' queues keeps late replies from
        // touching views after the activity is gone.
        if (mThread != null) {
            mThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
        submitHandler.removeCallbacksAndMessages(null);
    }
}
