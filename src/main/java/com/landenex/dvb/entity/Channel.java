/*
 * Describes one broadcast or IPTV channel: identity and list flags, tuner and FreqInfo placement,
 * the service, stream and network ids, the PMT, video, PCR, audio, subtitle and teletext stream
 * parameters, and IPTV fields. setType and setPixelType keep only the values 0, 1 and 2 and fall
 * back to 0 otherwise. The FreqInfo is kept as one shared object that setFreqInfo updates in place
 * once set. copy(Channel) pulls every field from another channel through its getters, so the
 * null-to-empty rules of those getters shape the copied values.
 */
package com.landenex.dvb.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Channel implements Parcelable {

    /**
     * TV and RADIO are values for type, while SD, HD and HD4K are values for pixelType; setType
     * also accepts HD4K's value 2.
     */
    public static final int TV = 0;
    public static final int RADIO = 1;
    public static final int SD = 0;
    public static final int HD = 1;
    public static final int HD4K = 2;

    public static final int MAX_COUNT = 2;

    private int id = 0;
    private String name = "";

    /**
     * Holds only 0, 1 or 2 when set through setType.
     */
    private int type = TV;

    /**
     * These four edit flags are separate from locked, which has its own accessors; copy()
     * transfers both sets.
     */
    private boolean isDel = false;
    private boolean isAlter = false;
    private boolean isLock = false;
    private boolean isMove = false;

    private boolean locked = false;
    private int vocalTract = 0;

    private long caType = 0;

    private boolean hide = false;

    private int favorIte = 0;
    private int chanItem = 0;
    private int chanLCN = 0;

    private int tunerId = 0;
    /**
     * May stay null, in which case getFreqInfo and toString each build a new FreqInfo instead.
     */
    private FreqInfo freqInfo;

    private int serviceId = 0;
    private int streamId = 0;
    private int networkId = 0;

    private int pmtPid = 0;
    private int videoPid = 0;
    private int pcrPid = 0;

    private String audioLang = "";
    private int audioType = 0;
    private int audioPid = 0;

    private String subLang = "";
    private int subPid = 0;
    private int subPage = 0;
    private int subAuc = 0;

    private int videoStreamType = 0;

    private int nIptvType = 0;
    private int nIptvFormat = 0;
    private String uRL = "";
    private String oldName = "";

    private boolean isFavor = false;

    private int isi = 0;

    private int pixelType = 0; //SD, HD or HD4K

    private int ttx_pid=0;
    private String ttx_type = "";
    private String ttx_lang = "";
    private String ttx_page = "";
    private String ttx_mag = "";

    /**
     * The teletext accessors return their fields as stored, unlike the name and language getters,
     * so a null passed to a ttx setter is read back as null.
     */
    public int getTtx_pid() {
        return ttx_pid;
    }

    public void setTtx_pid(int ttx_pid) {
        this.ttx_pid = ttx_pid;
    }

    public String getTtx_type() {
        return ttx_type;
    }

    public void setTtx_type(String ttx_type) {
        this.ttx_type = ttx_type;
    }

    public String getTtx_lang() {
        return ttx_lang;
    }

    public void setTtx_lang(String ttx_lang) {
        this.ttx_lang = ttx_lang;
    }

    public String getTtx_page() {
        return ttx_page;
    }

    public void setTtx_page(String ttx_page) {
        this.ttx_page = ttx_page;
    }

    public String getTtx_mag() {
        return ttx_mag;
    }

    public void setTtx_mag(String ttx_mag) {
        this.ttx_mag = ttx_mag;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int v) {
        id = v;
    }

    public final int getType() {
        return type;
    }

    /**
     * Keeps 0, 1 and 2 as given and maps any other value to TV, so setType(5) leaves type at 0.
     */
    public final void setType(int v) {
        if (v == TV)
            type = TV;
        else if (v == RADIO)
            type = RADIO;
        else if (v == HD4K)
            type = HD4K;
        else
            type = TV;
    }

    public final String getName() {
        return name == null ? "" : name;
    }

    public final void setName(String v) {
        name = v;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean v) {
        locked = v;
    }

    public final int getVocalTract() {
        return vocalTract;
    }

    public final void setVocalTract(int v) {
        vocalTract = v;
    }

    /**
     * Both read pixelType, which starts at SD, so a channel that never had setPixelType called
     * returns false from isHD and isHD4K.
     */
    public final boolean isHD() {
        return (pixelType == HD);
    }

    public final boolean isHD4K() {
        return (pixelType == HD4K);
    }

    /**
     * Uses the same scheme as setType: 0, 1 and 2 are kept and anything else becomes SD, so
     * setPixelType(-1) stores 0.
     */
    public final void setPixelType(int v) {
        if (v == SD)
            pixelType = SD;
        else if (v == HD)
            pixelType = HD;
        else if (v == HD4K)
            pixelType = HD4K;
        else
            pixelType = SD;
    }

    public int getPixelType() {
        return pixelType;
    }

    public final long getCaType() {
        return caType;
    }

    public final void setCaType(long v) {
        caType = v;
    }

    public final boolean isHide() {
        return hide;
    }

    public final void setHide(boolean v) {
        hide = v;
    }

    public final int getFavorIte() {
        return favorIte;
    }

    public final void setFavorIte(int v) {
        favorIte = v;
    }

    public final int getChanItem() {
        return chanItem;
    }

    public final void setChanItem(int v) {
        chanItem = v;
    }

    public final int getServiceId() {
        return serviceId;
    }

    public final void setServiceId(int v) {
        serviceId = v;
    }

    public final int getChanLCN() {
        return chanLCN;
    }

    public final void setChanLCN(int v) {
        chanLCN = v;
    }

    public final int getTunerId() {
        return tunerId;
    }

    public final void setTunerId(int v) {
        tunerId = v;
    }

    public final int getStreamId() {
        return streamId;
    }

    public final void setStreamId(int v) {
        streamId = v;
    }

    public final int getNetworkId() {
        return networkId;
    }

    public final void setNetworkId(int v) {
        networkId = v;
    }

    /**
     * The FreqInfo returned for a null field is not stored, so changes a caller makes to it do not
     * reach this channel, and each call returns a different object.
     */
    public final FreqInfo getFreqInfo() {
        return freqInfo == null ? new FreqInfo() : freqInfo;
    }

    /**
     * Once a FreqInfo is held, later calls pass v to that object's copy method instead of
     * replacing the reference, so code holding the current instance keeps the same object. The
     * first call stores v itself.
     */
    public final void setFreqInfo(FreqInfo v) {
        if (freqInfo != null)
            freqInfo.copy(v);
        else
            freqInfo = v;
    }

    public final int getPmtPid() {
        return pmtPid;
    }

    public final void setPmtPid(int v) {
        pmtPid = v;
    }

    public final int getVideoPid() {
        return videoPid;
    }

    public final void setVideoPid(int v) {
        videoPid = v;
    }

    public final int getPcrPid() {
        return pcrPid;
    }

    public final void setPcrPid(int v) {
        pcrPid = v;
    }

    /**
     * A null field is overwritten with the empty string here, so this read changes the object.
     */
    public final String getAudioLang() {
        if (audioLang == null)
            audioLang = "";

        return audioLang;
    }

    public final void setAudioLang(String v) {
        if (v == null)
            audioLang = "";

        audioLang = v;
    }

    public final int getAudioType() {
        return audioType;
    }

    public final void setAudioType(int v) {
        audioType = v;
    }

    public final int getAudioPid() {
        return audioPid;
    }

    public final void setAudioPid(int v) {
        audioPid = v;
    }

    public final String getSubLang() {
        return subLang == null ? "" : subLang;
    }

    public final void setSubLang(String v) {
        if (v == null)
            subLang = "";

        subLang = v;
    }

    public final int getSubPid() {
        return subPid;
    }

    public final void setSubPid(int v) {
        subPid = v;
    }

    public final int getSubPage() {
        return subPage;
    }

    public final void setSubPage(int v) {
        subPage = v;
    }

    public final int getSubAuc() {
        return subAuc;
    }

    public final void setSubAuc(int v) {
        subAuc = v;
    }

    public final int getVideoStreamType() {
        return videoStreamType;
    }

    public final void setVideoStreamType(int v) {
        videoStreamType = v;
    }

    public final int getnIptvType() {
        return nIptvType;
    }

    public final void setnIptvType(int v) {
        nIptvType = v;
    }

    public final int getnIptvFormat() {
        return nIptvFormat;
    }

    public final void setnIptvFormat(int v) {
        nIptvFormat = v;
    }

    public final String getURL() {
        return uRL == null ? "" : uRL;
    }

    public final void setURL(String v) {
        if (v == null)
            uRL = "";

        uRL = v;
    }

    public final String getOldName() {
        return oldName == null ? "" : oldName;
    }

    public final void setOldName(String v) {
        if (v == null)
            oldName = "";

        oldName = v;
    }

    public final boolean isFavor() {
        return isFavor;
    }

    public final void setFavor(boolean v) {
        isFavor = v;
    }

    public int getIsi() {
        return isi;
    }

    public void setIsi(int isi) {
        this.isi = isi;
    }

    /**
     * Reads every field of v through its getters, so v must not be null. Name, subLang, URL and
     * oldName arrive as "" when they are null in v. The ttx strings are copied exactly as stored.
     */
    public final void copy(Channel v) {
        this.id = v.getId();

        this.isAlter = v.isAlter();
        this.isDel = v.isDel();
        this.isLock = v.isLock();
        this.isMove = v.isMove();

        this.type = v.getType();
        this.name = v.getName();
        this.locked = v.isLocked();
        this.vocalTract = v.getVocalTract();
        this.pixelType = v.getPixelType();
        this.caType = v.getCaType();
        this.hide = v.isHide();
        this.favorIte = v.getFavorIte();
        this.chanItem = v.getChanItem();
        this.chanLCN = v.getChanLCN();

        this.tunerId = v.getTunerId();
        // Assigned directly rather than through setFreqInfo, so this channel then shares v's
        // FreqInfo object, or gets a new one that v does not hold when v's field is null.
        this.freqInfo = v.getFreqInfo();
        this.serviceId = v.getServiceId();
        this.streamId = v.getStreamId();
        this.networkId = v.getNetworkId();
        this.pmtPid = v.getPmtPid();
        this.videoPid = v.getVideoPid();
        this.pcrPid = v.getPcrPid();
        // getAudioLang also writes "" into v's own field when it was null.
        this.audioLang = v.getAudioLang();
        this.audioType = v.getAudioType();
        this.audioPid = v.getAudioPid();
        this.subLang = v.getSubLang();
        this.subPid = v.getSubPid();
        this.subPage = v.getSubPage();
        this.subAuc = v.getSubAuc();
        this.videoStreamType = v.getVideoStreamType();
        this.nIptvType = v.getnIptvType();
        this.nIptvFormat = v.getnIptvFormat();
        this.uRL = v.getURL();
        this.oldName = v.getOldName();
        this.isFavor = v.isFavor();

        this.isi = v.getIsi();

        this.ttx_lang = v.getTtx_lang();
        this.ttx_mag = v.getTtx_mag();
        this.ttx_page = v.getTtx_page();
        this.ttx_pid = v.getTtx_pid();
        this.ttx_type = v.getTtx_type();
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isAlter() {
        return isAlter;
    }

    public void setAlter(boolean isAlter) {
        this.isAlter = isAlter;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isMove() {
        return isMove;
    }

    public void setMove(boolean isMove) {
        this.isMove = isMove;
    }

    /**
     * Returns 0, the Parcelable value meaning the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        // A null freqInfo prints as a new FreqInfo's text rather than as null.
        return "Channel [id=" + id + ", name=" + name + ", type=" + type
                + ", isDel=" + isDel + ", isAlter=" + isAlter + ", isLock=" + isLock +
                ", isMove=" + isMove + ", locked=" + locked + ", vocalTract="
                + vocalTract + ", caType=" + caType + ", hide=" + hide +
                ", favorIte=" + favorIte + ", chanItem=" + chanItem
                + ", chanLCN=" + chanLCN + ", tunerId=" + tunerId
                + ", freqInfo=" + (freqInfo == null ? (new FreqInfo()).toString()
                : freqInfo.toString()) + ", serviceId=" + serviceId
                + ", streamId=" + streamId + ", networkId=" + networkId
                + ", pmtPid=" + pmtPid + ", videoPid=" + videoPid + ", pcrPid="
                + pcrPid + ", audioLang=" + audioLang + ", audioType="
                + audioType + ", audioPid=" + audioPid + ", subLang=" + subLang
                + ", subPid=" + subPid + ", subPage=" + subPage + ", subAuc="
                + subAuc + ", videoStreamType=" + videoStreamType
                + ", nIptvType=" + nIptvType + ", nIptvFormat=" + nIptvFormat
                + ", uRL=" + uRL + ", oldName=" + oldName + ", isFavor="
                + isFavor + ", isi=" + isi + ", pixelType=" + pixelType +
                ", ttx_pid=" + ttx_pid + ", ttx_lang=" + ttx_lang +
                ", ttx_mag=" + ttx_mag + ", ttx_type=" + ttx_type + ", ttx_page=" + ttx_page + "]";
    }
}
