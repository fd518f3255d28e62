/*
 * Fetches a list of customers and lets the user pick one, returning it to the calling activity.
 * onCreate requests the list from the helpers URL on a GetDataThread. mHelperHandler receives the
 * result on the main thread, replaces mHelpData and refreshes the list. Tapping a row sends that
 * customer's name and id back with result code 200 and closes the screen. The back button only
 * closes the screen.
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

import com.brinevan.btsteel.provider_another.data.HelperListData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

public class HelperListActivity extends BaseActivity implements View.OnClickListener{
    private GetDataThread mThread;
    private ProgressBar mProgressBar;
    /**
     * Starts empty so getCount reads zero until the first successful load replaces it.
     */
    private HelperListData mHelpData = new HelperListData();
    private LinearLayout liner_back;
    private TextView tv_title_content;
    private Button btn_right;
    private ListView lv_select_list;
    private Myadapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // No thread exists yet at this point, so this call only hides the progress bar.
        dismissProgressDialog();


        String url = ProviderConfig.getInstance().getURL_Helpers();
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

        tv_title_content.setText("选择承运商");
        btn_right.setVisibility(View.GONE);

        // The list has no header or footer, so the click position is used directly as the index
        // into the customer list. Rows exist only when that list is non-null, so a click always
        // finds an entry.
        lv_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", mHelpData.getCustomerList().get(position).getCustomerName());
                intent.putExtra("id", mHelpData.getCustomerList().get(position).getCustomerId());
                //设置返回数据
                HelperListActivity.this.setResult(200, intent);
                //关闭Activity
                HelperListActivity.this.finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHelperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    // The parsed object replaces the field, so getCount and onItemClick read the
                    // new list from then on.
                    mHelpData = (HelperListData) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(HelperListActivity.this, msg.obj.toString());
                    }
                    break;
                case Constants.HAND_TOCKEN_TIMEOUT:
                    // The progress bar is left visible on this branch.
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(HelperListActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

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
            // Any earlier worker is stopped first, so each call leaves a single request running
            // that reports to mHelperHandler.
            mThread = new GetDataThread(this, mHelperHandler, url, mHelpData);
            showProgressDialog();
            mThread.start();
        } else {
            // With no network no thread starts; the notice is posted to the same handler so it can
            // show msg.obj as a toast.
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            mHelperHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_back:
                finish();
                break;
            default:
                break;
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
        // Handler outcomes arrive here, so the finished worker is interrupted and the field
        // cleared before the next load.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * One row per customer; item lookups and ids are not used, and the click listener reads the
     * data directly.
     */
    private class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while the data or its list is null, so getView only runs for indices that
            // exist.
            return (mHelpData != null && mHelpData.getCustomerList() != null) ? mHelpData.getCustomerList().size() : 0;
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
            if (converView == null) {
                holder = new secondViewHolder();
                converView = View.inflate(HelperListActivity.this, R.layout.item_help_list, null);
                holder.tv_driver_name = (TextView) converView.findViewById(R.id.tv_driver_name);
                holder.tv_select_car = (TextView) converView.findViewById(R.id.tv_select_car);
                converView.setTag(holder);
            } else {
                holder = (secondViewHolder) converView.getTag();
            }
            // Set on every bind, so recycled rows always show this view.
            holder.tv_select_car.setVisibility(View.VISIBLE);
            holder.tv_driver_name.setText(mHelpData.getCustomerList().get(position).getCustomerName());
            return converView;
        }

        class secondViewHolder {
            TextView tv_driver_name;
            TextView tv_select_car;
        }
    }

    @Override
    public void onDestroy() {
        // No worker is interrupted and no pending handler messages are removed here.
        super.onDestroy();
    }
}
