package com.pelvodex.market.bussiness.ebi;

import java.io.File;
import java.util.List;

/**
 * 文件操作相关接口
 */
public interface FileApiEbi {
	/**
	 * 遍历文件目录，获取该路径的文件列表，主要是获取apk文件
	 * @param filePath  文件路径
	 */
	List<File> getApkFilesByPath(String filePath);
}
