package cn.alrovan.pppayment;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the AlroVan (PP) payment SDK log upload (vendor SDK, not on any registry): posts
 * the JSON to the URL and ignores the reply.
 */
public class LogUploadTask implements Runnable {
	private final String url;
	private final JSONObject data;

	public LogUploadTask(String url, JSONObject data) {
		this.url = url;
		this.data = data;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(data.toString().getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
		} catch (Exception e) {
			// the report is best effort
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
