/*
 * Runs the company sign-up screen. It collects company name, contact, phone, captcha, tax number,
 * three document photos and the agreement tick, then sends them to the server as one upload.
 * Tapping a photo stores a slot number in picType, and onActivityResult uses it to decide which of
 * picPath1 to picPath3 and which preview gets the picked or taken image. The captcha request runs
 * on a GetDataThread whose results come back to mHandlerCaptch, while TimeCount locks the captcha
 * button for 60 seconds. Submit validates the fields, compresses the photos, fills the parallel
 * lists picList and picName, and starts an UpLoadThread whose result reaches mHandler; on success
 * a dialog offers to open the login screen.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.data.CaptchaData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.net.UpLoadThread;
import com.brinevan.logistics.ui.GeneralDialogWithButton;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PicUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业注册
 * @类名称     ：RegisterComActivity
 */
public class RegisterComActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 公司名称
     */
    private EditText et_com_name;
    /**
     * 联系人
     */
    private EditText et_relation_name;
    /**
     * 手机号码
     */
    private EditText et_phone;
    /**
     * 验证码
     */
    private EditText et_verification;
    /**
     * 获取验证码
     */
    private Button bt_verification;
    /**
     * 税号
     */
    private EditText et_tax_number;
    /**
     * 营业执照
     */
    private SmartImageView iv_yyzz;
    /**
     * 许可证
     */
    private SmartImageView iv_xkz;
    /**
     * 委托书
     */
    private SmartImageView iv_wts;
    /**
     * 协议选择
     */
    private ImageView cb_is_checked;
    /**
     * 点击查看托运人协议
     */
    private TextView tv_tj_agreement;
    /**
     * 提交
     */
    private Button bt_submit;
    /**
     * 设置获取验证码按钮倒数 时间
     */
    private TimeCount time;
    /**
     * 正在加载进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 上传图片线程
     */
    private UpLoadThread mThread;
    /**
     * 0,不执行操作 1，营业执照variation 2，许可证license 3,委托书power
     */
    private int picType = 0;
    /**
     * Last path returned by the gallery or camera; it is copied into the picPath slot chosen by
     * picType.
     */
    private String selectedImagePath = "";
    /**
     * Only the newest captcha thread is kept here, so a repeated request can interrupt the
     * previous one.
     */
    private GetDataThread mCptThread;
    /**
     * The same CaptchaData object is handed to each GetDataThread, and mHandlerCaptch replaces it
     * with the object carried by a success message.
     */
    private CaptchaData capdata = new CaptchaData();
    /**
     * Local image paths for the license, permit and letter slots. Each stays null until a picture
     * is picked, and submit refuses null or blank paths.
     */
    private String picPath1;
    private String picPath2;
    private String picPath3;
    /**
     * Parallel lists: picList at index i is uploaded under the field name at the same index of
     * picName. picList is rebuilt on each submit.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    private ArrayList<String> picName = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dismissProgressDialog hides the bar from the start; mThread is still null, so nothing is
        // interrupted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_com);
        mProgressBar = ((ProgressBar) findViewById(R.id.progressbar));
        dismissProgressDialog();
        RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("企业用户注册");
        initView();
    }

    /**
     * 初始化View
     */
    public void initView() {
        // 60000 ms total with a tick every 1000 ms; the start happens on each captcha tap, not
        // here.
        time = new TimeCount(60000, 1000);
        et_com_name = (EditText) findViewById(R.id.et_com_name);
        et_relation_name = (EditText) findViewById(R.id.et_relation_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verification = (EditText) findViewById(R.id.et_verification);
        bt_verification = (Button) findViewById(R.id.bt_verification);
        et_tax_number = (EditText) findViewById(R.id.et_tax_number);
        iv_yyzz = (SmartImageView) findViewById(R.id.iv_yyzz);
        iv_xkz = (SmartImageView) findViewById(R.id.iv_xkz);
        iv_wts = (SmartImageView) findViewById(R.id.iv_wts);
        cb_is_checked = (ImageView) findViewById(R.id.cb_is_checked);
        tv_tj_agreement = (TextView) findViewById(R.id.tv_tj_agreement);
        bt_submit = (Button) findViewById(R.id.bt_submit);

        cb_is_checked.setFocusable(true);

        bt_verification.setOnClickListener(this);
        // The agreement starts ticked, so submit passes that check unless the user unticks it.
        cb_is_checked.setSelected(true);
        tv_tj_agreement.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        cb_is_checked.setOnClickListener(this);
        iv_yyzz.setOnClickListener(this);
        iv_xkz.setOnClickListener(this);
        iv_wts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlayout_back) {
            finish();
        } else if (id == R.id.bt_verification) {
            // 设置获取验证码按钮
            time.start();
            // The countdown starts before the request and disables the button on its first tick.
            // The phone text goes into the URL as typed, even when empty.
            String phone = et_phone.getText().toString();
            String url = ProviderConfig.getInstance().getURL_Captcha("20", phone);
            loadgetCaptchaData(url);
        } else if (id == R.id.iv_yyzz) {
            // 上传营业执照照片
            picType = 1;
            PicUtils.showPicSelectDialog(this);
        } else if (id == R.id.iv_xkz) {
            // 上传许可证照片
            picType = 2;
            PicUtils.showPicSelectDialog(this);
        } else if (id == R.id.iv_wts) {
            // 上传委托书照片
            picType = 3;
            PicUtils.showPicSelectDialog(this);
        } else if (id == R.id.cb_is_checked) {
            // 点击切换去注册协议
            if (cb_is_checked.isSelected()) {
                // The ticked state is stored only as the view's selected flag, which submit reads.
                cb_is_checked.setSelected(false);
            } else {
                cb_is_checked.setSelected(true);
            }
        } else if (id == R.id.tv_tj_agreement) {
            Intent intent = new Intent(this, WebviewActivity.class);
            // The agreement page is opened in WebviewActivity through the url_text extra, built
            // from DOMAIN plus a fixed page path.
            intent.putExtra("url_text", ProviderConfig.getInstance().DOMAIN + "/bg_carrie_contract.jsp");
            startActivity(intent);
        } else if (id == R.id.bt_submit) {
            // 提交操作
            String companyname = et_com_name.getText().toString();
            String name = et_relation_name.getText().toString();
            String phone1 = et_phone.getText().toString();
            String captha = et_verification.getText().toString();
            String tax = et_tax_number.getText().toString();
            // Checks run in this order and stop at the first failure with one toast;
            // whitespace-only text counts as empty. For example, a filled form with only picPath2
            // missing shows "图片不能空缺".
            if (companyname == null || "".equals(companyname.trim())) {
                Tools.showToast(this, "公司名不能为空");
            } else if (name == null || "".equals(name.trim())) {
                Tools.showToast(this, "联系人不能为空");
            } else if (phone1 == null || "".equals(phone1.trim())) {
                Tools.showToast(this, "手机号不能为空");
            } else if (tax == null || "".equals(tax.trim())) {
                Tools.showToast(this, "税号不能为空");
            } else if (captha == null || "".equals(captha.trim())) {
                Tools.showToast(this, "验证码不能为空");
            } else if (picPath1 == null || "".equals(picPath1.trim())) {
                Tools.showToast(this, "图片不能空缺");
            } else if (picPath2 == null || "".equals(picPath2.trim())) {
                Tools.showToast(this, "图片不能空缺");
            } else if (picPath3 == null || "".equals(picPath3.trim())) {
                Tools.showToast(this, "图片不能空缺");
            } else if (!cb_is_checked.isSelected()) {
                Tools.showToast(this, "请阅读并勾选协议");
            } else {
                // The picked paths are the defaults, so an image whose compression throws is
                // uploaded uncompressed.
                String up1 = picPath1, up2 = picPath2, up3 = picPath3;
                try {
                    // Each image is compressed at quality 80 into a copy in the cache folder, which
                    // is uploaded; the picked file stays as it is. If a FileNotFoundException is
                    // thrown, later images go up as picked and the upload still starts.
                    up1 = PicUtils.compressImage(picPath1, new File(getCacheDir(), "upload1.jpg").getPath(), 80);
                    up2 = PicUtils.compressImage(picPath2, new File(getCacheDir(), "upload2.jpg").getPath(), 80);
                    up3 = PicUtils.compressImage(picPath3, new File(getCacheDir(), "upload3.jpg").getPath(), 80);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The three server field names are filled once, in the same order as picList:
                // license, permit, letter.
                if (picName.size() != 3) {
                    picName.clear();
                    picName.add("businessLicensePhoto"); // 营业执照
                    picName.add("roadOperationPhoto"); // 许可证
                    picName.add("entrustBookPhoto"); // 委托书
                }
                // Cleared first so repeated submits don't append a second set of three paths.
                picList.clear();
                picList.add(up1);
                picList.add(up2);
                picList.add(up3);
                // The URL carries the three field names and the text fields; the images themselves
                // travel in picList.
                String url1 = ProviderConfig.getInstance().getURL_CommpanyRegister(picName.get(0), picName.get(1),
                        picName.get(2), companyname, name, phone1, tax, captha);
                SubmitRegister(url1);
            }
        }
    }

    /**
     * 提交用户注册数据上传图片
     */
    private void SubmitRegister(String url) {
        // When offline, no thread starts. MSG_NET_NOT_CONNECTED goes to mHandler, whose default
        // branch hides the bar and toasts NET_NOT_CONNECTED.
        if (Tools.isNetworkConnected(this)) {
            // A still-running upload is interrupted and dropped, so mThread always refers to the
            // newest upload.
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            showProgressDialog();
            mThread = new UpLoadThread(picList, picName, url, mHandler);
            showProgressDialog();
            mThread.start();
        } else {
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            mHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success msg.obj holds the server reply as JSON text.
                case Constants.UPLOAD_IMG_SUCCESS: // 提交注册返回成功提示页面
                    dismissProgressDialog();
                    String res = msg.obj.toString();
                    try {
                        JSONObject obj = new JSONObject(res);
                        // getString throws JSONException when "result" or "errorstr" is missing;
                        // then the data error is toasted.
                        String result = obj.getString("result");
                        String error = obj.getString("errorstr");
                        // Only the exact string "true" counts as success. The server's errorstr is
                        // toasted in both branches, and success then asks whether to go to login.
                        if ("true".equals(result)) {
                            Tools.showToast(RegisterComActivity.this, error);
                            commonDialogTwoBtn(RegisterComActivity.this, "温馨提示", "是否前往登录", "否", "是");
                        } else {
                            Tools.showToast(RegisterComActivity.this, error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.showToast(RegisterComActivity.this, Constants.DATA_ERR);
                    }
                    break;
                case Constants.UPLOAD_IMG_FAIL: // 企业用户注册返回失败提示
                    dismissProgressDialog();
                    if (null != msg.obj) {
                        Tools.showToast(RegisterComActivity.this, msg.obj.toString());
                    }
                    break;
                // Only logs; the progress bar stays as it was.
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                // Also handles MSG_NET_NOT_CONNECTED posted by SubmitRegister.
                default:
                    dismissProgressDialog();
                    if (null != msg.obj) {
                        Tools.showToast(RegisterComActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * 通用提示框
     */
    public void commonDialogTwoBtn(Context context, String title, String content, String nButtonName,
            String pButtonName) {
        // With null content no dialog is shown at all.
        if (content != null) {
            final GeneralDialogWithButton dialog = new GeneralDialogWithButton(this, R.style.Theme_GeneralDialog);
            dialog.setContent(content);
            // The "否" button only closes the dialog and leaves the user on this screen.
            dialog.showLeftButton(nButtonName, new View.OnClickListener() {
                public void onClick(View arg0) {
                    // 点击退出按钮执行方法
                    dialog.dismiss();
                }
            });
            dialog.showRightButton(pButtonName, new View.OnClickListener() {
                public void onClick(View arg0) {
                    // 点击确定按钮，登陆企业版
                    Intent intent = new Intent(RegisterComActivity.this, ProviderLoginActivity.class);
                    RegisterComActivity.this.startActivity(intent);
                    sendBroadcast(new Intent("finish"));
                    finish();
                }
            });
            dialog.invisible();
            dialog.show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlerCaptch = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success the countdown keeps running; the button re-enables only when the
                // timer ends.
                case Constants.HAND_GET_DATA_SUCCESS: // 返回事件验证码成功
                    capdata = (CaptchaData) msg.obj;
                    break;
                case Constants.HAND_GET_DATA_FAIL: // 获取验证码，返回失败
                    // On failure the timer is cancelled and the button gets the same look, text
                    // and clickability that onFinish gives it, so the user can retry at once.
                    time.cancel();
                    bt_verification.setBackgroundResource(R.drawable.shape_yanzm);
                    bt_verification.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.font_yanzm));
                    bt_verification.setText("获取验证码");
                    bt_verification.setClickable(true);
                    if (null != msg.obj) {
                        Tools.showToast(RegisterComActivity.this, msg.obj.toString());
                    }
                    break;
                // The countdown started in onClick keeps running here, so the button stays locked
                // until it ends.
                case Constants.MSG_NET_NOT_CONNECTED:
                    Tools.showToast(RegisterComActivity.this,
                            getResources().getString(R.string.net_not_connected));
                    break;
                default:
                    if (null != msg.obj) {
                        Tools.showToast(RegisterComActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * 获取注册验证码
     */
    protected void loadgetCaptchaData(String url) {
        if (Tools.isNetworkConnected(this)) {
            // A running captcha thread is interrupted before the new one starts; both threads
            // share capdata.
            if (mCptThread != null && mCptThread.isRunning()) {
                mCptThread.interrupt();
            }
            mCptThread = new GetDataThread(this, mHandlerCaptch, url, capdata);
            mCptThread.start();
        } else {
            // The offline case is reported through the same handler as network replies, so all
            // captcha feedback is shown in one place.
            mHandlerCaptch.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
        }
    }

    /**
     * 注册成功，反馈用户信息数据
     */
    private void zcOk() {
        // Returns RESULT_OK with a bundle holding the key "aaa" to the caller, then closes the
        // screen.
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("aaa", "");
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or photo changes nothing. Request 0 is a gallery pick and 1 is a camera
        // shot; other codes fall to default.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                /**
                 * 上传本地图片圖片
                 */
                case 0:
                    // The content Uri is turned into a file path. With picType 0 the path is
                    // stored here but no slot or preview changes.
                    selectedImagePath = PicUtils.getPath(this, data.getData());
                    if (1 == picType) {
                        Glide.with(RegisterComActivity.this).load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture)
                                .into(iv_yyzz);
                        picPath1 = selectedImagePath;
                    } else if (2 == picType) {
                        Glide.with(RegisterComActivity.this).load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture)
                                .into(iv_xkz);
                        picPath2 = selectedImagePath;
                    } else if (3 == picType) {
                        Glide.with(RegisterComActivity.this).load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture)
                                .into(iv_wts);
                        picPath3 = selectedImagePath;
                    }
                    break;
                /**
                 * 选择拍照图片
                 */
                case 1:
                    // The camera writes to PIC_PATH. It is compressed at quality 80 back onto the
                    // same path, and the returned bitmap is shown directly.
                    selectedImagePath = PicUtils.PIC_PATH;
                    try {
                        Bitmap b = PicUtils.compressImageTake(selectedImagePath, selectedImagePath, 80);
                        if (1 == picType) {
                            iv_yyzz.setImageBitmap(b);
                            picPath1 = selectedImagePath;
                        } else if (2 == picType) {
                            iv_xkz.setImageBitmap(b);
                            picPath2 = selectedImagePath;
                        } else if (3 == picType) {
                            picPath3 = selectedImagePath;
                            iv_wts.setImageBitmap(b);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        // The superclass gets the result after the slot handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示代理中进度对话框.
     */
    private void showProgressDialog() {
        // The "dialog" is just the inline ProgressBar, shown by changing its visibility.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 结束代理中进度对话框.
     */
    private void dismissProgressDialog() {
        // Also interrupts and drops any upload thread. Every handler branch that hides the bar
        // therefore ends the upload thread too, including after it has already posted its result.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from updating the button of a closed screen.
        // Interrupting the captcha thread covers a request still in flight.
        super.onDestroy();
        // 离开界面时停止倒计时，未返回的请求不再回调
        time.cancel();
        dismissProgressDialog();
        if (mCptThread != null) {
            mCptThread.interrupt();
        }
    }

    /**
     * 计时器类 时间60秒
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Set true on every tick and false in onFinish.
         */
        public Boolean isOpen = false;

        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to {@link #start()}
         * @param countDownInterval
         *            The interval along the way to receive
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发、
            // Restores the idle look and clickability, matching the failure branch of
            // mHandlerCaptch.
            bt_verification.setBackgroundResource(R.drawable.shape_yanzm);
            bt_verification.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.font_yanzm));
            bt_verification.setText("获取验证码");
            bt_verification.setClickable(true);
            isOpen = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示、
            // Each tick shows the whole seconds left by integer division. For example, 45300 ms
            // left shows "45秒后获取".
            bt_verification.setClickable(false);
            bt_verification.setBackgroundResource(R.drawable.shape_2_lh);
            bt_verification.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.font_body));
            bt_verification.setText(millisUntilFinished / 1000 + "秒后获取");
            isOpen = true;
        }
    }
}
