package com.landenex.dvb.http;

import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.PvrStatusInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ParseXml;

public final class PvrHttp {
    private final String HTTPURL = "http://127.0.0.1:9000/request?cmd=";

    public PvrHttp() {
    }

    /**
     * 开始录制
     *
     * @return 返回值
     */
    public int pvrStart(String path, Channel info, long duration) {
        String url = HTTPURL + "pvr_start";
        url += "&path=" + path;
        url += "&service_id=" + info.getServiceId();
        url += "&video=" + info.getVideoPid();
        url += "&audio=" + info.getAudioPid();
        url += "&audio_type=" + info.getAudioType();
        url += "&pmt=" + info.getPmtPid();
        url += "&pcr=" + info.getPcrPid();
        url += "&video_type=" + info.getVideoStreamType();
        url += "&duration=" + duration;
        url += "&tuner_id=" + info.getTunerId();
        // The same Channel id is what pvrStop and pvrStatus send later to address this recording.
        url += "&channel_id=" + info.getId();
        LogUtils.v("启动pvr : " + url);
        final String xml = MyHttpUtil.request(url);
        LogUtils.d("PvrStart :" + url);
        // Only a null reply maps to -1; an empty string is still passed to parseResultXml.
        return null == xml ? -1 : ParseXml.parseResultXml(xml);
    }

    /**
     * 停止录制
     */
    public int pvrAllStop() {
        String url = HTTPURL + "pvr_stop";
        // The literal "all" in place of an id stops every recording in one request.
        url += "&channel_id=all";
        LogUtils.v("停止pvr : " + url);
        final String xml = MyHttpUtil.request(url);
        return null == xml ? -1 : ParseXml.parseResultXml(xml);
    }

    /**
     * 停止录制
     */
    public int pvrStop(Channel channel) {
        String url = HTTPURL + "pvr_stop";
        url += "&channel_id=" + channel.getId();
        LogUtils.v("停止pvr : " + url);
        final String xml = MyHttpUtil.request(url);
        return null == xml ? -1 : ParseXml.parseResultXml(xml);
    }

    /**
     * 查询录制状态
     */
    public int pvrStatus(PvrStatusInfo nPvrStatusInfo, Channel channel) {
        String url = HTTPURL + "pvr_status";
        url += "&channel_id=" + channel.getId();
        LogUtils.v(url);
        final String xml = MyHttpUtil.request(url);
        // The parser fills nPvrStatusInfo and its result is returned; a null reply gives -1 and
        // leaves the holder untouched.
        return null == xml ? -1 : ParseXml.parsePvrStatusXml(xml, nPvrStatusInfo);
    }

    public String pvrTime(String path) throws Throwable {
        String url = HTTPURL + "pvr_info";
        url += "&path=" + path;
        LogUtils.v("获取视频文件的时长 : " + url);
        String xml = MyHttpUtil.request(url);
        // Returns an empty string when there is no reply, otherwise the duration text parsed from
        // the XML.
        return null == xml ? "" : ParseXml.parsePvrTimeXml(xml);
    }
}
