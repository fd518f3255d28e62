/*
 * Wraps an Apache HttpClient that takes its settings, proxy ones included, from the JVM system
 * properties and whose connection manager registers only the plain http scheme. executeSafely
 * sends a request and discards the reply; close shuts the client down.
 */
package com.brinevan.logistics.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 使用系统代理设置的HttpClient(只用于http地址)
 */
public class ProxyHttpClient {

	private CloseableHttpClient mClient;

	public ProxyHttpClient(Context context) {
		mClient = HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}

	/**
	 * 执行请求并读完返回内容
	 */
	public void executeSafely(HttpUriRequest request) throws IOException {
		// BasicHttpClientConnectionManager holds a single connection, so the entity must be fully
		// consumed to release it before the next execute.
		HttpResponse response = mClient.execute(request);
		EntityUtils.consume(response.getEntity());
	}

	public void close() {
		try {
			mClient.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
