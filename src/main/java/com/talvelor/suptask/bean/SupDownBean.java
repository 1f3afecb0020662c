/*
 * Parcelable record of one download task. Four constructors fill different subsets of its string
 * fields, did has the only setter, and every field is read through a getter. writeToParcel and the
 * Parcel constructor move 21 values in one shared order: id, the long progress, then nineteen more
 * strings. The impression URL and the begin, end and activation monitoring URLs are not among
 * them, so an instance rebuilt through CREATOR has those null.
 */
package com.talvelor.suptask.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>下载任务bean Functional description</p>
 */

public class SupDownBean implements Parcelable {
    private String id;
    private long progress;

    private String downloadUrl; //apk下载链接

    private String fileName;    //任务名称

    private String packagename;  //广告包名

    private String MD5;  //MD5

    private String isGetNormal;  //正常收益金额

    private String prompt;  //推广语


    private String did;//唯一标识符

    private String runTime;//预计运行时间


    private String isSign;//是否签约

    private String app_task_id;//每一个任务所对应的一个参数

    private String task_type;   //任务类型

    private String bbt_id;//抢任务参数

    /**
     * The field starts as "0"; constructors that take Options overwrite it, while the 18-argument
     * and no-argument constructors keep "0".
     */
    private String Options = "0";

    private String cooperation_type;//合作方式

    private String cash;//广告红包

    private String tmp;//第三方投放平台标识

    private String clickturl;//点击监测链接

    private String downloadturl;//开始下载监测链接

    private String installturl;//安装监测链接

    private String impurl;//曝光监测链接

    private String downbeginurl;

    private String downendurl;

    private String installbeginurl;

    private String installendurl;

    private String isactivedurl;

    private String position;

    /**
     * did is the only field with a setter; every other field is fixed by the constructor used or
     * by the parcel.
     */
    public void setDid(String did) {
        this.did = did;
    }

    /**
     * 13 strings; sets task_type and tmp, but no cash or monitoring URLs. The overloads take 13,
     * 16, 12 and 18 strings, so Java picks one by count alone, and positions differ: downloadUrl
     * is 11th here but 4th in the 18-argument form.
     */
    public SupDownBean(String id, String fileName, String packagename, String isSign, String MD5, String prompt, String isGetNormal, String runTime, String cooperation_type, String task_type, String downloadUrl, String tmp, String Options) {
        this.id = id;
        this.fileName = fileName;
        this.packagename = packagename;
        this.isSign = isSign;
        this.MD5 = MD5;
        this.prompt = prompt;
        this.isGetNormal = isGetNormal;
        this.runTime = runTime;
        this.cooperation_type = cooperation_type;
        this.task_type = task_type;
        this.downloadUrl = downloadUrl;
        this.tmp = tmp;
        this.Options = Options;
    }

    /**
     * 16 strings; adds cash and the click, download and install monitoring URLs, and leaves
     * task_type null.
     */
    public SupDownBean(String id, String fileName, String packagename,
                       String isSign, String MD5, String prompt, String isGetNormal, String runTime, String cooperation_type,
                       String cash, String downloadUrl,
                       String clickturl, String downloadturl, String installturl, String tmp, String Options) {
        this.id = id;
        this.fileName = fileName;
        this.packagename = packagename;
        this.isSign = isSign;
        this.MD5 = MD5;
        this.prompt = prompt;
        this.isGetNormal = isGetNormal;
        this.runTime = runTime;
        this.cooperation_type = cooperation_type;
        this.cash = cash;
        this.downloadUrl = downloadUrl;
        this.clickturl = clickturl;
        this.downloadturl = downloadturl;
        this.installturl = installturl;
        this.tmp = tmp;
        this.Options = Options;
    }

    /**
     * 12 strings; the only form that sets app_task_id and bbt_id, and it leaves isGetNormal,
     * cooperation_type and tmp null.
     */
    public SupDownBean(String id, String app_task_id,
                       String task_type,
                       String fileName, String packagename, String isSign,
                       String MD5, String prompt, String runTime,
                       String downloadUrl, String bbt_id, String Options) {
        this.id = id;
        this.app_task_id = app_task_id;
        this.task_type = task_type;
        this.fileName = fileName;
        this.packagename = packagename;
        this.isSign = isSign;
        this.MD5 = MD5;
        this.prompt = prompt;
        this.runTime = runTime;
        this.downloadUrl = downloadUrl;
        this.bbt_id = bbt_id;
        this.Options = Options;
    }


    /**
     * 18 strings; the only form that sets impurl, the download and install begin and end URLs and
     * isactivedurl. It takes no Options, so Options stays "0".
     */
    public SupDownBean(String id, String fileName, String packagename,
                       String downloadUrl, String MD5, String isGetNormal,
                       String prompt, String runTime, String isSign, String cooperation_type, String tmp,
                       String impurl,
                       String clickturl, String downbeginurl, String downendurl, String installbeginurl,
                       String installendurl, String isactivedurl) {
        this.id = id;
        this.fileName = fileName;
        this.packagename = packagename;
        this.downloadUrl = downloadUrl;
        this.MD5 = MD5;
        this.isGetNormal = isGetNormal;
        this.prompt = prompt;
        this.runTime = runTime;
        this.isSign = isSign;
        this.cooperation_type = cooperation_type;
        this.tmp = tmp;
        this.impurl = impurl;
        this.clickturl = clickturl;
        this.downbeginurl = downbeginurl;
        this.downendurl = downendurl;
        this.installbeginurl = installbeginurl;
        this.installendurl = installendurl;
        this.isactivedurl = isactivedurl;
    }


    /**
     * Every String field stays null except Options, which is "0"; progress is 0.
     */
    public SupDownBean() {
    }


    /**
     * Reads must match writeToParcel in order and type; moving one line shifts every later value
     * into the wrong field.
     */
    protected SupDownBean(Parcel in) {
        id = in.readString();
        // progress is the only long; this readLong pairs with the writeLong in writeToParcel.
        progress = in.readLong();
        downloadUrl = in.readString();
        fileName = in.readString();
        packagename = in.readString();
        MD5 = in.readString();
        isGetNormal = in.readString();
        prompt = in.readString();
        runTime = in.readString();
        isSign = in.readString();
        did = in.readString();
        app_task_id = in.readString();
        task_type = in.readString();
        bbt_id = in.readString();
        Options = in.readString();
        cooperation_type = in.readString();
        cash = in.readString();
        tmp = in.readString();
        clickturl = in.readString();
        downloadturl = in.readString();
        installturl = in.readString();
    }


    /**
     * Android looks up this static field by the name CREATOR to unparcel the class; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<SupDownBean> CREATOR = new Creator<SupDownBean>() {
        @Override
        public SupDownBean createFromParcel(Parcel in) {
            return new SupDownBean(in);
        }

        @Override
        public SupDownBean[] newArray(int size) {
            return new SupDownBean[size];
        }
    };

    public String getPosition() {
        return position;
    }

    public String getImpurl() {
        return impurl;
    }

    public String getDownbeginurl() {
        return downbeginurl;
    }

    public String getDownendurl() {
        return downendurl;
    }

    public String getInstallbeginurl() {
        return installbeginurl;
    }

    public String getInstallendurl() {
        return installendurl;
    }

    public String getIsactivedurl() {
        return isactivedurl;
    }

    public String getId() {
        return id;
    }

    /**
     * Every constructor leaves this 0; only the Parcel constructor assigns it.
     */
    public long getProgress() {
        return progress;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getMD5() {
        return MD5;
    }

    public String getIsGetNormal() {
        return isGetNormal;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getDid() {
        return did;
    }

    public String getApp_task_id() {
        return app_task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getBbt_id() {
        return bbt_id;
    }

    public String getOptions() {
        return Options;
    }

    public String getCooperation_type() {
        return cooperation_type;
    }

    public String getCash() {
        return cash;
    }

    public String getTmp() {
        return tmp;
    }

    public String getClickturl() {
        return clickturl;
    }

    public String getDownloadturl() {
        return downloadturl;
    }

    public String getInstallturl() {
        return installturl;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; a new field must go at the same position in both.
        dest.writeString(id);
        dest.writeLong(progress);
        dest.writeString(downloadUrl);
        dest.writeString(fileName);
        dest.writeString(packagename);
        dest.writeString(MD5);
        dest.writeString(isGetNormal);
        dest.writeString(prompt);
        dest.writeString(runTime);
        dest.writeString(isSign);
        dest.writeString(did);
        dest.writeString(app_task_id);
        dest.writeString(task_type);
        dest.writeString(bbt_id);
        dest.writeString(Options);
        dest.writeString(cooperation_type);
        dest.writeString(cash);
        dest.writeString(tmp);
        dest.writeString(clickturl);
        dest.writeString(downloadturl);
        dest.writeString(installturl);
    }
}
