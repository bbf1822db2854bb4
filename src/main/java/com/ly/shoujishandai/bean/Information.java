/*
 * Holds the news-list reply: a code and the list of items. Only data has a getter.
 */
package com.ly.shoujishandai.bean;

import java.util.List;

/**
 * Reply of the news list: one DataBean per item. addTime is in milliseconds.
 */
public class Information {
    private String code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One news item: id, picture, title, name, a ready-made time string, the raw time and a
     * redirect URL. Only getters are declared.
     */
    public static class DataBean {
        private int id;
        private String informationPic;
        private String informationTitle;
        private String name;
        /**
         * addTimeStr and addTime both carry the time, one as text and one as a number, and nothing
         * here keeps them in agreement.
         */
        private String addTimeStr;
        private long addTime;
        private String redirectUrl;

        public int getId() {
            return id;
        }

        public String getInformationPic() {
            return informationPic;
        }

        public String getInformationTitle() {
            return informationTitle;
        }

        public String getName() {
            return name;
        }

        public String getAddTimeStr() {
            return addTimeStr;
        }

        public long getAddTime() {
            return addTime;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
