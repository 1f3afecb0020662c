/*
 * Downloads the body of a GET request into a byte array, reading 1024 bytes at a time until the
 * stream ends. An unknown host is logged and rethrown, so callers can tell that there is no
 * network. Any other exception is logged and turned into a null result.
 */
package com.pelvodex.market.ui.backups.util;

import android.util.Log;

import com.pelvodex.http.util.NetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

public class JSONUtil {
	public static byte[]  getNetworkJSONData(String url) throws Exception{

		HttpURLConnection urlc =null;
		InputStream in =null;
		ByteArrayOutputStream   output=null;

		try {
			urlc = NetWorkUtil.getNetWorkConnectGET(url);
			in = urlc.getInputStream();
			output = new ByteArrayOutputStream();  
	        byte[] buffer = new byte[1024];

	        int read;

	        while ((read = in.read(buffer)) != -1) {
	          output.write(buffer, 0, read);
	        }
	        
	        output.close();
	        in.close();
	        return output.toByteArray();
		}catch(UnknownHostException e){
			Log.e("pelvodex","无网络",e);
			throw e;
		} catch (Exception te) {
			Log.e("pelvodex","parse:"+te.getMessage(),te);
			return null;
		}finally{
			if (output!=null) {
				output.close();
			}
			if (in!=null) {
				in.close();
			}
			if (urlc!=null) {
				urlc.disconnect();
			}
		}
	}
	
}
