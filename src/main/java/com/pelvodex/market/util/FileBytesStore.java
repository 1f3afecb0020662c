/*
 * Reads whole files or streams into byte arrays and writes byte arrays to files, with
 * getOrCreateFile making sure the target directory and file exist first. Errors are logged through
 * the inherited logError and turned into false or null results.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.base.LoggingBase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Generic utility for reading and writing byte arrays to/from files.
 */
public class FileBytesStore extends LoggingBase {

	/**
	 * Returns null if createNewFile reports failure, as when a directory holds that path, or if
	 * creation throws.
	 */
	protected File getOrCreateFile(String dirPath, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		try {
			if (!(file.isFile() && file.exists())) {
				if (!file.createNewFile()) {
					return null;
				}
			}
			return file;
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}

	public boolean writeBytes(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			// Opened without append, so any existing content is replaced.
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					logError(e);
				}
			}
		}
	}

	public boolean writeBytesNamed(String dirPath, String fileName, byte[] data) {
		File file = getOrCreateFile(dirPath, fileName);
		if (file != null) {
			return writeBytes(file, data);
		}
		return false;
	}

	/**
	 * The generic result is an unchecked cast of a byte array, so callers must assign it to
	 * byte[]; any read error yields null.
	 */
	public <T> T readFileBytes(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream bis =  new BufferedInputStream(fis, 1024);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			byte[] data = baos.toByteArray();
			baos.close();
			bis.close();
			fis.close();
			return (T) data;
		} catch (Exception e) {
			logError(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					logError(e);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null on any error; the passed stream is closed only when the read finishes.
	 */
	public <T> T readStreamBytes(InputStream inputStream) {
		try {
			BufferedInputStream bis =  new BufferedInputStream(inputStream, 1024);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			byte[] data = baos.toByteArray();
			baos.close();
			bis.close();
			inputStream.close();
			return (T) data;
		} catch (Exception e) {
			return null;
		}
	}
}
