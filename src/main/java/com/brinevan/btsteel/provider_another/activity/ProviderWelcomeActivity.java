/*
 * Shows a splash layout, waits 800 ms on a background thread, then either opens
 * ProviderLoginActivity or, if preferences record an earlier login with a saved name and password,
 * logs in again with those. loginBiz builds the login URL and hands it to a GetDataThread, which
 * reports back through mHandler1. The handler stops the thread, stores the returned session fields
 * in PrefsUtils, and opens MyChangePwdActivity or MainActivity. On failure or with no network it
 * returns to the login screen. Each branch of the timer and of the handler finishes this activity.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.brinevan.btsteel.provider_another.data.LoginData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

/**
 * 欢迎界面
 */
public class ProviderWelcomeActivity extends BaseActivity {

    private LoginData mData;
    /**
     * Credentials read by the timer thread; the success branch writes them back to preferences
     * together with the session data.
     */
    private String userName;
    private String passWord;
    private PrefsUtils prefsUtils;
    /**
     * Current login request. loginBiz starts a new one only when none is running, and stopRequest
     * clears it as soon as any result message arrives.
     */
    private GetDataThread mThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_welcome);
        prefsUtils = PrefsUtils.getInstance();

        // 等待800ms后自动登录或跳转登录界面
        final Boolean isLogin = prefsUtils
                .getBoolVFromKey("com.brinevan.logistics.tj.provider.is.login");// 获取是否已经登录过
        // The routing decision sits in finally, so it runs even when the 800 ms sleep is
        // interrupted.
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(800);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isLogin) {
                        userName = PrefsUtils.getInstance().getValueFromKey(
                                "com.brinevan.logistics.tj.provider.loginname");
                        passWord = PrefsUtils.getInstance().getValueFromKey(
                                "com.brinevan.logistics.tj.provider.password");
                        // Both saved values must be non-null and non-empty; for example, a stored
                        // name with an empty password opens the login screen instead of sending a
                        // request.
                        if (!"".equals(userName) && userName != null
                                && !"".equals(passWord) && passWord != null) {
                            loginBiz(userName, passWord);
                        } else {
                            Intent intent = new Intent(
                                    ProviderWelcomeActivity.this,
                                    ProviderLoginActivity.class);
                            startActivity(intent);
                            ProviderWelcomeActivity.this.finish();
                        }
                    } else {
                        Intent intent = new Intent(ProviderWelcomeActivity.this,
                                ProviderLoginActivity.class);
                        startActivity(intent);
                        ProviderWelcomeActivity.this.finish();
                    }
                    interrupt();
                }
            }
        };
        timer.start();
    }

    private boolean mIsfrist = false;

    /**
     * Sends a login request for the given credentials. The device id is used as the machine code
     * when it can be read; without the permission it stays null and is passed to getURL_login as
     * null.
     */
    private void loginBiz(String usename, String password) {
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String MachineCode = null;
        try {
            MachineCode = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // 没有读取手机状态的权限时不带机器码登录
        }
        String url = ProviderConfig.getInstance().getURL_login(usename,
                password, MachineCode);
        // With no network no thread starts; the handler gets MSG_NET_NOT_CONNECTED and shows the
        // login screen with a toast.
        if (Tools.isNetworkConnected(this)) {
            // A request starts only if no thread exists or the current one reports not running; a
            // thread that is no longer running but still alive is interrupted and dropped first.
            if (mThread == null || !mThread.isRunning()) {
                if (mThread != null && mThread.isAlive()) {
                    mThread.interrupt();
                    mThread = null;
                }
                // mdata goes to the thread as the result holder; the filled result comes back in
                // msg.obj.
                mThread = new GetDataThread(this, mHandler1, url, mdata);
                mThread.start();
            }
        } else {
            mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
        }
    }

    private LoginData mdata = new LoginData();
    /**
     * Created when the activity is constructed, so messages are handled on the main thread. Every
     * message first calls stopRequest, so a later loginBiz call always starts a fresh thread.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopRequest();
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS: {
                    mdata = (LoginData) msg.obj;
                    // A success message whose obj is null stores nothing and opens no screen, but
                    // the activity still finishes.
                    if (mdata != null) {
                        String customerid = mdata.getCustomerId();
                        String customername = mdata.getCustomerName();
                        String userid = mdata.getUserId();
                        String username = mdata.getUserName();
                        String token = mdata.getToken();
                        String flag = mdata.getFlag();
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.is.login", true);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.id", customerid);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.name", customername);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.userid", userid);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.username", username);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.token", token);
                        // The login name and password come from the values read at startup, not
                        // from the server response, so the next launch can log in again
                        // automatically.
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.loginname", userName);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.password", passWord);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.flag", flag);
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.helper.id",
                                mdata.getCompanyDriverId());
                        prefsUtils.setValue("com.brinevan.logistics.tj.provider.helper.name",
                                mdata.getCompanyDriverName());
                        String forceChangePwd = mdata.getForceChangePwd();
                        // Only the exact value "1" routes to the password change screen; any other
                        // value, including null, opens MainActivity.
                        if ("1".equals(forceChangePwd)) {
                            Intent intent = new Intent(
                                    ProviderWelcomeActivity.this,
                                    MyChangePwdActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ProviderWelcomeActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                        }
                    }
                    ProviderWelcomeActivity.this.finish();
                }
                break;
                // Failure returns to the login screen and shows msg.obj as a toast when it is
                // present.
                case Constants.HAND_GET_DATA_FAIL: {
                    Intent intent = new Intent(ProviderWelcomeActivity.this,
                            ProviderLoginActivity.class);
                    startActivity(intent);
                    ProviderWelcomeActivity.this.finish();
                    if (msg.obj != null) {
                        Tools.showToast(
                                ProviderWelcomeActivity.this,
                                msg.obj.toString());
                    }
                }
                break;
                case Constants.MSG_NET_NOT_CONNECTED: {
                    Intent intent = new Intent(ProviderWelcomeActivity.this,
                            ProviderLoginActivity.class);
                    startActivity(intent);
                    ProviderWelcomeActivity.this.finish();
                    Tools.showToast(
                            ProviderWelcomeActivity.this,
                            getResources().getString(
                                    R.string.net_not_connected));
                }
                break;
                // Any other message code is handled the same way as a failure.
                default: {
                    Intent intent = new Intent(ProviderWelcomeActivity.this,
                            ProviderLoginActivity.class);
                    startActivity(intent);
                    ProviderWelcomeActivity.this.finish();
                    if (msg.obj != null) {
                        Tools.showToast(
                                ProviderWelcomeActivity.this,
                                msg.obj.toString());
                    }
                }
                break;
            }
        }
    };

    /**
     * Super is not called and every key-up returns false, so Activity's own key-up handling does
     * not run while the splash is shown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Interrupts and forgets the current request thread; does nothing when mThread is already
     * null.
     */
    private void stopRequest() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
