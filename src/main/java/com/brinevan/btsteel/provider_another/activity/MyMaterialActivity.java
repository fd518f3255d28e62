/*
 * Shows the "my materials" screen with four tappable rows. A single onClick dispatches on view id:
 * the driver and car rows open their selection screens with extra "type" set to "2", the back row
 * finishes the activity, and the phone row opens the dialer with a fixed number. Any other id is
 * ignored.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.sgt.provider.R;

/**
 * 我的资料
 *
 */
public class MyMaterialActivity extends Activity implements View.OnClickListener {

    private RelativeLayout relat_my_car;

    private RelativeLayout relat_my_driver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_mymaterial);
        init();
    }

    private void init() {
        RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("我的资料");
        RelativeLayout rlayout_phone = (RelativeLayout) findViewById(R.id.rlayout_phone);
        rlayout_phone.setOnClickListener(this);

        // Only these two rows are kept as fields; the back and phone rows are local because they
        // need nothing beyond their click listener.
        relat_my_car = (RelativeLayout) findViewById(R.id.relat_my_car);
        relat_my_driver = (RelativeLayout) findViewById(R.id.relat_my_driver);
        relat_my_car.setOnClickListener(this);
        relat_my_driver.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relat_my_driver:// 我的司机
                Intent driverIntent = new Intent(this, SelectDriverActivity.class);
                // Both selection screens get the same "type" value of "2", which those screens
                // read.
                driverIntent.putExtra("type", "2");
                startActivity(driverIntent);
                break;
            case R.id.relat_my_car:// 我的车辆
                Intent carIntent = new Intent(this, SelectCarActivity.class);
                carIntent.putExtra("type", "2");
                startActivity(carIntent);
                break;
            case R.id.rlayout_back:
                finish();
                break;
            case R.id.rlayout_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, so it does not
                // place the call and needs no call permission.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                // NEW_TASK makes the dialer start in its own task rather than on this activity's
                // stack.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            default:
                break;
        }
    }

}
