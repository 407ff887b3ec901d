/*
 * Stores one access event as a flat set of values: a person's id, name, room, mobile and card
 * number, a device id, name and local directory, integer codes for way, type and direction, a
 * success flag, time strings, and four photo slots plus one video slot. Every field is a primitive
 * or a String, so the class can be written by Java serialization with no extra code. The accessors
 * copy values in and out without any checks, and toString renders every field for logs or
 * debugging.
 */
package com.calletor.smarthomeforlinuxapp.model.community.access;

import java.io.Serializable;

/**
 * Serializable works only while every field type is serializable; adding a field of a
 * non-serializable type makes writing the object throw NotSerializableException at runtime.
 */
public class AccessRecord implements Serializable {

    /**
     * These field names start with capitals and carry no mapping annotations, so anything that
     * reads fields by name through reflection sees these exact spellings, and renaming a field
     * changes that name.
     */
    private int AccessRecordID;
    private int AccessWay;
    private int PersonnelID;
    private String PersonnelName;
    private String PersonnelRoom;
    private int DeviceID;
    private String DeviceName;
    private int AccessType;
    private int Direction;
    /**
     * An unset boolean stays false and an unset int stays 0, so a record whose setAccessResult was
     * never called reports AccessResult=false, the same as an explicit false.
     */
    private boolean AccessResult;
    /**
     * The time is kept as raw text with no parsing or format check, so any string passed in is
     * stored, and a caller that needs ordering or comparison must parse it first.
     */
    private String AccessTime;
    /**
     * The four photo references are separate fields rather than a list, so unused slots simply
     * stay null.
     */
    private String AccessPhoto1;
    private String AccessPhoto2;
    private String AccessPhoto3;
    private String AccessPhoto4;
    private String AccessVideo;
    private String DeviceLocalDirectory;
    private String CertificateCardNo;
    private int PoliceSyncFlag;
    private String Mobile;
    private boolean IsPushNotification;
    private String OpenDoorTime;

    public int getAccessRecordID() {
        return AccessRecordID;
    }

    public void setAccessRecordID(int accessRecordID) {
        AccessRecordID = accessRecordID;
    }

    public int getAccessWay() {
        return AccessWay;
    }

    public void setAccessWay(int accessWay) {
        AccessWay = accessWay;
    }

    public int getPersonnelID() {
        return PersonnelID;
    }

    public void setPersonnelID(int personnelID) {
        PersonnelID = personnelID;
    }

    public String getPersonnelName() {
        return PersonnelName;
    }

    public void setPersonnelName(String personnelName) {
        PersonnelName = personnelName;
    }

    public String getPersonnelRoom() {
        return PersonnelRoom;
    }

    public void setPersonnelRoom(String personnelRoom) {
        PersonnelRoom = personnelRoom;
    }

    public int getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(int deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getAccessType() {
        return AccessType;
    }

    public void setAccessType(int accessType) {
        AccessType = accessType;
    }

    public int getDirection() {
        return Direction;
    }

    public void setDirection(int direction) {
        Direction = direction;
    }

    public boolean isAccessResult() {
        return AccessResult;
    }

    public void setAccessResult(boolean accessResult) {
        AccessResult = accessResult;
    }

    public String getAccessTime() {
        return AccessTime;
    }

    public void setAccessTime(String accessTime) {
        AccessTime = accessTime;
    }

    public String getAccessPhoto1() {
        return AccessPhoto1;
    }

    public void setAccessPhoto1(String accessPhoto1) {
        AccessPhoto1 = accessPhoto1;
    }

    public String getAccessPhoto2() {
        return AccessPhoto2;
    }

    public void setAccessPhoto2(String accessPhoto2) {
        AccessPhoto2 = accessPhoto2;
    }

    public String getAccessPhoto3() {
        return AccessPhoto3;
    }

    public void setAccessPhoto3(String accessPhoto3) {
        AccessPhoto3 = accessPhoto3;
    }

    public String getAccessPhoto4() {
        return AccessPhoto4;
    }

    public void setAccessPhoto4(String accessPhoto4) {
        AccessPhoto4 = accessPhoto4;
    }

    public String getAccessVideo() {
        return AccessVideo;
    }

    public void setAccessVideo(String accessVideo) {
        AccessVideo = accessVideo;
    }

    public String getDeviceLocalDirectory() {
        return DeviceLocalDirectory;
    }

    public void setDeviceLocalDirectory(String deviceLocalDirectory) {
        DeviceLocalDirectory = deviceLocalDirectory;
    }

    public String getCertificateCardNo() {
        return CertificateCardNo;
    }

    public void setCertificateCardNo(String certificateCardNo) {
        CertificateCardNo = certificateCardNo;
    }

    public int getPoliceSyncFlag() {
        return PoliceSyncFlag;
    }

    public void setPoliceSyncFlag(int policeSyncFlag) {
        PoliceSyncFlag = policeSyncFlag;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * The getter name is the boolean "is" prefix joined to the field name IsPushNotification, so
     * it reads isIsPushNotification. Rename it together with setIsPushNotification so that the
     * pair stays matched.
     */
    public boolean isIsPushNotification() {
        return IsPushNotification;
    }

    public void setIsPushNotification(boolean isPushNotification) {
        IsPushNotification = isPushNotification;
    }

    public String getOpenDoorTime() {
        return OpenDoorTime;
    }

    public void setOpenDoorTime(String openDoorTime) {
        OpenDoorTime = openDoorTime;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation: String fields are wrapped in single quotes and numbers
        // and booleans appear bare, while a null String prints as 'null'. For example,
        // PersonnelName "A" with DeviceID 3 yields ", PersonnelName='A', DeviceID=3". Mobile and
        // CertificateCardNo are included as they are.
        return "AccessRecord{" +
                "AccessRecordID=" + AccessRecordID +
                ", AccessWay=" + AccessWay +
                ", PersonnelID=" + PersonnelID +
                ", PersonnelName='" + PersonnelName + '\'' +
                ", PersonnelRoom='" + PersonnelRoom + '\'' +
                ", DeviceID=" + DeviceID +
                ", DeviceName='" + DeviceName + '\'' +
                ", AccessType=" + AccessType +
                ", Direction=" + Direction +
                ", AccessResult=" + AccessResult +
                ", AccessTime='" + AccessTime + '\'' +
                ", AccessPhoto1='" + AccessPhoto1 + '\'' +
                ", AccessPhoto2='" + AccessPhoto2 + '\'' +
                ", AccessPhoto3='" + AccessPhoto3 + '\'' +
                ", AccessPhoto4='" + AccessPhoto4 + '\'' +
                ", AccessVideo='" + AccessVideo + '\'' +
                ", DeviceLocalDirectory='" + DeviceLocalDirectory + '\'' +
                ", CertificateCardNo='" + CertificateCardNo + '\'' +
                ", PoliceSyncFlag=" + PoliceSyncFlag +
                ", Mobile='" + Mobile + '\'' +
                ", IsPushNotification=" + IsPushNotification +
                ", OpenDoorTime='" + OpenDoorTime + '\'' +
                '}';
    }
}
