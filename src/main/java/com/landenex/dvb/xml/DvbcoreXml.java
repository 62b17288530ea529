package com.landenex.dvb.xml;

import android.util.Xml;

import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.entity.UpDateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @description dvbcore.xml (Constant.SYSTEM_START) and the update server's reply.
 *
 * dvbcore.xml is a dvbcore element with one child per DvbcoreUtil field, named as the field:
 * oscamAccountPath, oscamPath, oscamEnable, bootArgsPath, bootArgsOffSet, upGradeUrl, sks, myCam,
 * smartCard. The update reply holds one element per hardware version ("HV" + version), each with
 * one empty element per box id ("ID" + id) whose attributes are version, start_mac and end_mac
 * (hex, as the MAC without colons), down_url and channel_url.
 */
public final class DvbcoreXml {

    private DvbcoreXml() {

    }

    /**
     * Fills out from the child elements of dvbcore; unknown elements are skipped.
     */
    public static void parseXmlDvbcore(InputStream in, DvbcoreUtil out) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("oscamAccountPath".equals(tag)) {
                    out.setOscamAccountPath(parser.nextText());
                } else if ("oscamPath".equals(tag)) {
                    out.setOscamPath(parser.nextText());
                } else if ("oscamEnable".equals(tag)) {
                    out.setOscamEnable(parser.nextText());
                } else if ("bootArgsPath".equals(tag)) {
                    out.setBootArgsPath(parser.nextText());
                } else if ("bootArgsOffSet".equals(tag)) {
                    out.setBootArgsOffSet(parser.nextText());
                } else if ("upGradeUrl".equals(tag)) {
                    out.setUpGradeUrl(parser.nextText());
                } else if ("sks".equals(tag)) {
                    out.setSksString(parser.nextText());
                } else if ("myCam".equals(tag)) {
                    out.setMyCam(parser.nextText());
                } else if ("smartCard".equals(tag)) {
                    out.setSmartCard(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Reads dvbcore.xml. A missing or broken file is only logged and leaves the fields "".
     */
    public static DvbcoreUtil paresDvb() {
        DvbcoreUtil util = new DvbcoreUtil();
        InputStream in = null;
        try {
            in = new FileInputStream(Constant.SYSTEM_START);
            parseXmlDvbcore(in, util);
        } catch (Exception e) {
            Globals.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Globals.logException(e);
                }
            }
        }
        return util;
    }

    /**
     * Appends an element name holding value to dvbcore.xml. A failure is only logged.
     */
    public static void addNode(String name, String value) {
        try {
            Document doc = readDocument();
            doc.getDocumentElement().appendChild(doc.createElement(name)).setTextContent(value);
            writeDocument(doc);
        } catch (Exception e) {
            Globals.logException(e);
        }
    }

    /**
     * Sets the text of the elements called name in dvbcore.xml to value.
     */
    public static void upDvbcore(String name, String value) throws ParserConfigurationException, SAXException, IOException,
            TransformerException {
        Document doc = readDocument();
        NodeList nodes = doc.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            nodes.item(i).setTextContent(value);
        }
        writeDocument(doc);
    }

    private static Document readDocument() throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(Constant.SYSTEM_START));
    }

    private static void writeDocument(Document doc) throws TransformerException {
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
                new StreamResult(new File(Constant.SYSTEM_START)));
    }

    /**
     * Fills info from the id entry under the hardVersion entry of the update reply. Without such
     * an entry info keeps its defaults, so no update is offered.
     */
    public static void parseXmlUpdate(String hardVersion, String id, InputStream in, UpDateInfo info)
            throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        boolean inHardVersion = false;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (hardVersion.equals(tag)) {
                    inHardVersion = true;
                } else if (inHardVersion && id.equals(tag)) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        if ("version".equals(attrName)) {
                            info.setVersion(Integer.parseInt(value));
                        } else if ("start_mac".equals(attrName)) {
                            info.setStartMac(Long.parseLong(value, 16));
                        } else if ("end_mac".equals(attrName)) {
                            info.setEndMac(Long.parseLong(value, 16));
                        } else if ("down_url".equals(attrName)) {
                            info.setDownUrl(value);
                        } else if ("channel_url".equals(attrName)) {
                            info.setChannelUrl(value);
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && hardVersion.equals(parser.getName())) {
                inHardVersion = false;
            }
            eventType = parser.next();
        }
    }
}
