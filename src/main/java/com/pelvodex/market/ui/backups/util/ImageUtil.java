/*
 * Loads image bytes for a URL or local key by trying, in order, a database lookup, a file under
 * pelvodex/cacheImage on external storage, and an HTTP GET. Whatever a later tier finds is written
 * back to the database with insert or updateOneData, so the next request for the same key is
 * served by the first tier. getImageData builds the key and picks which tiers to try, while
 * getLocalImageData and getNetworkImageData each store their result before returning it. The fetch
 * methods catch exceptions and return null. bmpToByteArray separately turns a Bitmap into PNG
 * bytes.
 */
package com.pelvodex.market.ui.backups.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.pelvodex.http.util.NetWorkUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * @Description:<功能简介:图片获取工具类>
 */
public class ImageUtil {
	
	/**
	 * @describe:将图片压缩为PNG格式的二进制数据
	 * @param bitmap
	 * @param isRecycle 是否回收原图
	 * @return byte[]
	 */
	public static byte[] bmpToByteArray(final Bitmap bitmap,final boolean isRecycle) { 
	        ByteArrayOutputStream output = new ByteArrayOutputStream(); 
	        // PNG is lossless, so the quality value of 100 has no effect on the output.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
	        // Recycling comes only after compress, so the pixels are still there while they are
	        // encoded; the caller must not use the bitmap after this.
	        if (isRecycle) { 
	        	bitmap.recycle(); 
	        } 
	        byte[] result = output.toByteArray(); 
	        try { 
	            output.close(); 
	        } catch (Exception e) { 
	            e.printStackTrace(); 
	        } 
	        return result; 
	} 
	/**
	 * @describe:依次从数据库、本地缓存、网络获取图片数据
	 * @param sp_image
	 * @param sp_table
	 * @param bol_Cache
	 * @param bol_JoinCache
	 * @param networkType
	 * @return byte[]
	 */
	public static byte[]  getImageData(String sp_image, String sp_table,boolean bol_Cache, boolean bol_JoinCache,int networkType) {
		byte[] imgB=null;
		
		try {
			String keyID;//表id
			if(sp_image.contains("localFile")){
				keyID=sp_image;
			}else{
				keyID=sp_table+"_"+sp_image.substring(sp_image.lastIndexOf("/") + 1, sp_image.length());
			}
			imgB = CommonUtil.ImageDBAdapter.queryOneData(keyID);
			
			
			// An empty blob counts as a miss and falls through to the other tiers.
			if(imgB!=null&&imgB.length>0){
				Log.d("AppShow", sp_image);
				return imgB;
			}
			else {
				// 是否加入缓存
				if (bol_JoinCache && !sp_table.equals("null")) {
					// 找本地缓存，无缓存联网
					imgB = getLocalImageData(keyID);
					if (imgB == null) {
						// Only networkType 1 allows a download; with any other value a miss
						// returns null.
						if (networkType == 1) {
							// 取联网缓存
							imgB = getNetworkImageData(sp_image, sp_table,bol_Cache, bol_JoinCache);
						}
					}
					
				} else {
					
					if (networkType == 1) {
						// 取联网缓存
						imgB = getNetworkImageData(sp_image, sp_table,bol_Cache, bol_JoinCache);
						
					}
				}
				
				return imgB;
			}
		}catch(Throwable t){
			SystemLogCat(t);
		}
		return imgB;
		
	}
	
	
	/**
	 * @describe:获取本地图片缓存
	 */
	public static byte[] getLocalImageData(String spimage){
		byte[] imgB = null;
		try{
			// Cache files live in pelvodex/cacheImage under external storage, named with the key
			// plus ".pelvodex". The directory is created as a side effect.
			File dirs = new File(Environment.getExternalStorageDirectory(), "pelvodex/cacheImage/");
			File picfile = new File(dirs, spimage + ".pelvodex");// 小图片名字
			dirs.mkdirs();
			// A missing file returns null so the caller can go on to the network.
			if (picfile.exists()) {
				imgB=FileUtil.readByte(new FileInputStream(picfile));
				
				// The file content is copied into the database under the same key. It is inserted
				// when queryOneData finds no row and updated otherwise.
				if(imgB!=null&&imgB.length>0){
					//如果没有就插入，有就更新到数据库
					if (CommonUtil.ImageDBAdapter.queryOneData(spimage) == null) {
						CommonUtil.ImageDBAdapter.insert(spimage, imgB);
					} else {
						CommonUtil.ImageDBAdapter.updateOneData(spimage, imgB);
					}
				}
				
			}else{
				return null;
			}
			return imgB;
		}catch (Exception te) {
			System.out.println("找不到缓冲于本地的图片数据");
			return null;
		}
	}
	/**
	 * @describe:根据文件路径获取本地图片缓存
	 */
	public static byte[] getLocalImageDataForFilePath(String filePath){
		byte[] imgB = null;
		try{
			File dirs = new File(Environment.getExternalStorageDirectory(), "pelvodex/cacheImage/");
			// Unlike getLocalImageData, filePath is used as given, both as the file to read and as
			// the database key.
			File picfile = new File(filePath);
			dirs.mkdirs();
			if (picfile.exists()) {
				imgB=FileUtil.readByte(new FileInputStream(picfile));
				
				if(imgB!=null&&imgB.length>0){
					//如果没有就插入，有就更新到数据库
					if (CommonUtil.ImageDBAdapter.queryOneData(filePath) == null) {
						CommonUtil.ImageDBAdapter.insert(filePath, imgB);
					} else {
						CommonUtil.ImageDBAdapter.updateOneData(filePath, imgB);
					}
				}
				
			}else{
				return null;
			}
			return imgB;
		}catch (Exception te) {
			System.out.println("找不到缓冲于本地的图片数据");
			return null;
		}
	}
	
	public static byte[]  getNetworkImageData(String sp_image, String sp_table, boolean bol_Cache, boolean bol_JoinCache){

		BufferedOutputStream buffWriter =null;
		InputStream in=null;
		HttpURLConnection urlc =null;
		FileOutputStream output =null;
		
		byte[] imgB=null;
		try {
			urlc = NetWorkUtil.getNetWorkConnectGET(sp_image);
			// Any status other than 200 disconnects and returns null before the body is read.
			if(urlc.getResponseCode()==200){
				in=urlc.getInputStream();
			}else{
				urlc.disconnect();
				return null;
			}
			if (in == null)
				return null;
		} catch (Exception te) {
			SystemLogCat(te);
			if(urlc!=null)
				urlc.disconnect();
			return null;
		}
		
		try {
			//如果是缓存就存到本地，不是就存到数据库
			String keyID = sp_table+"_"+sp_image.substring(sp_image.lastIndexOf("/") + 1, sp_image.length());
			// The file cache is written only when sp_table is not "null" and both flags are true.
			// Otherwise the body is read into memory and only the database is updated, and for
			// table "null" even that is skipped.
			if (sp_table.equals("null") || !bol_Cache || !bol_JoinCache) {

				imgB=FileUtil.readByte(in);

				//不是缓存直接返回图片
				if(!sp_table.equals("null")&&imgB!=null&&imgB.length>0){
					//如果没有就插入，有就更新到数据库
					if (CommonUtil.ImageDBAdapter.queryOneData(keyID) == null) {
						CommonUtil.ImageDBAdapter.insert(keyID, imgB);
					} else {
						CommonUtil.ImageDBAdapter.updateOneData(keyID, imgB);
					}
				}
				return imgB;
			}

			File dirs = new File(Environment.getExternalStorageDirectory(), "pelvodex/cacheImage/");
			File picfile = new File(dirs, keyID+ ".pelvodex");// 小图片名字
			dirs.mkdirs();
			// 写图片
			{
				// Opening the stream creates or truncates the file before the body is read.
				output = new FileOutputStream(picfile);
				buffWriter = new BufferedOutputStream(output, 204800);
				if(urlc.getResponseCode()==200){
					imgB=FileUtil.getInstance().read(in);
					
					buffWriter.write(imgB,0,imgB.length);
					
					buffWriter.flush();
					buffWriter.close();
					output.close();
					// The database row is written only after the file has been flushed and closed.
					if(imgB!=null&&imgB.length>0){
						//如果没有就插入，有就更新到数据库
						if (CommonUtil.ImageDBAdapter.queryOneData(keyID) == null) {
							CommonUtil.ImageDBAdapter.insert(keyID, imgB);
						} else {
							CommonUtil.ImageDBAdapter.updateOneData(keyID, imgB);							
						}
					}
					return imgB;
				}else{
					return null;
				}
			}
		}catch (Exception e) {
			// On failure each stream that was opened is closed, the connection is dropped, and
			// null is returned.
			SystemLogCat(e);
			if(in!=null) {
				try {
					in.close();
				}catch(Exception ee)
				{ }
			}
			if(output!=null) {
				try {
					output.close();
				}catch(Exception ee)
				{ }
			}
			if(buffWriter!=null) {
				try {
					buffWriter.close();
				}catch(Exception ee)
				{ }
			}
			if(urlc!=null)
				urlc.disconnect();
		}
		return null;
		
	}
	
	/**
	 * Maps the one-letter level i, v, d, w or e to the LogCat call of that level; any other text
	 * logs at info.
	 */
	private static void SystemLogCat(String type, String classStr) {
		String tag = ImageUtil.class.toString();
		if (type.equals("i")) {
			LogCat.i(tag, classStr);
		} else if (type.equals("v")) {
			LogCat.v(tag, classStr);
		} else if (type.equals("d")) {
			LogCat.d(tag, classStr);
		} else if (type.equals("w")) {
			LogCat.w(tag, classStr);
		} else if (type.equals("e")) {
			LogCat.e(tag, classStr);
		} else {
			LogCat.i(tag, classStr);
		}
	}

	private static void SystemLogCat(Throwable t) {
		String tag = ImageUtil.class.toString();
		LogCat.e(tag, t);
	}
}
