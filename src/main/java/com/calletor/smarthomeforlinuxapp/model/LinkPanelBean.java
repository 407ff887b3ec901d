/*
 * Extends MultiElectric with a linkType code and a linkPanel Electric reference; the inherited
 * writeToParcel writes neither field, and the inherited CREATOR rebuilds a plain MultiElectric, so
 * a Parcel round trip loses both.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class LinkPanelBean extends MultiElectric {
    private int linkType;
    private Electric linkPanel;

    public Electric getLinkPanel() {
        return linkPanel;
    }

    public void setLinkPanel(Electric linkPanel) {
        this.linkPanel = linkPanel;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

}
