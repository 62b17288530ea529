package com.landenex.dvb.http;

import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.xml.ParseXml;

/**
 * Instance wrapper for the service's CA account commands, sent under one fixed URL prefix.
 */
public final class AccountHttp {
    private final String HTTPURL = "http://127.0.0.1:9000/request?cmd=";

    public AccountHttp() {
    }

    /**
     * 重置CAM账号
     */
    public int resetAccount() {
        String url = HTTPURL + "account&option=reset";
        LogUtils.v("重置CAM : " + url);
        final String xml = MyHttpUtil.request(url);
        return null == xml ? -1 : ParseXml.parseResultXml(xml);
    }
}
