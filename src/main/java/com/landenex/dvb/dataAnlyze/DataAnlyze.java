/*
 * Reads, sets and clears single int bits, counting positions from 1 at the lowest bit.
 */
package com.landenex.dvb.dataAnlyze;

public class DataAnlyze {
	
	public static int getFlag(int source, int number) {
		int result = -1;
		if (number <= 32) {
			int sum = 0; 
			int flag = 32-number;
			for (int j = 31; j >= 0; j--) {
				result = source >> j;
				if (result == 1) {
					source = source - (1 << j);
				}
				// For a non-negative source this breaks at j = number-1 with the higher set bits
				// already removed, so source 5 with number 3 gives 1.
				if (flag == sum) {
					break;
				}
				sum++;
			}
		} 
		return result;
	}
	
	public static int setPositionTO(int position, int sourceNumber) {
		int mid = 0;
		mid = sourceNumber|(1 << (position-1));
		return mid - (1 << (position - 1));
	}

	public static int setFlag(int position, int sourceNumber) {
		return sourceNumber|(1 << (position-1));
	}
	
	
}
