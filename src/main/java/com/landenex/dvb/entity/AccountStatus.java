/*
 * Keeps one login name and two status strings: the ecm_ok accessors read and write the enable
 * field, and the ecm_nok accessors read and write unEnable. Each getter turns null into an empty
 * string, and toString labels the object CamAccountStatus.
 */
package com.landenex.dvb.entity;

public class AccountStatus {
    private String login = "";
    private String enable = "";
    private String unEnable = "";

    public String getCasLogin() {
        return login == null ? "" : login;
    }

    public void setCasLogin(String login) {
        this.login = login;
    }

    public String getEcm_ok() {
        return enable == null ? "" : enable;
    }

    public void setEcm_nok(String ecm_nok) {
        this.unEnable = ecm_nok;
    }

    public String getEcm_nok() {
        return unEnable == null ? "" : unEnable;
    }

    public void setEcm_ok(String ecm_ok) {
        this.enable = ecm_ok;
    }

    @Override
    public String toString() {
        return "CamAccountStatus [login=" + login + ", enable=" + enable + ", unEnable=" + unEnable
                + "]";
    }

}
