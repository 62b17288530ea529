package com.landenex.dvb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.landenex.dvb.common.Constant;

/**
 * The box's oscam folder that dvbcore.xml names (/mnt/sdcard/tiartop_dvb, Constant.MNT_PATH) for a CA test;
 * restore() puts back the account and key files as they were.
 */
class OscamFolder {
	static final File DIR = new File(Constant.MNT_PATH);
	static final File ACCOUNTS = new File(DIR, "oscam.server");
	static final File KEYS = new File(DIR, "SoftCam.Key");
	private final Map<File, byte[]> kept = new HashMap<File, byte[]>();

	OscamFolder() throws IOException {
		DIR.mkdirs();
		for (File file : new File[] { ACCOUNTS, KEYS }) {
			kept.put(file, file.exists() ? Files.readAllBytes(file.toPath()) : null);
		}
	}

	static String read(File file) throws IOException {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	void restore() throws IOException {
		for (Map.Entry<File, byte[]> entry : kept.entrySet()) {
			if (entry.getValue() != null) {
				Files.write(entry.getKey().toPath(), entry.getValue());
			} else {
				entry.getKey().delete();
			}
		}
	}
}
