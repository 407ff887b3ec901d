/*
 * Holds one device record as plain mutable fields on top of Electric, with a nested ParamBean
 * wrapping a single value string. Nothing here validates or converts input: int fields stay 0 and
 * object fields stay null until a setter or deserializer fills them.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class VoicerReceiverBean extends Electric{


	private int index;
	private String value;



	/**
	 * Builds a debug string from the fields declared in this class only, so an unset object field
	 * prints as "null" and an unset int as 0; devIdForSight is left out.
	 */
	@Override
	public String toString() {
		return "VoicerReceiverBean [index=" + index + ", value=" + value
				+ ", port=" + port + ", icon=" + icon + ", sid=" + sid
				+ ", bit=" + bit + ", iface=" + iface + ", param=" + param
				+ ", roomName=" + roomName + ", nid=" + nid + ", ename="
				+ ename + ", sightName=" + sightName + ", type=" + type
				+ ", eid=" + eid + "]";
	}
	/**
	 * These fields are declared after toString but are still in scope there, because Java field
	 * order does not affect method bodies; the getters and setters below read and write these same
	 * fields.
	 */
	private int port;
	private String icon;
	private String sid;
	private int bit;
	private String iface;
	private ParamBean param;
	private String roomName;
	private int nid;
	private String ename;
	private String sightName;
	private String type;
	private String eid;
	private String devIdForSight;

	public String getDevIdForSight() {
		return devIdForSight;
	}
	public void setDevIdForSight(String devIdForSight) {
		this.devIdForSight = devIdForSight;
	}
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getBit() {
		return bit;
	}

	public void setBit(int bit) {
		this.bit = bit;
	}

	public String getIface() {
		return iface;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public ParamBean getParam() {
		return param;
	}

	public void setParam(ParamBean param) {
		this.param = param;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getSightName() {
		return sightName;
	}

	public void setSightName(String sightName) {
		this.sightName = sightName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}



	/**
	 * It is static nested, so it can be created without a VoicerReceiverBean instance; the param
	 * field holds at most one of these.
	 */
	public static class ParamBean {

		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
