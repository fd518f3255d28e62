/*
 * Shows the image whose address arrives in the "imgurl" extra, loaded by Glide into a single
 * ImageView; tapping the image finishes the activity.
 */
package com.brinevan.btsteel.provider_another.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.sgt.provider.R;

/**
 * 全屏查看图片(imgurl)，点击关闭
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// Glide ties this load to the activity's lifecycle, so it stops when the activity is
		// destroyed.
		Glide.with(this).load(getIntent().getStringExtra("imgurl")).into(iv_photo);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
