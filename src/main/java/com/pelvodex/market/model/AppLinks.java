/*
 * Carries the addresses used for one app: main download, backup download, icon and screenshot,
 * plus a source tag and a description. Every field except the source tag has both a getter and a
 * setter; the source tag can only be set.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

/*
 * Description: 应用链接详情
 */
public class AppLinks implements Serializable {
    private String downloadUrl;
    private String backupUrl;
    private String sourceTag;
    private String iconUrl;
    private String screenshotUrl;// 应用截屏地址
    private String description;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
