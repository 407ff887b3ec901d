/*
 * Serializable device record that holds identity, name, type, icon, order, node and room ids,
 * status and failure flags, and ZWave port and type. It also keeps address and ownership strings,
 * a list of MultiElectric parts and a list of conjoined Electric panels. Many accessor names
 * differ from their fields: getElectricImg reads ElectricIcon, getRoomId reads Rid, getAuthority
 * reads authorized and getEleDevid reads devId. isIRDevice is the only derived value; it compares
 * ControlType with the IR2 constant of the nested ControlTypeEnum.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 设备实体类
 */
public class Electric implements Serializable {

	private int ElectricID;

	private String ElectricName;

	private String ElectricType;

	private String ElectricIcon;

	private int Order;

	private int NodeId;           //节点id

	private int Status;           //设备状态

	private int IsFailed;         //是相连或者通信失败

	private int ZWavePort;

	private int Rid;              //房间id

	private String eleJson;

	private int authorized;

	/**
	 * Read and written through getEleDevid and setEleDevid.
	 */
	private String devId;
	/**
	 * Kept as a String, unlike the int state fields.
	 */
	private String Level;
	private int IsRoute;
	private int Reversal;         //是否倒置
	private int kindType;
	private int ControlType;
	private String eleRoomName;   //房间名
	/**
	 * Stored and returned as the same list object, so changes a caller makes to it show up here.
	 */
	private ArrayList<MultiElectric> MultiElectrics;
	/**
	 * Holds the conjoined panels as Electric records of the same class, reached through
	 * getSlltcList.
	 */
	private ArrayList<Electric> ConjoinedPanels;


	public String getMasterDeviceId() {
		return masterDeviceId;
	}

	public void setMasterDeviceId(String masterDeviceId) {
		this.masterDeviceId = masterDeviceId;
	}

	private String masterDeviceId;

	private String mac;
	private String userName;
	public String getInAddr() {
		return inAddr;
	}

	public void setInAddr(String inAddr) {
		this.inAddr = inAddr;
	}

	public String getOutAddr() {
		return outAddr;
	}

	public void setOutAddr(String outAddr) {
		this.outAddr = outAddr;
	}

	private String inAddr;
	/** 网络地址 **/
	private String outAddr;
	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	private String familyId;

	public int getReversal() {
		return Reversal;
	}

	public void setReversal(int reversal) {
		Reversal = reversal;
	}

	public int getIsRoute() {
		return IsRoute;
	}

	public void setIsRoute(int isRoute) {
		IsRoute = isRoute;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	private String ZWaveType;
	private String PID;

	public String getZWaveType() {
		return ZWaveType;
	}

	public void setZWaveType(String zWaveType) {
		ZWaveType = zWaveType;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getEleRoomName() {
		return eleRoomName;
	}

	public void setEleRoomName(String eleRoomName) {
		this.eleRoomName = eleRoomName;
	}

	public String getEleJson() {
		return eleJson;
	}

	public void setEleJson(String eleJson) {
		this.eleJson = eleJson;
	}

	public String getEleDevid() {
		return devId;
	}

	public void setEleDevid(String eleDevid) {
		this.devId = eleDevid;
	}

	/**
	 * Backed by the authorized field.
	 */
	public int getAuthority() {
		return authorized;
	}

	public void setAuthority(int authority) {
		this.authorized = authority;
	}

	/**
	 * The room id is stored in Rid.
	 */
	public int getRoomId() {
		return Rid;
	}

	public void setRoomId(int roomid) {
		this.Rid = roomid;
	}

	public int getControlType() {
		return ControlType;
	}

	public void setControlType(int controlType) {
		ControlType = controlType;
	}

	public int getElectricZwavePort() {
		return ZWavePort;
	}

	public void setElectricZwavePort(int electricZwavePort) {
		ZWavePort = electricZwavePort;
	}

	public int getElectricIsFailed() {
		return IsFailed;
	}

	public void setElectricIsFailed(int electricIsFailed) {
		IsFailed = electricIsFailed;
	}

	/**
	 * Final, so subclasses cannot override these list accessors.
	 */
	public final ArrayList<MultiElectric> getMulitList() {
		return MultiElectrics;
	}

	public final void setMulitList(ArrayList<MultiElectric> mulitList) {

		MultiElectrics = mulitList;
	}

	public final ArrayList<Electric> getSlltcList() {
		return ConjoinedPanels;
	}

	public final void setSlltcList(ArrayList<Electric> slltcList) {
		ConjoinedPanels = slltcList;
	}

	public int getElectricStatus() {

		return Status;
	}

	public void setElectricStatus(int electricStatus) {
		Status = electricStatus;
	}

	public int getElectricOrder() {
		return Order;
	}

	public void setElectricOrder(int electricOrder) {
		Order = electricOrder;
	}

	public int getElectricNodeId() {
		return NodeId;
	}

	public void setElectricNodeId(int electricNodeId) {
		NodeId = electricNodeId;
	}

	public int getElectricId() {
		return ElectricID;
	}

	public void setElectricId(int electricId) {
		ElectricID = electricId;
	}

	public String getElectricName() {
		return ElectricName;
	}

	public void setElectricName(String electricName) {
		ElectricName = electricName;
	}

	public String getElectricType() {
		return ElectricType;
	}

	public void setElectricType(String electricType) {
		ElectricType = electricType;
	}

	public String getElectricImg() {
		return ElectricIcon;
	}

	public void setElectricImg(String electricImg) {
		ElectricIcon = electricImg;
	}

	/**
	 * Example: ControlType 3 returns true, while 1 or 2, the other constants, return false.
	 */
	public boolean isIRDevice() {
		return ControlType == ControlTypeEnum.IR2;
	}

	public int getKindType() {
		return kindType;
	}

	public void setKindType(int kindType) {
		this.kindType = kindType;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		this.Level = level;
	}

	/**
	 * Holds the int values compared with ControlType; here only its static fields are used.
	 */
	public final class ControlTypeEnum {
		public static final int AIRCONTROL = 1;
		public static final int ZXT300 = 2;
		public static final int IR2 = 3;
	}

	@Override
	public String toString() {
		// Leaves out masterDeviceId, mac, userName, inAddr, outAddr, familyId, ZWaveType and PID,
		// and quotes IsRoute and Reversal even though they are ints.
		return "Electric{" +
				"ElectricID=" + ElectricID +
				", ElectricName='" + ElectricName + '\'' +
				", ElectricType='" + ElectricType + '\'' +
				", ElectricIcon='" + ElectricIcon + '\'' +
				", Order=" + Order +
				", NodeId=" + NodeId +
				", Status=" + Status +
				", IsFailed=" + IsFailed +
				", ZWavePort=" + ZWavePort +

				", Rid=" + Rid +
				", eleJson='" + eleJson + '\'' +
				", authorized=" + authorized +
				", devId='" + devId + '\'' +
				", Level='" + Level + '\'' +
				", IsRoute='" + IsRoute + '\'' +
				", Reversal='" + Reversal + '\'' +
				", kindType=" + kindType +
				", ControlType=" + ControlType +
				", eleRoomName='" + eleRoomName + '\'' +
				", MultiElectrics=" + MultiElectrics +
				", ConjoinedPanels=" + ConjoinedPanels +
				'}';
	}
}
