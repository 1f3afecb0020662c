/*
 * Holds the state of one file download: its source links, where it is saved, size, progress,
 * speed, a state code, retry counters, checksums, server IPs and any error text. Instances are
 * Serializable. equals and hashCode compare only saveFileName and savePath, so two records that
 * target the same file count as one download whatever their link or state. Most members are plain
 * accessors. The IPs reported by servers go in a set, while the download IPs go in an ordered
 * list. Error messages build up line by line in a buffer that is guarded by the object's own lock.
 */
package com.market.down.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载实体类
 */
public class DownBean implements Serializable {
	/**
	 * Fixed version tag for Java serialization; changing it stops ObjectInputStream from reading
	 * records written under the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String id = null;// id 下载Id
	private String appid = null;// appid 应用id
	private String title = null;// title 下载应用名称
	private String pubdate;// 发布日期
	private String packageName = null;// packageName 下载包名
	private String link = null;// link 下载地址
	private String full_link = null;// 全量下载
	private String afterJumpLink = null;// 下载跳转后的地址
	private String savePath = null;// 保存的路径
	private String postfix = null;// 文件后缀名
	private String saveFileName = null;// 保存的文件名
	private long size = 0;// 文件大小
	private long progress = 0;// 下载进度
	private int downloadSpeed = 0;// 下载速度
	/**
	 * (0:或者0 默认) 初始还未下载<br>
	 * (1：完成) 已经下载完成 (校验完成)<br>
	 * (2：出错) 下载失败<br>
	 * (4：取消) 取消下载<br>
	 * (6：校验完成) 文件校验完成 ，办完全部准备工作<br>
	 * (7: 请求超时)<br>
	 * 8：数据请求成功，但是长连接没有建立<br>
	 * 9：悬停<br>
	 */
	private int downState = DOWN_DEFAULT;
	private File saveFile = null;// 存储文件
	private int notDownDataTimes = 1;// 没有下载到数据的累计次数
	private int goldenEggsState = 0;// 彩蛋处理状态
	public static final int REST_NUMBER_MAX = 5;// 重试最大次数
	public static final int NOT_NET_WORK_REST_NUMBER_MAX = 5;// 网络中断重试最大次数
	private int errorType = 0;// 失败原因
	/**
	 * A HashSet, so an IP reported twice is stored once; it is created here and has no setter, so
	 * getResponseIp never returns null.
	 */
	private Set<String> responseIp = new HashSet<String>();// 服务器返回的ip
	private String localMd5 = null;// 本地文件md5
	private String serverMd5 = null;// 服务器端提供的文件MD5
	private String predictFileMd5 = null;// 假定文件md5
	private String absolutePath = null;// 放入系统的绝对路径
	private String absoluteMd5 = null;// 放入系统绝对路径的md5
	private String dataType = null;// 数据类型
	private boolean isEgg = false;// 是否彩蛋
	/**
	 * Public so callers can attach any object; setTag and getTag reach only tag1, while tag2 is
	 * read or written directly.
	 */
	public Object tag1 = null;// 附加标识
	public Object tag2 = null;// 附加标识
	/**
	 * The codes skip 3 and 5; downState is meant to hold one of them, but setDownState accepts any
	 * int without checking.
	 */
	public static final int DOWN_DEFAULT = 0;// 默认状态
	public static final int DOWN_FINISH = 1;// 成功状态
	public static final int DOWN_ERROR = 2;// 错误状态
	public static final int DOWN_CANCLE = 4;// 取消状态
	public static final int DOWN_VERIFY_FINISH = 6;// 数据校验完毕
	public static final int DOWN_REQUEST_TIME_OUT = 7;// 请求超时
	public static final int DOWN_ESTABLISH_CONNECTION=8;//和服务器建立联系
	public static final int DWON_SUSPENDEDING=9;//悬停
	// 剩余次数
	private int restNumber = 0;
	
	//因为网络问题导致下载失败的次数
	private int notNetWorkrestNumber = 0;
	
	// 下载Ip 列表
	private List<String> downIpList = null;
	
	/**
	 * Public field that also has isIgnoreHijacked and setIgnoreHijacked accessors; either route
	 * reads or writes the same value.
	 */
	public boolean isIgnoreHijacked=false;
	
	/**
	 * Stays null until the first appendException call, so getException can return null rather than
	 * an empty string when nothing was recorded.
	 */
	private StringBuilder exception=null;

	/**
	 * Each new record starts in DOWN_DEFAULT with an ".apk" postfix, data type "1" and an empty IP
	 * list, so add can be called at once; the other string fields stay null until set.
	 */
	public DownBean() {
		this.postfix = ".apk";
		this.downState = DOWN_DEFAULT;
		this.dataType = "1";
		this.downIpList = new ArrayList<String>();

	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	
	/**
	 * Appends to downIpList in order and keeps duplicates; it returns the List.add result, which
	 * for an ArrayList is always true.
	 */
	public boolean add(String object) {
		return this.downIpList.add(object);
	}
	public String getId() {
		return id;
	}

	public String getLocalMd5() {
		return localMd5;
	}

	public String getServerMd5() {
		return serverMd5;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTag(Object tag) {
		this.tag1 = tag;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public void setLocalMd5(String localMd5) {
		this.localMd5 = localMd5;
	}

	public void setServerMd5(String serverMd5) {
		this.serverMd5 = serverMd5;
	}

	public String getTitle() {
		return title;
	}

	public Object getTag() {
		return tag1;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLink() {
		return link;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getPostfix() {
		return postfix;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public String getFull_link() {
		return full_link;
	}

	public void setFull_link(String full_link) {
		this.full_link = full_link;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public int getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public File getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}

	public int getNotDownDataTimes() {
		return notDownDataTimes;
	}

	public void setNotDownDataTimes(int notDownDataTimes) {
		this.notDownDataTimes = notDownDataTimes;
	}

	public int getGoldenEggsState() {
		return goldenEggsState;
	}

	public void setGoldenEggsState(int goldenEggsState) {
		this.goldenEggsState = goldenEggsState;
	}

	public int getErrorType() {
		return errorType;
	}



	/**
	 * Combines saveFileName and savePath with the usual multiplier of 31, matching equals; a null
	 * field adds 0, so a record with both null hashes to 31 * (31 * 1 + 0) + 0 = 961. Both fields
	 * have setters, so changing either while the record is in a HashSet or is a HashMap key leaves
	 * it filed under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((saveFileName == null) ? 0 : saveFileName.hashCode());
		result = prime * result
				+ ((savePath == null) ? 0 : savePath.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class, so a subclass instance never equals a DownBean; a null name
	 * or path on both sides counts as a match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownBean other = (DownBean) obj;
		if (saveFileName == null) {
			if (other.saveFileName != null)
				return false;
		} else if (!saveFileName.equals(other.saveFileName))
			return false;
		if (savePath == null) {
			if (other.savePath != null)
				return false;
		} else if (!savePath.equals(other.savePath))
			return false;
		return true;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getAbsoluteMd5() {
		return absoluteMd5;
	}

	public void setAbsoluteMd5(String absoluteMd5) {
		this.absoluteMd5 = absoluteMd5;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isEgg() {
		return isEgg;
	}

	public void setEgg(boolean isEgg) {
		this.isEgg = isEgg;
	}

	public String getAfterJumpLink() {
		return afterJumpLink;
	}

	public void setAfterJumpLink(String afterJumpLink) {
		this.afterJumpLink = afterJumpLink;
	}

	public int getRestNumber() {
		return restNumber;
	}

	public void setRestNumber(int restNumber) {
		this.restNumber = restNumber;
	}

	public int getNotNetWorkrestNumber() {
		return notNetWorkrestNumber;
	}

	public void setNotNetWorkrestNumber(int notNetWorkrestNumber) {
		this.notNetWorkrestNumber = notNetWorkrestNumber;
	}

	/**
	 * Returns the live list, so a caller's changes are seen by this record and by later add calls.
	 */
	public List<String> getDownIpList() {
		return downIpList;
	}

	public String getPredictFileMd5() {
		return predictFileMd5;
	}

	public void setPredictFileMd5(String predictFileMd5) {
		this.predictFileMd5 = predictFileMd5;
	}

	public boolean isIgnoreHijacked() {
		return isIgnoreHijacked;
	}

	public void setIgnoreHijacked(boolean isIgnoreHijacked) {
		this.isIgnoreHijacked = isIgnoreHijacked;
	}

	/**
	 * Returns the live set, so a caller can add or remove IPs directly as well as through
	 * addResponseIp.
	 */
	public Set<String> getResponseIp() {
		return responseIp;
	}

	public void addResponseIp(String ip) {
		this.responseIp.add(ip);
			
	}

	
	/**
	 * Returns every appended message with each one followed by a newline, or null if nothing was
	 * ever appended.
	 */
	public String  getException() {
		if(exception==null){
			return null;
		}else{
			return exception.toString();
		}
	}

	
	/**
	 * Creates the buffer on first use and appends the message plus a newline under this object's
	 * monitor, so appends from different threads don't interleave. A null argument is appended as
	 * the text "null". If anything in the block throws an Exception, the buffer is replaced by an
	 * empty one, which discards the earlier messages.
	 */
	public void appendException(String exception) {
		synchronized (this) {
			try {
				if (this.exception == null) {
					this.exception = new StringBuilder();
				}
				this.exception.append(exception + "\n");
			} catch (Exception e) {
				this.exception = new StringBuilder();

			}
		}
	}

	/**
	 * Prints every field, including the whole IP list, the IP set and the raw exception buffer, so
	 * the output can be long. saveFile prints through File.toString.
	 */
	@Override
	public String toString() {
		return "DownBean [id=" + id + ", appid=" + appid + ", title=" + title
				+ ", packageName=" + packageName + ", link=" + link
				+ ", full_link=" + full_link + ", afterJumpLink="
				+ afterJumpLink + ", savePath=" + savePath + ", postfix="
				+ postfix + ", saveFileName=" + saveFileName + ", size=" + size
				+ ", progress=" + progress + ", downloadSpeed=" + downloadSpeed
				+ ", downState=" + downState + ", saveFile=" + saveFile
				+ ", notDownDataTimes=" + notDownDataTimes
				+ ", goldenEggsState=" + goldenEggsState + ", errorType="
				+ errorType + ", responseIp=" + responseIp + ", localMd5="
				+ localMd5 + ", serverMd5=" + serverMd5 + ", predictFileMd5="
				+ predictFileMd5 + ", absolutePath=" + absolutePath
				+ ", absoluteMd5=" + absoluteMd5 + ", dataType=" + dataType
				+ ", isEgg=" + isEgg + ", tag1=" + tag1 + ", tag2=" + tag2
				+ ", restNumber=" + restNumber + ", notNetWorkrestNumber="
				+ notNetWorkrestNumber + ", downIpList=" + downIpList
				+ ", exception=" + exception + "]";

	}

}
