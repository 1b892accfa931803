/*
 * Sends one statistics request on whatever thread runs it. It reports failure back to SessionCalc
 * by setting that object's noNeedToSave flag.
 */
package com.nd.flurry;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpPost implements Runnable {
	private String charSet;
	private String urlStr;
	private SessionCalc sCalc;

	public HttpPost(String urlStr, String charSet, SessionCalc sCalc) {
		this.urlStr = urlStr;
		this.charSet = charSet;
		this.sCalc = sCalc;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		String response = null;
		try {
			Log.e("httpPost", urlStr);
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// Despite the class name, the request is a GET with an empty body. It waits at most 30
			// seconds to connect and 30 seconds to read.
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", "" + 0);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.connect();
			int responseCode = conn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {

				byte[] socket_buffer = new byte[1024];
				int parsedSize = 0;
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				while ((parsedSize = inputStream.read(socket_buffer)) != -1) {
					outputStream.write(socket_buffer, 0, parsedSize);
				}
				response = outputStream.toString(charSet);
				inputStream.close();
			} else {
				System.err.println(urlStr + " Response Code:" + responseCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(urlStr);
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// A missing response, from a non-200 code or an exception, blocks the next save for any
		// op. A response to an install request that lacks a quoted ok, matched case-insensitively,
		// does the same, so SessionCalc skips its next saveProperties write.
		if (response!=null) {
			Log.e("httpPost", response);
			if(!response.toLowerCase().contains("\"ok\"") && urlStr.contains("op=install")){
				sCalc.noNeedToSave=true;
			}
			return;
		}
		sCalc.noNeedToSave=true;
		Log.e("httpPost", "response is null");

	}
}
