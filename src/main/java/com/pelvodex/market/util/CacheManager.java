/*
 * Fronts two file stores through one lazily built instance: byte reads and writes go to a
 * FileBytesStore and serialized objects to an ObjectFileStore. Both stores sit in static fields
 * that only the constructor sets, so the instance methods rely on getInstance() having run. It
 * also works out where a NewsItem's package file lives: buildFileName makes the name, and
 * resolveFilePath picks a directory from the item's type and logo. deleteCachedFile removes that
 * file, and deleteDirectory clears a directory tree with optional callbacks.
 */
package com.pelvodex.market.util;

import android.text.Html;
import android.util.Log;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.StringExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 缓存数据管理 单例
 * 
 */
public class CacheManager {

	private static CacheManager instance = null;
	private static FileBytesStore fileBytes = null;
	private static ObjectFileStore objectStore = null;

	private CacheManager() {
		fileBytes = new FileBytesStore();
		objectStore = new ObjectFileStore();
	}


	/**
	 * The first call builds the instance, and every later call returns that same object.
	 */
	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private static void logError(Throwable e){
		FileLogger.error(CacheManager.class.toString(), e);
	}
	private static void logErrorMessage(String msg){
		FileLogger.errorMessage(CacheManager.class.toString(), msg);
	}

	// =====================================================================
	// File byte operations
	// =====================================================================

	public static byte[] readStreamBytes(InputStream inputStream) throws Exception{
		// Unlike loadBytesFromStream, read errors propagate to the caller here. The stream is
		// closed whether or not the read completes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks; len holds the count from each read, and -1 ends the loop at
		// end of stream.
		int len = -1;
		byte[] buffer = new byte[1024];
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		baos.close();
		return baos.toByteArray();
	}

	public boolean saveBytesTo(byte[] data, File targetFile){
		return fileBytes.writeBytes(targetFile, data);
	}

	// =====================================================================
	// Object operations (delegated to ObjectFileStore)
	// =====================================================================

	public boolean saveObject(String dirPath, String fileName, Object object){
		return objectStore.writeObjectNamed(dirPath, fileName, object);
	}

	public Object loadObject(String parentPath, String fileName){
		return objectStore.readObjectNamed(parentPath, fileName);
	}

	// =====================================================================
	// Byte operations (delegated to FileBytesStore)
	// =====================================================================

	public boolean saveBytes(String dirPath, String fileName, byte[] data){
		return fileBytes.writeBytesNamed(dirPath, fileName, data);
	}

	public byte[] loadBytes(File file){
		return fileBytes.readFileBytes(file);
	}

	public byte[] loadBytesFromStream(InputStream inputStream){
		return fileBytes.readStreamBytes(inputStream);
	}

	// =====================================================================
	// File resolution utilities
	// =====================================================================

	public File getCacheFile(String dirPath, String fileName){
		// Creates the directory and an empty file when they are absent, and returns null if the
		// file cannot be created.
		return objectStore.getOrCreateFile(dirPath, fileName);
	}

	public interface DeleteCallback{
		void onFileDeleted(String filePath);
		void onDirectoryDeleted(String dirPath);
	}

	public void deleteDirectory(String path, DeleteCallback callback){
		File dir = new File(path);

		// A missing path, or one that is a plain file, is ignored without calling the callback.
		if (!dir.exists() || !dir.isDirectory()){
			return;
		}// 判断是否存在

        // An empty directory is removed itself and reported through onDirectoryDeleted.
        if (dir.listFiles()!=null&&dir.listFiles().length == 0) {
			try {
				dir.delete();// 删除目录本身
				if(callback!=null)
					callback.onDirectoryDeleted(dir.getAbsolutePath());
			} catch (Exception e) {
				logError(e);
			}
            return;
		}

		// For a non-empty directory only its entries are removed; the directory at path itself is
		// left in place.
		try {
			File[] files = dir.listFiles();

			int fileLen = dir.listFiles().length;

			for (int j = 0; j<fileLen;j++){
				// The recursive call empties a subdirectory first, so the delete() below can then
				// remove it.
				if (files[j].isDirectory()) {
					deleteDirectory(files[j].getAbsolutePath(),callback);
				}
				try{
					// File.delete() reports failure by returning false, which is not checked, so
					// onFileDeleted fires after each attempt, for subdirectories too.
					files[j].delete();
					if(callback!=null)
						callback.onFileDeleted(files[j].getAbsolutePath());
				}catch(Exception e){
					Log.e("pelvodex", "FileUtil: " + e.getMessage());
				}
				logErrorMessage("删除文件: ->" + files[j].getAbsolutePath());
			}
		} catch (Exception e) {
			logError(e);
		}

	}

	public void deleteDirectory(String path){
		deleteDirectory(path, (DeleteCallback) null);
	}

	public boolean saveObjectList(String dirPath, String fileName,
			List<MyAppInfo> object) {
		return objectStore.writeObjectNamed(dirPath, fileName, object);
	}


	public String resolveFilePath(NewsItem item){
		String filePath = "";
		filePath = resolveFilePath(this.buildFileName(item),item);
		return  filePath;
	}

	public String resolveFilePath(String fileName, NewsItem item){
		String filePath ="";
		// A type "1" item with logo "ApkMPK" stays in the item's own directory, and other type "1"
		// items go to the download directory. Every other type goes to the package directory; a
		// null type throws NullPointerException.
		if(item.getType().equals("1")){
			if(item.getLogo()!=null&&item.getLogo().equals("ApkMPK")){
				filePath = item.getAbsolutePath() + "/" + fileName;
			}else{
				filePath = StoragePaths.downloadDir+fileName;
			}
		}else{
			filePath = StoragePaths.downloadMpkDir+"/"+fileName;
		}
		return  filePath;
	}

	public String buildFileName(NewsItem item){
		String fileName= item.getNewsId()+"_";
		// Type "2" is tested before the logo, so it always gets the .mpk name; for example, newsId
		// 12, extracted name "Game" and vcode 3 give "12_GameV3.mpk".
		if(item.getType().equals("2")){
			fileName += StringExtractor.extractNames(Html.fromHtml(item.title).toString())+"V"+item.getVcode()+".mpk";
		}else if(item.getLogo()!=null&&item.getLogo().contains("localFile")){
			// Local files drop the id prefix, so the name is just the title plus ".apk".
			fileName =  item.getTitle()+".apk";
		}else if(item.getLogo()!=null&&item.getLogo().equals("ApkMPK")){
			fileName += item.getTitle();
		}else{
			fileName += StringExtractor.extractNames(Html.fromHtml(item.title).toString())+"V"+item.getVcode()+".apk";
		}
		return fileName;
	}

	/**
	 * Returns true when no regular file exists at the resolved path, and false when delete() fails
	 * or resolving the path throws.
	 */
	public boolean deleteCachedFile(NewsItem item){
		try{
			File file = new File(resolveFilePath(item));
			if(file.exists()&&file.isFile())
				return file.delete();
			else
				return true;
		}catch(Exception e){
			return false;
		}
	}

}
