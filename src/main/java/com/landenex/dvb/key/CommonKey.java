/*
 * Integer key codes for remote-control and keyboard keys, kept as public constants. They cover
 * menu and exit variants, playback, volume, digits, OK, feature keys, colour keys, navigation,
 * mouse, channel and function keys. Every value is distinct, so any of them can appear together as
 * case labels in one switch. KeyInterface has a handler method for most of them.
 */
package com.landenex.dvb.key;

public class CommonKey {
	public static final int KEY_MENU_OTHER = 127;
	public static final int KEY_MENU = 139;
	/**
	 * Three codes act as exit-type keys: EXIT is 158, ESC is 1 and EXIT_OTHER is 0. Each has its
	 * own handler in KeyInterface.
	 */
	public static final int KEY_EXIT = 158;
	public static final int KEY_ESC = 1;
	public static final int KEY_EXIT_OTHER = 0;

	public static final int KEY_FORWARD = 159;
	public static final int KEY_REWIND = 168;
	public static final int KEY_PLAYPAUSE = 164;
	public static final int KEY_PAUSE = 119;
	public static final int KEY_STOP = 128;

	public static final int KEY_VOLUMEUP = 115;
	public static final int KEY_VOLUMEDOWN = 114;
	public static final int KEY_MUTE = 113;

	/**
	 * The digit codes are not in digit order. ONE to NINE run from 2 to 10, so digit d maps to d +
	 * 1, and ZERO comes after NINE as 11.
	 */
	public static final int KEY_ZERO = 11;
	public static final int KEY_ONE = 2;
	public static final int KEY_TWO = 3;
	public static final int KEY_THREE = 4;
	public static final int KEY_FOUR = 5;
	public static final int KEY_FIVE = 6;
	public static final int KEY_SIX = 7;
	public static final int KEY_SEVEN = 8;
	public static final int KEY_EIGHT = 9;
	public static final int KEY_NINE = 10;

	public static final int KEY_OK = 28;

	public static final int KEY_INFO = 358;
	public static final int KEY_LIKE = 364;
	public static final int KEY_EPG = 365;
	public static final int KEY_PVR = 366;
	public static final int KEY_LANGUAGE = 368;
	public static final int KEY_SUBTITLE = 370;
	public static final int KEY_MODE = 373;
	public static final int KEY_RECALL = 14;
	public static final int KEY_AUDIO = 392;

	public static final int KEY_MENU_WIN = 126;

	public static final int KEY_RED = 59;
	public static final int KEY_GREEN = 60;
	public static final int KEY_YELLOW = 61;
	public static final int KEY_BLUE = 62;

	/**
	 * The arrow codes are not contiguous: UP is 103, LEFT 105, RIGHT 106 and DOWN 108, with PGUP
	 * (104) and PGDN (109) in between.
	 */
	public static final int KEY_UP = 103;
	public static final int KEY_DOWN = 108;
	public static final int KEY_LEFT = 105;
	public static final int KEY_RIGHT = 106;
	public static final int KEY_PGUP = 104;
	public static final int KEY_PGDN = 109;

	public static final int KEY_MOUSE = 483;
	public static final int KEY_MOUSE01 = 84;

	public static final int KEY_RADIO = 385;

	public static final int KEY_MEDIA = 226;
	public static final int KEY_SEARCH = 217;

	public static final int KEY_PIXEL = 227;

	// text
	public static final int KEY_TEXT = 388;

	public static final int KEY_CHANNELUP = 402;
	public static final int KEY_CHANNELDOWN = 403;

	public static final int KEY_FN = 464;

	public static final int KEY_F10 = 68;
}
