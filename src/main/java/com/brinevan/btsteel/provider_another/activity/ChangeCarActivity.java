/*
 * Lets the user pick a driver and a vehicle and submit them in one of two modes, chosen by the
 * "type" extra: "10" changes the vehicle on a load, and "20" reports a vehicle on a waybill and
 * also needs a weight. The starting ids and names come from the launching Intent. The pickers
 * return a new name and "id" through onActivityResult. The submit button checks the fields, builds
 * a URL from ProviderConfig and runs it on a GetDataThread. That thread reports back to
 * submitHandler on the main thread, which hides the progress bar, stops the thread and closes the
 * screen on a "true" result.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.data.OrderDetailData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

public class ChangeCarActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_select_driver;
    private ProgressBar mProgressBar;
    private GetDataThread mThread;
    private EditText et_select_driver;
    private EditText et_select_car;
    private TextView tv_select_car;
    private Button btn_change_car;
    private LinearLayout liner_weight;
    /**
     * Set to "driver" or "car" just before a picker opens and sent as that picker's "type" extra;
     * it is not read anywhere else here.
     */
    private String type;
    private LinearLayout liner_back;
    private String loadId;
    private EditText et_weight;
    /**
     * driverId and vehicleId start as Intent extras and are replaced by the picker's "id" extra;
     * the submit URL uses these ids, not the names shown in the fields.
     */
    private String driverId;
    private String vehicleId;
    private String waybillId;
    private TextView tv_title_content;
    /**
     * Overwritten in initView by the "type" extra, which may be null; every check is written as
     * "10".equals(entertype), so a null simply matches neither mode.
     */
    private String entertype = "";
    private PopupWindow statusPopup;


    @SuppressLint("HandlerLeak")
    private Handler submitHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    BaseData resultData = (BaseData) msg.obj;
                    if ("true".equals(resultData.getResult())) {
                        Tools.showToast(ChangeCarActivity.this, "操作成功");
                        ChangeCarActivity.this.finish();
                    }
                    break;
                // Only logs; unlike the other branches it does not call dismissProgressDialog.
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(ChangeCarActivity.this, msg.obj.toString());
                    }
                    break;
                // Any other code also hides progress and shows msg.obj as a toast; the no-network
                // message from submitCar is handled here if its constant differs from the cases
                // above.
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(ChangeCarActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };
    private OrderDetailData mData = new OrderDetailData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_car);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // mThread is still null here, so this call only hides the progress bar.
        dismissProgressDialog();

        initView();
    }

    private void initView() {

        btn_change_car = (Button) findViewById(R.id.btn_change);


        et_select_car = (EditText) findViewById(R.id.et_select_car);
        et_select_driver = (EditText) findViewById(R.id.et_select_driver);
        waybillId = getIntent().getStringExtra("waybillId");
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        entertype = getIntent().getStringExtra("type");
        loadId = getIntent().getStringExtra("loadId");

        liner_back = (LinearLayout) findViewById(R.id.liner_back);
        liner_back.setOnClickListener(this);
        btn_change_car.setOnClickListener(this);
        driverId = getIntent().getStringExtra("driverId");
        vehicleId = getIntent().getStringExtra("vehicleId");
        String driverName = getIntent().getStringExtra("driverName");
        String vehicleName = getIntent().getStringExtra("vehicleName");

        tv_select_driver = (TextView) findViewById(R.id.tv_select_driver);
        tv_select_car = (TextView) findViewById(R.id.tv_select_car);

        liner_weight = (LinearLayout) findViewById(R.id.liner_weight);
        tv_select_driver.setOnClickListener(this);
        tv_select_car.setOnClickListener(this);

        // If the type is neither "10" nor "20", the title and the weight row keep whatever the
        // layout sets.
        if("10".equals(entertype))
        {
            //变更车牌号
            tv_title_content.setText("变更车号");
            liner_weight.setVisibility(View.GONE);
        }else if("20".equals(entertype))
        {
            //报车号，需填写重量
            tv_title_content.setText("报车号");
            liner_weight.setVisibility(View.VISIBLE);
        }
        et_weight = (EditText)findViewById(R.id.et_weight);


        // TYPE_NULL keeps the soft keyboard from appearing, so these fields are filled only from
        // Intent extras and picker results, and a tap opens a picker instead.
        et_select_driver.setInputType(InputType.TYPE_NULL);
        et_select_car.setInputType(InputType.TYPE_NULL);

        et_select_car.setText(vehicleName);
        et_select_driver.setText(driverName);


        // Opens the same picker with the same request code, 200, as the tv_select_driver case in
        // onClick, so onActivityResult handles both taps the same way.
        et_select_driver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(ChangeCarActivity.this, SelectDriverActivity.class);
                type = "driver";
                intent.putExtra("type", type);
                startActivityForResult(intent, 200);
            }
        });

        et_select_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(ChangeCarActivity.this, SelectCarActivity.class);
                type = "car";
                intent.putExtra("type", type);
                startActivityForResult(intent, 400);
            }
        });

    }

    //提交变更车号或报车号请求
    private void submitCar(String url)
    {
        // Runs at most one request through mThread: any earlier thread is interrupted and dropped,
        // then a new one starts and the progress bar is shown.
        if (Tools.isNetworkConnected(this)) {
            if (mThread != null && mThread.isRunning()) {
                mThread.interrupt();
                mThread = null;
            }
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            // The thread gets submitHandler and a new BaseData; the success branch casts msg.obj
            // back to BaseData to read getResult().
            mThread = new GetDataThread(this, submitHandler, url, new BaseData());
            showProgressDialog();
            mThread.start();

        } else {
            // When offline, the message is still posted to submitHandler, so the toast appears
            // through the same handleMessage code as a failed request.
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            submitHandler.sendMessage(msg);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 选择司机
            case R.id.tv_select_driver:
                Intent intent2 = new Intent(ChangeCarActivity.this, SelectDriverActivity.class);
                type = "driver";
                intent2.putExtra("type", type);
                startActivityForResult(intent2, 200);
                break;
            // 选择车辆
            case R.id.tv_select_car:
                Intent intent = new Intent(ChangeCarActivity.this, SelectCarActivity.class);
                type = "car";
                intent.putExtra("type", type);
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_change:

                // Checks run in order: driver, then vehicle, then weight only in mode "20". For
                // example, an empty driver field shows only the driver toast, even if the vehicle
                // field is also empty.
                String driver = et_select_driver.getText().toString();
                String car = et_select_car.getText().toString();
                String weight2 = et_weight.getText().toString();

                if (driver == null || "".equals(driver.trim())) {
                    Tools.showToast(ChangeCarActivity.this, "请选择司机");
                } else if (car == null || "".equals(car.trim())) {
                    Tools.showToast(ChangeCarActivity.this, "请选择车辆");
                } else if("20".equals(entertype) && (weight2 == null || "".equals(weight2.trim())))
                {
                    Tools.showToast(ChangeCarActivity.this, "请输入重量");
                }
                else {
                    // In mode "10" the URL uses driverId, loadId and vehicleId; in mode "20" it
                    // uses driverId, the typed weight, waybillId and vehicleId. For any other type
                    // nothing is submitted.
                    if("10".equals(entertype))
                    {
                        String url = ProviderConfig.getInstance().getURL_ChangeCar(driverId, loadId, vehicleId);
                        submitCar(url);
                    }else if("20".equals(entertype))
                    {
                        String weight = et_weight.getText().toString();
                        String url = ProviderConfig.getInstance().getURL_SaveWaybill(driverId,weight,waybillId,vehicleId);
                        submitCar(url);
                    }

                }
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
     * Also interrupts and clears a live thread; because the handler calls this after each result,
     * mThread is null again once a request ends.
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
        // The thread is interrupted, and pending messages are removed so that a late result does
        // not reach handleMessage after the screen is destroyed.
        if (mThread != null) {
            mThread.interrupt();
        }
        submitHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a picker returns no Intent, the current names and ids stay as they were.
        if (data != null) {
            String name = data.getStringExtra("name");
            // The request code alone picks the target: 200 updates the driver, and any other code
            // (the car picker uses 400) updates the vehicle. The result code is not checked.
            if (requestCode == 200) {
                et_select_driver.setText(name);
                driverId = data.getStringExtra("id");
            } else {
                et_select_car.setText(name);
                vehicleId = data.getStringExtra("id");
            }
        }
    }
}
