package com.landenex.dvb.entity;

/**
 * One tuner of the box. signalType uses the FreqInfo.SIGNAL_* values and stays 0 (none) for a
 * type the service does not name.
 */
public class TunerInfo {
	private int tunerID = 0;
	private int signalType = 0;
	private String modelName = "";
	private int port = 0;

	public int getTunerID() {
		return tunerID;
	}

	public void setTunerID(int tunerID) {
		this.tunerID = tunerID;
	}

	public int getSignalType() {
		return signalType;
	}

	public void setSignalType(int signalType) {
		this.signalType = signalType;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		return "TunerInfo [tunerID=" + tunerID + ", signalType=" + signalType + ", modelName=" + modelName + ", port=" + port + "]";
	}

}
