package com.pelvodex.market.vo;

import com.pelvodex.market.util.LogUtil;

import java.io.Serializable;

/**
 * 我手机里的应用实体类
 */
public class MyAppInfo implements Serializable {
    /**
     * Equality and hashing use only package name and version code. Two entries for the same
     * package and version are equal whatever their other fields.
     */
    private static final long serialVersionUID = 1L;
    private String id = null;
    private int icon = 0;
    private String appName = null;
    private String versionName = null;
    /**
     * -1 until a version is known. This default still takes part in equals and hashCode.
     */
    private int versionCode = -1;
    private String packageName = null;
    private String size = null;
    /**
     * sizeByte and the text size are set separately; neither is derived from the other.
     */
    private long sizeByte = 0;
    private boolean canMove = false;
    private boolean isSystemApp = false; // 判断软件是否是系统软件
    private boolean isInstallSD = false;
    private String appDesc;
    public String recommend; // 这个字段是用来区分游戏是否是推荐.
    private boolean isOpenUpdateMess = false; // 控制是否显示更新信息
    private long date; //安装的日期
    private long installTime = 0;
    /**
     * 更新信息
     */
    private String UP_id;
    private String UP_versionName;
    private int UP_versionCode;
    private double UP_size;
    private String UP_logoUrl;
    private String UP_mess;
    private News news = null;
    private String data_type = null;
    private String fileDir = null;
    private String md5 = null;
    private boolean iSsdkversionCompatible = true;
    private int state;
    /**
     * The no-argument constructor sets state to 1. The News constructor leaves it at 0, and
     * setNews sets 6.
     */
    public MyAppInfo() {
        state = 1;
    }

    /**
     * mAppInfo must be non-null. It is kept as the entry's News, and its title, version and
     * package name are copied. id, icon and sizes stay at their defaults.
     */
    public MyAppInfo(News mAppInfo) {
        this.appName = mAppInfo.getTitle();
        this.versionName = mAppInfo.getVname();
        this.versionCode = mAppInfo.getVcode();
        this.packageName = mAppInfo.getPname();
        this.news = mAppInfo;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the icon
     */
    public int getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    /**
     * @param appName the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return the versionName
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @param versionName the versionName to set
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * @return the versionCode
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @param versionCode the versionCode to set
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * @return the isInstallSD
     */
    public boolean isInstallSD() {
        return isInstallSD;
    }

    /**
     * @param isInstallSD the isInstallSD to set
     */
    public void setInstallSD(boolean isInstallSD) {
        this.isInstallSD = isInstallSD;
    }

    /**
     * @return the canMove
     */
    public boolean isCanMove() {
        return canMove;
    }

    /**
     * @param canMove the canMove to set
     */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /**
     * @return the isSystemApp
     */
    public boolean isSystemApp() {
        return isSystemApp;
    }

    /**
     * @param isSystemApp the isSystemApp to set
     */
    public void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    /**
     * @return the installTime
     */
    public long getInstallTime() {
        return installTime;
    }

    /**
     * @param installTime the installTime to set
     */
    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * @return the id
     */
    public String getUP_id() {
        return UP_id;
    }

    /**
     * @param id the id to set
     */
    public void setUP_id(String id) {
        UP_id = id;
    }

    /**
     * @return the versionName
     */
    public String getUP_versionName() {
        return UP_versionName;
    }

    /**
     * @param versionName the versionName to set
     */
    public void setUP_versionName(String versionName) {
        UP_versionName = versionName;
    }

    /**
     * @return the versionCode
     */
    public int getUP_versionCode() {
        return UP_versionCode;
    }

    /**
     * @param versionCode the versionCode to set
     */
    public void setUP_versionCode(int versionCode) {
        UP_versionCode = versionCode;
    }

    /**
     * @return the size
     */
    public double getUP_size() {
        return UP_size;
    }

    /**
     * @param size the size to set
     */
    public void setUP_size(double size) {
        UP_size = size;
    }

    /**
     * @return the logoUrl
     */
    public String getUP_logoUrl() {
        return UP_logoUrl;
    }

    /**
     * @param logoUrl the logoUrl to set
     */
    public void setUP_logoUrl(String logoUrl) {
        UP_logoUrl = logoUrl;
    }

    /**
     * @return the mess
     */
    public String getUP_mess() {
        return UP_mess;
    }

    /**
     * @param mess the mess to set
     */
    public void setUP_mess(String mess) {
        UP_mess = mess;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return the isOpenUpdateMess
     */
    public boolean isOpenUpdateMess() {
        return isOpenUpdateMess;
    }

    /**
     * @param isOpenUpdateMess the isOpenUpdateMess to set
     */
    public void setOpenUpdateMess(boolean isOpenUpdateMess) {
        this.isOpenUpdateMess = isOpenUpdateMess;
    }

    /**
     * Built from this entry on the first call and kept, so later calls return the same News.
     */
    public News getNews() {
        if (this.news == null) {
            this.news = new News(this);
        }
        return news;
    }

    /**
     * 设置软件的更新包
     */
    public void setNews(News news) {
        // news must be non-null, because its increment is read right after.
        this.news = news;
        //增量更新的时候需要用到（旧版本的apk文件路径）
        if (news.getIncrement() != null) {
            // The increment takes the current fileDir. Set fileDir before calling this, since a
            // later setFileDir does not reach the increment.
            news.getIncrement().setSourceApkPath(getFileDir());
        }
        LogUtil.e("可以更新的包名" + news.getPname());
        // State 6 is set whether or not news carries an increment.
        this.state = 6;
    }

    public boolean isiSsdkversionCompatible() {
        return iSsdkversionCompatible;
    }

    public void setiSsdkversionCompatible(boolean iSsdkversionCompatible) {
        this.iSsdkversionCompatible = iSsdkversionCompatible;
    }

    public long getSizeByte() {
        return sizeByte;
    }

    public void setSizeByte(long sizeByte) {
        this.sizeByte = sizeByte;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    /**
     * @return the fileDir
     */
    public String getFileDir() {
        return fileDir;
    }

    /**
     * @param fileDir the fileDir to set
     */
    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    /**
     * @return the md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * @param md5 the md5 to set
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((packageName == null) ? 0 : packageName.hashCode());
        // For equal package names, the hash differs only by version code, e.g. versions 3 and 4
        // hash exactly one apart.
        result = prime * result + versionCode;
        return result;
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
        if (packageName == null) {
            if (other.packageName != null)
                return false;
        } else if (!packageName.equals(other.packageName))
            return false;
        // Different version codes make entries unequal even for the same package, so each version
        // counts separately in sets and maps.
        if (versionCode != other.versionCode)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Only name, versions and package appear here.
        return "MyAppInfo [appName=" + appName + ", versionName="
                + versionName + ", versionCode=" + versionCode
                + ", packageName=" + packageName + "]";
    }


}
