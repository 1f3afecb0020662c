/*
 * Describes one download task: its name, URL, expected MD5, file name and paths, package and
 * version names, priority, retry count, error code and an enabled flag. Defaults are priority 1,
 * enabled true and retry count -1.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

/*
 * Description: 任务信息
 */
public class TaskInfo implements Serializable {

	private String taskName;
    private String url;
    private String md5;
    private int priority = 1;
    private boolean enabled = true;
    private String fileName = null;
    private String filePath;
    private String localPath = null;
    private String packageNameAlt = null;
    private String packageName = null;
    private String versionName = null;
    /**
     * Starts at -1, so a count that was never set can be told apart from zero retries.
     */
    private int retryCount = -1;
    /**
     * 0 until setErrorCode is called.
     */
    private int errorCode;
    
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getPriority() {
		return priority;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMd5() {
		return md5;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getVersionName() {
		return versionName;
	}
    
    
}
