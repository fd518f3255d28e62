/*
 * Wraps PublicDialog with the dialog_withimage layout: an image, main content text, an optional
 * second title, and either one middle button or a bottom bar, plus a close area. Setters find
 * their views by id on each call, so the layout set in the constructor must come first.
 */
package com.brinevan.logistics.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.btsteel.R;

public class GeneralDialogWithImage extends PublicDialog {

	public GeneralDialogWithImage(Context context) {
		super(context);
		SetContentView(R.layout.dialog_withimage);
	}

	public GeneralDialogWithImage(Context context, int theme) {
		super(context, theme);
		SetContentView(R.layout.dialog_withimage);
	}

	/**
	 * setBackgroundResource sets the drawable as the view's background, which is stretched to the
	 * view's bounds rather than set as image content.
	 */
	public void setImage(int id) {
		ImageView image = (ImageView) findViewById(R.id.iv_imageview);
		image.setBackgroundResource(id);
	}

	public void setContent(CharSequence text) {
		TextView tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(text);
	}

	/**
	 * 设置二级标题
	 */
	public void setContentTwo(CharSequence text) {
		TextView tv_second_title = (TextView) findViewById(R.id.tv_second_title);
		tv_second_title.setVisibility(View.VISIBLE);
		tv_second_title.setText(text);
	}

	/**
	 * Returns the second-title view even while it is still hidden; writing to it directly does not
	 * make it visible the way setContentTwo does.
	 */
	public TextView getTextView() {
		TextView tv_second_title = (TextView) findViewById(R.id.tv_second_title);
		return tv_second_title;
	}

	/**
	 * 显示中间按钮
	 */
	public void showMiddleButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		TextView tv_left = (TextView) findViewById(R.id.tv_button_text);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(text);
		tv_left.setOnClickListener(listener);
	}

	/**
	 * Swaps the single middle button for the liner_bottom bar; calling showMiddleButton afterwards
	 * shows the middle button again without hiding the bar.
	 */
	public void showBottom() {
		TextView tv_left = (TextView) findViewById(R.id.tv_button_text);
		LinearLayout liner_bottom = (LinearLayout) findViewById(R.id.liner_bottom);
		tv_left.setVisibility(View.GONE);
		liner_bottom.setVisibility(View.VISIBLE);
	}

	public void showLeftButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		TextView tv_left = (TextView) findViewById(R.id.tv_cancle);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(text);
		tv_left.setOnClickListener(listener);
	}

	public void showRightButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		TextView tv_right = (TextView) findViewById(R.id.tv_sure);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(text);
		tv_right.setOnClickListener(listener);
	}

	/**
	 * The listener goes on the whole liner_close container, so a tap anywhere in it fires it; it
	 * does not close the dialog by itself.
	 */
	public void dissmissDialog(android.view.View.OnClickListener listener) {
		LinearLayout liner_close = (LinearLayout) findViewById(R.id.liner_close);
		liner_close.setOnClickListener(listener);
	}
}
