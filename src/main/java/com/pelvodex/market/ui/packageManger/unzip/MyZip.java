/*
 * Reads an encrypted zip4j package whose password is derived from the archive comment as soon as
 * the object is built. getMainifest extracts only mainifest.dat and caches it, adds entry sizes to
 * size, and records the entry's folder in parent. exeUnzip then extracts every entry through
 * unZipAll, strips that prefix, keeps icon.png, mainifest.dat and application.apk in file[0..2],
 * and reports through ZIPCallBack. The prefix is stripped only when getMainifest has run first.
 */
package com.pelvodex.market.ui.packageManger.unzip;

import com.pelvodex.market.util.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

/**
 * 一个读取加密压缩包内指定文件的utils工具类<br>
 * 读取时会 将整体的压缩文件中的文件夹前缀去掉，<br>
 * 将各最重要的文件（icon.png,mainfest.dat和application.apk）存入file数组对象<br>
 * 创建实例时读取压缩包注释并计算出密码
 */
public class MyZip {
	/** 用于匹配密钥 */
	private String rules = "[@,#,$,%,\\*,\\(,\\),\\[,\\],\\{,\\}]\\w{10}";
	/** 解压文件用到的头密钥等等 */
	private ZipFile zipfile = null;
	/** 真正的解压密码 */
	private String password = null;
	/** 
	 * 解压过程中累计的文件解压后大小
	 */
	private  int size;
	/** 解压出来的文件 */
	private File mainifest = null;
	/** 存解压过程中最重要的几个文件 */
	File[] file = new File[3];
	/** 压缩包内的文件前缀，用于区分文件夹与相同的文件 */
	private String parent = null;
	/** 需要解压到文件的名字 */
	private String mainifestName ="mainifest.dat";
	private String icon = "icon.png";
	private String apk ="application.apk";
	private  ThreadPoolExecutor thread = new ThreadPoolExecutor(2, 10, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());
	
	/**
	 * Marked volatile so that a write from cancleUnZip on another thread is seen by the read loop
	 * in unZipAll.
	 */
	private volatile boolean isCancle = false;

	/**
	 * Construction does not fail on a comment that doesn't fit the scheme; createPassword logs the
	 * exception and password stays null.
	 */
	public MyZip(String filePath) throws Exception {
		zipfile = new ZipFile(filePath);
		createPassword();
	}

	/** 将密码计算好 */
	private void createPassword() {
		try {
			String comment = zipfile.getComment("utf-8");
			this.password = getPassword(comment);
			L("压缩包的注释信息：" + comment + " \n 换算的密码: " + this.password);
		} catch (Exception e) {
			L(e);
		}
	}
	//外部调用和控制解压进度
	public void cancleUnZip(){
		isCancle = true;
	}
	/** 
	 * 用于解压安装包中的mainfest.dat文件<br> 
	 * 这个与主方法比是通过循环找出对应文件并解压，没有回调接口<br>
	 * 主方法将所有的指定文件全部解压，同时有回调接口，更适合类似下载刚开始解压
	 * 一些东西，而这个比较适合用于快速的程序打开时使用
	 */
	public File getMainifest(String path) throws Exception {
		// Caches only a found file. If no entry is named mainifest.dat, unZip returns null, the
		// next call scans again, and the sizes are added to size once more.
		if (mainifest == null) {
			mainifest = unZip(path, password, mainifestName);
		}
		return mainifest;
	}
	
	/**
	 * 获取解压过程中得到的文件大小,是unzip对象内部计算的
	 * @return
	 */
	public int getSize(){
		return size;
	}
	/** 
	 * 最重要的方法,返回需要解密出的文件<br>
	 * 0是icon.png 图标<br>
	 * 1是mainifest.dat 程序的大部分信息<br>
	 * 2是application.apk Android安装包
	 * 还可以通过getSize()方法获取文件总大小
	 * 
	 * @return 文件数组
	 */
	public File[] getFile() {
		return file;
	}
	
	/**
	 * 主方法，将需要用到的文件解压
	 * @param path 文件解压路径
	 * @param callback 回调接口，实时返回解压进度等信息
	 * @return true,解压成功，否则失败,会有报错信息
	 */
	public boolean exeUnzip(final String path,final ZIPCallBack callback){
		// flag means only that unZipAll returned without throwing; a cancelled run also returns
		// true, but the callback gets onUnZipCancle instead of onUnZipSuccess.
		boolean flag = false;
		try {
			unZipAll(path, password, callback);
			flag = true;
			if(isCancle)callback.onUnZipCancle();
			else callback.onUnZipSuccess();
		} catch (Exception e) {
			// onException is called first, and onUnZipCancle follows as well when a cancel had
			// been requested.
			callback.onException(e);
			flag = false;
			if(isCancle)callback.onUnZipCancle();
		}
		return flag;
	}
	
	

	/**
	 * 判断解压之后的文件名称是否为需要的文件,是才解压出来
	 * 返回解压的文件对象
	 * @param path 
	 * @param password 加密密码
	 * @param name 需要解压出的文件名称
	 * @return file解压得的文件对象
	 */	
	private File unZip(String path, String password, String name) throws Exception {
			File zipFile = null;
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}	
			zipfile.setPassword(password);
			@SuppressWarnings("unchecked")
			List<FileHeader> headerList = zipfile.getFileHeaders();
			// 循环解压所有文件
			for (FileHeader fileHeader : headerList) {
				File outFile = new File(pathFile.getAbsolutePath()//路径
						+ File.separator + fileHeader.getFileName());
				// Each header is marked encrypted so that zip4j applies the password when opening
				// its stream.
				fileHeader.setEncrypted(true);
				L(fileHeader.getFileName());
				// The sum covers every entry, including directories and entries that aren't
				// extracted, because the loop does not stop at the match.
				size += fileHeader.getUncompressedSize();
				// Matches on the last path segment, so a manifest inside a folder is found; if
				// several entries share the name, each is written and the last one is returned.
				if (outFile.getName().equals(name)&&!fileHeader.isDirectory()) {// 如果这里要读取mainifest.dat
					checkInside(pathFile, outFile);
					// Records this entry's folder as the prefix that unZipAll strips from every
					// entry name.
					setaPrent(fileHeader);
					File parent = outFile.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					// mainifest.dat文件，返回该文件，该文件为解压后文件	
					OutputStream out = new BufferedOutputStream(
							new FileOutputStream(outFile.getAbsolutePath()));
					ZipInputStream in = null;
					try {
						in = zipfile.getInputStream(fileHeader);
						int len = 0;
						byte[] buffer = new byte[1024];
						while ((len = in.read(buffer, 0, 1024)) != -1)
							out.write(buffer, 0, len);
					} finally {
						closeFileHandlers(in, out);
					}
					UnzipUtil.applyFileAttributes(fileHeader, outFile);
					zipFile = outFile;
				}
			}
			return zipFile;
	}
	/**
	 * 循环解压全部文件,并通过回调接口返回进度
	 */
	private void unZipAll(String path, String password, ZIPCallBack callback) throws Exception {
			File pathFile = new File(path);
			//创建文件夹路径
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			zipfile.setPassword(password);
			@SuppressWarnings("unchecked")
			List<FileHeader> headerList = zipfile.getFileHeaders();
			// 循环解压所有文件
			long progress = 0;
			// 读次数，所有文件累计
			int step = 0;
			// The 100 KB buffer is reused for all entries, and progress counts bytes written
			// across the whole archive rather than per file.
			byte[] buffer = new byte[1024*100];//存储区
			for (FileHeader fileHeader : headerList) {
				//得到文件名
				String name = fileHeader.getFileName();
				L(name);
				//判断解压文件是否有前缀，去除
				if(parent!=null){
					// parent is matched as plain text. With prefix "game", "game/icon.png" becomes
					// "/icon.png", and the join below still puts it under pathFile.
					name = name.replaceFirst(Pattern.quote(parent), "");
				}
				//创建文件对象
				File outFile = new File(pathFile.getAbsolutePath()//路径
						+ File.separator + name);
				// Fires for every entry, directories included, before the path check or any write.
				callback.onFileChanage(outFile);
				fileHeader.setEncrypted(true);
				// 把这些最重要的文件写入特定变量
				if (outFile.getName().equals(icon)) {
					file[0] = outFile;
				}else if (outFile.getName().equals(mainifestName)){
					file[1] = outFile;
				}else if (outFile.getName().equals(apk)){
					file[2] = outFile;
				}
				
				//结束判断读取循环
				if(fileHeader.isDirectory())continue;
				checkInside(pathFile, outFile);
				//用于创建不存在的多级子文件夹
				File parent = outFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// 输出文件流
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(outFile.getAbsolutePath()));
				// 输入文件流
				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(zipfile
							.getInputStream(fileHeader));
					// 读进度
					int stepSize = 0;
					while ((stepSize = in.read(buffer, 0, buffer.length)) != -1) {
						// A cancel stops reading mid-file, but the partial data is still flushed
						// and closed, the final progress callback still fires, and the method
						// returns after this entry.
						if(isCancle)break;
						out.write(buffer, 0, stepSize);
						//在一个循环中的进度总结
						progress += stepSize;
						// step is not reset between entries. Example: a 5 MB entry takes 52 reads
						// of 100 KB, so onProgressChanage fires at reads 20 and 40 and once more
						// at the end.
						step ++;
						//读20次写一次回调
						if(step >= 20){
							callback.onProgressChanage(progress);
							step = 0;
						}
					}
					//文件流关闭
					callback.onProgressChanage(progress);
					out.flush();
				} finally {
					try {
						out.close();
					} finally {
						if (in != null) in.close();
					}
				}
				if(isCancle)return;
			}
	}
	/**
	 * 确认解压出的文件位于解压目录之内
	 */
	private void checkInside(File base, File target) throws IOException {
		// Canonical paths resolve ../ and symbolic links. The trailing separator keeps out
		// siblings with longer names: for base /sd/app, the target /sd/app2/x fails the /sd/app/
		// prefix test.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + target.getPath());
		}
	}
	/**
	 *  判断这次循环的文件是否有前缀
	 * @param fileHeader
	 */
	private void setaPrent(FileHeader fileHeader){
		String name = fileHeader.getFileName();
		try {
		// For "game/mainifest.dat", parent becomes "game". With no slash, lastIndexOf gives -1,
		// substring throws, and parent is reset to null, so no prefix is stripped.
		int index = name.lastIndexOf("/");
		parent = name.substring(0, index);
		} catch (Exception e) {
			parent = null;
		}
		L("前缀路径为 ： " + parent);
	}
	/**
	 * 移除关闭文件读取流
	 */
	private void closeFileHandlers(ZipInputStream in, OutputStream out)
			throws IOException {
		if (out != null) {
			out.close();
		}
		if (in != null) {
			in.close();
		}
	}
	/**************************************接口*************************************************/
	/**
	 * 返回解压进度
	 *
	 */
	public interface ZIPCallBack{
		public void onProgressChanage(long progress);
		public void onFileChanage(File f);
		public void onSpeedChange(long progress,long second);
		public void onException(Exception e);
		public void onUnZipSuccess();
		public void onUnZipCancle();
	}
	/**************************************其他方法*************************************************/
	/**
	 * 获取某段时间内上传或下载的平均速度
	 * 
	 * @param timer
	 *            某段时间的时间差
	 * @param progress
	 *            这段时间的进度
	 * @return
	 */
	private long getUnZipSpeed(long timer, long progress,Map<String ,Long> map) {
		try {
			// 储存进度
			map.put(String.valueOf(timer % 20), progress);
			//总速度
			long result = 0;
			//计算最后10次的平均值
			int index = map.size(),total = 0;
			while(index>0&&total<10){
				result +=map.get(String.valueOf((index%20)));
				index--;
				total++;
			}
			//除数
			int divide = total == 0 ? 1 : total;
			// 计算是返回
			return result / divide;
		} catch (Exception e) {
			L(e);
		}
		return 0;
	}
	/************************************为ZIP文件的加密密码算法代码**********************************/
	/** 
	 * 分析字符串，查询匹配到的密钥，<br>
	 * 此处为对比数字，之后取出数字 
	 * 
	 * @return 返回密钥
	 * @throws Exception 
	 */
	private String getPassword(String str) throws Exception {
		// Steps: key is the digits of the first rules match, and every match is removed from the
		// text. The characters at the positions given by the key's last two digits are swapped,
		// then the arr3 to arr4 replacements run in order. Finally, the first character is
		// replaced by the swapped text's first character code plus the key's first three digits.
		String key = getKey(str);
		str = str.replaceAll(rules, "");
		char[] arr2 = str.toCharArray();
		// When getKey finds no match it returns null, and a key needs at least three digits.
		// Either case, or a digit past the end of the text, throws an exception that
		// createPassword catches, leaving password null.
		char[] arr1 = key.toCharArray();
		// Example with key "123456": positions 6 and 5 are swapped and number is 123; if the
		// swapped text starts with 'x' (code 120), that first character ends up replaced by "243".
		char tmp = arr2[Integer.parseInt("" + arr1[arr1.length - 1])];
		arr2[Integer.parseInt("" + arr1[arr1.length - 1])] = arr2[Integer
				.parseInt("" + arr1[arr1.length - 2])];
		arr2[Integer.parseInt("" + arr1[arr1.length - 2])] = tmp;
		String encodePassword = new String(arr2);
		String[] arr3 = { "c", "A", "d", "L", "p" };
		String[] arr4 = { "K", "O", "z", "l", "N" };
		for (int i = 0; i < 5; i++) {
			encodePassword = encodePassword.replaceAll(arr3[i], arr4[i]);
		}
		char[] arr5 = encodePassword.toCharArray();
		int number = Integer.parseInt(new String(arr1, 0, 3));
		int passwordSec = arr2[0] + number;
		char test = arr5[0];
		encodePassword = encodePassword.replaceFirst(String.valueOf(test),
				String.valueOf(passwordSec));
		return encodePassword;
	}

	/**
	 * Only the first match counts, and the class in rules also accepts a comma. For example
	 * ",ab12cd3456" matches, and its digits give the key "123456".
	 */
	public String getKey(String str) throws Exception {
		Pattern pat = Pattern.compile(rules);
		Matcher mat = pat.matcher(str);
		String key = "";
		if (mat.find()) {
			String str2 = mat.group();
			Pattern pat2 = Pattern.compile("[^0-9]");
			Matcher mat2 = pat2.matcher(str2);
			key = mat2.replaceAll("");
		} else {
			return null;
		}
		return key;
	}

	/** 取得密码 */
	public String getPassword() {
		return password;
	}
	
	public void L(String s) {
		LogCat.i(getClass().toString(), s);
	}
	public void L(Throwable e) {
		LogCat.e(getClass().toString(), e);
	}
}
