/*
 * Holds one programme-guide event: a start time string, an integer duration, a name, a description
 * and an event id. The string setters store null as given, and the getters turn a null into an
 * empty string.
 */
package com.landenex.dvb.entity;

public class EpgEvent {

	private String startTime;
	private int duration;
	private String epgName;
	private String descrip;
	private int eventId;

	public final int getEventId() {
		return eventId;
	}

	public final void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public final int getDuration() {
		return duration;
	}

	public final String getStartTime() {
		return startTime == null ? "" : startTime;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final String getEpgName() {
		return epgName == null ? "" : epgName;
	}

	public final void setEpgName(String epgName) {
		this.epgName = epgName;
	}

	public final String getDescrip() {
		return descrip == null ? "" : descrip;
	}

	public final void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	/**
	 * Reads the fields directly, so an unset string prints as null even though its getter returns
	 * an empty string.
	 */
	@Override
	public String toString() {
		return "EpgEvent [startTime=" + startTime + ", duration=" + duration
				+ ", epgName=" + epgName + ", descrip=" + descrip + ", eventId="
				+ eventId + "]";
	}

	
}
