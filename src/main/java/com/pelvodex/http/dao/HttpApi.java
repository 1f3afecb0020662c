/*
 * Declares what the factory hands out: fetch a URL as a String or a byte array, optionally with
 * parallel arrays of parameter names and values. It also holds the int codes the factory switches
 * on.
 */
package com.pelvodex.http.dao;

public abstract interface HttpApi
{
  /**
   * Codes 1 to 4 pick both the transport (HttpURLConnection or Apache HttpClient) and the method
   * (GET or POST).
   */
  public static final int HTTP_CONNECT_GET =1;//通过HttpConnect去访问URL
  public static final int HTTP_CONNECT_POST =2;//通过HttpConnect去访问URL
  public static final int HTTP_CLIENT_GET =3;//通过HttpClient去访问URL
  public static final int HTTP_CLIENT_POST =4;//通过HttpClient去访问URL
  /**
   * 访问url，并返回一个String
   * */
  public abstract String getUrlContentString(String url)
    throws Exception;
  /**
   * 访问url，并返回一个String
   * */
  public abstract String getUrlContentString(String url, String[] names, Object[] values)
    throws Exception;
  /**
   * 访问url，并返回一个byte[]
   * */
  public abstract byte[] getUrlContentByte(String url)
    throws Exception;
  /**
   * 访问url，并返回一个byte[]
   */
  public abstract byte[] getUrlContentByte(String url, String[] names, Object[] values)
    throws Exception;
}
