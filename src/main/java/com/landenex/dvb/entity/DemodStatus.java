/*
 * Holds one snapshot of tuner and demodulator state: tuning parameters such as frequency, symbol
 * rate, polarity, LNB, DiSEqC and QAM; lock, signal and descrambling status; and text details of
 * the video and audio. The signal setters shift and cap their input before storing it. The string
 * getters return "" for null or empty values, and getMbps also does so for "0". polar has no
 * initial value, unlike the other strings.
 */
package com.landenex.dvb.entity;

public class DemodStatus {
	private int signalType = 0;
	private int freq = 0;
	private int symbolrate = 0;
	/**
	 * Stays null until setPolar is called. getPolar then returns "", but toString prints null.
	 */
	private String polar;
	private int lnb = 0;
	private int lnb2 = 0;
	private int lnbPower = 0;
	private int diSeqc = 0;
	private int kHz = 0;
	private int qam = 0;
	private int invert = 0;

	private int bLock = 0;
	private int signalStrength = 0;
	private int signalQuality = 0;
	/**
	 * Starts at 1, while every other int field starts at 0.
	 */
	private int descramStatus = 1;
	private int videoStatus = 0;
    private String resolution = "";
    private String videoCharset = "";
    private String mbps= "";
	private String audioCharset = "";

	public final int getDescramStatus() {
		return descramStatus;
	}

	public final void setDescramStatus(int v) {
		descramStatus = v;
	}

	public final int getSignalType() {
		return signalType;
	}

	public final void setSignalType(int v) {
		signalType = v;
	}

	public final int getFreq() {
		return freq;
	}

	public final void setFreq(int v) {
		freq = v;
	}

	/**
	 * Reads and writes the symbolrate field.
	 */
	public final int getSymbol() {
		return symbolrate;
	}

	public final void setSymbol(int v) {
		symbolrate = v;
	}

	public final int getSignalStrength() {
		return signalStrength;
	}

	/**
	 * Worked values: 50 is stored as 60, and 90 becomes exactly 100 and is kept. 91 becomes 101
	 * and is stored as 99. 0 and negative values are stored unchanged.
	 */
	public final void setSignalStrength(int v) {
		if(v > 0) //raise positive readings by 10; values above 100 become 99
			v += 10;

		signalStrength = v > 100 ? 99 : v;
	}

	public final int getSignalQuality() {
		return signalQuality;
	}

	/**
	 * Same adjustment as setSignalStrength, so 95 becomes 105 and is stored as 99, while -3 stays
	 * -3.
	 */
	public final void setSignalQuality(int v) {
		if(v > 0) //raise positive readings by 10; values above 100 become 99
			v += 10;

		signalQuality = v > 100 ? 99 : v;
	}

	public final String getPolar() {
		if (polar == null)
			return "";
		else
			return polar;
	}

	public final void setPolar(String v) {
		polar = v;
	}

	public final int getLnb() {
		return lnb;
	}

	public final void setLnb(int v) {
		lnb = v;
	}

	public final int getLnb2() {
		return lnb2;
	}

	public final void setLnb2(int v) {
		lnb2 = v;
	}

	public final int getLnbPower() {
		return lnbPower;
	}

	public final void setLnbPower(int v) {
		lnbPower = v;
	}

	public final int getDiSeqc() {
		return diSeqc;
	}

	public final void setDiSeqc(int v) {
		diSeqc = v;
	}

	public final int getKHz() {
		return kHz;
	}

	public final void setKHz(int v) {
		kHz = v;
	}

	public final int getQam() {
		return qam;
	}

	public final void setQam(int v) {
		qam = v;
	}

	public final int getInvert() {
		return invert;
	}

	public final void setInvert(int v) {
		invert = v;
	}

	public final int getbLock() {
		return bLock;
	}

	public final void setbLock(int v) {
		bLock = v;
	}

	public final int getVideoStatus() {
		return videoStatus;
	}

	public final void setVideoStatus(int v) {
		videoStatus = v;
	}

    /**
     * Both null and an empty string give "", so callers never receive null from this getter.
     */
    public String getResolution() {
        if(resolution != null && resolution.length() >= 1) {
            return resolution;
        } else {
            return "";
        }
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getVideoCharset() {
        if(videoCharset != null && videoCharset.length() >= 1) {
            return videoCharset;
        } else {
            return "";
        }
    }

    public void setVideoCharset(String videoCharset) {
        this.videoCharset = videoCharset;
    }

    /**
     * The exact string "0" is also treated as empty, so a zero rate shows as nothing. Other
     * spellings such as "0.0" are returned as stored.
     */
    public String getMbps() {
        if(mbps != null && mbps.length() >= 1 && !mbps.equals("0")) {
            return mbps;
        } else {
            return "";
        }
    }

    public void setMbps(String mbps) {
        this.mbps = mbps;
    }

    public String getAudioCharset() {
        if(audioCharset != null && audioCharset.length() >= 1) {
            return audioCharset;
        } else {
            return "";
        }
    }

    public void setAudioCharset(String audioCharset) {
        this.audioCharset = audioCharset;
    }

    @Override
    public String toString() {
        return "DemodStatus [signalType=" + signalType + ", freq=" + freq + ", symbolrate="
                + symbolrate + ", polar=" + polar + ", lnb=" + lnb + ", lnb2=" + lnb2
                + ", lnbPower=" + lnbPower + ", diSeqc=" + diSeqc + ", kHz=" + kHz + ", qam=" + qam
                + ", invert=" + invert + ", bLock=" + bLock + ", signalStrength=" + signalStrength
                + ", signalQuality=" + signalQuality + ", descramStatus=" + descramStatus
                + ", videoStatus=" + videoStatus + ", resolution=" + resolution + ", videoCharset="
                + videoCharset + ", mbps=" + mbps + ", audioCharset=" + audioCharset + "]";
    }

}
