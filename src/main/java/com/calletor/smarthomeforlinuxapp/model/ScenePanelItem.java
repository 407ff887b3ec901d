/*
 * Plain mutable model extending Electric that describes a panel by id, name, port, node id and
 * device id, together with an sid, sName and sDevid trio. There is no logic beyond accessors and
 * toString, and every field keeps Java's default until set.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class ScenePanelItem extends Electric {
	private int panelID;
	private String panelName;
	/**
	 * Upper-case field name; its accessors are getZWPORT and setZWPORT.
	 */
	private int ZWPORT;
	private int panelNodeId;
	private String panelDevID;
	private int sid;
	private String sName;
	private String sDevid;
	

	public int getPanelID() {
		return panelID;
	}

	public void setPanelID(int panelID) {
		this.panelID = panelID;
	}

	public String getPanelName() {
		return panelName;
	}

	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}

	public int getZWPORT() {
		return ZWPORT;
	}

	public void setZWPORT(int zWPORT) {
		ZWPORT = zWPORT;
	}
	

	public int getPanelNodeId() {
		return panelNodeId;
	}

	public void setPanelNodeId(int panelNodeId) {
		this.panelNodeId = panelNodeId;
	}

	public String getPanelDevID() {
		return panelDevID;
	}

	public void setPanelDevID(String panelDevID) {
		this.panelDevID = panelDevID;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	/**
	 * Accessor names come straight from the field name, so they are getsName/setsName and
	 * getsDevid/setsDevid.
	 */
	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	
	public String getsDevid() {
		return sDevid;
	}

	public void setsDevid(String sDevid) {
		this.sDevid = sDevid;
	}

	/**
	 * Prints only the fields declared here, not those inherited from Electric.
	 */
	@Override
	public String toString() {
		return "ScenePanelItem [panelID=" + panelID + ", panelName="
				+ panelName + ", ZWPORT=" + ZWPORT + ", panelNodeId="
				+ panelNodeId + ", panelDevID=" + panelDevID + ", sid=" + sid
				+ ", sName=" + sName + ", sDevid=" + sDevid + "]";
	}

	
}
