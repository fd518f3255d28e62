/*
 * Stand-in for the push SDK's JPushInterface, which no registry serves.
 * onResume/onPause are the SDK's usage-statistics hooks; there is no push service here, so they do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
