package com.landenex.dvb.util;

import android.content.Context;

import com.landenex.dvb.common.Globals;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes text files at absolute paths; ReadFile is its reader counterpart.
 */
public class TxtUtil {

	private Context context;

	public TxtUtil(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the file at filePath with content, in UTF-8. A failure is only logged.
	 */
	public void writeFileData(String filePath, String content) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			fos.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			Globals.logException(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Globals.logException(e);
				}
			}
		}
	}
}
