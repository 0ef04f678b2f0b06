/*
 * Network helpers that block the calling thread. isOnline first asks ConnectivityManager for a
 * connected network and then makes a real HTTP request to the URL, so it is true only when that
 * server answers. doPost sends a UTF-8 form built from alternating name and value arguments, and
 * returns the response body as text.
 */
package ait.steam.vn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Internet {

	/**
	 * Milliseconds, used for both the connect and the read timeout. A server that accepts but
	 * never answers costs isOnline about 3 s.
	 */
	private static final int TIMEOUT = 3000;

	// Co mang va server tai url tra loi.
	public static boolean isOnline(Context context, String url) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			return false;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any HTTP status counts as online, 404 or 500 included; only an I/O failure or a
			// timeout gives false.
			conn.getResponseCode();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// Gui form (ten1, gia tri1, ten2, gia tri2, ...) len url, tra ve noi dung.
	public static String doPost(String url, String... namesAndValues)
			throws ClientProtocolException, IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments are taken two at a time, and an odd trailing one is dropped: ("a", "1", "b")
		// sends only a=1.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// Chi http: lop SSL cua HttpClient trung ten voi lop org.apache.http cu cua Android.
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory> create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory())
								.build())).build();
		try {
			CloseableHttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// The client is closed in finally, so its connection is released whether or not
			// reading the body threw.
			client.close();
		}
	}
}
