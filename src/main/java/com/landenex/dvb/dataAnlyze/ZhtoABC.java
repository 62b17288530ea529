/*
 * Maps text to Latin letters and keeps no shared state. getChar hands each character from 0x4E00
 * to 0x9FBB to getPyChar, which encodes it as GBK and picks a pinyin initial from the range that
 * holds its two-byte code. getPYString keeps printable ASCII and swaps every other character for a
 * filler string.
 */
package com.landenex.dvb.dataAnlyze;

import java.io.UnsupportedEncodingException;

/**
 * 返回字符串的拼音， 开头字母
 */
public class ZhtoABC
{
	/**
	 * 保留可见 ASCII 字符，其他字符用 space 代替
	 */
	public String getPYString(String strWord, String space)
	{
		// Code 32, an ordinary space, lies outside 33 to 126, so it is replaced by the space
		// argument as well.
		int i;
		String tempStr = "";
		char tempChar;
		for (i = 0; i < strWord.length(); i++)
		{
			tempChar = strWord.charAt(i);
			if (((tempChar >= 'a') && (tempChar <= 'z'))
					|| ((tempChar >= 'A') && (tempChar <= 'Z')))
			{
				tempStr += String.valueOf(tempChar);
			} else if ((tempChar >= 33) && (tempChar <= 126))
			{// 字母和符号原样保留
				tempStr += String.valueOf(tempChar);
			} else
			{// 其他字符用 space 代替
				tempStr += String.valueOf(space);
			}
		}
		return tempStr;
	}

	/**
	 * 汉字转换为拼音首字母，其他字符原样保留
	 * 
	 * @param src
	 *            未解码数据
	 * @return
	 */

	public String getChar(String src)
	{
		String tempStr = "";
		for (int i = 0; i < src.length(); i++)
		{
			char ch = src.charAt(i);

			// Only this branch changes the text, and a character here that fits no letter range
			// becomes *.
			if ((ch >= (char) 0x4E00) && (ch <= (char) 0x9FBB))
				tempStr += getPyChar(String.valueOf(ch));
			else if ((ch >= (char) 0xFF00) && (ch <= (char) 0xFFEF))
			{ // 全角
				tempStr += String.valueOf(ch);
			} else if ((ch >= (char) 0x0000) && (ch <= (char) 0x007F))
			{ // 半角字符

				tempStr += String.valueOf(ch);
			} else if ((ch >= (char) 0x00A1) && (ch <= (char) 0x00FF))
			{ // 半角拉丁字母的补充部分

				tempStr += String.valueOf(ch);
			} else
			
				tempStr += String.valueOf(ch);
		}
		return tempStr;
	}


	// 按 GBK 编码区间返回拼音首字母，不在区间内返回 *
	private String getPyChar(String src)
	{

		byte[] strBytes = new byte[2];

		try
		{
			strBytes = String.valueOf(src).getBytes("GBK");
		}
		catch (UnsupportedEncodingException e)
		{

			e.printStackTrace();
		}

		// If getBytes throws, the untouched two-byte array gives num = 256*256+256, which is above
		// every range, so the result is still *.
		if (strBytes.length < 2)
		{
			return "*";
		}
		int high = strBytes[0] + 0;
		int low = strBytes[1] + 0;
		// Java bytes are signed, so bytes of 0x80 and above come out negative and adding 256
		// restores them. For example, B0 A1 reads as -80 and -95, becomes 176 and 161, and num =
		// 176*256+161 = 0xB0A1, which gives A.
		high += 256;
		low += 256;
		int num = high * 256 + low;

		// The ranges are half-open and run back to back from 0xB0A1 to 0xD7FA, and none of them
		// yields I, U or V.
		if ((num >= 0xB0A1) && (num < 0xB0C5))
		{
			return "A";
		}
		if ((num >= 0xB0C5) && (num < 0xB2C1))
		{
			return "B";
		}
		if ((num >= 0xB2C1) && (num < 0xB4EE))
		{
			return "C";
		}
		if ((num >= 0xB4EE) && (num < 0xB6EA))
		{
			return "D";
		}
		if ((num >= 0xB6EA) && (num < 0xB7A2))
		{
			return "E";
		}
		if ((num >= 0xB7A2) && (num < 0xB8C1))
		{
			return "F";
		}
		if ((num >= 0xB8C1) && (num < 0xB9FE))
		{
			return "G";
		}
		if ((num >= 0xB9FE) && (num < 0xBBF7))
		{
			return "H";
		}
		if ((num >= 0xBBF7) && (num < 0xBFA6))
		{
			return "J";
		}
		if ((num >= 0xBFA6) && (num < 0xC0AC))
		{
			return "K";
		}
		if ((num >= 0xC0AC) && (num < 0xC2E8))
		{
			return "L";
		}
		if ((num >= 0xC2E8) && (num < 0xC4C3))
		{
			return "M";
		}
		if ((num >= 0xC4C3) && (num < 0xC5B6))
		{
			return "N";
		}
		if ((num >= 0xC5B6) && (num < 0xC5BE))
		{
			return "O";
		}
		if ((num >= 0xC5BE) && (num < 0xC6DA))
		{
			return "P";
		}
		if ((num >= 0xC6DA) && (num < 0xC8BB))
		{
			return "Q";
		}
		if ((num >= 0xC8BB) && (num < 0xC8F6))
		{
			return "R";
		}
		if ((num >= 0xC8F6) && (num < 0xCBFA))
		{
			return "S";
		}
		if ((num >= 0xCBFA) && (num < 0xCDDA))
		{
			return "T";
		}
		if ((num >= 0xCDDA) && (num < 0xCEF4))
		{
			return "W";
		}
		if ((num >= 0xCEF4) && (num < 0xD1B9))
		{
			return "X";
		}
		if ((num >= 0xD1B9) && (num < 0xD4D1))
		{
			return "Y";
		}
		if ((num >= 0xD4D1) && (num < 0xD7FA))
		{
			return "Z";
		}
		return "*";
	}
}
