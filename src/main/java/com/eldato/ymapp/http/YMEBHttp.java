/*
 * Sends one form-encoded POST and maps the JSON reply onto the given class with Gson. It builds
 * the body, opens the connection in fixed-length mode, writes the body and then reads the reply. A
 * non-200 status, any exception or a parse failure all return null, and the connection is
 * disconnected in every case.
 */
package com.eldato.ymapp.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 访问服务器：POST表单参数(UTF-8)，把返回的JSON解析为cls；任何失败都返回null。
 * 在子线程中调用。
 */
public class YMEBHttp {

	public <T> T getModelData(Map<String, Object> params, String url, Class<T> cls) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Joins the pairs with '&' in the map's iteration order, so {a=1, b=null} gives
				// "a=1&b=", with a null value sent as empty.
				if (body.length() > 0) {
					body.append('&');
				}
				Object value = entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length is the byte count of the UTF-8 body, not its character count, so it
			// matches what is written when the text has multi-byte characters.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new Gson().fromJson(bos.toString("UTF-8"), cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
