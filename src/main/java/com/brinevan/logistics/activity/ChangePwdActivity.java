/*
 * A password-change screen that subclasses specialize through getUrl and the no-argument
 * startActivity. The user types the old password and the new one twice. The text watcher recolours
 * three strength bars as the new password changes, and eye icons toggle whether each field is
 * masked. On confirm, verify checks the input, then getUrl builds the request and a GetDataThread
 * sends it. Its reply comes back on mHandler2, which hides the progress bar, drops the thread, and
 * either shows the success dialog or shows a toast.
 */
package com.brinevan.logistics.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.btsteel.R;
import com.brinevan.logistics.data.GetChangePasswordData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.GeneralDialogWithImage;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

/**
 * @description 修改密码
 */
public abstract class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The three new-password strength bars and the show/hide icon pairs below are all looked up in
	 * initView; the text watcher assumes they are set.
	 */
	private EditText et_oldpaw;
	private EditText et_newpaw;
	private EditText et_newpaw2;
	private Button UpdateAcknowledge;
	private RelativeLayout fanhui;
	/**
	 * Passed to each GetDataThread, then replaced by the reply object that the handler receives.
	 */
	private GetChangePasswordData changePwdData = new GetChangePasswordData();
	private String url;
	private TextView pwdForceWeak;
	private TextView pwdForceWell;
	private TextView pwdForceStrong;
	private TextView titlename;
	
	private ProgressBar mProgressBar;
	private ImageView iv_old_pwd,iv_show_pwd,iv_show_again,
	iv_look_old,iv_look_pwd,iv_look_again;
	/**
	 * The one tracked request thread; stopRequest and dismissProgressDialog interrupt it and set
	 * it back to null.
	 */
	private GetDataThread mThread;

	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so every reply, success or not, hides the progress bar and
			// releases the thread.
			stopRequest();
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				changePwdData = (GetChangePasswordData) msg.obj;
				// Only a succeed value of exactly "10" counts as success; any other value,
				// including null, shows the server's error text instead.
				if ("10".equals(changePwdData.getSucceed())) {
					finishChange();
				} else {
					Tools.showToast(ChangePwdActivity.this,changePwdData.getErrorstr());
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					Tools.showToast(ChangePwdActivity.this,msg.obj.toString());
				}
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(ChangePwdActivity.this,msg.obj.toString());
				}
				break;
			}
		}
	};

	private void stopRequest() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	protected void loadgetchangePasswordData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// A request still running is interrupted before the new thread replaces it in mThread,
			// so only the latest request is tracked.
			if (null != mThread && mThread.isRunning()) {
				mThread.interrupt();
			}

			mThread = new GetDataThread(this, mHandler2, url, changePwdData);
			mThread.start();
		} else {
			mHandler2.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * 输入框的本文监听 检测输入密码强度
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// All three bars start in the neutral tips colour, so an empty field leaves every bar
			// grey.
			int O_color = R.color.font_tips2;
			int L_color = R.color.bg_pwd_force_weak;
			int M_color = R.color.bg_pwd_force_well;
			int H_color = R.color.bg_pwd_force_strong;
			int Mcolor = O_color;
			int Hcolor = O_color;
			int Lcolor = O_color;

			if (arg0.toString() != null && !"".equals(arg0.toString())) {
				int S_level = checkStrong(arg0.toString());
				// Level 0 (four characters or fewer) and level 1 light only the weak bar, level 2
				// lights two bars in the medium colour, and levels 3 and 4 light all three bars in
				// the strong colour.
				switch (S_level) {
				case 0:
				case 1:
					Lcolor = L_color;
					break;
				case 2:
					// 中等强度时前两格都显示中等颜色
					Mcolor = M_color;
					Lcolor = M_color;
					break;
				default:
					// 高强度时三格都显示高强度颜色
					Hcolor = H_color;
					Mcolor = H_color;
					Lcolor = H_color;
					break;
				}
			}

			pwdForceWeak.setBackgroundResource(Lcolor);
			pwdForceWell.setBackgroundResource(Mcolor);
			pwdForceStrong.setBackgroundResource(Hcolor);

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		/**
		 * 检测密码强度
		 * 
		 * @param sPW
		 *            密码字符串
		 * @return 字符种类数
		 */
		private int checkStrong(String sPW) {
			// For example "abc12" has five characters with lowercase (4) and digit (1) bits, so
			// Modes is 5 and bitTotal gives 2, which means medium.
			if (sPW.length() <= 4)
				return 0; // 密码太短
			int Modes = 0;
			for (int i = 0; i < sPW.length(); i++) {
				// 测试每一个字符的类别并统计一共有多少种模式.
				Modes |= CharMode(sPW.charAt(i));
			}
			return bitTotal(Modes);
		}

		/**
		 * 检测字符类型
		 * 
		 * @param iN
		 * @return 字符类型标志位
		 */
		private int CharMode(int iN) {
			// Tests raw ASCII ranges, so any character outside 0-9, A-Z and a-z, including
			// non-ASCII letters, counts as special (8).
			if (iN >= 48 && iN <= 57) // 数字
				return 1;
			if (iN >= 65 && iN <= 90) // 大写字母
				return 2;
			if (iN >= 97 && iN <= 122) // 小写
				return 4;
			else
				return 8; // 特殊字符
		}

		/**
		 * 统计等级
		 * 
		 * @param modes
		 * @return 置位的标志位个数
		 */
		private int bitTotal(int modes) {
			// Counts the set bits among the lowest four, so the result is 0 to 4; for 15 (all four
			// classes) it returns 4.
			int modesNum = 0;
			for (int i = 0; i < 4; i++) {
				if ((modes & 1) == 1) // 同1与按位运算过程
					modesNum++;
				modes >>>= 1; // 右移运算
			}
			return modesNum;
		}

	};

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.change_psd);
		// initView must run before setonClice, because setonClice uses the button, the back layout
		// and the new-password field that initView looks up.
		initView();
		setonClice();
	}

	private void initView() {
		titlename = (TextView) findViewById(R.id.tv_title_content);
		titlename.setText("修改密码");
		fanhui = (RelativeLayout)findViewById(R.id.rlayout_back);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Hides the progress bar on start, so it shows only while a request is in flight.
		dismissProgressDialog();
		
		//hiddenButton为1时隐藏返回按钮
		if("1".equals(getIntent().getStringExtra("hiddenButton"))){
			fanhui.setVisibility(View.GONE);
		}
		et_oldpaw = (EditText) findViewById(R.id.old_psd);
		et_newpaw = (EditText) findViewById(R.id.new_psd);
		et_newpaw2 = (EditText) findViewById(R.id.indent_startaddress);

		UpdateAcknowledge = (Button) findViewById(R.id.Update_Acknowledge);

		pwdForceWeak = (TextView) findViewById(R.id.pwd_force_weak);
		pwdForceWell = (TextView) findViewById(R.id.pwd_force_well);
		pwdForceStrong = (TextView) findViewById(R.id.pwd_force_strong);

		//客服电话
		RelativeLayout rlayout_phone = (RelativeLayout) findViewById(R.id.rlayout_phone);
		//密码暗盖	
		iv_old_pwd = (ImageView)findViewById(R.id.iv_old_pwd);
		iv_show_pwd = (ImageView)findViewById(R.id.iv_show_pwd);
		iv_show_again = (ImageView)findViewById(R.id.iv_show_again);
		iv_look_old = (ImageView)findViewById(R.id.iv_look_old);
		iv_look_pwd = (ImageView)findViewById(R.id.iv_look_pwd);
		iv_look_again = (ImageView)findViewById(R.id.iv_look_again);
		
		// Each eye icon has a twin: tapping one shows the other in its place and switches the
		// field's masking, so exactly one icon of each pair is visible.
		iv_look_old.setOnClickListener(this);
		iv_look_pwd.setOnClickListener(this);
		iv_look_again.setOnClickListener(this);
		iv_old_pwd.setOnClickListener(this);
		iv_show_pwd.setOnClickListener(this);
		iv_show_again.setOnClickListener(this);
		rlayout_phone.setOnClickListener(this);
	}

	public void setonClice() {
		UpdateAcknowledge.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		// Only the first new-password field drives the strength meter; the confirmation field has
		// no watcher.
		et_newpaw.addTextChangedListener(textWatcher);
	}

	/**
	 * Checks run in order and the first failure wins: it focuses the field involved and returns
	 * its message; null means every check passed. The tests compare exact strings, so spaces
	 * count; old "abc" with new "abc" twice passes the first three checks and fails the last.
	 */
	private String verify(String oldpaw, String newpaw, String newpaw2) {
		if ("".equals(oldpaw)) {
			et_oldpaw.requestFocus();
			return "请输入原密码.";
		} else if ("".equals(newpaw)) {
			et_newpaw.requestFocus();
			return "请输入新密码.";
		} else if (!newpaw.equals(newpaw2)) {
			et_newpaw.requestFocus();
			return "两次输入的新密码不同,请修改.";
		} else if (oldpaw.equals(newpaw)) {
			et_newpaw.requestFocus();
			return "新密码与旧密码一致,请修改.";
		}
		return null;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		//拨打客服电话
		case R.id.rlayout_phone:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.iv_old_pwd:
			et_oldpaw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_old_pwd.setVisibility(View.GONE);
			iv_look_old.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_look_old:
			et_oldpaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_old_pwd.setVisibility(View.VISIBLE);
			iv_look_old.setVisibility(View.GONE);
			break;
		case R.id.iv_show_pwd:
			et_newpaw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_show_pwd.setVisibility(View.GONE);
			iv_look_pwd.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_look_pwd:
			et_newpaw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_show_pwd.setVisibility(View.VISIBLE);
			iv_look_pwd.setVisibility(View.GONE);
			break;
		case R.id.iv_show_again:
			et_newpaw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_show_again.setVisibility(View.GONE);
			iv_look_again.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_look_again:
			et_newpaw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_show_again.setVisibility(View.VISIBLE);
			iv_look_again.setVisibility(View.GONE);
			break;
		case R.id.Update_Acknowledge:
			String msg = verify(et_oldpaw.getText().toString(), et_newpaw.getText().toString(), et_newpaw2.getText().toString());
			if (msg != null) {
				Tools.showToast(this,msg);
			} else {
				// The field text is read again here rather than reusing the strings passed to
				// verify; the subclass's getUrl decides how the old and new passwords go into the
				// request.
				url = getUrl(et_oldpaw.getText().toString(), et_newpaw.getText().toString());
				showProgressDialog();
				loadgetchangePasswordData(url);
			}
		}
	}
	
	/* 拦截back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if("1".equals(getIntent().getStringExtra("hiddenButton"))){
				flag = false;
			}
		}
		// When the "1" extra is set, the back key returns false without reaching the superclass,
		// so the default back handling does not run.
		return flag ? super.onKeyDown(keyCode, event):flag;
	}

	private void finishChange() {
		final GeneralDialogWithImage dialogImage = new GeneralDialogWithImage(this, R.style.Theme_dialog);
		dialogImage.show();
		dialogImage.setContent("恭喜您,密码修改成功！");
		dialogImage.showMiddleButton("我知道了！", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogImage.dismiss();
				// Calls the subclass's no-argument startActivity hook and then closes this screen,
				// but only when the middle button is tapped.
				startActivity();
				finish();
			}
		});

		// Closing the dialog this way only dismisses it and leaves the user on this screen.
		dialogImage.dissmissDialog(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogImage.dismiss();
			}
		});
	}

	private void showProgressDialog() {
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog() {
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
		// Besides hiding the bar, this interrupts a thread that is still alive, so onDestroy and
		// stopRequest both end a pending request.
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
	}

	/**
	 * Supplies the full request URL for the given old and new passwords; it is called only after
	 * verify passes.
	 */
	public abstract String getUrl(String oldPwd,String newPwd);
	
	public abstract void startActivity();
}
