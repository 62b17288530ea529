/*
 * Reads satellite and frequency tables from XML streams with Android's pull parser, walking each
 * stream once from its start to its end event. One parse turns each sat element into a Satellite,
 * attaches its nested TP elements as transponders, and hands each finished satellite to the shared
 * SatelliteList store. Three other parses turn every TP element into a FreqInfo marked with a
 * fixed type code and append it to a list the caller supplies. Element and attribute names are
 * matched without regard to case, and names that are not recognised are skipped.
 */
package com.landenex.dvb.xml;

import android.util.Xml;

import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @description parser satellite xml
 */
public final class SatelLiteXml {

    /**
     * The private constructor means the class cannot be instantiated, so its static methods are
     * the only way to use it.
     */
    private SatelLiteXml() {

    }

    /**
     * Returns 0 when the whole document is read, and -1 when the parser reports malformed XML or
     * the stream fails to read. Satellites closed before such a failure stay in SatelliteList. An
     * attribute that is not an integer throws NumberFormatException, which neither catch block
     * handles, so it reaches the caller.
     */
    public static int parseSatelLiteXml(InputStream inStream) {
        int resuls = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is read as UTF-8 because the encoding is given explicitly, so the input
            // must be UTF-8 text.
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            // Holds the sat element that is currently open, or null between sat elements. Both the
            // TP branch and the closing-tag branch depend on it.
            Satellite satellite = null;
            // Every case falls through to parser.next(), so each event is handled once and the
            // loop stops at the end-of-document event.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 接收到xml文档的开始时触发该事件。
                        break;
                    case XmlPullParser.START_TAG:
                        // 判断每一个标签的名字，如果是目标标签，则用parser.getAttributeValue()
                        // 获取标签属性的值。
                        String tag = parser.getName();
                        if ("sat".equalsIgnoreCase(tag)) {
                            // A new object is made for each opening sat tag. If a second sat opens
                            // before the first one closes, the first object is replaced and never
                            // added.
                            satellite = new Satellite();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equalsIgnoreCase("name")) {
                                    satellite.setName(parser.getAttributeValue(i));
                                } else if (attrName.equalsIgnoreCase("position")) {
                                    // The position is stored as the raw attribute string, unlike
                                    // the integer fields below.
                                    satellite.setAngle(parser.getAttributeValue(i));
                                } else if (attrName.equalsIgnoreCase("LNB")) {
                                    // LNB, LNB2, LNBPower, _22kHz and DiSeqc are parsed as decimal
                                    // integers. For example, LNB="9750" sets lnb1 to 9750.
                                    satellite.setLnb1(Integer.parseInt(parser.getAttributeValue(i)));
                                } else if (attrName.equalsIgnoreCase("LNB2")) {
                                    satellite.setLnb2(Integer.parseInt(parser.getAttributeValue(i)));
                                } else if (attrName.equalsIgnoreCase("LNBPower")) {
                                    satellite.setLnbPower(Integer.parseInt(parser.getAttributeValue(i)));
                                } else if (attrName.equalsIgnoreCase("_22kHz")) {
                                    satellite.setKHz(Integer.parseInt(parser.getAttributeValue(i)));
                                } else if (attrName.equalsIgnoreCase("DiSeqc")) {
                                    satellite.setDiSeqc(Integer.parseInt(parser.getAttributeValue(i)));
                                }
                            }
                        } else if ("TP".equalsIgnoreCase(tag)) {
                            // Attributes are read in document order. If an attribute repeats, the
                            // later value overwrites the earlier one.
                            TpInfo tpInfo = new TpInfo();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equalsIgnoreCase("freq")) {
                                    String value = parser.getAttributeValue(i);
                                    tpInfo.setFreq(Integer.parseInt(value));
                                } else if (attrName.equalsIgnoreCase("symbolrate")) {
                                    String value = parser.getAttributeValue(i);
                                    tpInfo.setSymbol(Integer.parseInt(value));
                                } else if (attrName.equalsIgnoreCase("polar")) {
                                    String value = parser.getAttributeValue(i);
                                    // Polarity is kept as the attribute text, without any
                                    // conversion.
                                    tpInfo.setPolarity(value);
                                }
                            }
                            // A TP that appears outside any sat element is parsed and then
                            // dropped, because there is no satellite to own it.
                            if (satellite != null) {
                                satellite.addTp(tpInfo);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // 判断当前事件是否是<sat>标签的结束标签，如果是，则把卫星添加到SatelliteList中。
                        if ("sat".equalsIgnoreCase(parser.getName())) {
                            // A satellite is published only on its closing tag, so it already
                            // holds all of its nested TPs. Setting the variable back to null stops
                            // a later stray TP from attaching to it.
                            SatelliteList.add(satellite);
                            satellite = null;
                        }
                        break;
                }
                // 进入下一个元素并触发相应事件。
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Any failure gives the single result -1, whether it came from the parser or from
            // reading the stream.
            resuls = -1;
            Globals.logException(e);
        } catch (IOException e) {
            resuls = -1;
            Globals.logException(e);
        }
        return resuls;
    }

    /**
     * Appends one entry per TP element to freqInfos and does not clear the list first. If either
     * argument is null, nothing happens. Parser, IO and number-format exceptions go to the caller.
     */
    public static void parserFreqsDvbc(InputStream inStream, List<FreqInfo> freqInfos)
            throws XmlPullParserException, IOException {
        if (inStream != null && freqInfos != null) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            FreqInfo freqInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 接收到xml文档的开始时触发该事件。
                        break;
                    case XmlPullParser.START_TAG:
                        // 判断每一个标签的名字，如果是目标标签，则用parser.getAttributeValue()
                        // 获取标签属性的值。
                        String tag = parser.getName();
                        if ("TP".equalsIgnoreCase(tag)) {
                            freqInfo = new FreqInfo();
                            // Every entry from this parse gets type code 1. The two sibling parses
                            // use 2 and 4.
                            freqInfo.setType(1);
                            // The loop runs one step past the last attribute index. On that step
                            // the name is set to the empty string, which matches no branch, so
                            // getAttributeValue is never called with that index. With three
                            // attributes, i runs from 0 to 3, and step 3 does nothing.
                            for (int i = 0; i <= parser.getAttributeCount(); i++) {

                                String attrName = "";
                                if (i == parser.getAttributeCount()) {
                                    attrName = "";
                                } else {
                                    attrName = parser.getAttributeName(i);
                                }
                                // Matching is case-insensitive, so freq and FREQ both set the
                                // frequency. An attribute given twice keeps the last value.
                                if ("freq".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    freqInfo.setFreq(Integer.parseInt(value));
                                } else if ("invert".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    freqInfo.setInvert(Integer.parseInt(value));
                                } else if ("symbolrate".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    freqInfo.setSymbol(Integer.parseInt(value));
                                } else if ("qam".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    freqInfo.setQam(Integer.parseInt(value));
                                }
                            }

                            // The entry is added whether or not any attribute matched. Fields with
                            // no attribute are left as a new FreqInfo holds them.
                            freqInfos.add(freqInfo);
                        }

                        break;
                    // Closing tags need no action, because each TP entry is complete once its
                    // start tag is read.
                    case XmlPullParser.END_TAG:

                        break;
                }
                // 进入下一个元素并触发相应事件。
                eventType = parser.next();
            }
        }
    }

    /**
     * Follows the same flow as parserFreqsDvbc, but reads only freq and bandwith and marks entries
     * with type code 2.
     */
    public static void parserFreqsDvbt(InputStream inStream, List<FreqInfo> freqInfos)
            throws XmlPullParserException, IOException {
        if (inStream != null && freqInfos != null) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            FreqInfo freqInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 接收到xml文档的开始时触发该事件。
                        break;
                    case XmlPullParser.START_TAG:
                        // 判断每一个标签的名字，如果是目标标签，则用parser.getAttributeValue()
                        // 获取标签属性的值。
                        String tag = parser.getName();
                        if ("TP".equalsIgnoreCase(tag)) {
                            freqInfo = new FreqInfo();
                            freqInfo.setType(2);
                            // As in parserFreqsDvbc, the extra final step gets an empty name and
                            // reads no value.
                            for (int i = 0; i <= parser.getAttributeCount(); i++) {

                                String attrName = "";
                                if (i == parser.getAttributeCount()) {
                                    attrName = "";
                                } else {
                                    attrName = parser.getAttributeName(i);
                                }
                                if ("freq".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    freqInfo.setFreq(Integer.parseInt(value));
                                } else if ("bandwith".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    // The bandwith value is multiplied by 1000 before it is
                                    // stored. For example, bandwith="8" becomes 8000.
                                    freqInfo.setBandWidth(Integer.parseInt(value) * 1000);
                                }
                            }

                            // One entry is added per TP tag, even when neither attribute is
                            // present.
                            freqInfos.add(freqInfo);
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                // 进入下一个元素并触发相应事件。
                eventType = parser.next();
            }
        }
    }

    /**
     * Takes the same steps as parserFreqsDvbt, apart from type code 4 and the ArrayList parameter
     * type. It does nothing when the stream or the list is null.
     */
    public static void parserFreqsDtmb(InputStream inStream, ArrayList<FreqInfo> freqInfos)
            throws XmlPullParserException, IOException {
        if (inStream != null && freqInfos != null) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            FreqInfo freqInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 接收到xml文档的开始时触发该事件。
                        break;
                    case XmlPullParser.START_TAG:
                        // 判断每一个标签的名字，如果是目标标签，则用parser.getAttributeValue()
                        // 获取标签属性的值。
                        String tag = parser.getName();
                        if ("TP".equalsIgnoreCase(tag)) {
                            freqInfo = new FreqInfo();
                            // Type code 4 lets entries from this parse be told apart from those
                            // marked 1 and 2.
                            freqInfo.setType(4);
                            for (int i = 0; i <= parser.getAttributeCount(); i++) {

                                String attrName = "";
                                if (i == parser.getAttributeCount()) {
                                    attrName = "";
                                } else {
                                    attrName = parser.getAttributeName(i);
                                }
                                if ("freq".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    freqInfo.setFreq(Integer.parseInt(value));
                                } else if ("bandwith".equalsIgnoreCase(attrName)) {
                                    String value = parser.getAttributeValue(i);
                                    // The same scaling applies here: bandwith="6" is stored as
                                    // 6000.
                                    freqInfo.setBandWidth(Integer.parseInt(value) * 1000);
                                }
                            }

                            // Entries are appended after anything the caller already put in the
                            // list.
                            freqInfos.add(freqInfo);
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                // 进入下一个元素并触发相应事件。
                eventType = parser.next();
            }
        }
    }
}
