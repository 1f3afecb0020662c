/*
 * Downloads the whole body of a URL into a byte array, reading 1 KB at a time over a connection
 * from HttpConnectionFactory.
 */
package com.pelvodex.market.ui.backups.image;

import android.util.Log;

import com.pelvodex.net.http.HttpConnectionFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

/**
 * 网络请求类
 */
public class HttpDownloader {
	public static byte[] fetchBytes(String urlWithParams) throws Exception {
		byte [] result = null;
		HttpURLConnection httpCon = null;
		InputStream is = null;
        ByteArrayOutputStream byteos = null;
        BufferedOutputStream bos = null;
		try {
			httpCon = HttpConnectionFactory.openConnection(urlWithParams);
			is = httpCon.getInputStream();
            byteos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
                byteos.write(buffer, 0, bytesRead);
            }

            byteos.close();
            is.close();
            result = byteos.toByteArray();
		}catch (UnknownHostException e) {
			Log.e("pelvodex", "无网络", e);
			throw e;
		} catch (Exception e) {
			Log.e("pelvodex","parse:" + e.getMessage(), e);
		} finally {
			if (bos != null){bos.flush();bos.close();}
            if (byteos != null){byteos.close();}
            if (is != null) {is.close();}
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
		return result;
	}
}
