package com.pelvodex.market.dao.dao;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Image access on external storage: a Drawable from an apk file or an image path, or raw bytes and
 * a File looked up by directory plus file name.
 */
public interface ImageApi {


    /**
     * 获取sd卡上的apk文件的Drawable
     * @param apkFilePath
     * @return Drawable
     */
    Drawable getDrawableApkFile(String apkFilePath);

    /**
     * 获取sd卡上指定图片
     * @param imagePath
     * @return Drawable
     */
    Drawable getDrawableImage(String imagePath);

    /**
     * 获取sd卡上的图片数据
     * @param imageDir
     * @return byte[]
     */
    byte[] getBitmapImage(String imageDir,String fileName, boolean isApplog);

    /**
     * 获取sd卡上的图片文件
     * @param imageDir
     * @return File
     */
    File getBitmapImageFile(String imageDir,String fileName, boolean file);

    void saveBitmapImage(String imageDir, String fileName, byte[] data);




}
