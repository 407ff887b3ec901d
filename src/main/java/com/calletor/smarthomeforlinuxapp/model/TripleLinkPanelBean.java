/*
 * Plain model of one linked-panel entry: an int link type plus name, port and status as Strings,
 * and one TripleLinkPanelMultiElectricBean. Despite its plural accessor names, that member holds a
 * single object, not a list.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class TripleLinkPanelBean {

    private int linkType;
    private String electricName;
    /**
     * The port is a String here, while other models keep it as an int, so callers must convert it.
     */
    private String zWavePort;
    private String status;

    private TripleLinkPanelMultiElectricBean tripleLinkPanelMultiElectricBeans;

    public TripleLinkPanelMultiElectricBean getTripleLinkPanelMultiElectricBeans() {
        return tripleLinkPanelMultiElectricBeans;
    }

    public void setTripleLinkPanelMultiElectricBeans(TripleLinkPanelMultiElectricBean tripleLinkPanelMultiElectricBeans) {
        this.tripleLinkPanelMultiElectricBeans = tripleLinkPanelMultiElectricBeans;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }



    /**
     * Accessor names follow the field name, so they are getzWavePort and setzWavePort.
     */
    public String getzWavePort() {
        return zWavePort;
    }

    public void setzWavePort(String zWavePort) {
        this.zWavePort = zWavePort;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
