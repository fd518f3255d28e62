/*
 * Shows one loading order, identified by the "loadId" extra, and lets the user submit its loading
 * or unloading step. onCreate and onResume fetch the order through loadData, whose GetDataThread
 * reports back to mHandler. A successful load replaces mData, and updateView shows the widgets
 * that fit the status: "10" for loading and "20" for unloading. Photos are chosen through the
 * picture dialog or ImageListActivity, and onActivityResult stores their paths in picPath1,
 * picPath2 and mImgAddList. The two submit actions build a URL plus the picList and picName pair
 * and pass them to submitOrder, whose UpLoadThread answers on submitHandler, which clears the
 * entered data and then reloads or, for status "30", closes the page.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;
import com.brinevan.btsteel.provider_another.data.OrderCarDetailData;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.activity.ImageListActivity;
import com.brinevan.btsteel.provider_another.data.ThInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.net.UpLoadThread;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PicUtils;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.sgt.provider.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装车订单详情
 * */
public class OrderCarDetailActivity  extends BaseActivity implements View.OnClickListener{
	private TextView tv_waybillId ; //运单号
	private TextView tv_start_address ; // 起运地
	private TextView tv_end_address ; // 目的地
	private TextView tv_productTypeName ; // 品名
	private TextView tv_weight ; // 要求运输重量
	private TextView tv_price ; // 对应价格
	private TextView tv_startTime; //提货日期
	private TextView tv_remark ; // 要求
	private TextView tv_car_number ; // 车牌号
	private TextView tv_driver_name ; // 姓名
	private TextView tv_mobile ; // 电话
	private TextView tv_now_status ; // 当前状态
	private TextView tv_get_time; // 提货日期
	private TextView tv_arrive_time ; // 到货日期
	private EditText tv_empty_weight ; // 装卸车支数
	private EditText tv_car_weight ; // 车辆毛重
	private EditText tv_net_weight ; // 净重
	private Button btn_change_car ; // 更改车辆
	private Button btn_get_goods ; // 已装货
	private LinearLayout liner_take_photo ; // 拍照
	private TextView tv_next_status ; // 卸货完成
	private LinearLayout liner_weight ; // weight
	private SmartImageView iv_image1 ; // 第一张照片
	private SmartImageView iv_image2 ; // 第二张照片
	private LinearLayout liner_bottom ;
	private TextView tv_left_title ;
	private TextView tv_right_title ;
	private LinearLayout liner_back ; // 返回按钮
	private ProgressBar mProgressBar;	//进度
	private UpLoadThread mSubmitThread;	//提交线程
	private String loadId ;
	private TextView tv_title_content ;
	private OrderCarDetailData mData = new OrderCarDetailData();
	private String status; 	//当前状态
	private String flag; //标识
	private TextView tv_title_first;
	private TextView tv_title_second;
	/**
	 * Which photo slot the next picture result fills: 1 for iv_image1, 2 for iv_image2. onClick
	 * sets it before opening a picker, and onActivityResult reads it for requests 0 and 1.
	 */
	private int picType = 0;
	private String selectedImagePath = "";
	/**
	 * Paths of the picture shown in slot 1 and slot 2, filled by onActivityResult for requests 0
	 * and 1 and reset to empty after a successful submission.
	 */
	private String picPath1 = "";
	private String picPath2 = "";
	/**
	 * File paths and matching form field names for the next upload; both are rebuilt in onClick
	 * just before submitOrder and cleared after a successful upload.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private ArrayList<String> picName = new ArrayList<String>();
	private boolean isFirst = false;	//是否第一次进入页面
	private boolean ispic = false;	//是否从选图返回，为true时不在onResume中刷新
	/**
	 * imgAddList holds the last batch returned by ImageListActivity, while mImgAddList accumulates
	 * every batch from either slot until a successful upload clears it.
	 */
	private ArrayList<String>  imgAddList ;
	private ArrayList<String> mImgAddList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_car_details);
		//绑定控件
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// mThread is still null here, so this only hides the progress bar.
		dismissProgressDialog();
		//获得数据
		Intent intent = getIntent();
		loadId = intent.getStringExtra("loadId");
		// Compared with "1" in updateView to decide whether the change-car button stays visible
		// during loading.
		flag = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.tj.provider.flag");
		//初始化页面
		initView();
		
		//加载数据
		String url = ProviderConfig.getInstance().getURL_OrderCarDetail(loadId);
		// Because initView has already set isFirst, the onResume that follows also calls loadData,
		// which interrupts this thread and starts another.
		loadData(url);
		
		imgAddList = new ArrayList<String>();
		mImgAddList  = new ArrayList<String>();
		
	}
	
	/**初始化控件*/
	private void initView(){
		tv_waybillId = (TextView) findViewById(R.id.tv_waybillId) ;
		tv_start_address = (TextView) findViewById(R.id.tv_start_address) ;
		tv_end_address = (TextView) findViewById(R.id.tv_end_address) ;
		tv_productTypeName = (TextView) findViewById(R.id.tv_productTypeName) ;
		tv_weight = (TextView) findViewById(R.id.tv_weight) ;
		tv_price = (TextView) findViewById(R.id.tv_price) ;
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name) ;
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_now_status = (TextView) findViewById(R.id.tv_now_status);
		tv_get_time = (TextView) findViewById(R.id.tv_get_time );
		tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
		tv_empty_weight = (EditText) findViewById(R.id.tv_empty_weight);
		tv_car_weight = (EditText) findViewById(R.id.tv_car_weight);
		tv_net_weight = (EditText) findViewById(R.id.tv_net_weight);
		btn_change_car = (Button) findViewById(R.id.bt_change_car);
		btn_get_goods = (Button) findViewById(R.id.btn_get_goods);
		liner_take_photo = (LinearLayout) findViewById(R.id.liner_take_photo) ;
		tv_next_status = (TextView) findViewById(R.id.tv_next_status);
		liner_weight  = (LinearLayout) findViewById(R.id.liner_weight) ;
		iv_image1 = (SmartImageView) findViewById(R.id.iv_image1);
		iv_image2 = (SmartImageView) findViewById(R.id.iv_image2);
		liner_bottom = (LinearLayout) findViewById(R.id.liner_bottom);
		tv_left_title = (TextView) findViewById(R.id.tv_left_title);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_title_first = (TextView) findViewById(R.id.tv_title_left);
		tv_title_second = (TextView) findViewById(R.id.tv_left_name);
		iv_image1.setOnClickListener(this);
		iv_image2.setOnClickListener(this);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("装车详情");
		
		liner_back = (LinearLayout) findViewById(R.id.liner_back) ;
		liner_back.setOnClickListener(this);
		//点击事件
		btn_get_goods.setOnClickListener(this);
		btn_change_car.setOnClickListener(this);
		tv_next_status.setOnClickListener(this);
		isFirst = true;
	}
	
	/**更新数据*/
	private void updateView (OrderCarDetailData data ,String type){
		tv_waybillId.setText(data.getWaybillNum());
		tv_start_address.setText(data.getStartingPoint());
		tv_end_address.setText(data.getEndPoint());
		tv_productTypeName.setText(data.getProductName());
		// Quantity and price get unit suffixes from string resources; the other text fields show
		// the values as received.
		tv_weight.setText(data.getQty() + getResources().getString(R.string.weight));
		tv_price.setText(data.getPrice() + getResources().getString(R.string.money_weight));
		tv_startTime.setText(data.getShipDate());
		tv_remark.setText(data.getRemark());
		tv_car_number.setText(mData.getVehicleNum());
		tv_driver_name.setText(mData.getDriverName());
		tv_mobile.setText(mData.getDriverPhone());
		tv_now_status.setText(mData.getStatusName());
		tv_get_time.setText(mData.getDeliveryDate());
		tv_arrive_time.setText(mData.getArrivalDate());
		tv_net_weight.setText(mData.getNetWgt());
		tv_empty_weight.setText(mData.getLoadCount());
		if("10".equals(type)){
			tv_title_first.setText("装货支数");
			tv_title_second.setText("装货净重");
			// With flag "1" the change-car button keeps the visibility the layout gives it; any
			// other flag hides it.
			if("1".equals(flag)){
				liner_bottom.setVisibility(View.VISIBLE);
				liner_weight.setVisibility(View.VISIBLE);
				tv_next_status.setVisibility(View.GONE);
				iv_image1.setVisibility(View.VISIBLE);
				iv_image2.setVisibility(View.VISIBLE);		
				tv_left_title.setText("装车照片");
				tv_right_title.setVisibility(View.VISIBLE);
				tv_right_title.setText("磅单照片");
			}else{
				liner_bottom.setVisibility(View.VISIBLE);
				btn_change_car.setVisibility(View.GONE);
				liner_weight.setVisibility(View.VISIBLE);
				tv_next_status.setVisibility(View.GONE);
				iv_image1.setVisibility(View.VISIBLE);		
				tv_left_title.setText("装车照片");
				tv_right_title.setVisibility(View.VISIBLE);
				tv_right_title.setText("磅单照片");
				iv_image2.setVisibility(View.VISIBLE);
			}
		}else if("20".equals(type)){
			liner_bottom.setVisibility(View.GONE);
			liner_weight.setVisibility(View.VISIBLE);
			tv_next_status.setVisibility(View.VISIBLE);
			iv_image1.setVisibility(View.VISIBLE);
			iv_image2.setVisibility(View.GONE);
			tv_left_title.setText("卸货磅单照片");
			tv_right_title.setVisibility(View.GONE);
			tv_next_status.setText("卸货完成");
			tv_title_first.setText("卸货支数");
			tv_title_second.setText("卸货净重");
		}else{
			liner_bottom.setVisibility(View.GONE);
			liner_weight.setVisibility(View.GONE);
			tv_next_status.setVisibility(View.GONE);
			iv_image1.setVisibility(View.GONE);
			iv_image2.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				// The loaded object replaces mData, so later clicks read the driver and vehicle
				// from the newest result; on a null result the screen and status keep their
				// previous values.
				mData = (OrderCarDetailData)msg.obj;
				if(mData != null){
					status = mData.getStatus();
					updateView(mData ,status);
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if(msg.obj != null){
					Tools.showToast(OrderCarDetailActivity.this, msg.obj.toString());
				}				
				break;
			// A token timeout is only logged, and the progress bar is not hidden on this path.
			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			default:
				dismissProgressDialog();
				if(msg.obj != null){
					Tools.showToast(OrderCarDetailActivity.this, msg.obj.toString());
				}
				break;
			}
		};
	};

	private GetDataThread mThread;	//加载数据线程
	/**
	 * 加载装车详情数据
	 * 
	 * */
	private void loadData( String url){
		if(Tools.isNetworkConnected(this) ){
			if(mThread != null && mThread.isRunning()){
				mThread.interrupt();
				mThread = null;
			}
			if(mThread != null && mThread.isAlive()){
				mThread.interrupt();
				mThread = null;
			}
			mThread = new GetDataThread(this, mHandler, url, mData);
				showProgressDialog();
			mThread.start();
		}else{
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case Constants.UPLOAD_IMG_SUCCESS:
				dismissProgressDialog();
				// This case expects msg.obj to be JSON holding both "result" and "errorstr". If
				// either is missing, the JSONException is only printed; the progress bar is
				// already hidden and no toast appears.
				String res = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(res);
					String result = obj.getString("result");
					String error = obj.getString("errorstr");
					if("true".equals(result)){
						Tools.showToast(OrderCarDetailActivity.this, "操作成功");
						// Clearing the picked paths, lists, photos and inputs lets the next step
						// start with an empty form.
						picPath1 = "";
						picPath2 = "";
						picList.clear();
						picName.clear();
						mImgAddList.clear();
						iv_image1.setImageDrawable(null);
						tv_car_weight.setText("");
						tv_empty_weight.setText("");
						tv_net_weight.setText("");
						iv_image2.setImageDrawable(null);
						// Status "30" ends the flow by closing the page; any other status reloads
						// the order so that the new status redraws the screen.
						if("30".equals(status)){
							finish();
						}else{
							String url = ProviderConfig.getInstance().getURL_OrderCarDetail(loadId);
							loadData(url);
						}
						
					}else{
						Tools.showToast(OrderCarDetailActivity.this, error);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;
			case Constants.UPLOAD_IMG_FAIL:
				dismissProgressDialog();
				if(msg.obj != null){
					Tools.showToast(OrderCarDetailActivity.this, msg.obj.toString());
				}	
				break;
			case Constants.HAND_TOCKEN_TIMEOUT:
				System.out.println("HAND_TOCKEN_TIMEOUT load ....");
				break;
			default:
				dismissProgressDialog();
				if(msg.obj != null){
					Tools.showToast(OrderCarDetailActivity.this, msg.obj.toString());
				}	
				break;
			}
		};
	};
	
	/**
	 * 提交单子
	 * */
	private void submitOrder(String url){
		if(Tools.isNetworkConnected(this) ){
			if(mSubmitThread != null && mSubmitThread.isAlive()){
				mSubmitThread.interrupt();
				mSubmitThread = null;
			}
			if("10".equals(status)){
				mSubmitThread = new UpLoadThread(picList ,  picName,url, submitHandler);
			}else{
				mSubmitThread = new UpLoadThread(picList ,  picName,url, submitHandler);
			}
			
			showProgressDialog();
			mSubmitThread.start();
		}else{
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			submitHandler.sendMessage(msg);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// In the unloading status the first slot opens ImageListActivity with request 200;
		// otherwise it opens the single-picture dialog, whose result is placed according to
		// picType.
		case R.id.iv_image1:
			picType = 1;
			if("20".equals(status)){
				Intent imageIntent = new Intent(this, ImageListActivity.class);
				ArrayList<ThInfoData.ImageData> pathList = new ArrayList<ThInfoData.ImageData>();
				// The list starts with the 添加图片 entry, followed by one entry per path gathered so
				// far, so the picker shows earlier choices.
				pathList.add(new ThInfoData.ImageData("添加图片"));
				if(mImgAddList != null && mImgAddList.size() > 0){
					for(int i=0;i<mImgAddList.size();i++){
						ThInfoData.ImageData data = new ThInfoData.ImageData();
						data.setFilepath(mImgAddList.get(i));
						pathList.add(data);
					}
				}
				imageIntent.putExtra("ImageList", pathList);
				imageIntent.putExtra("type","磅单图片");
				startActivityForResult(imageIntent, 200);
			}else{
				PicUtils.showPicSelectDialog(this);
			}
			break;
		case R.id.iv_image2:
			picType = 2;
			// The second slot always uses ImageListActivity, with request 400, and shares
			// mImgAddList with the first slot.
			Intent imageIntent = new Intent(this, ImageListActivity.class);
			ArrayList<ThInfoData.ImageData> pathList = new ArrayList<ThInfoData.ImageData>();
			pathList.add(new ThInfoData.ImageData("添加图片"));
			if(mImgAddList != null && mImgAddList.size() > 0){
				for(int i=0;i<mImgAddList.size();i++){
					ThInfoData.ImageData data = new ThInfoData.ImageData();
					data.setFilepath(mImgAddList.get(i));
					pathList.add(data);
				}
			}
			imageIntent.putExtra("ImageList", pathList);
			imageIntent.putExtra("type","磅单图片");
			startActivityForResult(imageIntent, 400);
			break;
		case R.id.bt_change_car: //更改装车
			// Passes the current driver and vehicle so ChangeCarActivity can show them; when the
			// user comes back, onResume reloads the order.
			Intent intent = new Intent(this ,ChangeCarActivity.class );
			intent.putExtra("type", "10");
			intent.putExtra("loadId",loadId);
			intent.putExtra("driverId",mData.getDriverId());
			intent.putExtra("vehicleId",mData.getVehicleId());
			intent.putExtra("driverName",mData.getDriverName());
			intent.putExtra("vehicleName",mData.getVehicleNum());
			startActivity(intent);
			break;
		case R.id.btn_get_goods:// 已装货
			String up1 = picPath1, up2 = picPath2;
			try {
				// Each photo is compressed at quality 80 into a copy in the cache folder, which is
				// uploaded; the picked file stays as it is. On FileNotFoundException the path stays
				// unchanged and the submission still goes ahead.
				if(picPath1!=null&&!"".equals(picPath1)){
					up1 = PicUtils.compressImage(picPath1, new File(getCacheDir(), "upload1.jpg").getPath(), 80);
				}
				if(picPath2!=null&&!"".equals(picPath2)){
					up2 = PicUtils.compressImage(picPath2, new File(getCacheDir(), "upload2.jpg").getPath(), 80);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The count comes from tv_empty_weight, which holds the piece count; both values go
			// into the URL as typed.
			String loadCount = tv_empty_weight.getText().toString();
			String netWgr = tv_net_weight.getText().toString();
			// Upload order is the loading photo first, then every weighbridge slip gathered in
			// mImgAddList.
			picList.clear();
			picList.add(up1);
			picList.addAll(mImgAddList);
			// Rebuilt names are one longer than picList: for picList [up1, a, b], picName becomes
			// loadPicImg, wagonPicImg0, wagonPicImg1, wagonPicImg2. The URL receives only the
			// first two names.
			if(picName.size() != picList.size()){
				picName.clear();
				picName.add("loadPicImg");
				for(int i=0;i<picList.size();i++){
					picName.add("wagonPicImg"+i);
				}
			}
			String url = ProviderConfig.getInstance().getURL_GetGoods("20",loadId,loadCount,netWgr,picName.get(0),picName.get(1));
			submitOrder(url);
			break;
		case R.id.tv_next_status:
			// The accumulated mImgAddList is what gets uploaded, so that is the list checked.
			if(mImgAddList == null || mImgAddList.size() == 0){
				Tools.showToast(this, "图片不能空缺");
				return;
			}
			String url1;
			// Status "30" uploads only picPath1 under the name unloadpicImg and calls the arrival
			// URL with "40". Other statuses upload every gathered slip, named unloadWagonPicImg0
			// upward, with the typed count and net weight.
			if("30".equals(status)){
				picName.clear();
				picName.add("unloadpicImg");
				picList.clear();
				picList.add(picPath1);
				url1 = ProviderConfig.getInstance().getURL_ArrivePlace("40", loadId,picName.get(0));
			}else{
				String unloadCount = tv_empty_weight.getText().toString();
				tv_car_weight.getText().toString();
				String netWgr2 = tv_net_weight.getText().toString();
				picList.clear();
				picList.addAll(mImgAddList);
				picName.clear();
				for(int i=0;i<picList.size();i++){
					picName.add("unloadWagonPicImg"+i);
				}
				// The URL names the first field, unloadWagonPicImg0, matching picName's first
				// entry.
				url1 = ProviderConfig.getInstance().getURL_OutGoods("40",
										loadId,"unloadWagonPicImg0",unloadCount,netWgr2);
			}
			submitOrder(url1);
			break;
		case R.id.liner_back:
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ispic = true;
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0: // 相册选图
				// The gallery URI is turned into a file path, which Glide draws into the slot,
				// showing the add-picture icon while loading and on error.
				selectedImagePath = PicUtils.getPath(this,data.getData());
				if (1 == picType) {
					Glide.with(this)
					.load(selectedImagePath)
					.placeholder(R.drawable.icon_add_picture)
					.error(R.drawable.icon_add_picture)
					.into(iv_image1);
					picPath1 = selectedImagePath;

				} else if (2 == picType) {
					Glide.with(this)
					.load(selectedImagePath)
					.placeholder(R.drawable.icon_add_picture)
					.error(R.drawable.icon_add_picture)
					.into(iv_image2);
					picPath2 = selectedImagePath;
				}
				break;
			case 1: // 拍照
				// The camera result is read from this shot's own file, PicUtils.PIC_PATH, and
				// compressed in place at quality 80.
				selectedImagePath = PicUtils.PIC_PATH;
				try {
					Bitmap bitmap = PicUtils.compressImageTake(selectedImagePath, selectedImagePath, 80);
					if (1 == picType) {
						iv_image1.setImageBitmap(bitmap);
						picPath1 = selectedImagePath;
					} else if (2 == picType) { 
						iv_image2.setImageBitmap(bitmap);
						picPath2 = selectedImagePath;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				break;
			case 200:
				if (data!=null) {
					imgAddList = (ArrayList<String>) data.getSerializableExtra("ImageListAdd");
					// New paths are appended, so choices from repeated visits and from either slot
					// add up; the slot shows the most recent one.
					mImgAddList.addAll(imgAddList);
					Drawable drawable = new BitmapDrawable(mImgAddList.get((mImgAddList.size()-1)));
					iv_image1.setImageDrawable(drawable);
				}
				break;
			case 400:
				if (data!=null) {
					imgAddList = (ArrayList<String>) data.getSerializableExtra("ImageListAdd");
					mImgAddList.addAll(imgAddList);
					Drawable drawable = new BitmapDrawable(mImgAddList.get((mImgAddList.size()-1)));
					iv_image2.setImageDrawable(drawable);
				}
				break;
			}
		}

		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// ispic is set by every onActivityResult, even a cancelled one, and cleared here, so only
		// the resume that follows a returned result skips the reload.
		if(isFirst && !ispic){
			String url = ProviderConfig.getInstance().getURL_OrderCarDetail(loadId);
			loadData(url);
		}
		ispic = false;
	}
	
	//显示进度条
	private void showProgressDialog() {
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	//隐藏进度条
	private void dismissProgressDialog() {
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.GONE);
		}
		if(mThread != null && mThread.isAlive()){
			mThread.interrupt();
			mThread = null;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			mThread.interrupt();
		}
		if (mSubmitThread != null) {
			mSubmitThread.interrupt();
		}
		mHandler.removeCallbacksAndMessages(null);
		submitHandler.removeCallbacksAndMessages(null);
	}

}
