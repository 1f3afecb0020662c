/*
 * Wraps Apache HttpClient for one-shot GET and form-encoded POST requests that return the response
 * body as a String. Each call builds its own DefaultHttpClient and shuts down its connection
 * manager in finally, so no connection state is shared between calls and the single instance holds
 * nothing. Status codes and bodies are logged through Logger, and exceptions propagate to the
 * caller.
 */
package com.pelvodex.down.codec;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Description 封装的HttpClient工具类
 */
public class HttpUtil {

    private	static	HttpUtil	instance=null;

    /**
     * Created lazily on the first call; the instance carries no state and serves only to reach get
     * and post.
     */
    public static HttpUtil getInstance(){
        if(instance==null){
            instance=new HttpUtil();
        }
        return instance;
    }

    private HttpUtil(){

    }

    /**
     * Maps a one-letter level (i, v, d, w, e) to the matching Logger call tagged with this class;
     * any other letter logs at info.
     */
    private static void log(String lev, String log){
        String tag = HttpUtil.class.toString();
        if (lev.equals("i")) {
            Logger.info(tag, log);
        } else if (lev.equals("v")) {
            Logger.verbose(tag, log);
        } else if (lev.equals("d")) {
            Logger.debug(tag, log);
        } else if (lev.equals("w")) {
            Logger.warning(tag, log);
        } else if (lev.equals("e")) {
            Logger.error(tag, log);
        } else {
            Logger.info(tag, log);
        }

    }

    // GET
    public String get(String url) throws Exception{
        String result = null;
        HttpClient client = new DefaultHttpClient();
        try {
        HttpGet get = new HttpGet(url);

        HttpResponse response = client.execute(get);
        if(response != null){
            log("i", "服务器返回状态  -> " +response.getStatusLine().getStatusCode() );
            // The body is read whatever the status code, so an error page comes back as the
            // result; result stays null only if execute returned null.
            result = EntityUtils.toString(response.getEntity());
            log("i", "服务器返回的内容  -> " + result);
        }
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * keys and values are paired by index, so values needs at least keys.length entries; null keys
     * send an empty form.
     */
    public String post(String url, String[] keys, String[] values) throws Exception{
        String result = null;
        HttpClient client = new DefaultHttpClient();
        try {
        HttpPost	post = new HttpPost(url);
        HttpParams	httpParams=new BasicHttpParams();
        List<NameValuePair>	 params = new ArrayList<NameValuePair>();
        log("i", "url  -> "+	url);
        if(keys!=null){
            for(int i=0,len=keys.length;i<len;i++){
                params.add(new BasicNameValuePair(keys[i], values[i]));
                log("i", keys[i]+"  -> "+	values[i]);
            }
        }
        // Pairs are URL-encoded as UTF-8 form data, for example a=1 and b=x y become a=1&b=x+y.
        HttpEntity	entity=new UrlEncodedFormEntity(params, "UTF-8");
        post.setEntity(entity);
        //设置本次提交连接参数
        post.setParams(httpParams);
        HttpResponse  respons = client.execute(post);
        if(respons != null){
            log("i", "服务器返回状态  -> "+ respons.getStatusLine().getStatusCode());
            result = EntityUtils.toString(respons.getEntity());
            log("i", "服务器返回的内容  -> "+ result);
        }
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
