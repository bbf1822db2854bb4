/*
 * Holds one parsed video-index reply as a tree that is read through getters only. The top object
 * carries a code and a list of DataBean categories, and each category lists its InfoBean entries.
 * No setter or constructor assigns any field, so every value is whatever the parser wrote, and a
 * key missing from the reply leaves its field null.
 */
package com.ly.shoujishandai.bean;

import java.util.List;

/**
 * Reply of the video index: categories, each with its title, its "more" address and its videos.
 */
public class VideoAll {
    private String code;
    /**
     * Null when the reply has no data array, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String more;
        /**
         * Null when a category has no info array; getInfo then returns null rather than an empty
         * list.
         */
        private List<InfoBean> info;

        public String getTitle() {
            return title;
        }

        public String getMore() {
            return more;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            /**
             * Every entry field is kept as a String, including time, so any numeric or date use
             * needs parsing by the caller.
             */
            private String videoId;
            private String videoDescH3;
            private String img;
            private String text;
            private String plat;
            private String player;
            private String time;
            private String infoUrl;

            public String getVideoId() {
                return videoId;
            }

            public String getVideoDescH3() {
                return videoDescH3;
            }

            public String getImg() {
                return img;
            }

            public String getText() {
                return text;
            }

            public String getPlat() {
                return plat;
            }

            public String getPlayer() {
                return player;
            }

            public String getTime() {
                return time;
            }

            public String getInfoUrl() {
                return infoUrl;
            }
        }
    }
}
