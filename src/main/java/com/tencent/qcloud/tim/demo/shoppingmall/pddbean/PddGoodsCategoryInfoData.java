/*
 * Carries one goods entry: picture, dtitle, sale, coupon amount, type, price, yprice, numiid, shop
 * type and promotion amount. Values are filled through the constructor or the setters and read
 * back through the getters, with no conversion or checking in between. Most values are kept as
 * String, while goods_type and promotion_money are boxed Integer.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

public class PddGoodsCategoryInfoData {
    /**
     * Every amount field except promotion_money is a String, so any numeric parsing or comparison
     * is left to callers.
     */
    private String goods_picture;
    private String goods_dtitle;
    private String goods_sale;
    private String coupon_money;
    /**
     * Integer rather than int, so an absent value stays null instead of becoming 0; unboxing it
     * while null would throw.
     */
    private Integer goods_type;
    private String goods_price;
    private String goods_yprice;
    private String goods_numiid;
    private String goods_shoptype;
    private Integer promotion_money;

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

    public String getGoods_shoptype() {
        return goods_shoptype;
    }

    public void setGoods_shoptype(String goods_shoptype) {
        this.goods_shoptype = goods_shoptype;
    }

    public Integer getPromotion_money() {
        return promotion_money;
    }

    public void setPromotion_money(Integer promotion_money) {
        this.promotion_money = promotion_money;
    }

    /**
     * Arguments are assigned in declaration order. Eight of the ten parameters are Strings, so
     * swapping two of them still compiles and silently misplaces data.
     */
    public PddGoodsCategoryInfoData(String goods_picture, String goods_dtitle, String goods_sale, String coupon_money, Integer goods_type, String goods_price, String goods_yprice, String goods_numiid, String goods_shoptype, Integer promotion_money) {
        this.goods_picture = goods_picture;
        this.goods_dtitle = goods_dtitle;
        this.goods_sale = goods_sale;
        this.coupon_money = coupon_money;
        this.goods_type = goods_type;
        this.goods_price = goods_price;
        this.goods_yprice = goods_yprice;
        this.goods_numiid = goods_numiid;
        this.goods_shoptype = goods_shoptype;
        this.promotion_money = promotion_money;
    }

    @Override
    public String toString() {
        // Unlike the toString of PddGoodsCategoryData, the output has no class name or braces.
        // Null fields print as the text "null" through string concatenation.
        return "goods_picture='" + goods_picture + '\'' +
                ", goods_dtitle='" + goods_dtitle + '\'' +
                ", goods_sale='" + goods_sale + '\'' +
                ", coupon_money='" + coupon_money + '\'' +
                ", goods_type=" + goods_type +
                ", goods_price='" + goods_price + '\'' +
                ", goods_yprice='" + goods_yprice + '\'' +
                ", goods_numiid='" + goods_numiid + '\'' +
                ", goods_shoptype='" + goods_shoptype + '\'' +
                ", promotion_money=" + promotion_money;

    }
}
