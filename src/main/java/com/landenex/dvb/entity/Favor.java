/*
 * Groups a list of Channel objects with an id, a number, a current and an old name, and an
 * operation flag. The list is created once and never replaced: copy, add, addAll and clear change
 * its contents in place, and getTvList hands out the same list.
 */
package com.landenex.dvb.entity;

import java.util.ArrayList;

public class Favor {
	private int id;
	private int nNumble;
	private String szName;
	private String oldName;
	private int nOprater; // Flag of the favorites operations
	private final ArrayList<Channel> tvList = new ArrayList<Channel>();

	/**
	 * Clears before adding, so the result holds only info's channels; the Channel objects
	 * themselves are shared between both favorites.
	 */
	public void copy(Favor info) {
		setId(info.getId());
		setnNumble(info.getnNumble());
		setnOprater(info.getnOprater());
		setOldName(info.getOldName());
		setSzName(info.getSzName());
		clear();
		addAll(info.getTvList());
	}

	public ArrayList<Channel> getTvList() {
		return tvList;
	}

	/**
	 * A null list is ignored and the current channels stay.
	 */
	public void addAll(ArrayList<Channel> chans) {
		if (chans != null) {
			tvList.addAll(chans);
		}
	}

	public void add(Channel chan) {
		if (chan != null) {
			tvList.add(chan);
		}
	}

	/**
	 * An index at or past size gives null, as does any index on an empty list; a negative index
	 * reaches ArrayList.get, which throws IndexOutOfBoundsException.
	 */
	public Channel get(int item) {
		Channel c = null;
		if (item < tvList.size() && tvList.size() > 0) {
			c = tvList.get(item);
		}
		return c;
	}

	public void clear() {
		tvList.clear();
	}

	public int size() {
		return tvList.size();

	}

	public int getnOprater() {
		return nOprater;
	}

	public void setnOprater(int nOprater) {
		this.nOprater = nOprater;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getnNumble() {
		return nNumble;
	}

	public void setnNumble(int nNumble) {
		this.nNumble = nNumble;
	}

	public String getSzName() {
		return szName == null ? "" : szName;
	}

	public void setSzName(String szName) {
		this.szName = szName;
	}

	public String getOldName() {
		return oldName == null ? "" : oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}
}
