/*
 * Holds one incremental update record: an id, a data type that defaults to "1", a source APK path,
 * two download strings, three MD5 values, a size and a validation flag. Equality and hashing use
 * only fileMd5 and id. isAvailable and isEnabled both return the validation flag.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

public class IncrementInfo implements Serializable {
    private String id;
    /**
     * Holds "1" until setDataType replaces it.
     */
    private String dataType = "1";// 数据的类型
    private String sourceApkPath;// 历史版本的apk路径
    private String download;// 是否是增量
    private String historyDownload;// 历史版本更新的文件地址
    private String historyApkMd5;// 历史版本更新过程得到的apk文件的md5
    private long softSize;// 增量方式更新文件大小
    private String fileMd5;// 增量方式更新文件MD5校验值
    private String newApkMd5;// 原始的newApk的md5
    /**
     * False until setValidationSuccess(true) is called; isAvailable and isEnabled both read it.
     */
    private boolean validationSuccess;// 最终的newApk是否校验成功

    public String getId() {
        return id;
    }

    public void setSoftSize(long softSize) {
        this.softSize = softSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValidationSuccess(boolean validationSuccess) {
        this.validationSuccess = validationSuccess;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getHistoryDownload() {
        return historyDownload;
    }

    public void setHistoryDownload(String historyDownload) {
        this.historyDownload = historyDownload;
    }

    public String getHistoryApkMd5() {
        return historyApkMd5;
    }

    public void setHistoryApkMd5(String historyApkMd5) {
        this.historyApkMd5 = historyApkMd5;
    }

    public long getSoftSize() {
        return softSize;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setNewApkMd5(String newApkMd5) {
        this.newApkMd5 = newApkMd5;
    }

    public String getNewApkMd5() {
        return newApkMd5;
    }

    public void setSourceApkPath(String sourceApkPath) {
        this.sourceApkPath = sourceApkPath;
    }

    public boolean isValidationSuccess() {
        return validationSuccess;
    }

    public String getSourceApkPath() {
        return sourceApkPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IncrementInfo other = (IncrementInfo) obj;
        // Two records match only when fileMd5 and id are both equal, with null matching null. The
        // other fields, validationSuccess among them, play no part.
        if (fileMd5 == null) {
            if (other.fileMd5 != null)
                return false;
        } else if (!fileMd5.equals(other.fileMd5))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines fileMd5 and then id with factor 31, consistent with equals. With both fields
        // null the result is 31*(31*1+0)+0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fileMd5 == null) ? 0 : fileMd5.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Lists all ten fields under an "Increment" label. The printed labels newApkmd5 and
     * isValidationSuccess are the text to search for in logs.
     */
    @Override
    public String toString() {
        return "Increment [id=" + id + ", dataType=" + dataType + ", sourceApkPath=" + sourceApkPath + ", download="
                + download + ", historyDownload=" + historyDownload + ", historyApkMd5=" + historyApkMd5
                + ", softSize=" + softSize + ", fileMd5=" + fileMd5 + ", newApkmd5=" + newApkMd5 +
                ", isValidationSuccess=" + validationSuccess + "]";
    }

    /** Whether the patch can be used: its history APK matched (isValidationSuccess, the name the lists read). */
    public boolean isAvailable() {
        return isValidationSuccess();
    }

    /**
     * Returns the same flag as isAvailable, so the two can never disagree.
     */
    public boolean isEnabled() {
        return isValidationSuccess();
    }
}
