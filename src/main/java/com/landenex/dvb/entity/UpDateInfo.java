package com.landenex.dvb.entity;

/**
 * The update server's entry for this box: the newest app version, the MAC range it is offered to
 * (MACs as numbers, exclusive bounds) and where the APK and the channel list are fetched.
 */
public class UpDateInfo {
	private int version = 0;
	private long startMac = 0;
	private long endMac = 0;
	private String downUrl = "";
	private String channelUrl = "";

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getStartMac() {
		return startMac;
	}

	public void setStartMac(long startMac) {
		this.startMac = startMac;
	}

	public long getEndMac() {
		return endMac;
	}

	public void setEndMac(long endMac) {
		this.endMac = endMac;
	}

	public String getDownUrl() {
		return downUrl == null ? "" : downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getChannelUrl() {
		return channelUrl == null ? "" : channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}

	@Override
	public String toString() {
		return "UpDateInfo [version=" + version + ", startMac=" + startMac + ", endMac=" + endMac + ", downUrl=" + downUrl
				+ ", channelUrl=" + channelUrl + "]";
	}

}
