/*
 * Helpers for getting an image from the user and shrinking it. showPicSelectDialog starts the
 * gallery picker with request code 0 or the camera with request code 1. Before starting the camera
 * it points PIC_PATH at a new file for the camera to write the photo to. getPath turns a returned
 * Uri into a file path, and the compress methods re-encode a file as JPEG.
 */
package com.brinevan.logistics.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片选择与压缩工具类。相册选图的请求码为0，拍照为1
 */
public class PicUtils {

	/**
	 * 最近一次拍照图片的保存路径，每次拍照换一个新文件
	 */
	public static String PIC_PATH = new File(Environment.getExternalStorageDirectory(), "brinevan_take.jpg").getPath();

	/**
	 * Counts camera shots in this process: the first shot's file name ends in _1.jpg, the second
	 * in _2.jpg. The count restarts at 0 in a new process, so names repeat across runs.
	 */
	private static int sShots;

	/**
	 * 选择图片来源：相册或拍照
	 */
	public static void showPicSelectDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(new String[] { "相册", "拍照", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							activity.startActivityForResult(intent, 0);
						} else if (which == 1) {
							PIC_PATH = new File(Environment.getExternalStorageDirectory(), "brinevan_take_" + (++sShots) + ".jpg").getPath();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PIC_PATH)));
							activity.startActivityForResult(intent, 1);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 图片Uri(content://或file://)对应的文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		// file Uris carry the path directly. Other Uris are resolved through the DATA column of
		// the content resolver, which gives null when the query returns no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 按quality把src压缩为JPEG保存到dst，返回dst
	 */
	public static String compressImage(String src, String dst, int quality) throws FileNotFoundException {
		compressImageTake(src, dst, quality);
		return dst;
	}

	/**
	 * 按quality把src压缩为JPEG保存到dst，返回压缩后的图片
	 */
	public static Bitmap compressImageTake(String src, String dst, int quality) throws FileNotFoundException {
		// decodeFile returns null for a missing or undecodable file; both cases surface as
		// FileNotFoundException.
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		if (bitmap == null) {
			throw new FileNotFoundException(src);
		}
		FileOutputStream out = new FileOutputStream(dst);
		// quality runs from 0 to 100; the pixel size stays the same and only the JPEG encoding
		// changes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
