/*
 * Keeps minutes, seconds and total seconds consistent with each other, and formats the value as
 * mm:ss.
 */
package com.calletor.smarthomeforlinuxapp.model;

public class Time {

	/** 分钟 */
	private int minute;
	/** 秒 */
	private int second;
	/** 总时间 秒 */
	private int totalTime;

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
		// Splits the total, so 125 gives minute 2 and second 5.
		minute = this.totalTime / 60;
		second = this.totalTime % 60;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
		totalTime = this.minute * 60 + second;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
		// The second is not normalised: with minute 1, setSecond(75) gives a total of 135 while
		// second stays 75.
		totalTime = this.minute * 60 + this.second;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Values from 0 to 9 get a leading zero, so 2 and 5 print as "02:05". Negative values and
		// values of 10 or more print unpadded.
		if (minute >= 0 && minute < 10) {
			sb.append("0" + minute);
		} else {
			sb.append("" + minute);
		}
		sb.append(":");
		if (second >= 0 && second < 10) {
			sb.append("0" + second);
		} else {
			sb.append("" + second);
		}
		return sb.toString();
	}
}
