/*
 * Contract for list items that store and report their own selected flag.
 */
package com.calletor.smarthomeforlinuxapp.model.wifivoice;

//控件很多的地方要用到Item选中功能
//实体类实现这个接口
public interface ISelect {
    void setSelected(boolean selected);
    boolean isSelected();
}
