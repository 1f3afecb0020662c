/*
 * Holds one storefront app entry as a mutable, serializable record: listing fields from the
 * server, ad tracking links, golden-egg task fields and local download or install state. It is
 * filled by one of three constructors (defaults, an installed-app info, or a NineOneBean) and then
 * by setters. Most accessors only read or write their field. setSize and setDownloadState also
 * update a second field. getDownBean turns the entry into a DownBean for the downloader. It picks
 * the apk or mpk builder by dataType and, for apk, adds egg, incremental-patch and channel
 * details. equals and hashCode identify an entry by album, increment, pname and vcode only.
 */
package com.pelvodex.market.vo;

import android.content.Context;

import com.market.down.bean.DownBean;
import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.umeng.common.message.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商店首页版块数据
 * 
 */
public class News extends NewDownBean implements Serializable {
    
 
    /**
     * Kept apart from vname. No method here copies one into the other, so each must be set on its
     * own.
     */
    public String versionname;
    private String developername;
    public String cooperation;
    public String selfwxappid;
    public String adwxappid;
    public String adwxstatus;
    public String frontviews;
    public String download;
    public String logo;
    /**
     * Only read and written through its accessors and printed by toString. Nothing else here
     * depends on it.
     */
    public boolean logoLoadSuccess;
    public String title;
    public String id;
    /**
     * Starts at 1 through its initializer. None of the constructors change it, so it stays 1 until
     * setApitype is called.
     */
    private int apitype = 1;
    public String appid;
    public String DB_id;// 本条信息在数据库中的id
    public String link;
    public String golden_eggs_link;
    private String log_id;

    private String qrcode;// 签名二维码
    private String description;
    public String riskwarning;// 风险提示
    private String versionlog;
    private String image;
    private String imagelist;
    /**
     * Public, so code that writes size directly skips the byteSize derivation done in setSize.
     * Only setSize keeps the two in step.
     */
    public double size;
    public long byteSize;

    private String downs;
    private String language;
    
    /**
     * Read by getApkDownBean, which copies pubdate into the DownBean and then resets this flag to
     * false. The channel handoff therefore happens once each time the flag is set.
     */
    public Boolean isChannel = false;//是否渠道包查询
    private float star;
    private String author;
    private String pay;
    private String sum;
    private int totalpage;
    private String number;
    private String pubdate;
    private String channel;
    private String sequence;
    private String type;
    public String pname;
    /**
     * Part of the identity used by equals and hashCode, together with pname, album and increment.
     */
    public int vcode;
    public String vname;
    private String qrimage;
    private String specialimg;
    private String recommend;
    private int hide = 0; // 1:上TAB标识
    private int ask = 0;//0:HTTP，1：HTTPS
    private int needreplace = 0;//是否需要替换，0：不需要（默认），1：需要
    private String impr_tracking_url;//展示Url
    private String click_tracking_url;//点击Url
    private String download_tracking_url;//下载Url
    private String install_tracking_url;//安装Url
    private String effect_tracking_url;//播放Url
    private String downbegin_tracking_url;// 下载监测链接
    private String installbegin_tracking_url;// 安装监测链接
    private int currpage = 0;
    private String ask_url;
    public String md5;
    /**
     * Public and not touched by any method here. Callers read and write it directly.
     */
    public int isChecked;
    // -- 本地数据库所需字段---
    private float downSize; // 已下载部分的文件长度
    /**
     * The no-arg constructor sets it to CAN_DOWNLOAD, and setDownloadState moves it to
     * CAN_CANCLE_DOWNLOAD when the download is queued. Otherwise it changes only through setState
     * or the MyAppInfo constructor.
     */
    private int state;// 安装状态
    /**
     * Stamped with the current time in milliseconds by the no-arg constructor. The MyAppInfo
     * constructor does not call that constructor, so it leaves this at 0.
     */
    private long insertTimes;
    private String absolutePath;
    private String absoluteMd5;

    // 下载状态
    private int downloadState;

    //是否有金蛋状态，0-没有金蛋，1-金蛋，2-审核金蛋
    private int eggs_state = -1;
    
    //是否审核中，null-没有审核，0-待审，1-审中，2-审核完成
    private String submit_state = null;
    
    //是否完全下载，1-下载完成，0-下载没有完成
    private int finish = 0;
    
    public static final int NOT_UPDATE_CODE = -1;
    public static final int NOT_UPDATE_ALWAYS = -2;

    /**
     * getDownBean compares this with the exact string "1". Any other value, including "2", goes to
     * the mpk builder. It must not be null when getDownBean runs, because equals is called on it.
     */
    private String dataType = "1";// 资源类型 1:apk 2:mpk
    
    private String packageJson;
    public String packagename;
    private String currpkgjson;
    
    private int sdkversion;
    

    /**
     * Values for state. The no-arg constructor uses CAN_DOWNLOAD and setDownloadState uses
     * CAN_CANCLE_DOWNLOAD. The codes are not contiguous (8 is absent), so compare by name, not by
     * range.
     */
    public static final int ALREADY_INSTALL = 1; // 已安装
    public static final int CAN_DOWNLOAD = 2; // 可以下载
    public static final int CAN_CANCLE_DOWNLOAD = 3; // 可以取消下载
    public static final int CAN_CANCLE_UPDATE = 4; // 可以取消更新
    public static final int CAN_INSTALL = 5; // 可以安装
    public static final int CAN_UPDATE = 6; // 可以更新
    public static final int CAN_STOP_INSTALL = 7; // 可以预安装
    public static final int INSTALLING = 9; //安装中

    /**
     * Values for downloadState. Only DOWN_IN_QUEUE causes a side effect here, through
     * setDownloadState. The others are stored without changing state.
     */
    public static final int DOWN_NOT_FINHS = 0;
    public static final int DOWN_FINISH = 1;
    public static final int DOWN_IN_QUEUE = 2;
    public static final int DOWN_FILE_VERIFY = 3;
    public static final int DOWN_ESTABLISH_CONNECTION = 4;
    public static final int DOWN_SUSPENDEDING = 5;
    public static final int DOWN_DOWNING = 6;
    public static final int DOWN_VERIFY = 7;
    public static final int DOWN_ERROR = 8;

    /**
     * This set and the SQUARE_TOOLS set below reuse the same numbers (1 and 2 appear in both). A
     * value must be compared against the set that matches its context.
     */
    public static final int SQUARE_NATIVE_TYPE = 1; // 游戏娱乐汇类型
    public static final int SQUARE_APK_TYPE = 2; // 精品推荐类型
    public static final int SQUARE_GAME_TYPE = 3; // 精品游戏类型
    public static final int SQUARE_TOOLS_NATIVE_TYPE = 0; // 系统Native类型

    public static final int SQUARE_TOOLS_TOOL_TYPE = 1; // 工具类型
    public static final int SQUARE_TOOLS_GAME_TYPE = 2; // 游戏类型

    /**
     * Codes that can appear in the flag array. toString prints that array through Arrays.toString.
     */
    public static final int FLAG_CHINESIZATION = 2; // 汉化
    public static final int FLAG_GOLDEN_EGGS = 3; // 金蛋
    public static final int FLAG_STARTING = 4; // 首发
    public static final int FLAG_HOT = 5; // 最热
    public static final int FLAG_ESSENCE = 6; // 精华
    public static final int FLAG_RECOMMEND = 7; // 推荐应用
    public static final int FLAG_OFFICIAL = 8; // 官方

    /**
     * The first three line up with the values in the adtype field's own comment (1 app, 2 link, 3
     * album). The default adtype of 1 equals AD_FLAG_APP.
     */
    public static final int AD_FLAG_APP = 1;
    public static final int AD_FLAG_LINK = 2;
    public static final int AD_FLAG_ALBUM = 3;
    public static final int AD_FLAG_QYS = 6;
    public static final int AD_FLAG_TH = 16;
    public static final int AD_FLAG_YS = 17;
    public static final int AD_JINDAN = 18;
    public static final int AD_FLAG_360 = 158;

    /**
     * Codes for tip and egg-area states. The egg-area values skip 5 to 7 and jump to 100, so
     * compare them by name.
     */
    public static final int EGGS_TIP_STATE_ALREADY = 2;
    public static final int EGG_AREA_GOLDEN_APP_CAN_DOWNLOAD = 1;
    public static final int EGG_AREA_GOLDEN_APP_DOWNLOADED_NOTINSTALL = 2;
    public static final int EGG_AREA_GOLDEN_APP_INSTALLED_NOTRUN = 3;
    public static final int EGG_AREA_GOLDEN_APP_DOWN_RUN_OVER_TOWHOURS = 4;
    public static final int EGG_AREA_NOT_GOLDED_APP_NOT_INSTALL = 8;
    public static final int EGG_AREA_NOT_THE_GOLDEN_APP = 100;
    public static final int GOLDEN_EGGS_ALREADY_VERIFY = 1;
    public static final int GOLDEN_EGGS_NEED_VERIFY = 2;
    public static final int SHOW_EGG_SIGN = 1;

    /**
     * Same value as the upper-tab marker described on hide. A hide of MANAGE_HIDDE marks the entry
     * for the upper tab.
     */
    public static final int MANAGE_HIDDE = 1; // 上TAB标识
    /**
     * SHOW_EGG_SIGN (1) is the value that means the sign is shown. The default is 0.
     */
    private int showeggsign=0;//是否显示领取标识，0不显示，1显示
    private String introduction;//描述
    private String gameclass;//分类
    private String goldenEggs;

    private boolean isSquare = false;
    private int tip_state = 0;
    private int selectedState = 0; // 当前选中的状态
    /**
     * Stored and returned by reference. A caller that changes the array from getFlag changes this
     * entry's flags too.
     */
    private int[] flag;
    // 数字证书 对象
    private DigitalCertificatesBean  dcb = null;
    
    private String downMess; //下载服务返回下载完成信息
    private String sendtype = null;
    
    /**
     * Defaults to null, but the NineOneBean constructor stores the four-letter string "null" here.
     * A null check alone does not tell the two cases apart.
     */
    private String check_url = null;//审核app检查更新链接
    /**
     * The field initializer leaves it null. The no-arg constructor, and through it the NineOneBean
     * constructor, set it to "-1". The MyAppInfo constructor leaves it null.
     */
    private String golden_eggs_did = null;//审核app的断点id
    
    //该游戏的权限,只在游戏详情中返回
    private List<PermissionsBean> permission = null;
    /**
     * Stored on its own and not derived from the permission list. It can differ from
     * permission.size() if only one of them is set.
     */
    private int permissionNum = 0;//权限总个数

    // 是否是用户今天查看过读取的最近最新安装的app
    private boolean isCloudRecover = false;
    
    //广告类型，1：app，2：链接，3：广告合集
    private int adtype = 1;
    //广告跳转的连接
    private String adurl = null;
    //广告链接跳转后的标题
    private String adtitle = null;
    // 用来存放专辑的信息
    private Album album;
    
    /**
     * When non-null and its isValidationSuccess is true, getApkDownBean switches to a patch
     * download. It is also part of equals and hashCode, so two otherwise identical entries with
     * different increments are unequal.
     */
    private Increment increment = null;//增量升级
    
    private int taskcontrol = 0;//0：没有任务，1任务控制器，只做状态提示
    private int taskallreward = 0;// 金蛋累积奖励，0：无,1：有
    /**
     * The NineOneBean constructor always sets this to 3. The other constructors leave the default
     * of 0.
     */
    private int eggapptype = 0;//点点推金蛋应用类型，1：普通应用  2：下载后可以开启任务  3：下载到指定时长以后可以开启任务
    private String taskintroduction = null;//app下载任务说明
    private ArrayList<EggJobBean> taskList = null;
    
    private boolean isIgnoreHijacked = false;//是否忽略劫持
    
    private int isNineOneCanGet = 0;//是否为91公司的金蛋应用
    /**
     * Starts as the empty string rather than null, so reads before setURL91 get "".
     */
    private String URL91 = "";
    
    /**
     * Kept as text, not a number. "1" is the default and means report, as its getter comment says.
     */
    private String isReport = "1";//是否需要上报给服务器 1:上报
    private boolean record_report = false;//是否需要记录上报

    private String remarks;
    private String describe;

    /**
     * Sets defaults that the field initializers do not provide, among them pay, golden_eggs_did
     * and recommend. The NineOneBean constructor calls this first, so those defaults hold there
     * unless overwritten.
     */
    public News() {
        downSize = 0;
        state = CAN_DOWNLOAD;
        adtype = 1;
        dataType = "1";
        insertTimes = System.currentTimeMillis();
        finish = 0;
        pay = "免费";
        golden_eggs_did = "-1";
        recommend = "";
        tip_state = 0;
    }
    
  

    /**
     * 根据MyAppInfo构建一个名字，应用名字对象。
     * @param m
     */
    public News(MyAppInfo m){
        // This constructor does not call this(), so only field initializers apply. insertTimes
        // stays 0 and pay, recommend and golden_eggs_did stay null. state comes from m instead of
        // CAN_DOWNLOAD.
        state = m.getState();
        pname = m.getPackageName();
        vcode = m.getVersionCode();
        vname = m.getVersionName();
        title = m.getAppName();
        
        
    }
    
    public News(NineOneBean nineOneBean) {
        // Runs the no-arg constructor first so the defaults are in place, then overwrites fields
        // with the bean's values.
        this();
        id = nineOneBean.getId();
        // id and appid both take the bean's id, so getDownBean passes the same value to setId and
        // setAppid.
        appid = nineOneBean.getId();
        logo = nineOneBean.getLogo();
        title = nineOneBean.getTitle();
        byteSize = nineOneBean.getByteSize();
        size = nineOneBean.getSoftSize();
        recommend = nineOneBean.getRecommend();
        // Stores the egg count as text, which getApkDownBean and isNeesEggDown later parse back.
        // For example, an egg count of 5 becomes "5", which parses to 5 and marks an egg download.
        goldenEggs = String.valueOf(nineOneBean.getEgg());
        vcode = nineOneBean.getVersionCode();
        vname = nineOneBean.getVersionName();
        link = nineOneBean.getDown();
        pname = nineOneBean.getPackageName();
        check_url = "null";
        eggapptype = 3;//'点点推'金蛋应用类型为3
        isIgnoreHijacked = nineOneBean.isIgnoreHijacked();//是否忽略劫持
        isNineOneCanGet=nineOneBean.getApptype();//是否为91公司的金蛋应用
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * 获取版本名称
     * 
     * @return
     */
    public String getVersionname() {
        return versionname;
    }

    /**
     * 设置版本名称
     * 
     * @param versionname
     */
    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }
    
    /**
     * 获取开发商
     * 
     * @return
     */
    public String getDevelopername() {
        return developername;
    }

    /**
     * 设置开发商
     * 
     * @param developername
     */
    public void setDevelopername(String developername) {
        this.developername = developername;
    }
    
    /**
     * 获取合作媒体公司
     * 
     * @return
     */
    public String getCooperation() {
        return cooperation;
    }

    /**
     * 设置合作媒体公司
     * 
     * @param cooperation
     */
    public void setCooperation(String cooperation) {
        this.cooperation = cooperation;
    }

    /**
     * 获取媒体公司的微信appid
     * 
     * @return
     */
    public String getSelfwxappid() {
        return selfwxappid;
    }
    
    /**
     * 设置媒体公司的微信appid
     * 
     * @param selfwxappid
     */
    public void setSelfwxappid(String selfwxappid) {
        this.selfwxappid = selfwxappid;
    }

    /**
     * 获取广告主的微信appid
     * @return
     */
    public String getAdwxappid() {
        return adwxappid;
    }

    /**
     * 设置广告主的微信appid
     * @param adwxappid
     */
    public void setAdwxappid(String adwxappid) {
        this.adwxappid = adwxappid;
    }
    
    /**
     * 获取是否唤起微信 1:唤起,0：不唤起
     * @return
     */
    public String getAdwxstatus() {
        return adwxstatus;
    }

    /**
     * 设置是否唤起微信 1:唤起,0：不唤起
     * @param adwxstatus
     */
    public void setAdwxstatus(String adwxstatus) {
        this.adwxstatus=adwxstatus;
    }
    
    /**
     * 获取时间列表
     * @return
     */
    public String getFrontviews() {
        return frontviews;
    }

    /**
     * 设置时间列表
     * @param frontviews
     */
    public void setFrontviews(String frontviews) {
        this.frontviews = frontviews;
    }
    
    /**
     * Overload of setChannel(String). The argument type picks between them: a Boolean sets
     * isChannel and a String sets channel. A bare null argument would not compile because it
     * matches both.
     */
    public void setChannel(Boolean isChannel) {
        this.isChannel = isChannel;
    }
    
    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    /**
     * 获取风险提示
     * @return
     */
    public String getRiskwarning() {
        return riskwarning;
    }

    /**
     * 设置风险提示
     * @param riskwarning
     */
    public void setRiskwarning(String riskwarning) {
        this.riskwarning=riskwarning;
    }
    
    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
    
    /**
     * 获取是否上报服务器 1:上报，0：不上报
     * @return
     */
    public String getIsReport() {
        return isReport;
    }

    /**
     * 设置是否上报服务器 1:上报，0：不上报
     * @param isReport
     */
    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }
    public String getAsk_url() {
        return ask_url;
    }

    public void setAsk_url(String ask_url) {
        this.ask_url = ask_url;
    }
    
    /**
     * 获取是否需要替换
     * @return
     */
    public int getNeedreplace() {
        return needreplace;
    }

    public int getAsk() {
        return ask;
    }
    
    public void setAsk(int ask) {
        this.ask = ask;
    }
    /**
     * @param needreplace
     */
    public void setNeedreplace(int needreplace) {
        this.needreplace = needreplace;
    }
    
    /**
     * 下载监测url
     * @return
     */
    public String getDownbegin_tracking_url() {
        return downbegin_tracking_url;
    }

    public void setDownbegin_tracking_url(String downbegin_tracking_url) {
        this.downbegin_tracking_url=downbegin_tracking_url;
    }
    
    
    /**
     * 安装监测url
     * @return
     */
    public String getInstallbegin_tracking_url() {
        return installbegin_tracking_url;
    }

    public void setInstallbegin_tracking_url(String installbegin_tracking_url) {
        this.installbegin_tracking_url=installbegin_tracking_url;
    }
    
    /**
     * 获取播放Url
     * @return
     */
    public String getEffect_tracking_url() {
        return effect_tracking_url;
    }

    /**
     * 设置播放Url
     * @param effect_tracking_url
     */
    public void setEffect_tracking_url(String effect_tracking_url) {
        this.effect_tracking_url=effect_tracking_url;
    }
    
    
    public String getPackageJson() {
        return packageJson;
    }

    public void setPackageJson(String packageJson) {
        this.packageJson=packageJson;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename=packagename;
    }

    public int getCurrpage() {
        return currpage;
    }

    public void setCurrpage(int currpage) {
        this.currpage = currpage;
    }
    
    public String getCurrpkgjson() {
        return currpkgjson;
    }

    public void setCurrpkgjson(String currpkgjson) {
        this.currpkgjson = currpkgjson;
    }

    /**
     * 记录上报
     * @return
     */
    public boolean isRecord_report() {
        return record_report;
    }

    public void setRecord_report(boolean record_report) {
        this.record_report = record_report;
    }

    public String getURL91() {
        return URL91;
    }
    public void setURL91(String uRL91) {
        URL91 = uRL91;
    }
    
    public int getIsNineOneCanGet(){
        return isNineOneCanGet;
    }
    public void setIsNineOneCanGet(int isNineOneCanGet){
        this.isNineOneCanGet=isNineOneCanGet;
    }
    
    public String getGameclass() {
        return gameclass;
    }
    public void setGameclass(String gameclass) {
        this.gameclass = gameclass;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    
    public boolean isCloudRecover() {
        return isCloudRecover;
    }

    public void setCloudRecover(boolean isCloudRecover) {
        this.isCloudRecover = isCloudRecover;
    }
    
    public boolean isSquare() {
        return isSquare;
    }

    public void setSquare(boolean isSquare) {
        this.isSquare = isSquare;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPermissionNum() {
        return permissionNum;
    }

    public void setPermissionNum(int permissionNum) {
        this.permissionNum = permissionNum;
    }


    public String getGolden_eggs_link() {
        return golden_eggs_link;
    }

    public void setGolden_eggs_link(String golden_eggs_link) {
        this.golden_eggs_link = golden_eggs_link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersionlog() {
        return versionlog;
    }

    public void setVersionlog(String versionlog) {
        this.versionlog = versionlog;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isLogoLoadSuccess() {
        return logoLoadSuccess;
    }

    public void setLogoLoadSuccess(boolean logoLoadSuccess) {
        this.logoLoadSuccess = logoLoadSuccess;
    }

    public String getImage() {
        return image;
    }
    
    /**
     * 获取展示Url
     * @return
     */
    public String getImpr_tracking_url() {
        return impr_tracking_url;
    }

    /**
     * 设置展示Url
     * @param impr_tracking_url
     */
    public void setImpr_tracking_url(String impr_tracking_url) {
        this.impr_tracking_url=impr_tracking_url;
    }
    
    /**
     * 获取点击Url
     * @return
     */
    public String getClick_tracking_url() {
        return click_tracking_url;
    }

    /**
     * 设置点击Url
     * @param click_tracking_url
     */
    public void setClick_tracking_url(String click_tracking_url) {
        this.click_tracking_url=click_tracking_url;
    }
    
    /**
     * 获取下载Url
     * @return
     */
    public String getDownload_tracking_url() {
        return download_tracking_url;
    }

    /**
     * 设置下载Url
     * @param download_tracking_url
     */
    public void setDownload_tracking_url(String download_tracking_url) {
        this.download_tracking_url=download_tracking_url;
    }
    
    /**
     * 获取安装Url
     * @return
     */
    public String getInstall_tracking_url() {
        return install_tracking_url;
    }

    /**
     * 设置安装Url
     * @param install_tracking_url
     */
    public void setInstall_tracking_url(String install_tracking_url) {
        this.install_tracking_url=install_tracking_url;
    }
    
    public void setImage(String image) {
        this.image = image;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;

        // size is in megabytes. byteSize is derived from size only while it is still 0, so an
        // exact count set through setByteSize is kept. Example: size 2.5 gives 2.5*1024*1024 =
        // 2621440 bytes. The cast truncates any fraction.
        if(byteSize==0){
            byteSize = (long)(size*1024*1024);
        }
    }

    public long getByteSize() {
        return byteSize;
    }

    /**
     * Once this stores a non-zero value, later setSize calls keep it, because setSize derives
     * byteSize only while it is 0.
     */
    public void setByteSize(long byteSize) {
        this.byteSize = byteSize;
    }

    public String getDowns() {
        return downs;
    }

    public void setDowns(String downs) {
        this.downs = downs;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public int getVcode() {
        return vcode;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getQrimage() {
        return qrimage;
    }

    public void setQrimage(String qrimage) {
        this.qrimage = qrimage;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * Not kept in step with downloadState except for the queued case handled in setDownloadState.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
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

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public float getDownSize() {
        return downSize;
    }

    public void setDownSize(float downSize) {
        this.downSize = downSize;
    }

    public int getEggState() {
        return eggs_state;
    }

    public void setEggState(int eggs_state) {
        this.eggs_state = eggs_state;
    }

    public int getDownloadState() {
        return this.downloadState;
    }

    /**
     * Only DOWN_IN_QUEUE changes state. Every other download state leaves state as it was, so a
     * later finish or error does not reset it here.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
        // 进入下载队列后可取消下载
        if(downloadState==DOWN_IN_QUEUE){
            setState(CAN_CANCLE_DOWNLOAD);
        }
    }
    /**
     * Opaque object with no meaning inside this class. toString includes it through its own
     * toString.
     */
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
    
    public String getDownMess() {
        return downMess;
    }

    public void setDownMess(String downMess) {
        this.downMess = downMess;
    }
    
    /**
     * Reads the same eggs_state field as getEggState, and setEggs_state writes the same field as
     * setEggState. The two names are interchangeable.
     */
    public int getEggs_state() {
        return eggs_state;
    }
    
    public void setEggs_state(int eggs_state) {
        this.eggs_state = eggs_state;
    }
    
    public int getTaskcontrol() {
        return taskcontrol;
    }
    
    public void setTaskcontrol(int taskcontrol) {
        this.taskcontrol = taskcontrol;
    }
    
    public int getTaskallreward() {
        return taskallreward;
    }
    
    public void setTaskallreward(int taskallreward) {
        this.taskallreward = taskallreward;
    }
    
    public int getEggapptype() {
        return eggapptype;
    }
    
    public void setEggapptype(int eggapptype) {
        this.eggapptype = eggapptype;
    }
    
    public int getApitype() {
        return apitype;
    }

    public void setApitype(int apitype) {
        this.apitype = apitype;
    }

    public int getSelectedState() {
        return selectedState;
    }
    
    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }
    
    /**
     * Kept as text. The download and egg checks parse it as an integer and treat null or
     * non-numeric text as 0.
     */
    public String getGoldenEggs() {
        return goldenEggs;
    }
    
    public void setGoldenEggs(String goldenEggs) {
        this.goldenEggs = goldenEggs;
    }
    
    public String getSendtype() {
        return sendtype;
    }
    
    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }
    
    //审核app检测即时更新 链接
    public String getCheck_url() {
        return check_url;
    }
    
    public void setCheck_url(String check_url) {
        this.check_url = check_url;
    }
    
    //审核app断点使用的id
    public String getGolden_eggs_did() {
        return golden_eggs_did;
    }
    
    public void setGolden_eggs_did(String golden_eggs_did) {
        this.golden_eggs_did = golden_eggs_did;
    }
    

    
    public int getHide() {
        return hide;
    }
    
    public void setHide(int hide) {
        this.hide = hide;
    }
    
    public long getInsertTimes() {
        return insertTimes;
    }
    
    public void setInsertTimes(long insertTimes) {
        this.insertTimes = insertTimes;
    }
    
    public int getTip_state() {
        return tip_state;
    }
    
    public void setTip_state(int tip_state) {
        this.tip_state = tip_state;
    }
    
    public String getSpecialimg() {
        return specialimg;
    }
    
    public String getImagelist() {
        return imagelist;
    }
    
    public void setImagelist(String imagelist) {
        this.imagelist = imagelist;
    }


    public void setSpecialimg(String specialimg) {
        this.specialimg = specialimg;
    }

    public int[] getFlag() {
        return flag;
    }
    
    /**
     * Stores the caller's array itself. Later changes by the caller show up in this entry and in
     * toString.
     */
    public void setFlag(int[] flag) {
        this.flag = flag;
    }
    
    public List<PermissionsBean> getPermission() {
        return permission;
    }
    
    /**
     * Stores the list reference as given. permissionNum is not updated to match.
     */
    public void setPermission(List<PermissionsBean> permission) {
        this.permission = permission;
    }
    
    public int getAdtype() {
        return adtype;
    }
    
    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }
    
    public String getAdurl() {
        return adurl;
    }
    
    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }
    
    public String getAdtitle() {
        return adtitle;
    }
    
    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }
    
    public String getSubmit_state() {
        return submit_state;
    }
    
    public void setSubmit_state(String submit_state) {
        this.submit_state = submit_state;
    }
    
    public int getFinish() {
        return finish;
    }
    
    public void setFinish(int finish) {
        this.finish = finish;
    }
    
    public int getShoweggsign() {
        return showeggsign;
    }
    
    public void setShoweggsign(int showeggsign) {
        this.showeggsign = showeggsign;
    }
    public int getSdkversion() {
        return sdkversion;
    }
    public void setSdkversion(int sdkversion) {
        this.sdkversion = sdkversion;
    }
    
    public Increment getIncrement() {
        return increment;
    }

    public void setIncrement(Increment increment) {
        this.increment = increment;
    }

    public DigitalCertificatesBean getDcb() {
        return dcb;
    }
    public void setDcb(DigitalCertificatesBean dcb) {
        this.dcb = dcb;
    }
    public String getRemarks() {
        return remarks;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public String getDescribe() {
        return describe;
    }
    public void setDescribe(String describe) {
        this.describe = describe;
    }
    public boolean isIgnoreHijacked() {
        return isIgnoreHijacked;
    }
    public void setIgnoreHijacked(boolean isIgnoreHijacked) {
        this.isIgnoreHijacked = isIgnoreHijacked;
    }
    
    public ArrayList<EggJobBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(ArrayList<EggJobBean> taskList) {
        // Stores the list reference as given.
        this.taskList = taskList;
    }
    
    public String getTaskintroduction() {
        return taskintroduction;
    }

    public void setTaskintroduction(String taskintroduction) {
        this.taskintroduction = taskintroduction;
    }


    /**
     * Uses the same four fields as equals, so equal entries always hash alike. Example: album,
     * increment and pname null with vcode 5 give 31, then 961, then 29791, then 31*29791+5 =
     * 923526.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((album == null) ? 0 : album.hashCode());
        result = prime * result + ((increment == null) ? 0 : increment.hashCode());
        result = prime * result + ((pname == null) ? 0 : pname.hashCode());
        result = prime * result + vcode;
        return result;
    }


    /**
     * Compares only album, increment, pname and vcode. Two entries with different id, title or
     * link but the same package and version code are equal. The getClass check means a subclass
     * instance never equals a plain News.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        News other = (News) obj;
        if (album == null) {
            if (other.album != null)
                return false;
        } else if (!album.equals(other.album))
            return false;
        if (increment == null) {
            if (other.increment != null)
                return false;
        } else if (!increment.equals(other.increment))
            return false;
        if (pname == null) {
            if (other.pname != null)
                return false;
        } else if (!pname.equals(other.pname))
            return false;
        if (vcode != other.vcode)
            return false;
        return true;
    }


    /**
     * Dispatches on dataType: "1" builds an apk DownBean and anything else builds an mpk one.
     */
    public DownBean getDownBean(){
        if(dataType.equals("1")){
            return getApkDownBean();
        }else{
            return getMpkDownBean();
        }
    }

    
    /**
     * Builds a fresh DownBean for an apk download. It copies identity and file fields, then layers
     * the egg flag, patch download and channel date on top. It logs an error-level line on every
     * call.
     */
    private DownBean getApkDownBean() {
        Log.e("zzc", "进来apkdownbean----");
        DownBean mdb = new DownBean();
        mdb.setId(this.getId());
        mdb.setAppid(this.getAppid());
        mdb.setPackageName(this.getPname());
        mdb.setPostfix(".apk");
        // Base save location. The increment branch below can replace it with the patch directory.
        mdb.setSavePath(Constant.DOWN_FILE_APK);
        mdb.setTitle(this.getTitle());
        mdb.setAbsoluteMd5(absoluteMd5);
        mdb.setAbsolutePath(absolutePath);
        mdb.setLink(link);
        // The DownBean keeps a reference back to this News as its tag.
        mdb.setTag(this);
        mdb.setDataType("1");
        mdb.setIgnoreHijacked(isIgnoreHijacked());
        
        // Parses the egg count. A null or non-numeric value raises an exception that is swallowed,
        // leaving 0, so no egg flag comes from the count. For example, "3" sets the flag and "abc"
        // does not.
        String eggStr = getGoldenEggs();
        int eggsInt = 0;
        try{
            eggsInt = Integer.valueOf(eggStr);
        }catch (Exception e) {
        }
        if(eggsInt>0){
            mdb.setEgg(true);
        }

        // eggs_state starts at -1 and only changes through its setters. A stored value above 0
        // (golden egg or review egg) marks the download as an egg download, even when the egg
        // count above is zero.
        if(eggs_state>0){
            mdb.setEgg(true);
        }
        // The file name is computed from this News, not from mdb, so the patch settings applied
        // below do not change it.
        mdb.setSaveFileName(FileUtil.getInstance().getFileName(this));
        
        // A validated increment redirects the download to the patch: a different save path, the
        // patch link and the patch's expected MD5. tag2 marks it as an incremental download.
        if(getIncrement()!=null&&getIncrement().isValidationSuccess()){//修改下载APK存储路径，下载链接
            mdb.setSavePath(Constant.DOWN_FILE_APK_PATCH);
            mdb.setLink(getIncrement().getDownload());
            mdb.setPredictFileMd5(getIncrement().getFileMd5());
            mdb.tag2 = "IncrementDownload";//标记为增量应用下载
        }

        // Consumes the channel flag. Calling getDownBean again without setting it back to true
        // gives a DownBean without pubdate.
        if(isChannel){
            mdb.setPubdate(pubdate);//渠道包
            setChannel(false);//下次重置
        }
        
        return mdb;
        
    }
    
    /**
     * Mirrors the apk builder for mpk files but has no egg, increment or channel handling. Unlike
     * the apk path, absolutePath gets a leading slash.
     */
    private DownBean getMpkDownBean() {
        DownBean mdb = new DownBean();
        mdb.setId(this.getId());
        mdb.setAppid(this.getAppid());
        mdb.setPackageName(this.getPname());
        mdb.setPostfix(".mpk");
        mdb.setSavePath(Constant.DOWN_FILE_MPK);
        mdb.setTitle(this.getTitle());
        mdb.setAbsoluteMd5(absoluteMd5);
        mdb.setAbsolutePath("/"+absolutePath);
        mdb.setLink(link);
        mdb.setIgnoreHijacked(isIgnoreHijacked());
        mdb.setTag(this);
        mdb.setDataType("2");
        mdb.setSaveFileName(FileUtil.getInstance().getFileName(this));
        return mdb;
        
    }

    
    
    /**
     * Parses goldenEggs the same way as getApkDownBean. Only a count above 0 consults
     * EggAccountFilter; otherwise the result is false without asking it. Unlike the apk builder,
     * eggs_state plays no part here.
     */
    public boolean isNeesEggDown(Context context,List<MyAppInfo> appsList) {
        boolean isEgg = false;
        
        String eggStr = getGoldenEggs();
        int eggsInt = 0;
        try{
            eggsInt = Integer.valueOf(eggStr);
        }catch (Exception e) {
        }
        if(eggsInt>0){
            isEgg = EggAccountFilter.getInstance().isNeedEggDown(context, this, appsList);
        }

        return isEgg;
    }

    /**
     * Prints most fields for logging, but not the tracking URLs, the ad or WeChat fields, or
     * isReport. album, increment, dcb and tag appear through their own toString.
     */
    @Override
    public String toString() {
        return "News [apitype=" + apitype + ", DB_id=" + DB_id + ", id=" + id + ", appid=" + appid + ", title=" + title
                + ", link=" + link + ", golden_eggs_link=" + golden_eggs_link + ", description=" + description
                + ", versionlog=" + versionlog + ", logo=" + logo + ", logoLoadSuccess=" + logoLoadSuccess + ", image="
                + image + ", imagelist=" + imagelist + ", size=" + size + ", byteSize=" + byteSize + ", downs=" + downs
                + ", language=" + language + ", star=" + star + ", author=" + author + ", pay=" + pay + ", sum=" + sum
                + ", totalpage=" + totalpage + ", number=" + number + ", pubdate=" + pubdate + ", insertTimes="
                + insertTimes + ", type=" + type + ", pname=" + pname + ", vcode=" + vcode + ", vname=" + vname
                + ", qrimage=" + qrimage + ", specialimg=" + specialimg + ", recommend=" + recommend + ", downSize="
                + downSize + ", state=" + state + ", downloadState=" + downloadState + ", eggs_state=" + eggs_state
                + ", submit_state=" + submit_state + ", finish=" + finish + ", sdkversion=" + sdkversion + ", dataType="
                + dataType + ", absolutePath=" + absolutePath + ", absoluteMd5=" + absoluteMd5 + ", downMess="
                + downMess + ", flag=" + Arrays.toString(flag) + ", album=" + album + ", tag=" + tag + ", isSquare="
                + isSquare + ", tip_state=" + tip_state + ", hide=" + hide + ", selectedState=" + selectedState
                + ", goldenEggs=" + goldenEggs + ", sendtype=" + sendtype + ", check_url=" + check_url
                + ", golden_eggs_did=" + golden_eggs_did +", permission=" + permission 
                + ", permissionNum=" + permissionNum +", isCloudRecover=" + isCloudRecover
                + ", adtype=" + adtype +", adurl=" + adurl +", adtitle=" + adtitle + ", showeggsign=" + showeggsign
                + ", introduction=" + introduction + ", gameclass=" + gameclass
                + ", increment=" + increment  + ", dcb=" + dcb + ", taskcontrol=" + taskcontrol
                + ", taskallreward=" + taskallreward + ", eggapptype=" + eggapptype + "]";
    }
    
    /**
     * Narrower dump limited to the identity, state and egg-task fields, for egg-related logging.
     */
    public String toEggString() {
        return "News[id="+id+", appid="+appid+",DB_id="+DB_id+",pname="+pname+",state="+state+",downloadState="+downloadState+",eggs_state="+eggs_state+",taskcontrol="+taskcontrol+",taskallreward="+taskallreward+",eggapptype="+eggapptype+"]";
    }


}
