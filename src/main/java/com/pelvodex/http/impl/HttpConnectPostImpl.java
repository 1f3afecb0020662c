/*
 * Sends POST requests over HttpURLConnection from a lazily created singleton. Parameters are
 * URL-encoded into a body like "a=1&b=2", written to the connection, and the request is tried up
 * to the configured number of times until it returns 200 or 206. The body is returned as bytes.
 * Unlike the GET variant, running out of attempts throws an Exception with the last status and
 * length.
 */
package com.pelvodex.http.impl;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.util.Constants;
import com.pelvodex.http.util.MyLog;
import com.pelvodex.http.util.NetWorkUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class HttpConnectPostImpl
  implements com.pelvodex.http.client.HttpClient
{

  private static HttpConnectPostImpl mHttpConnectPostImpl;
  private HttpConnectPostImpl()
  {

  }

  public static HttpConnectPostImpl getInstance()
  {
    if(null == mHttpConnectPostImpl){
      mHttpConnectPostImpl = new HttpConnectPostImpl();
    }

    return mHttpConnectPostImpl;
  }

  @Override
  public String getUrlContentString(String url)
    throws Exception
  {
    // A successful request with an empty body gives an empty String.
    return new String(getUrlContentByte(url));
  }

  @Override
  public String getUrlContentString(String url, String[] names, Object[] values)
    throws Exception
  {
    return new String(getUrlContentByte(url, names, values));
  }

  @Override
  public byte[] getUrlContentByte(String url)
    throws Exception
  {
    // Without parameters the POST is still sent, with an empty body.
    return getUtlContentByte(url,"");
  }

  @Override
  public byte[] getUrlContentByte(String url,String[] names, Object[] values)
    throws Exception
  {
    //生成提交的参数
    StringBuilder parame = new StringBuilder();
    if ((names != null) && (values != null)) {
      for (int i = 0; i < names.length; i++) {
        // The loop length comes from names, so values needs at least that many entries; only
        // values go through String.valueOf, so a null name is not accepted here.
        String param =URLEncoder.encode(names[i], "UTF-8") + "=" + URLEncoder.encode(String.valueOf(values[i]), "UTF-8");
        if(i == 0){
          parame.append(param);
        }else{
          parame.append("&"+param);
        }
      }
    }
    return getUtlContentByte(url, parame.toString());
  }

  /**
   * 通过HttpConnect获取网络数据<br>
   * 如果请求7次仍未成功则抛出异常
   * <p/>
   * @param url 请求地址
   * @param content 提交的参数
   * */
  private byte[] getUtlContentByte(String url,String content) throws Exception {
    // Declared outside the loop so that the final exception can report the last attempt's status
    // and length.
    int code = 0;
    int len = 0;
    int reconnectNumber = Constants.HTTP_CLIENT_REST_CONNECT_SUM;//重连次数
    for (int i = 0; i < reconnectNumber; i++) {

      HttpURLConnection conn = NetWorkUtil.getNetWorkConnectPOST(url);
      try {
      DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
      // writeBytes keeps only the low byte of each char, which is enough because URL encoding
      // leaves the body as ASCII.
      dos.writeBytes(content);
      dos.flush();
      dos.close();

      // The body is written and the stream closed before the response code is read, because
      // reading the code sends the request.
      code = conn.getResponseCode();
      len = conn.getContentLength();
      String log = "请求：" + url
        + "  返回状态码：" + code
        + "  数据长度: " + len
        + " ip :" + NetWorkUtil.getIp(conn.getURL())
        + "  content " + content;
      L(log);
      //如果请求数据有问题，则进行重连
      if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
        continue;
      } else {
        // The whole body is read before the finally block disconnects.
        return readInputStream(conn.getInputStream());
      }
      } finally {
        conn.disconnect();
      }
    }
    // Reached only after every attempt returned a bad status; an I/O exception inside the loop
    // escapes at once without further tries.
    throw new Exception("请求："+url+"  返回状态码："+code+"  数据长度: "+len);
  }

  /**
   * 读取输入流状态，将输入流转换为 byte[]
   */
  private byte[] readInputStream(InputStream inStream) throws Exception {
    BufferedInputStream bStream = null;
    bStream = new BufferedInputStream(inStream);
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int count = -1;
    while ((count = bStream.read(buffer)) != -1) {
      byteStream.write(buffer, 0, count);
    }
    byteStream.flush();
    byteStream.close();
    inStream.close();
    bStream.close();
    return byteStream.toByteArray();
  }



  private void L(String msg) {
    MyLog.i(getClass().toString(), msg);
  }

  private void L(Throwable msg) {
    MyLog.e(getClass().toString(), msg);
  }
}
