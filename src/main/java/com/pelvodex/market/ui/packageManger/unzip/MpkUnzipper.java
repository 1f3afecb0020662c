/*
 * Unpacks the package zip archives with zip4j. The constructor opens the archive and derives its
 * password from the archive comment. getManifestFile pulls out just the manifest entry, and
 * extract copies every entry to an output folder while reporting to an ExtractListener. Extracting
 * the manifest first also records the folder path above it in rootPrefix, which extract then
 * strips from each entry so the content lands directly in the output folder. Both extraction paths
 * reject entries whose canonical path leaves the target folder, and cancel sets a flag that the
 * copy loop checks.
 */
package com.pelvodex.market.ui.packageManger.unzip;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

import com.pelvodex.market.util.FileLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mpk包 解压工具
 */

public class MpkUnzipper {
	/**
	 * Sum of the uncompressed sizes of every header that extractEntry scans, matching or not,
	 * growing on each call; extractAll keeps its own local counter instead.
	 */
	private int extractedSize;

	/**
	 * 密码的正则表达式
	 */
	private String passwordPattern = "[@,#,$,%,\\*,\\(,\\),\\[,\\],\\{,\\}]\\w{10}";

	/**
	 * zip 压缩包
	 */
	private ZipFile zipFile = null;

	/**
	 * 解析压缩包获取的密码
	 */
	private String password = null;

	private File manifestFile = null;


	/**
	 * Filled by extractAll by file name: slot 0 icon, 1 manifest, 2 APK; a slot stays null if no
	 * entry has that name, and a later entry with the same name replaces an earlier one.
	 */
	File[] outputFiles = new File[3];

	/**
	 * Set by extractEntry when it finds its target; null until then, or when that entry sits at
	 * the archive root.
	 */
	private String rootPrefix = null;
	private String manifestName = "mainifest.dat";
	private String iconName = "icon.png";
	private String apkName= "application.apk";

	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());


	/**
	 * Set by cancel(); extractAll checks it after each read and after each file.
	 */
	private boolean cancelled = false;

	/**
	 * 构造函数
	 *
	 * @param zipPath
	 *            压缩包路径
	 *
	 * @throws Exception
	 *             打开压缩包出错时 抛出异常
	 */
	public MpkUnzipper(String zipPath) throws Exception {
		zipFile = new ZipFile(zipPath);
		// Must come after the archive is opened, since the password is built from its comment.
		initPassword();
	}
	/**
	 * to extract a specified file from the zip file
	 *
	 * @param zipPath
	 *            destination path
	 * @param password
	 *            zipfile的解压密码
	 * @param zipEntryName
	 *            to be extracted filename
	 * @return the extracted file
	 * @throws Exception
	 */
	//根据名字解压文件
	private File extractEntry(String zipPath, String password, String zipEntryName) throws Exception {
		OutputStream out = null;
		File entryFile = null;
		File zipFileTemp = new File(zipPath);
		if (!zipFileTemp.exists())
			zipFileTemp.mkdirs();
		zipFile.setPassword(password);
		@SuppressWarnings("rawtypes")
		List list = zipFile.getFileHeaders();
		int n = 0;
		byte[] buffer = new byte[1024];
		// Every header is scanned even after a match, so extractedSize covers the whole archive
		// and, if several entries share the name, the last one wins.
		for (@SuppressWarnings("unchecked")
		Iterator iterator = list.iterator(); iterator.hasNext();) {
			FileHeader zipentry = (FileHeader) iterator.next();
			File file = new File(zipFileTemp.getAbsolutePath() + File.separator + zipentry.getFileName());
			zipentry.setEncrypted(true);
			logDebug(zipentry.getFileName());
			extractedSize += zipentry.getUncompressedSize();
			// Only the last path part is compared, so the entry may sit in any folder; directory
			// entries are skipped.
			if (file.getName().equals(zipEntryName) && !zipentry.isDirectory()) { // found
				checkInsideDir(zipFileTemp, file);
				updateRootPrefix(zipentry);
				File top = file.getParentFile();
				if (!top.exists()) {
					top.mkdirs();
				}
				out = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
				ZipInputStream in = zipFile.getInputStream(zipentry);
				while (true) {
					n = in.read(buffer, 0, buffer.length);
					if (n == -1) {
						break;
					}
					out.write(buffer, 0, n);
				}
				closeStreams(in, out);
				UnzipUtil.applyFileAttributes(zipentry, file);
				entryFile = file;
			}
		}
		// Null when no file entry has the requested name.
		return entryFile;
	}

	/**
	 * Compares canonical paths, which resolve '..' and links: base /data/out accepts
	 * /data/out/a.png but rejects /data/x from '../x', and the appended separator keeps /data/out2
	 * from passing as a prefix match.
	 */
	private void checkInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + file.getPath());
		}
	}

	/**
	 * The output is closed first, so its buffered bytes are flushed before the zip stream is
	 * released.
	 */
	private void closeStreams(ZipInputStream in, OutputStream out) throws IOException {
		if (out != null) out.close();
		if (in != null) in.close();
	}

	/**
	 * 有时候压缩包里的文件并不是直接取解压文件里面的文件，而是解压文件内的某一级目录下的，
	 * 由于安装文件内部信息是以某一级路径为基准的， 因此需要找到压缩文件到安装文件内容之间的路径基准并存储
	 * 如：pf1/pf2/pf3/mainifest.dat; pf1/pf2/pf3/icon.png;
	 * pf1/pf2/pf3 就是需要截取的前缀，即：rootPrefix 在解压的时候， 会截取这部分路径。
	 *
	 * @param entry
	 *            压缩文件
	 */
	private void updateRootPrefix(FileHeader entry) {
		String path = entry.getFileName();
		try {
			// With no '/' in the name, lastIndexOf gives -1 and substring throws, which leaves
			// rootPrefix null.
			rootPrefix = path.substring(0, path.lastIndexOf("/"));
		} catch (Exception ex) { // means the root folder contains the zip
			// content
			rootPrefix = null;
		}
		logDebug("前缀路径为 ： " + rootPrefix);
	}

	/**
	 * to extract all files from the zip package
	 *
	 * @param destinationPath
	 *            destination path
	 * @param password
	 *            password
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	private void extractAll(String destinationPath, String password, ExtractListener listener) throws Exception {
		// Local counter that shadows the field; onProgress reports it as bytes written so far
		// across all entries.
		long extractedSize = 0;
		File file = null;
		File top = null;
		String zipEntryName = null;//压缩包内的文件名带路径
		OutputStream out = null;
		File zipFileTemp = new File(destinationPath);
		if (!zipFileTemp.exists())
			zipFileTemp.mkdirs();
		zipFile.setPassword(password);
		List list = zipFile.getFileHeaders();
		// 100 KB buffer; with a report every 20 reads, progress fires at most every 2,048,000
		// bytes, plus once after each entry.
		byte[] buffer = new byte[1024 * 100];
		int n = 0;
		int index = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			FileHeader zipentry = (FileHeader) iterator.next();
			zipEntryName = zipentry.getFileName();
			logDebug(zipEntryName);
			if (rootPrefix != null) { // exclude the parent path of zip file
				// Removes the first occurrence of the prefix: with rootPrefix pf1/pf2/pf3,
				// pf1/pf2/pf3/icon.png becomes /icon.png, and File collapses the doubled separator
				// so it lands at outputDir/icon.png.
				zipEntryName = zipEntryName.replaceFirst(rootPrefix, "");
			}
			file = new File(zipFileTemp.getAbsolutePath() + File.separator + zipEntryName);
			// Runs before the listener hears of the entry, so an escaping entry aborts the whole
			// extraction with an IOException.
			checkInsideDir(zipFileTemp, file);
			// Reported before any bytes are written, and for directory entries too.
			listener.onFileExtracted(file);
			zipentry.setEncrypted(true);

			//store the three 3 files
			if (file.getName().equals(iconName)) {
				outputFiles[0] = file;
			}else if (file.getName().equals(manifestName)) {
				outputFiles[1] = file;
			}else if (file.getName().equals(apkName)) {
				outputFiles[2] = file;
			}

			if (zipentry.isDirectory()) { //如果是目录，则继续下一次循环查找
				continue;
			}

			top = file.getParentFile();
			if (!top.exists()) {
				top.mkdirs();
			}
			out = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
			ZipInputStream zipIn = zipFile.getInputStream(zipentry);
			BufferedInputStream in = new BufferedInputStream(zipIn);

			while (true) {
				n = in.read(buffer, 0, buffer.length);
				// A cancel leaves the current file partly written; it is still closed and reported
				// below.
				if (n == -1 || cancelled) {
					break; //finish
				}
				out.write(buffer, 0, n);
				extractedSize += n;
				index++;
				if (index >= 20) { // report progress every 20 reads
					listener.onProgress(extractedSize);
					index = 0;
				}
			}
			//如果不在循环内判断最后一次会小                    
			listener.onProgress(extractedSize);
			out.flush();
			out.close();
			in.close();
			// Skips the remaining entries; extract then calls onCancelled.
			if (cancelled) return;
		}
	}

	/**
	 * 根据压缩包注释换算解压密码：取注释中匹配 passwordPattern 的片段里的数字，
	 * 去掉该片段后，以数字的最后两位为下标交换剩余字符串中的两个字符，再替换部分字母，
	 * 最后把首字符换成前三位数字与交换后首字符的数值之和。
	 *
	 * @param comment
	 *            压缩包注释
	 * @return the decoded password
	 */
	private String decodePassword(String comment) throws Exception {
		// parseDigits returns null when the comment has no match, making toCharArray below throw;
		// the digits must also number at least three, and the last two must be valid indexes into
		// the remaining text.
		String number = parseDigits(comment);
		String substr = comment.replaceAll(passwordPattern, "");

		char[] numberArray = number.toCharArray();
		char[] substrArray = substr.toCharArray();
		char sum = 0;
		// Example: digits 5120473 swap positions 3 and 7 of the remaining text; then 512 plus the
		// code of the swapped text's first character, 609 if that is 'a', replaces the first
		// character after the letter mapping.
		sum = substrArray[Integer.parseInt(numberArray[numberArray.length
		                                               - 1] + "")];
		substrArray[Integer.parseInt(numberArray[numberArray.length
		                                         - 1] + "")] = substrArray[Integer.parseInt(numberArray[numberArray.length
		                                                                                                - 2] + "")];
		substrArray[Integer.parseInt(numberArray[numberArray.length - 2]
		                                         + "")] = sum;
		String result = new String(substrArray);
		String[] re = new String[] { "c", "A", "d", "L", "p" };
		String[] ra = new String[] { "K", "O", "z", "l", "N" };
		for (int i = 0; i < re.length; i++) {
			result = result.replaceAll(re[i], ra[i]);
		}
		char[] lastArray = result.toCharArray();
		String substring = new String(numberArray, 0, 3);
		// Uses substrArray[0] after the swap but before the letter mapping, while lastArray[0] is
		// the mapped character; the int sum is written out as decimal digits.
		int si = Integer.parseInt(substring) + substrArray[0];
		result = result.replaceFirst(String.valueOf(lastArray[0]),
				String.valueOf(si));
		return result;
	}

	//初始化密码
	private void initPassword() {
		String comment = null;
		try {

			// Any failure while reading the comment or decoding it is logged and leaves password
			// null.
			comment = zipFile.getComment("utf-8");
			password = decodePassword(comment);
			logDebug("压缩包的注释信息：" + comment);
		} catch (Exception ex) {
			logError(ex);
		}
	}

	/**
	 * to get the installer's manifest file, extracting it on the first call.
	 *
	 * @param outputDir
	 *            the temporary folder to put the extracted files
	 * @return the extracted manifest file
	 * @throws Exception
	 *             installer error
	 */
	public File getManifestFile(String outputDir) throws Exception {
		// Extracts only on first use; a null result is not cached, so later calls scan again.
		// Calling this before extract is what sets rootPrefix for it.
		if (manifestFile == null) {
			manifestFile = extractEntry(outputDir, password, manifestName);
		}
		return manifestFile;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * logging the unexpected exception for debugging
	 *
	 * @param ex
	 */
	public void logError(Throwable ex) {
		FileLogger.error(this.getClass().toString(), ex);
	}

	/**
	 * Returns true whenever extractAll finishes without throwing, including after a cancel; on an
	 * exception, onError runs first and onCancelled follows if a cancel was requested.
	 */
	public boolean extract(String outputDir, ExtractListener listener) {
		boolean successful = false;
		try {
			extractAll(outputDir, password, listener);
			successful = true;
			if (cancelled)
			    listener.onCancelled();
			else
			    listener.onSuccess();
		} catch (Exception ex) {
			successful = false;
			listener.onError(ex);
			if (cancelled)
				listener.onCancelled();
		}
		return successful;
	}

	public int getExtractedSize() {
		return extractedSize;
	}

	/**
	 * Returns the digits of the first passwordPattern match, or null if there is none; the leading
	 * symbol is never a digit, so at most ten digits come back.
	 */
	public String parseDigits(String str) throws Exception {
		Pattern p = Pattern.compile(passwordPattern);
		Matcher m = p.matcher(str);
		String result = null;
		if(m.find()) {
			result = m.group().replaceAll("[^0-9]", "");
		}
		return result;
	}

	/**
	 * logging the detail information for debugging
	 *
	 * @param msg
	 */
	public void logDebug(String msg) {
		FileLogger.info(this.getClass().toString(), msg);
	}

	/**
	 * get the matched output files
	 */
	public File[] getOutputFiles() {
		return outputFiles;
	}

	/**
	 * get the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Callbacks run on the thread that calls extract; onProgress gets the running byte total
	 * across entries, not a per-file count.
	 */
	public interface ExtractListener {

		public void onProgress(long fileSize);

		public void onSuccess();

		public void onError(Exception ex);

		public void onCancelled();

		public void onFileExtracted(File file);
	}
}
