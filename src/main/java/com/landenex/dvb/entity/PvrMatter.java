package com.landenex.dvb.entity;

/**
 * One recording file of the PVR list. Every getter reads "" when unset or null.
 */
public class PvrMatter {
	private String name = "";
	private String date = "";
	private String size = "";
	private String time = "";
	private String url = "";

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date == null ? "" : date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size == null ? "" : size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time == null ? "" : time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url == null ? "" : url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
