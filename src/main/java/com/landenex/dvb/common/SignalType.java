/*
 * Integer signal-kind codes; ScanProcess switches on C, T, D and S.
 */
package com.landenex.dvb.common;

public final class SignalType {
	public static final int NONE = 0;
	public static final int C = 1;
	public static final int T = 2;
	public static final int S = 3;
	public static final int D = 4;
	public static final int ABS = 5;
	
}
