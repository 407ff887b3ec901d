/*
 * Serializable pair of a type string and an int number, reached through plain getters and setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class CacheNum implements Serializable {

	private String Type;
	private int No;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public int getNo() {
		return No;
	}
	public void setNo(int no) {
		No = no;
	}
	
}
