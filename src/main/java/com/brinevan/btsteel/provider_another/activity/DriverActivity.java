/*
 * Loads a list of drivers or vehicles from the server and shows their names, with the "type" extra
 * ("driver" or "car") choosing which one. That value chooses the URL, the handler, the data
 * object, the row count and the text of each row. onCreate builds the list and adapter before
 * loadData starts a GetDataThread. The matching handler then swaps in the returned list object and
 * refreshes the adapter. Tapping a row sets a result with a "name" extra and closes the screen.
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
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

public class DriverActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar mProgressBar;
    private GetDataThread mThread;
    private TextView tv_title_content;
    private ListView lv_select_list;
    private LinearLayout liner_back;
    private Myadapter adapter;

    /**
     * Read by onCreate, loadData, the item click handler and Myadapter; any value other than
     * "driver" or "car" gives an empty list.
     */
    private String type;
    /**
     * Both start as empty objects, so getCount can run before any data arrives; the handlers later
     * replace them with the objects that GetDataThread returns.
     */
    private DriverListData mDriverData = new DriverListData();
    private CarListData mCarData = new CarListData();

    @SuppressLint("HandlerLeak")
    private Handler mDriverHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    mDriverData = (DriverListData) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(DriverActivity.this, msg.obj.toString());
                    }
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(DriverActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mCarHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    mCarData = (CarListData) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(DriverActivity.this, msg.obj.toString());
                    }
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(DriverActivity.this, msg.obj.toString());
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
        // mThread is still null here, so this only hides the progress bar.
        dismissProgressDialog();
        String url = "";

        type = getIntent().getStringExtra("type");
        if ("driver".equals(type)) {
            url = ProviderConfig.getInstance().getURL_DriverList();
        } else if ("car".equals(type)) {
            url= ProviderConfig.getInstance().getURL_CarList();
        }
        // initView must run before loadData, so that adapter exists when a handler calls
        // notifyDataSetChanged.
        initView();
        loadData(url,type);
    }

    private void initView() {
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("驾驶员管理");
        liner_back = (LinearLayout) findViewById(R.id.liner_back);
        liner_back.setOnClickListener(this);

        lv_select_list = (ListView) findViewById(R.id.lv_select);
        adapter = new Myadapter();
        lv_select_list.setAdapter(adapter);
        // Puts a "name" extra chosen by type, then finishes; the row position and id are not used.
        lv_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                if ("driver".equals(type)) {
                    intent.putExtra("name", "张三");
                } else if ("car".equals(type)) {
                    intent.putExtra("name", "沪123");
                }
                // The result code is 200 for both types; a caller that checks its own request code
                // can still tell the two kinds of result apart.
                setResult(200, intent);
                finish();
            }
        });
    }

    /**
     * Allows one request at a time: any earlier thread is interrupted and dropped before a new one
     * is created for the given type.
     */
    private void loadData(String url, String type) {
        if (Tools.isNetworkConnected(this)) {
            if (mThread != null && mThread.isRunning()) {
                mThread.interrupt();
                mThread = null;
            }
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }

            // Each type is paired with its own handler and data object, so a driver result is
            // always cast to DriverListData and a vehicle result to CarListData.
            if ("driver".equals(type)) {
                mThread = new GetDataThread(this, mDriverHandler,url, mDriverData);
            } else if ("car".equals(type)) {
                mThread = new GetDataThread(this, mCarHandler,url, mCarData);
            }

            showProgressDialog();
            mThread.start();

        } else {
            // When offline, the message goes to the handler for the current type, which shows
            // msg.obj as a toast.
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            if ("driver".equals(type)) {
                mDriverHandler.sendMessage(msg);
            } else if ("car".equals(type)) {
                mCarHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //变更车号
            case R.id.bt_sure:
                Intent intent = new Intent(DriverActivity.this, ChangeCarActivity.class);
                startActivity(intent);
                break;
            // 返回
            case R.id.liner_back:
                finish();
                break;
        }

    }

    private void showProgressDialog() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The handlers call this after each result, so a finished thread is interrupted and mThread is
     * set back to null.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any running thread is interrupted, and both handlers drop queued messages so that no
        // result changes the adapter after the screen is destroyed.
        if (mThread != null) {
            mThread.interrupt();
        }
        mDriverHandler.removeCallbacksAndMessages(null);
        mCarHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows only names, drawn from mDriverData or mCarData depending on type; getItem and
     * getItemId return fixed values.
     */
    private class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns the size of the list for the current type, or 0 when the type is unknown or
            // the data object or its list is null.
            if ("driver".equals(type)) {
                if (mDriverData != null && mDriverData.getDriverList() != null) {
                    return mDriverData.getDriverList().size();
                }
            } else if ("car".equals(type)) {
                if (mCarData != null && mCarData.getVehicleList() != null) {
                    return mCarData.getVehicleList().size();
                }
            }
            return 0;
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

            // New rows are inflated once and their views are stored in a holder set as the tag; a
            // recycled view reuses that holder instead of calling findViewById again.
            secondViewHolder holder;
            if (converView == null) {
                holder = new secondViewHolder();
                converView = View.inflate(DriverActivity.this,
                        R.layout.item_car_manger, null);

                holder.tv_driver_name = (TextView) converView
                        .findViewById(R.id.tv_driver_name);
                holder.tv_driver_phone = (TextView) converView
                        .findViewById(R.id.tv_driver_phone);
                converView.setTag(holder);

            } else {

                holder = (secondViewHolder) converView.getTag();

            }


            // Each position is below the size that getCount read from the same list, so
            // get(position) stays in range for that list.
            if ("driver".equals(type)) {
                holder.tv_driver_name.setText(mDriverData.getDriverList().get(position).getDriverName());
            } else if ("car".equals(type)) {
                holder.tv_driver_name.setText(mCarData.getVehicleList().get(position).getVehicleName());
            }

            return converView;
        }

        class secondViewHolder {
            TextView tv_driver_name;
            TextView tv_driver_phone;

        }
    }
}
