/*
 * Sends GET requests over HttpURLConnection from a lazily created singleton. Parameters are
 * URL-encoded into the query string, and then the request is tried up to the configured number of
 * times until it returns 200 or 206. The body is then read fully into a byte array. If no attempt
 * succeeds, null comes back instead of an exception. The status, length and connection of the
 * latest attempt stay in fields that getException reports.
 */
package com.pelvodex.http.impl;

import android.util.Log;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.util.Constants;
import com.pelvodex.http.util.MyLog;
import com.pelvodex.http.util.NetWorkUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class HttpConnectGetImpl implements com.pelvodex.http.client.HttpClient {

  /**
   * Reset to the configured constant at the start of every request, so it acts only as the loop
   * bound.
   */
  private int reconnectNumber = Constants.HTTP_CLIENT_REST_CONNECT_SUM;//重连次数
  private static HttpConnectGetImpl mHttpConnectGetImpl;
  private HttpURLConnection conn;

  private HttpConnectGetImpl() {

  }

  public static HttpConnectGetImpl getInstance() {
    if (null == mHttpConnectGetImpl) {
      mHttpConnectGetImpl = new HttpConnectGetImpl();
    }

    return mHttpConnectGetImpl;
  }

  @Override
  public String getUrlContentString(String url) throws Exception {
    byte[] bytes = getUrlContentByte(url);
    // An empty body of zero bytes is treated like a missing one and gives null.
    if (bytes != null && bytes.length > 0) {
      return new String(bytes);
    } else {
      return null;
    }
  }

  @Override
  public String getUrlContentString(String url, String[] names, Object[] values) throws Exception {
    byte[] bytes = getUrlContentByte(url, names, values);
    if (bytes != null && bytes.length > 0) {
      return new String(bytes);
    } else {
      return null;
    }
  }

  @Override
  public byte[] getUrlContentByte(String url) throws Exception {
    reconnectNumber = Constants.HTTP_CLIENT_REST_CONNECT_SUM;
    for (int i = 0; i < reconnectNumber; i++) {
      // A local connection: the shared instance serves requests of several threads at once.
      HttpURLConnection conn = NetWorkUtil.getNetWorkConnectGET(url);
      this.conn = conn;
      try {
        // Stored in the instance fields so that getException can report the latest attempt.
        code = conn.getResponseCode();
        len = conn.getContentLength();
        String log = "请求：" + url
                + "  返回状态码：" + code
                + "  数据长度: " + len
                + " ip :" + NetWorkUtil.getIp(conn.getURL());
        L(log);
        Log.d("当前获取的数据", "" + log);
        //如果请求数据有问题，则进行重连
        if (code != 200 && code != 206) {
          continue;
        } else {
          // The body is read fully before the finally block disconnects, so the returned bytes
          // stay valid after disconnect.
          return readInputStream(conn.getInputStream(), conn.getContentLength());
        }
      } finally {
        conn.disconnect();
      }
    }
    return null;
  }

  private int code;
  private int len;

  public String getException() {

    // Reports the values of the most recent attempt on this instance; it depends on an earlier
    // getUrlContentByte call having set conn.
    return " - code " + code + " - len " + len + " - conn " + conn.toString();
  }

  @Override
  public byte[] getUrlContentByte(String url, String[] names, Object[] values) throws Exception {

    if ((names != null) && (values != null)) {
      StringBuffer nameValuePairs = new StringBuffer();
      if (url.contains("?")) {
        nameValuePairs.append("&");
      } else {
        nameValuePairs.append("?");
      }
      for (int i = 0; i < names.length; i++) {
        // Names and values both pass through String.valueOf before encoding, so null entries are
        // sent as "null"; values needs at least names.length entries.
        String param = URLEncoder.encode(String.valueOf(names[i]), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(values[i]), "UTF-8");
        if (i == 0) {
          nameValuePairs.append(param);
        } else {
          nameValuePairs.append("&" + param);
        }
      }
      url = url + nameValuePairs.toString();
    }
    return getUrlContentByte(url);
  }

  /**
   * 读取输入流状态，将输入流转换为 byte[]
   */
  private byte[] readInputStream(InputStream inStream, int len) throws Exception {
    BufferedInputStream bStream = null;
    // A content length of -1 (unknown) or 0 falls back to the default buffer size rather than a
    // zero or negative one, which the constructor would reject.
    if (len > 0) {
      bStream = new BufferedInputStream(inStream, len);
    } else {
      bStream = new BufferedInputStream(inStream);
    }

    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int count = -1;
    // Copies in chunks of up to 1024 bytes until end of stream, so the result is the whole body
    // whatever the declared length.
    while ((count = bStream.read(buffer)) != -1) {
      byteStream.write(buffer, 0, count);
    }
    byteStream.flush();
    byteStream.close();
    inStream.close();
    bStream.close();
    Log.e("请求网络数据55555 " +  byteStream.toByteArray(),"");
    return byteStream.toByteArray();
  }

  private void L(String msg) {
    MyLog.i(getClass().toString(), msg);
  }

  private void L(Throwable msg) {
    MyLog.e(getClass().toString(), msg);
  }
}
