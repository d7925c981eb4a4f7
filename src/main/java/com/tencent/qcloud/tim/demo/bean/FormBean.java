/*
 * A form-row descriptor set up by its constructor. Every field is public, so form code can read
 * and change it directly.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * One row of a publish form: the field it sends (param), its label, where a picker loads its
 * choices (jsonUrl), the picker kind (getDataType: 1 single, 2 multiple, 3 two-level, 4 date),
 * whether several values may be chosen, whether it must be filled, its hint and its unit.
 */
public class FormBean {
    public String param;
    public String paramName;
    public String jsonUrl;
    /**
     * A field, not a method; its number picks the picker kind.
     */
    public int getDataType;
    public boolean isMultiple;
    public boolean isRequire;
    public String hint;
    public String unit;

    /**
     * The arguments follow the field order. isMultiple and isRequire are two adjacent booleans, so
     * swapping them still compiles.
     */
    public FormBean(String param, String paramName, String jsonUrl, int getDataType, boolean isMultiple,
                    boolean isRequire, String hint, String unit) {
        this.param = param;
        this.paramName = paramName;
        this.jsonUrl = jsonUrl;
        this.getDataType = getDataType;
        this.isMultiple = isMultiple;
        this.isRequire = isRequire;
        this.hint = hint;
        this.unit = unit;
    }
}
