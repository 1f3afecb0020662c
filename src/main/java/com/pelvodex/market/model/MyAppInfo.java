/*
 * Describes one app as installed or available for download on the device. It holds names and
 * versions, the APK, install, cache and icon paths, the download URL and progress, flags for
 * update, system, downloading, installed and enabled, and a linked NewsItem. Equality and hashing
 * use the package name and version code, so one package at two versions gives two distinct
 * entries. getAppInfo builds and caches a NewsItem from this object when none is linked.
 * attachAppInfo links a market NewsItem, copies the banner URL into that item's increment source
 * path and sets state 6.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

/**
 * 应用信息。
 */
public class MyAppInfo implements Serializable {
    /**
     * Public as well as having a getter and setter, so it can be assigned directly without going
     * through setApkPath.
     */
    public String apkPath;
    private String title = null;
    /**
     * 任务类型
     */
    private int type = 0;
    private String appName = null;
    private String versionName = null;
    /**
     * Starts at -1. The no-argument constructor leaves it there, while the NewsItem constructor
     * copies the item's version code.
     */
    private int versionCode = -1;
    private String packageName = null;
    private String installPath = null;
    /**
     * 软件更新时间
     */
    private long updateTime = 0;
    private boolean needUpdate = false;
    private boolean systemApp = false;
    private boolean downloading = false;
    private boolean installed = false;  // 是否安装
    private String downloadUrl;
    /**
     * 大小
     */
    private long size;
    /**
     * 已下载部分大小
     */
    private long downloadedSize = 0;
    /**
     * 状态标识
     */
    private int state;
    private NewsItem appInfo = null;
    private String md5;
    /**
     * 推荐指数
     */
    private double rating;
    /**
     * 应用对应的缓存路径
     */
    private String cachePath = null;
    private String bannerUrl = null;
    /**
     * 存放应用icon图片的本地路径
     */
    private String iconPath = null;
    /**
     * The only flag that starts true.
     */
    private boolean enabled = true;
    private String description;
    private String screenshotUrl;
    private String remark;
    private int starCount;
    /** The record's news id and data type, as the install records give them. */
    private String newsId;
    private String dataType;

    /**
     * This is the only constructor that sets state to 1; all other fields keep their declared
     * defaults.
     */
    public MyAppInfo() {
        this.state = 1;
    }

    /**
     * Stores the item's title as appName and leaves the title field null. It also copies the
     * version name, version code and package name and keeps the item, so getAppInfo returns that
     * item instead of building a new one. A null item throws NullPointerException.
     */
    public MyAppInfo(NewsItem appInfo) {
        this.appName = appInfo.getTitle();
        this.versionName = appInfo.getVname();
        this.versionCode = appInfo.getVcode();
        this.packageName = appInfo.getPname();
        this.appInfo = appInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Replaces the linked NewsItem. When the item carries increment data, that increment's source
     * APK path is set to this object's bannerUrl, which is null if setBannerUrl was never called.
     * State becomes 6 whatever it was before, and a null item throws NullPointerException.
     */
    public void attachAppInfo(NewsItem appInfo) {
        this.appInfo = appInfo;
        if (appInfo.getIncrement() != null)
            appInfo.getIncrement().setSourceApkPath(getBannerUrl());
        this.state = 6;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getAppName() {
        return appName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public long getSize() {
        return size;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MyAppInfo other = (MyAppInfo) obj;
        // Two entries match when packageName (with null matching null) and versionCode are both
        // equal. State, paths and flags are ignored, so a downloading copy and an installed copy
        // of the same version compare equal.
        if (packageName == null) {
            if (other.packageName != null)
                return false;
        } else if (!packageName.equals(other.packageName))
            return false;
        if (versionCode != other.versionCode)
            return false;
        return true;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setScreenshotUrl(String url) {
        screenshotUrl = url;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. For package "a" (hash 97) at version 3 the result is
        // 31*(31*1+97)+3 = 3971.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        result = prime * result + versionCode;
        return result;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getDescription() {
        return description;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public double getRating() {
        return rating;
    }

    public String getMd5() {
        return md5;
    }

    public int getState() {
        return state;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * When no NewsItem is linked, builds one from this object and keeps it, so later calls return
     * the same instance and the result is never null.
     */
    public NewsItem getAppInfo() {
        if (null == appInfo)
            appInfo = new NewsItem(this);
        return appInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Prints only the app name, version name, version code and package name.
        return "MyAppInfo [appName=" + appName + ", versionName="
                + versionName + ", versionCode=" + versionCode + ", packageName="
                + packageName + "]";
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
