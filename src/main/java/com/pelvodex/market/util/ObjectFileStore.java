/*
 * Stores single objects in files through Java serialization, reusing the inherited getOrCreateFile
 * to resolve and create the target. The named variants create the directory and file first. A read
 * that fails deletes the file, so a damaged entry is dropped and later reads return null.
 */
package com.pelvodex.market.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Generic Java serialization object store.
 */
public class ObjectFileStore extends FileBytesStore {

	public boolean writeObject(File file, Object object) {
		FileOutputStream out = null;
		ObjectOutputStream objOut = null;
		try {
			out = new FileOutputStream(file);
			objOut = new ObjectOutputStream(out);
			objOut.writeObject(object);
			objOut.flush();
			logDebug(file.getAbsolutePath() + "  写入成功");
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		} finally {
			if (objOut != null) {
				try {
					objOut.close();
				} catch (Exception e) {
					logError(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					logError(e);
				}
			}
		}
	}

	public boolean writeObjectNamed(String dirPath, String fileName, Object object) {
		File file = getOrCreateFile(dirPath, fileName);
		return writeObject(file, object);
	}

	public Object readObject(File file) {
		FileInputStream in = null;
		ObjectInputStream objIn = null;
		try {
			in = new FileInputStream(file);
			objIn = new ObjectInputStream(in);
			Object result = objIn.readObject();
			logDebug(file.getAbsolutePath() + "  读取成功");
			return result;
		} catch (Exception e) {
			// Removing the unreadable file keeps a corrupt cache entry from failing again on the
			// next read.
			file.delete();
			logError(e);
			return null;
		} finally {
			try {
				if (objIn != null) {
					objIn.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				logError(e);
			}
		}
	}

	public Object readObjectNamed(String dirPath, String fileName) {
		File file = getOrCreateFile(dirPath, fileName);
		// getOrCreateFile leaves an empty file when none existed, and an empty file is answered
		// with null instead of being deserialized.
		return file != null && file.length() > 0 ? readObject(file) : null;
	}
}
