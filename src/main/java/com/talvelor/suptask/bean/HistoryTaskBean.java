package com.talvelor.suptask.bean;

import java.util.List;

/**
 * The reply of tasklist/history: the tasks the user finished (read by Gson).
 */
public class HistoryTaskBean {

    private int status;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String apptaskid;
        private String name;
        private String logo;
        private String recommend;
        private String egg;
        private String tasktitle;
        private String packagename;
        private String href;

        public String getId() {
            return id;
        }

        public String getApptaskid() {
            return apptaskid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getEgg() {
            return egg;
        }

        public String getTasktitle() {
            return tasktitle;
        }

        public String getPackagename() {
            return packagename;
        }

        public String getHref() {
            return href;
        }
    }
}
