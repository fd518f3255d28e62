/*
 * Registers a new vehicle from a plate number and three photos or, when the intent extra "type" is
 * "2", shows an existing vehicle and lets each photo be replaced. Detail mode fetches the record
 * on a GetDataThread, and mInfoHandler fills mData, the plate field and the image views. Each
 * photo pick comes back in onActivityResult, which uses picType, set by the preceding click, to
 * choose the slot. Add mode holds the paths in picPath1 to picPath3 until submit posts them on an
 * UpLoadThread answered by mHandler. Detail mode uploads each pick at once through upLoadPhoto,
 * answered by mChangeHandler.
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
import com.brinevan.btsteel.provider_another.data.CarDetailData;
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
 * 新增车辆
 */
public class AddNewCarActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar mProgressBar;
	private EditText et_car_number;
	private SmartImageView iv_yyzz;
	private SmartImageView iv_xkz;
	private SmartImageView iv_wts;
	private Button bt_submit;
	/**
	 * "2" selects detail mode; any other value, null included, gives add mode.
	 */
	private String type;
	private int picType = 0; // 1:行驶证 2：车头照片 3：道路运输证
	/**
	 * Path of the latest album pick or camera shot; detail mode uploads it and, on success, shows
	 * it in the slot named by picType.
	 */
	private String selectedImagePath = "";
	/**
	 * Local photo paths for add mode, one per slot in picType order; an empty string means no
	 * photo was chosen for that slot.
	 */
	private String picPath1 = "";
	private String picPath2 = "";
	private String picPath3 = "";
	/**
	 * Parallel lists for the add upload: picList.get(k) is sent under the form name
	 * picName.get(k), so both must keep the same slot order.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private ArrayList<String> picName = new ArrayList<String>();
	/**
	 * Replaced by the loaded detail in mInfoHandler; in detail mode its photo URLs feed the
	 * full-screen viewer.
	 */
	private CarDetailData mData = new CarDetailData();
	private TextView tv_change_xsz; // 行驶证
	private TextView tv_change_ct; // 车头照片
	private TextView tv_change_road; // 运输证
	/**
	 * Slot code for the change request, set together with picType by the tv_change_* clicks and
	 * read by upLoadPhoto.
	 */
	private String changeType = "";
	private String vechileId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_car);
		initView();
	}

	public void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Hides the progress bar until a request is started.
		dismissProgressDialog();
		et_car_number = (EditText) findViewById(R.id.et_car_number);
		iv_yyzz = (SmartImageView) findViewById(R.id.iv_yyzz);
		iv_xkz = (SmartImageView) findViewById(R.id.iv_xkz);
		iv_wts = (SmartImageView) findViewById(R.id.iv_wts);
		bt_submit = (Button) findViewById(R.id.bt_submit);

		tv_change_xsz = (TextView) findViewById(R.id.tv_change_xsz);
		tv_change_ct = (TextView) findViewById(R.id.tv_change_ct);
		tv_change_road = (TextView) findViewById(R.id.tv_change_road);
		tv_change_xsz.setOnClickListener(this);
		tv_change_road.setOnClickListener(this);
		tv_change_ct.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		RelativeLayout rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
		rlayout_back.setOnClickListener(this);
		TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		vechileId = getIntent().getStringExtra("vehicleId");
		if ("2".equals(type)) {
			tv_title_content.setText("车辆详情");
			// TYPE_NULL stops soft-keyboard input, so in detail mode the plate is shown, not
			// edited; the submit button is hidden and the change links are shown instead.
			et_car_number.setInputType(InputType.TYPE_NULL);
			bt_submit.setVisibility(View.GONE);
			tv_change_xsz.setVisibility(View.VISIBLE);
			tv_change_ct.setVisibility(View.VISIBLE);
			tv_change_road.setVisibility(View.VISIBLE);
			String url = ProviderConfig.getInstance().getURL_VehicleDetail(
					vechileId);
			loadData(url);

		} else {
			tv_title_content.setText("新增车辆");
		}
		iv_yyzz.setOnClickListener(this);
		iv_xkz.setOnClickListener(this);
		iv_wts.setOnClickListener(this);
	}

	/**
	 * GetDataThread fills mData and reports to mInfoHandler. Any earlier fetch thread still
	 * running or alive is interrupted and dropped first, so only the newest fetch reports. Without
	 * a network, MSG_NET_NOT_CONNECTED goes to mInfoHandler, whose default branch hides the
	 * progress bar and toasts msg.obj.
	 */
	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mInfoThread != null && mInfoThread.isRunning()) {
				mInfoThread.interrupt();
				mInfoThread = null;
			}
			if (mInfoThread != null && mInfoThread.isAlive()) {
				mInfoThread.interrupt();
				mInfoThread = null;
			}
			mInfoThread = new GetDataThread(this, mInfoHandler, url, mData);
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
		// Slots map across the code as: iv_yyzz, picType 1, DlsFacePhoto, form name
		// drivingLicensePhoto, change code XSZ; iv_xkz, 2, HeadPhoto, carFrontPhoto, CTZP; iv_wts,
		// 3, RoadPermitPhoto, roadPermitPhoto, DLYSZ.
		int i = v.getId();
		if (i == R.id.rlayout_back) {
			finish();

		} else if (i == R.id.iv_yyzz) {
			// In detail mode a tap on an image opens the stored URL in PhotoActivity, or toasts
			// when it is null or empty; in add mode it records the slot in picType before opening
			// the picker.
			if ("2".equals(type)) {
				if (mData.getDlsFacePhoto() != null
						&& !"".equals(mData.getDlsFacePhoto())) {
					Intent intent = new Intent(this, PhotoActivity.class);
					intent.putExtra("imgurl", mData.getDlsFacePhoto());
					startActivity(intent);
				} else {
					Tools.showToast(this, "暂无图片");
				}
			} else {
				picType = 1;
				PicUtils.showPicSelectDialog(this);
			}

		} else if (i == R.id.iv_xkz) {
			if ("2".equals(type)) {
				if (mData.getHeadPhoto() != null
						&& !"".equals(mData.getHeadPhoto())) {
					Intent intent = new Intent(this, PhotoActivity.class);
					intent.putExtra("imgurl", mData.getHeadPhoto());
					startActivity(intent);
				} else {
					Tools.showToast(this, "暂无图片");
				}
			} else {
				picType = 2;
				PicUtils.showPicSelectDialog(this);
			}
		} else if (i == R.id.iv_wts) {
			if ("2".equals(type)) {
				if (mData.getRoadPermitPhoto() != null
						&& !"".equals(mData.getRoadPermitPhoto())) {
					Intent intent = new Intent(this, PhotoActivity.class);
					intent.putExtra("imgurl", mData.getRoadPermitPhoto());
					startActivity(intent);
				} else {
					Tools.showToast(this, "暂无图片");
				}
			} else {
				picType = 3;
				PicUtils.showPicSelectDialog(this);
			}
		} else if (i == R.id.tv_change_xsz) {
			// The change links set picType and changeType; onActivityResult then sees type "2" and
			// uploads the pick straight away instead of storing it.
			picType = 1;
			PicUtils.showPicSelectDialog(this);
			changeType = "XSZ";
		} else if (i == R.id.tv_change_ct) {
			picType = 2;
			PicUtils.showPicSelectDialog(this);
			changeType = "CTZP";
		} else if (i == R.id.tv_change_road) {
			picType = 3;
			PicUtils.showPicSelectDialog(this);
			changeType = "DLYSZ";
		} else if (i == R.id.bt_submit) {
			String car_number = et_car_number.getText().toString();
			// In detail mode the stored photo URLs take the place of local paths.
			if ("2".equals(type)) {
				picPath1 = mData.getDlsFacePhoto();
				picPath2 = mData.getHeadPhoto();
				picPath3 = mData.getRoadPermitPhoto();
			}
			// A blank or whitespace-only plate stops submission with a toast; a valid plate is
			// sent untrimmed.
			if (car_number != null && !"".equals(car_number.trim())) {
				// Each non-blank path is compressed at quality 80 into a copy in the cache folder,
				// which is uploaded; the picked file stays as it is. One FileNotFoundException
				// skips compression of the remaining paths, but submission still goes ahead.
				String up1 = picPath1, up2 = picPath2, up3 = picPath3;
				try {
					if (picPath1 == null || "".equals(picPath1.trim())) {

					} else {
						up1 = PicUtils.compressImage(picPath1, new File(getCacheDir(), "upload1.jpg").getPath(),
								80);
					}
					if (picPath2 == null || "".equals(picPath2.trim())) {

					} else {
						up2 = PicUtils.compressImage(picPath2, new File(getCacheDir(), "upload2.jpg").getPath(),
								80);
					}
					if (picPath3 == null || "".equals(picPath3.trim())) {

					} else {
						up3 = PicUtils.compressImage(picPath3, new File(getCacheDir(), "upload3.jpg").getPath(),
								80);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The three form names are filled once and reused; their order must match the
				// order of picList.
				if (picName.size() != 3) {
					picName.clear();
					picName.add("drivingLicensePhoto"); // 行驶证
					picName.add("carFrontPhoto"); // 车头照片
					picName.add("roadPermitPhoto"); // 道路运输证
				}

				// Example: in add mode with only the front photo picked, up1 and up3 stay "" and
				// up2 becomes the path of upload2.jpg in the cache folder, so picList is ["", that
				// path, ""].
				picList.clear();
				picList.add(up1);
				picList.add(up2);
				picList.add(up3);
				// The form names and plate number go into the add-car URL; the files themselves
				// travel in SubmitAdd.
				String url = ProviderConfig.getInstance().getURL_AddCar(
						picName.get(0), picName.get(1), picName.get(2),
						car_number, "");
				SubmitAdd(url);
			} else {
				Tools.showToast(this, "车牌号不能为空");
			}

		}
	}

	/**
	 * Handles results of the detail fetch. Success replaces mData with msg.obj and loads the three
	 * photo URLs through Glide, showing icon_add_picture while loading or on error. A token
	 * timeout only prints a line and leaves the progress bar as it is; every other code hides the
	 * bar and toasts msg.obj when present.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS: // 车辆详情加载成功
				dismissProgressDialog();
				mData = (CarDetailData) msg.obj;
				if (mData != null) {
					et_car_number.setText(mData.getVehicleName());
					Glide.with(AddNewCarActivity.this)
							.load(mData.getDlsFacePhoto())
							.placeholder(R.drawable.icon_add_picture)
							.error(R.drawable.icon_add_picture).into(iv_yyzz);
					Glide.with(AddNewCarActivity.this)
							.load(mData.getHeadPhoto())
							.placeholder(R.drawable.icon_add_picture)
							.error(R.drawable.icon_add_picture).into(iv_xkz);
					Glide.with(AddNewCarActivity.this)
							.load(mData.getRoadPermitPhoto())
							.placeholder(R.drawable.icon_add_picture)
							.error(R.drawable.icon_add_picture).into(iv_wts);
				}
				break;
			case Constants.HAND_GET_DATA_FAIL: // 车辆详情加载失败
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(AddNewCarActivity.this, msg.obj.toString());
				}
				break;

			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(AddNewCarActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * Answers a single-photo change upload. The reply is JSON whose "result" must be "true",
	 * otherwise "errorstr" is toasted; a missing key throws JSONException, which is only printed,
	 * so nothing is shown. On success the local image goes into the slot picked by picType, the
	 * detail is fetched again so mData holds the new URLs, and a one-button dialog confirms.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mChangeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.UPLOAD_IMG_SUCCESS: { // 上传完成
				dismissProgressDialog();
				String res = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(res);
					String result = obj.getString("result");
					String error = obj.getString("errorstr");
					if ("true".equals(result)) {
						if (1 == picType) {
							Glide.with(AddNewCarActivity.this)
									.load(selectedImagePath)
									.placeholder(R.drawable.icon_add_picture)
									.error(R.drawable.icon_add_picture)
									.into(iv_yyzz);
						} else if (2 == picType) {
							Glide.with(AddNewCarActivity.this)
									.load(selectedImagePath)
									.placeholder(R.drawable.icon_add_picture)
									.error(R.drawable.icon_add_picture)
									.into(iv_xkz);
						} else if (3 == picType) {
							Glide.with(AddNewCarActivity.this)
									.load(selectedImagePath)
									.placeholder(R.drawable.icon_add_picture)
									.error(R.drawable.icon_add_picture)
									.into(iv_wts);
						}

						String url = ProviderConfig.getInstance()
								.getURL_VehicleDetail(vechileId);
						loadData(url);
						Tools.commonDialogOneBtn(AddNewCarActivity.this, "提示",
								"修改成功！", "我知道了");

					} else {
						Tools.showToast(AddNewCarActivity.this, error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case Constants.UPLOAD_IMG_FAIL: { // 上传失败
				dismissProgressDialog();
				Tools.commonDialogOneBtn(AddNewCarActivity.this, "提示", "上传失败！",
						"我知道了");
				break;
			}
			// Reached through sendEmptyMessage in upLoadPhoto, so msg.obj is null and the text
			// comes from resources instead.
			case Constants.MSG_NET_NOT_CONNECTED: // 网络未连接
				dismissProgressDialog();
				Tools.showToast(AddNewCarActivity.this, getResources()
						.getString(R.string.net_not_connected));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Answers the add-vehicle upload: a JSON "result" of "true" toasts success and closes the
	 * screen, else "errorstr" is toasted. A JSONException is only printed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.UPLOAD_IMG_SUCCESS: { // 上传完成
				dismissProgressDialog();
				String res = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(res);
					String result = obj.getString("result");
					String error = obj.getString("errorstr");

					if ("true".equals(result)) {
						Tools.showToast(AddNewCarActivity.this, "新增成功");
						finish();
					} else {
						Tools.showToast(AddNewCarActivity.this, error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case Constants.UPLOAD_IMG_FAIL: { // 上传失败
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(AddNewCarActivity.this, msg.obj.toString());
				}
			}
				break;
			// The token timeout only prints, so the progress bar stays visible.
			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			// Also takes MSG_NET_NOT_CONNECTED from SubmitAdd, whose obj is
			// Constants.NET_NOT_CONNECTED.
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(AddNewCarActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};
	/**
	 * Each kind of request keeps its own thread field, so a newer request of that kind can
	 * interrupt the older one.
	 */
	private UpLoadThread mChangeThread;
	private UpLoadThread mThread;
	private GetDataThread mInfoThread;

	/**
	 * Uploads selectedImagePath to the change URL built from vechileId and changeType; it is
	 * called only from onActivityResult in detail mode. An earlier change upload still alive is
	 * interrupted first.
	 */
	private void upLoadPhoto() {
		if (Tools.isNetworkConnected(this)) {
			if (mChangeThread != null && mChangeThread.isAlive()) {
				mChangeThread.interrupt();
				mChangeThread = null;
			}
			String url = ProviderConfig.getInstance().getURL_ChangeCarPic(
					vechileId, changeType);
			mChangeThread = new UpLoadThread(selectedImagePath, url,
					mChangeHandler);
			mChangeThread.start();
			showProgressDialog();
		} else {
			mChangeHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	// 新增车辆
	private void SubmitAdd(String url) {
		// Posts picList under the names in picName to url on a new UpLoadThread answered by
		// mHandler, after interrupting an earlier add upload still alive.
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
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	private void zcOk() {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("aaa", "");
		resultIntent.putExtras(bundle);
		this.setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED means the picker was cancelled, so no slot is updated. Request code 0
		// is an album pick and 1 is a camera shot.
		if (resultCode != RESULT_CANCELED) {
			// 0：相册选图 1：拍照
			switch (requestCode) {
			case 0:
				// PicUtils.getPath turns the picked content Uri into a file path. In detail mode
				// nothing is previewed here; the image appears only after the upload succeeds.
				Uri selectedImageUri = data.getData();
				selectedImagePath = PicUtils.getPath(this, selectedImageUri);
				if (!"2".equals(type)) {

					if (1 == picType) {
						Glide.with(this).load(selectedImagePath)
								.placeholder(R.drawable.icon_add_picture)
								.error(R.drawable.icon_add_picture)
								.into(iv_yyzz);
						picPath1 = selectedImagePath;
					} else if (2 == picType) {
						Glide.with(this).load(selectedImagePath)
								.placeholder(R.drawable.icon_add_picture)
								.error(R.drawable.icon_add_picture)
								.into(iv_xkz);
						picPath2 = selectedImagePath;
					} else if (3 == picType) {
						Glide.with(this).load(selectedImagePath)
								.placeholder(R.drawable.icon_add_picture)
								.error(R.drawable.icon_add_picture)
								.into(iv_wts);
						picPath3 = selectedImagePath;
					}
					break;
				} else {
					break;
				}
			case 1:
				// The camera writes each shot to its own file, PicUtils.PIC_PATH. That file is
				// recompressed in place at quality 80 before it is shown.
				selectedImagePath = PicUtils.PIC_PATH;
				try {
					Bitmap bitmap = PicUtils.compressImageTake(
							selectedImagePath, selectedImagePath, 80);
					// Add mode previews the compressed bitmap directly and stores the path for
					// submit.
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

						break;
					} else {
						break;
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Detail mode uploads only for RESULT_OK and a non-empty path. Example: tv_change_ct then
		// an album pick gives picType 2 and changeType "CTZP", so the pick goes to the change URL
		// and, on success, shows in iv_xkz.
		if ("2".equals(type) && resultCode == RESULT_OK) {
			if (selectedImagePath != null && !"".equals(selectedImagePath)) {
				upLoadPhoto();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only toggles visibility; a null bar is ignored.
	 */
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Besides hiding the bar, interrupts and drops the add-upload thread if it is still alive;
	 * every handler branch that ends a request calls this.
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
