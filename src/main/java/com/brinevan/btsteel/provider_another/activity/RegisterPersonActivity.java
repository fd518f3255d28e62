/*
 * Runs the personal sign-up screen: a form for name, phone, captcha, ID number and plate number,
 * plus six photo slots that are each filled from the gallery or the camera. Tapping a photo sets
 * picType, and onActivityResult uses it to choose which picPath field and preview receive the
 * picked image. The captcha button starts a GetDataThread whose replies reach mHandlerCaptch,
 * while a 60-second TimeCount locks the button. Submit validates the form, compresses the six
 * photos into the cache folder and pairs them with picName by index. It then hands both lists to
 * an UpLoadThread, whose reply on mHandler leads either to an error toast or to the go-to-login
 * dialog.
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
import com.brinevan.btsteel.provider_another.data.ThInfoData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.data.BaseData;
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
 * 内容简介:个人用户注册
 */
public class RegisterPersonActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name;
    private EditText et_phone;
    private EditText et_verification;
    private Button bt_verification;
    private EditText et_sfz;
    private EditText et_cph;
    private SmartImageView iv_sfz_zm;
    private SmartImageView iv_sfz_fm;
    private SmartImageView iv_xkz;
    private SmartImageView iv_jsz;
    private SmartImageView iv_ct;
    private SmartImageView iv_driver_license;
    private ImageView cb_is_checked;
    private Button bt_submit;
    private TextView tv_tj_agreement;
    private ProgressBar mProgressBar;
    private GetDataThread mCptThread;
    private UpLoadThread mThread = null;
    private BaseData mData = new BaseData();
    /**
     * Captcha countdown, created in initView; onClick, mHandlerCaptch and onDestroy all use it, so
     * initView must run before any of them.
     */
    private TimeCount time;
    private ArrayList<ThInfoData.ImageData> imArrayList;
    /**
     * picPath1 to picPath6 hold the chosen file for picType 1 to 6 in that order: ID front, ID
     * back, then the images shown in iv_driver_license, iv_xkz, iv_jsz and iv_ct. Submit refuses
     * to proceed while any of them is null or blank.
     */
    private String picPath1;
    private String picPath2;
    private String picPath3;
    private String picPath4;
    private String picPath5;
    private String picPath6;
    /**
     * Upload paths, rebuilt on every submit; entry i is sent under the name at picName index i.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    private ArrayList<String> picName = new ArrayList<String>();
    /**
     * Which photo slot the next picker result fills, 1 to 6; it is 0 until a photo view is tapped,
     * and a result that arrives while it is 0 fills no slot.
     */
    private int picType = 0;
    /**
     * Path of the last image returned by the gallery or the camera, copied into the picPath field
     * that picType selects.
     */
    private String selectedImagePath = "";
    private CaptchaData capdata = new CaptchaData();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_person);
        RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("个人用户注册");
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The bar starts hidden; mThread is still null at this point, so only the visibility
        // changes.
        dismissProgressDialog();
        initView();
    }

    public void initView() {
        // 60000 ms in total with 1000 ms ticks, so the captcha button stays locked for about a
        // minute.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verification = (EditText) findViewById(R.id.et_verification);
        bt_verification = (Button) findViewById(R.id.bt_verification);
        et_sfz = (EditText) findViewById(R.id.et_sfz);
        et_cph = (EditText) findViewById(R.id.et_cph);
        iv_sfz_zm = (SmartImageView) findViewById(R.id.iv_sfz_zm);
        iv_sfz_fm = (SmartImageView) findViewById(R.id.iv_sfz_fm);
        iv_xkz = (SmartImageView) findViewById(R.id.iv_xkz);
        iv_jsz = (SmartImageView) findViewById(R.id.iv_jsz);
        iv_ct = (SmartImageView) findViewById(R.id.iv_ct);
        iv_driver_license = (SmartImageView) findViewById(R.id.iv_driver_license);
        cb_is_checked = (ImageView) findViewById(R.id.cb_is_checked);
        tv_tj_agreement = (TextView) findViewById(R.id.tv_tj_agreement);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_verification.setOnClickListener(this);
        // The agreement box starts selected, so submit passes the agreement check unless the user
        // taps it off.
        cb_is_checked.setSelected(true);
        cb_is_checked.setFocusable(true);
        tv_tj_agreement.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        cb_is_checked.setOnClickListener(this);
        iv_sfz_zm.setOnClickListener(this);
        iv_sfz_fm.setOnClickListener(this);
        iv_xkz.setOnClickListener(this);
        iv_jsz.setOnClickListener(this);
        iv_ct.setOnClickListener(this);
        iv_driver_license.setOnClickListener(this); //驾驶证图
    }


    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and the branch is chosen by view id.
        int i = v.getId();
        if (i == R.id.rlayout_back) {    //返回
            finish();
        } else if (i == R.id.bt_verification) {   //验证码
            String phone = et_phone.getText().toString();
            // The phone is sent as typed, with no emptiness or format check before the request.
            String url = ProviderConfig.getInstance().getURL_Captcha("10", phone);
            loadgetCaptchaData(url);
            // The countdown starts whether or not the request can be sent. Only a
            // HAND_GET_DATA_FAIL reply cancels it early; a no-network reply leaves the button
            // locked until onFinish.
            time.start();
        } else if (i == R.id.iv_sfz_zm) {  //身份证正面照
            // Each photo view records its slot number before the chooser opens, and
            // onActivityResult reads it later to route the result.
            picType = 1;
            PicUtils.showPicSelectDialog(RegisterPersonActivity.this);
        } else if (i == R.id.iv_sfz_fm) {  //身份证反面照
            picType = 2;
            PicUtils.showPicSelectDialog(RegisterPersonActivity.this);
        } else if (i == R.id.iv_driver_license) {
            picType = 3;
            PicUtils.showPicSelectDialog(RegisterPersonActivity.this);
        } else if (i == R.id.iv_xkz) {   //道路运输许可证
            picType = 4;
            PicUtils.showPicSelectDialog(RegisterPersonActivity.this);
        } else if (i == R.id.iv_jsz) {   //车辆驾驶证
            picType = 5;
            PicUtils.showPicSelectDialog(RegisterPersonActivity.this);
        } else if (i == R.id.iv_ct) {   //车头照
            picType = 6;
            PicUtils.showPicSelectDialog(RegisterPersonActivity.this);
        } else if (i == R.id.cb_is_checked) {  //同意协议
            // The selected state of this image view is the only record of agreement, and submit
            // reads it.
            if (cb_is_checked.isSelected()) {
                cb_is_checked.setSelected(false);

            } else {
                cb_is_checked.setSelected(true);

            }
        } else if (i == R.id.tv_tj_agreement) {  //点击查看协议
            Intent intent = new Intent(RegisterPersonActivity.this, WebviewActivity.class);
            ProviderConfig.getInstance();
            intent.putExtra("url_text", ProviderConfig.DOMAIN + "/bg_carrie_contract.jsp");
            startActivity(intent);
        } else if (i == R.id.bt_submit) {//提交注册
            String name = et_name.getText().toString();// 姓名
            String mobile = et_phone.getText().toString();// 手机号
            String captcha = et_verification.getText().toString(); // 验证码
            String cid = et_sfz.getText().toString();// 身份证号
            String vehicleNum = et_cph.getText().toString();// 车牌号
            // Checks run in order and stop at the first failure, so only one toast appears; trim
            // makes a blank-only entry count as empty. Example: a filled name with phone "  "
            // shows the phone toast and nothing more.
            if (name == null || "".equals(name.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "姓名不能为空");
            } else if (mobile == null || "".equals(mobile.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "手机号不能为空");
            } else if (cid == null || "".equals(cid.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "身份证号不能为空");
            } else if (vehicleNum == null || "".equals(vehicleNum.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "车牌号号不能为空");
            } else if (picPath1 == null || "".equals(picPath1.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "图片不能空缺");
            } else if (picPath2 == null || "".equals(picPath2.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "图片不能空缺");
            } else if (picPath3 == null || "".equals(picPath3.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "图片不能空缺");
            } else if (picPath4 == null || "".equals(picPath4.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "图片不能空缺");
            } else if (picPath5 == null || "".equals(picPath5.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "图片不能空缺");
            } else if (picPath6 == null || "".equals(picPath6.trim())) {
                Tools.showToast(RegisterPersonActivity.this, "图片不能空缺");
            } else {
                /**
                 * 未勾选协议时提示,不提交
                 */
                if (!cb_is_checked.isSelected()) {
                    Tools.showToast(RegisterPersonActivity.this, "请阅读并勾选协议");
                } else {
                    // Starting from the picked paths means any slot not reached by the compression
                    // below still has a file to upload.
                    String up1 = picPath1, up2 = picPath2, up3 = picPath3, up4 = picPath4, up5 = picPath5, up6 = picPath6;
                    try {
                        // Each file is compressed at quality 80 into a copy in the cache folder,
                        // which is uploaded; the picked file stays as it is. If one throws
                        // FileNotFoundException, the later ones are skipped, go up as picked, and
                        // the upload still proceeds.
                        up1 = PicUtils.compressImage(picPath1, new File(getCacheDir(), "upload1.jpg").getPath(), 80);
                        up2 = PicUtils.compressImage(picPath2, new File(getCacheDir(), "upload2.jpg").getPath(), 80);
                        up3 = PicUtils.compressImage(picPath3, new File(getCacheDir(), "upload3.jpg").getPath(), 80);//驾驶证;
                        up4 = PicUtils.compressImage(picPath4, new File(getCacheDir(), "upload4.jpg").getPath(), 80);
                        up5 = PicUtils.compressImage(picPath5, new File(getCacheDir(), "upload5.jpg").getPath(), 80);
                        up6 = PicUtils.compressImage(picPath6, new File(getCacheDir(), "upload6.jpg").getPath(), 80);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // picName is built once and reused. Index i names picList entry i, so this
                    // order must match up1..up6 below.
                    if (picName.size() != 6) {
                        picName.clear();
                        picName.add("cidPhoto");//身份证
                        picName.add("cidBackPhoto");
                        picName.add("drivingLicensePhoto");//驾驶证
                        picName.add("roadPermitPhoto");//道路运输证
                        picName.add("drivePhoto");//行驶证
                        picName.add("carFrontPhoto");//车正面照片
                    }
                    // Cleared first so that a repeated submit sends six entries, not twelve.
                    picList.clear();
                    picList.add(up1);
                    picList.add(up2);
                    picList.add(up3);
                    picList.add(up4);
                    picList.add(up5);
                    picList.add(up6);
                    // The argument order differs from the picName order: the first five names come
                    // first, then captcha, plate, name, mobile and ID number, with the sixth name
                    // last.
                    String url2 = ProviderConfig.getInstance().getURL_PersonalRegister(picName.get(0), picName.get(1), picName.get(2), picName.get(3), picName.get(4), captcha, vehicleNum, name, mobile, cid, picName.get(5));//拼接注册网址;
                    SubmitRegister(url2);
                }
            }
        }
    }

    /**
     * 请求验证码
     *
     * @param url
     */
    protected void loadgetCaptchaData(String url) {
        // Without a network no thread starts, and the handler shows the not-connected toast
        // instead.
        if (!Tools.isNetworkConnected(this)) {
            mHandlerCaptch.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
            return;
        } else {
            // A request that is still running is interrupted, so mCptThread only ever holds the
            // newest thread.
            if (mCptThread != null && mCptThread.isRunning()) {
                mCptThread.interrupt();
            }
            mCptThread = new GetDataThread(this, mHandlerCaptch, url, capdata);
            mCptThread.start();
        }
    }

    /**
     * Receives captcha replies on the main thread. Success only stores the returned CaptchaData,
     * failure cancels the countdown and resets the button to its idle look, and any other code
     * just toasts its text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerCaptch = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_GET_DATA_SUCCESS:
                    capdata = (CaptchaData) msg.obj;
                    break;
                case Constants.MSG_NET_NOT_CONNECTED:
                    Tools.showToast(RegisterPersonActivity.this, getResources().getString(R.string.net_not_connected));
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    //若某些情况验证码请求失败,JSON解析错误或后台没有返回JSON串,把按钮置回到初始状态
                    time.cancel();
                    bt_verification.setBackgroundResource(R.drawable.shape_yanzm);
                    bt_verification.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.font_yanzm));
                    bt_verification.setText("获取验证码");
                    bt_verification.setClickable(true);
                    if (msg.obj != null) {
                        Tools.showToast(RegisterPersonActivity.this, msg.obj.toString());
                    }
                    break;
                default:
                    if (msg.obj != null) {
                        Tools.showToast(RegisterPersonActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Receives upload replies on the main thread. Every branch except the token-timeout one hides
     * the progress bar, which also interrupts mThread if it is still alive.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HAND_TOCKEN_TIMEOUT:
                    System.out.println("HAND_TOCKEN_TIMEOUT load ....");
                    break;
                case Constants.UPLOAD_IMG_SUCCESS:
                    dismissProgressDialog();
                    String res = msg.obj.toString();
                    try {
                        // The reply must carry "result" and "errorstr". If either is missing,
                        // getString throws and the data error is toasted.
                        // On "true", errorstr is shown as the message and the login prompt opens.
                        JSONObject obj = new JSONObject(res);
                        String result = obj.getString("result");
                        String error = obj.getString("errorstr");
                        if ("true".equals(result)) {
                            Tools.showToast(RegisterPersonActivity.this, error);
                            // Only a successful registration offers the login dialog; a false
                            // result leaves the user on the form to correct it and submit again.
                            commonDialogTwoBtn(RegisterPersonActivity.this, "温馨提示", "是否前往登录", "否", "是");
                        } else {
                            Tools.showToast(RegisterPersonActivity.this, error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.showToast(RegisterPersonActivity.this, Constants.DATA_ERR);
                    }
                    break;
                case Constants.UPLOAD_IMG_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(RegisterPersonActivity.this, msg.obj.toString());
                    }
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(RegisterPersonActivity.this, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * 上传图片及参数
     *
     * @param url
     */
    private void SubmitRegister(String url) {
        // A previous upload that is still alive is interrupted and dropped before the new
        // UpLoadThread is created. The new thread gets the same picList and picName list objects
        // that onClick just filled.
        if (Tools.isNetworkConnected(this)) {
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            showProgressDialog();
            mThread = new UpLoadThread(picList, picName, url, mHandler);
            showProgressDialog();
            mThread.start();
        } else {
            // When offline no thread starts, and the not-connected text reaches mHandler as
            // msg.obj.
            Message msg = Message.obtain();
            msg.obj = Constants.NET_NOT_CONNECTED;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 内容简介: 注册成功后询问是否前往登录的对话框
     */
    public void commonDialogTwoBtn(Context context, String title, String content,
                                   String nButtonName, String pButtonName) {
        // A null content shows no dialog at all.
        if (content != null) {
            final GeneralDialogWithButton dialog = new GeneralDialogWithButton(RegisterPersonActivity.this,
                    R.style.Theme_GeneralDialog);
            dialog.setContent(content);
            dialog.showLeftButton(nButtonName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The No button only closes the dialog, and the form stays open.
                    dialog.dismiss();
                }
            });
            dialog.showRightButton(pButtonName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RegisterPersonActivity.this, ProviderLoginActivity.class);
                    startActivity(intent);
                    // The "finish" broadcast is caught by RegisterTypeActivity's receiver, so the
                    // chooser closes along with this form and pressing back from login skips both.
                    sendBroadcast(new Intent("finish"));
                    finish();
                }
            });
            dialog.invisible();
            dialog.show();
        }
    }

    /**
     * 内容简介: stopRequest
     * 参          数: 隐藏旋转进度条，中断线程mThread; void
     */
    private void stopRequest() {
        // Hiding the bar already interrupts and clears a live mThread; the check below also covers
        // a thread that has ended but is still referenced.
        dismissProgressDialog();
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开界面时停止倒计时，未返回的请求不再回调
        time.cancel();
        stopRequest();
        if (mCptThread != null) {
            mCptThread.interrupt();
        }
    }

    /**
     * 内容简介: 验证码倒计时内嵌类
     */
    private class TimeCount extends CountDownTimer {

        /**
         * True while the countdown is running, false once it has finished.
         */
        public Boolean isOpen = false;


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the same idle look as the HAND_GET_DATA_FAIL branch, so the button can
            // request a new code.
            bt_verification.setBackgroundResource(R.drawable.shape_yanzm);
            bt_verification.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.font_yanzm));
            bt_verification.setText("获取验证码");
            bt_verification.setClickable(true);
            isOpen = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick reapplies the locked look and text. Integer division drops the fraction,
            // so for example 59500 ms left shows 59秒后获取.
            bt_verification.setClickable(false);
            bt_verification.setBackgroundResource(R.drawable.shape_2_lh);
            bt_verification.setTextColor(getResources().getColor(com.brinevan.btsteel.R.color.font_body));
            bt_verification.setText(millisUntilFinished / 1000 + "秒后获取");
            isOpen = true;
        }
    }

    /**
     * 内容简介: 关闭当前注册界面
     * 参         数: void
     */
    private void zcOk() {
        // RESULT_OK makes RegisterTypeActivity finish as well when this screen was started with
        // request code 200.
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("aaa", "");
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled gallery pick or camera shot leaves every picPath
        // unchanged.
        if (resultCode != RESULT_CANCELED) {
            // Request code 0 is a gallery pick and 1 is a camera shot; any other code is ignored
            // here.
            switch (requestCode) {
                case 0:
                    // 从相册中选择上传
                    selectedImagePath = PicUtils.getPath(RegisterPersonActivity.this, data.getData());
                    if (1 == picType) {
                        // Glide shows the add-picture icon while loading and also when the path
                        // cannot be decoded.
                        Glide.with(this)
                                .load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture)
                                .error(R.drawable.icon_add_picture)
                                .into(iv_sfz_zm);
                        picPath1 = selectedImagePath;
                    } else if (2 == picType) {
                        Glide.with(this)
                                .load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture)
                                .error(R.drawable.icon_add_picture)
                                .into(iv_sfz_fm);
                        picPath2 = selectedImagePath;
                    } else if (3 == picType) {
                        // Slot 3 looks up the four vehicle views again before loading into
                        // iv_driver_license; on the same layout these lookups return the views
                        // already set in initView.
                        iv_xkz = (SmartImageView) findViewById(R.id.iv_xkz);
                        iv_jsz = (SmartImageView) findViewById(R.id.iv_jsz);
                        iv_ct = (SmartImageView) findViewById(R.id.iv_ct);
                        iv_driver_license = (SmartImageView) findViewById(R.id.iv_driver_license);
                        Glide.with(this)
                                .load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture)
                                .error(R.drawable.icon_add_picture)
                                .into(iv_driver_license);
                        picPath3 = selectedImagePath;
                    } else if (4 == picType) {
                        Glide.with(this)
                                .load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture)
                                .error(R.drawable.icon_add_picture)
                                .into(iv_xkz);
                        picPath4 = selectedImagePath;
                    } else if (5 == picType) {
                        Glide.with(this)
                                .load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture)
                                .error(R.drawable.icon_add_picture)
                                .into(iv_jsz);
                        picPath5 = selectedImagePath;
                    } else if (6 == picType) {
                        Glide.with(this)
                                .load(selectedImagePath)
                                .placeholder(R.drawable.icon_add_picture)
                                .error(R.drawable.icon_add_picture)
                                .into(iv_ct);
                        picPath6 = selectedImagePath;
                    }
                    break;
                case 1:
                    // 拍照上传
                    selectedImagePath = PicUtils.PIC_PATH;
                    try {
                        // The shot is compressed in place at quality 80. A missing file is logged,
                        // and the next step still runs.
                        PicUtils.compressImage(selectedImagePath,
                                selectedImagePath, 80);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        // compressImageTake returns the bitmap shown in the preview; if it throws
                        // FileNotFoundException, neither the preview nor any picPath is set.
                        Bitmap takePicMap = PicUtils.compressImageTake(
                                selectedImagePath, selectedImagePath, 80);
                        if (1 == picType) {
                            iv_sfz_zm.setImageBitmap(takePicMap);
                            picPath1 = selectedImagePath;
                        } else if (2 == picType) {
                            iv_sfz_fm.setImageBitmap(takePicMap);
                            picPath2 = selectedImagePath;
                        } else if (3 == picType) {
                            iv_driver_license.setImageBitmap(takePicMap);
                            picPath3 = selectedImagePath;
                        } else if (4 == picType) {
                            iv_xkz.setImageBitmap(takePicMap);
                            picPath4 = selectedImagePath;
                        } else if (5 == picType) {
                            iv_jsz.setImageBitmap(takePicMap);
                            picPath5 = selectedImagePath;
                        } else if (6 == picType) {
                            picPath6 = selectedImagePath;
                            iv_ct.setImageBitmap(takePicMap);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // The base class still receives every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 内容简介: 显示旋转进度条
     * 参              数: void
     */
    private void showProgressDialog() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭滚动条，并中断上传线程
     */
    private void dismissProgressDialog() {
        // Besides hiding the bar, this interrupts a still-running upload, so every caller that
        // hides the bar also ends the upload thread.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
