/*
 * Mutable model extending Electric that holds the scene-association data for one device: room name
 * and id, association id, a command string, a raw JSON string, two flags, two control-type ints,
 * exec times and a posts string. It can hold a list of SceneAssMulitEleItem children and a list of
 * children of its own type, so items can form a tree. The class does no validation and makes no
 * copies: getters return the stored references, so a caller who changes a returned list changes
 * this item. Every field keeps Java's default until a setter runs.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.util.ArrayList;
import java.util.List;

public class SceneAssEleItem extends Electric {
	/**
	 * Read through getmJSONObjectStr and written through setmJSONObjectSTr; the two accessor names
	 * differ in letter case, so match each one exactly.
	 */
	private String mJSONObjectSTr;
	private String roomName;
	private int assId;
	/**
	 * Null until setSceneAssMultiChilds is called, so callers must null-check before iterating.
	 */
	private ArrayList<SceneAssMulitEleItem> sceneAssMultiChilds;
	/**
	 * Children of the same class, which allows nesting; like the list above, it stays null until
	 * set.
	 */
	private ArrayList<SceneAssEleItem> sceneAssSlltcChilds;
	private int roomID;
	private String Cmd;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isAssScene = false;
	private boolean isBind = false;
	private int slltcCtrType;
	private int slltcAllCtrlType;
	
	/**
	 * Null until set; toString does not print it.
	 */
	private List<EleExecTimeBean> execTimes;
	
	

	public List<EleExecTimeBean> getExecTimes() {
		return execTimes;
	}

	public void setExecTimes(List<EleExecTimeBean> execTimes) {
		this.execTimes = execTimes;
	}

	public int getSlltcCtrType() {
		return slltcCtrType;
	}

	public void setSlltcCtrType(int slltcCtrType) {
		this.slltcCtrType = slltcCtrType;
	}

	public int getSlltcAllCtrlType() {
		return slltcAllCtrlType;
	}

	public void setSlltcAllCtrlType(int slltcAllCtrlType) {
		this.slltcAllCtrlType = slltcAllCtrlType;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

	public boolean isAssScene() {
		return isAssScene;
	}

	public void setAssScene(boolean isAssScene) {
		this.isAssScene = isAssScene;
	}

	public String getCmd() {
		return Cmd;
	}

	public void setCmd(String cmd) {
		Cmd = cmd;
	}

	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public ArrayList<SceneAssMulitEleItem> getSceneAssMultiChilds() {
		return sceneAssMultiChilds;
	}

	public void setSceneAssMultiChilds(
			ArrayList<SceneAssMulitEleItem> sceneAssMultiChilds) {
		this.sceneAssMultiChilds = sceneAssMultiChilds;
	}

	public ArrayList<SceneAssEleItem> getSceneAssSlltcChilds() {
		return sceneAssSlltcChilds;
	}

	public void setSceneAssSlltcChilds(
			ArrayList<SceneAssEleItem> sceneAssSlltcChilds) {
		this.sceneAssSlltcChilds = sceneAssSlltcChilds;
	}

	public int getAssId() {
		return assId;
	}

	public void setAssId(int assId) {
		this.assId = assId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getmJSONObjectStr() {
		return mJSONObjectSTr;
	}

	public void setmJSONObjectSTr(String mJSONObjectSTr) {
		this.mJSONObjectSTr = mJSONObjectSTr;
	}

	/**
	 * Declared below the accessors but an instance field like the others; toString does not print
	 * it either.
	 */
	private String postsString;


	public String getPostsString() {
		return postsString;
	}

	public void setPostsString(String postsString) {
		this.postsString = postsString;
	}

	/**
	 * Prints the JSON string, room, ids, both child lists (each via its elements' toString), Cmd
	 * and the two flags, but not the control types, exec times or postsString.
	 */
	@Override
	public String toString() {
		return "SceneAssEleItem [mJSONObjectSTr=" + mJSONObjectSTr
				+ ", roomName=" + roomName + ", assId=" + assId
				+ ", sceneAssMultiChilds=" + sceneAssMultiChilds
				+ ", sceneAssSlltcChilds=" + sceneAssSlltcChilds + ", roomID="
				+ roomID + ", Cmd=" + Cmd + ", isAssScene=" + isAssScene
				+ ", isBind=" + isBind + "]";
	}

}
