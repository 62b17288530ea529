/*
 * Holds one recording entry as plain fields with getters and setters: an id, a start Time, two
 * durations, a status, a tuner index, a frequency and a service id. No setter checks its value,
 * and npvrtime and nDuration are set separately.
 */
package com.landenex.dvb.entity;

public class PvrInfo {
	private long pvrID;//pvr ID
	/**
	 * Has no default, so getStarttime returns null until setStarttime is called.
	 */
	private Time starttime;
	private int npvrtime;// pvr duration
	private int nStatus;
	private int nTunerID;//tuner id
	private int nFreq;// freq
	private int nServiceID;// program id
	private int nDuration;//duration
	public long getPvrID() {
		return pvrID;
	}
	public void setPvrID(long pvrID) {
		this.pvrID = pvrID;
	}
	public Time getStarttime() {
		return starttime;
	}
	public void setStarttime(Time starttime) {
		this.starttime = starttime;
	}
	public int getNpvrtime() {
		return npvrtime;
	}
	public void setNpvrtime(int npvrtime) {
		this.npvrtime = npvrtime;
	}
	public int getnStatus() {
		return nStatus;
	}
	public void setnStatus(int nStatus) {
		this.nStatus = nStatus;
	}
	public int getnTunerID() {
		return nTunerID;
	}
	public void setnTunerID(int nTunerID) {
		this.nTunerID = nTunerID;
	}
	public int getnFreq() {
		return nFreq;
	}
	public void setnFreq(int nFreq) {
		this.nFreq = nFreq;
	}
	public int getnServiceID() {
		return nServiceID;
	}
	public void setnServiceID(int nServiceID) {
		this.nServiceID = nServiceID;
	}
	public int getnDuration() {
		return nDuration;
	}
	public void setnDuration(int nDuration) {
		this.nDuration = nDuration;
	}
	
	
}
