/*
 * Holds one static list of Satellite objects, shared by every caller, and looks satellites up by
 * name, angle, LNB values, id or frequency. Each lookup scans the list in order and returns the
 * first match, or null when nothing matches. Edits return false instead of throwing on null or
 * out-of-range input. getList hands out the shared list directly.
 */
package com.landenex.dvb.common;

import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.util.LogUtils;

import java.util.ArrayList;

/**
 * 	卫星列表
 */
public final class SatelliteList {
	
	private static ArrayList<Satellite> totalList = new ArrayList<Satellite>();
 	
	/**
	 * 判断列表中的卫星是否包含此卫星
	 */
	public static boolean equals(Satellite sat) {
		if (sat == null) return false;
		
		for (int i = 0; i < totalList.size(); i++) {
			// Angles are compared case-sensitively here, while getByAngleAndLnb ignores case. An
			// angle that differs only in case counts as a match in one method and not in the
			// other.
			if (totalList.get(i).getAngle().equals(sat.getAngle()) && totalList.get(i).getLnb1() == sat.getLnb1()
					&& totalList.get(i).getLnb2() == sat.getLnb2()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据卫星名称获取卫星
	 */
	public static Satellite getByName(String name) {
		if (totalList.size() < 1  || name == null) return null;
		
		for (int i = 0; i < totalList.size(); i++) {
			// With duplicate names, the earliest entry wins.
			if(totalList.get(i).getName().equalsIgnoreCase(name)) {
				return totalList.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * 根据卫星角度和 LNB 获取卫星
	 */
	public static Satellite getByAngleAndLnb(String angle, int lnb, int lnb2) {
		if (totalList.size() < 1  || angle == null) return null;
		
		for (int i = 0; i < totalList.size(); i++) {
			String _angle = totalList.get(i).getAngle();
			int _lnb = totalList.get(i).getLnb1();
			int _lnb2 = totalList.get(i).getLnb2();
			// All three values must match, so one angle with different LNB settings gives
			// different satellites.
			if(_angle.equalsIgnoreCase(angle) && _lnb == lnb && lnb2 == _lnb2) {
				return totalList.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * 根据当前卫星角度获取卫星
	 */
	public static Satellite getByAngle(String angle) {
		if (totalList.size() < 1  || angle == null) return null;
		
		for (int i = 0; i < totalList.size(); i++) {
			if(totalList.get(i).getAngle().equalsIgnoreCase(angle)) {
				return totalList.get(i);
			}
		}
		return null;
	}
	
	public static Satellite getByID(int id) {
		if (totalList.size() < 1) return null;
		
		for (int i = 0; i < totalList.size(); i++) {
			if(totalList.get(i).getId() == id) {
				return totalList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 通过频率来判断获取卫星
	 */
	public static Satellite getByFreqInfo(FreqInfo freq) {
		if (freq == null) {
			// Logs and returns null before the list is searched.
			LogUtils.e("频率为空");
			return null;
		}
		
		if (freq.getSatellite() == null) {
			LogUtils.e("获取不到卫星id");
			return null;
		}
		
		// Only the id is used, so the result is the stored instance with that id, not the
		// satellite object held by freq.
		int id = freq.getSatellite().getId();
		
		if (totalList.size() < 1) return null;
		
		for (int i = 0; i < totalList.size(); i++) {
			if(totalList.get(i).getId() == id) {
				return totalList.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * 获取当前 item
	 */
	public static int getItemByID(int id) {
		// Returns 0 both for a match at index 0 and for no match, including an empty list.
		int item = 0;
		
		if (totalList.size() < 1) return item;
		
		for (int i = 0; i < totalList.size(); i++) {
			if(totalList.get(i).getId() == id) {
				item = i;
				break;
			}
		}
		
		return item;
	}
	
	/**
	 * 获取被选中的卫星
	 */
	public static ArrayList<Satellite> getSatellitesBySelect() {
		// Builds a new list, but it holds the same Satellite objects as the shared list.
		ArrayList<Satellite> list = new ArrayList<Satellite>();
		if(totalList.size() >= 1) {
			for (int i = 0; i < totalList.size(); i++) {
				if (totalList.get(i).isSelect()) {
					list.add(totalList.get(i));
				}
			}
		}
		return list;
	}
	
	/**
	 * 获取指定卫星
	 */
	public static Satellite get(int index) {
		if (index < 0 || index >= totalList.size()){
			return null;
		}
		return totalList.get(index);
	}

	/**
	 * No duplicate check; the same satellite can be added twice.
	 */
	public static boolean add(Satellite sat) {
		// 1.条件检测&设置默认值
		if (sat == null) {
			return false;
		}
		
		// 2.具体功能方法体
		totalList.add(sat);

		// 3.返回值
		return true;
	}
	
	public static boolean addAll(ArrayList<Satellite> satellites) {
		// 1.条件检测&设置默认值
		if (satellites == null) {
			return false;
		}
		
		// 2.具体功能方法体
		totalList.addAll(satellites);

		// 3.返回值
		return true;
	}

	public static boolean remove(int index) {
		// 1.条件检测&设置默认值
		if (totalList.isEmpty() || index < 0 || index >= totalList.size()) {
			return false;
		}
		
		// 2.具体功能方法体
		totalList.remove(index);

		// 3.返回值
		return true;
	}
	
	/**
	 * Returns true whenever the list is non-empty and satellite is not null, even if satellite was
	 * not in the list.
	 */
	public static boolean remove(Satellite satellite) {
		// 1.条件检测&设置默认值
		if (totalList.isEmpty() || satellite == null) {
			return false;
		}
		
		// 2.具体功能方法体
		totalList.remove(satellite);

		// 3.返回值
		return true;
	}
	
	public static boolean set(int index, Satellite sat) {
		// 1.条件检测&设置默认值
		if (totalList.isEmpty() || index < 0 || index >= totalList.size() || sat == null) {
			return false;
		}
		
		// 2.具体功能方法体
		totalList.set(index, sat);

		// 3.返回值
		return true;
	}

	public static void clear() {
		totalList.clear();
	}

	public static ArrayList<Satellite> getList() {
		return totalList;
	}
	
	/**
	 * 获取支持的卫星个数
	 */
	public static int size() {
		return totalList.size();
	}
	
	/**
	 * 是否是空列表
	 * @return boolean
	 */
	public static boolean isEmpty() {
		if(totalList.size() < 1) return true;
		else return false;
	}
	
}
