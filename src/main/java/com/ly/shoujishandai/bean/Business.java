/*
 * Holds one paged response as a serializable object graph: a status code and message, a PageBean
 * of paging counters, and a list of DataBean product entries, each of which may carry one
 * BussinessExtendBean. The classes have no logic beyond field access, so any value checks or
 * defaults come from whoever fills them; unset reference fields stay null and unset numbers stay
 * 0. Every nested class implements Serializable as well, which lets a Business with a page, a data
 * list and extend objects be written out by Java serialization as one graph.
 */
package com.ly.shoujishandai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so the JVM derives one from each
 * class's structure; adding, removing or renaming a field changes it, and copies serialized before
 * the change will then fail to deserialize.
 */
public class Business implements Serializable {

    /**
     * Kept as a String rather than a number, so comparisons against it must be string comparisons,
     * and leading zeros are kept as given.
     */
    private String code;
    private String msg;
    /**
     * Null until setPage is called; callers reading the paging counters need to check for that
     * first.
     */
    private PageBean page;
    /**
     * The list given to setData is stored by reference and getData returns that same object, so
     * changes a caller makes to it show up in this Business and the reverse; it stays null until
     * set.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Replaces the whole list; passing null clears it, and getData then returns null.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it holds no reference to an enclosing Business and can be created and
     * serialized on its own.
     */
    public static class PageBean implements Serializable {

        /**
         * All three counters are plain ints that default to 0 and are never checked against each
         * other, so nothing here keeps page or rows within total.
         */
        private int total;
        private int page;
        private int rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getRows() {
            return rows;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }
    }

    /**
     * One product entry, static nested like PageBean, so instances exist without an enclosing
     * Business. Many of its field names recur in BussinessExtendBean, but the two objects keep
     * separate copies: setting a value on a DataBean leaves its bussinessExtend untouched, and the
     * reverse.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String productName;
        private String adName;
        private String productSubheadName;
        private String prductIntro;
        /**
         * clickNumKey is a String while clickNum beside it is an int; the two are stored
         * independently and nothing here keeps one in step with the other.
         */
        private String clickNumKey;
        private int clickNum;
        /**
         * Fields from here down to applyProcess are Strings, so values such as avePrice, month,
         * day or year are stored exactly as given, with no parsing or range check; any arithmetic
         * needs an explicit parse by the caller.
         */
        private String avePrice;
        private String applyCondtion;
        private String applyAdd;
        private String checkWay;
        private String checkTime;
        private String repayDay;
        private String quata;
        private String payWay;
        private String loanTime;
        private String month;
        private String day;
        private String year;
        private String applyProcess;
        /**
         * orderby and recommendOrderby are separate int sort values; this class only stores them
         * and does no sorting itself.
         */
        private int orderby;
        private int status;
        /**
         * Declared long, unlike the other numeric fields, so values beyond the int limit of
         * 2147483647 fit without overflow; the unit is not fixed by this class.
         */
        private long addTime;
        private long updateTime;
        /**
         * An int, not a boolean, so any value is stored as given; this class does not interpret
         * it.
         */
        private int deleted;
        private int platFormType;
        private String image;
        /**
         * Null unless setBussinessExtend is called; code reading its fields must check for null
         * first.
         */
        private BussinessExtendBean bussinessExtend;
        private int recommendOrderby;
        private int recommend;

        /**
         * Every accessor pair below reads or writes its one field directly, with no validation,
         * conversion or copying, so a null or empty String passes straight through.
         */
        public String getApplyProcess() {
            return applyProcess;
        }

        public void setApplyProcess(String applyProcess) {
            this.applyProcess = applyProcess;
        }

        public String getCheckWay() {
            return checkWay;
        }

        public void setCheckWay(String checkWay) {
            this.checkWay = checkWay;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQuata() {
            return quata;
        }

        public void setQuata(String quata) {
            this.quata = quata;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public int getRecommendOrderby() {
            return recommendOrderby;
        }

        public void setRecommendOrderby(int recommendOrderby) {
            this.recommendOrderby = recommendOrderby;
        }

        public String getApplyCondtion() {
            return applyCondtion;
        }

        public void setApplyCondtion(String applyCondtion) {
            this.applyCondtion = applyCondtion;
        }

        public String getPrductIntro() {
            return prductIntro;
        }

        public void setPrductIntro(String prductIntro) {
            this.prductIntro = prductIntro;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPlatFormType() {
            return platFormType;
        }

        public void setPlatFormType(int platFormType) {
            this.platFormType = platFormType;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getClickNumKey() {
            return clickNumKey;
        }

        public void setClickNumKey(String clickNumKey) {
            this.clickNumKey = clickNumKey;
        }

        public String getAvePrice() {
            return avePrice;
        }

        public void setAvePrice(String avePrice) {
            this.avePrice = avePrice;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getRepayDay() {
            return repayDay;
        }

        public void setRepayDay(String repayDay) {
            this.repayDay = repayDay;
        }

        public String getApplyAdd() {
            return applyAdd;
        }

        public void setApplyAdd(String applyAdd) {
            this.applyAdd = applyAdd;
        }

        public int getClickNum() {
            return clickNum;
        }

        public void setClickNum(int clickNum) {
            this.clickNum = clickNum;
        }

        /**
         * Returns the nested object itself, so setting fields on the result changes this
         * DataBean's extend data in place.
         */
        public BussinessExtendBean getBussinessExtend() {
            return bussinessExtend;
        }

        public void setBussinessExtend(BussinessExtendBean bussinessExtend) {
            this.bussinessExtend = bussinessExtend;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getPayWay() {
            return payWay;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }

        public String getLoanTime() {
            return loanTime;
        }

        public void setLoanTime(String loanTime) {
            this.loanTime = loanTime;
        }

        public int getOrderby() {
            return orderby;
        }

        public void setOrderby(int orderby) {
            this.orderby = orderby;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public String getProductSubheadName() {
            return productSubheadName;
        }

        public void setProductSubheadName(String productSubheadName) {
            this.productSubheadName = productSubheadName;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        /**
         * Pairs most value fields with a matching Key String, for example checkWay with
         * checkWayKey and quata with quataKey; each member of a pair is stored separately and
         * neither is derived from the other. Static and Serializable, so it is written out as part
         * of its owning DataBean.
         */
        public static class BussinessExtendBean implements Serializable {

            private String prductIntro;
            private String checkWayKey;
            private String checkWay;
            private String clickNumKey;
            /**
             * clickNum is the only int in this class; every other field, including all the Key
             * fields, is a String that defaults to null.
             */
            private int clickNum;
            private String yearKey;
            private String year;
            private String avePriceKey;
            private String avePrice;
            private String applyProcessKey;
            private String applyProcess;
            private String loanTimeKey;
            private String loanTime;
            private String checkTime;
            private String applyCondtionKey;
            private String applyCondtion;
            private String quataKey;
            private String quata;
            private String payWayKey;
            private String payWay;
            private String monthKey;
            private String month;
            private String repayDayKey;
            private String repayDay;
            private String dayKey;
            private String day;
            /**
             * Java serialization matches fields by name, so these late declarations could be
             * reordered without breaking stored copies, though adding or removing fields still
             * changes the derived serialVersionUID.
             */
            private String checkTimeKey;
            private String prductIntroKey;

            /**
             * Accessors here, like those in DataBean, neither trim, validate nor fall back from a
             * value to its Key; a Key that was never set reads back as null.
             */
            public String getDayKey() {
                return dayKey;
            }

            public void setDayKey(String dayKey) {
                this.dayKey = dayKey;
            }

            public String getApplyProcess() {
                return applyProcess;
            }

            public void setApplyProcess(String applyProcess) {
                this.applyProcess = applyProcess;
            }

            public String getCheckWay() {
                return checkWay;
            }

            public void setCheckWay(String checkWay) {
                this.checkWay = checkWay;
            }

            public String getYearKey() {
                return yearKey;
            }

            public void setYearKey(String yearKey) {
                this.yearKey = yearKey;
            }

            public String getMonthKey() {
                return monthKey;
            }

            public void setMonthKey(String monthKey) {
                this.monthKey = monthKey;
            }

            public String getRepayDayKey() {
                return repayDayKey;
            }

            public void setRepayDayKey(String repayDayKey) {
                this.repayDayKey = repayDayKey;
            }

            public String getQuataKey() {
                return quataKey;
            }

            public void setQuataKey(String quataKey) {
                this.quataKey = quataKey;
            }

            public String getPayWayKey() {
                return payWayKey;
            }

            public void setPayWayKey(String payWayKey) {
                this.payWayKey = payWayKey;
            }

            public String getCheckTime() {
                return checkTime;
            }

            public void setCheckTime(String checkTime) {
                this.checkTime = checkTime;
            }

            public String getAvePriceKey() {
                return avePriceKey;
            }

            public void setAvePriceKey(String avePriceKey) {
                this.avePriceKey = avePriceKey;
            }

            public String getCheckWayKey() {
                return checkWayKey;
            }

            public void setCheckWayKey(String checkWayKey) {
                this.checkWayKey = checkWayKey;
            }

            public String getQuata() {
                return quata;
            }

            public void setQuata(String quata) {
                this.quata = quata;
            }

            public String getPrductIntroKey() {
                return prductIntroKey;
            }

            public void setPrductIntroKey(String prductIntroKey) {
                this.prductIntroKey = prductIntroKey;
            }

            public String getApplyProcessKey() {
                return applyProcessKey;
            }

            public void setApplyProcessKey(String applyProcessKey) {
                this.applyProcessKey = applyProcessKey;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getLoanTimeKey() {
                return loanTimeKey;
            }

            public void setLoanTimeKey(String loanTimeKey) {
                this.loanTimeKey = loanTimeKey;
            }

            public String getApplyCondtion() {
                return applyCondtion;
            }

            public void setApplyCondtion(String applyCondtion) {
                this.applyCondtion = applyCondtion;
            }

            public String getApplyCondtionKey() {
                return applyCondtionKey;
            }

            public void setApplyCondtionKey(String applyCondtionKey) {
                this.applyCondtionKey = applyCondtionKey;
            }

            public String getPrductIntro() {
                return prductIntro;
            }

            public void setPrductIntro(String prductIntro) {
                this.prductIntro = prductIntro;
            }

            public String getClickNumKey() {
                return clickNumKey;
            }

            public void setClickNumKey(String clickNumKey) {
                this.clickNumKey = clickNumKey;
            }

            public String getAvePrice() {
                return avePrice;
            }

            public void setAvePrice(String avePrice) {
                this.avePrice = avePrice;
            }

            public String getCheckTimeKey() {
                return checkTimeKey;
            }

            public void setCheckTimeKey(String checkTimeKey) {
                this.checkTimeKey = checkTimeKey;
            }

            public String getRepayDay() {
                return repayDay;
            }

            public void setRepayDay(String repayDay) {
                this.repayDay = repayDay;
            }

            public int getClickNum() {
                return clickNum;
            }

            public void setClickNum(int clickNum) {
                this.clickNum = clickNum;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getLoanTime() {
                return loanTime;
            }

            public void setLoanTime(String loanTime) {
                this.loanTime = loanTime;
            }

            public String getPayWay() {
                return payWay;
            }

            public void setPayWay(String payWay) {
                this.payWay = payWay;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                // As with the other setters, setting day leaves dayKey unchanged, so callers that
                // need both must set both.
                this.day = day;
            }
        }
    }
}
