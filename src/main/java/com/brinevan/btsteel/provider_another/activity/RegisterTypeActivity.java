/*
 * Shows the self-registration chooser, which opens either the company form or the personal form
 * for a result. It closes itself when either form returns RESULT_OK, or when a "finish" broadcast
 * arrives, such as the one the personal form sends before it opens login. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.sgt.provider.R;

/**
 * 内容简介:
 * 用户自助注册方式选择类型界面
 */
public class RegisterTypeActivity extends BaseActivity implements View.OnClickListener {
    private MyReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_type);
        RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        LinearLayout ly_qyzc = (LinearLayout) findViewById(R.id.ly_qyzc);
        ly_qyzc.setOnClickListener(this);
        LinearLayout ly_grzc = (LinearLayout) findViewById(R.id.ly_grzc);
        ly_grzc.setOnClickListener(this);

        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        // The receiver is registered for the whole life of the activity, not just while it is
        // visible, so a broadcast sent while a form is on top still closes this screen.
        registerReceiver(receiver, intentFilter);
        TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("自助注册");
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish".equals(intent.getAction())) {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlayout_back) {    //返回
            finish();
        } else if (i == R.id.ly_qyzc) {   //企业注册
            Intent intent1 = new Intent(RegisterTypeActivity.this, RegisterComActivity.class);
            // Request codes 100 and 200 identify the company and personal forms in
            // onActivityResult.
            startActivityForResult(intent1, 100);
        } else if (i == R.id.ly_grzc) {   //个人用户注册
            Intent intent2 = new Intent(RegisterTypeActivity.this, RegisterPersonActivity.class);
            startActivityForResult(intent2, 200);
        }
    }

    /**
     * 注销对象
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as going back from a form, leaves the chooser open so the user
        // can pick again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                finish();
            }
            if (requestCode == 100) {
                finish();
            }
        }
    }
}
