/*
 * Describes one satellite setup: name, angle, lnb values, power, kHz setting, a packed diSeqc
 * value, selection and edit flags, and a list of TpInfo entries. addTp and addTps give each entry
 * a back-reference to this satellite; entries placed through setTpList or the public field get one
 * only after updateTpList. equal and the compareTp overloads match satellites and entries by field
 * values.
 */
package com.landenex.dvb.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Satellite implements Parcelable {

	private int id;
	private String name;
	private String angle;
	private int lnb1=0;
	private int lnb2=0;
	private int lnbPower;
	private int kHz;
	private int diSeqc;
	private boolean select=false;
	private String oldname;
	public ArrayList<TpInfo> tpList=new ArrayList<TpInfo>();
	private boolean isAdd = false,isAlterName=false,isAlterSel=false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name==null?"":name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAngle() {
		return angle==null?"":angle;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public int getLnb1() {
		return lnb1;
	}

	public void setLnb1(int lnb1) {
		this.lnb1 = lnb1;
	}

	public int getLnb2() {
		return lnb2;
	}

	public void setLnb2(int lnb2) {
		this.lnb2 = lnb2;
	}

	public int getLnbPower() {
		return lnbPower;
	}

	public void setLnbPower(int lnbPower) {
		this.lnbPower = lnbPower;
	}

	public ArrayList<TpInfo> getTpList() {
		return tpList;
	}

	public void setTpList(ArrayList<TpInfo> tpList) {
		this.tpList = tpList;
	}

	public int getKHz() {
		return kHz;
	}

	public void setKHz(int kHz) {
		this.kHz = kHz;
	}

	public String getOldname() {
		return oldname==null ? "" : oldname;
	}

	public void setOldname(String oldname) {
		this.oldname = oldname;
	}

	public int getDiSeqc() {
		return diSeqc;
	}

	public void setDiSeqc(int diSeqc) {
		this.diSeqc = diSeqc;
	}

	/**
	 * Overwrites the whole field, so packing must run setDiseqcVer, setDiseqcData,
	 * setDiseqc11Data, then setDiseqc10Data, with each later call adding and then shifting; for
	 * example, 1, 2, 3 and 4 in that order give (1<<16)+(2<<8)+(3<<3)+4 = 66076.
	 */
	public void setDiseqcVer(int diseqc) {
		this.diSeqc = diseqc << 8;
	}

	public void setDiseqcData(int diseqc) {
		this.diSeqc = diSeqc + diseqc;
		this.diSeqc = this.diSeqc << 5;
	}

	public void setDiseqc11Data(int diseqc) {
		this.diSeqc = this.diSeqc + diseqc;
		this.diSeqc = this.diSeqc << 3;
	}

	public void setDiseqc10Data(int diseqc) {
		this.diSeqc = this.diSeqc + diseqc;
	}

	/**
	 * The getters unpack the same layout from bits 0-2, 3-7, 8-15 and 16-23; a value wider than
	 * its field, such as a 10 value above 7, spills into the next field's bits.
	 */
	public int getDiseqc10() {
		return this.diSeqc & 0x07;
	}

	public int getDiseqc11() {
		return (this.diSeqc >> 3) & 0x1f;
	}

	public int getDiseqcData() {
		return (this.diSeqc >> 8) & 0xff;
	}

	public int getDiseqcVer() {
		return (this.diSeqc >> 16) & 0xff;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Uses an inverted encoding, 0 for selected and 1 for not, matching setSelect(int), where 0
	 * selects and any other value clears.
	 */
	public int getSelect() {
		return  select ? 0 : 1;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
	public void setSelect(int select) {
		if(select==0){
			this.select = true;
		}else{
			this.select = false ;
		}
	}
	/**
	 * Name and angle compare ignoring case, and a null name or angle on this side never matches,
	 * since equalsIgnoreCase(null) is false. A diSeqc of 256 on other counts as equal to 0 here,
	 * but not the reverse.
	 */
	public boolean equal(Satellite other){
		boolean result=false;
		if (other != null
				&& other.getName().equalsIgnoreCase(this.name) 
				&& other.getAngle().equalsIgnoreCase(this.angle)
				&& other.getLnb1()==(this.lnb1)
				&& other.getLnb2()==(this.lnb2)
				&& other.getLnbPower() == this.lnbPower 
				&& other.getKHz() == this.kHz
				&& ((other.getDiSeqc() == 256&&diSeqc==0)||other.getDiSeqc()==this.diSeqc)) {
			result=true;
		}
		return result;
	}
	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public boolean isAlterSel() {
		return isAlterSel;
	}

	public void setAlterSel(boolean isAlterSel) {
		this.isAlterSel = isAlterSel;
	}

	public boolean isAlterName() {
		return isAlterName;
	}

	public void setAlterName(boolean isAlterName) {
		this.isAlterName = isAlterName;
	}

	/**
	 * Needed after setTpList or a direct edit of tpList, since neither sets the back-reference.
	 */
	public void updateTpList(){
		for(int i=0; i<tpList.size();i++){
			tpList.get(i).setSatellite(this);
		}
	}
	/**
	 * Needs exact frequency, polarity and symbol matches; an empty list gives false.
	 */
	public boolean compareTp(TpInfo tp){
		boolean res=false;
		for(int i=0;i<tpList.size();i++){
			if(tpList.get(i).getFreq()==tp.getFreq()&&tpList.get(i).getPolar()==tp.getPolar()&& tpList.get(i).getSymbol()==tp.getSymbol()){
				res=true;
				break;
			}
		}
		
		return res;
	}
	public boolean compareTp(FreqInfo tp){
		boolean res=false;
		for(TpInfo temTp:tpList){
			if(isCompare(tp, temTp)){
				res=true;
				break;
			}
		}

		return res;
	}
	/**
	 * Looser than the TpInfo overload: frequency within 5, symbol rate within 40 and the same
	 * polarity; for example, 11000 against an entry at 11004 matches, but 11006 does not.
	 */
	private boolean isCompare(FreqInfo freq, TpInfo tp){
		return (freq.getFreq() <= tp.getFreq() + 5 && freq.getFreq() >= tp.getFreq() - 5&&
				freq.getSymbol() <= tp.getSymbol() + 40 && freq.getSymbol() >= tp.getSymbol() - 40&&
				freq.getPolar()==tp.getPolar());
	}
	public void addTp(TpInfo tp) {
		if (tp != null) {
			tp.setSatellite(this);
			tpList.add(tp);
		}
	}

	public void removeTp(TpInfo tp) {
		if (tp != null) {
			tpList.remove(tp);
		}
	}

	/**
	 * An index at or past size is ignored; a negative index reaches ArrayList.remove, which
	 * throws.
	 */
	public void removeTp(int index) {
		if (index < tpList.size()) {
			tpList.remove(index);
		}
	}

	/**
	 * Replaces the entries with the objects in tps; a null argument leaves the current entries in
	 * place.
	 */
	public void addTps(ArrayList<TpInfo> tps) {
		if(tps != null){
			tpList.clear();
			for(int i=0 ; i<tps.size();i++){
				tps.get(i).setSatellite(this);
			}
			tpList.addAll(tps);
		}else{
			return;
		}
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "Satellite [id=" + id + ", name=" + name + ", angle=" + angle
				+ ", lnb1=" + lnb1 + ", lnb2=" + lnb2 + ", lnbPower="
				+ lnbPower + ", kHz=" + kHz + ", diSeqc=" + diSeqc
				+ ", select=" + select + ", oldname=" + oldname + ", isAdd="
				+ isAdd + ", isAlterName=" + isAlterName + ", isAlterSel="
				+ isAlterSel + ", tpList=" + tpList.size()+ "]";
	}

	
}
