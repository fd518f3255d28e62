/*
 * Runs one GET request on its own thread and reports the outcome to a Handler. run opens the
 * connection through openConnection, reads the whole body with readAll, and parses it as JSON into
 * the class of the given data object. It then sends either the parsed object or an error text.
 * UpLoadThread and UpdateManager reuse the two static helpers. mRunning is set by start and
 * cleared when the reply is sent, so callers can ask isRunning whether a request is under way.
 */
package com.brinevan.logistics.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * 获取接口数据的线程：GET请求url，把返回的JSON解析成data的类型。
 * result为"true"时发送1001(obj为解析结果)，否则发送1002(obj为错误信息)
 */
public class GetDataThread extends Thread {

	private static final int TIMEOUT = 15000;
	private Handler mHandler;
	private String mUrl;
	/**
	 * Only the runtime class of this object is used, as the Gson target type; its field values are
	 * never read.
	 */
	private BaseData mData;
	/**
	 * volatile because start sets it on the caller's thread, send clears it on this thread, and
	 * isRunning may read it from either.
	 */
	private volatile boolean mRunning = false;

	public GetDataThread(Context context, Handler handler, String url, BaseData data) {
		mHandler = handler;
		mUrl = url;
		mData = data;
	}

	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public synchronized void start() {
		mRunning = true;
		super.start();
	}

	@Override
	public void run() {
		String error;
		// The catch order matters: SocketTimeoutException and UnknownHostException are subclasses
		// of IOException and must come before its clause to get their own error texts.
		try {
			String body = new String(readAll(openConnection(mUrl).getInputStream()), StandardCharsets.UTF_8);
			BaseData data = new Gson().fromJson(body, mData.getClass());
			if (data != null && "true".equals(data.getResult())) {
				send(Constants.HAND_GET_DATA_SUCCESS, data);
				return;
			}
			error = data == null || data.getErrorstr() == null || "".equals(data.getErrorstr())
					? Constants.DATA_ERR : data.getErrorstr();
		} catch (SocketTimeoutException e) {
			error = Constants.CONN_TIMEOUT;
		} catch (UnknownHostException e) {
			error = Constants.UNKNOWN_HOST;
		} catch (IOException e) {
			error = Constants.IO_ERR;
		} catch (JsonParseException e) {
			error = Constants.DATA_ERR;
		}
		send(Constants.HAND_GET_DATA_FAIL, error);
	}

	private void send(int what, Object obj) {
		// Cleared before the interrupt check, so an interrupted request also stops counting as
		// running even though it sends nothing.
		mRunning = false;
		// 已被中断的请求不再回调
		if (!isInterrupted()) {
			mHandler.sendMessage(Message.obtain(mHandler, what, obj));
		}
	}

	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 参数值未经编码直接拼接，这里把非ASCII等URL中不允许的字符按UTF-8编码，已有的%XX保持不变
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		// Works on UTF-8 bytes, so a non-ASCII character becomes one escape per byte; for example
		// é is written as %C3%A9 and a space as %20. '%' falls outside the escaped set, which
		// leaves existing escapes unchanged.
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
