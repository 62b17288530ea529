/*
 * Holds the settings of one account as an int enable flag plus string fields that start as empty
 * strings; the string getters return an empty string when a field is null. setCamType accepts only
 * a fixed set of type names and stores their upper-case spelling. equals(Account) compares the
 * connection fields to decide whether two entries match. The class declares Parcelable, and
 * toString prints every field, the password included, in declaration order.
 */
package com.landenex.dvb.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Account implements Parcelable {

    /**
     * Plain int with no range check; setCamEnable stores whatever it is given.
     */
    private int enable = 0;
    private String url = "";
    private String port = "";
    private String freq = "";
    private String type = "";
    private String user = "";
    private String boxId = "";
    private String key = "";
    private String password = "";
    private String login = "";

    public final int getCamEnable() {
        return enable;
    }

    public final void setCamEnable(int v) {
        enable = v;
    }

    public final String getCamType() {
        return type == null ? "" : type;
    }

    /**
     * Matching ignores case and the stored value is the upper-case form, so setCamType("cccam")
     * stores "CCCAM". A name outside the seven listed leaves the previous type in place. v must
     * not be null, because compareToIgnoreCase is called on it.
     */
    public final void setCamType(String v) {
        if (v.compareToIgnoreCase("INTERNAL_READER") == 0)
            type = "INTERNAL_READER";
        else if (v.compareToIgnoreCase("USB_READER") == 0)
            type = "USB_READER";
        else if (v.compareToIgnoreCase("NEWCAMD") == 0)
            type = "NEWCAMD";
        else if (v.compareToIgnoreCase("CCCAMX") == 0)
            type = "CCCAMX";
        else if (v.compareToIgnoreCase("CCCAM") == 0)
            type = "CCCAM";
        else if (v.compareToIgnoreCase("ZCAM") == 0)
            type = "ZCAM";
        else if (v.compareToIgnoreCase("IKS") == 0)
            type = "IKS";
    }

    public final String getCamUrl() {
        return url == null ? "" : url;
    }

    public final void setCamUrl(String v) {
        url = v;
    }

    public final String getCamPort() {
        return port == null ? "" : port;
    }

    public final void setCamPort(String v) {
        port = v;
    }

    public final String getCamUser() {
        return user == null ? "" : user;
    }

    public final void setCamUser(String v) {
        user = v;
    }

    public final String getCamPassword() {
        return password == null ? "" : password;
    }

    public final void setCamPassword(String v) {
        password = v;
    }

    public final String getCamKey() {
        return key == null ? "" : key;
    }

    public final void setCamKey(String v) {
        key = v;
    }

    public final String getCamLogin() {
        return login == null ? "" : login;
    }

    public void setCamLogin(String login) {
        this.login = login;
    }

    /**
     * Returns false for null. Otherwise it returns true only when key, port, user, password and
     * url match exactly and type matches ignoring case. enable, freq, boxId and login are not
     * compared, so two entries that differ only there count as equal.
     */
    public final boolean equals(Account o) {
        boolean ret = true;

        if (o == null) {
            ret = false;
        } else {
            if (!o.key.equals(key))
                ret = false;
            if (!o.port.equals(port))
                ret = false;
            if (!o.user.equals(user))
                ret = false;
            if (!o.password.equals(password))
                ret = false;
            if (!o.url.equals(url))
                ret = false;
            if (!o.type.equalsIgnoreCase(type))
                ret = false;
        }

        return ret;
    }

    /**
     * Unlike the other getters, this writes the empty string into the field itself when it is
     * null, so later reads and toString see "" too; getBoxId does the same.
     */
    public String getFreq() {
        if (freq == null)
            freq = "";

        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getBoxId() {
        if (boxId == null)
            boxId = "";
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        return "Account [enable=" + enable + ", url=" + url + ", port=" + port + ", freq=" + freq
                + ", type=" + type + ", user=" + user + ", boxId=" + boxId + ", key=" + key
                + ", password=" + password + ", login=" + login + "]";
    }

}
