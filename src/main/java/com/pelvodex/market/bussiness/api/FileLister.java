package com.pelvodex.market.bussiness.api;

import java.io.File;
import java.util.List;

/**
 * 文件
 *
 */

public interface FileLister {

    /**
     * 文件列表
     *
     * @param path 文件路径
     * @return 返回文件列表
     */
    List<File> listFiles2(String path);
}
