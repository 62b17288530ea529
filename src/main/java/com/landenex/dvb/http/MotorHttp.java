/*
 * Builds query strings for a motor command endpoint on the local host, sends each one through
 * MyHttpUtil.request, and turns the reply into an int with ParseXml. Each method works on its own:
 * it appends tuner_id and protocol, plus a position, direction, limit or angle where one applies,
 * logs the URL and returns the parsed result. No state is kept between calls. The status query is
 * read with parseMotorStatus and every other reply with parseMotorHttp.
 */
package com.landenex.dvb.http;

import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ParseXml;

import java.util.Locale;

public class MotorHttp {
	public static int storeDiseqc(int tuner_id, int protocol, int pos) {
		// #store current position
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=store";
		URL += "&tuner_id=" + tuner_id;
		URL += "&protocol=" + protocol;
		URL += "&pos=" + pos;
		LogUtils.v("存储当前位置 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		int ret = ParseXml.parseMotorHttp(httpresult);
		return ret;
	}

	public static int gotoDiseqc(int tuner_id, int protocol, int pos) {
		// #gotoDiseqc the motor to position above.
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=goto";
		URL += "&tuner_id=" + tuner_id;
		URL += "&protocol=" + protocol;
		URL += "&pos=" + pos;
		LogUtils.v(" 转动到位置 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		return ParseXml.parseMotorHttp(httpresult);

	}

	/**
	 * dir is appended as given, so it must already be a valid query value.
	 */
	public static int moveDiseqc(int tuner_id, int protocol, String dir, int type) {
		// #let the motor move; stop the motor by only option == stop command.
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=move";
		URL += "&tuner_id=" + tuner_id;
		URL += "&protocol=" + protocol;
		URL += "&dir=" + dir;
		// 0, 1 and 2 select CONTINUE, FAST and SLOW; any other value sends the request with no
		// type parameter at all.
		if (type == 0)
			URL += "&type=CONTINUE";
		else if (type == 1)
			URL += "&type=FAST";
		else if (type == 2)
			URL += "&type=SLOW";
		LogUtils.v("手动调整转动 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		int ret = ParseXml.parseMotorHttp(httpresult);
		return ret;

	}

	public static int stopDiseqc(int tuner_id, int protocol) {
		// #stop the motor.
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=stop";
		URL += "&tuner_id=" + tuner_id;
		URL += "&protocol=" + protocol;
		LogUtils.v("停止转动 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		int ret = ParseXml.parseMotorHttp(httpresult);
		return ret;
	}

	public static int limitDiseqc(int tuner_id, int protocol, int type) {
		// #set motor limit to west or east, off disables the limit function.
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=set_limit";
		URL += "&tuner_id=" + tuner_id;
		URL += "&protocol=" + protocol;
		// 0, 1 and 2 select OFF, EAST and WEST; any other value leaves out the limit parameter.
		if (type == 0)
			URL += "&limit=OFF";
		else if (type == 1)
			URL += "&limit=EAST";
		else if (type == 2)
			URL += "&limit=WEST";
		LogUtils.v("设置界限位置 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		int ret = ParseXml.parseMotorHttp(httpresult);
		return ret;
	}

	public static int resetDiseqc(int tuner_id, int protocol) {
		// # reset the motor position.
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=reset";
		URL += "&tuner_id=" + tuner_id;
		URL += "&protocol=" + protocol;
		LogUtils.v("复位位置 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		int ret = ParseXml.parseMotorHttp(httpresult);
		return ret;
	}

	/**
	 * Sends no tuner_id or protocol, and reads the reply with parseMotorStatus rather than
	 * parseMotorHttp.
	 */
	public static int getMotorStatus() {
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=get_status";
		String httpresult = MyHttpUtil.request(URL);
		return ParseXml.parseMotorStatus(httpresult);
	}

	public static int setGotoDiseqc(int tuner_id, int pos) {
		// #gotoDiseqc the motor to position above.
		String URL = "http://127.0.0.1:9000/request?cmd=motor&option=goto";
		URL += "&tuner_id=" + tuner_id;
		// Same goto request as gotoDiseqc, except the protocol is fixed to the literal 1.2 instead
		// of taken from an int argument.
		URL += "&protocol=1.2";
		URL += "&pos=" + pos;
		LogUtils.v(" 转动到位置 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		return ParseXml.parseMotorHttp(httpresult);

	}

	// USALS 转动到卫星角度, 仅用于 diseqc 版本 4
	public static int setGotoUsual(Satellite sat) {
		int ret = -1;
		int diseqc_ver = sat.getDiseqcVer();
		// Returns -1 without sending anything unless the satellite's DiSEqC version is 4.
		if (diseqc_ver != 4)
			return ret;

		String URL = "http://127.0.0.1:9000/request?cmd=motor&protocol=usals";
		int sat_angle = 0;
		// The lower-cased copy only tests for a west suffix; the number is cut from the original
		// string by dropping its last character. For example, "19.2E" gives 192 and "30.0W" gives
		// 3600 - 300 = 3300. The int cast truncates, and a non-numeric prefix throws
		// NumberFormatException out of this method.
		String tag = sat.getAngle().toLowerCase(Locale.US);

		if (tag.contains("w"))
			sat_angle = (int) (3600 - Double.valueOf(sat.getAngle().substring(0, tag.length() - 1)) * 10);
		else
			sat_angle = (int) (Double.valueOf(sat.getAngle().substring(0, tag.length() - 1)) * 10);

		URL += "&sat_angle=" + sat_angle;

		// Puts latitude in the upper 16 bits and adds longitude below it, so latitude 5 and
		// longitude 3 give 5 * 65536 + 3 = 327683.
		URL += "&local_angle=" + ((MySpf.getLatitude() << 16) + MySpf.getLongitude());

		LogUtils.v(" 转动到位置 : " + URL);
		String httpresult = MyHttpUtil.request(URL);
		ret = ParseXml.parseMotorHttp(httpresult);
		return ret;

	}
}
