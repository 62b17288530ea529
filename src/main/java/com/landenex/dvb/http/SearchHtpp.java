/*
 * Drives channel and transponder scanning on a local service by appending a command and its
 * parameters to one base URL, sending it through MyHttpUtil.request and passing any reply to a
 * ChannelXml or ParseXml parser. The parsers fill lists the caller supplies, so results arrive
 * through those arguments while the return value carries the parse result or -1. The blind scan
 * methods share the "blindscan" command and differ only in the mode value: start, terminate,
 * status and get_list.
 */
package com.landenex.dvb.http;

import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ChannelXml;
import com.landenex.dvb.xml.ParseXml;

import java.util.ArrayList;

public final class SearchHtpp {

	private SearchHtpp() {
	}

	/**
	 * Every command is appended directly after "cmd=", so extra parameters must begin with "&".
	 */
	private final static String HTTPURL = "http://127.0.0.1:9000/request?cmd=";


	/**
	 * Returns -1 without sending a request when any argument is null, and also returns -1 when the
	 * reply is null or empty.
	 */
	public static int scanChannel(FreqInfo info, ArrayList<Channel> mTVList,
									ArrayList<Channel> mBroardList) {
		int ret = -1;
		if (null != info && null != mTVList && null != mBroardList) {
			String commond = HTTPURL + "scan_channel";
			LogUtils.v("单频点搜索获取频道 : " + commond);
			String szRet = MyHttpUtil.request(commond);
			if (szRet != null && !szRet.isEmpty()) {
				ret = ChannelXml.parseScanChannelXml(szRet, info, mTVList, mBroardList);
			} 
		}
		return ret;
	}

	public static int scanNit(int nTunerID, ArrayList<FreqInfo> nitlist) {
		int ret = -1;
		if (null != nitlist) {
			String commond = HTTPURL + "scan_nit";
			commond += "&tuner_id=" + nTunerID;
			LogUtils.v(commond);
			String szRet = MyHttpUtil.request(commond);
			if (null != szRet) {
				ret = ParseXml.parseScanNitXml(szRet, nitlist);
			}
		}
		return ret;
	}

	public static int blandScanStart(int nTunerID, Satellite st) {
		String commond = HTTPURL + "blindscan&mode=start";
		commond += "&tuner_id=" + nTunerID;
		commond += "&LNB=" + st.getLnb1();
		commond += "&LNB2=" + st.getLnb2();
		commond += "&LNBPower=" + st.getLnbPower();
		commond += ("&_22kHz=" + st.getKHz());
		commond += "&position=" + st.getAngle();
		// A DiSEqC value of 0 is sent as 256, the result of parsing "100" as hexadecimal; any
		// other value is sent unchanged.
		if (st.getDiSeqc() == 0) {
			commond += ("&Diseqc=" + Integer.parseInt("100", 16));
		} else {
			commond += ("&Diseqc=" + Integer.parseInt(st.getDiSeqc() + ""));
		}
		LogUtils.v("启动盲扫 : " + commond);
		String szRet = MyHttpUtil.request(commond);
		if (null == szRet) {
			return -1;
		} else {
			return ParseXml.parseResultXml(szRet);
		}
	}

	public static int blandScanStop(int tunerId) {
		String commond = HTTPURL + "blindscan&mode=terminate&tuner_id=" + tunerId;
		LogUtils.v("停止盲扫 : " + commond);
		String szRet = MyHttpUtil.request(commond);
		if (null == szRet) {
			return -1;
		} else {
			return ParseXml.parseResultXml(szRet);
		}
	}

	public static int blandScanGetList(ArrayList<TpInfo> tplist) {
		int ret = -1;
		if (null != tplist) {
			String commond = HTTPURL + "blindscan&mode=get_list";
			LogUtils.v("获取盲扫的TP列表 : " + commond);
			String szRet = MyHttpUtil.request(commond);
			if (null != szRet) {
				ret = ParseXml.parseBlandScanTpListXml(szRet, tplist);
			}
		}
		return ret;
	}

	public static int blandScanGetProgress() {
		String commond = HTTPURL + "blindscan&mode=status";
		LogUtils.v("获取盲扫的进度 : " + commond);
		String szRet = MyHttpUtil.request(commond);
		if (null == szRet) {
			LogUtils.e("BlandScanGetProgress err, ret is null");
			// Unlike the other methods here, a missing reply yields 0 rather than -1.
			return 0;
		} else {
			return ParseXml.parseBlandScanStatusXml(szRet);
		}
	}
}
