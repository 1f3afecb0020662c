/*
 * Maps an access-mode code from HttpApi to the singleton of the matching implementation. Callers
 * then send every request through the returned HttpApi, so repeated calls with the same code share
 * one instance.
 */
package com.pelvodex.http.factory;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.impl.HttpClientGetImpl;
import com.pelvodex.http.impl.HttpClientPostImpl;
import com.pelvodex.http.impl.HttpConnectGetImpl;
import com.pelvodex.http.impl.HttpConnectPostImpl;

/**
 * 根据访问方式返回对应的HttpApi实现
 * **/
public class HttpApiFactory
{
  public static HttpApi getHttpApi(int httpMethod)
  {
    HttpApi api;
    switch(httpMethod){
      case HttpApi.HTTP_CONNECT_GET:
        api = HttpConnectGetImpl.getInstance();
        break;
      case HttpApi.HTTP_CONNECT_POST:
        api = HttpConnectPostImpl.getInstance();
        break;
      case HttpApi.HTTP_CLIENT_GET:
        api = HttpClientGetImpl.getInstance();
        break;
      case HttpApi.HTTP_CLIENT_POST:
        api = HttpClientPostImpl.getInstance();
        break;
      // Any other code, such as 0 or 5, quietly yields the HttpClient GET singleton instead of
      // failing.
      default:
        api = HttpClientGetImpl.getInstance();
        break;
    }
    return api;

  }
}
