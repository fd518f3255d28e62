/*
 * Splash screen that waits about 800 ms on a background thread, records a start-app statistics
 * event, then opens the driver login screen and finishes itself. Before that it reads the stored
 * city version, falling back to the built-in one, and reads the welcome flag from preferences.
 */
package com.brinevan.logistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brinevan.btsteel.R;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.DataStatisticsConfig;
import com.brinevan.logistics.util.PrefsUtils;

import java.util.HashMap;

public class WelcomeActivity extends BaseActivity {

    private PrefsUtils prefsUtils;
    private Intent locationService;
    private boolean mIsfrist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        prefsUtils = PrefsUtils.getInstance();

        // A missing or blank stored version falls back to Config.CITY_ORIGINAL_VERSION, so in that
        // case both parse calls get the same text.
        String verison = prefsUtils.getValueFromKey("com.brinevan.logistics.city_verison");
        if (verison == null || "".equals(verison.trim())) {
            verison = Config.CITY_ORIGINAL_VERSION;
        }
        // Both values must parse as floats; text that does not throws NumberFormatException here
        // on the main thread.
        float locverison = Float.parseFloat(Config.CITY_ORIGINAL_VERSION);
        float serverison = Float.parseFloat(verison);
        if (locverison < serverison) {

        }

        mIsfrist = PrefsUtils.getInstance().getBoolVFromKey("com.brinevan.logistics.iswelcome");

        final Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(800);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs whether or not the sleep is interrupted, so the app
                    // always moves on to login.
                    if (mIsfrist) {
                        String name = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.user.name");
                        String password = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.password");
                        if (!"".equals(name) && name != null && !"".equals(password) && password != null) {
                        }
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    // An empty map serialises to "{}", which is sent as the event payload.
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    String json = gson.toJson(params);
                    DataStatisticsConfig.request("activity_startApp", json, WelcomeActivity.this);
                    Intent welcomeSkip = new Intent(WelcomeActivity.this, DriverLoginActivity.class);
                    startActivity(welcomeSkip);
                    // Finishing removes the splash, so going back from login does not return to
                    // it.
                    finish();
                    interrupt();
                }
            }
        };
        timer.start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default key-up handling, so back does
        // not close the splash.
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
}
