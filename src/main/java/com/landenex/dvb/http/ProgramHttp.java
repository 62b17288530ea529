package com.landenex.dvb.http;

import android.content.Context;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.Time;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ParseXml;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public final class ProgramHttp {

    private ProgramHttp() {
    }

    /**
     * Used by exitChannel, channelStop, playChannel, setVideoWindow and setWindowRatio; each
     * assigns it before use, so its value only matters within one call, and overlapping calls on
     * different threads write the same field.
     */
    private static String url = "";
    private static String cloUrl = "";
    private static String opeUrl = "";
    /**
     * Holds the last raw reply; every request method here except the getPidInfo thread stores its
     * response in this field before parsing it.
     */
    private static String xml = "";

    /**
     * 释放资源, 关闭当前正在播放的节目释放出资源提供给后续节目使用
     *
     * @return 返回值
     */
    public static int exitChannel() {
        url = "http://127.0.0.1:9000/request?cmd=channel_finalize";
        LogUtils.v("释放资源" + " : " + url);
        xml = MyHttpUtil.request(url);
        int ret = -1;
        // A null or empty reply keeps ret at -1; otherwise the parsed status is returned, and
        // playChannel treats 0 as success.
        if (null != xml && !xml.isEmpty())
            ret = ParseXml.parseResultXml(xml);
        else
            LogUtils.w("关闭播放、释放资源失败, 返回值ret is null");
        return ret;
    }

    /**
     * 停止播放
     *
     * @return 返回值
     */
    public static int channelStop() {
        url = "http://127.0.0.1:9000/request?cmd=channel_stop";
        LogUtils.v("停止播放" + " : " + url);
        xml = MyHttpUtil.request(url);
        int ret = -1;
        if (null != xml && !xml.isEmpty())
            ret = ParseXml.parseResultXml(xml);
        else
            LogUtils.w("停止播放失败, 返回值ret is null");
        return ret;
    }

    /**
     * Starts playback of one channel and returns the service status, or -1 when info or led is
     * null, lock is true, or the reply is empty.
     */
    public static int playChannel(Channel info, int nVolume, String led, int isOff,
                                  Context context, boolean lock) {
        int ret = -1;
        if (info != null && led != null && !lock) {
            FreqInfo freq = info.getFreqInfo();
            int tsmode = MySpf.getSwitcDelay(context);
            String tsvalue = "";
            // Switch mode 1 maps a stored index 0..5 to 0, 500, 1000, 1500, 2000 or 3000
            // milliseconds; an index outside that range leaves tsvalue empty, so ts_delay is sent
            // with no value.
            if (tsmode == 1) {
                int ts = MySpf.getTsDelay(context);
                if (ts == 0) {
                    tsvalue = "0";
                } else if (ts == 1) {
                    tsvalue = "500";
                } else if (ts == 2) {
                    tsvalue = "1000";
                } else if (ts == 3) {
                    tsvalue = "1500";
                } else if (ts == 4) {
                    tsvalue = "2000";
                } else if (ts == 5) {
                    tsvalue = "3000";
                }
            } else {
                // Otherwise the channel's own delay text is converted to milliseconds; "0", an
                // empty string or the localized off label all mean no delay.
                tsvalue = info.getFreqInfo().getTsDelay();
                if (tsvalue.equals("0") || tsvalue.equals("") ||
                        tsvalue.equals(context.getString(R.string.delay_off))) {
                    tsvalue = "0";
                } else {
                    // Every 's' is stripped, so "1.5s" becomes "1.5" and gives 1500, and "2s"
                    // becomes "2" and gives 2000; text that has no dot and is not all digits gives
                    // 0.
                    tsvalue = tsvalue.replaceAll("s", "");
                    int delayss = 0;
                    if (tsvalue.contains(".")) {
                        Double doublestring = Double.parseDouble(tsvalue);
                        delayss = (int) (doublestring * 1000);
                    } else {
                        if (tsvalue.matches("[0-9]+")) {
                            delayss = Integer.parseInt(tsvalue) * 1000;
                        }
                    }
                    tsvalue = delayss + "";

                }
            }

            // getSignalTypeUrl appends the tuner-specific fields after these parameters, and
            // async=0 is added last.
            url = "http://127.0.0.1:9000/request?cmd=channel_start";
            url += "&tuner_id=" + info.getTunerId();
            url += "&service_id=" + info.getServiceId();
            url += "&track=" + info.getVocalTract();
            url += "&audio_lang=" + info.getAudioLang();
            url += "&audio_type=" + info.getAudioType();
            url += "&audio=" + info.getAudioPid();
            url += "&sub_lang=" + info.getSubLang();
            url += "&sub_page=" + info.getSubPage();
            url += "&sub_auc=" + info.getSubAuc();
            url += "&sub=" + info.getSubPid();
            url += "&pmt=" + info.getPmtPid();
            url += "&volume=" + nVolume;
            url += "&netstream=" + isOff;
            url += "&led=" + led;
            url += "&ts_delay=" + tsvalue;
            url += "&video_type=" + info.getVideoStreamType();
            url += "&pcr=" + info.getPcrPid();
            url += "&video=" + info.getVideoPid();
            url += "&ca_type=" + info.getCaType();
            url = getSignalTypeUrl(url, info.getTunerId(), freq, info.getIsi(), context);
            url += "&async=" + 0;
            LogUtils.v("播放节目 : " + url);
            xml = MyHttpUtil.request(url);
            if (null != xml && !xml.isEmpty()) {
                ret = ParseXml.parseResultXml(xml);
                if (ret == 0) {
                    // The PMT scan runs on its own thread, so playChannel returns before the audio
                    // and subtitle lists are filled.
                    getPidInfo(info.getPmtPid(), info.getServiceId());
                }
            } else {
                LogUtils.w("播放失败, 返回值ret is null");
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Appends delivery fields chosen by freq.getType(): 1 sends position=cable, 2 terrestrial, 4
     * dtmb, and 3 satellite settings; any other type adds only the trailing freq, symbolrate and
     * polar fields, which every type also receives.
     */
    private static String getSignalTypeUrl(String url, int nTunerID, FreqInfo freq, int isi,
                                           Context context) {
        if (freq.getType() == 1) {
            url += "&tuner_id=" + nTunerID;
            url += "&position=cable";
            url += "&freq=" + freq.getFreq();
            url += "&symbolrate=" + freq.getSymbol();
            url += "&qam=" + freq.getQam();
            url += "&invert=" + freq.getInvert();
        } else if (freq.getType() == 4) {
            url += "&tuner_id=" + nTunerID;
            url += "&position=dtmb";
            url += "&freq=" + freq.getFreq();
            url += "&bandwdith=" + freq.getBandWidth();
        } else if (freq.getType() == 2) {
            url += "&tuner_id=" + nTunerID;
            url += "&position=terrestrial";
            url += "&freq=" + freq.getFreq();
            url += "&bandwdith=" + freq.getBandWidth();
            url += "&type=" + freq.getTType();
            url += "&plp=" + freq.getPlp();
        } else if (freq.getType() == 3) {
            url += "&tuner_id=" + nTunerID;
            url += "&isi=" + isi;
            // Satellite settings come from the entry matching this frequency; without one, the LNB
            // values stored in preferences are used and no position is sent.
            final Satellite sat = SatelliteList.getByFreqInfo(freq);
            if (null != sat) {
                url += "&position=" + sat.getAngle();
                url += "&LNB=" + sat.getLnb1();
                url += "&LNB2=" + sat.getLnb2();
                url += "&LNBPower=" + sat.getLnbPower();
                url += "&_22kHz=" + sat.getKHz();
                // A DiSEqC value of 0 is sent as 256; any other value is sent unchanged.
                if (sat.getDiSeqc() == 0)
                    url += "&Diseqc=" + 256;
                else
                    url += "&Diseqc=" + sat.getDiSeqc();
                // For DiSEqC version 4, the angle string's last character is dropped as its E/W
                // suffix and the rest is scaled to tenths: "13.0E" gives 130, and a west angle
                // "30.0W" gives 3600 - 300 = 3300.
                if (sat.getDiseqcVer() == 4) {
                    final String ang = sat.getAngle().toLowerCase(Locale.US);
                    int angle = 0;
                    if (ang.contains("w"))
                        angle = (int) (3600 - Double.valueOf(sat.getAngle().substring(0, ang.length() - 1)) * 10);
                    else
                        angle = (int) (Double.valueOf(sat.getAngle().substring(0, ang.length() - 1)) * 10);
                    url += "&sat_angle=" + angle;
                    // Latitude is shifted into the upper 16 bits and longitude is added to it, so
                    // latitude 1 and longitude 2 give 65538.
                    url += "&local_angle=" + ((MySpf.getLatitude() << 16) + MySpf.getLongitude());
                }
            } else {
                final int lnb = MySpf.getLnb1(context);
                final int lnb2 = MySpf.getLnb2(context);
                final int LNBPOWER = MySpf.getLnbPower(context);
                final int Sz_22KHz = MySpf.getKhz(context);
                final int DISEQC = MySpf.getDiseqc(context);
                // If any stored preference equals 100000, none of the LNB or DiSEqC fields are
                // appended.
                if (lnb == 100000 || lnb2 == 100000 || LNBPOWER == 100000 || Sz_22KHz == 100000 || DISEQC == 100000 || DISEQC == 100000) {
                } else {
                    url += "&LNB=" + lnb;
                    url += "&LNB2=" + lnb2;
                    url += "&LNBPower=" + LNBPOWER;
                    url += "&_22kHz=" + Sz_22KHz;
                    if (DISEQC == 0)
                        url += "&Diseqc=" + 256;
                    else
                        url += "&Diseqc=" + DISEQC;
                }
            }
        }
        // Added for every type, so cable, terrestrial and dtmb URLs carry freq twice.
        url += "&freq=" + freq.getFreq();
        url += "&symbolrate=" + freq.getSymbol();
        url += "&polar=" + freq.getPolarity();
        return url;
    }

    /**
     * 获取当前节目的音轨
     *
     * @return 当前音轨值
     */
    public static int getTrack() throws XmlPullParserException,
            IOException {
        String url = "http://127.0.0.1:9000/request?cmd=get&option=track";
        LogUtils.v("获取声道 : " + url);
        xml = MyHttpUtil.request(url);
        int ret = -1;
        // Only a 0 result from parseTrackXml makes the value it wrote into this one-element array
        // the return value; any other result or an empty reply gives -1.
        int[] track = new int[1];
        if (null != xml && !xml.isEmpty()) {
            if (0 == ParseXml.parseTrackXml(xml, track))
                ret = track[0];
        } else
            LogUtils.w("设置和获取当前声道, 返回值ret is null");
        return ret;
    }

    /**
     * 设置当前节目的音轨
     *
     * @param nTrack 设置声道
     * @return 设置后的音轨值
     */
    public static int setTrack(int nTrack) throws XmlPullParserException,
            IOException {
        int ret = -1;
        String url = "http://127.0.0.1:9000/request?cmd=set&option=track&track=" + nTrack;
        LogUtils.v("设置声道 : " + url);
        xml = MyHttpUtil.request(url);
        int[] track = new int[1];
        // Returns the track the service reports in its reply rather than nTrack itself, or -1 if
        // the reply is empty or does not parse with status 0.
        if (null != xml && !xml.isEmpty()) {
            if (0 == ParseXml.parseTrackXml(xml, track))
                ret = track[0];
        }
        return ret;
    }

    /**
     * 设置视窗位置
     */
    public static int setVideoWindow(int nLeft, int nTop, int nWidth, int nHeight) {
        url = "http://127.0.0.1:9000/request?cmd=set&option=video_window";
        url += "&left=" + nLeft;
        url += "&top=" + nTop;
        url += "&width=" + nWidth;
        url += "&height=" + nHeight;
        LogUtils.v("设置视频窗口位置 : " + url);
        // The reply is stored but not inspected, so this always returns 0.
        xml = MyHttpUtil.request(url);
        return 0;
    }

    /**
     * 设置视窗的比例
     */
    public static int setWindowRatio(String ratio) {
        url = "http://127.0.0.1:9000/request?cmd=set&option=video_ratio&data=" + ratio;
        LogUtils.v("设置视频窗口比例 : " + url);
        // As with setVideoWindow, the reply is not checked and 0 is always returned.
        xml = MyHttpUtil.request(url);
        return 0;
    }

    /**
     * 获取tdt时间
     *
     * @param stTime 参数用于存放时间信息
     */
    public static int getTime(Time stTime) {
        int ret = -1;
        // A null holder returns -1 without sending any request.
        if (stTime == null)
            return ret;
        String url = "http://127.0.0.1:9000/request?cmd=get&option=time";
        LogUtils.v("获取tdt时间 : " + url);
        xml = MyHttpUtil.request(url);
        if (null != xml && !xml.isEmpty())
            ret = ParseXml.parseGetTimeXml(xml, stTime);
        return ret;
    }

    /**
     * 关闭字幕
     */
    public static void closeSubTitle() {
        cloUrl = "http://127.0.0.1:9000/request?cmd=set&option=subtitle&enable=0&enable=0";
        LogUtils.v("关闭字幕 : " + cloUrl);
        xml = MyHttpUtil.request(cloUrl);
    }

    /**
     * 打开字幕
     */
    public static void openSubTitle() {
        opeUrl = "http://127.0.0.1:9000/request?cmd=set&option=subtitle&enable=1&enable=1";
        LogUtils.v("打开字幕 : " + opeUrl);
        xml = MyHttpUtil.request(opeUrl);
    }

    /**
     * Sends scan_pmt on a new thread and, when the reply is non-empty, lets ParseXml fill the
     * shared Globals audio and subtitle lists; nothing here clears those lists or waits for the
     * thread.
     */
    private static void getPidInfo(final int pmt, final int serviceId) {
        new Thread() {
            @Override
            public void run() {
                String url = "http://127.0.0.1:9000/request?cmd=scan_pmt";
                url += "&pmt=" + pmt;
                url += "&service_id=" + serviceId;
                LogUtils.v("返回频道的音频/字幕信息 : " + url);
                final String req = MyHttpUtil.request(url);
                if (req != null && !req.isEmpty()) {
                    ParseXml.parseGetSubXml(req, Globals.audioInfoList, Globals.subtitleList);
                    LogUtils.d("搜索到的音频列表总数：" + Globals.audioInfoList.size()
                            + "搜索到的字幕列表总数：" + Globals.subtitleList.size());
                }
            }
        }.start();
    }

}
