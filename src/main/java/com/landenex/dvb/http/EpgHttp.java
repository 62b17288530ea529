package com.landenex.dvb.http;

import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.EpgEvent;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ParseXml;

import java.util.ArrayList;

public final class EpgHttp {

    private EpgHttp() {
    }

    /**
     * 获取节目的EPG列表
     *
     * Asks for at most maxCount events of the channel between startTime and endTime (both
     * "yyyy-MM-dd-HH:mm:ss") and appends those not yet ended to list. Returns the service's
     * result, 0 on success, or -1 when no reply arrives.
     */
    public static int getEpgList(Channel channel, int maxCount, String startTime, String endTime, int type,
                                 ArrayList<EpgEvent> list) {
        String url = "http://127.0.0.1:9000/request?cmd=epg";
        url += "&tuner_id=" + channel.getTunerId();
        url += "&service_id=" + channel.getServiceId();
        url += "&stream_id=" + channel.getStreamId();
        url += "&network_id=" + channel.getNetworkId();
        url += "&start_time=" + startTime;
        url += "&end_time=" + endTime;
        url += "&max=" + maxCount;
        url += "&type=" + type;
        LogUtils.v("获取EPG : " + url);
        final String xml = MyHttpUtil.request(url);
        int ret = -1;
        if (null != xml && !xml.isEmpty())
            ret = ParseXml.parseEpgScheduleListXml(xml, list);
        else
            LogUtils.w("获取EPG失败, 返回值ret is null");
        return ret;
    }
}
