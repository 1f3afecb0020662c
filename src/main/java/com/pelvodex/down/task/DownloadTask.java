package com.pelvodex.down.task;

/**
 * A download request as NewsItem.buildDownloadRequest describes it: where the file comes from, where it goes
 * and how it is checked.
 */
public class DownloadTask {

	/** "IncrementDownload" when the task fetches a patch instead of the whole file. */
	public String downloadType;
	private String id;
	private String appId;
	private String packageName;
	private String name;
	private String type;
	private String url;
	private String extension;
	private String downloadDir;
	private String filePath;
	private String localPath;
	private String md5;
	private String patchMd5;
	private boolean resumable;
	private Object source;

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setPatchMd5(String patchMd5) {
		this.patchMd5 = patchMd5;
	}

	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	public void setSource(Object source) {
		this.source = source;
	}
}
