/*
 * Writes the receiver's channel list to XML and reads it back, using Android's XmlSerializer and
 * XmlPullParser. setChannelXml writes a LIST root holding an optional satellite section
 * (satellites looked up by id in SatelliteList), then a video_list and a radio_list, where each
 * channel carries its stream attributes plus tuning attributes chosen by its FreqInfo type.
 * parseChannelXml reads that format back: each new satellite is saved to SatelliteDB and added to
 * SatelliteList at its closing tag, and each channel is added to the TV or radio list given by its
 * enclosing element. parseScanChannelXml reads scan output from a string, gives every channel
 * found one shared FreqInfo, and may rename channels from Globals.presetChannels, entries of the
 * kind parseXmlPreset reads from a GB2312 file. Channel names pass through
 * MessyCode.removeMessyCode, and language strings that MessyCode.isMessyCode flags are blanked.
 */
package com.landenex.dvb.xml;

import android.content.Context;
import android.util.Xml;

import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.db.SatelliteDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.PresetChannel;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.MessyCode;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 电视节目列表与声道节目列表XML文件相关操作
 *
 */
public final class ChannelXml {
	/**
	 * No instances are created; every member is static.
	 */
	private ChannelXml() {
	}

	/**
	 * 输出保存电视节目列表XML文件内容
	 *
	 * @param fos
	 *            FileOutputStream
	 * @return 1:成功,-1:异常
	 */
	public static int setChannelXml(ArrayList<Channel> tvList,
			ArrayList<Channel> broList, ArrayList<String> ids, FileOutputStream fos) {
		// Stays -1 unless every write step completes. Any of the three caught exception types
		// leaves it at -1. endDocument flushes the output, but the stream is not closed here, so
		// the caller keeps ownership of fos.
		int res = -1;
		try {
			// One MessyCode instance is shared by the three section writers.
			MessyCode messy = new MessyCode();
			XmlSerializer ser = Xml.newSerializer();
			// The encoding given here must match the one declared in startDocument, or the header
			// would not describe the bytes.
			ser.setOutput(fos, "UTF-8");

			// -1、设置文档头<?xml version="1.0" encoding="UTF-8" standalone="no"?>
			ser.startDocument("UTF-8", false);
			// Line breaks are written as text nodes between elements. parseChannelXml ignores
			// them, because it only handles START_TAG and END_TAG events.
			changeLine(ser);

			// 0、设置根节点:<LIST>
			ser.startTag(null, "LIST");
			// The satellite section is written before both channel lists. parseChannelXml
			// registers each satellite in SatelliteList at its </sat>, so later satellite channels
			// can find it by angle and LNB.
			changeLine(ser);

			// 1、设置卫星节点<satellite>
			serializerSats(ids, ser, messy);

			// 2、设置电视节点:<video_list>
			serializerTvList(tvList, ser, messy);

			// 3、设置广播节点:<radio_list>
			serializerBraodList(broList, ser, messy);

			changeLine(ser);
			ser.endTag(null, "LIST");
			ser.endDocument();

			// Reached only if no exception was thrown by the section writers or the closing calls.
			res = 1;

		} catch (IllegalArgumentException e) {
			Globals.logException(e);
		} catch (IllegalStateException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}
		return res;
	}

	/**
	 * Writes one satellite element with a sat child for each id that SatelliteList.getByID
	 * resolves. Each id must be a decimal string. A non-numeric id makes Integer.valueOf throw
	 * NumberFormatException, which is not among setChannelXml's caught types, so it propagates to
	 * the caller.
	 */
	private static void serializerSats(ArrayList<String> ids, XmlSerializer ser,
			MessyCode messy) throws IllegalArgumentException,
			IllegalStateException, IOException {
		// With an empty id list, no satellite element is written at all. A null list throws
		// NullPointerException here.
		if (!ids.isEmpty()) {
			ser.startTag(null, "satellite");
			changeLine(ser);

			// These variables are declared once and overwritten for each satellite.
			String name, angle, lnb, lnb2, lnbPower, _22kHz, diSeqc;
			for (String id : ids) {
				// An id with no matching satellite is skipped with no output.
				Satellite sat = SatelliteList.getByID(Integer.valueOf(id));
				if (sat != null) {
					ser.startTag(null, "sat");

					name = sat.getName();
					// Only the name is cleaned. The angle is written exactly as stored.
					name = messy.removeMessyCode(name);
					angle = sat.getAngle();
					// Appending "" converts each numeric field to its decimal text.
					lnb = sat.getLnb1()+"";
					lnb2 = sat.getLnb2()+"";
					lnbPower = sat.getLnbPower()+"";
					_22kHz = sat.getKHz()+"";
					diSeqc = sat.getDiSeqc()+"";
					ser.attribute(null, "name", name);
					ser.attribute(null, "angle", angle);
					ser.attribute(null, "LNB", lnb);
					ser.attribute(null, "LNB2", lnb2);
					ser.attribute(null, "LNBPower", lnbPower);
					ser.attribute(null, "_22kHz", _22kHz);
					ser.attribute(null, "DiSeqc", diSeqc);
					
					// All attributes of sat must be written before this loop, because
					// XmlSerializer accepts attribute() only right after startTag and before any
					// text or child. Each transponder becomes an empty TP element with freq,
					// symbolrate and polar, which parseTpXml reads back.
					for (int i=0 ; i<sat.getTpList().size() ; i++) {
						TpInfo tp = sat.getTpList().get(i);
						changeLine(ser);
						ser.startTag(null, "TP");
						ser.attribute(null, "freq", tp.getFreq()+"");
						ser.attribute(null, "symbolrate", tp.getSymbol()+"");
						ser.attribute(null, "polar", tp.getPolarity());
						ser.endTag(null, "TP");
					}

					// The line break goes before </sat> so each TP line is followed by the closing
					// tag on its own line.
					changeLine(ser);
					ser.endTag(null, "sat");
					changeLine(ser);
				}
			}

			ser.endTag(null, "satellite");
			changeLine(ser);
		}
	}

	/**
	 * Writes one channel element per non-null entry inside video_list. The attribute names here
	 * are exactly those parseChannelXml matches, so renaming one needs the same change there. An
	 * empty list writes no video_list element.
	 */
	private static void serializerTvList(ArrayList<Channel> tvList,
			XmlSerializer ser, MessyCode messy) throws IllegalArgumentException,
			IllegalStateException, IOException {
		if (!tvList.isEmpty()) {
			ser.startTag(null, "video_list");
			changeLine(ser);
			for (Channel info : tvList) {
				if (info != null) {
					ser.startTag(null, "channel");

					// Appending "" turns a null name into the text "null" before it is cleaned.
					String name = info.getName() + "";
					name = messy.removeMessyCode(name);
					// isHD is written as "1" or "0". parseChannelXml maps HD values 0, 1 and 2 to
					// a pixel type, so a channel written with "1" is read back with pixel type 1.
					String hd = info.isHD() ? "1" : "0";
					String locked = info.isLocked() ? "1" : "0";
					String tunid = String.valueOf(info.getTunerId());
					String serid = String.valueOf(info.getServiceId());
					String strid = String.valueOf(info.getStreamId());
					String netid = String.valueOf(info.getNetworkId());
					String voc = String.valueOf(info.getVocalTract());
					String caty = String.valueOf(info.getCaType());
					String fav = String.valueOf(info.getFavorIte());
					String pmt = String.valueOf(info.getPmtPid());
					String pcr = String.valueOf(info.getPcrPid());
					String vPid = String.valueOf(info.getVideoPid());
					String aud = String.valueOf(info.getAudioPid());
					String audty = String.valueOf(info.getAudioType());
					String audlang = info.getAudioLang();
					String isi = String.valueOf(info.getIsi());
					String ttx_pid = String.valueOf(info.getTtx_pid());
					String ttx_type = info.getTtx_type();
					String ttx_lang = info.getTtx_lang();
					String ttx_page = info.getTtx_page();
					String ttx_mag = info.getTtx_mag();
					// A flagged audio language is written as an empty attribute instead of its raw
					// text.
					if (messy.isMessyCode(audlang)) {
						audlang = "";
					}
					String lcn = String.valueOf(info.getChanLCN());
					// This one value is written twice, as video_type and as audio_stream_type.
					// parseChannelXml reads only video_type.
					String vst = String.valueOf(info.getVideoStreamType());

					ser.attribute(null, "name", name);
					ser.attribute(null, "HD", hd + "");
					ser.attribute(null, "tuner_id", tunid);
					ser.attribute(null, "service_id", serid);
					ser.attribute(null, "stream_id", strid);
					ser.attribute(null, "network_id", netid);
					ser.attribute(null, "locked", locked);
					ser.attribute(null, "track", voc);
					ser.attribute(null, "ca_type", caty);
					ser.attribute(null, "fav", fav);
					ser.attribute(null, "pmt", pmt);
					ser.attribute(null, "pcr", pcr);
					ser.attribute(null, "video", vPid);
					ser.attribute(null, "audio", aud);
					ser.attribute(null, "audio_type", audty);
					ser.attribute(null, "audio_lang", audlang);
					ser.attribute(null, "lcn", lcn);
					ser.attribute(null, "video_type", vst);
					ser.attribute(null, "audio_stream_type", vst);
					ser.attribute(null, "isi", isi);
					ser.attribute(null, "ttx_pid", ttx_pid);
					ser.attribute(null, "ttx_type", ttx_type);
					ser.attribute(null, "ttx_lang", ttx_lang);
					ser.attribute(null, "ttx_page", ttx_page);
					ser.attribute(null, "ttx_mag", ttx_mag);

					// 1:有线 2:地面 3:卫星 4:DTMB
					switch (info.getFreqInfo().getType()) {
					// A FreqInfo type outside 1 to 4 matches no case, so the channel gets no
					// signal_type and no tuning attributes. Cable keeps frequency, symbol rate,
					// QAM and inversion.
					case 1: {
						ser.attribute(null, "signal_type", "cable");
						String cfreq = String.valueOf(info.getFreqInfo()
								.getFreq());
						String csym = String.valueOf(info.getFreqInfo()
								.getSymbol());
						String qam = String.valueOf(info.getFreqInfo().getQam());
						String inver = String.valueOf(info.getFreqInfo()
								.getInvert());
						ser.attribute(null, "freq", cfreq);
						ser.attribute(null, "symbolrate", csym);
						ser.attribute(null, "qam", qam + "");
						ser.attribute(null, "invert", inver + "");
						break;
					}
					// Terrestrial keeps frequency, bandwidth, t_type and PLP. Neither symbol rate
					// nor QAM is written.
					case 2: {
						ser.attribute(null, "signal_type", "terrestrial");
						String tfreq = String.valueOf(info.getFreqInfo()
								.getFreq());
						String tbw = String.valueOf(info.getFreqInfo()
								.getBandWidth());
						String tt = String.valueOf(info.getFreqInfo()
								.getTType());
						String plp = String.valueOf(info.getFreqInfo().getPlp());
						ser.attribute(null, "freq", tfreq);
						ser.attribute(null, "band", tbw + "");
						ser.attribute(null, "t_type", tt + "");
						ser.attribute(null, "plp", plp + "");
						break;
					}
					// The attribute name "angel" is the spelling parseChannelXml matches. The
					// reader does not rebuild the satellite from these values; it looks one up in
					// SatelliteList by angel, lnb1 and lnb2. freq, symbolrate and polar are
					// restored directly. Type 3 requires getSatellite() to be non-null.
					case 3: {
						ser.attribute(null, "signal_type", "satellite");
						FreqInfo freq = info.getFreqInfo();
						ser.attribute(null, "angel", freq.getSatellite()
								.getAngle());
						ser.attribute(null, "lnb1", freq.getSatellite()
								.getLnb1() + "");
						ser.attribute(null, "lnb2", freq.getSatellite()
								.getLnb2() + "");
						ser.attribute(null, "freq", freq.getFreq() + "");
						ser.attribute(null, "symbolrate", freq.getSymbol() + "");
						ser.attribute(null, "diSeqc", freq.getSatellite()
								.getDiSeqc() + "");
						ser.attribute(null, "polar", freq.getPolarity());
						break;
					}
					// DTMB keeps only frequency and bandwidth.
					case 4: {
						ser.attribute(null, "signal_type", "dtmb");
						String dfreq = String.valueOf(info.getFreqInfo()
								.getFreq());
						String dbw = String.valueOf(info.getFreqInfo()
								.getBandWidth());
						ser.attribute(null, "freq", dfreq);
						ser.attribute(null, "band", dbw + "");
						break;
					}
					}

					// Each channel element is closed and followed by a line break, so every
					// channel sits on its own line.
					ser.endTag(null, "channel");
					changeLine(ser);
				}
			}

			ser.endTag(null, "video_list");
			changeLine(ser);
		}
	}

	/**
	 * Writes the radio_list section with the same per-channel attributes and signal-type switch as
	 * serializerTvList. The two lists produce identical channel elements, so a reader can tell
	 * radio from TV only by the enclosing list element.
	 */
	private static void serializerBraodList(ArrayList<Channel> broList,
			XmlSerializer ser, MessyCode messy) throws IllegalArgumentException,
			IllegalStateException, IOException {
		if (!broList.isEmpty()) {
			ser.startTag(null, "radio_list");
			changeLine(ser);
			for (Channel info : broList) {
				if (info != null) {
					ser.startTag(null, "channel");

					String name = info.getName() + "";
					name = messy.removeMessyCode(name);
					String hd = info.isHD() ? "1" : "0";
					String locked = info.isLocked() ? "1" : "0";
					String tunid = String.valueOf(info.getTunerId());
					String serid = String.valueOf(info.getServiceId());
					String strid = String.valueOf(info.getStreamId());
					String netid = String.valueOf(info.getNetworkId());
					String voc = String.valueOf(info.getVocalTract());
					String caty = String.valueOf(info.getCaType());
					String fav = String.valueOf(info.getFavorIte());
					String pmt = String.valueOf(info.getPmtPid());
					String pcr = String.valueOf(info.getPcrPid());
					String vPid = String.valueOf(info.getVideoPid());
					String aud = String.valueOf(info.getAudioPid());
					String audty = String.valueOf(info.getAudioType());
					String audlang = info.getAudioLang();
					String isi = String.valueOf(info.getIsi());
					String ttx_pid = String.valueOf(info.getTtx_pid());
					String ttx_type = info.getTtx_type();
					String ttx_lang = info.getTtx_lang();
					String ttx_page = info.getTtx_page();
					String ttx_mag = info.getTtx_mag();
					if (messy.isMessyCode(audlang)) {
						audlang = "";
					}
					String lcn = String.valueOf(info.getChanLCN());
					String vst = String.valueOf(info.getVideoStreamType());
					
					ser.attribute(null, "name", name);
					ser.attribute(null, "HD", hd + "");
					ser.attribute(null, "tuner_id", tunid);
					ser.attribute(null, "service_id", serid);
					ser.attribute(null, "stream_id", strid);
					ser.attribute(null, "network_id", netid);
					ser.attribute(null, "locked", locked);
					ser.attribute(null, "track", voc);
					ser.attribute(null, "ca_type", caty);
					ser.attribute(null, "fav", fav);
					ser.attribute(null, "pmt", pmt);
					ser.attribute(null, "pcr", pcr);
					ser.attribute(null, "video", vPid);
					ser.attribute(null, "audio", aud);
					ser.attribute(null, "audio_type", audty);
					// Unlike the TV writer, "" is appended to the language here.
					ser.attribute(null, "audio_lang", audlang + "");
					ser.attribute(null, "lcn", lcn);
					ser.attribute(null, "video_type", vst);
					ser.attribute(null, "audio_stream_type", vst);
					ser.attribute(null, "isi", isi);
					ser.attribute(null, "ttx_pid", ttx_pid);
					ser.attribute(null, "ttx_type", ttx_type);
					ser.attribute(null, "ttx_lang", ttx_lang);
					ser.attribute(null, "ttx_page", ttx_page);
					ser.attribute(null, "ttx_mag", ttx_mag);
					// This switch matches the one in serializerTvList: the same four cases and the
					// same attribute names.
					switch (info.getFreqInfo().getType()) {
					case 1: {
						ser.attribute(null, "signal_type", "cable");
						String cfreq = String.valueOf(info.getFreqInfo()
								.getFreq());
						String csym = String.valueOf(info.getFreqInfo()
								.getSymbol());
						String qam = String.valueOf(info.getFreqInfo().getQam());
						String inver = String.valueOf(info.getFreqInfo()
								.getInvert());
						ser.attribute(null, "freq", cfreq);
						ser.attribute(null, "symbolrate", csym);
						ser.attribute(null, "qam", qam + "");
						ser.attribute(null, "invert", inver + "");
						break;
					}
					case 2: {
						ser.attribute(null, "signal_type", "terrestrial");
						String tfreq = String.valueOf(info.getFreqInfo()
								.getFreq());
						String tbw = String.valueOf(info.getFreqInfo()
								.getBandWidth());
						String tt = String.valueOf(info.getFreqInfo()
								.getTType());
						String plp = String.valueOf(info.getFreqInfo().getPlp());
						ser.attribute(null, "freq", tfreq);
						ser.attribute(null, "band", tbw + "");
						ser.attribute(null, "t_type", tt + "");
						ser.attribute(null, "plp", plp + "");
						break;
					}
					case 3: {
						ser.attribute(null, "signal_type", "satellite");
						FreqInfo freq = info.getFreqInfo();
						ser.attribute(null, "angel", freq.getSatellite()
								.getAngle());
						ser.attribute(null, "lnb1", freq.getSatellite()
								.getLnb1() + "");
						ser.attribute(null, "lnb2", freq.getSatellite()
								.getLnb2() + "");
						ser.attribute(null, "freq", freq.getFreq() + "");
						ser.attribute(null, "symbolrate", freq.getSymbol() + "");
						ser.attribute(null, "diSeqc", freq.getSatellite()
								.getDiSeqc() + "");
						ser.attribute(null, "polar", freq.getPolarity());
						break;
					}
					case 4: {
						ser.attribute(null, "signal_type", "dtmb");
						String dfreq = String.valueOf(info.getFreqInfo()
								.getFreq());
						String dbw = String.valueOf(info.getFreqInfo()
								.getBandWidth());
						ser.attribute(null, "freq", dfreq);
						ser.attribute(null, "band", dbw + "");
						break;
					}
					}

					ser.endTag(null, "channel");
					changeLine(ser);
				}
			}

			// No line break follows </radio_list>. setChannelXml writes one itself before closing
			// LIST.
			ser.endTag(null, "radio_list");
		}
	}

	/**
	 * set xml file line's separator.
	 * 
	 * @param ser
	 *            XmlSerializer
	 */
	private static void changeLine(XmlSerializer ser) {
		// The platform line separator, which is "\n" on Android.
		String enter = System.getProperty("line.separator");
		try {
			// The separator is written as element text. A failed write is logged and swallowed, so
			// serialization goes on to the next call.
			ser.text(enter);
		} catch (IOException e) {
			Globals.logException(e);
		}
	}

	/**
	 * 从节目XML配置文件获取所有节目的参数信息保存到节目列表中
	 *
	 * @param inputStream
	 * @param tvlist
	 * @param audioList
	 * @return 0成功，-1失败
	 */
	public static int parseChannelXml(InputStream inputStream, ArrayList<Channel> tvlist,
			ArrayList<Channel> audioList, Context context) {
		// Becomes 0 only once END_DOCUMENT is reached with no exception. Any exception stops
		// parsing and leaves -1. This includes NumberFormatException from a non-numeric attribute.
		// Channels added so far stay in the lists, and satellites saved so far stay in the
		// database.
		int parseResult = -1;
		try {
			// Set by the latest video_list or radio_list start tag and never cleared at their end
			// tags. A channel seen before either tag leaves it empty and is not added to any list.
			String type = "";
			// True between satellite and </satellite>. While it is true, sat and TP tags are
			// handled.
			boolean isSat = false;
			// 获得pull解析器对象
			XmlPullParser parser = Xml.newPullParser();
			// 指定解析的文件和编码格式
			parser.setInput(inputStream, "UTF-8");

			// 获得事件类型
			int eventType = parser.getEventType();
			// info and freq are rebuilt for each channel. satellite holds the sat element
			// currently being read, until its end tag.
			Channel info = null;
			Satellite satellite = null;
			FreqInfo freq = null;
			String attrName, name = "", signalType = "";
			String angle = "";
			// These collect a satellite channel's lookup keys while its attributes are read; the
			// keys are used once all attributes are done.
			int lnb1 = 0, lnb2 = 0;
			MessyCode messy = new MessyCode();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 当前事件类型
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();

					// Section names are matched case-sensitively here, while sat and TP are
					// matched ignoring case.
					if ("satellite".equals(name)) {
						isSat = true;
					} else if ("video_list".equals(name)) {
						type = "video_list";
					} else if ("radio_list".equals(name)) {
						type = "radio_list";
					}
					// While isSat is set, a sat tag is passed to parseSatelLiteXml and its result
					// replaces satellite; a TP tag adds a transponder to that satellite.
					if (isSat) {
						if ("sat".equalsIgnoreCase(name)) {
							satellite = parseSatelLiteXml(parser);
						} else if ("TP".equalsIgnoreCase(name) && satellite != null) {
							parseTpXml(parser, satellite);
						}
					}
					if ("channel".equals(name)) {
						// The satellite keys are reset so a channel lacking them cannot inherit
						// the previous channel's angle or LNBs.
						angle = "";
						lnb1 = 0;
						lnb2 = 0;
						// 遍历所有属性节目属性
						info = new Channel();
						freq = new FreqInfo();
						// The loop runs one extra pass with i equal to the count and attrName "",
						// which matches no branch. With three attributes, i goes 0, 1, 2, 3, and
						// pass 3 does nothing.
						for (int i = 0; i <= parser.getAttributeCount(); i++) {
							if (i == parser.getAttributeCount()) {
								attrName = "";
							} else {
								attrName = parser.getAttributeName(i);
							}

							// Numeric attributes go through Integer.parseInt, which throws on an
							// empty or non-numeric value and ends the whole parse. Unrecognised
							// attribute names are ignored.
							if (attrName.equals("name")) {
								String value = parser.getAttributeValue(i);
								value = messy.removeMessyCode(value);
								info.setName(value);
							} else if (attrName.equals("ttx_pid")) {
								info.setTtx_pid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("ttx_type")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_type(value);
							} else if (attrName.equals("ttx_lang")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_lang(value);
							} else if (attrName.equals("ttx_page")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_page(value);
							} else if (attrName.equals("ttx_mag")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_mag(value);
							} else if (attrName.equals("lcn")) {
								info.setChanLCN(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("tuner_id")) {
								info.setTunerId(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("service_id")) {
								info.setServiceId(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("stream_id")) {
								info.setStreamId(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("network_id")) {
								info.setNetworkId(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("locked")) {
								// Only the exact value "1" locks the channel. Any other value
								// unlocks it.
								if (parser.getAttributeValue(i).equals("1")) {
									info.setLocked(true);
								} else {
									info.setLocked(false);
								}
							} else if (attrName.equals("track")) {
								info.setVocalTract(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("ca_type")) {
								// ca_type is read as a plain decimal long here. The scan parser
								// instead reads it as hex after a two-character prefix.
								info.setCaType(Long.parseLong(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("fav")) {
								info.setFavorIte(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("pmt")) {
								info.setPmtPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("pcr")) {
								info.setPcrPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("video")) {
								info.setVideoPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("video_type")) {
								info.setVideoStreamType(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("audio")) {
								info.setAudioPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("audio_type")) {
								info.setAudioType(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("audio_lang")) {
								String value = parser.getAttributeValue(i);
								if (messy.isMessyCode(value)) {
									value = "";
								}
								info.setAudioLang(value);
							} else if (attrName.equals("signal_type")) {
								signalType = parser.getAttributeValue(i);
								// Any value other than cable, terrestrial or dtmb becomes type 3.
								// This covers "satellite" and any unknown text.
								if (signalType
										.equals("cable")) {
									freq.setType(1);
								} else if (signalType
										.equals("terrestrial")) {
									freq.setType(2);
								} else if (signalType
										.equals("dtmb")) {
									freq.setType(4);
								} else {
									freq.setType(3);
								}

							} else if (attrName.equals("t_type")) {
								freq.setTType(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("plp")) {
								freq.setPlp(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("invert")) {
								freq.setInvert(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("angel")) {
								// Both "angel" and "position" feed the same angle. If both are
								// present, the later one in attribute order wins.
								angle = parser.getAttributeValue(i);
							} else if (attrName.equals("position")) {
								angle = parser.getAttributeValue(i);
							} else if (attrName.equals("lnb1")) {
								lnb1 = Integer.parseInt(parser
										.getAttributeValue(i));
							} else if (attrName.equals("lnb2")) {
								lnb2 = Integer.parseInt(parser
										.getAttributeValue(i));
							} else if (attrName.equals("freq")) {
								freq.setFreq(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("symbolrate")) {
								freq.setSymbol(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("polar")) {
								String value = parser.getAttributeValue(i);
								freq.setPolarity(value);
							} else if (attrName.equals("band")) {
								freq.setBandWidth(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("qam")) {
								freq.setQam(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("isi")) {
								info.setIsi(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("HD")) {
								// HD values 0, 1 and 2 set the matching pixel type. Any other
								// value falls back to 0.
								String ghd = parser.getAttributeValue(i);
								if (ghd.equals("0")) {
									info.setPixelType(0);
								} else if (ghd.equals("1")) {
									info.setPixelType(1);
								} else if (ghd.equals("2")) {
									info.setPixelType(2);
								} else {
									info.setPixelType(0);
								}
							}
						}
						// 保存节目到数组list
						if (freq.getType() == 3) {
							Satellite cSat = SatelliteList.getByAngleAndLnb(angle, lnb1, lnb2);
							if (cSat == null) {
								cSat = SatelliteList.getByAngle(angle);
							}
							if (cSat != null) {
								freq.setSatellite(cSat);
							} else {
								break;
							}
						}

						// The channel shares its own freq object, and its type is set to 0 for TV
						// or 1 for radio.
						if (type.equals("video_list") && info != null) {
							LogUtils.d("执行到保存到数据电视节目列表了..."
									+ info.toString());
							info.setFreqInfo(freq);
							info.setType(0);
							tvlist.add(info);
						} else if (type.equals("radio_list") && info != null) {
							LogUtils.d("执行到保存到数据广播节目列表了..."
									+ info.toString());
							info.setFreqInfo(freq);
							info.setType(1);
							audioList.add(info);
						}
					}

					break;
				// Only end tags for sat and satellite have effects. Ending a channel or list tag
				// changes nothing.
				case XmlPullParser.END_TAG:
					name = parser.getName();

					// A satellite is stored in the database and in SatelliteList at its </sat>,
					// only when one was built. </satellite> ends the satellite section.
					if ("sat".equalsIgnoreCase(name)) {
						if (satellite != null) {
							SatelliteDB.singleInstance(context).saveSatellite(satellite);
							SatelliteList.add(satellite);
							LogUtils.d("导入卫星 : " + satellite.toString());
							satellite = null;
						}
					} else if ("satellite".equals(name)) {
						isSat = false;
					}
					break;
				}
				// 获得下一个事件
				eventType = parser.next();
			}
			// Reached only after END_DOCUMENT with no exception.
			parseResult = 0;
		} catch (Exception e) {
			Globals.logException(e);
		}
		return parseResult;

	}

	/**
	 * Reads preset channel entries from a GB2312-encoded stream, storing every attribute as a
	 * string. Exceptions are not caught: they propagate to the caller. On normal completion the
	 * result is always 0. Entries parsed before a failure stay in mPresetChannels.
	 */
	public static int parseXmlPreset(InputStream inputStream,
			ArrayList<PresetChannel> mPresetChannels) throws Exception {
		PresetChannel mPresetChannel = null;
		// 获得pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		// 指定解析的文件和编码格式
		parser.setInput(inputStream, "GB2312");
		String name;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = parser.getName();

				if ("channel".equals(name)) {

					mPresetChannel = new PresetChannel();
					// Unrecognised attributes are only logged, and the fields for missing ones
					// keep PresetChannel's own defaults.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String attrName = parser.getAttributeName(i);
						LogUtils.d("预设节目：" + attrName + "=="
								+ parser.getAttributeValue(i));
						if (attrName.equals("name")) {
							mPresetChannel.setName(parser.getAttributeValue(i));
						} else if (attrName.equals("new_name")) {
							mPresetChannel.setNewName(parser
									.getAttributeValue(i));
						} else if (attrName.equals("freq")) {
							mPresetChannel.setFreq(parser.getAttributeValue(i));
						} else if (attrName.equals("service_id")) {
							mPresetChannel.setServiceId(parser
									.getAttributeValue(i));
						} else if (attrName.equals("stream_id")) {
							mPresetChannel.setStreamId(parser
									.getAttributeValue(i));
						} else if (attrName.equals("network_id")) {
							mPresetChannel.setNetworkId(parser
									.getAttributeValue(i));
						}

					}
				}
				break;
			case XmlPullParser.END_TAG:
				// The entry is added at </channel>, so each channel element, including a
				// self-closing one, adds exactly one PresetChannel.
				if (parser.getName().equals("channel")) {
					mPresetChannels.add(mPresetChannel);
					mPresetChannel = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return 0;
	}

	/**
	 * 从扫描节目信息XML数据中解析节目参数和频点信息，并保存到相应电视或广播节目参数列表中
	 *
	 * @param xml
	 * @param freqInfo
	 * @param tvlist
	 * @param broadlist
	 * @return
	 */
	public static int parseScanChannelXml(String xml, FreqInfo freqInfo,
			ArrayList<Channel> tvlist, ArrayList<Channel> broadlist) {
		// Returns the r value from the result element, or -1 if none was read. This is not a
		// success flag: an exception after result was read still returns that value. Channels
		// parsed before a failure stay in the lists.
		int result = -1;
		try {
			String channeType = "";
			// 获得pull解析器对象
			XmlPullParser parser = Xml.newPullParser();
			// getBytes uses the platform default charset, which is UTF-8 on Android, so the bytes
			// match the "utf-8" given to the parser.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					xml.getBytes());
			// 指定解析的文件和编码格式
			parser.setInput(inputStream, "utf-8");

			// 获得事件类型
			int eventType = parser.getEventType();
			Channel info = null;

			String attrName, name = "";
			MessyCode messy = new MessyCode();

			// 一直循环，直到文档结束
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 当前事件类型
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();

					if ("result".equals(name)) {
						// Only the first attribute is checked. A result element with no attributes
						// makes getAttributeName(0) throw, which the outer catch logs, ending the
						// parse.
						attrName = parser.getAttributeName(0);
						if (attrName.equals("r")) {
							result = Integer.parseInt(parser
									.getAttributeValue(0));
						}
						// Each break here leaves the switch, so result, video_list and radio_list
						// tags are never treated as channels.
						break;
					}
					if ("video_list".equals(name)) {
						channeType = "video_list";
						break;
					}
					if ("radio_list".equals(name)) {
						channeType = "radio_list";
						break;
					}

					// Most attribute names here are matched ignoring case. The ttx_* names and LCN
					// must match exactly.
					if ("channel".equals(name)) {
						// 遍历所有属性节目属性
						info = new Channel();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							attrName = parser.getAttributeName(i);

							if (attrName.equalsIgnoreCase("name")) {
								String value = parser.getAttributeValue(i);
								value = messy.removeMessyCode(value);
								info.setName(value);
							} else if (attrName.equals("ttx_pid")) {
								info.setTtx_pid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equals("ttx_type")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_type(value);
							} else if (attrName.equals("ttx_lang")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_lang(value);
							} else if (attrName.equals("ttx_page")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_page(value);
							} else if (attrName.equals("ttx_mag")) {
								String value = parser.getAttributeValue(i);
								info.setTtx_mag(value);
							} else if (attrName.equals("LCN")) {
								String value = parser.getAttributeValue(i);
								// An empty LCN is skipped instead of failing in parseInt.
								if (!value.isEmpty()) {
									info.setChanLCN(Integer.parseInt(value));
								}
							} else if (attrName
									.equalsIgnoreCase("service_id")) {
								info.setServiceId(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName
									.equalsIgnoreCase("stream_id")) {
								info.setStreamId(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName
									.equalsIgnoreCase("network_id")) {
								info.setNetworkId(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("ca_type")) {
								// The first two characters are dropped and the rest is read as
								// hex. For example, "0x1A" becomes "1A", which is 26.
								String ca = parser.getAttributeValue(i);
								long caType = Long.parseLong(ca.substring(2),
										16);
								info.setCaType(caType);
							} else if (attrName.equalsIgnoreCase("HD")) {
								String ghd = parser.getAttributeValue(i);
								if (ghd.equals("0")) {
									info.setPixelType(0);
								} else if (ghd.equals("1")) {
									info.setPixelType(1);
								} else if (ghd.equals("2")) {
									info.setPixelType(2);
								} else {
									info.setPixelType(0);
								}
							} else if (attrName.equalsIgnoreCase("pmt")) {
								info.setPmtPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("pcr")) {
								info.setPcrPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("video")) {
								info.setVideoPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("video_type")) {
								info.setVideoStreamType(Integer.parseInt(parser
										.getAttributeValue(i)));
							}

							else if (attrName.equalsIgnoreCase("audio0")) {
								info.setAudioPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("audio_type0")) {
								info.setAudioType(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName
									.equalsIgnoreCase("audio_lang0")) {
								String value = parser.getAttributeValue(i);
								if (messy.isMessyCode(value)) {
									value = "";
								}
								info.setAudioLang(value);
							} else if (attrName.equalsIgnoreCase("sub0")) {
								info.setSubPid(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("sub_page0")) {
								info.setSubPage(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("sub_auc0")) {
								info.setSubAuc(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName
									.equalsIgnoreCase("sub_lang0")) {
								String value = parser.getAttributeValue(i);
								if (messy.isMessyCode(value)) {
									value = "";
								}
								info.setSubLang(value);
							} else if (attrName.equalsIgnoreCase("isi")) {
								info.setIsi(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("t_type")) {
								// These tuning values go into the caller's single freqInfo, so a
								// later channel's value overwrites an earlier one for every
								// channel from this call.
								freqInfo.setTType(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("plp")) {
								freqInfo.setPlp(Integer.parseInt(parser
										.getAttributeValue(i)));
							} else if (attrName.equalsIgnoreCase("invert")) {
								freqInfo.setInvert(Integer.parseInt(parser
										.getAttributeValue(i)));
							}

						}

						// Every channel from this call holds the same FreqInfo instance, not a
						// copy.
						info.setFreqInfo(freqInfo);
						LogUtils.d("扫描到的频道：" + info.toString());
						// 设置预置节目名称：若预置节目匹配，则用其新名称替换扫描到的默认名称
						if (Globals.presetChannels != null
								&& !Globals.presetChannels.isEmpty()) {
							setName(info, freqInfo);
						}

						// Any channel outside video_list goes to broadlist. This includes channels
						// inside radio_list and channels seen before any list tag.
						if (channeType.equals("video_list")) {
							info.setType(0);
							tvlist.add(info);
						} else {
							info.setType(1);
							broadlist.add(info);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// 获得下一个事件
				eventType = parser.next();
			}
		} catch (Exception e) {
			Globals.logException(e);
		}
		return result;

	}

	/**
	 * Tries every preset in order and never stops early, so the last matching preset decides the
	 * name. A preset matches on a non-empty equal name, or otherwise on frequency, network,
	 * service and stream ids all compared as decimal text. Renaming feeds later name checks: if
	 * preset A renames X to Y and a later preset B renames Y to Z, the channel ends as Z.
	 */
	private static void setName(Channel info, FreqInfo freqInfo) {
		if (Globals.presetChannels != null
				&& !Globals.presetChannels.isEmpty()) {
			for (int j = 0; j < Globals.presetChannels.size(); j++) {
				PresetChannel pc = Globals.presetChannels.get(j);
				String mName = pc.getName();
				String mFreq = pc.getFreq();
				String mNetworkId = pc.getNetworkId();
				String mServiceId = pc.getServiceId();
				String mStreamId = pc.getStreamId();
				if (!mName.isEmpty() && mName.equals(info.getName())) {
					info.setName(pc.getNewName());
				} else if (mFreq.equals(freqInfo.getFreq() + "")
						&& mNetworkId.equals(Integer.toString(info.getNetworkId()))
						&& mServiceId.equals(Integer.toString(info.getServiceId()))
						&& mStreamId.equals(Integer.toString(info.getStreamId()))) {
					info.setName(pc.getNewName());
				}
			}
		}
	}

	/**
	 * 解析当前的卫星标签，sat标签返回卫星信息，其它情况返回null
	 *
	 * @param parser
	 * @return
	 */
	private static Satellite parseSatelLiteXml(XmlPullParser parser) {
		// Returns null for a null parser or a tag other than sat. It also returns null when
		// SatelliteList.equals reports true for the built satellite. With null, parseChannelXml
		// skips the following TP tags and saves nothing at </sat>.
		if (parser == null) {
			return null;
		} else {
			Satellite satellite = null;
			String name = parser.getName();
			if ("sat".equalsIgnoreCase(name)) {

				satellite = new Satellite();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					String attr = parser.getAttributeName(i);

					if (attr.equalsIgnoreCase("name")) {
						String value = parser.getAttributeValue(i);
						satellite.setName(value);
					} else if (attr.equalsIgnoreCase("position")) {
						// "position" and "angle" both set the angle, and the later attribute wins.
						String value = parser.getAttributeValue(i);
						satellite.setAngle(value);
					} else if (attr.equalsIgnoreCase("angle")) {
						String value = parser.getAttributeValue(i);
						satellite.setAngle(value);
					} else if (attr.equalsIgnoreCase("LNB")) {
						String value = parser.getAttributeValue(i);
						// LNB, LNB2, LNBPower, _22kHz and DiSeqc go through Integer.parseInt. A
						// non-numeric value throws and ends parseChannelXml.
						satellite.setLnb1(Integer.parseInt(value));
					} else if (attr.equalsIgnoreCase("LNB2")) {
						String value = parser.getAttributeValue(i);
						satellite.setLnb2(Integer.parseInt(value));
					} else if (attr.equalsIgnoreCase("LNBPower")) {
						String value = parser.getAttributeValue(i);
						satellite.setLnbPower(Integer.parseInt(value));
					} else if (attr.equalsIgnoreCase("_22kHz")) {
						String value = parser.getAttributeValue(i);
						satellite.setKHz(Integer.parseInt(value));
					} else if (attr.equalsIgnoreCase("DiSeqc")) {
						String value = parser.getAttributeValue(i);
						satellite.setDiSeqc(Integer.parseInt(value));
					}
				}
				// This check runs only after every attribute is read, so the comparison sees the
				// complete satellite.
				if (SatelliteList.equals(satellite)) {
					satellite = null;
				}
				return satellite;
			}
			return null;
		}
	}

	/**
	 * Reads the attributes of the current TP tag into one TpInfo and adds it to satellite.
	 */
	private static void parseTpXml(XmlPullParser parser, Satellite satellite) {
		// The caller passes a non-null satellite. Unrecognised attributes are ignored. A
		// non-numeric freq or symbolrate throws NumberFormatException, which parseChannelXml
		// catches and logs, and parsing stops.
		TpInfo tp = new TpInfo();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String attr = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (attr.equalsIgnoreCase("freq")) {
				tp.setFreq(Integer.parseInt(value));
			} else if (attr.equalsIgnoreCase("symbolrate")) {
				tp.setSymbol(Integer.parseInt(value));
			} else if (attr.equalsIgnoreCase("polar")) {
				tp.setPolarity(value);
			}
		}
		// The transponder is added even if none of its attributes matched, and it then keeps
		// TpInfo's default values.
		satellite.addTp(tp);
	}

}
