/*
 * Extends MultiElectric with a JSON string, link status, bind flag and type string, and makes the
 * item Parcelable. writeToParcel writes jsonStr first and then hands off to the parent's
 * writeToParcel. CREATOR reads back jsonStr, then name, port and status, so that sequence must
 * match what the parent writes. linkStatus, isBind and type are not parceled, so after a round
 * trip they come back as false, false and null.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneAssMulitEleItem extends MultiElectric implements
		Parcelable {
	private String jsonStr;
	private boolean linkStatus;
	private boolean isBind;
	private String type;
	
	
	



	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

	public boolean isLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(boolean linkStatus) {
		this.linkStatus = linkStatus;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written ahead of the parent's fields because createFromParcel reads jsonStr first;
		// swapping these two lines would shift every field read back.
		dest.writeString(this.jsonStr);
		super.writeToParcel(dest, flags);
	}

	@Override
	public String toString() {
		return "SceneAssMulitEleItem{" +
				"jsonStr='" + jsonStr + '\'' +
				", linkStatus=" + linkStatus +
				", isBind=" + isBind +
				", type='" + type + '\'' +
				'}';
	}

	public static final Creator<SceneAssMulitEleItem> CREATOR = new Creator<SceneAssMulitEleItem>() {
		@Override
		public SceneAssMulitEleItem createFromParcel(
				Parcel source) {
			// Reads must follow the write order exactly: string, string, int, int. Any field the
			// parent writes beyond these is not restored here.
			SceneAssMulitEleItem p = new SceneAssMulitEleItem();
			p.setJsonStr(source.readString());
			p.setEleName(source.readString());
			p.setElePort(source.readInt());
			p.setEleStatus(source.readInt());
			return p;
		}

		@Override
		public SceneAssMulitEleItem[] newArray(int size) {
			return new SceneAssMulitEleItem[size];
		}
	};
	
	
}
