/*
 * Describes one tuning target: signal kind, frequency, symbol rate, delays, satellite, polarity,
 * and settings such as qam, bandwidth, T mode and plp. setType, setTType and setPolarity keep
 * their fields within the declared constants, while the other setters store values as given. equal
 * matches two targets within tolerances that depend on the signal kind, and copy takes every field
 * from another instance.
 */
package com.landenex.dvb.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FreqInfo implements Parcelable {

	public static final int SIGNAL_NONE = 0;
	/** C Signal */
	public static final int SIGNAL_C = 1;
	/** T Signal */
	public static final int SIGNAL_T = 2;
	/** S Signal */
	public static final int SIGNAL_S = 3;
	/** D Signal */
	public static final int SIGNAL_D = 4;
	/** abs */
	public static final int SIGNAL_ABS = 5;

	public static final int T_AUTO = 0;
	/** T */
	public static final int T_T = 1;
	/** T2 */
	public static final int T_T2 = 2;

	private int type = SIGNAL_NONE;
	private int freq = 0;
	private int symbol = 0;
	/** Switch Delay */
	private int switcDelay = 0;
	/** Ts Delay */
	private String tsDelay = "0";
	private Satellite satellite;

	private String polarity = TYPE_H;
	private int qam = 0;
	private int invert = 0;
	private int bandWidth = 0;
	private int tType = T_AUTO;
	private int plp = 0;
	public static final String TYPE_H = "H";
	public static final String TYPE_V="V";

	public int getType() {
		return type;
	}

	/**
	 * Values outside 0 to 5 are ignored and the old type stays; for example, setType(9) on a
	 * SIGNAL_C object leaves it at 1.
	 */
	public void setType(int type) {
		if (SIGNAL_NONE == type) {
			this.type = SIGNAL_NONE;
		} else if (SIGNAL_C == type) {
			this.type = SIGNAL_C;
		} else if (SIGNAL_T == type) {
			this.type = SIGNAL_T;
		} else if (SIGNAL_S == type) {
			this.type = SIGNAL_S;
		} else if (SIGNAL_D == type) {
			this.type = SIGNAL_D;
		} else if (SIGNAL_ABS == type) {
			this.type = SIGNAL_ABS;
		}
	}

	public int getFreq() {
		return freq;
	}

	public final void setFreq(int freq) {
		this.freq = freq;
	}

	public final int getSymbol() {
		return symbol;
	}

	public final void setSymbol(int symbol) {
		this.symbol = symbol;
	}

	/**
	 * When no satellite is set, each call returns a fresh Satellite, so changes made to that
	 * object are not kept here.
	 */
	public Satellite getSatellite() {
		return satellite == null ? new Satellite() : satellite;
	}

	public void setSatellite(Satellite satellite) {
		this.satellite = satellite;
	}
	/**
	 * Gives 0 for H and 1 for V. polarity cannot be null, because it starts at H and both
	 * setPolarity and copy store only H or V.
	 */
	public int getPolar(){
		return polarity.equals(TYPE_H) ? 0 : 1;
	}
	public String getPolarity() {
		return polarity;
	}

	/**
	 * The match is exact and case-sensitive: null, "v" or any other string falls back to H.
	 */
	public void setPolarity(String polar) {
		if (polar == null) {
			polarity = TYPE_H;
		} else if(polar.equals(TYPE_H)){
			polarity = TYPE_H;
		}else if(polar.equals(TYPE_V)){
			polarity = TYPE_V;
		}else{
			polarity = TYPE_H;
		}
	}

	public final int getQam() {
		return qam;
	}

	public final void setQam(int qam) {
		this.qam = qam;
	}

	public int getBandWidth() {
		return bandWidth;
	}

	public void setBandWidth(int bandWidth) {
		this.bandWidth = bandWidth;
	}

	public int getInvert() {
		return invert;
	}

	public void setInvert(int invert) {
		this.invert = invert;
	}

	public int getTType() {
		return tType;
	}

	/**
	 * Any value other than 0 or 1 becomes T2; for example, setTType(7) stores 2.
	 */
	public void setTType(int type) {

		if (type == T_AUTO) {
			this.tType = T_AUTO;
		} else if (type == T_T) {
			this.tType = T_T;
		} else {
			this.tType = T_T2;
		}
	}

	public int getPlp() {
		return plp;
	}

	public void setPlp(int plp) {
		this.plp = plp;
	}

	public int getSwitcDelay() {
		return switcDelay;
	}

	public void setSwitcDelay(int switcDelay) {
		this.switcDelay = switcDelay;
	}

	public String getTsDelay() {
		return tsDelay == null ? "" : tsDelay;
	}

	public void setTsDelay(String tsDelay) {
		this.tsDelay = tsDelay;
	}

	/**
	 * Returns false for null, for a different signal kind, and for SIGNAL_NONE or SIGNAL_ABS even
	 * against an identical object, since those kinds fall to the default branch.
	 */
	public final boolean equal(FreqInfo other) {

		boolean result = false;
		if (other == null) {
			result = false;
		} else if (this.type != other.getType()) {
			result = false;
		} else {

			result = true;
			switch (type) {
			default:
				result = false;
				break;
			case SIGNAL_C:
			case SIGNAL_T:
			case SIGNAL_D:

				// C, T and D signals match when frequency is within 1000 and symbol rate within
				// 10, with equal qam and bandwidth; for example, 474000 against 474800 matches,
				// but 475500 does not.
				if (this.freq > other.getFreq() + 1000 || this.freq < other.getFreq() - 1000) {
					result = false;
				}
				if (this.symbol > other.getSymbol() + 10 || this.symbol < other.getSymbol()-10) {
					result = false;
				}

				if (this.qam != other.getQam()) {
					result = false;
				}
				if (this.bandWidth != other.getBandWidth()) {
					result = false;
				}
				break;
			case SIGNAL_S:
				// S signals use a frequency window of 10 and a symbol window of 100, and polarity
				// must be the same letter.
				if (this.freq > other.getFreq() + 10 || this.freq < other.getFreq() - 10) {
					result = false;
				}
				if (this.symbol > other.getSymbol() + 100 || this.symbol < other.getSymbol()-100) {
					result = false;
				}
				if (!this.polarity.equals(other.getPolarity())) {
					result = false;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * A null source copies the defaults of a new FreqInfo. The satellite comes through
	 * getSatellite, so an unset source gives this object a new Satellite instead of null, while a
	 * set one is shared, not duplicated.
	 */
	public final void copy(FreqInfo other) {
		if (other == null)
			other = new FreqInfo();
		this.type = other.getType();
		this.freq = other.getFreq();
		this.symbol = other.getSymbol();
		this.switcDelay = other.getSwitcDelay();
		this.tsDelay = other.getTsDelay();
		this.satellite = other.getSatellite();
		this.polarity = other.getPolarity();
		this.qam = other.getQam();
		this.invert = other.getInvert();
		this.bandWidth = other.getBandWidth();
		this.tType = other.getTType();
		this.plp = other.getPlp();
	}

	@Override
	public String toString() {
		return "FreqInfo [type=" + type + ", freq=" + freq + ", symbol=" + symbol + ", switcDelay=" + switcDelay + ", tsDelay=" + tsDelay
				+ ", satellite=" + (satellite == null ? new Satellite().toString() : satellite.toString()) + ", polarity=" + polarity + ", qam="
				+ qam + ", invert=" + invert + ", bandWidth=" + bandWidth + ", tType=" + tType + ", plp=" + plp + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
