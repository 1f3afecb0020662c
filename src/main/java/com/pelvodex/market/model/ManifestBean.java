/*
 * Holds values describing one app package: an id, SDK version, size, name, package and version
 * names, version code, category, update time, directory and three text fields. Every field has a
 * setter, but only size, name, package name, version name, version code and directory have
 * getters. The other fields appear only in toString.
 */
package com.pelvodex.market.model;

/**
 * 配置文件bean对象
 */
public class ManifestBean {
    /**
     * Stored under the upper-case name ID and written by setId.
     */
    private String ID;
    /**
     * 兼容系统版本
     */
    private String sdkVersion;
    /**
     * 大小
     */
    private String size;
    /**
     * 名字
     */
    private String name;
    /**
     * 包名
     */
    private String packageName;
    /**
     * 版本名
     */
    private String versionName;
    /**
     * 版本号
     */
    private int versionCode;
    /**
     * 分类名
     */
    private String sort;
    /**
     * 日期
     */
    private long updateTime;
    /**
     * 目录
     */
    private String directory;
    /**
     * 编辑介绍
     */
    private String editorIntroduce;
    /**
     * 权限
     */
    private String permissions;
    /**
     * 基本介绍
     */
    private String introduce;

    public String getSize() {
        return size;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The update time is a long here, whereas AppDetail keeps its date as a String, so copying
     * between the two needs a conversion.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setId(String id) {
        ID = id;
    }


    public String getName() {
        return name;
    }


    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDirectory() {
        return directory;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setEditorIntroduce(String editorIntroduce) {
        this.editorIntroduce = editorIntroduce;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    @Override
    public String toString() {
        // The output starts with the label "MainfestBean" as written here and lists every field,
        // including those that have no getter.
        return "MainfestBean [ID=" + ID + ", sdkVersion=" + sdkVersion
                + ", size=" + size + ", name=" + name + ", packageName="
                + packageName + ", versionName=" + versionName
                + ", versionCode=" + versionCode + ", sort=" + sort
                + ", updateTime=" + updateTime + ", directory=" + directory
                + ", editorIntroduce=" + editorIntroduce + ", permissions="
                + permissions + ", introduce=" + introduce + "]";
    }


}
