/*
 * Hosts the two-tab home screen: a ViewPager plus a bottom bar of two tabs whose icon and text
 * colours follow the selected page. Tab clicks, the launch extra enterType and two broadcast
 * actions all go through refreshPos, which keeps mPosition, the pager and the colours in step.
 * Loading runs on a GetDataThread that is handed mHandler, and handling a message hides the
 * progress bar and drops the thread. The receiver registered in initView is unregistered in
 * onDestroy, and a back press needs a second press within two seconds to exit.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brinevan.btsteel.R;
import com.brinevan.logistics.adapter.SupportFragmentAdapter;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

/**
 * The lint suppression covers the anonymous Handler below, which holds a reference to this
 * Activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private static final boolean DEBUG = true;// 在此修改是否打印调试日志
    private ViewPager mViewPager;// viewpage页卡中的内容
    private SupportFragmentAdapter MSupFraAdapter;// fragmentpageadapter
    private ImageView mImgGrab;// 抢单icon
    private ImageView mImgMySelf;// 我的icon
    private TextView mTvGrab;// 抢单txt
    private TextView mTvMySelf;// 我的txt
    private LinearLayout LinearGrab;// 抢单tab
    private LinearLayout LinearUser;// 我的tab
    /**
     * Starts at -1, which matches no page, so the first refreshPos call always takes effect
     * whatever index is passed.
     */
    public int mPosition = -1;// 选中页的下标
    private ProgressBar mProgressBar;
    private String URL;
    private GetDataThread mThread;
    private PrefsUtils prefsUtils;
    public int screenWidth;
    public int screenHeight;
    private boolean toFist = false;
    /**
     * The value "2" makes the screen open on the second page.
     */
    private String enterType;// 判断进入主界面的入口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG)
            Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_main);
        // Read before initView because initView uses it to pick the starting page.
        enterType = getIntent().getStringExtra("enterType");
        initView();
        // Screen size is read once here; getmeasurewidth and getmeasureheight read it again on
        // each call.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        Runnable runnable = new checkUpdate();
        Thread cth = new Thread(runnable);
        cth.start();
    }

    private class checkUpdate implements Runnable {
        @Override
        public void run() {
        }
    }


    /**
     * 初始化View
     */
    private void initView() {
        // 初始化viewpage和页卡
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // 初始化下面的菜单按钮
        mImgGrab = (ImageView) findViewById(R.id.img_qiangdan);
        mImgMySelf = (ImageView) findViewById(R.id.img_my);
        mTvGrab = (TextView) findViewById(R.id.tv_qiangdan);
        mTvMySelf = (TextView) findViewById(R.id.tv_my);
        LinearGrab = (LinearLayout) findViewById(R.id.linear_qiangdan);
        LinearUser = (LinearLayout) findViewById(R.id.linear_order);
        prefsUtils = PrefsUtils.getInstance();
        LinearGrab.setOnClickListener(this);
        LinearUser.setOnClickListener(this);
        // 初始化页卡内容
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        MSupFraAdapter = new SupportFragmentAdapter(
                getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(MSupFraAdapter);
        // Keeps up to two pages on each side of the current one alive, so with two tabs neither
        // page is torn down when switching.
        mViewPager.setOffscreenPageLimit(2);

        // Page 1 is selected at start only for enterType "2"; otherwise no page is marked yet and
        // mPosition stays -1.
        if("2".equals(enterType)){
            refreshPos(1);
        }
        // 初始化广播，用于切换页卡等
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.brinevan.logistics.broadcast.grabordersubmit");
        mFilter.addAction("com.brinevan.logistics.broadcast.tradepath");
        mFilter.addAction("com.brinevan.order.quite");
        mFilter.addAction("com.brinevan.logistics.broadcast.refresh.location");
        // Registered here and unregistered in onDestroy; of the four actions, only the first two
        // change the page in mBroadcast.
        registerReceiver(mBroadcast, mFilter);

    }

    /**
     * 加载抢单数据
     */
    private void loadData() {
        // With no network no thread is created; the message goes to mHandler, which shows msg.obj
        // as a toast.
        if (!Tools.isNetworkConnected(this)) {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            mHandler.sendMessage(msg);
            return;
        }
        // Any earlier request is interrupted and dropped before a new one starts, so only one
        // GetDataThread is tracked at a time.
        if (mThread != null && mThread.isRunning()) {
            mThread.interrupt();
            mThread = null;
        }
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
        URL = Config.getInstance().getURL_GetGrabOrder("");
        showProgressDialog();
        mThread = new GetDataThread(this, mHandler, URL, new BaseData());
        mThread.start();
    }

    private void showProgressDialog() {
        // The null check makes showing and hiding do nothing while the bar is unset.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // Dismissing also interrupts and clears the worker, so handling any result message ends
        // that request's thread.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Created during Activity construction on the main thread, so messages are handled there.
     * Every branch hides the progress bar and clears mThread; failure and any other code show
     * msg.obj as a toast when it is present, while success shows nothing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(MainActivity.this, msg.obj.toString());
                    }

                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(MainActivity.this, msg.obj.toString());
                    }
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each bottom tab maps to one page: the grab tab to 0, the other tab to 1.
        switch (v.getId()) {
            case R.id.linear_qiangdan:
                refreshPos(0);
                break;
            case R.id.linear_order:
                refreshPos(1);
                break;
        }
    }

    /**
     * 切换到指定页卡并更新底部菜单颜色
     *
     * @param position
     */
    public void refreshPos(int position) {
        // A call with the current index is ignored, so tapping the selected tab neither moves the
        // pager nor recolours the bar.
        if (mPosition != position) {
            mPosition = position;
            mViewPager.setCurrentItem(position);
            changeColor(position);
        }
    }

    /**
     * Puts the selected icon and blue text on the tab for the given page and the plain icon and
     * body colour on the other; indexes other than 0 and 1 change nothing.
     */
    private void changeColor(int position) {
        switch (position) {
            // 抢单页
            case 0:
                mImgGrab.setBackgroundResource(R.drawable.qiangdanselect);
                mTvGrab.setTextColor(getResources().getColor(
                        R.color.font_new_bule));
                mImgMySelf.setBackgroundResource(R.drawable.myunselect);
                mTvMySelf.setTextColor(getResources().getColor(
                        R.color.font_body_one));
                break;
            // 我的页
            case 1:
                mImgGrab.setBackgroundResource(R.drawable.qiangdanunselect);
                mTvGrab.setTextColor(getResources().getColor(
                        R.color.font_body_one));
                mImgMySelf.setBackgroundResource(R.drawable.myselect);
                mTvMySelf.setTextColor(getResources().getColor(
                        R.color.font_new_bule));

                break;
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long EXIT_START_TIME = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms with the stamp at 0 shows the toast and stores 10000; a
            // press at 11500 is 1500 ms later, within 2000, so exit() runs; a press at 12500 would
            // show the toast again.
            if (System.currentTimeMillis() - EXIT_START_TIME > 2 * 1000) {
                EXIT_START_TIME = System.currentTimeMillis();
                Tools.showToast(this, getResources()
                        .getString(R.string.double_back_exit_toast));
            } else {

                exit();

            }
            // Back is consumed in both branches, so the default key handling never closes the
            // Activity.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 自定义广播接收者，处理各种广播
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A grab-order submit switches to page 1 and a trade path broadcast to page 0; the
            // other registered actions arrive here but change nothing.
            if (action.equals("com.brinevan.logistics.broadcast.grabordersubmit")) {
                refreshPos(1);
            }
            if (action.equals("com.brinevan.logistics.broadcast.tradepath")) {
                refreshPos(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in initView; without it the receiver would outlive the Activity.
        unregisterReceiver(mBroadcast);
    }

    @Override
    protected void onResume() {
        // JPush lifecycle calls are paired across onResume and onPause.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * 得到设备屏幕的宽度
     */
    public int getmeasurewidth() {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 得到设备屏幕的高度
     */
    public int getmeasureheight() {
        WindowManager wm = this.getWindowManager();
        int heigth = wm.getDefaultDisplay().getHeight();
        return heigth;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
