/*
 * Holds one scheduled guide entry: stream, network, service and event ids, a long duration,
 * programme and event names, a description, a start time and an int flag. String getters return an
 * empty string for a null field, and the flag can be read raw through getPvr or as a boolean
 * through isPvr.
 */
package com.landenex.dvb.entity;

public class EpgSchedule {
	
	private long duration;
	private String programname;
	
	private int stream_id; 
	private int network_id;  
	private int service_id; 
	private int event_id; 
	/**
	 * Starts at 1, so isPvr() is false for a new schedule until setPvr(0) is called.
	 */
	private int isPvr=1; // 0 means pvr
	private String descible;
	private String epgName;
	private String satrtTime;
	
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getProgramname() {
		return programname==null ? "" : programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public int getStream_id() {
		return stream_id;
	}

	public void setStream_id(int stream_id) {
		this.stream_id = stream_id;
	}

	public int getNetwork_id() {
		return network_id;
	}

	public void setNetwork_id(int network_id) {
		this.network_id = network_id;
	}

	public int getService_id() {
		return service_id;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public String getDescible() {
		return descible==null ? "" : descible ;
	}

	public void setDescible(String descible) {
		this.descible = descible;
	}

	public String getSatrtTime() {
		return satrtTime==null ? "" : satrtTime;
	}

	public void setSatrtTime(String satrtTime) {
		this.satrtTime = satrtTime;
	}

	/**
	 * Any value other than 0, including a negative one, gives false; for example, after setPvr(2)
	 * this returns false while getPvr returns 2.
	 */
	public boolean isPvr() {
		return isPvr == 0 ? true : false;
	}

	public int getPvr() {
		return isPvr;
	}

	public void setPvr(int isPvr) {
		this.isPvr = isPvr;
	}

	public String getEpgName() {
		return epgName ==null ? "" : epgName;
	}

	public void setEpgName(String epgName) {
		this.epgName = epgName;
	}

	/**
	 * Reads the fields directly, so an unset string prints as null rather than the empty string
	 * its getter gives.
	 */
	@Override
	public String toString() {
		return "EpgSchedule [stream_id=" + stream_id + ", network_id="
				+ network_id + ", service_id=" + service_id + ", event_id="
				+ event_id + ", isPvr=" + isPvr + ", descible=" + descible
				+ ", epgName=" + epgName + ", satrtTime=" + satrtTime
				+ ", programname=" + programname + ", duration="
				+ duration + "]";
	}
	
	
	
	
}
