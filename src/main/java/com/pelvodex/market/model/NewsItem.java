/*
 * Models one app listing from the market: its metadata, its local download state, its golden-egg
 * reward fields and its optional incremental-update data. buildDownloadRequest turns the item into
 * a DownloadTask. It routes on dataType to an apk builder or an mpk builder, and both stamp
 * identity, directory, checksum, path and URL onto a new task. The apk builder can then mark the
 * task resumable and retarget it to a patch. checkEggsEligibility and buildApkRequest both parse
 * the text egg count in the same way. equals and hashCode use only album, increment, package name
 * and version code.
 */
package com.pelvodex.market.model;

import android.content.Context;

import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.StoragePaths;
import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.ui.eggs.exchange.GoldenEggFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsItem extends Counters implements Serializable {

	private int apitype = 1; // 接口类型
	public String DB_id; // 数据库ID
	public String id; // 数据ID
	public String appid; // appID
	public String title; // 标题
	public String link; // 下载链接
	public String golden_eggs_link; // 金蛋下载链接
	private String description; // 简介
	private String versionlog; // 版本更新日志
	public String logo; // logo
	public boolean logoLoadSuccess;
	private String image; // 图片
	private String imagelist; // 图片列表
	public double size; // 大小
	/**
	 * Exact download size in bytes; setSize fills it from the megabyte size only while it is still
	 * 0.
	 */
	public long byteSize;// 字节数
	private String downs; // 下载次数
	private String language; // 语言
	private float star; // 得分
	private String author; // 作者
	private String pay; // 收费情况
	private String sum;
	private int totalpage; // 总页数
	private String number;
	private String pubdate; // 更新日期
	/**
	 * Milliseconds since the epoch; the no-arg constructor stamps the creation time, while the
	 * MyAppInfo constructor leaves it at 0.
	 */
	private long insertTimes;// 插入时间
	private String type; // 类别
	public String pname; // 包名
	public int vcode;
	public String vname;
	private String qrimage; // 二维码图片
	private String specialimg; // 专区图片
	private String recommend;
	private float downSize;
	private int state;
	private int downloadState;
	/**
	 * -1 is the untouched default; buildApkRequest treats any other value as a reason to make the
	 * download resumable.
	 */
	private int eggsState = -1;
	private String submitState = null;
	private int finish = 0;
	private int sdkVersion;
	private String dataType = "1";// 数据类型，1为apk，其他为mpk
	private String absolutePath;// apk/mpk的绝对路径
	private String absoluteMd5;// apk/mpk的md5值
	private String downMess;// 下载信息
	/**
	 * toString prints it with Arrays.toString, so a null array shows as the text null.
	 */
	private int[] flag = null;
	private ArrayList<TaskInfo> taskList = null;
	private AppRecord album; // 相册
	/**
	 * Arbitrary caller data; it takes no part in equals or hashCode.
	 */
	private Object tag; // 标记位
	private boolean square = false;
	private int tipState = 0;
	private int hide = 0;
	private int selectedState = 0;
	/**
	 * The egg count is kept as text and parsed to an int on use, so null or non-numeric text
	 * counts as 0.
	 */
	private String goldenEggs = null; // 金蛋个数
	private String sendType = null;
	private String checkUrl = null;
	private String goldenEggsDid = null;
	private List<Permission> permissionList = null; // 权限列表
	/**
	 * Stored apart from permissionList; setPermission does not update it, so the two agree only if
	 * both setters are called.
	 */
	private int permissionNum = 0; // 权限个数
	private boolean cloudRecover = false; // 是否能够恢复应用
	private int adType = 1; // 广告类型
	private String adUrl = null; // 广告跳转url
	private String adTitle = null; // 广告跳转标题
	private int showEggSign = 0;
	private String introduction = null; // 游戏简介
	private String gameClass = null; // 游戏分类
	/**
	 * When non-null and validated, buildApkRequest downloads the patch it describes instead of the
	 * full apk.
	 */
	private IncrementInfo increment = null; // 增量信息
	private AppLinks dcb = null;
	private int taskControl = 0;
	private int taskAllReward = 0;
	private int eggAppType = 0;
	private String fileName = null;
	private ArrayList<TaskInfo> attachments = null;

	private String giftUrl;
	private String giftTitle;

	/**
	 * Sets defaults for a fresh listing: state 2, free pay text, goldenEggsDid "-1", empty
	 * recommend text and the creation time; adType and dataType restate their initializers.
	 */
	public NewsItem() {
		this.state = 2;
		this.adType = 1;
		this.dataType = "1";
		this.insertTimes = System.currentTimeMillis();
		this.finish = 0;
		this.pay = "免费";
		// 设置默认值为-1
		this.goldenEggsDid = "-1";
		this.recommend = "";
		this.tipState = 0;
	}

	/**
	 * Copies only state and identity from the installed app. Fields that the no-arg constructor
	 * fills (pay, goldenEggsDid, recommend, insertTimes) stay null or 0 here, while field
	 * initializers such as dataType "1", adType 1 and eggsState -1 still apply.
	 */
	public NewsItem(MyAppInfo application) {
		this.state = application.getState();
		this.pname = application.getPackageName();
		this.vcode = application.getVersionCode();
		this.vname = application.getVersionName();
		this.title = application.getAppName();
	}

	public String getPname() {
		return pname;
	}

	public int[] getFlag() {
		return flag;
	}

	public void setCheckUrl(String checkUrl) {
		this.checkUrl = checkUrl;
	}

	public int getVcode() {
		return vcode;
	}

	public void setGoldenEggsDid(String goldenEggsDid) {
		this.goldenEggsDid = goldenEggsDid;
	}

	public String getVname() {
		return vname;
	}

	public void setImageList(String imageList) {
		this.imagelist = imageList;
	}

	public String getQrImage() {
		return qrimage;
	}

	public void setSpecialImage(String specialImage) {
		this.specialimg = specialImage;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setAdUrl(String adurl) {
		this.adUrl = adurl;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAdTitle(String adtitle) {
		this.adTitle = adtitle;
	}

	// 自己应用的状态
	public int getState() {
		return state;
	}

	public void setSubmitState(String state) {
		this.submitState = state;
	}

	public String getAppId() {
		return appid;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public String getDataType() {
		return dataType;
	}

	public void setGiftTitle(String giftTitle) {
		this.giftTitle = giftTitle;
	}

	public String getAbsoluteMd5() {
		return absoluteMd5;
	}

	public AppRecord getAlbum() {
		return album;
	}

	public float getDownSize() {
		return downSize;
	}

	public int getEggsState() {
		return eggsState;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public Object getTag() {
		return tag;
	}

	public String getDownMess() {
		return downMess;
	}

	/**
	 * Reads the same field as getEggsState.
	 */
	public int getEggsStatus() {
		return eggsState;
	}

	public int getTaskControl() {
		return taskControl;
	}

	public int getTaskAllReward() {
		return taskAllReward;
	}

	public int getEggAppType() {
		return eggAppType;
	}

	public int getApiType() {
		return apitype;
	}

	public int getSelectedState() {
		return selectedState;
	}

	public String getGoldenEggs() {
		return goldenEggs;
	}

	public String getSendType() {
		return sendType;
	}

	public String getCheckUrl() {
		return checkUrl;
	}

	public String getGoldenEggsDid() {
		return goldenEggsDid;
	}

	/**
	 * Size is in megabytes. byteSize is derived from size only when it is still zero, so an exact
	 * count set through setByteSize is kept.
	 */
	public void setSize(double size) {

		this.size = size;
		if (byteSize == 0) {
			// For example, size 1.5 gives 1.5 × 1024 × 1024 = 1572864 bytes; the cast drops any
			// fractional byte.
			byteSize = (long) (size * 1024 * 1024);
		}
	}

	public void setStar(float star) {
		this.star = star;
	}

	public void setByteSize(long size) {
		this.byteSize = size;
	}

	public void setAlbum(AppRecord album) {
		this.album = album;
	}

	public void setDcb(AppLinks dcb) {
		this.dcb = dcb;
	}

	public void setIncrement(IncrementInfo increment) {
		this.increment = increment;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setFileName(String fileName) {

		this.fileName = fileName;
	}

	public String getFileName() {

		return this.fileName;
	}

	public void setAttachments(ArrayList<TaskInfo> attachments) {
		this.attachments = attachments;
	}

	public void setPermission(List<Permission> permissonList) {
		this.permissionList = permissonList;
	}

	public void setCloudRecover(boolean isCloudRecoverApp) {
		this.cloudRecover = isCloudRecoverApp;
	}

	public ArrayList<TaskInfo> getTaskList() {
		return taskList;
	}

	public void setTaskList(ArrayList<TaskInfo> taskList) {
		this.taskList = taskList;
	}

	public void setFlag(int[] flag) {
		this.flag = flag;
	}

	/**
	 * 该游戏是否有金蛋可领取
	 */
	public boolean checkEggsEligibility(Context c, List<MyAppInfo> allList) {
		boolean result = false;
		String eggCountText = this.getGoldenEggs();

		int goldCount = 0;
		// Integer.valueOf throws NumberFormatException for null, empty, non-numeric or
		// out-of-range text, and the empty catch leaves goldCount at 0.
		try {
			goldCount = Integer.valueOf(eggCountText);
		} catch (Exception ignore) {
		}
		// Only a positive count reaches GoldenEggFilter: "3" asks the filter, while "0", "-2" or
		// "abc" return false without consulting it.
		if (goldCount > 0) {
			// 判断该游戏是否有资格领取金蛋
			if (GoldenEggFilter.getInstance().isEligible(c, this, allList)) {
				result = true;
			}
		}
		return result;
	}

	public int getHide() {
		return hide;
	}

	public long getInsertTimes() {
		return insertTimes;
	}

	public int getTipState() {
		return tipState;
	}

	public String getSpecialImage() {
		return specialimg;
	}

	public String getImageList() {
		return imagelist;
	}

	public List<Permission> getPermission() {
		return permissionList;
	}

	public int getAdType() {
		return adType;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getSubmitState() {
		return submitState;
	}

	public int getFinish() {
		return finish;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public IncrementInfo getIncrement() {
		return increment;
	}

	public AppLinks getDcb() {
		return dcb;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public String getGiftTitle() {
		return giftTitle;
	}

	public DownloadTask buildDownloadRequest() {

		// Any dataType other than "1", including empty text, builds an mpk task; a null dataType
		// throws NullPointerException at this call.
		if (dataType.equals("1")) {
			return this.buildApkRequest();
		} else {
			return this.buildMpkRequest();
		}
	}

	private DownloadTask buildApkRequest() {
		// Identity, directory, checksum, path and URL are filled first, so the later steps can
		// only add resumability or override them with patch values.
		DownloadTask task = new DownloadTask();

		task.setId(getNewsId());
		task.setAppId(getAppId());
		task.setPackageName(getPname());

		task.setExtension(".apk");
		task.setDownloadDir(StoragePaths.downloadDir);
		task.setName(getTitle());
		task.setMd5(this.absoluteMd5);
		task.setFilePath(absolutePath);
		task.setUrl(this.link);
		task.setSource(this);
		// Type "1" marks an apk task; buildMpkRequest uses "2".
		task.setType("1");

		String eggCountText = this.getGoldenEggs();

		int goldCount = 0;
		try {
			goldCount = Integer.valueOf(eggCountText);
		} catch (Exception ignore) {
		}
		// Resumability is only turned on here, never off: a positive egg count or an eggsState
		// other than -1 sets it, and an item with neither leaves setResumable uncalled.
		if (goldCount > 0) {
			// 若改游戏带有金蛋，则为断点下载
			task.setResumable(true);
		}

		if (this.eggsState != -1) {
			// 支持断点的下载
			task.setResumable(true);
		}

		// The local path comes from CacheManager for this item and is kept even when the task is
		// retargeted to a patch below.
		String localUrl = CacheManager.getInstance().resolveFilePath(this);

		task.setLocalPath(localUrl);

		// 增量下载
		if (this.getIncrement() != null && this.getIncrement().isValidationSuccess()) {
			// Runs after the full-download values so it overrides the directory and URL. The full
			// file's md5 from setMd5 stays, and the patch's own md5 goes to setPatchMd5. A null
			// increment, or one that fails validation, keeps the full apk download.
			task.setDownloadDir(StoragePaths.patchDir);
			task.setUrl(this.getIncrement().getDownload());
			task.setPatchMd5(this.getIncrement().getFileMd5());
			task.downloadType = "IncrementDownload";
		}
		return task;
	}

	private DownloadTask buildMpkRequest() {
		DownloadTask task = new DownloadTask();

		task.setId(getNewsId());
		task.setAppId(getAppId());
		task.setPackageName(getPname());

		task.setExtension(".mpk");
		task.setDownloadDir(StoragePaths.downloadMpkDir);

		task.setName(getTitle());
		task.setMd5(this.absoluteMd5);
		// Unlike the apk path, the stored path gets a leading slash; mpk tasks are never marked
		// resumable and ignore increment data.
		task.setFilePath("/" + absolutePath);
		task.setUrl(link);
		task.setSource(this);
		task.setType("2");

		String localUrl = CacheManager.getInstance().resolveFilePath(this);

		task.setLocalPath(localUrl);

		return task;
	}

	/**
	 * Compact form for logging that carries only the identity, package and state fields, unlike
	 * the full toString.
	 */
	public String summary() {
		return "News[id=" + id + ", appid=" + appid + ",DB_id=" + DB_id + ",pname=" + pname + ",state=" + state + ",downloadState=" + downloadState
				+ ",eggs_state=" + eggsState + ",taskcontrol=" + taskControl + ",taskallreward=" + taskAllReward + ",eggapptype=" + eggAppType + "]";
	}

	public void setDownSize(float downSize) {
		this.downSize = downSize;
	}

	public void setInsertTimes(long insertTimes) {
		this.insertTimes = insertTimes;
	}

	public void setGameClass(String gameclass) {
		this.gameClass = gameclass;
	}

	public void setSquare(boolean isSquare) {
		this.square = isSquare;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setNewsId(String value) {
		this.id = value;
	}

	public ArrayList<TaskInfo> getAttachments() {
		return attachments;
	}

	public void setPermissionNum(int permissionNum) {
		this.permissionNum = permissionNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Identity is album, increment, package name and version code only; id, title, download state
	 * and every other field are ignored, so two listings of the same package version with equal
	 * album and increment compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NewsItem other = (NewsItem) obj;

		if (album == null) {
			if (other.album != null)
				return false;
		}
		else if (!album.equals(other.album)) {
			return false;
		}

		if (increment == null) {
			if (other.increment != null)
				return false;
		}
		else if (!increment.equals(other.increment)) {
			return false;
		}

		if (pname == null) {
			if (other.pname != null)
				return false;
		}
		else if (!pname.equals(other.pname)) {
			return false;
		}
		if (vcode != other.vcode)
			return false;
		return true;
	}

	public void setTotalPage(int totalpage) {
		this.totalpage = totalpage;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGameClass() {
		return gameClass;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public void setGoldenEggsLink(String eggsLink) {
		this.golden_eggs_link = eggsLink;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Hashes the same four fields that equals compares, so equal items share a hash; a field added
	 * to one method must be added to the other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((album == null) ? 0 : album.hashCode());
		result = prime * result + ((increment == null) ? 0 : increment.hashCode());
		result = prime * result + ((pname == null) ? 0 : pname.hashCode());
		result = prime * result + (vcode);
		return result;
	}

	public void setEggsState(int eggsState) {
		this.eggsState = eggsState;
	}

	public void setVersionLog(String versionlog) {
		this.versionlog = versionlog;
	}

	public boolean isSquare() {
		return square;
	}

	public String getNewsId() {
		return id;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
		// Download state 2 also forces the item's own state to 3; any other value leaves state as
		// it was.
		if (downloadState == 2) {
			this.setState(3);
		}
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTaskControl(int taskControl) {
		this.taskControl = taskControl;
	}

	public void setDowns(String downs) {
		this.downs = downs;
	}

	public String getLink() {
		return link;
	}

	public void setTaskAllReward(int taskallReward) {
		this.taskAllReward = taskallReward;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getPermissionNum() {
		return permissionNum;
	}

	public void setEggAppType(int eggAppType) {
		this.eggAppType = eggAppType;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getGoldenEggsLink() {
		return golden_eggs_link;
	}

	public void setApiType(int apitype) {
		this.apitype = apitype;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getDescription() {
		return description;
	}

	public void setSelectedState(int selectedState) {
		this.selectedState = selectedState;
	}

	public void setPubDate(String pubDate) {
		this.pubdate = pubDate;
	}

	public String getVersionLog() {
		return versionlog;
	}

	public void setHide(int hide) {
		this.hide = hide;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogo() {
		return logo;
	}

	public void setTipState(int tipState) {
		this.tipState = tipState;
	}

	public void setPname(String pkgName) {
		this.pname = pkgName;
	}

	public double getSize() {
		return size;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setVname(String vnmame) {
		this.vname = vnmame;
	}

	public String getDowns() {
		return downs;
	}

	public void setShowEggSign(int showeggsign) {
		this.showEggSign = showeggsign;
	}

	public void setQrImage(String qrImage) {
		this.qrimage = qrImage;
	}

	public String getLanguage() {
		return language;
	}

	public void setSdkVersion(int v) {
		this.sdkVersion = v;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	/**
	 * Prints nearly every field but leaves out fileName, attachments, taskList, giftUrl and
	 * giftTitle.
	 */
	@Override
	public String toString() {
		return "News [apitype=" + apitype + ", DB_id=" + DB_id + ", id=" + id + ", appid=" + appid + ", title=" + title + ", link=" + link
				+ ", golden_eggs_link=" + golden_eggs_link + ", description=" + description + ", versionlog=" + versionlog + ", logo=" + logo
				+ ", logoLoadSuccess=" + logoLoadSuccess + ", image=" + image + ", imagelist=" + imagelist + ", size=" + size + ", byteSize="
				+ byteSize + ", downs=" + downs + ", language=" + language + ", star=" + star + ", author=" + author + ", pay=" + pay
				+ ", sum=" + sum + ", totalpage=" + totalpage + ", number=" + number + ", pubdate=" + pubdate + ", insertTimes=" + insertTimes
				+ ", type=" + type + ", pname=" + pname + ", vcode=" + vcode + ", vname=" + vname + ", qrimage=" + qrimage + ", specialimg="
				+ specialimg + ", recommend=" + recommend + ", downSize=" + downSize + ", state=" + state + ", downloadState=" + downloadState
				+ ", eggs_state=" + eggsState + ", submit_state=" + submitState + ", finish=" + finish + ", sdkversion=" + sdkVersion + ", dataType=" + dataType
				+ ", absolutePath=" + absolutePath + ", absoluteMd5=" + absoluteMd5 + ", downMess=" + downMess + ", flag=" + Arrays.toString(flag) + ", album=" + album + ", tag="
				+ tag + ", isSquare=" + square + ", tip_state=" + tipState + ", hide=" + hide + ", selectedState=" + selectedState + ", goldenEggs=" + goldenEggs + ", sendtype="
				+ sendType + ", check_url=" + checkUrl + ", golden_eggs_did=" + goldenEggsDid + ", permission=" + permissionList + ", permissionNum=" + permissionNum + ", isCloudRecover="
				+ cloudRecover + ", adtype=" + adType + ", adurl=" + adUrl + ", adtitle=" + adTitle + ", showeggsign=" + showEggSign + ", introduction=" + introduction + ", gameclass="
				+ gameClass + ", increment=" + increment + ", dcb=" + dcb + ", taskcontrol=" + taskControl + ", taskallreward=" + taskAllReward + ", eggapptype=" + eggAppType + "]";
	}

	public String getAuthor() {
		return author;
	}

	public void setAppId(String appId) {
		this.appid = appId;
	}

	public String getPay() {
		return pay;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public float getStar() {
		return star;
	}

	/**
	 * Used unchanged for apk tasks and prefixed with a slash for mpk tasks.
	 */
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public int getTotalPage() {
		return totalpage;
	}

	public void setAbsoluteMd5(String absoluteMd5) {
		this.absoluteMd5 = absoluteMd5;
	}

	public String getPubDate() {
		return pubdate;
	}

	/**
	 * Parsed to an int when eligibility is checked and when a task is built, so a value like "5"
	 * enables egg handling while any non-numeric text counts as 0.
	 */
	public void setGoldenEggs(String goldenEggs) {
		this.goldenEggs = goldenEggs;
	}

	public String getType() {
		return type;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
}
