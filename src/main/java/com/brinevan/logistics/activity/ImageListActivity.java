/*
 * Shows a grid of images from the "ImageList" extra and lets the user add more. Tapping the first
 * cell opens the PicUtils picker; onActivityResult turns its result into a file path, appends it
 * to both mImageList and mAddList and refreshes the grid. Confirm returns only mAddList, the paths
 * added during this visit; either button closes the screen.
 */
package com.brinevan.logistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.btsteel.R;
import com.brinevan.btsteel.provider_another.data.ThInfoData;
import com.brinevan.logistics.util.PicUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 图片列表：第一项为"添加图片"，其后为已选的图片；确定时返回本次新添加的图片路径(ImageListAdd)
 */
public class ImageListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Supplied by the caller and appended to in place; its first element is never drawn as a
	 * photo.
	 */
	private ArrayList<ThInfoData.ImageData> mImageList;
	private ArrayList<String> mAddList = new ArrayList<String>();
	private ImageAdapter mAdapter = new ImageAdapter();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_list);
		mImageList = (ArrayList<ThInfoData.ImageData>) getIntent().getSerializableExtra("ImageList");
		((TextView) findViewById(R.id.tv_title_content)).setText(getIntent().getStringExtra("type"));
		findViewById(R.id.liner_back).setOnClickListener(this);
		findViewById(R.id.bt_sure).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gv_image);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					PicUtils.showPicSelectDialog(ImageListActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Without a confirm, or with nothing added, no result is set, so the caller sees the
		// default RESULT_CANCELED.
		if (v.getId() == R.id.bt_sure && !mAddList.isEmpty()) {
			Intent intent = new Intent();
			intent.putExtra("ImageListAdd", mAddList);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		String path = null;
		// Code 0 resolves a path from the returned Uri, so data must be present; code 1 ignores
		// data and compresses the file at PicUtils.PIC_PATH.
		if (requestCode == 0 && data != null) {
			path = PicUtils.getPath(this, data.getData());
		} else if (requestCode == 1) {
			// 拍照图片压缩后另存一份到缓存目录
			try {
				// A timestamped cache file name keeps each capture distinct, so a later one cannot
				// overwrite a path already listed.
				path = PicUtils.compressImage(PicUtils.PIC_PATH,
						new File(getCacheDir(), "take_" + System.currentTimeMillis() + ".jpg").getPath(), 80);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// If resolving or compressing fails, path stays null and both lists are left unchanged.
		if (path != null) {
			mAddList.add(path);
			mImageList.add(new ThInfoData.ImageData(path));
			mAdapter.notifyDataSetChanged();
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(ImageListActivity.this);
				// Cells are 100 dp square: at density 2.0 this gives 200 pixels.
				int size = (int) (100 * getResources().getDisplayMetrics().density);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Position 0 always shows the add icon whatever mImageList holds there, matching the
			// click handler that reacts only at 0.
			if (position == 0) {
				imageView.setImageResource(R.drawable.icon_add_picture);
			} else {
				Glide.with(ImageListActivity.this).load(mImageList.get(position).getFilepath())
						.placeholder(R.drawable.icon_add_picture).into(imageView);
			}
			return imageView;
		}
	}
}
