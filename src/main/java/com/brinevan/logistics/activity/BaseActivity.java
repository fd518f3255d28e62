/*
 * Tracks each subclass instance in a static list, added in onCreate and removed in onDestroy, so
 * exit can finish them all.
 */
package com.brinevan.logistics.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * 所有界面的基类，记录打开的界面以便一次退出程序
 */
public class BaseActivity extends FragmentActivity {

	private static final ArrayList<Activity> sActivities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		sActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * 退出程序：关闭所有打开的界面
	 */
	public void exit() {
		// Iterating a copy means onDestroy removing entries from the shared list cannot disturb
		// this loop.
		for (Activity activity : new ArrayList<Activity>(sActivities)) {
			activity.finish();
		}
	}
}
