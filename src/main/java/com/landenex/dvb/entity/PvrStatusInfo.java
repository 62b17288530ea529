/*
 * Holds a recording status with the tuner index, service id, duration and frequency as strings and
 * the status as an int. The tuner and service ids start as "0" and the duration and frequency as
 * empty, and the string getters turn a null into an empty string.
 */
package com.landenex.dvb.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PvrStatusInfo implements Parcelable {

	private String tunnerId="0";// Index of tuner
	private String serviceId="0";
	private String duration="";
	/**
	 * Starts at -1, so an instance whose status was never set reads as -1 rather than 0.
	 */
	private int status=-1;
	private String freq="";

	public final String getTunnerId() {
		return tunnerId == null ? "" : tunnerId;
	}

	public final void setTunnerId(String tunnerId) {
		this.tunnerId = tunnerId;
	}

	public final String getServiceId() {
		return serviceId == null ? "" : serviceId;
	}

	public final void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public final String getDuration() {
		return duration == null ? "" : duration;
	}

	public final void setDuration(String duration) {
		this.duration = duration;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getFreq() {
		return freq == null ? "" : freq;
	}

	public final void setFreq(String freq) {
		this.freq = freq;
	}

	@Override
	public String toString() {
		return "PvrStatusInfo [tunnerId=" + tunnerId + ", serviceId="
				+ serviceId + ", duration=" + duration + ", status=" + status
				+ ", freq=" + freq + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
