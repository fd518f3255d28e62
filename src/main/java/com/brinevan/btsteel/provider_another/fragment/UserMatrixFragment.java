/*
 * Builds the user's account tab. initView greets the user from stored preferences, shows the
 * installed version and routes row and logout clicks to onClick. onClick opens the helper,
 * resource and password screens, checks for an update, or confirms and performs logout.
 * setUserVisibleHint and the version row read the same stored isUpdated flag, so the badge and the
 * update action agree. Logout clears the session preferences through emptySeesion before opening
 * the login screen, and updateAPK starts a worker thread that runs UpdateManager.
 */
package com.brinevan.btsteel.provider_another.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.btsteel.provider_another.activity.MyChangePwdActivity;
import com.brinevan.btsteel.provider_another.activity.MyMaterialActivity;
import com.brinevan.btsteel.provider_another.activity.ProviderLoginActivity;
import com.brinevan.btsteel.provider_another.activity.SelectHelperActivity;
import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.fragment.WithTitleFragment;
import com.brinevan.logistics.ui.GeneralDialogWithButton;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;
import com.brinevan.sgt.provider.R;

public class UserMatrixFragment extends WithTitleFragment implements
		View.OnClickListener {
	private TextView tv_user;
	/**
	 * Kept as a field so setUserVisibleHint can toggle the update badge after the view exists. It
	 * stays null until initView runs.
	 */
	private TextView tvIsUpdated;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.fragment_my, null);
		tv_user = (TextView) v.findViewById(R.id.tv_user);
		// The greeting prefers the stored username. When that value is the empty string, for
		// example after emptySeesion writes "" to it, the stored login name is shown instead,
		// because emptySeesion does not clear the login name.
		String username = PrefsUtils.getInstance().getValueFromKey(
				"com.brinevan.logistics.tj.provider.username");
		if (!"".equals(username)) {
			tv_user.setText("欢迎您，" + username);
		} else {
			String loginname = PrefsUtils.getInstance().getValueFromKey(
					"com.brinevan.logistics.tj.provider.loginname");
			tv_user.setText("欢迎您，" + loginname);
		}
		LinearLayout ly_szbq = (LinearLayout) v.findViewById(R.id.ly_szbq);
		ly_szbq.setOnClickListener(this);

		LinearLayout ly_xgmm = (LinearLayout) v.findViewById(R.id.ly_xgmm);
		ly_xgmm.setOnClickListener(this);
		LinearLayout ly_version_update = (LinearLayout) v
				.findViewById(R.id.ly_version_update);
		ly_version_update.setOnClickListener(this);
		TextView tv_version_code = (TextView) v
				.findViewById(R.id.tv_version_code);
		// The installed version is shown on the version row and is also used in the up-to-date
		// dialog in onClick.
		String code = Tools.getCurrentVersion(getActivity());
		tv_version_code.setText("当前版本号 : " + code);
		LinearLayout liner_my_res = (LinearLayout) v
				.findViewById(R.id.liner_my_res);
		liner_my_res.setOnClickListener(this);
		tvIsUpdated = (TextView) v.findViewById(R.id.updated_textview);
		// 退出
		Button bt_logout = (Button) v.findViewById(R.id.bt_logout);
		bt_logout.setOnClickListener(this);
		
		return v;
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this before initView has found tvIsUpdated.
        if (isVisibleToUser && tvIsUpdated != null) {
            // Each time the tab becomes visible, the badge is shown or hidden from the isUpdated
            // preference. This is the same flag the version row uses to choose between updateAPK
            // and the up-to-date dialog.
            if (PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isUpdated")) {
                tvIsUpdated.setVisibility(View.VISIBLE);
            } else {
                tvIsUpdated.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * No remote data is loaded here. Everything the tab shows comes from preferences in initView
	 * and setUserVisibleHint.
	 */
	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_phone:
			/**
			 * 拨打客服电话
			 */
			Tools.makeCall(getActivity(), getActivity().getResources().getString(R.string.service_tel));
			break;
		case R.id.ly_szbq:
			/**
			 * 这里是进入设置帮企界面
			 */
			Intent intent = new Intent(getActivity(), SelectHelperActivity.class);
			startActivity(intent);
			break;
		case R.id.liner_my_res:
			/**
			 * 这里是进入我的资源界面
			 */
			Intent intent2 = new Intent(getActivity(), MyMaterialActivity.class);
			startActivity(intent2);
			break;
		case R.id.ly_xgmm:
			/**
			 * 修改密码
			 */
			Intent i = new Intent(getActivity(), MyChangePwdActivity.class);
			startActivity(i);
			break;
		case R.id.ly_version_update:
            // A true flag leads to updateAPK. That method may still return without any feedback if
            // the stored update URL, the stored update version or the installed versionName is
            // empty.
            if (PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.isUpdated")) {
                // 需要跟新
                updateAPK();
            } else {
                // 最新版本
                String curVersion = Tools.getCurrentVersion(getActivity().getApplicationContext());
                Tools.commonDialogOneBtn(getActivity(), "已经是最新版本", "当前版本: v" + curVersion, "我知道了");
            }
			break;
		case R.id.bt_logout:
			/**
			 * 退出登录
			 */
			GeneralDialogWithButton dialog = new GeneralDialogWithButton(getActivity(),R.style.Theme_GeneralDialog);
			dialog.setContent("您确定退出登录吗");
			// 左侧按钮
			dialog.showLeftButton("取消",new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			// 右侧按钮
			dialog.showRightButton("确定",new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The session is cleared before navigation, so the stored login flag is
					// already false when the login screen opens.
					emptySeesion();// 清除登录状态
					dialog.dismiss();
					// 跳到登录页
					Intent intent_01 = new Intent(getActivity(),ProviderLoginActivity.class);
					startActivity(intent_01);
					// Finishing the host activity removes it from the back stack, so pressing back
					// on the login screen does not return to the logged-in pages.
					getActivity().finish();
				}
			});
			// 点击窗口以外消除
			dialog.dissmissDialog(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 清除登录状态
	 */
	protected void emptySeesion() {
		// Resets the login flag and blanks the identity and token keys that ProviderConfig reads
		// when it builds request URLs. After this call, getURL_header appends an empty token, and
		// the user-id, customer-id and flag parameters come out empty.
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.is.login", false);
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.id", "");
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.name", "");
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.userid", "");
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.username", "");
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.token", "");
		// The stored password is blanked only when savepassword is false, so a remembered password
		// survives logout.
		if (!PrefsUtils.getInstance().getBoolVFromKey(
				"com.brinevan.logistics.tj.provider.savepassword")) {
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.password", "");
		}
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.tj.provider.flag", "");
	}

    /**
     * 更新版本
     */
    private void updateAPK() {
        //获取更新文件地址
        String urlStr = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.updateVersionUrl");
        // Each guard below returns without telling the user. The stored URL only gates the update
        // here; the worker thread takes its version path from ProviderConfig instead.
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        //判断最新版本是否为空
        String updateVersion = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.updateVersion");
        if (TextUtils.isEmpty(updateVersion)) {
            return;
        }
        //获取当前版本
        String currentVersion = null;
        try {
            // This reads this package's versionName. A NameNotFoundException leaves currentVersion
            // null, and the empty check below turns that into an early return.
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            currentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(currentVersion)) {
            return;
        }
        // UpdateManager.update() is called from this new thread, not from the UI thread that
        // handled the click.
        Runnable runnable = new Update();
        Thread cth = new Thread(runnable);
        cth.start();
    }

    /**
     * Builds an UpdateManager for the host activity whose version path is DOWNLOAD_DOMAIN followed
     * by SERVER_VERSION. DOWNLOAD_DOMAIN ends with a slash and SERVER_VERSION has no leading one,
     * so the two join with a single separator.
     */
    private class Update implements Runnable{
        @Override
        public void run() {
            UpdateManager up = new UpdateManager(getActivity()) {
                @Override
                public String getVersionPath() {
                    return ProviderConfig.DOWNLOAD_DOMAIN + ProviderConfig.SERVER_VERSION;
                }
            };
            up.update();
        }
    }


	@Override
	public void setTitle(TextView title) {
		title.setText("我的");
	}

	@Override
	protected void backOnclick() {// 设为不显示就不用到了

	}

	@Override
	protected boolean backIsShow() {
		// The back button is hidden, which is why backOnclick can stay empty.
		return false;
	}

}
