/*
 * Holds a card's serial, id and numeric state, converting the serial from hexadecimal when it is
 * read.
 */
package com.landenex.dvb.entity;

public class CardState {
	private String serial = "";
	private String cardId = "";
	private int cardState = 0;

	/**
	 * The stored serial is read as hexadecimal and returned in decimal, so "1A" gives "26". An
	 * empty serial is returned as is. Text that is not hex, or that exceeds the int range, makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public final String getSerial() {
		if (serial == null)
			return "";
		else if (serial.length() > 0)
			return "" + Integer.valueOf(serial, 16);
		else
			return serial;
	}

	public final void setSerial(String v) {
		serial = v;
	}

	public final String getCardId() {
		return cardId == null ? "" : cardId;
	}

	public final void setCardId(String v) {
		cardId = v;
	}

	public final int getCardState() {
		return cardState;
	}

	public final void setCardState(int v) {
		cardState = v;
	}

	@Override
	public String toString() {
		return "CardState [serial=" + serial + ", cardId=" + cardId
				+ ", cardState=" + cardState + "]";
	}

}
