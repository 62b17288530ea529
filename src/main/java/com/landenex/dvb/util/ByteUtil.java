/*
 * Small byte-array helpers: a zero-filled buffer of a given length, and big-endian splits of an
 * int or a short with the most significant byte first.
 */
package com.landenex.dvb.util;

import java.util.Arrays;

public class ByteUtil {
	/**
	 * A negative len throws inside the try, so the method returns null instead of an array.
	 */
	public static byte[] getBytesByeLen(int len) {
		byte[] buff = null;
		try {
			buff = new byte[len];
			Arrays.fill(buff, (byte) 0);
		} catch (Exception ex) {
			buff = null;
			ex.printStackTrace();
		}
		return buff;
	}

	public static void freeBytes(byte[] buff) {
	}

	public static byte[] int2Bytes(int src) {
		// For example, 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
		byte[] bytes = new byte[] { (byte) ((0xff000000 & src) >>> 24),
				(byte) ((0x00ff0000 & src) >>> 16), (byte) ((0x0000ff00 & src) >>> 8),
				(byte) (0x000000ff & src) };
		return bytes;
	}

	public static byte[] short2Bytes(short src) {
		byte[] bytes = new byte[] { (byte) ((0xff00 & src) >>> 8),
				(byte) (0xff & src) };
		return bytes;
	}
}
