package com.landenex.dvb.entity;

/**
 * A channel entry of the preset name list, each field the attribute of the same name. Getters read "" for a missing or null value.
 */
public class PresetChannel {
	private String name = "";
	private String newName = "";
	private String freq = "";
	private String serviceId = "";
	private String streamId = "";
	private String networkId = "";

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewName() {
		return newName == null ? "" : newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getFreq() {
		return freq == null ? "" : freq;
	}

	public void setFreq(String freq) {
		this.freq = freq;
	}

	public String getServiceId() {
		return serviceId == null ? "" : serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getStreamId() {
		return streamId == null ? "" : streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getNetworkId() {
		return networkId == null ? "" : networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

}
