package com.landenex.dvb.http;

import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ParseXml;

/**
 * Instance wrapper for the service's MAC commands (factory test), sent under one fixed URL prefix.
 */
public final class MacHttp {
    private final String HTTPURL = "http://127.0.0.1:9000/request?cmd=";

    public MacHttp() {
    }

    /**
     * 设置MAC地址
     *
     * @return 0 on success, the service's negative code otherwise, -1 without a reply
     */
    public int setMac(String mac) {
        String url = HTTPURL + "set&option=mac";
        url += "&mac=" + mac;
        LogUtils.v("设置MAC : " + url);
        final String xml = MyHttpUtil.request(url);
        return null == xml ? -1 : ParseXml.parseResultXml(xml);
    }

    /**
     * 获取MAC地址, "" when unknown
     */
    public String getMac() {
        String url = HTTPURL + "get&option=mac";
        LogUtils.v("获取MAC : " + url);
        final String xml = MyHttpUtil.request(url);
        return null == xml ? "" : ParseXml.parseMacXml(xml);
    }
}
