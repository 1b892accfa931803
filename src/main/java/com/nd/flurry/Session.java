/*
 * Holds the running statistics of one reporting day: when it began, total seconds used, number of
 * starts, the app version, and the start time of the current stretch.
 */
package com.nd.flurry;

import java.util.Date;

class Session {

	/**
	 * Timestamp text in the yyyy-MM-dd HH:mm:ss form, which SessionCalc parses to decide whether a
	 * new day has begun.
	 */
	private String ostime;
	private int snum = 1;
	/**
	 * This field is not persisted. SessionCalc sets it at each start and end to measure elapsed
	 * time.
	 */
	private Date startDate;
	private long stime;

	private String versionCode;

	public Session(String ostime, long stime, int snum, String versionCode) {
		this.ostime = ostime;
		this.stime = stime;
		this.snum = snum;
		this.versionCode = versionCode;
	}

	public String getOstime() {
		return ostime;
	}

	public int getSnum() {
		return snum;
	}

	public Date getStartDate() {
		return startDate;
	}

	public long getStime() {
		return stime;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setOstime(String ostime) {
		this.ostime = ostime;
	}

	public void setSnum(int snum) {
		this.snum = snum;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public String toString() {
		return "Session [ostime=" + ostime + ", snum=" + snum + ", startDate=" + startDate + ", stime=" + stime
				+ ", versionCode=" + versionCode + "]";
	}

}
