package com.landenex.dvb.viewUtil;

import android.view.KeyEvent;
import android.view.View;

import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;

/**
 * 用于自定Dialog的KEY事件监控
 */
class DialogKey implements View.OnKeyListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
	 * android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Every event is logged, up events included. v must not be null because its id is read
		// here.
		LogUtils.d("onKey->Key : " + event.getScanCode() + " V.ID : " + Integer.toHexString(v.getId()));
		// Only non-up actions are routed, so a handler runs on the down event. A held key that
		// auto-repeats calls the same handler again on every repeat.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			// When keyAll returns true, no per-key handler runs and onKey returns false. The
			// view's own default handling then still gets the event.
			if (keyAll(v, keyCode, event)) {
				return result;
			}
			// Routing uses getScanCode(), not keyCode, so a physical key reaches the same handler
			// whatever key code the layout gives it. Scan codes not listed fall to default and
			// return false.
			switch (event.getScanCode()) {
			// Two scan codes share the exit handler.
			case CommonKey.KEY_ESC:
			case CommonKey.KEY_EXIT:
				result = keyExit(v, keyCode, event);
				break;
			case CommonKey.KEY_F10:
				result = keyF10(v, keyCode, event);
				break;
			case CommonKey.KEY_UP:
				result = keyUp(v, keyCode, event);
				break;
			case CommonKey.KEY_DOWN:
				result = keyDown(v, keyCode, event);
				break;
			case CommonKey.KEY_LEFT:
				result = keyLeft(v, keyCode, event);
				break;
			case CommonKey.KEY_RIGHT:
				result = keyRight(v, keyCode, event);
				break;
			case CommonKey.KEY_OK:
				result = keyOk(v, keyCode, event);
				break;
			case CommonKey.KEY_RED:
				result = keyRed(v, keyCode, event);
				break;
			case CommonKey.KEY_GREEN:
				result = keyGreen(v, keyCode, event);
				break;
			case CommonKey.KEY_YELLOW:
				result = keyYellow(v, keyCode, event);
				break;
			case CommonKey.KEY_BLUE:
				result = keyBlue(v, keyCode, event);
				break;
			// Scan codes 2 to 10 give the digits 1 to 9 and 11 gives 0. keyNumber receives the
			// digit itself, not the scan code.
			case CommonKey.KEY_ONE:
				result = keyNumber(1, v, keyCode, event);
				break;
			case CommonKey.KEY_TWO:
				result = keyNumber(2, v, keyCode, event);
				break;
			case CommonKey.KEY_THREE:
				result = keyNumber(3, v, keyCode, event);
				break;
			case CommonKey.KEY_FOUR:
				result = keyNumber(4, v, keyCode, event);
				break;
			case CommonKey.KEY_FIVE:
				result = keyNumber(5, v, keyCode, event);
				break;
			case CommonKey.KEY_SIX:
				result = keyNumber(6, v, keyCode, event);
				break;
			case CommonKey.KEY_SEVEN:
				result = keyNumber(7, v, keyCode, event);
				break;
			case CommonKey.KEY_EIGHT:
				result = keyNumber(8, v, keyCode, event);
				break;
			case CommonKey.KEY_NINE:
				result = keyNumber(9, v, keyCode, event);
				break;
			case CommonKey.KEY_ZERO:
				result = keyNumber(0, v, keyCode, event);
				break;
			case CommonKey.KEY_RECALL:
				result = keyRecall(v, keyCode, event);
				break;
			case CommonKey.KEY_CHANNELUP:
				result = keyChannelUp(v, keyCode, event);
				break;
			// Scan code 0 goes to keyExitOther. Events that carry no hardware scan code, such as
			// synthesized ones, report 0 and land here too.
			case CommonKey.KEY_EXIT_OTHER:
				result = keyExitOther(v, keyCode, event);
				break;
			case CommonKey.KEY_CHANNELDOWN:
				result = keyChannelDown(v, keyCode, event);
				break;
			case CommonKey.KEY_VOLUMEUP:
				result = keyVolumeUp(v, keyCode, event);
				break;
			case CommonKey.KEY_VOLUMEDOWN:
				result = keyVolumeDown(v, keyCode, event);
				break;
			case CommonKey.KEY_MUTE:
				result = keyMute(v, keyCode, event);
				break;
			case CommonKey.KEY_MENU:
				result = keyMenu(v, keyCode, event);
				break;
			case CommonKey.KEY_MENU_WIN:
				result = keyMenuWin(v, keyCode, event);
				break;
			case CommonKey.KEY_MENU_OTHER:
				result = keyMenuOther(v, keyCode, event);
				break;
			case CommonKey.KEY_MOUSE01:
				result = keyMouse01(v, keyCode, event);
				break;
			case CommonKey.KEY_STOP:
				result = keyStop(v, keyCode, event);
				break;
			case CommonKey.KEY_PAUSE:
				result = keyPause(v, keyCode, event);
				break;
			case CommonKey.KEY_REWIND:
				result = keyRewind(v, keyCode, event);
				break;
			case CommonKey.KEY_PLAYPAUSE:
				result = keyPlayPause(v, keyCode, event);
				break;
			case CommonKey.KEY_FORWARD:
				result = keyForward(v, keyCode, event);
				break;
			case CommonKey.KEY_SEARCH:
				result = keySearch(v, keyCode, event);
				break;
			case CommonKey.KEY_MEDIA:
				result = keyMedia(v, keyCode, event);
				break;
			case CommonKey.KEY_PIXEL:
				result = keyPixel(v, keyCode, event);
				break;
			case CommonKey.KEY_INFO:
				result = keyInfo(v, keyCode, event);
				break;
			case CommonKey.KEY_LIKE:
				result = keyLike(v, keyCode, event);
				break;
			case CommonKey.KEY_EPG:
				result = keyEpg(v, keyCode, event);
				break;
			case CommonKey.KEY_PVR:
				result = keyPvr(v, keyCode, event);
				break;
			case CommonKey.KEY_LANGUAGE:
				result = keyLanguage(v, keyCode, event);
				break;
			case CommonKey.KEY_SUBTITLE:
				result = keySubtitle(v, keyCode, event);
				break;
			case CommonKey.KEY_MODE:
				result = keyMode(v, keyCode, event);
				break;
			case CommonKey.KEY_RADIO:
				result = keyRadio(v, keyCode, event);
				break;
			case CommonKey.KEY_TEXT:
				result = keyText(v, keyCode, event);
				break;
			case CommonKey.KEY_AUDIO:
				result = keyAudio(v, keyCode, event);
				break;
			case CommonKey.KEY_FN:
				result = keyFn(v, keyCode, event);
				break;
			case CommonKey.KEY_MOUSE:
				result = keyMouse(v, keyCode, event);
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * 监听所有KEY：放行前做预处理（不能做屏蔽处理） 如果返回TRUE则KEY被拦截（不继续处理）
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyAll(View v, int keyCode, KeyEvent event) {
		// Hook that sees every non-up event before routing. The default false lets routing go on
		// to the per-key handler.
		return false;
	}

	/**
	 * Menu键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMenu(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Exit键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyExit(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * F10键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyF10(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Mouse01键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMouse01(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 确认键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyOk(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 上键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyUp(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 下键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyDown(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 左键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyLeft(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 右键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyRight(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 赤键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyRed(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 绿键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyGreen(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 黄键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyYellow(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 蓝键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyBlue(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 数字键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyNumber(int num, View v, int keyCode, KeyEvent event) {
		// num is already a digit from 0 to 9, taken from the scan code in onKey.
		return false;
	}

	/**
	 * Recall键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyRecall(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * CH+键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyChannelUp(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * CH-键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyChannelDown(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Vol-键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyVolumeDown(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Vol+键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyVolumeUp(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Stop键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyStop(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Pause键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyPause(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * PlayPause键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyPlayPause(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Forward键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyForward(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * ExitOther键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyExitOther(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Esc键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyEsc(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Mute键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMute(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * MenuWin键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMenuWin(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Menu键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMenuOther(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Rewind键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyRewind(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Search键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keySearch(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Media键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMedia(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Pixel键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyPixel(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Info键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyInfo(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Like键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyLike(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * EPG键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyEpg(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * PVR键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyPvr(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Language键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyLanguage(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Subtitle键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keySubtitle(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Mode键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMode(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Radio键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyRadio(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Text键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyText(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Audio键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyAudio(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Fn键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyFn(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Mouse键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean keyMouse(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
