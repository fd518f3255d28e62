/*
 * Android screen that either adds a new driver or shows an existing one, chosen by the "type"
 * extra: "2" loads the driver record by id and shows its three photos, and any other value leaves
 * the form empty for input. In add mode each photo slot opens the picture dialog, onActivityResult
 * stores the returned path in the slot named by picType, and the submit button compresses the
 * files, builds the add URL and passes the file list and field names to an UpLoadThread. In detail
 * mode the three change links set picType and changeType, the returned picture is uploaded at once
 * to the change URL, and on success the record is loaded again. Worker threads report back through
 * three Handlers on the main thread, which hide the progress bar and show a toast or dialog.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;
import com.brinevan.btsteel.provider_another.data.DriverDetailData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.net.UpLoadThread;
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
 * @Description:新增、查看驾驶员
 */
public class AddNewDriverActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Add-mode upload thread; dismissProgressDialog also interrupts it if it is still alive.
	 */
	private UpLoadThread mThread;
	private GetDataThread mInfoThread;
	/**
	 * "2" selects detail mode; read once in onCreate, then checked in initView, onClick and
	 * onActivityResult.
	 */
	private String type;
	private ProgressBar mProgressBar;
	private EditText et_phone, et_driver_name, et_cid, et_driver_license;
	private SmartImageView iv_yyzz, iv_xkz, iv_wts;
	private Button bt_submit;
	/**
	 * Slot for the next returned picture: 1 maps to iv_yyzz, picPath1 and cidFacePhoto; 2 to
	 * iv_xkz, picPath2 and cidBackPhoto; 3 to iv_wts, picPath3 and dlsMainPhoto. While it is 0, a
	 * returned picture is placed in no slot.
	 */
	private int picType = 0;
	/**
	 * In detail mode this is the file that upLoadPhoto sends and that mChangeHandler shows after a
	 * successful change.
	 */
	private String selectedImagePath = "";// 选取的图片路径
	/**
	 * Empty until a slot is filled in add mode; when type is "2", submit overwrites them with the
	 * record's photo values.
	 */
	private String picPath1 = "", picPath2 = "", picPath3 = "";
	private String driverId;
	/**
	 * picList and picName are parallel: index 0, 1 and 2 pair an upload file with its field name.
	 */
	private ArrayList<String> picList = new ArrayList<>();
	private ArrayList<String> picName = new ArrayList<>();
	/**
	 * Starts as an empty object so the photo getters in onClick can run before any detail load;
	 * replaced by the loaded record in mInfoHandler.
	 */
	private DriverDetailData mData = new DriverDetailData();
	private TextView tv_change_sfz, tv_change_sfz_back, tv_change_jsz;
	/**
	 * Single-photo upload thread used by detail mode.
	 */
	private UpLoadThread mChangeThread;
	/**
	 * One of the three codes set by the change links; it goes into the change URL.
	 */
	private String changeType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_driver);
		type = getIntent().getStringExtra("type");
		initView();
	}

	/**
	 * Binds the views and registers the listeners for both modes; when type is "2" it switches the
	 * screen to detail mode and starts the record load.
	 */
	public void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		dismissProgressDialog();
		RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
		rlayout_back.setOnClickListener(this);
		TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		et_cid = (EditText) findViewById(R.id.et_cid);
		et_driver_license = (EditText) findViewById(R.id.et_driver_license);
		iv_yyzz = (SmartImageView) findViewById(R.id.iv_yyzz);
		iv_xkz = (SmartImageView) findViewById(R.id.iv_xkz);
		iv_wts = (SmartImageView) findViewById(R.id.iv_wts);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		tv_change_sfz = (TextView) findViewById(R.id.tv_change_sfz);
		tv_change_sfz_back = (TextView) findViewById(R.id.tv_change_sfz_back);
		tv_change_jsz = (TextView) findViewById(R.id.tv_change_jsz);
		tv_change_sfz.setOnClickListener(this);
		tv_change_sfz_back.setOnClickListener(this);
		tv_change_jsz.setOnClickListener(this);

		// Used only by the detail and change URLs, so the add flow works without this extra.
		driverId = getIntent().getStringExtra("driverId");

		if ("2".equals(type)) {// 查看详情
			tv_title_content.setText("驾驶员详情");
			// TYPE_NULL stops keyboard input on the name field only; the phone field stays
			// editable.
			et_driver_name.setInputType(InputType.TYPE_NULL);
			String url_detail = ProviderConfig.getInstance().getURL_DriverDetail(driverId);
			loadData(url_detail);
			bt_submit.setVisibility(View.GONE);
			tv_change_sfz.setVisibility(View.VISIBLE);
			tv_change_sfz_back.setVisibility(View.VISIBLE);
			tv_change_jsz.setVisibility(View.VISIBLE);
		} else {
			tv_title_content.setText("驾驶员新增");
		}
		bt_submit.setOnClickListener(this);
		iv_yyzz.setOnClickListener(this);
		iv_xkz.setOnClickListener(this);
		iv_wts.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.HAND_GET_DATA_SUCCESS:
					dismissProgressDialog();
					mData = (DriverDetailData) msg.obj;
					if (mData != null) {
						et_driver_name.setText(mData.getDriverName());
						et_phone.setText(mData.getDriverMobile());
						Glide.with(AddNewDriverActivity.this).load(mData.getCidFacePhoto()).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_yyzz);
						Glide.with(AddNewDriverActivity.this).load(mData.getCidBackPhoto()).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_xkz);
						Glide.with(AddNewDriverActivity.this).load(mData.getDlsMainPhoto()).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_wts);
					}
					break;

				case Constants.HAND_GET_DATA_FAIL:
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(AddNewDriverActivity.this, msg.obj.toString());
					}
					break;

				case Constants.HAND_TOCKEN_TIMEOUT:
					System.out.println("HAND_TOCKEN_TIMEOUT load ....");
					break;
				default:
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(AddNewDriverActivity.this, msg.obj.toString());
					}
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.UPLOAD_IMG_SUCCESS:
					dismissProgressDialog();
					String res = msg.obj.toString();
					JSONObject obj;
					try {
						obj = new JSONObject(res);
						String result = obj.getString("result");
						String error = obj.getString("errorstr");
						if ("true".equals(result)) {
							Tools.showToast(AddNewDriverActivity.this, "新增成功");
							AddNewDriverActivity.this.finish();
						} else {
							Tools.showToast(AddNewDriverActivity.this, error);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case Constants.UPLOAD_IMG_FAIL:
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(AddNewDriverActivity.this, msg.obj.toString());
					}
					break;

				case Constants.HAND_TOCKEN_TIMEOUT:
					System.out.println("HAND_TOCKEN_TIMEOUT load ....");
					break;
				default:
					dismissProgressDialog();
					if (msg.obj != null) {
						Tools.showToast(AddNewDriverActivity.this, msg.obj.toString());
					}
					break;
			}
		}
	};

	// 加载驾驶员详情
	private void loadData(String url_detail) {
		// Any earlier load thread is interrupted and dropped before a new one starts; the two
		// checks cover its running flag and its alive state. Offline, the message goes to
		// mInfoHandler's default branch.
		if (Tools.isNetworkConnected(AddNewDriverActivity.this)) {
			if (mInfoThread != null && mInfoThread.isRunning()) {
				mInfoThread.interrupt();
				mInfoThread = null;
			}
			if (mInfoThread != null && mInfoThread.isAlive()) {
				mInfoThread.interrupt();
				mInfoThread = null;
			}
			mInfoThread = new GetDataThread(AddNewDriverActivity.this, mInfoHandler, url_detail, mData);
			showProgressDialog();
			mInfoThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mInfoHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. A photo tap in detail mode opens PhotoActivity with the stored
		// URL, or toasts when there is none; in add mode it records the slot and opens the picture
		// dialog.
		int i = v.getId();
		if (i == R.id.rlayout_back) {
			AddNewDriverActivity.this.finish();
		} else if (i == R.id.iv_yyzz) {
			if ("2".equals(type)) {
				if (mData.getCidFacePhoto() != null && !"".equals(mData.getCidFacePhoto())) {
					Intent intent = new Intent(AddNewDriverActivity.this, PhotoActivity.class);
					intent.putExtra("imgurl", mData.getCidFacePhoto());
					startActivity(intent);
				} else {
					Tools.showToast(AddNewDriverActivity.this, "暂无图片");
				}
			} else {
				picType = 1;
				PicUtils.showPicSelectDialog(this);
			}
		} else if (i == R.id.iv_xkz) {
			if ("2".equals(type)) {
				if (mData.getCidBackPhoto() != null && !"".equals(mData.getCidBackPhoto())) {
					Intent intent = new Intent(AddNewDriverActivity.this, PhotoActivity.class);
					intent.putExtra("imgurl", mData.getCidBackPhoto());
					startActivity(intent);
				} else {
					Tools.showToast(AddNewDriverActivity.this, "暂无图片");
				}
			} else {
				picType = 2;
				PicUtils.showPicSelectDialog(this);
			}
		} else if (i == R.id.iv_wts) {
			if ("2".equals(type)) {
				if (mData.getDlsMainPhoto() != null && !"".equals(mData.getDlsMainPhoto())) {
					Intent intent = new Intent(AddNewDriverActivity.this, PhotoActivity.class);
					intent.putExtra("imgurl", mData.getDlsMainPhoto());
					startActivity(intent);
				} else {
					Tools.showToast(AddNewDriverActivity.this, "暂无图片");
				}
			} else {
				picType = 3;
				PicUtils.showPicSelectDialog(this);
			}
		} else if (i == R.id.tv_change_sfz) {
			// Setting picType after opening the dialog works because the picture comes back later
			// through onActivityResult.
			PicUtils.showPicSelectDialog(this);
			picType = 1;
			changeType = "SFZZM";
		} else if (i == R.id.tv_change_sfz_back) {
			PicUtils.showPicSelectDialog(this);
			picType = 2;
			changeType = "SFZFM";
		} else if (i == R.id.tv_change_jsz) {
			PicUtils.showPicSelectDialog(this);
			picType = 3;
			changeType = "JSZ";
		} else if (i == R.id.bt_submit) {
			// Name is checked before phone and both must be non-blank after trimming, so an empty
			// form shows only the name toast.
			String name = et_driver_name.getText().toString();
			String phone = et_phone.getText().toString();
			if ("2".equals(type)) {
				picPath1 = mData.getCidFacePhoto();
				picPath2 = mData.getCidBackPhoto();
				picPath3 = mData.getDlsMainPhoto();
			}
			if (name != null && (!"".equals(name.trim()))) {
				if (phone != null && (!"".equals(phone.trim()))) {
					// Each non-empty path is compressed at quality 80 into a copy in the cache
					// folder, which is uploaded; the picked file stays as it is. If a file is
					// missing, the exception is only logged, the path is kept as it is, and the
					// submit still goes ahead.
					String up1 = picPath1, up2 = picPath2, up3 = picPath3;
					try {
						if (picPath1 != null && (!"".equals(picPath1.trim()))) {
							up1 = PicUtils.compressImage(picPath1, new File(getCacheDir(), "upload1.jpg").getPath(), 80);
						}
						if (picPath2 != null && (!"".equals(picPath2.trim()))) {
							up2 = PicUtils.compressImage(picPath2, new File(getCacheDir(), "upload2.jpg").getPath(), 80);
						}
						if (picPath3 != null && (!"".equals(picPath3.trim()))) {
							up3 = PicUtils.compressImage(picPath3, new File(getCacheDir(), "upload3.jpg").getPath(), 80);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Rebuilt only when the list does not hold exactly three entries, so the first
					// submit fills it and later submits reuse it.
					if (picName.size() != 3) {
						picName.clear();
						picName.add("cidPhoto");
						picName.add("cidBackPhoto");
						picName.add("drivePhoto");
					}
					// Cleared on each submit so it always holds exactly three entries in slot
					// order; an unpicked slot in add mode gives an empty string.
					picList.clear();
					picList.add(up1);
					picList.add(up2);
					picList.add(up3);
					// The last three arguments are passed as empty strings.
					String url_add = ProviderConfig.getInstance().getURL_AddDriver(picName.get(0), picName.get(1), picName.get(2), name, phone, "", "", "");
					SubmitAdd(url_add);
				} else {
					Tools.showToast(AddNewDriverActivity.this, "手机号不能为空");
				}
			} else {
				Tools.showToast(AddNewDriverActivity.this, "驾驶员不能为空");
			}
		}
	}

	/**
	 * 上传信息:
	 */
	private void SubmitAdd(String url_add) {
		// Follows the same pattern as loadData: checks the network, interrupts a still-alive
		// earlier thread, then starts the upload of picList with picName. Offline, mHandler's
		// default branch toasts the message.
		if (Tools.isNetworkConnected(AddNewDriverActivity.this)) {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			showProgressDialog();
			mThread = new UpLoadThread(picList, picName, url_add, mHandler);
			showProgressDialog();
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns RESULT_OK to the caller with an extra "aaa" set to an empty string, then closes the
	 * screen.
	 */
	private void zcOk() {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("aaa", "");
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler mChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.UPLOAD_IMG_SUCCESS:
					dismissProgressDialog();
					String res = (String) msg.obj;
					JSONObject obj;
					try {
						obj = new JSONObject(res);
						String result = obj.getString("result");
						String error = obj.getString("errorstr");
						if ("true".equals(result)) {
							if (1 == picType) {
								Glide.with(AddNewDriverActivity.this).load(selectedImagePath).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_yyzz);
							} else if (2 == picType) {
								Glide.with(AddNewDriverActivity.this).load(selectedImagePath).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_xkz);
							} else if (3 == picType) {
								Glide.with(AddNewDriverActivity.this).load(selectedImagePath).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_wts);
							}
							String url_detail = ProviderConfig.getInstance().getURL_DriverDetail(driverId);
							loadData(url_detail);
							Tools.commonDialogOneBtn(AddNewDriverActivity.this, "提示", "修改成功！", "我知道了");
						} else {
							Tools.showToast(AddNewDriverActivity.this, error);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case Constants.UPLOAD_IMG_FAIL:// "上传失败"
					dismissProgressDialog();
					Tools.commonDialogOneBtn(AddNewDriverActivity.this, "提示", "上传失败！", "我知道了");
					break;

				case Constants.MSG_NET_NOT_CONNECTED:
					dismissProgressDialog();
					Tools.showToast(AddNewDriverActivity.this,
							AddNewDriverActivity.this.getResources().getString(R.string.net_not_connected));
					break;

				default:
					break;
			}
		}
	};

	/**
	 * In detail mode the picker opens only from the change links, so changeType is set before this
	 * runs. Offline, it posts an empty message that mChangeHandler turns into a toast.
	 */
	private void upLoadPhoto() {
		if (Tools.isNetworkConnected(AddNewDriverActivity.this)) {
			if (mChangeThread != null && mChangeThread.isAlive()) {
				mChangeThread.interrupt();
				mChangeThread = null;
			}
			String url = ProviderConfig.getInstance().getURL_ChangeDriverPic(driverId, changeType);
			mChangeThread = new UpLoadThread(selectedImagePath, url, mChangeHandler);
			mChangeThread.start();
			showProgressDialog();
		} else {
			mChangeHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * 处理返回图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the gallery: PicUtils.getPath turns the returned Uri into a file path.
		// Code 1 is the camera: the shot is compressed in place at quality 80, since source and
		// target are the same path, and the bitmap is shown. Slot views and paths change only
		// outside detail mode, and a cancelled result skips all of it.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case 0: //相册
					// 得到图片的全路径
					Uri uri = data.getData();
					selectedImagePath = PicUtils.getPath(AddNewDriverActivity.this, uri);
					if (!"2".equals(type)) {
						if (1 == picType) {
							Glide.with(this).load(selectedImagePath).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_yyzz);
							picPath1 = selectedImagePath;
						} else if (2 == picType) {
							Glide.with(this).load(selectedImagePath).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_xkz);
							picPath2 = selectedImagePath;
						} else if (3 == picType) {
							Glide.with(this).load(selectedImagePath).placeholder(R.drawable.icon_add_picture).error(R.drawable.icon_add_picture).into(iv_wts);
							picPath3 = selectedImagePath;
						}
					}
					break;

				case 1: //拍照
					// The camera writes each shot to its own file, named by PicUtils.PIC_PATH.
					selectedImagePath = PicUtils.PIC_PATH;
					Bitmap bitmap = null;
					try {
						bitmap = PicUtils.compressImageTake(selectedImagePath, selectedImagePath, 80);
						if (!"2".equals(type)) {
							if (1 == picType) {
								iv_yyzz.setImageBitmap(bitmap);
								picPath1 = selectedImagePath;
							} else if (2 == picType) {
								iv_xkz.setImageBitmap(bitmap);
								picPath2 = selectedImagePath;
							} else if (3 == picType) {
								picPath3 = selectedImagePath;
								iv_wts.setImageBitmap(bitmap);
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					break;
			}
		}
		// In detail mode a picked or shot picture is uploaded at once.
		if ("2".equals(type) && resultCode == RESULT_OK) {
			if (selectedImagePath != null && !"".equals(selectedImagePath)) {
				upLoadPhoto();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Null check lets this run safely even before initView binds the bar.
	 */
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Besides hiding the bar, this interrupts an add upload thread that is still alive; it is also
	 * called from initView, loadData's and upLoadPhoto's handlers, not only the add flow.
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
}
