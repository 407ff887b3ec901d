/*
 * Carries a status code and a message, with -1 meaning no status has been set.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class MsgInfo implements BaseInfo{
	
	private int status = -1;

	public MsgInfo() {
		status = -1;
		msg = "";
	}

	/**
	 * Leaves msg null, whereas the no-argument constructor and Reset set it to "". The msg
	 * initializer declared further down runs before any constructor body, so its position does not
	 * change this.
	 */
	public MsgInfo(int s) {
		status = s;
	}

	public MsgInfo(int s, String m) {
		this(s);
		msg = m;
	}

	public int getStatus() {
		return this.status;
	}

	public void Reset() {
		status = -1;
		msg = "";
	}

	private String msg = null;

	public String getMsg() {
		return this.msg;
	}

	public void setStatus(int s) {
		this.status = s;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
