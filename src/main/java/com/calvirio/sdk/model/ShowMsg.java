/*
 * A mutable progress record for matching, with every field kept as a String.
 */
package com.calvirio.sdk.model;

/**
 * 匹配进度：当前遥控器名、要测试的键、总数、当前序号
 */
public class ShowMsg {
    private String name;
    private String matchKey;
    /**
     * total and curIndex are strings, so callers convert numbers themselves, for example setting
     * curIndex to "3" and total to "12", and nothing checks that the index stays within the total.
     */
    private String total;
    private String curIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(String curIndex) {
        this.curIndex = curIndex;
    }
}
