package com.landenex.dvb.http;

import android.content.Context;

import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.CardState;
import com.landenex.dvb.entity.DemodStatus;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TunerInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ParseXml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class TunerHttp {

	/**
	 * Types 1, 4, 2 and 3 select cable, DTMB, terrestrial and satellite parameters; any other type
	 * is logged and returns -1 before any request is made.
	 */
	public static int demod(int tunerId, FreqInfo info,
			DemodStatus demodStatus, Context context) {

		int ret = -1;
		if (info == null) {
			return ret;
		}
		if (demodStatus == null) {
			return ret;
		}

		String cmd = "http://127.0.0.1:9000/request?cmd=demod";
		cmd += "&tuner_id=" + tunerId;
		if (info.getType() == 1) {
			cmd += "&position=" + "cable";
			cmd += "&freq=" + info.getFreq();
			cmd += "&symbolrate=" + info.getSymbol();
			cmd += "&qam=" + info.getQam();
			cmd += "&invert=" + info.getInvert();
		} else if (info.getType() == 4) {
			cmd += "&position=" + "dtmb";
			cmd += "&freq=" + info.getFreq();
			cmd += "&bandwdith=" + info.getBandWidth();
		} else if (info.getType() == 2) {
			cmd += "&position=" + "terrestrial";
			cmd += "&freq=" + info.getFreq();
			cmd += "&bandwdith=" + info.getBandWidth();
			cmd += "&type=" + info.getTType();
			cmd += "&plp=" + info.getPlp();
		} else if (info.getType() == 3) {
			Satellite st = info.getSatellite();
			if (null != st) {
				cmd += "&position=" + st.getAngle();
				cmd += "&LNB=" + st.getLnb1();
				cmd += "&LNB2=" + st.getLnb2();
				cmd += "&LNBPower=" + st.getLnbPower();
				cmd += "&_22kHz=" + st.getKHz();

				if (st.getDiSeqc() == 0) {
					cmd += "&Diseqc=256";
				} else {
					cmd += "&Diseqc=" + st.getDiSeqc();
				}
				if (st.getDiseqcVer() == 4) {
					int sat_angle = 0;
					int local_angle = 0;
					// The last character is dropped as the direction letter, so "13.0E" gives 130
					// and "30.0W" gives 3600 - 300 = 3300.
					String sat = st.getAngle().toLowerCase(Locale.US);
					// Western positions are stored as 3600 minus tenths of a degree
					if (sat.contains("w")) {
						sat_angle = (int) (3600.0 - Double.valueOf(st
								.getAngle().substring(0, sat.length() - 1)) * 10.0);
					} else {
						sat_angle = (int) (Double.valueOf(st.getAngle()
								.substring(0, sat.length() - 1)) * 10.0);
					}
					cmd += "&sat_angle=" + sat_angle;
					// Latitude fills the upper 16 bits and longitude the lower ones, so latitude
					// 30 and longitude 120 give 30 * 65536 + 120 = 1966200.
					local_angle = (MySpf.getLatitude() << 16)
							+ MySpf.getLongitude();
					cmd += "&local_angle=" + local_angle;
				}
			} else {
				// Without a Satellite, the stored settings are appended only when none of them
				// equals 100000; otherwise the command carries no LNB or DiSEqC parameters, only
				// frequency, symbol rate and polarity.
				int LNB = MySpf.getLnb1(context);
				int LNB2 = MySpf.getLnb2(context);
				int LNBPower = MySpf.getLnbPower(context);
				int _22kHz = MySpf.getKhz(context);
				int Diseqc = MySpf.getDiseqc(context);
				if (LNB != 100000) {
					if (LNB2 != 100000) {
						if (LNBPower != 100000) {
							if (_22kHz != 100000) {
								if (Diseqc != 100000) {
									if (Diseqc != 100000) {
										cmd += "&LNB=" + LNB;
										cmd += "&LNB2=" + LNB2;
										cmd += "&LNBPower=" + LNBPower;
										cmd += "&_22kHz=" + _22kHz;
										if (Diseqc == 0) {
											cmd += "&Diseqc=256";
										} else {
											cmd += "&Diseqc=" + Diseqc;
										}
									}
								}
							}
						}
					}
				}
			}
			cmd += "&freq=" + info.getFreq();
			cmd += "&symbolrate=" + info.getSymbol();
			cmd += "&polar=" + info.getPolarity();
		} else {
			LogUtils.w("调解" + info.getType() + " err");
			return ret;
		}
		cmd += "&async=0";
		LogUtils.v("调解 : " + cmd);
		String szRet = MyHttpUtil.request(cmd);
		if (null == szRet) {
			return -1;
		} else {
			ret = ParseXml.parseDemodResXml(szRet, demodStatus);
			// The inversion reported by the demodulator is copied back into info, so a later cable
			// demod with the same FreqInfo sends the reported value.
			info.setInvert(demodStatus.getInvert());
		}
		return ret;
	}

	/**
	 * The reply is ignored, so callers get no indication whether the LED state was applied.
	 */
	public static void setSignal(String leds) {
		String url = "http://127.0.0.1:9000/request?cmd=set&option=led";
		url += "&standby=1";
		url += "&lock=" + leds;
		LogUtils.v("设置前面板信号灯 : " + url);
		MyHttpUtil.request(url);
	}

	public static void setSignalLight(String string, String lock) {
		String url = "http://127.0.0.1:9000/request?cmd=set&option=led";
		url += "&string=" + string;
		url += "&standby=1";
		url += "&lock=" + lock;
		LogUtils.v("设置前面板信号强度、质量、灯 : " + url);
		MyHttpUtil.request(url);
	}

	public static int getDemodStatus(int nTunerID, DemodStatus demodStatus) {
		int ret = -1;

		if (null != demodStatus) {
			String commond = "http://127.0.0.1:9000/request?cmd=demod_status";
			commond += "&tuner_id=" + nTunerID;
			LogUtils.v("获取解调状态 : " + commond);
			String szRet = MyHttpUtil.request(commond);
			if (szRet != null && !szRet.isEmpty()) {
				// Fields are reset to unlocked, empty and zero defaults before parsing, so values
				// missing from the reply do not carry over from an earlier call; a parse exception
				// is logged and leaves ret at -1.
				try {
					ret = -1;
					demodStatus.setbLock(0);
					demodStatus.setResolution("");
					demodStatus.setVideoCharset("");
					demodStatus.setMbps("");
					demodStatus.setAudioCharset("");
					demodStatus.setVideoStatus(1);
					demodStatus.setDescramStatus(1);
					demodStatus.setSignalQuality(0);
					demodStatus.setSignalStrength(0);
					ret = ParseXml.parseDemodResXml(szRet, demodStatus);
				} catch (Exception e) {
					Globals.logException(e);
				}
			}
		}
		return ret;
	}

	public static int checkkeyTuner() {
		String commond = "http://127.0.0.1:9000/request?cmd=get&option=checkkey";
		LogUtils.v("打开tuner : " + commond);
		String szRet = MyHttpUtil.request(commond);
		// -1000 is returned when there is no reply or the reply is the text "not inited";
		// otherwise the parsed result code is returned.
		int ret = -1000;
		if (null != szRet && !szRet.equals("not inited")) {
			ret = ParseXml.parseResultXml(szRet);
		}
		return ret;
	}

	public static int getTunerList(ArrayList<TunerInfo> list) {
		int ret = -1;
		if (list == null) {
			return -1;
		}
		String commond = "http://127.0.0.1:9000/request?cmd=get_tuner_list";
		LogUtils.v("获取tuner列表 : " + commond);
		String szRet = MyHttpUtil.request(commond);
		// A null, empty or "not inited" reply, as well as a parser exception, leaves the result at
		// -1.
		if (szRet != null && !szRet.isEmpty() && !szRet.equals("not inited")) {
			try {
				ret = ParseXml.parseTunerXml(szRet, list);
			} catch (XmlPullParserException e) {
			    Globals.logException(e);
			} catch (IOException e) {
			    Globals.logException(e);
			}
		}
		return ret;
	}

	public static int setLanguage(String language) {
		int ret = -1;
		String commond = "http://127.0.0.1:9000/request?cmd=set&option=language&language="
				+ language;
		LogUtils.v("修改音频语言 : " + commond);
		String szRet = MyHttpUtil.request(commond);
		// Any non-null reply counts as success with 0; its content is not inspected.
		if (null != szRet) {
			ret = 0;
		}
		return ret;
	}

	public static int setLog() {
		int ret = -1;
		String commond = "http://127.0.0.1:9000/request?cmd=get&option=log";
		LogUtils.v(commond);
		String szRet = MyHttpUtil.request(commond);
		// Only the presence of a reply is checked, so the text returned for the log option is
		// discarded.
		if (null != szRet) {
			ret = 0;
		}
		return ret;
	}

	public static int getCardState(CardState card) {
		int ret = -1;
		String commond = "http://127.0.0.1:9000/request?cmd=card_status";
		LogUtils.v("获取卡号和状态 : " + commond);
		String szRet = MyHttpUtil.request(commond);
		if (null != szRet) {
			// The reply is parsed into card and the parser's result is returned; a missing reply
			// gives -1.
			ret = ParseXml.parseCardStateXml(szRet, card);
		}
		return ret;
	}

}
