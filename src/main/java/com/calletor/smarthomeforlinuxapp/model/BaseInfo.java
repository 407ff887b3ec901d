/*
 * Contract for objects that carry an int status and a message string, plus a Reset method.
 */
package com.calletor.smarthomeforlinuxapp.model;

public interface BaseInfo {
	public void setStatus(int status);
	public void setMsg(String msg);
	public String getMsg();
	public int getStatus();
	public void Reset();
}
