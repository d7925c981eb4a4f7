/*
 * Holds one goods-list reply: an optional refresh token and a list of goods entries, where each
 * entry is a set of nullable fields with getters and setters. setData and the two-argument
 * constructor keep the caller's list object itself, not a copy, so later changes to that list show
 * through getData. The text form nests each entry's own text form, so a whole reply can be logged
 * as one string.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.jdbean;

import java.util.List;

public class JdGoodsBean {
    //返回
    private String refresh_token;
    /**
     * Entries are kept in the list's own order. This can be null, and getData returns it
     * unchanged, so callers have to check for null before they iterate.
     */
    private List<JdGoodsBeanData> data;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public List<JdGoodsBeanData> getData() {
        return data;
    }

    public void setData(List<JdGoodsBeanData> data) {
        this.data = data;
    }

    public JdGoodsBean() {
    }

    public JdGoodsBean(String refresh_token, List<JdGoodsBeanData> data) {
        this.refresh_token = refresh_token;
        this.data = data;
    }

    @Override
    public String toString() {
        // Adding the list to the string calls List.toString, which prints each entry through
        // JdGoodsBeanData.toString. A null list prints as the word null.
        return "JdGoodsBean{" +
                "refresh_token='" + refresh_token + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One goods entry. Its numbers are boxed Double and Integer, not primitives, so an unset
     * price, sale or id reads back as null, and unboxing that value into a double or int throws
     * NullPointerException.
     */
    public static class JdGoodsBeanData {
        private String goods_title;
        private Double goods_price;
        private Double goods_sale;
        private String goods_picture;
        private Double goods_yprice;
        /**
         * An Integer tops out at 2147483647, so any id above that cannot be held in this field.
         */
        private Integer goods_numiid;
        /**
         * The coupon amount is kept as text, unlike the Double price fields, so any arithmetic on
         * it needs parsing first.
         */
        private String coupon_money;
        private String coupon_link;
        private String materialUrl;
        private String goods_shoptype;

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public Double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(Double goods_price) {
            this.goods_price = goods_price;
        }

        public Double getGoods_sale() {
            return goods_sale;
        }

        public void setGoods_sale(Double goods_sale) {
            this.goods_sale = goods_sale;
        }

        public String getGoods_picture() {
            return goods_picture;
        }

        public void setGoods_picture(String goods_picture) {
            this.goods_picture = goods_picture;
        }

        public Double getGoods_yprice() {
            return goods_yprice;
        }

        public void setGoods_yprice(Double goods_yprice) {
            this.goods_yprice = goods_yprice;
        }

        public Integer getGoods_numiid() {
            return goods_numiid;
        }

        public void setGoods_numiid(Integer goods_numiid) {
            this.goods_numiid = goods_numiid;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getCoupon_link() {
            return coupon_link;
        }

        public void setCoupon_link(String coupon_link) {
            this.coupon_link = coupon_link;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }

        public void setMaterialUrl(String materialUrl) {
            this.materialUrl = materialUrl;
        }

        public String getGoods_shoptype() {
            return goods_shoptype;
        }

        public void setGoods_shoptype(String goods_shoptype) {
            this.goods_shoptype = goods_shoptype;
        }

        public JdGoodsBeanData() {
        }

        /**
         * Arguments follow the field declaration order. Neighbouring String parameters, such as
         * coupon_money and coupon_link, can be swapped by mistake and the call still compiles.
         */
        public JdGoodsBeanData(String goods_title, Double goods_price, Double goods_sale, String goods_picture, Double goods_yprice, Integer goods_numiid, String coupon_money, String coupon_link, String materialUrl, String goods_shoptype) {
            this.goods_title = goods_title;
            this.goods_price = goods_price;
            this.goods_sale = goods_sale;
            this.goods_picture = goods_picture;
            this.goods_yprice = goods_yprice;
            this.goods_numiid = goods_numiid;
            this.coupon_money = coupon_money;
            this.coupon_link = coupon_link;
            this.materialUrl = materialUrl;
            this.goods_shoptype = goods_shoptype;
        }

        @Override
        public String toString() {
            // Text fields other than coupon_money are wrapped in single quotes, and numbers print
            // bare. A null prints as the word null either way.
            return "JdGoodsBeanData{" +
                    "goods_title='" + goods_title + '\'' +
                    ", goods_price=" + goods_price +
                    ", goods_sale=" + goods_sale +
                    ", goods_picture='" + goods_picture + '\'' +
                    ", goods_yprice=" + goods_yprice +
                    ", goods_numiid=" + goods_numiid +
                    ", coupon_money=" + coupon_money +
                    ", coupon_link='" + coupon_link + '\'' +
                    ", materialUrl='" + materialUrl + '\'' +
                    ", goods_shoptype='" + goods_shoptype + '\'' +
                    '}';
        }
    }
}
