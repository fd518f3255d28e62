/*
 * Wraps PublicDialog with the dialog_withbutton layout and gives setters that fill its title and
 * content text, show and wire a left and a right button, and attach to or hide the cancel view.
 * Each setter looks its view up by id on every call, so nothing is cached and a call changes only
 * that one view.
 */
package com.brinevan.logistics.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinevan.btsteel.R;

public class GeneralDialogWithButton extends PublicDialog {

	public GeneralDialogWithButton(Context context) {
		super(context);
		// The layout is set here, before any setter can run, because every setter finds its view
		// by id inside it.
		SetContentView(R.layout.dialog_withbutton);
	}

	public GeneralDialogWithButton(Context context, int theme) {
		super(context, theme);
		SetContentView(R.layout.dialog_withbutton);
	}
	
	public void setContent(int resid) {
		TextView tv_dialog = (TextView) findViewById(R.id.tv_dialog_content);
		tv_dialog.setText(resid);
	}
	
	/**
	 * Writes into the layout's own title view and does not call the base dialog's setTitle.
	 */
	@Override
	public void setTitle(CharSequence text) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(text);
	}
	
	public void setContent(CharSequence text) {
		TextView tv_dialog = (TextView) findViewById(R.id.tv_dialog_content);
		tv_dialog.setText(text);
	}
	
	/**
	 * Makes the button visible and replaces any listener set before, so calling it again only
	 * retitles and rewires the same view.
	 */
	public void showLeftButton(CharSequence text, android.view.View.OnClickListener listener) {
		TextView tv_bar_left = (TextView) findViewById(R.id.tv_button_left);
		tv_bar_left.setVisibility(View.VISIBLE);
		tv_bar_left.setText(text);
		tv_bar_left.setOnClickListener(listener);
	}
	
	public void showRightButton(CharSequence text, android.view.View.OnClickListener listener) {
		TextView tv_bar_right = (TextView) findViewById(R.id.tv_button_right);
		tv_bar_right.setVisibility(View.VISIBLE);
		tv_bar_right.setText(text);
		tv_bar_right.setOnClickListener(listener);
	}

	/**
	 * Only attaches the listener; closing the dialog is left to that listener.
	 */
	public void dissmissDialog(android.view.View.OnClickListener listener){
		TextView iv_dissmiss_dialog = (TextView) findViewById(R.id.tv_cancle_dialog);
		iv_dissmiss_dialog.setOnClickListener(listener);
	}
	
	/**
	 * GONE also removes the cancel view's space from the layout.
	 */
	public void invisible(){
		TextView iv_dissmiss_dialog = (TextView) findViewById(R.id.tv_cancle_dialog);
		iv_dissmiss_dialog.setVisibility(View.GONE);
	}
}
