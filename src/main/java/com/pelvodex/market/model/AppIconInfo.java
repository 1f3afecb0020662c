/*
 * Describes one entry in an app icon list. It holds the Drawable icon, the app name, the package
 * and the version code, with selected and installed flags, a count and an integer state. The flags
 * start false and the count and state start at 0.
 */
package com.pelvodex.market.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 应用的icon信息
 */
public class AppIconInfo implements Serializable {
    private int id;
    private int count = 0;
    /**
     * The icon image as given to setIcon, handed back unchanged by getIcon.
     */
    private Drawable icon;
    private String packageName;
    private int versionCode;
    private String appName;
    private boolean selected = false;
    private boolean installed = false;
    /**
     * 0 until setState is called; getState returns whatever was last stored.
     */
    private int state = 0;// 状态
    public String getAppName() {
        return appName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isInstalled() {
        return installed;
    }

    public int getState() {
        return state;
    }


}
