package com.landenex.dvb.entity;

import java.util.Date;

/**
 * A date and time of day as separate fields. month is 1-based and dayofweek runs from 0 for
 * Sunday to 6 for Saturday. week is only stored; callers give it their own meaning. getDates is
 * null until set.
 */
public class Time {
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private int dayofweek = 0;
	private int week = 0;
	private Date dates;

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getDayofweek() {
		return dayofweek;
	}

	public void setDayofweek(int dayofweek) {
		this.dayofweek = dayofweek;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public Date getDates() {
		return dates;
	}

	public void setDates(Date dates) {
		this.dates = dates;
	}

	/**
	 * yyyy-MM-dd, e.g. 2024-03-05.
	 */
	public String getYearToString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/**
	 * HH:mm:ss, e.g. 08:05:00.
	 */
	public String getTimeToString() {
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	@Override
	public String toString() {
		return getYearToString() + " " + getTimeToString() + " dayofweek=" + dayofweek + " week=" + week;
	}

}
