/*
 * Sends ad lifecycle reports and task statistics as fire-and-forget OkGo POST requests. Each ad
 * report method returns early when cooperation is empty. Otherwise it posts to the same report
 * endpoint with a numeric reporttype from 1 to 6 and the partner's report URL as report_url. For
 * cooperation "8", "10" or "14" it also appends that URL to the endpoint as the query string.
 * Shared parameters come from HttpParamUtil plus the developerId stored in SharedPerferenceUtil.
 * Responses are only logged.
 */
package com.talvelor.suptask.util;

import android.content.Context;
import android.text.TextUtils;

import com.talvelor.suptask.bean.TaskDetailBean;
import com.talvelor.suptask.http.HttpParamUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class ReportUtil {
	
	/**
	 * 广告上报
	 * @param context
	 * @param cooperation 合作方类型
	 * @param reportUrl 上报链接
	 * @param pkgName 包名
	 * @param appId
	 */
	public static void reportAdImpurl( final Context context , final String cooperation,  final String reportUrl, final String pkgName, final String appId ) {
		// A null or empty cooperation means nothing is sent.
		if ( TextUtils.isEmpty( cooperation ) ) {
			return;
		}
		String nUrl = "http://api.task-report.example/ads/cooprp";
		// For these three cooperation values the report URL is appended raw after "?". For
		// example, reportUrl "a=1&b=2" gives the endpoint plus "?a=1&b=2". In every case it is
		// also sent as the report_url parameter.
		if("8".equals(  cooperation ) || "10".equals( cooperation )  || "14".equals( cooperation )){
			nUrl = "http://api.task-report.example/ads/cooprp?"+ reportUrl;
		}
		
		// reporttype 1 marks this request among the six ad report kinds; developerId defaults to
		// "" when it was never stored.
		OkGo.<String> post( nUrl )
				.params( HttpParamUtil.getParams( context ) )
				.params( HttpParamUtil.getReportParams( context ) )
				.params( "report_url" , reportUrl)
				.params( "pkgname", pkgName)
				.params( "reporttype", 1)
				.params( "cooptype", cooperation)
				.params( "appid", appId)
				.params( "source", SharedPerferenceUtil.getInstance( context ).getString( "developerId", "" ) )
				.execute( new StringCallback( ) {
					// Only a successful response is logged; errors fall through to
					// StringCallback's default handling, and nothing is retried.
					@Override
					public void onSuccess( Response < String > response ) {
						LogUtil.d( "这是 展现完成的上报返回----->" + response.body( ) + "         " + cooperation );
					}
				});
	}
	
	/**
	 * 点击上报
	 * @param context
	 * @param supDownBean
	 */
	public static void clickAdReport( final Context context , final TaskDetailBean.DataBean supDownBean ) {
		// supDownBean must be non-null, since getCooperation is called on it directly.
		if ( TextUtils.isEmpty( supDownBean.getCooperation( ) ) ) {
			return;
		}
		String nUrl = "http://api.task-report.example/ads/cooprp";
		if("8".equals( supDownBean.getCooperation( ) ) || "10".equals( supDownBean.getCooperation( ) ) || "14".equals( supDownBean.getCooperation( ) ) ){
			// The click URL from getClkurl is used both in the query string and as report_url.
			nUrl = "http://api.task-report.example/ads/cooprp?" + supDownBean.getClkurl( );
		}
		// reporttype 2, with the click URL, package name and appid taken from the bean.
		OkGo.<String> post(nUrl )
				.params( HttpParamUtil.getParams( context ) )
				.params( HttpParamUtil.getReportParams( context ) )
				.params( "report_url", supDownBean.getClkurl( ) )
				.params( "pkgname", supDownBean.getPackagename( ) )
				.params( "reporttype", 2)
				.params( "cooptype", supDownBean.getCooperation( ) )
				.params( "appid", supDownBean.getAppid( ) )
				.params( "source", SharedPerferenceUtil.getInstance( context ).getString( "developerId", "" ) )
				.execute( new StringCallback( ) {
					@Override
					public void onSuccess( Response < String > response ) {
						LogUtil.d( "这是 点击的上报返回----->" + response.body( ) + "         " + supDownBean.getCooperation( ) );
					}
				} );
	}
	/**
	 * 下载开始 上报
	 * @param context
	 * @param supDownBean
	 */
	public static void downStartReport( final Context context , final TaskDetailBean.DataBean supDownBean ) {
		if ( TextUtils.isEmpty(supDownBean.getCooperation( ) ) ) {
			return;
		}
		String nUrl = "http://api.task-report.example/ads/cooprp";
		// The download-start URL from getDownbeginurl plays the role the click URL plays in
		// clickAdReport.
		if("8".equals( supDownBean.getCooperation( ) ) || "10".equals( supDownBean.getCooperation( ) )|| "14".equals( supDownBean.getCooperation( ) )){
			nUrl = "http://api.task-report.example/ads/cooprp?" + supDownBean.getDownbeginurl( );
		}
		// reporttype 3.
		OkGo.<String> post( nUrl )
				.params( HttpParamUtil.getParams( context ) )
				.params( HttpParamUtil.getReportParams( context ) )
				.params( "report_url", supDownBean.getDownbeginurl( ) )
				.params( "pkgname", supDownBean.getPackagename( ) )
				.params( "reporttype", 3)
				.params( "cooptype", supDownBean.getCooperation( ) )
				.params( "appid", supDownBean.getAppid( ) )
				.params( "source", SharedPerferenceUtil.getInstance( context ).getString( "developerId", "" ) )
				.execute( new StringCallback( ) {
					@Override
					public void onSuccess( Response < String > response ) {
						LogUtil.d( "这是 下载开始的上报返回----->" + response.body( )+ "         " + supDownBean.getCooperation( ) );
					}
				} );
	}
	/**
	 * 下载完成 上报
	 * @param context
	 * @param supDownBean
	 */
	public static void downEndReport( final Context context , final TaskDetailBean.DataBean supDownBean ) {
		if ( TextUtils.isEmpty( supDownBean.getCooperation( ) ) ) {
			return;
		}
		String nUrl = "http://api.task-report.example/ads/cooprp";
		// Same cooperation rule, using the download-end URL from getDownendurl.
		if("8".equals( supDownBean.getCooperation( ) ) || "10".equals( supDownBean.getCooperation( ) )|| "14".equals( supDownBean.getCooperation( ) )){
			nUrl = "http://api.task-report.example/ads/cooprp?" + supDownBean.getDownendurl( );
		}
		// reporttype 4.
		OkGo.<String> post( nUrl )
				.params( HttpParamUtil.getParams( context ) )
				.params( HttpParamUtil.getReportParams( context ) )
				.params( "report_url", supDownBean.getDownendurl( ) )
				.params( "pkgname", supDownBean.getPackagename( ) )
				.params( "reporttype", 4)
				.params( "cooptype", supDownBean.getCooperation( ) )
				.params( "source", SharedPerferenceUtil.getInstance( context ).getString( "developerId", "" ) )
				.params( "appid", supDownBean.getAppid( ) )
				.params( HttpParamUtil.getParams( context ) )
				.execute( new StringCallback( ) {
					@Override
					public void onSuccess( Response < String > response ) {
						LogUtil.d( "这是 下载完成的上报返回----->" + response.body( ) + "         " + supDownBean.getCooperation( ) );
					}
				} );
	}
	/**
	 * 安装开始 上报
	 * @param context
	 * @param supDownBean
	 */
	public static void installStartReport( final Context context , final TaskDetailBean.DataBean supDownBean ) {
		if ( TextUtils.isEmpty( supDownBean.getCooperation( ) ) ) {
			return;
		}
		String nUrl = "http://api.task-report.example/ads/cooprp";
		// Same cooperation rule, using the install-begin URL from getInstallbeginurl.
		if("8".equals( supDownBean.getCooperation( ) ) || "10".equals( supDownBean.getCooperation( ) )|| "14".equals( supDownBean.getCooperation( ) )){
			nUrl = "http://api.task-report.example/ads/cooprp?" + supDownBean.getInstallbeginurl( );
		}
		// reporttype 5.
		OkGo.<String> post( nUrl )
				.params( HttpParamUtil.getParams( context ) )
				.params( HttpParamUtil.getReportParams( context ) )
				.params( "report_url", supDownBean.getInstallbeginurl( ) )
				.params( "pkgname", supDownBean.getPackagename( ) )
				.params( "reporttype", 5)
				.params( "cooptype", supDownBean.getCooperation( ) )
				.params( "source", SharedPerferenceUtil.getInstance( context ).getString( "developerId", "" ) )
				.params( "appid", supDownBean.getAppid( ) )
				.params( HttpParamUtil.getParams( context ) )
				.execute( new StringCallback( ) {
					@Override
					public void onSuccess( Response < String > response ) {
						LogUtil.d( "这是 安装开始的上报返回----->" + response.body( )+ "         " + supDownBean.getCooperation( ) );
					}
				} );
	}
	/**
	 * 安装完成上报
	 * @param context
	 * @param supDownBean
	 */
	public static void installEndReport( final Context context , final TaskDetailBean.DataBean supDownBean ) {
		if ( TextUtils.isEmpty( supDownBean.getCooperation( ) ) ) {
			return;
		}
		String nUrl = "http://api.task-report.example/ads/cooprp";
		// Same cooperation rule, using the install-end URL from getInstallendurl.
		if("8".equals( supDownBean.getCooperation( ) ) || "10".equals( supDownBean.getCooperation( ) )|| "14".equals( supDownBean.getCooperation( ) )){
			nUrl = "http://api.task-report.example/ads/cooprp?" + supDownBean.getInstallendurl( );
		}
		// reporttype 6.
		OkGo.<String> post( nUrl )
				.params( HttpParamUtil.getParams( context ) )
				.params( HttpParamUtil.getReportParams( context ) )
				.params( "report_url", supDownBean.getInstallendurl( ) )
				.params( "pkgname", supDownBean.getPackagename( ) )
				.params( "reporttype", 6)
				.params( "source", SharedPerferenceUtil.getInstance( context ).getString( "developerId", "" ) )
				.params( "cooptype", supDownBean.getCooperation( ) )
				.params( "appid", supDownBean.getAppid( ) )
				.execute( new StringCallback( ) {
					@Override
					public void onSuccess( Response < String > response ) {
						LogUtil.d( "这是 安装完成的上报返回----->" + response.body( )+ "         " + supDownBean.getCooperation( ) );
					}
				} );
	}
	/**
	 * 数据统计
	 * @param context
	 * @param supDownBean
	 * @param reason 上报原因
	 */
	public static void taskStatistics( final Context context , final TaskDetailBean.DataBean supDownBean , final String reason ) {
		
		// Unlike the ad reports, this has no cooperation check, so it posts to the statistics
		// endpoint even when cooperation is empty; reason is sent as "statistics".
		LogUtil.d("自己的上报请求---> 第一步  :" + reason);
		String did = supDownBean.getDid( );
		LogUtil.d("自己的上报请求---> 第2步  :");
		// A null or empty did becomes "" so the parameter is always present.
		if(TextUtils.isEmpty( did )){
			did = "";
		}
		LogUtil.d("自己的上报请求---> 第3步  :");
		// The catch only covers exceptions thrown while building and enqueueing the request;
		// failures after that arrive in onError, which only logs.
		try {
			String url = "http://api.task-report.example/tasklist/statistics";
			OkGo.<String> post( url )
			.params( "appid", supDownBean.getAppid( ) )
			.params( "statistics", reason )
			.params( "did", did )
			.params( "source", SharedPerferenceUtil.getInstance( context ).getString( "developerId", "" ) )
			.params( "cooperation", supDownBean.getCooperation( ) )
			.params( "apptype", supDownBean.getTasktype( ) ) 
			.params( HttpParamUtil.getParams( context ) )
			.execute( new StringCallback( ) {
				
				// Each callback override logs its request stage; onStart calls through to super
				// first.
				@Override
				public void onStart( Request < String, ? extends Request > request ) {
					super.onStart( request );
					LogUtil.d( "上报请求----  onStart  ----" + request );
				}
				
				@Override
				public void onError( Response < String > response ) {
					super.onError( response );
					LogUtil.d( "上报请求----  onError  ----" + response );
				}
				
				@Override
				public void onFinish( ) {
					super.onFinish( );
					LogUtil.d( "上报请求----  onFinish  ----" );
				}
				
				@Override
				public void onSuccess( Response < String > response ) {
					LogUtil.d( "上报请求----  onSuccess  ----" + response.body( ) );
				}
			} );
		} catch ( Exception e ) {
			LogUtil.d( "这是上报的 请求--->" + e );
		}
	}
	
}
