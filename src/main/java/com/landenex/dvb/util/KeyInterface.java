/*
 * Callback contract for key handling, with one boolean method per named key, most of them matching
 * a CommonKey constant. Each method receives the KeyEvent. keyNumber handles digits, and keyAll
 * receives a raw key code.
 */
package com.landenex.dvb.util;

import android.view.KeyEvent;

public interface KeyInterface {
	boolean keyOk(KeyEvent event);

	boolean keyLeft(KeyEvent event);

	boolean keyRight(KeyEvent event);

	boolean keyDown(KeyEvent event);

	boolean keyUp(KeyEvent event);

	/**
	 * The digit value arrives separately from the event, so a single method serves every digit
	 * key.
	 */
	boolean keyNumber(int digit, KeyEvent event);

	boolean keyRed(KeyEvent event);

	boolean keyGreen(KeyEvent event);

	boolean keyYellow(KeyEvent event);

	boolean keyBlue(KeyEvent event);

	/**
	 * keyExit, keyEsc and keyExitOther are separate methods, matching the three exit-type
	 * constants in CommonKey.
	 */
	boolean keyExit(KeyEvent event);

	boolean keyEsc(KeyEvent event);

	boolean keyExitOther(KeyEvent event);

	boolean keyPixel(KeyEvent event);

	boolean keyForward(KeyEvent event);

	boolean keyRewind(KeyEvent event);

	boolean keyPlayPause(KeyEvent event);

	boolean keyPause(KeyEvent event);

	boolean keyStop(KeyEvent event);

	boolean keyAudio(KeyEvent event);

	boolean keyInfo(KeyEvent event);

	boolean keyLike(KeyEvent event);

	boolean keyEpg(KeyEvent event);

	boolean keyPvr(KeyEvent event);

	boolean keyMedia(KeyEvent event);

	boolean keyMenu(KeyEvent event);

	boolean keyMenuOther(KeyEvent event);

	boolean keyMenuWin(KeyEvent event);

	boolean keyRecall(KeyEvent event);

	boolean keyVolumeDown(KeyEvent event);

	boolean keyVolumeUp(KeyEvent event);

	boolean keyMute(KeyEvent event);

	boolean keySubtitle(KeyEvent event);

	boolean keyChannelUp(KeyEvent event);

	boolean keyChannelDown(KeyEvent event);

	boolean keyLanguage(KeyEvent event);

	boolean keyMode(KeyEvent event);

	boolean keyMouse(KeyEvent event);

	boolean keyMouse01(KeyEvent event);

	boolean keySearch(KeyEvent event);

	boolean keyRadio(KeyEvent event);

	boolean keyFn(KeyEvent event);

	boolean keyText(KeyEvent event);

	boolean keyF10(KeyEvent event);

	/**
	 * Receives the key code itself as an int along with the event, instead of being tied to one
	 * key.
	 */
	boolean keyAll(int key, KeyEvent event);
}
