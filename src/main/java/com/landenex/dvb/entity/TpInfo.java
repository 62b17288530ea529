package com.landenex.dvb.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One transponder of a satellite. getSatellite returns null until one is set. Polarity is "H" or
 * "V"; anything else becomes "H", as in FreqInfo.
 */
public class TpInfo implements Parcelable {

	private int id = 0;
	private int freq = 0;
	private int symbol = 0;
	private String polarity = FreqInfo.TYPE_H;
	private Satellite satellite;
	private boolean add = false;
	private boolean alter = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public int getSymbol() {
		return symbol;
	}

	public void setSymbol(int symbol) {
		this.symbol = symbol;
	}

	public String getPolarity() {
		return polarity;
	}

	public void setPolarity(String polar) {
		if (FreqInfo.TYPE_V.equals(polar)) {
			polarity = FreqInfo.TYPE_V;
		} else {
			polarity = FreqInfo.TYPE_H;
		}
	}

	/**
	 * H maps to 0 and V to 1.
	 */
	public int getPolar() {
		return polarity.equals(FreqInfo.TYPE_H) ? 0 : 1;
	}

	public Satellite getSatellite() {
		return satellite;
	}

	public void setSatellite(Satellite satellite) {
		this.satellite = satellite;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public boolean isAlter() {
		return alter;
	}

	public void setAlter(boolean alter) {
		this.alter = alter;
	}

	/**
	 * Same frequency, symbol rate and polarity, exactly.
	 */
	public boolean equal(TpInfo other) {
		return freq == other.getFreq() && symbol == other.getSymbol()
				&& polarity.equals(other.getPolarity());
	}

	/**
	 * Same polarity, frequency within 5 and symbol rate within 40, as Satellite.isCompare.
	 */
	public boolean compare(TpInfo other) {
		return Math.abs(freq - other.getFreq()) <= 5
				&& Math.abs(symbol - other.getSymbol()) <= 40 && polarity.equals(other.getPolarity());
	}

	@Override
	public String toString() {
		return "TpInfo [id=" + id + ", freq=" + freq + ", symbol=" + symbol + ", polarity=" + polarity + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
