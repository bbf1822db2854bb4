/*
 * Holds the card-list reply: a code and the list of cards. Only data has a getter.
 */
package com.ly.shoujishandai.bean;

import java.util.List;

/**
 * Reply of the card list: one DataBean per card.
 */
public class Find {
    private String code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One card: id, image, cardType, three intro lines and applyAdd. Only getters are declared, so
     * all of them are read-only here.
     */
    public static class DataBean {
        private int id;
        private String image;
        private String cardType;
        private String cardIntro1;
        private String cardIntro2;
        private String cardIntro3;
        private String applyAdd;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardIntro1() {
            return cardIntro1;
        }

        public String getCardIntro2() {
            return cardIntro2;
        }

        public String getCardIntro3() {
            return cardIntro3;
        }

        public String getApplyAdd() {
            return applyAdd;
        }
    }
}
