package com.landenex.dvb.util;

/**
 * Finds garbled text in names and language codes from the stream. A character counts as garbled
 * when it is a control character, the replacement character U+FFFD, a surrogate, a private-use or
 * an unassigned code point; none of these can be shown, and some cannot be written to XML.
 */
public class MessyCode {

	private boolean isMessyChar(char c) {
		int type = Character.getType(c);
		return c == '\uFFFD' || Character.isISOControl(c) || type == Character.SURROGATE
				|| type == Character.PRIVATE_USE || type == Character.UNASSIGNED;
	}

	/**
	 * True when s holds at least one garbled character.
	 */
	public boolean isMessyCode(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (isMessyChar(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * s without its garbled characters.
	 */
	public String removeMessyCode(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!isMessyChar(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
