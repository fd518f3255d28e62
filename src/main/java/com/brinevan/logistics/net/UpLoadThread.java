/*
 * Uploads local files as one multipart/form-data POST on its own thread and reports to a Handler.
 * mPaths and mNames are parallel lists: entry i is sent as the form field named mNames.get(i), and
 * the single-file constructor names its field "file". Each file's bytes are copied into the body
 * between boundary lines. On HTTP 200 the reply text is sent as success; any other status or an
 * I/O failure is sent as failure carrying IO_ERR.
 */
package com.brinevan.logistics.net;

import android.os.Handler;
import android.os.Message;

import com.brinevan.logistics.util.Constants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 上传图片的线程：以multipart/form-data POST到url，每个文件以对应的名字作为表单项。
 * 成功发送6(obj为返回的字符串)，失败发送7
 */
public class UpLoadThread extends Thread {

	private static final String BOUNDARY = "----BrinevanUpload7d4a6d158c9";
	private ArrayList<String> mPaths;
	private ArrayList<String> mNames;
	private String mUrl;
	private Handler mHandler;

	public UpLoadThread(ArrayList<String> paths, ArrayList<String> names, String url, Handler handler) {
		mPaths = paths;
		mNames = names;
		mUrl = url;
		mHandler = handler;
	}

	public UpLoadThread(String path, String url, Handler handler) {
		mPaths = new ArrayList<String>();
		mPaths.add(path);
		mNames = new ArrayList<String>();
		mNames.add("file");
		mUrl = url;
		mHandler = handler;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = GetDataThread.openConnection(mUrl);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (int i = 0; i < mPaths.size(); i++) {
				String path = mPaths.get(i);
				File file = path == null ? null : new File(path);
				// 空路径和不存在的文件不上传
				if (file == null || "".equals(path) || !file.isFile()) {
					// Skipping keeps i unchanged, so later files still pair with their own names;
					// mNames needs an entry at every index that is not skipped.
					continue;
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mNames.get(i)
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				FileInputStream in = new FileInputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				in.close();
				// Each part's data ends with CRLF before the next boundary, and the closing
				// boundary line adds a trailing "--".
				out.writeBytes("\r\n");
			}
			out.writeBytes("--" + BOUNDARY + "--\r\n");
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				send(Constants.UPLOAD_IMG_SUCCESS,
						new String(GetDataThread.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		send(Constants.UPLOAD_IMG_FAIL, Constants.IO_ERR);
	}

	private void send(int what, Object obj) {
		if (!isInterrupted()) {
			mHandler.sendMessage(Message.obtain(mHandler, what, obj));
		}
	}
}
