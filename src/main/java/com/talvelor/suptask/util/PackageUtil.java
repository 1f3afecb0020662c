/*
 * Launches installed apps, opens downloaded APK files for installation and lists user-installed
 * packages, all through static calls that keep no state. runAPP finds the package's launcher
 * activity and starts it. For packages listed in Constants.TASK_CAN_GET_SCORE, it then starts
 * DetectionService with the package name, unless ServiceStatusUtils reports that service already
 * running. runApk gets its install intent from getFileIntent. listToJson and fetchLocallist both
 * read the filtered package list from getAllApps.
 */
package com.talvelor.suptask.util;

import com.pelvodex.market.ui.util.ToastUtil;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.talvelor.suptask.SupFileProvider;
import com.talvelor.suptask.view.components.DetectionService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtil {

	/**
	 * 通过包名运行相关应用
	 * 
	 * @param context
	 * @param packageName
	 */

	public static void runAPP(Context context ,String packageName) {
		// pi stays null when the package is not installed; the exception is only printed, and the
		// null check below ends the method.
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager( ).getPackageInfo( packageName, 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace( );
		}
		if ( pi == null )
			return;

		LogUtil.d( "这是  runAPP~~~111" );

		// An implicit MAIN/LAUNCHER intent limited to this package, so queryIntentActivities
		// returns only that app's launcher activities.
		Intent resolveIntent = new Intent( Intent.ACTION_MAIN, null );
		resolveIntent.addCategory( Intent.CATEGORY_LAUNCHER );
		resolveIntent.setPackage( pi.packageName );
		LogUtil.d( "这是  runAPP~~~222" );
		// Obtain all components of apk
		List < ResolveInfo > apps = context.getPackageManager( ).queryIntentActivities( resolveIntent, 0 );
		LogUtil.d( "这是  runAPP~~~333" );
		// 没有启动页的应用不做处理
		ResolveInfo ri = apps.isEmpty( ) ? null : apps.iterator( ).next( );
		// Only the first resolved launcher activity is used; a package with no launcher activity
		// makes the method do nothing.
		if ( ri != null ) {
			String pkgName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			LogUtil.d( "这是  runAPP~~~444" );

			// An explicit component intent; FLAG_ACTIVITY_NEW_TASK is needed because the context
			// passed in may not be an Activity.
			Intent intent = new Intent( Intent.ACTION_MAIN );
			intent.addCategory( Intent.CATEGORY_LAUNCHER );
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			ComponentName cn = new ComponentName( pkgName, className );
			System.out.println( "PackageUtil.RunAPP包名:" + pkgName );
			intent.setComponent( cn );
			context.startActivity( intent );

			LogUtil.d( "这是  runAPP~~~555" );
			
			//如果是存在定时任务
			if( Constants.TASK_CAN_GET_SCORE.containsKey( pkgName )){
				//做判判断，先查看是否业务Service已经开启
				LogUtil.d( "这是  runAPP~~~666" );
				// The service is matched by its fully qualified class name. When it is already
				// running the method returns here, so the running service is not handed this
				// package name.
				boolean serviceRunning = ServiceStatusUtils.isServiceRunning( context, "com.talvelor.suptask.view.components.DetectionService" );
				if(serviceRunning){ //运行返回
					return;
				}
				
				LogUtil.i( "监控service开启" + packageName );
				LogUtil.i( "~~~~~~~~~试玩测试~~~~~str~~~~监控service开启~" );
				// 开启service监控进程
				Intent dIntent = new Intent( );
				// DetectionService receives the launched package under the "packagename" extra.
				dIntent.setClass( context, DetectionService.class );
				dIntent.putExtra( "packagename", pkgName );
				context.startService( dIntent );
			}
		}
	}
	/**
	 * 检测某个应用包是否安装到本地
	 * 
	 * @param context
	 * @param pakageName
	 * @return
	 */
	public static boolean checkInstall( final Context context, final String pakageName ) {
		// A null or empty name returns false without asking PackageManager.
		if ( pakageName == null || "".equals( pakageName ) )
			return false;
		try {
			// The returned ApplicationInfo is discarded; only whether NameNotFoundException is
			// thrown decides the result.
			context.getPackageManager( ).getApplicationInfo( pakageName, PackageManager.GET_UNINSTALLED_PACKAGES );
			return true;
		} catch ( PackageManager.NameNotFoundException e ) {
			return false;
		}
	}

	public static void runApk( Context context, String TaskName ) {
		// The APK is expected at Constants.DOWNLOADPATH + TaskName + ".apk". For example, TaskName
		// "abc" looks for "abc.apk" in that directory. A missing file shows a toast and stops.
		File file = new File( Constants.DOWNLOADPATH + TaskName + ".apk" );
		if ( !file.exists( ) ) {
			ToastUtil.toastLong( context, "文件不存在请重新下载" );
			return;
		}
		Intent installIntent = getFileIntent( file, context );

		context.startActivity( installIntent );
	}

	/**
	 * Builds an ACTION_VIEW intent with the APK mime type. From Android N it uses a content URI
	 * from SupFileProvider with a read grant; before that it uses a plain file URI.
	 */
	public static Intent getFileIntent( File file, Context mContext ) {
		Intent intent = new Intent( Intent.ACTION_VIEW );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {// 添加这一句表示对目标应用临时授权该Uri所代表的文件
			// setFlags replaces the NEW_TASK flag set above, which is why the next line adds it
			// back.
			intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			// The provider authority is the application package name plus ".sup.provider"; for a
			// package p it is "p.sup.provider".
			Uri contentUri = SupFileProvider.getUriForFile( mContext, mContext.getApplicationContext( ).getPackageName( ) + ".sup.provider", file );
			intent.setDataAndType( contentUri, "application/vnd.android.package-archive" );
		} else {
			Uri uri = Uri.fromFile( file );
			intent.setDataAndType( uri, "application/vnd.android.package-archive" );
		}

		return intent;
	}

    /**
	 * 判断服务是否开启
	 * 
	 * @return
	 */
	private static boolean isServiceRunning( Context context, String ServiceName ) {
		// Asks for up to Integer.MAX_VALUE running services and compares each class name exactly
		// with ServiceName.
		ActivityManager myManager = ( ActivityManager ) context.getSystemService( Context.ACTIVITY_SERVICE );
		List < ActivityManager.RunningServiceInfo > runningService = myManager.getRunningServices( Integer.MAX_VALUE );
		for ( ActivityManager.RunningServiceInfo info : runningService ) {
			if ( ServiceName.equals( info.service.getClassName( ) ) ) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取本机应用列表
	 * 
	 * @return
	 */
	  public static String listToJson( Context context ) {
		    List<PackageInfo> packages;

		    try {
		      // The output has the shape [{"appdata":[{"packagename":"..."},...]}], a one-element
		      // array wrapping an object. A JSONException makes the method return null.
		      JSONArray appArray = new JSONArray();
		      JSONObject appData = new JSONObject();

		      packages = getAllApps( context );
		      for ( int i = 0; i < packages.size( ); i++ ) {
		        PackageInfo packageInfo = packages.get( i );
		        JSONObject appJson = new JSONObject(  );

		        appJson.put( "packagename", packageInfo.packageName );
		        appArray.put( appJson );
		      }

		      appData.put( "appdata", appArray );
		      JSONArray result = new JSONArray();
		      
		      result.put(appData);
		      return result.toString( );
		    } catch ( JSONException e ) {
		      e.printStackTrace( );
		    }
		    return null;
		  }
	  //获取本地手机应用包名列表
	  public static List<String> fetchLocallist( Context context ) {
		    // Names come in getAllApps order. Any exception returns null rather than an empty
		    // list.
		    List<String> list = new ArrayList<>();
		    List<PackageInfo> packages;
		    try {
		      packages = getAllApps( context );
		      for ( int i = 0; i < packages.size( ); i++ ) {
		    	  list.add( packages.get( i ).packageName );
		      }
		      return list;
		    } catch ( Exception e ) {
		      e.printStackTrace( );
		    }
		    return null;
		  }

	  private static List<PackageInfo> getAllApps(Context context) {
		    ArrayList<PackageInfo> userApps = new ArrayList<>();
		    List<PackageInfo> installed = context.getPackageManager( ).getInstalledPackages( 0 );
		    for ( int i = 0; i < installed.size( ); i++ ) {
		      PackageInfo packageInfo = installed.get( i );
		      // Keeps only packages whose applicationInfo.flags have bit 0x1 clear. For example,
		      // flags 0x2 passes and flags 0x3 is skipped.
		      if ( (packageInfo.applicationInfo.flags & 0x1) <= 0 )
		        userApps.add( packageInfo );
		    }
		    return userApps;
		  }
}
