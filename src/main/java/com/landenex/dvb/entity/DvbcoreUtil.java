/*
 * Holds configuration strings: account and binary paths named for oscam with an enable value, a
 * boot-args path and offset, an upgrade URL, an sks value, a cam name and a smart-card value. Each
 * field starts as an empty string, and each setter turns null into an empty string, so no getter
 * can return null. No member touches another's field, so setters and getters can be called in any
 * order.
 */
package com.landenex.dvb.entity;

public class DvbcoreUtil {

    /**
     * The empty-string defaults let callers test a value with isEmpty without first checking for
     * null.
     */
    private String oscamAccountPath = "";
    private String oscamPath = "";
    private String oscamEnable = "";

    private String bootArgsPath = "";
    private String bootArgsOffSet = "";

    private String upGradeUrl = "";

    private String sks = "";

    private String myCam = "";
    
    private String smartCard = "";
    
    public String getMyCam() {
		return myCam;
	}

	public void setMyCam(String myCam) {
        if (myCam == null) {
            this.myCam = "";
        } else {
        	this.myCam = myCam;
        }
	}

	public String getSmartCard() {
		return smartCard;
	}

	public void setSmartCard(String smartCard) {
        if (smartCard == null) {
            this.smartCard = "";
        } else {
        	this.smartCard = smartCard;
        }
	}

	/**
	 * The sks accessors carry a String suffix, unlike the others, so callers reach this value
	 * through getSksString and setSksString.
	 */
	public final String getSksString() {
        return sks;
    }


    public void setSksString(String sks) {
        if (sks == null) {
            this.sks = "";
        } else {
            this.sks = sks;
        }
    }


    public final String getOscamAccountPath() {
        return oscamAccountPath;
    }

    public void setOscamAccountPath(String oscamAccountPath) {
        if (oscamAccountPath == null) {
            this.oscamAccountPath = "";
        } else {
            this.oscamAccountPath = oscamAccountPath;
        }
    }


    public String getOscamPath() {
        return oscamPath;
    }

    public void setOscamPath(String oscamPath) {
        if (oscamPath == null) {
            this.oscamPath = "";
        } else {
            this.oscamPath = oscamPath;
        }
    }


    public String getBootArgsPath() {
        return bootArgsPath;
    }


    public void setBootArgsPath(String bootArgsPath) {
        if (bootArgsPath == null) {
            this.bootArgsPath = "";
        } else {
            this.bootArgsPath = bootArgsPath;
        }
    }


    public String getBootArgsOffSet() {
        return bootArgsOffSet;
    }


    public void setBootArgsOffSet(String bootArgsOffSet) {
        if (bootArgsOffSet == null) {
            this.bootArgsOffSet = "";
        } else {
            this.bootArgsOffSet = bootArgsOffSet;
        }
    }


    public String getOscamEnable() {
        return oscamEnable;
    }


    public void setOscamEnable(String oscamEnable) {
        if (oscamEnable == null) {
            this.oscamEnable = "";
        } else {
            this.oscamEnable = oscamEnable;
        }
    }

    public final String getUpGradeUrl() {
        return upGradeUrl;
    }


    public final void setUpGradeUrl(String upGradeUrl) {
        if (upGradeUrl == null) {
            this.upGradeUrl = "";
        } else {
            this.upGradeUrl = upGradeUrl;
        }
    }


    /**
     * Prints seven of the nine fields; myCam and smartCard are not part of this text.
     */
    @Override
    public String toString() {
        return "DvbcoreUtil [oscamAccountPath=" + oscamAccountPath + ", oscamPath=" + oscamPath + ", oscamEnable=" + oscamEnable
                + ", bootArgsPath=" + bootArgsPath + ", bootArgsOffSet=" + bootArgsOffSet + ", upGradeUrl=" + upGradeUrl + ", sks=" + sks
                + "]";
    }

}
