/*
 * Fills caller-supplied lists with default scan frequencies for DVB-C, DVB-T and DTMB, and hands a
 * satellite list to SatelLiteXml. Each frequency method first copies from its static cache in
 * Globals. When that cache is empty, it tries the country-specific XML under /data/tiartop_dvb,
 * then the generic XML, then a built-in string table in Globals. It stores whatever it produced in
 * the cache, so later calls skip the file work. Results are appended to the caller's list and
 * never replace what the list already holds.
 */
package com.landenex.dvb.util;

import android.content.Context;

import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.xml.SatelLiteXml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public final class DefaultFreg {
	/**
	 * The class has only static methods, and the private constructor prevents instances.
	 */
	private DefaultFreg() {

	}

	/**
	 * The country comes from the current locale, so a device set to DE first tries
	 * dvb_c_freq_list_DE.xml. On a cold load the whole of freqInfo is copied into the cache,
	 * including anything the list held before the call.
	 */
	public static void getDefaultFreqDvbc(ArrayList<FreqInfo> freqInfo,
			Context mContext) throws XmlPullParserException, IOException {
		if (Globals.freqListDBVC.size() != 0) {
			freqInfo.addAll(Globals.freqListDBVC);
		} else {
			String fileName = "/data/tiartop_dvb/dvb_c_freq_list";
			String filePath = fileName + "_" + getCountry(mContext) + ".xml";
			File file = new File(filePath);
			FileInputStream fin = null;

			if (file.exists()) {
				fin = new FileInputStream(file);
			}

			if (fin == null) {
				filePath = fileName + ".xml";
				file = new File(filePath);
				if (file.exists()) {
					fin = new FileInputStream(file);
				}
			}
			// When no file is found, rows come from ID126_DVB_C_SIGNAL if the customer id parses
			// to 126, and from DEFUALT_DVB_C_SIGNAL otherwise. Both branches build the same kind
			// of records.
			if (fin == null) {
				// getcustomeid returns the first line of id.txt, or "100" if the file cannot be
				// read or is empty. A non-numeric line throws NumberFormatException.
				if (Integer.parseInt(getcustomeid()) == 126) {

					int freq = 0;
					int symbol = 0;
					int qam = 0;
					int invert = 0;

					for (int i = 0; i < Globals.ID126_DVB_C_SIGNAL.length; i++) {
						String line = Globals.ID126_DVB_C_SIGNAL[i];
						// Each row loses its first and last character and is split on commas into
						// freq, symbol, qam and invert, so a row written as (1,2,3,4) gives 1, 2,
						// 3 and 4. Integer.parseInt rejects spaces, so a field such as " 2" throws
						// NumberFormatException.
						String[] result = line.substring(1, line.length() - 1)
								.split(",");

						freq = Integer.parseInt(result[0]);
						symbol = Integer.parseInt(result[1]);
						qam = Integer.parseInt(result[2]);
						invert = Integer.parseInt(result[3]);

						FreqInfo mfreq = new FreqInfo();
						mfreq.setFreq(freq);
						mfreq.setSymbol(symbol);
						mfreq.setQam(qam);
						mfreq.setInvert(invert);
						// This method tags its records with type 1, getDefaultFreqDvbt uses 2 and
						// getDefaultFreqDtmb uses 4.
						mfreq.setType(1);

						freqInfo.add(mfreq);

					}
					Globals.freqListDBVC.addAll(freqInfo);

				} else {

					int freq = 0;
					int symbol = 0;
					int qam = 0;
					int invert = 0;

					for (int i = 0; i < Globals.DEFUALT_DVB_C_SIGNAL.length; i++) {
						String line = Globals.DEFUALT_DVB_C_SIGNAL[i];
						String[] result = line.substring(1, line.length() - 1)
								.split(",");

						freq = Integer.parseInt(result[0]);
						symbol = Integer.parseInt(result[1]);
						qam = Integer.parseInt(result[2]);
						invert = Integer.parseInt(result[3]);

						FreqInfo mfreq = new FreqInfo();
						mfreq.setFreq(freq);
						mfreq.setSymbol(symbol);
						mfreq.setQam(qam);
						mfreq.setInvert(invert);
						mfreq.setType(1);

						freqInfo.add(mfreq);

					}
					Globals.freqListDBVC.addAll(freqInfo);
				}
				return;
			}

			// The stream is closed even when parsing throws. The cache is filled only if the list
			// ends up non-empty, so an XML file with no entries is read again on the next call.
			try {
				SatelLiteXml.parserFreqsDvbc(fin, freqInfo);
			} finally {
				fin.close();
			}
			if (freqInfo.size() > 0)
				Globals.freqListDBVC.addAll(freqInfo);
		}

	}

	public static void getDefaultFreqDvbt(ArrayList<FreqInfo> freqInfo,
			Context mContext) throws XmlPullParserException, IOException {

		if (Globals.freqListDBVT.size() > 0) {
			freqInfo.addAll(Globals.freqListDBVT);
		} else {

			String fileName = "/data/tiartop_dvb/dvb_t_freq_list";
			String filePath = fileName + "_" + getCountry(mContext) + ".xml";
			File file = new File(filePath);
			FileInputStream fin = null;

			if (file.exists()) {
				fin = new FileInputStream(file);
			}

			if (fin == null) {

				filePath = fileName + ".xml";
				file = new File(filePath);
				if (file.exists()) {
					fin = new FileInputStream(file);

				}

			}

			if (fin == null) {

				int freq = 0;
				int bandWidth = 0;

				for (int i = 0; i < Globals.DEFUALT_DVB_T_SIGNAL.length; i++) {
					String line = Globals.DEFUALT_DVB_T_SIGNAL[i];
					String[] result = line.substring(1, line.length() - 1)
							.split(",");

					freq = Integer.parseInt(result[0]);
					// The second field is multiplied by 1000 before setBandWidth, so a field of 8
					// stores 8000.
					bandWidth = Integer.parseInt(result[1]) * 1000;

					FreqInfo mfreqInfo = new FreqInfo();
					mfreqInfo.setFreq(freq);
					mfreqInfo.setBandWidth(bandWidth);
					mfreqInfo.setType(2);
					freqInfo.add(mfreqInfo);

				}

				Globals.freqListDBVT.addAll(freqInfo);
				return;
			}

			try {
				SatelLiteXml.parserFreqsDvbt(fin, freqInfo);
			} finally {
				fin.close();
			}
			if (freqInfo.size() > 0)
				Globals.freqListDBVT.addAll(freqInfo);

		}

	}

	public static void getDefaultFreqDtmb(ArrayList<FreqInfo> freqInfo,
			Context mContext) throws XmlPullParserException, IOException {

		// Follows the same lookup order as the DVB-T method, but uses its own cache freqListDBVD
		// and type 4.
		if (Globals.freqListDBVD.size() != 0) {
			freqInfo.addAll(Globals.freqListDBVD);
		} else {

			String fileName = "/data/tiartop_dvb/dtmb_freq_list";
			String filePath = fileName + "_" + getCountry(mContext) + ".xml";
			File file = new File(filePath);
			FileInputStream fin = null;

			if (file.exists()) {
				fin = new FileInputStream(file);
			}

			if (fin == null) {

				filePath = fileName + ".xml";
				file = new File(filePath);
				if (file.exists()) {
					fin = new FileInputStream(file);

				}

			}

			if (fin == null) {
				for (int m = 0; m < Globals.DEFUALT_DVB_D_SIGNAL.length; m++) {
					String line = Globals.DEFUALT_DVB_D_SIGNAL[m];
					String[] result = line.substring(1, line.length() - 1)
							.split(",");

					int freq = Integer.parseInt(result[0]);
					int bandWidth = Integer.parseInt(result[1]) * 1000;

					FreqInfo mfreqInfo = new FreqInfo();
					mfreqInfo.setFreq(freq);
					mfreqInfo.setBandWidth(bandWidth);
					mfreqInfo.setType(4);
					freqInfo.add(mfreqInfo);
				}
				Globals.freqListDBVD.addAll(freqInfo);

				return;
			}

			try {
				SatelLiteXml.parserFreqsDtmb(fin, freqInfo);
			} finally {
				fin.close();
			}

			if (freqInfo.size() > 0)
				Globals.freqListDBVD.addAll(freqInfo);

		}

	}

	/**
	 * Unlike the frequency methods, this one keeps no cache and reads a file on every call. The
	 * asset fallback throws IOException if satellite_list.xml is not bundled.
	 */
	public static void getDefaultSatellites(Context mContext)
			throws IOException {
		String fileName = "/data/tiartop_dvb/dvb_s_freq_list";
		String filePath = fileName + "_" + getCountry(mContext) + ".xml";

		File file = new File(filePath);
		InputStream fin = null;

		if (file.exists()) {
			fin = new FileInputStream(file);
		}

		if (fin == null) {
			filePath = fileName + ".xml";

			file = new File(filePath);
			if (file.exists()) {
				fin = new FileInputStream(file);
			}

		}

		if (fin == null) {
			fin = mContext.getAssets().open("satellite_list.xml");
		}

		if (fin != null) {
			try {
				SatelLiteXml.parseSatelLiteXml(fin);
			} finally {
				fin.close();
			}
		}

	}

	/**
	 * Returns Locale.getCountry for the resources' configuration locale, which becomes the suffix
	 * of the country-specific file name.
	 */
	private static String getCountry(Context ctx) {
		Locale locale = ctx.getResources().getConfiguration().locale;
		String country = locale.getCountry();

		LogUtils.d("当前国家的代码 ：" + country);

		return country;
	}

	/**
	 * Returns the first line of id.txt as read, or "100" if the file is missing or unreadable. An
	 * empty file gives "100".
	 */
	private static String getcustomeid() {
		String Id = "100";
		String str = null;
		File file = new File("/data/tiartop_dvb/id.txt");

		BufferedReader br;
		try {
			// Only the first line is read and its whitespace is kept, so a line of "126 " makes
			// the later Integer.parseInt throw.
			br = new BufferedReader(new FileReader(file));
			str = br.readLine();
			br.close();
			return str != null ? str : Id;
		} catch (FileNotFoundException e) {

			Globals.logException(e);
		} catch (IOException e) {

			Globals.logException(e);
		}
		return Id;
	}
}
