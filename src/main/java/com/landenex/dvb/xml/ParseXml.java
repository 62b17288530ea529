/*
 * Parses small XML reply documents into the app's entity objects and integer result codes, with
 * one static method per reply kind and no state kept inside the class between calls. Each method
 * builds a fresh XmlPullParser over the string's bytes and walks every event up to END_DOCUMENT.
 * It reacts only to the element names it knows, on START_TAG and, for EPG, on END_TAG, and ignores
 * all other events. Most methods return the integer from the first attribute r of a result
 * element, defaulting to -1, and fill caller-supplied objects or lists as side effects. The one
 * shared value is Globals.systemTime: parseGetTimeXml writes it and parseEpgScheduleListXml reads
 * it to drop finished events, so the clock reply must be parsed first for that filter to use the
 * current time. Most failures are caught and logged, which leaves the default return value and
 * whatever had been filled so far.
 */
package com.landenex.dvb.xml;

import android.annotation.SuppressLint;
import android.util.Xml;

import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.AudioInfo;
import com.landenex.dvb.entity.CardState;
import com.landenex.dvb.entity.DemodStatus;
import com.landenex.dvb.entity.EpgEvent;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.PvrStatusInfo;
import com.landenex.dvb.entity.SubTitle;
import com.landenex.dvb.entity.Time;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.entity.TunerInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.MessyCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 单片机提供的xml文件解析.
 */
@SuppressLint("SimpleDateFormat")
public class ParseXml {

	/**
	 * 解析Demod解锁信号之后的信息.
	 * @param xmlData
	 * @param demodStatus
	 * @return
	 */
	public static int parseDemodResXml(final String xmlData,
			final DemodStatus demodStatus) {
		// Stays -1 unless a result element's first attribute is named r, in which case its integer
		// replaces it; a later result element would overwrite an earlier one.
		int ret = -1;

		// Only XmlPullParserException and IOException are caught below, so a non-numeric value in
		// any parsed field, or a null xmlData, reaches the caller as an unchecked exception
		// instead of producing -1.
		try {

			final XmlPullParser newPullParser = Xml.newPullParser();
			final String string = xmlData;
			// The string is encoded with the platform default charset while the parser is told
			// utf-8; on Android the default charset is UTF-8, so the two agree.
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					string.getBytes());

			newPullParser.setInput(inputStream, "utf-8");
			int event = newPullParser.getEventType();
			// Each pass handles the current event, and the single next() at the bottom advances;
			// branches that consume text with nextText() leave the parser on the element's
			// END_TAG, which that next() then steps past.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				// 文档开始事件,xml解析的初始化
				case XmlPullParser.START_DOCUMENT:
					break;
				// 开始元素事件
				case XmlPullParser.START_TAG:
					final String name = newPullParser.getName();

					if ("result".equals(name)) {
						final String parseName = newPullParser
								.getAttributeName(0);
						if (parseName.equals("r")) {
							final String val = newPullParser
									.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}

					} else if (name.equalsIgnoreCase("video_status")) {
						// nextText() requires the element to hold only text; the value is trimmed
						// so that surrounding whitespace does not make parseInt throw.
						final String nextText = newPullParser.nextText()
								.trim();
						demodStatus.setVideoStatus(Integer.parseInt(nextText));
					} else if (name.equalsIgnoreCase("descram_status")) {
						// Unlike its siblings, this branch steps one event and reads that event's
						// text, so it expects the text to follow the start tag directly;
						// reassigning event is harmless because the loop's own next() overwrites
						// it.
						event = newPullParser.next();
						final String nextText = newPullParser.getText()
								.trim();
						demodStatus.setDescramStatus(Integer.valueOf(nextText));
					} else if (name.equalsIgnoreCase("video_type")) {
						final String nextText = newPullParser.nextText()
								.trim();
						demodStatus.setVideoCharset(nextText);
					} else if (name.equalsIgnoreCase("resolution")) {
						final String size = newPullParser.nextText().trim();
						demodStatus.setResolution(size);
					} else if (name.equalsIgnoreCase("bps")) {
						final String nextText = newPullParser.nextText()
								.trim();
						demodStatus.setMbps(nextText);
					} else if (name.equalsIgnoreCase("audio_type")) {
						final String nextText = newPullParser.nextText()
								.trim();
						demodStatus.setAudioCharset(nextText);
					} else if ("status".equals(name)) {
						// The status element's attributes are matched by name in any order; names
						// not listed are skipped, and fields without an attribute keep whatever
						// demodStatus already held.
						final int attributeCount = newPullParser
								.getAttributeCount();
						for (int i = 0; i < attributeCount; i++) {
							final String attr = newPullParser
									.getAttributeName(i);
							if (attr.equalsIgnoreCase("signal_type")) {
								// Signal names map to cable 1, terrestrial 2, satellite 3 and dtmb
								// 4, the same codes parseTunerXml uses; any other name stores 0.
								int signalType = 0;
								final String signal_type = newPullParser
										.getAttributeValue(i);
								if (signal_type.equals("cable")) {
									signalType = 1;
								} else if (signal_type.equals("satellite")) {
									signalType = 3;
								} else if (signal_type.equals("terrestrial")) {
									signalType = 2;
								} else if (signal_type.equals("dtmb")) {
									signalType = 4;
								}
								demodStatus.setSignalType(signalType);
							} else if (attr.equalsIgnoreCase("freq")) {
								final String freq = newPullParser
										.getAttributeValue(i);
								demodStatus.setFreq(Integer.parseInt(freq));
							} else if (attr.equalsIgnoreCase("lock")) {
								final String lock = newPullParser
										.getAttributeValue(i);
								demodStatus.setbLock(Integer.parseInt(lock));
							} else if (attr.equalsIgnoreCase("strength")) {
								final String str = newPullParser
										.getAttributeValue(i);
								demodStatus.setSignalStrength(Integer
										.parseInt(str));
							} else if (attr.equalsIgnoreCase("quality")) {
								final String sq = newPullParser
										.getAttributeValue(i);
								final int sqInt = Integer.parseInt(sq);
								demodStatus.setSignalQuality(sqInt);
							} else if (attr.equalsIgnoreCase("symbolrate")) {
								final String sym = newPullParser
										.getAttributeValue(i);
								demodStatus.setSymbol(Integer.parseInt(sym));
							} else if (attr.equalsIgnoreCase("polar")) {
								final String polar = newPullParser
										.getAttributeValue(i);
								demodStatus.setPolar(polar);
							} else if (attr.equalsIgnoreCase("LNB")) {
								final String lnb = newPullParser
										.getAttributeValue(i);
								demodStatus.setLnb(Integer.parseInt(lnb));
							} else if (attr.equalsIgnoreCase("LNB2")) {
								final String lnb = newPullParser
										.getAttributeValue(i);
								demodStatus.setLnb2(Integer.parseInt(lnb));
							} else if (attr.equalsIgnoreCase("DiSeqc")) {
								final String diseqc = newPullParser
										.getAttributeValue(i);
								demodStatus.setDiSeqc(Integer.parseInt(diseqc));
							} else if (attr.equalsIgnoreCase("LNBPower")) {
								final String lnbpower = newPullParser
										.getAttributeValue(i);
								demodStatus.setLnbPower(Integer
										.parseInt(lnbpower));
							} else if (attr.equalsIgnoreCase("_22kHz")) {
								final String _22kHz = newPullParser
										.getAttributeValue(i);
								demodStatus.setKHz(Integer.parseInt(_22kHz));
							} else if (attr.equalsIgnoreCase("qam")) {
								final String qam = newPullParser
										.getAttributeValue(i);
								demodStatus.setQam(Integer.parseInt(qam));
							} else if (attr.equalsIgnoreCase("invert")) {
								final String invert = newPullParser
										.getAttributeValue(i);
								demodStatus.setInvert(Integer.parseInt(invert));
							}
						}
					}
					break;
				// 结束元素事件
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = newPullParser.next();
			}

		} catch (final XmlPullParserException e) {
			Globals.logException(e);
		} catch (final IOException e) {
			Globals.logException(e);
		}
		// The result code is returned even when a caught parser error stopped the walk early, and
		// fields parsed before the error remain set in demodStatus.
		return ret;
	}

	/**
	 * 解析Tuner不同型号的信息.
	 * 
	 * @param xmlData
	 * @param list
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static int parseTunerXml(String xmlData, ArrayList<TunerInfo> list)
			throws XmlPullParserException, IOException {

		// Nothing is caught in this method: parser, IO and number-format errors, and a null
		// xmlData, all propagate to the caller; the throws clause declares only the checked ones.
		int ret = -1;
		final XmlPullParser xmlPullParse = Xml.newPullParser();
		final String strDoc = xmlData;
		final ByteArrayInputStream byteIO = new ByteArrayInputStream(
				strDoc.getBytes());
		xmlPullParse.setInput(byteIO, "utf-8");
		int event = xmlPullParse.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				final String nodeName = xmlPullParse.getName();
				if ("result".equals(nodeName)) {
					final String parseName = xmlPullParse.getAttributeName(0);
					if (parseName.equals("r")) {
						final String val = xmlPullParse.getAttributeValue(0);
						ret = Integer.parseInt(val);
						// Clearing happens at the moment result is read, so only Tuner elements
						// that come after it survive; with a nonzero code nothing is cleared and
						// the parsed tuners are appended to the existing contents.
						if (ret == 0) {
							list.clear();
						}
					}
				} else if ("Tuner".equals(nodeName)) {
					// One TunerInfo per Tuner element is added after all its attributes are read;
					// an unknown signal_type or an absent attribute leaves that field at the
					// TunerInfo default.
					final TunerInfo tunerInfo = new TunerInfo();
					for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {

						final String attrName = xmlPullParse
								.getAttributeName(i);
						String val;
						if (attrName.equalsIgnoreCase("id")) {
							val = xmlPullParse.getAttributeValue(i).trim();
							tunerInfo.setTunerID(Integer.parseInt(val));
						} else if (attrName.equalsIgnoreCase("signal_type")) {
							val = xmlPullParse.getAttributeValue(i).trim();
							if (val.equals("cable")) {
								tunerInfo.setSignalType(1);
							} else if (val.equals("terrestrial")) {
								tunerInfo.setSignalType(2);
							} else if (val.equals("satellite")) {
								tunerInfo.setSignalType(3);
							} else if (val.equals("dtmb")) {
								tunerInfo.setSignalType(4);
							}
						} else if (attrName.equalsIgnoreCase("model")) {
							// The model name is stored untrimmed, unlike the numeric attributes,
							// which are trimmed before parsing.
							val = xmlPullParse.getAttributeValue(i);
							tunerInfo.setModelName(val);
						} else if (attrName.equalsIgnoreCase("port")) {
							val = xmlPullParse.getAttributeValue(i).trim();
							LogUtils.d("tuner位置 : " + val);
							tunerInfo.setPort(Integer.parseInt(val));
						}
					}

					list.add(tunerInfo);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			event = xmlPullParse.next();
		}
		return ret;
	}

	/**
	 * 解析智能卡状态.
	 * @param xmlData
	 * @param cardState
	 * @return
	 */
	public static int parseCardStateXml(final String xmlData,
			final CardState cardState) {

		// -1 is returned when no result element with r is seen, or when any exception aborts
		// parsing, for example a null xmlData or a non-numeric insert value.
		int ret = -1;

		try {

			final XmlPullParser newPullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			final String string = xmlData;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					string.getBytes());
			newPullParser.setInput(inputStream, "utf-8"); // 设置输入流 并指明编码方式

			int event = newPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:// 文档开始事件,xml解析的初始化
					break;
				case XmlPullParser.START_TAG:// 开始元素事件
					final String name = newPullParser.getName();

					if ("result".equals(name)) {
						final String parseName = newPullParser
								.getAttributeName(0);
						if (parseName.equals("r")) {
							final String val = newPullParser
									.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}

					} else if ("status".equals(name)) {
						// insert is parsed as an integer card state, while ca_id and serial are
						// stored as text; attribute order does not matter.
						int attrCounts = newPullParser.getAttributeCount();
						for (int i = 0; i < attrCounts; i++) {
							final String parseName = newPullParser
									.getAttributeName(i);
							if (parseName.equalsIgnoreCase("insert")) {
								final String val = newPullParser
										.getAttributeValue(i);
								cardState.setCardState(Integer.valueOf(val));
							} else if (parseName.equalsIgnoreCase("ca_id")) {
								final String val = newPullParser
										.getAttributeValue(i);
								cardState.setCardId(val);
							} else if (parseName.equalsIgnoreCase("serial")) {
								final String val = newPullParser
										.getAttributeValue(i);
								cardState.setSerial(val);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:// 结束元素事件
					break;
				default:
					break;
				}
				event = newPullParser.next(); // 进入下一个元素
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}
		return ret;
	}

	/**
	 * 解析声轨.
	 * @param xmlData
	 * @param trackNum
	 * @return
	 */
	public static int parseTrackXml(final String xmlData,
			int[] trackNum) {

		int ret = -1;

		try {

			final XmlPullParser newPullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			final String string = xmlData;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					string.getBytes());
			newPullParser.setInput(inputStream, "utf-8"); // 设置输入流 并指明编码方式

			int event = newPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:// 文档开始事件,xml解析的初始化
					break;
				case XmlPullParser.START_TAG:// 开始元素事件
					final String name = newPullParser.getName();

					if ("result".equals(name)) {
						final String attr0 = newPullParser.getAttributeName(0);
						if (attr0.equals("r")) {
							final String val = newPullParser
									.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}

					}
					// The track count is taken only once ret is already 0, so the result element
					// must come before track in the document; with any other code, or if track
					// comes first, trackNum keeps its prior value.
					if ("track".equals(name) && ret == 0) {

						final String nextText = newPullParser.nextText();
						// trackNum works as an out parameter read at index 0; the text is not
						// trimmed, so whitespace around the number makes parseInt throw, and that
						// is caught below and returns ret as it stood.
						trackNum[0] = Integer.parseInt(nextText);

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = newPullParser.next();
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}
		return ret;
	}

	/**
	 * 解析扫描nit表获得的频点.
	 * @param xmlData
	 * @param nitlist
	 * @return
	 */
	public static int parseScanNitXml(String xmlData, ArrayList<FreqInfo> nitlist) {

		int ret = -1;
		try {

			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(
					strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "utf-8");
			int event = xmlPullParse.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String nodeName = xmlPullParse.getName();
					if ("result".equals(nodeName)) {
						final String attr0 = xmlPullParse.getAttributeName(0);
						if (attr0.equals("r")) {
							final String val = xmlPullParse
									.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}

					}
					if ("stream".equals(nodeName)) {

						// Frequency, symbol rate and bandwidth start at 0 so that a stream without
						// them still yields an entry; qam and polarity keep the FreqInfo defaults
						// when absent.
						final FreqInfo freqInfo = new FreqInfo();
						freqInfo.setFreq(0);
						freqInfo.setSymbol(0);
						freqInfo.setBandWidth(0);
						for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {
							final String attrName = xmlPullParse
									.getAttributeName(i);
							String val;
							if (attrName.equalsIgnoreCase("freq")) {
								val = xmlPullParse.getAttributeValue(i);
								freqInfo.setFreq(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("symbolrate")) {
								val = xmlPullParse.getAttributeValue(i);
								freqInfo.setSymbol(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("qam")) {
								val = xmlPullParse.getAttributeValue(i);
								freqInfo.setQam(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("polar")) {
								val = xmlPullParse.getAttributeValue(i);
								freqInfo.setPolarity(val);
							} else if (attrName.equalsIgnoreCase("bandwdith")) {
								val = xmlPullParse.getAttributeValue(i);
								freqInfo.setBandWidth(Integer.parseInt(val));
							}
						}

						// Entries are appended without clearing nitlist, so earlier contents are
						// kept, and a stream element is added whatever code result reported.
						nitlist.add(freqInfo);

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}
		return ret;
	}

	/**
	 * 盲扫取得的结果.
	 * @param xmlData
	 * @param tplist
	 * @return
	 */
	public static int parseBlandScanTpListXml(final String xmlData,
			final ArrayList<TpInfo> tplist) {
		// Returns the r code from result, -1 by default; TP entries are appended to tplist whether
		// or not that code signals success, and the list is never cleared here.
		int ret = -1;
		try {

			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(
					strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "utf-8");
			int event = xmlPullParse.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String nodeName = xmlPullParse.getName();
					if ("result".equals(nodeName)) {
						final String attr0 = xmlPullParse.getAttributeName(0);
						if (attr0.equals("r")) {
							final String val = xmlPullParse
									.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}

					}
					if ("TP".equals(nodeName)) {

						// Each TP element becomes one TpInfo holding frequency, symbol rate and
						// polarity; absent attributes keep the TpInfo defaults.
						final TpInfo mTpInfo = new TpInfo();
						for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {
							final String attrName = xmlPullParse
									.getAttributeName(i);
							String val;
							if (attrName.equalsIgnoreCase("freq")) {
								val = xmlPullParse.getAttributeValue(i);
								mTpInfo.setFreq(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("symbolrate")) {
								val = xmlPullParse.getAttributeValue(i);
								mTpInfo.setSymbol(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("polar")) {
								val = xmlPullParse.getAttributeValue(i);
								mTpInfo.setPolarity(val);
							}
						}

						tplist.add(mTpInfo);

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}
		return ret;
	}

	/**
	 * 盲扫返回的状态.
	 * @param xmlData
	 * @return
	 */
	public static int parseBlandScanStatusXml(final String xmlData) {

		// Starts at 0, not -1, and no result element is read: the return value is the progress
		// attribute of the last status element, or 0 when none is reached before the end or a
		// failure.
		int ret = 0;
		try {

			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(
					strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "utf-8");
			int event = xmlPullParse.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String nodeName = xmlPullParse.getName();

					if ("status".equals(nodeName)) {
						for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {
							final String attrName = xmlPullParse
									.getAttributeName(i);
							if (attrName.equalsIgnoreCase("progress")) {
								final String val = xmlPullParse
										.getAttributeValue(i);
								ret = Integer.parseInt(val);
								// Stops scanning this element's attributes at the first progress
								// attribute; a later status element still overwrites ret.
								break;
							}
						}
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}
		return ret;
	}

	/* EPG */
	/**
	 * EPG解析.
	 * @param xmlData
	 * @param epglist
	 * @return
	 */
	public static int parseEpgScheduleListXml(final String xmlData, final ArrayList<EpgEvent> epglist) {

		int ret = -1;
		// Built per call and used only here; no time zone is set, so start_time is read in the
		// device's default zone, while parseGetTimeXml parses its time as GMT.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {

			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "utf-8");
			int event = xmlPullParse.getEventType();
			// Holds the event being built from its start tag until its end tag; it is null between
			// events, so an event_name or event_text outside an event is read and dropped.
			EpgEvent epgEvent = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String name = xmlPullParse.getName();
					if ("result".equals(name)) {
						final String attr0 = xmlPullParse.getAttributeName(0);
						if (attr0.equals("r")) {
							final String val = xmlPullParse.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}
					}
					if ("event".equals(name)) {
						epgEvent = new EpgEvent();
						for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {
							final String attName = xmlPullParse.getAttributeName(i);
							String val;
							if (attName.equalsIgnoreCase("start_time")) {
								val = xmlPullParse.getAttributeValue(i);
								epgEvent.setStartTime(val);
							} else if (attName.equalsIgnoreCase("duration")) {
								val = xmlPullParse.getAttributeValue(i);
								epgEvent.setDuration(Integer.parseInt(val));
							} else if (attName.equalsIgnoreCase("event_id")) {
								val = xmlPullParse.getAttributeValue(i);
								epgEvent.setEventId(Integer.parseInt(val));
							}
						}
					} else if ("event_name".equals(name)) {
						// nextText consumes the element's text and leaves the parser on its end
						// tag; the name and description are stored untrimmed.
						final String text = xmlPullParse.nextText();
						if (epgEvent != null) {
							epgEvent.setEpgName(text);
						}
					} else if ("event_text".equals(name)) {
						final String text = xmlPullParse.nextText();
						if (epgEvent != null) {
							epgEvent.setDescrip(text);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					final String localName = xmlPullParse.getName();
					// Events are judged only when their end tag arrives, so the attributes, name
					// and text are all in place before the time filter runs.
					if (localName.equalsIgnoreCase("event")) {

						if (epgEvent != null) {
							// A start_time that does not match the date pattern throws
							// ParseException, which is caught below and ends parsing; events
							// already added stay in epglist.
							Date parse = dateFormat.parse(epgEvent.getStartTime());
							// duration is in seconds and widened to long, so dur * 1000 cannot
							// overflow int; for example, a 1800-second event starting at parsed
							// time T ms ends at T + 1,800,000 and is kept only if that is later
							// than Globals.systemTime.
							final long dur = epgEvent.getDuration();
							// 只保留尚未结束的节目
							if (parse.getTime() + dur * 1000 > Globals.systemTime) {
								epglist.add(epgEvent);
							}
						}

						epgEvent = null;
					}
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}
		} catch (final Exception e) {
			Globals.logException(e);
		}

		// Logs the whole list, including any entries it held before this call, since epglist is
		// never cleared here.
		LogUtils.v("EPG : " + epglist);
		return ret;
	}

	/**
	 * 获取系统时间.
	 * @param xmlData
	 * @param time
	 * @return
	 */
	public static int parseGetTimeXml(final String xmlData, final Time time) {
		int ret = -1;
		Date date = null;
		try {
			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(
					strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "utf-8");
			int event = xmlPullParse.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String nodeName = xmlPullParse.getName();
					if ("result".equals(nodeName)) {
						final String attr0 = xmlPullParse.getAttributeName(0);
						if (attr0.equals("r")) {
							final String val = xmlPullParse
									.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}

					}
					if ("time".equals(nodeName)) {

						// The device clock is sampled when the time element is reached, and both
						// clocks are then compared in whole seconds.
						date = new Date();
						final String nextText = xmlPullParse.nextText();
						LogUtils.d("码流上获取的时间 : " + nextText);

						SimpleDateFormat parser = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// The stream time is parsed as UTC, while the Calendar below uses the
						// default zone, so the fields written to time are local wall-clock values.
						parser.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
						Date parse = parser.parse(nextText);
						long  systemTime = date.getTime() / 1000;
						long  parseTime = parse.getTime() / 1000;

						Calendar instance = Calendar.getInstance();

						// 相差20分钟以内或超过13小时用码流时间，否则用系统时间
						if (Math.abs(parseTime-systemTime)<10*60*2){
							// 10*60*2 is 1200 seconds and 3600*13 is 46800: a gap of 600 s uses
							// the stream time, a gap of 3600 s keeps the device clock, and a gap
							// of 50000 s uses the stream time again.
							instance.setTime(parse);
						}else if (Math.abs(parseTime-systemTime)<3600*13){//相差13个小时
							instance.setTime(date);
						}else {
							instance.setTime(parse);
						}

						// This is the shared value that parseEpgScheduleListXml compares against,
						// dropping events that end at or before this millisecond count.
						Globals.systemTime = instance.getTimeInMillis();
						LogUtils.d("转换后的时间 : " + parse.toString());
						// Stores one more than Calendar's WEEK_OF_MONTH, so a WEEK_OF_MONTH of 1
						// is stored as 2.
						int week = instance.get(Calendar.WEEK_OF_MONTH) + 1;
						// 一周中的某一天(周日为一周的第一天)
						int dayofweek = instance.get(Calendar.DAY_OF_WEEK) - 1;
						// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dayofweek
						// becomes 0 for Sunday through 6 for Saturday.
						time.setDayofweek(dayofweek);
						time.setWeek(week);
						time.setDates(instance.getTime());
						time.setYear(instance.get(Calendar.YEAR));
						// Calendar months are zero-based, so adding 1 gives 1 for January through
						// 12 for December.
						time.setMonth(instance.get(Calendar.MONTH) + 1);
						time.setDay(instance.get(Calendar.DAY_OF_MONTH));
						time.setHour(instance.get(Calendar.HOUR_OF_DAY));
						time.setMinute(instance.get(Calendar.MINUTE));
						time.setSecond(instance.get(Calendar.SECOND));

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}
		} catch (final NumberFormatException e) {
			// Both catches only log: ret keeps its last value, and time is left untouched if the
			// failure came before its fields were set.
			Globals.logException(e);
		} catch (final Exception e) {
			Globals.logException(e);
		}
		return ret;
	}

	/**
	 * 解析码流上的音轨和字幕.
	 * @param xmlData
	 * @param audioInfos
	 * @param subTitles
	 * @return
	 */
	public static int parseGetSubXml(final String xmlData,
			final ArrayList<AudioInfo> audioInfos,
			final ArrayList<SubTitle> subTitles) {
		// Both lists are emptied before parsing, so after a failure the caller sees only the
		// entries gathered up to that point, possibly none.
		audioInfos.clear();
		subTitles.clear();

		int ret = -1;
		try {
			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(
					strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "UTF-8");
			int event = xmlPullParse.getEventType();

			// One checker instance serves every language attribute in this call.
			final MessyCode messyCode = new MessyCode();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String nodeName = xmlPullParse.getName();
					if ("result".equals(nodeName)) {
						final String attr0 = xmlPullParse.getAttributeName(0);
						if (attr0.equals("r")) {
							final String val = xmlPullParse
									.getAttributeValue(0);
							ret = Integer.parseInt(val);
						}

					}
					// Each channel element holds numbered attribute groups such as audio0,
					// audio_type0, audio_lang0 and sub0, sub_page0, sub_auc0, sub_lang0; the
					// counters are local, so numbering restarts at 0 for every channel while
					// entries from all channels pile into the same lists.
					if ("channel".equals(nodeName)) {
						AudioInfo audioInfo = null;
						SubTitle subTitle = null;
						int sub_nums = 0;
						int audio_nums = 0;

						for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {

							final String attrName = xmlPullParse
									.getAttributeName(i);
							String val;
							// A new track starts only when the name is audio followed by the count
							// seen so far, so indexes must appear in order; for example,
							// audio0=101, audio_type0=3, audio1=102 gives one entry with pid 101
							// and type 3, saved when audio1 arrives, and then a second with pid
							// 102, saved after the loop.
							if (attrName.equalsIgnoreCase("audio" + audio_nums)) {

								if (audioInfo != null) {
									audioInfos.add(audioInfo);
								}
								audio_nums++;
								audioInfo = new AudioInfo();
								val = xmlPullParse.getAttributeValue(i);
								audioInfo.setAudioPid(Integer.parseInt(val));

							} else if (attrName
									.equalsIgnoreCase("audio_type" + (audio_nums - 1))) {
								// Type and language attach to the most recently started track
								// through index audio_nums - 1; before any audioN has been seen
								// the suffix is -1, so such attributes match nothing and are
								// ignored.
								val = xmlPullParse.getAttributeValue(i);
								audioInfo.setAudioType(Integer.parseInt(val));
							} else if (attrName
									.equalsIgnoreCase("audio_lang" + (audio_nums - 1))) {
								val = xmlPullParse.getAttributeValue(i);
								// A language flagged by MessyCode is stored as an empty string,
								// not dropped, so the track itself is still listed.
								if (messyCode.isMessyCode(val)) {
									val = "";
								}
								audioInfo.setAudioLang(val);
							}

							// This is a separate if chain from the audio one, so every attribute
							// name is tested against both groups.
							if (attrName.equalsIgnoreCase("sub" + sub_nums)) {

								if (subTitle != null) {
									subTitles.add(subTitle);
								}
								sub_nums++;
								subTitle = new SubTitle();
								val = xmlPullParse.getAttributeValue(i);
								subTitle.setSubPid(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("sub_page"
									+ (sub_nums - 1))) {
								val = xmlPullParse.getAttributeValue(i);
								subTitle.setSubPage(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("sub_auc"
									+ (sub_nums - 1))) {
								val = xmlPullParse.getAttributeValue(i);
								subTitle.setSubAuc(Integer.parseInt(val));
							} else if (attrName.equalsIgnoreCase("sub_lang"
									+ (sub_nums - 1))) {
								val = xmlPullParse.getAttributeValue(i);
								if (messyCode.isMessyCode(val)) {
									val = "";
								}
								subTitle.setSubLang(val);
							}

						}
						// The last open track and subtitle are never saved inside the loop, so
						// they are added here once all attributes have been read.
						if (audioInfo != null) {
							audioInfos.add(audioInfo);
						}
						if (subTitle != null) {
							subTitles.add(subTitle);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}
		} catch (final NumberFormatException e) {
			Globals.logException(e);
		} catch (final Exception e) {
			Globals.logException(e);
		}
		return ret;
	}

	/**
	 * 解析MAC地址.
	 * @param xmlData
	 * @return
	 */
	public static String parseMacXml(final String xmlData) {

		// Returns an empty string when no desc element has a mac attribute or when parsing fails;
		// with several, the last one read wins.
		String maccode = "";

		try {
			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(
					strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "utf-8");
			int event = xmlPullParse.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String nodeName = xmlPullParse.getName();

					if ("desc".equals(nodeName)) {

						for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {

							final String attrName = xmlPullParse
									.getAttributeName(i);

							// Every attribute name of desc is logged, not only mac.
							LogUtils.d("MAC：" + attrName);

							// This name match is case-sensitive, unlike most attribute checks in
							// this class.
							if ("mac".equals(attrName)) {
								maccode = xmlPullParse.getAttributeValue(i);
								LogUtils.d("MACID：" + maccode);
							}
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}
		} catch (final Exception e) {
			Globals.logException(e);
		}
		return maccode;
	}

	/**
	 * PVR录制时间.
	 * @param xmlData
	 * @return
	 */
	public static String parsePvrTimeXml(final String xmlData) {

		// Empty unless a pvr element carries time; the value is returned as raw text, and a later
		// pvr element overwrites an earlier one.
		String time = "";

		try {
			final XmlPullParser xmlPullParse = Xml.newPullParser();
			final String strDoc = xmlData;
			final ByteArrayInputStream byteIO = new ByteArrayInputStream(
					strDoc.getBytes());
			xmlPullParse.setInput(byteIO, "utf-8");
			int event = xmlPullParse.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String nodeName = xmlPullParse.getName();

					if ("pvr".equals(nodeName)) {

						for (int i = 0; i < xmlPullParse.getAttributeCount(); i++) {

							final String attrName = xmlPullParse
									.getAttributeName(i);
							if ("time".equals(attrName)) {
								time = xmlPullParse.getAttributeValue(i);
								break;
							}
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParse.next();
			}
		} catch (final Exception e) {
			Globals.logException(e);
		}
		return time;
	}

	/**
	 * -1-错误
	 * 0-正确
	 * @param res
	 * @return
	 */
	public static int parseResultXml(String res) {

		// -1 is returned for null input, when no result element is recognised, or when parsing
		// throws before one is.
		int bResult = -1;

		try {
			// Checked before getBytes, so null returns -1 directly without an exception being
			// logged.
			if (res == null) {
				return bResult;
			}

			final XmlPullParser newPullParser = Xml.newPullParser();
			final String string = res;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					string.getBytes());
			newPullParser.setInput(inputStream, "utf-8");

			String name;
			String parseName;
			String val;

			int event = newPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = newPullParser.getName();
					if ("result".equals(name)) {
						// Two reply shapes are handled: a first attribute named r gives its
						// integer, and an empty first attribute name leads to a comparison of the
						// current text with Success, which gives 0; any other first attribute
						// leaves the value unchanged.
						parseName = newPullParser.getAttributeName(0);
						if (parseName == null || parseName.isEmpty()) {
							val = newPullParser.getText();
							if (val != null
									&& val.equalsIgnoreCase("Success")) {
								bResult = 0;
							}
						} else {
							if (parseName.equals("r")) {
								val = newPullParser.getAttributeValue(0);
								bResult = Integer.parseInt(val);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = newPullParser.next();
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}
		return bResult;
	}

	/*---------------------------PVR--------------------------------*/

	/**
	 * 解析PVR状态.
	 * @param xmlData
	 * @param status
	 * @return
	 */
	public static int parsePvrStatusXml(String xmlData, PvrStatusInfo status) {
		// The return value is the status attribute of desc, or -1 when it is absent or parsing
		// fails; the pvr attributes are copied into status as side effects.
		int statusCode = -1;
		try {

			final XmlPullParser newPullParser = Xml.newPullParser();
			final String string = xmlData;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					string.getBytes());
			newPullParser.setInput(inputStream, "utf-8");
			int event = newPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Only start tags matter here, so every other event falls through to default.
				switch (event) {

				case XmlPullParser.START_TAG:
					final String name = newPullParser.getName();
					if ("desc".equals(name)) {
						// status is read only when it is desc's first attribute; in any other
						// position it is ignored.
						final String nAttr = newPullParser.getAttributeName(0);
						if (nAttr.equals("status")) {
							final String val = newPullParser
									.getAttributeValue(0);
							statusCode = Integer.parseInt(val);
							LogUtils.d("Pvr->status:" + statusCode);
						}
					} else if ("pvr".equals(name)) {

						for (int i = 0; i < newPullParser.getAttributeCount(); i++) {
							final String attName = newPullParser
									.getAttributeName(i);
							// Names are matched case-sensitively, and every value, duration
							// included, is stored as a string without parsing.
							if (attName.equals("tunner_id")) {
								String ntunnerId = newPullParser
										.getAttributeValue(i);
								status.setTunnerId(ntunnerId);
							} else if (attName.equals("service_id")) {
								String nServiceId = newPullParser
										.getAttributeValue(i);
								status.setServiceId(nServiceId);
							} else if (attName.equals("duration")) {
								String nDuration = newPullParser
										.getAttributeValue(i);
								status.setDuration(nDuration);
							}
						}
						LogUtils.d("Pvr->status:" + status.toString());
					}
					break;
				default:
					break;
				}
				event = newPullParser.next();
			}
		} catch (final Exception e) {
			Globals.logException(e);
		}
		return statusCode;
	}

	/*---------------------------卫星天线----------------------------*/

	/**
	 * 解析马达行进http回包.
	 * @param xmlData
	 * @return
	 */
	public static int parseMotorHttp(final String xmlData) {
		// 0 for a result element whose text is Success in any case, and -1 for any other text, for
		// null input or for a failure; with several result elements, the last one decides.
		int mRet = -1;

		if (xmlData == null) {
			return mRet;
		}
		try {

			final XmlPullParser newPullParser = Xml.newPullParser();
			final String string = xmlData;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					string.getBytes());

			newPullParser.setInput(inputStream, "utf-8");
			int event = newPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String name = newPullParser.getName();
					if ("result".equals(name)) {
						// nextText is not trimmed, so whitespace around Success gives -1.
						final String nextText = newPullParser.nextText();
						String nS = String.valueOf(nextText);
						if (nS.equalsIgnoreCase("Success")) {
							mRet = 0;
						} else {
							mRet = -1;
						}
					}
					break;
				default:
					break;
				}

				event = newPullParser.next();
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}

		return mRet;
	}

	/**
	 * 解析获取的马达状态.
	 * @param xmlData
	 * @return
	 */
	public static int parseMotorStatus(String xmlData) {
		// Maps the status text to 1 for moving and 0 for stop, ignoring case; anything else, null
		// input or a parse failure gives -1.
		int mRet = -1;

		if (xmlData == null) {
			return mRet;
		}
		try {

			final XmlPullParser newPullParser = Xml.newPullParser();
			final String string = xmlData;
			final ByteArrayInputStream inputStream = new ByteArrayInputStream(
					string.getBytes());

			newPullParser.setInput(inputStream, "utf-8");
			int event = newPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					final String name = newPullParser.getName();
					if ("status".equals(name)) {
						// Untrimmed as in parseMotorHttp, so padded text such as a trailing
						// newline maps to -1.
						final String nextText = newPullParser.nextText();
						String mS = String.valueOf(nextText);
						if (mS.equalsIgnoreCase("moving")) {
							mRet = 1;
						} else if (mS.equalsIgnoreCase("stop")) {
							mRet = 0;
						} else {
							mRet = -1;
						}
					}
					break;
				default:
					break;
				}

				event = newPullParser.next();
			}

		} catch (final Exception e) {
			Globals.logException(e);
		}

		return mRet;
	}

}
