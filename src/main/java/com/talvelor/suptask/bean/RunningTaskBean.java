/*
 * Holds a status code and a list of running tasks. Each task is a DataBean made mostly of strings
 * plus a numeric reward and an elapsed value, read and written through getters and setters.
 */
package com.talvelor.suptask.bean;

import java.util.List;

/**
 * <p>正在进行中的任务Functional description</p>
 */
public class RunningTaskBean {

    /**
     * No method here assigns status or data, so a fresh instance reads 0 and null.
     */
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in this bean; it may be
     * null.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One task entry. The constructor sets only id; every other field stays null, or 0 for
     * taskreward and elapse, until its setter runs.
     */
    public static class DataBean {

        private String id;
        private String apptaskid;
        private String name;
        private String logo;
        private String tobx;
        private String cooperation;
        private String href;
        /**
         * Stored as a double, so sums of rewards can carry binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double taskreward;
        private String message;
        /**
         * Kept as a long with no unit fixed by this class.
         */
        private long elapse;
        private String recommend;
        private String egg;
        private String tasktitle;
        private String bxcandy;

        private String packagename;
        /**
         * Stored as given; this class neither computes nor checks it.
         */
        private String md5;
        private String apkfile;
        private String downloadurl;
        /**
         * Kept as text, so any arithmetic on it needs parsing first.
         */
        private String countdown;


        /**
         * No no-argument constructor is declared, so code that creates a DataBean must supply an
         * id.
         */
        public DataBean(String id) {
            this.id = id;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getApkfile() {
            return apkfile;
        }

        public void setApkfile(String apkfile) {
            this.apkfile = apkfile;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        /**
         * id can be replaced after construction, so it is not fixed for the object's life.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getApptaskid() {
            return apptaskid;
        }

        public void setApptaskid(String apptaskid) {
            this.apptaskid = apptaskid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setEgg(String egg) {
            this.egg = egg;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTobx(String tobx) {
            this.tobx = tobx;
        }

        public void setCooperation(String cooperation) {
            this.cooperation = cooperation;
        }

        public void setTaskreward(double taskreward) {
            this.taskreward = taskreward;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setBxcandy(String bxcandy) {
            this.bxcandy = bxcandy;
        }

        public void setTasktitle(String tasktitle) {
            this.tasktitle = tasktitle;
        }

        public String getBxcandy() {
            return bxcandy;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getEgg() {
            return egg;
        }

        public String getLogo() {
            return logo;
        }

        public String getTobx() {
            return tobx;
        }

        public String getCooperation() {
            return cooperation;
        }

        public double getTaskreward() {
            return taskreward;
        }

        public long getElapse() {
            return elapse;
        }

        public void setElapse(long elapse) {
            this.elapse = elapse;
        }

        public String getMessage() {
            return message;
        }

        public String getHref() {
            return href;
        }

        public String getTasktitle() {
            return tasktitle;
        }
    }
}
