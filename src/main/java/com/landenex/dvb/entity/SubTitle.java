package com.landenex.dvb.entity;

/**
 * Subtitle track of the playing service. The language reads "" when unset or null.
 */
public class SubTitle {
	private int subPid = 0;
	private int subPage = 0;
	private int subAuc = 0;
	private String subLang = "";

	public int getSubPid() {
		return subPid;
	}

	public void setSubPid(int subPid) {
		this.subPid = subPid;
	}

	public int getSubPage() {
		return subPage;
	}

	public void setSubPage(int subPage) {
		this.subPage = subPage;
	}

	public int getSubAuc() {
		return subAuc;
	}

	public void setSubAuc(int subAuc) {
		this.subAuc = subAuc;
	}

	public String getSubLang() {
		return subLang == null ? "" : subLang;
	}

	public void setSubLang(String subLang) {
		this.subLang = subLang;
	}

	@Override
	public String toString() {
		return "SubTitle [subPid=" + subPid + ", subPage=" + subPage + ", subAuc=" + subAuc + ", subLang=" + subLang + "]";
	}

}
