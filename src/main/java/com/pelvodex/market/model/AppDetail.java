/*
 * Holds the display details of one market app, mostly as strings, plus a rating, an authentication
 * level and a priority. copyFrom fills a given instance from a NewsItem. The class declares
 * setters but no getters, and it is Serializable.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

/**
 * 应用的详情
 */
public class AppDetail implements Serializable {

    private String appName = null;   // 应用名
    private String packageName = null;  // 包名
    private String versionName = null;  // 版本名
    private String size = null;   // 大小
    private String sdkVersion = null;  // 兼容系统版本
    private String sortName = null;  // 分类名
    private String updateTime = null;  // 日期
    private String directory = null;   // 目录
    private String introduce = null;  // 基本介绍
    private String permissions = null;  // 权限
    private String editorIntroduce = null;  // 编辑介绍
    private double rating = 0.0;   // 星级

    /**
     * Starts at 2 and keeps that value until setAuthLevel or copyFrom replaces it.
     */
    private int authLevel = 2;   // 认证级别
    private int priority = 0;      // 优先级
    private String id;                  // app Id
    private String iconUrl = null;
    private String screenshotUrl = null;

    private String extra = null;

    public void setScreenshotUrl(String url) {
        screenshotUrl = url;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    /**
     * Writes into the target argument, not into this instance, so the receiver's own fields are
     * left as they were; call it on any instance and pass in the object to fill. Each NewsItem
     * value goes to the setter on its line. For example, getSize is passed to setRating, which
     * takes a double, and getState becomes the auth level. A null target or item throws
     * NullPointerException.
     */
    public void copyFrom(final AppDetail target, NewsItem item) {
        target.setAppName(item.getNewsId());
        target.setPackageName(item.getAppId());
        target.setVersionName(item.getTitle());
        target.setSdkVersion(item.getLink());
        target.setSortName(item.getCheckUrl());
        target.setSize(item.getGoldenEggs());
        target.setIntroduce(item.getVname());
        // String.valueOf turns the numeric version code into text before it is stored as the
        // directory, so 12 becomes "12".
        target.setDirectory(String.valueOf(item.getVcode()));
        target.setUpdateTime(item.getPname());
        target.setRating(item.getSize());
        target.setId(item.getLogo());
        target.setAuthLevel(item.getState());
        target.setScreenshotUrl(item.getAbsoluteMd5());
        target.setIconUrl(item.getAbsolutePath());
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String url) {
        iconUrl = url;
    }
}
