/*
 * Dialog base that adds only SetContentView, which forwards a layout resource id to
 * setContentView.
 */
package com.brinevan.logistics.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义对话框的基类
 */
public class PublicDialog extends Dialog {

	public PublicDialog(Context context) {
		super(context);
	}

	public PublicDialog(Context context, int theme) {
		super(context, theme);
	}

	public void SetContentView(int layoutResID) {
		setContentView(layoutResID);
	}
}
