/*
 * Holds one category record: a numeric id, a display title and a ddk_cateid, set through the
 * all-fields constructor or the setters and printed by toString. The fields are boxed Integer, so
 * id and ddk_cateid can be null.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

public class PddGoodsCategoryData {
   private Integer id;
   private String title;
   private Integer ddk_cateid;

   public Integer getId() {
      return id;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public Integer getDdk_cateid() {
      return ddk_cateid;
   }

   public void setDdk_cateid(Integer ddk_cateid) {
      this.ddk_cateid = ddk_cateid;
   }

   public PddGoodsCategoryData(Integer id, String title, Integer ddk_cateid) {
      this.id = id;
      this.title = title;
      this.ddk_cateid = ddk_cateid;
   }

   @Override
   public String toString() {
      return "PddGoodsCategoryData{" +
              "id=" + id +
              ", title='" + title + '\'' +
              ", ddk_cateid=" + ddk_cateid +
              '}';
   }
}
