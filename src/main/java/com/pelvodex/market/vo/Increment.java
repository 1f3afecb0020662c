package com.pelvodex.market.vo;

import java.io.Serializable;

/**
 * 增量更新的内容类
 */
public class Increment implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id; // 更新包ID

    /**
     * Defaults to "1" rather than null.
     */
    private String dataType = "1"; // 数据类型
    private String sourceApkPath; // 旧版本的APK 路径
    private String download; // 增量包下载地址
    private String historyDownload; // 历史更新包的下载地址（预留）
    private String historyApkMd5; // 历史MD5值
    private long softSize; // 增量包的大小
    private String fileMd5; // 历史更新包MD5
    private String newApkmd5; // 生成的新的apk的MD5,用于安装后的验证.
    /**
     * False until validation sets it.
     */
    private boolean isValidationSuccess;// 验证MD5是否成功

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
     * @return the dataType
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * @param dataType the dataType to set
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the download
     */
    public String getDownload() {
        return download;
    }

    /**
     * @param download the download to set
     */
    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * @return the historyDownload
     */
    public String getHistoryDownload() {
        return historyDownload;
    }

    /**
     * @param historyDownload the historyDownload to set
     */
    public void setHistoryDownload(String historyDownload) {
        this.historyDownload = historyDownload;
    }

    /**
     * @return the historyApkMd5
     */
    public String getHistoryApkMd5() {
        return historyApkMd5;
    }

    /**
     * @param historyApkMd5 the historyApkMd5 to set
     */
    public void setHistoryApkMd5(String historyApkMd5) {
        this.historyApkMd5 = historyApkMd5;
    }

    /**
     * @return the softSize
     */
    public long getSoftSize() {
        return softSize;
    }

    /**
     * @param softSize the softSize to set
     */
    public void setSoftSize(long softSize) {
        this.softSize = softSize;
    }

    /**
     * @return the fileMd5
     */
    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * @param fileMd5 the fileMd5 to set
     */
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /**
     * @return the newApkmd5
     */
    public String getNewApkmd5() {
        return newApkmd5;
    }

    /**
     * @param newApkmd5 the newApkmd5 to set
     */
    public void setNewApkmd5(String newApkmd5) {
        this.newApkmd5 = newApkmd5;
    }

    /**
     * @return the isValidationSuccess
     */
    public boolean isValidationSuccess() {
        return isValidationSuccess;
    }

    /**
     * @param isValidationSuccess the isValidationSuccess to set
     */
    public void setValidationSuccess(boolean isValidationSuccess) {
        this.isValidationSuccess = isValidationSuccess;
    }


    /**
     * @return the sourceApkPath
     */
    public String getSourceApkPath() {
        return sourceApkPath;
    }

    /**
     * @param sourceApkPath the sourceApkPath to set
     */
    public void setSourceApkPath(String sourceApkPath) {
        this.sourceApkPath = sourceApkPath;
    }

    @Override
    public String toString() {
        // Lists every field, including the local APK path and all MD5 values.
        return "Increment [id=" + id + ", dataType=" + dataType + ", sourceApkPath=" + sourceApkPath + ", download=" + download + ", historyDownload=" + historyDownload + ", historyApkMd5="
                + historyApkMd5 + ", softSize=" + softSize + ", fileMd5=" + fileMd5 + ", newApkmd5=" + newApkmd5 + ", isValidationSuccess=" + isValidationSuccess + "]";
    }

    /**
     * Only fileMd5 and id take part, matching equals, so other fields may differ between equal
     * objects. With both null, the result is 31 * 31 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fileMd5 == null) ? 0 : fileMd5.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Two increments are equal when fileMd5 and id match, with null equal only to null. Changing
     * either field while the object is a hash key or set member makes it unfindable.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Increment other = (Increment) obj;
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
}
