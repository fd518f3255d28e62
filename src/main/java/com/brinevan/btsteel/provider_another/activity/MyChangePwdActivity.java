/*
 * Fills in ChangePwdActivity's hooks for this app: the change-password URL comes from the
 * ProviderConfig singleton built from both passwords.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.content.Intent;

import com.brinevan.btsteel.provider_another.utils.ProviderConfig;
import com.brinevan.logistics.activity.ChangePwdActivity;

/**
 * 修改密码页
 *
 */
public class MyChangePwdActivity extends ChangePwdActivity {

    @Override
    public String getUrl(String oldPwd, String newPwd) {
        String url = ProviderConfig.getInstance().getURL_ChangePwd(oldPwd, newPwd);
        return url;
    }

    /**
     * The no-argument hook opens ProviderLoginActivity through the platform's
     * startActivity(Intent).
     */
    @Override
    public void startActivity() {
        Intent intent = new Intent(this, ProviderLoginActivity.class);
        startActivity(intent);
    }

}
