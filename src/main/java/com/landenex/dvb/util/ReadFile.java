/*
 * Loads a channel XML file, parses it into TV and broad lists and passes both to the shared
 * ProgramMnr, which appends them to the shared channel store under its caps. Errors are logged
 * rather than thrown and show up only through the return values.
 */
package com.landenex.dvb.util;

import android.content.Context;

import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.xml.ChannelXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ReadFile {
	
	private Context context;

	private ProgramMnr programMnr = null;
	private ChannelControl control;

	public ReadFile(Context context){
		this.context = context;
		programMnr = ProgramMnr.instance(context);
	}

	/**
	 * Returns {parse result, parsed TV count}; the first slot stays -1 when opening or parsing
	 * fails. Only the broad list is cleared first, so new TV channels are appended after the ones
	 * already stored.
	 */
	public final int[] readFile(String str, String strFile) {
		ArrayList<Channel> tvList = new ArrayList<Channel>();
		ArrayList<Channel> broadList = new ArrayList<Channel>();
		FileInputStream fis = null;
		int returns[] = { -1, 0 };
		try {
			File newFile = new File(str, strFile);
			fis = new FileInputStream(newFile);
			if (newFile.exists()) {
				control = ChannelControl.singleInstance(context);
				control.clearBroadList();
				returns[0] = ChannelXml.parseChannelXml(fis, tvList, broadList, context);
		
				LogUtils.d("tvList.size"+tvList.size());
				
				// The add results are ignored, so a batch cut short at the cap leaves both
				// returned values unchanged.
				programMnr.addTVPrograms(tvList);
				programMnr.addBroadPrograms(broadList);
				
			}
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (Exception e) {
			Globals.logException(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Globals.logException(e);
				}
			}
			// Set in finally so the count reflects whatever the parser put into tvList even after
			// an exception, e.g. 0 when the file cannot be opened.
			returns[1] = tvList.size();
		}
		return returns;
	}

	/**
	 * Unlike readFile, this clears both stored lists first, so the file replaces all stored
	 * channels; it returns the parser's result, or -1 on any failure.
	 */
	public final int readFileToFirstTest(String str) {
		ArrayList<Channel> tvList = new ArrayList<Channel>();
		ArrayList<Channel> broadList = new ArrayList<Channel>();
		FileInputStream fis = null;
		int returns = -1;
		try {
			File newFile = new File(str);
			fis = new FileInputStream(newFile);
			if (newFile.exists()) {

				control = ChannelControl.singleInstance(context);
				control.clearTvList();
				control.clearBroadList();
				returns = ChannelXml.parseChannelXml(fis, tvList, broadList, context);
				programMnr.addTVPrograms(tvList);
				programMnr.addBroadPrograms(broadList);
			}
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (Exception e) {
			Globals.logException(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Globals.logException(e);
				}
			}
		}
		return returns;
	}

}
