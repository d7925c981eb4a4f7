/*
 * Holds a goods-list response: a refresh token, a numeric code, a message and a list of goods
 * records, each a flat set of text fields plus one Integer. Both classes are plain holders with no
 * checks of their own, so any field may be null until set through a setter or the all-argument
 * constructor. The outer toString calls the list's toString, which in turn calls each record's
 * toString, giving one readable line for logging the whole response.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.tbbean;

import java.util.List;

public class TbGoodsBean {

    private String refresh_token;
    /**
     * Boxed Integer, so it can be null; comparing it with an int literal unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer code;
    private String msg;
    /**
     * Null until set; toString then prints "data=null", and callers must check before iterating.
     */
    private List<TbGoodsBeanData> data;

    /**
     * Null strings print as the word null inside the quotes, for example msg='null'. The code and
     * data values are printed without quotes.
     */
    @Override
    public String toString() {
        return "TbGoodsBean{" +
                "refresh_token='" + refresh_token + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds to or removes from
     * it changes this bean.
     */
    public List<TbGoodsBeanData> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up here.
     */
    public void setData(List<TbGoodsBeanData> data) {
        this.data = data;
    }

    /**
     * Leaves every field null. It is needed wherever an instance is built empty and filled through
     * setters.
     */
    public TbGoodsBean() {
    }

    /**
     * Arguments are assigned in declaration order. Swapping refresh_token and msg would compile
     * silently, because both are Strings.
     */
    public TbGoodsBean(String refresh_token, Integer code, String msg, List<TbGoodsBeanData> data) {
        this.refresh_token = refresh_token;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }


    /**
     * Static, so a record can be created without an outer TbGoodsBean instance.
     */
    public static class TbGoodsBeanData {

        private String goods_shoptype;
        private String goods_picture;
        private String goods_dtitle;
        private String goods_title;
        /**
         * Kept as text like the price fields, so any arithmetic or sorting needs parsing first and
         * must handle null or non-numeric values.
         */
        private String goods_sale;
        private String coupon_money;
        /**
         * The only non-String field in the record. Being boxed, it has the same null unboxing risk
         * as the outer code.
         */
        private Integer goods_type;
        private String goods_price;
        private String goods_yprice;
        private String goods_numiid;
        private String goods_info;
        private String tkrates;
        private String goods_todaysale;
        private String tkmoney;

        public String getGoods_shoptype() {
            return goods_shoptype;
        }

        public void setGoods_shoptype(String goods_shoptype) {
            this.goods_shoptype = goods_shoptype;
        }

        public String getGoods_picture() {
            return goods_picture;
        }

        public void setGoods_picture(String goods_picture) {
            this.goods_picture = goods_picture;
        }

        public String getGoods_dtitle() {
            return goods_dtitle;
        }

        public void setGoods_dtitle(String goods_dtitle) {
            this.goods_dtitle = goods_dtitle;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getGoods_sale() {
            return goods_sale;
        }

        public void setGoods_sale(String goods_sale) {
            this.goods_sale = goods_sale;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public Integer getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(Integer goods_type) {
            this.goods_type = goods_type;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_yprice() {
            return goods_yprice;
        }

        public void setGoods_yprice(String goods_yprice) {
            this.goods_yprice = goods_yprice;
        }

        public String getGoods_numiid() {
            return goods_numiid;
        }

        public void setGoods_numiid(String goods_numiid) {
            this.goods_numiid = goods_numiid;
        }

        public String getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(String goods_info) {
            this.goods_info = goods_info;
        }

        public String getTkrates() {
            return tkrates;
        }

        public void setTkrates(String tkrates) {
            this.tkrates = tkrates;
        }

        public String getGoods_todaysale() {
            return goods_todaysale;
        }

        public void setGoods_todaysale(String goods_todaysale) {
            this.goods_todaysale = goods_todaysale;
        }

        public String getTkmoney() {
            return tkmoney;
        }

        public void setTkmoney(String tkmoney) {
            this.tkmoney = tkmoney;
        }

        /**
         * All fields start as null; nothing fills in defaults.
         */
        public TbGoodsBeanData() {
        }

        /**
         * Fourteen positional arguments; thirteen are Strings, so the compiler catches only a
         * misplaced goods_type. Keep the call sites in this exact order.
         */
        public TbGoodsBeanData(String goods_shoptype, String goods_picture, String goods_dtitle, String goods_title, String goods_sale, String coupon_money, Integer goods_type, String goods_price, String goods_yprice, String goods_numiid, String goods_info, String tkrates, String goods_todaysale, String tkmoney) {
            this.goods_shoptype = goods_shoptype;
            this.goods_picture = goods_picture;
            this.goods_dtitle = goods_dtitle;
            this.goods_title = goods_title;
            this.goods_sale = goods_sale;
            this.coupon_money = coupon_money;
            this.goods_type = goods_type;
            this.goods_price = goods_price;
            this.goods_yprice = goods_yprice;
            this.goods_numiid = goods_numiid;
            this.goods_info = goods_info;
            this.tkrates = tkrates;
            this.goods_todaysale = goods_todaysale;
            this.tkmoney = tkmoney;
        }

        /**
         * String fields are wrapped in single quotes and goods_type is not, matching the outer
         * toString style.
         */
        @Override
        public String toString() {
            return "TbGoodsBeanData{" +
                    "goods_shoptype='" + goods_shoptype + '\'' +
                    ", goods_picture='" + goods_picture + '\'' +
                    ", goods_dtitle='" + goods_dtitle + '\'' +
                    ", goods_title='" + goods_title + '\'' +
                    ", goods_sale='" + goods_sale + '\'' +
                    ", coupon_money='" + coupon_money + '\'' +
                    ", goods_type=" + goods_type +
                    ", goods_price='" + goods_price + '\'' +
                    ", goods_yprice='" + goods_yprice + '\'' +
                    ", goods_numiid='" + goods_numiid + '\'' +
                    ", goods_info='" + goods_info + '\'' +
                    ", tkrates='" + tkrates + '\'' +
                    ", goods_todaysale='" + goods_todaysale + '\'' +
                    ", tkmoney='" + tkmoney + '\'' +
                    '}';
        }
    }
}
