/*
 * Holder for a custom button: a channel, an index and a button value, each a public field that
 * also has an accessor pair.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class CustomRemoteBtn {

	public int Channel;

	public int getChannel() {
		return Channel;
	}
	public void setChannel(int channel) {
		Channel = channel;
	}
	public int cusIndex;
	public String cusBtnValue;

	public int getCusIndex() {
		return cusIndex;
	}

	public void setCusIndex(int cusIndex) {
		this.cusIndex = cusIndex;
	}

	public String getCusBtnValue() {
		return cusBtnValue;
	}

	public void setCusBtnValue(String cusBtnValue) {
		this.cusBtnValue = cusBtnValue;
	}

	/**
	 * Leaves Channel out of the text.
	 */
	@Override
	public String toString() {
		return "CustomRemoteBtn [cusIndex=" + cusIndex + ", cusBtnValue="
				+ cusBtnValue + "]";
	}

}
