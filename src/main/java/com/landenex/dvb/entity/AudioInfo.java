/*
 * Carries the identifiers and attributes of one audio stream: the service, stream and network ids
 * that locate it, its pid, its type code and its language. All fields are plain values that start
 * at zero or an empty string, and the setters store their arguments unchanged. Only the language
 * getter guards against null, returning an empty string in its place.
 */
package com.landenex.dvb.entity;

public class AudioInfo {
	private int serviceId = 0;
	private int streamId = 0;
	private int networkId = 0;
	private int audioPid = 0;

	private int audioType = 0;
	private String audioLang = "";

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getStreamId() {
		return streamId;
	}

	public void setStreamId(int streamId) {
		this.streamId = streamId;
	}

	public int getNetworkId() {
		return networkId;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public int getAudioPid() {
		return audioPid;
	}

	public void setAudioPid(int audioPid) {
		this.audioPid = audioPid;
	}

	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public String getAudioLang() {
		return audioLang == null ? "" : audioLang;
	}

	public void setAudioLang(String audioLang) {
		this.audioLang = audioLang;
	}

	@Override
	public String toString() {
		return "AudioInfo [serviceId=" + serviceId + ", streamId=" + streamId
				+ ", networkId=" + networkId + ", audioPid=" + audioPid
				+ ", audioType=" + audioType + ", audioLang=" + audioLang + "]";
	}

}
