package com.tiartop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the box's tuner/decoder service, which on the box is a native library answering
 * the command URLs http://127.0.0.1:9000/request?cmd=... (teletext on port 9100) with XML.
 * It keeps the state a box keeps (tuners and their locks, what plays, recordings, blind scan,
 * motor, settings, MAC) and computes each reply from the command and that state. The tuners,
 * smart card and the "sky" (transponders with their services, NIT and EPG) come from a data
 * file, stubs/com/tiartop/sky.txt unless -Ddvbcore.sky names another; its head describes it.
 * Loading the class also lays the box's own files (dvbcore.xml, hardware_version.txt, id.txt)
 * from stubs/tiartop_dvb/ (-Ddvbcore.boxfiles) into /data/tiartop_dvb/ where one is missing,
 * and makes the box's card storage folder /mnt/sdcard/tiartop_dvb (the oscam files live there).
 */
public final class Dvbcore {

	private static final String DATA = "/data/tiartop_dvb";
	private static final String[] BOX_FILES = {"dvbcore.xml", "hardware_version.txt", "id.txt"};
	/** One 188-byte TS null packet is written per recorded second, so a file's length gives its time. */
	private static final int PACKET = 188;

	/** A transponder of the sky. mod is the QAM order (cable) or the polarity (satellite). */
	private static final class Tp {
		String type, mod;
		int pos, freq, symbol, bandWidth, tType, plp, streamId, networkId, strength, quality;
		final ArrayList<Svc> svcs = new ArrayList<Svc>();
	}

	private static final class Svc {
		String[] f;
		final ArrayList<String[]> epg = new ArrayList<String[]>();
	}

	private static final class Tuner {
		String[] f;
		Tp lock;
		Integer pos;
		Map<String, String> tune = new HashMap<String, String>();
	}

	private static final class Rec {
		File file;
		long start, duration;
		String tuner, sid;
	}

	private static final ArrayList<Tuner> tuners = new ArrayList<Tuner>();
	private static final ArrayList<Tp> sky = new ArrayList<Tp>();
	private static String[] card = {"card", "0", "", ""};
	private static String mac = "";
	private static final ArrayDeque<String> log = new ArrayDeque<String>();
	private static final Map<String, String> sets = new HashMap<String, String>();
	private static final Map<String, Rec> recs = new LinkedHashMap<String, Rec>();
	private static final Map<String, Integer> motorStore = new HashMap<String, Integer>();
	private static Tp last, playTp;
	private static Tuner playTuner;
	private static Svc playing;
	private static long blindStart, blindMs;
	private static int blindPos, seq, motorPolls, track;
	private static Integer motorPos = 0, motorTarget, limitEast, limitWest;

	static {
		load(file("dvbcore.sky", "stubs/com/tiartop/sky.txt"));
		File dir = file("dvbcore.boxfiles", "stubs/tiartop_dvb");
		for (String name : BOX_FILES) {
			File to = new File(DATA, name);
			File from = new File(dir, name);
			try {
				if (!to.exists() && from.exists()) {
					to.getParentFile().mkdirs();
					Files.copy(from.toPath(), to.toPath());
				}
			} catch (IOException e) {
				System.err.println("Dvbcore: cannot lay " + to + ": " + e);
			}
		}
		new File("/mnt/sdcard/tiartop_dvb").mkdirs();
	}

	private Dvbcore() {
	}

	public static synchronized String cmd(String url) {
		if (log.size() >= 500) {
			log.poll();
		}
		log.add(now("yyyy-MM-dd HH:mm:ss", false) + " " + url);
		int i = url == null ? -1 : url.indexOf("?cmd=");
		if (i < 0) {
			return result(2);
		}
		String q = url.substring(i + 5);
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e);
			if (!p.containsKey(k)) {
				p.put(k, e < 0 ? "" : kv.substring(e + 1));
			}
		}
		String name = q.split("&")[0];
		if (url.contains(":9100/")) {
			return teletext(p);
		}
		try {
			return command(name, q, p);
		} catch (IOException e) {
			return result(5);
		}
	}

	public static String cmd2(String cmd, String option) {
		return cmd("http://127.0.0.1:9000/request?cmd=" + cmd
				+ (option == null || option.isEmpty() ? "" : "&option=" + option));
	}

	/** Read-only, for tests: the service_id that plays now (null when nothing plays), and the commands received. */
	public static synchronized String playing() {
		return playing == null ? null : playing.f[1];
	}

	public static synchronized String[] log() {
		return log.toArray(new String[0]);
	}

	/** The service closes: recordings end, tuners unlock, nothing plays; the sky and motor positions stay. */
	public static synchronized void deinit() {
		stopRecs("all");
		for (Tuner t : tuners) {
			t.lock = null;
		}
		last = null;
		playing = null;
		playTp = null;
		blindStart = 0;
		motorPolls = 0;
		sets.clear();
	}

	private static String command(String name, String q, Map<String, String> p) throws IOException {
		String option = p.get("option");
		Tuner t = tuner(p.get("tuner_id"));
		if ("get_tuner_list".equals(name)) {
			if (tuners.isEmpty()) {
				return result(3);
			}
			StringBuilder b = new StringBuilder("<desc><result r=\"0\"/>");
			for (Tuner x : tuners) {
				b.append("<Tuner id=\"").append(x.f[1]).append("\" signal_type=\"").append(x.f[2])
						.append("\" model=\"").append(esc(x.f[3])).append("\" port=\"").append(x.f[4]).append("\"/>");
			}
			return b.append("</desc>").toString();
		} else if ("demod".equals(name) || "channel_start".equals(name)) {
			if (t == null) {
				return result(2);
			}
			Tp old = t.lock;
			t.tune = p;
			t.lock = find(t, p);
			if (playTp != null && playTuner == t && t.lock != playTp) {
				playing = null;
				playTp = null;
			}
			if (t.lock == null) {
				if (last == old) {
					last = null;
				}
				return "demod".equals(name) ? status(t, 6) : result(6);
			}
			last = t.lock;
			if ("demod".equals(name)) {
				return status(t, 0);
			}
			Svc s = svc(t.lock, p.get("service_id"));
			if (s == null) {
				return result(11);
			}
			playing = s;
			playTp = t.lock;
			playTuner = t;
			track = num(p, "track");
			return result(0);
		} else if ("demod_status".equals(name)) {
			return t == null ? result(2) : status(t, t.lock == null ? 6 : 0);
		} else if ("channel_stop".equals(name) || "channel_finalize".equals(name)) {
			playing = null;
			playTp = null;
			return result(0);
		} else if ("scan_pmt".equals(name)) {
			Svc s = playTp == null ? null : svc(playTp, p.get("service_id"));
			if (s == null) {
				return result(11);
			}
			StringBuilder b = new StringBuilder("<desc><result r=\"0\"/><channel");
			String[] a = s.f[11].split(",");
			for (int i = 0; i < a.length; i++) {
				String[] x = a[i].split(":");
				b.append(" audio" + i + "=\"" + x[0] + "\" audio_type" + i + "=\"" + x[1] + "\" audio_lang" + i + "=\"" + x[2] + "\"");
			}
			a = s.f[12].split(",");
			for (int i = 0; i < a.length && !"-".equals(s.f[12]); i++) {
				String[] x = a[i].split(":");
				b.append(" sub" + i + "=\"" + x[0] + "\" sub_page" + i + "=\"" + x[1] + "\" sub_auc" + i + "=\""
						+ x[2] + "\" sub_lang" + i + "=\"" + x[3] + "\"");
			}
			return b.append("/></desc>").toString();
		} else if ("scan_channel".equals(name)) {
			if (last == null) {
				return result(6);
			}
			StringBuilder b = new StringBuilder("<desc><result r=\"0\"/><video_list>");
			for (int radio = 0; radio < 2; radio++) {
				for (Svc s : last.svcs) {
					if (s.f[3].equals("radio") == (radio == 1)) {
						b.append(channel(last, s));
					}
				}
				b.append(radio == 0 ? "</video_list><radio_list>" : "</radio_list>");
			}
			return b.append("</desc>").toString();
		} else if ("scan_nit".equals(name)) {
			Tp home = t != null && t.lock != null ? t.lock : last;
			if (home == null) {
				return result(6);
			}
			StringBuilder b = new StringBuilder("<desc><result r=\"0\"/>");
			for (Tp x : sky) {
				if (x.type.equals(home.type) && x.pos == home.pos && x.networkId == home.networkId) {
					b.append("<stream freq=\"" + x.freq + "\" symbolrate=\"" + x.symbol + "\"");
					if (x.type.equals("satellite")) {
						b.append(" polar=\"" + x.mod + "\"");
					} else if (x.type.equals("cable")) {
						b.append(" qam=\"" + x.mod + "\"");
					} else {
						b.append(" bandwdith=\"" + x.bandWidth + "\"");
					}
					b.append("/>");
				}
			}
			return b.append("</desc>").toString();
		} else if ("blindscan".equals(name)) {
			return blindscan(p.get("mode"), t, p);
		} else if ("motor".equals(name)) {
			return motor(option, p);
		} else if ("pvr_start".equals(name)) {
			int a = q.indexOf("&path="), b = q.indexOf("&service_id=");
			String cid = p.get("channel_id");
			if (a < 0 || b < a || cid == null || t == null) {
				return result(2);
			}
			if (recs.containsKey(cid)) {
				return result(4);
			}
			if (t.lock == null || svc(t.lock, p.get("service_id")) == null) {
				return result(6);
			}
			Rec r = new Rec();
			r.file = new File(q.substring(a + 6, b));
			r.file.getParentFile().mkdirs();
			if (!r.file.createNewFile() && !r.file.isFile()) {
				return result(5);
			}
			r.start = System.currentTimeMillis();
			r.duration = num(p, "duration");
			r.tuner = p.get("tuner_id");
			r.sid = p.get("service_id");
			recs.put(cid, r);
			return result(0);
		} else if ("pvr_stop".equals(name)) {
			return result(stopRecs(p.get("channel_id")) ? 0 : 3);
		} else if ("pvr_status".equals(name)) {
			Rec r = recs.get(p.get("channel_id"));
			if (r == null) {
				return "<desc status=\"-1\"/>";
			}
			if (!r.file.exists()) {
				return "<desc status=\"2\"/>";
			}
			long s = grow(r);
			return "<desc status=\"" + (r.duration > 0 && s >= r.duration ? 4 : 1) + "\"><pvr tunner_id=\""
					+ r.tuner + "\" service_id=\"" + r.sid + "\" duration=\"" + s + "\"/></desc>";
		} else if ("pvr_info".equals(name)) {
			File f = new File(q.substring(q.indexOf("path=") + 5));
			for (Rec r : recs.values()) {
				if (r.file.getPath().equals(f.getPath())) {
					grow(r);
				}
			}
			return f.isFile() ? "<desc><result r=\"0\"/><pvr time=\"" + f.length() / PACKET + "\"/></desc>" : result(5);
		} else if ("card_status".equals(name)) {
			return "<desc><result r=\"0\"/><status insert=\"" + card[1] + "\" ca_id=\"" + esc(card[2])
					+ "\" serial=\"" + esc(card[3]) + "\"/></desc>";
		} else if ("epg".equals(name)) {
			return epg(p);
		} else if ("account".equals(name)) {
			return result("reset".equals(option) ? 0 : 2);
		} else if ("set".equals(name) && option != null) {
			if ("mac".equals(option)) {
				String m = p.get("mac");
				if (m == null || !m.matches("\\p{XDigit}{2}([-:]\\p{XDigit}{2}){5}")) {
					return result(-4);
				}
				mac = m.replace('-', ':').toUpperCase();
			} else if ("track".equals(option)) {
				track = num(p, "track");
				return "<desc><result r=\"0\"/><track>" + track + "</track></desc>";
			}
			sets.put(option, q);
			return result(0);
		} else if ("get".equals(name)) {
			if ("checkkey".equals(option)) {
				// The licence-key check: this stand-in holds no key and refuses it, always.
				return result(1);
			} else if ("time".equals(option)) {
				return "<desc><result r=\"0\"/><time>" + now("yyyy-MM-dd HH:mm:ss", true) + "</time></desc>";
			} else if ("track".equals(option)) {
				return "<desc><result r=\"0\"/><track>" + track + "</track></desc>";
			} else if ("mac".equals(option)) {
				return "<desc mac=\"" + esc(mac) + "\"><result r=\"" + (mac.isEmpty() ? 1 : 0) + "\"/></desc>";
			} else if ("log".equals(option)) {
				File f = new File(DATA + "/crash", "dvbcore_" + now("yyyyMMdd_HHmmss", false) + ".log");
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					for (String line : log) {
						out.write((line + "\n").getBytes("UTF-8"));
					}
				} finally {
					out.close();
				}
				return result(0);
			}
		}
		return result(2);
	}

	private static String teletext(Map<String, String> p) {
		String o = p.get("option");
		return "start".equals(o) || "stop".equals(o) || "key".equals(o) ? "ok" : "failed: unknown option";
	}

	/** The transponder of the sky the tuning parameters reach on this tuner, or null. */
	private static Tp find(Tuner t, Map<String, String> p) {
		String position = p.get("position");
		String type = "cable".equals(position) || "terrestrial".equals(position) || "dtmb".equals(position)
				? position : "satellite";
		if (!type.equals(t.f[2])) {
			return null;
		}
		if (type.equals("satellite")) {
			// Without a position the dish stays where it points.
			t.pos = position != null ? angle(position) : t.pos != null ? t.pos : firstSatellite();
		}
		int freq = num(p, "freq"), symbol = num(p, "symbolrate");
		for (Tp x : sky) {
			if (!x.type.equals(type)) {
				continue;
			}
			boolean ok;
			if (type.equals("satellite")) {
				ok = t.pos != null && x.pos == t.pos && Math.abs(x.freq - freq) <= 3 && x.mod.equals(p.get("polar"))
						&& Math.abs(x.symbol - symbol) <= x.symbol / 50;
			} else if (type.equals("cable")) {
				ok = Math.abs(x.freq - freq) < 1000 && x.mod.equals(p.get("qam"))
						&& Math.abs(x.symbol - symbol) <= x.symbol / 50;
			} else {
				int bw = num(p, "bandwdith"), tt = num(p, "type");
				ok = Math.abs(x.freq - freq) < 1000 && (bw == 0 || bw == x.bandWidth)
						&& (type.equals("dtmb") || tt == 0 || tt == x.tType);
			}
			if (ok) {
				return x;
			}
		}
		return null;
	}

	private static String status(Tuner t, int r) {
		Tp x = t.lock;
		StringBuilder b = new StringBuilder("<desc><result r=\"" + r + "\"/><status signal_type=\"" + t.f[2] + "\"");
		if (x == null) {
			b.append(" lock=\"0\" strength=\"0\" quality=\"0\"/>");
		} else {
			seq++;
			b.append(" freq=\"" + x.freq + "\" lock=\"1\" strength=\"" + Math.min(100, x.strength + seq % 5 - 2)
					+ "\" quality=\"" + Math.min(100, x.quality + seq % 3 - 1) + "\"");
			if (x.type.equals("cable")) {
				b.append(" symbolrate=\"" + x.symbol + "\" qam=\"" + x.mod + "\" invert=\"0\"");
			} else if (x.type.equals("satellite")) {
				b.append(" symbolrate=\"" + x.symbol + "\" polar=\"" + x.mod + "\"");
				for (String k : new String[] {"LNB", "LNB2", "LNBPower", "_22kHz"}) {
					b.append(" " + k + "=\"" + num(t.tune, k) + "\"");
				}
				b.append(" DiSeqc=\"" + num(t.tune, "Diseqc") + "\"");
			}
			b.append("/>");
		}
		boolean on = playing != null && playTp == x && x != null;
		b.append("<video_status>" + (on ? 0 : 1) + "</video_status><descram_status>"
				+ (on && Long.parseLong(playing.f[5], 16) != 0 && !"1".equals(card[1]) ? 1 : 0) + "</descram_status>");
		if (on) {
			int vt = Integer.parseInt(playing.f[10]), at = Integer.parseInt(playing.f[11].split(":")[1]);
			int hd = playing.f[3].equals("radio") ? -1 : Integer.parseInt(playing.f[4]);
			b.append("<video_type>" + (vt == 2 ? "MPEG2" : vt == 27 ? "H.264" : vt == 36 ? "H.265" : "none")
					+ "</video_type><resolution>" + (hd < 0 ? "0x0" : hd == 0 ? "720x576" : hd == 1 ? "1920x1080" : "3840x2160")
					+ "</resolution><bps>" + (hd < 0 ? "0.2" : hd == 0 ? "3.5" : hd == 1 ? "8.0" : "18.0")
					+ "</bps><audio_type>" + (at == 6 ? "AC3" : at == 15 ? "AAC" : "MPEG") + "</audio_type>");
		}
		return b.append("</desc>").toString();
	}

	private static String channel(Tp x, Svc s) {
		String[] f = s.f, a = f[11].split(",")[0].split(":");
		String[] sub = "-".equals(f[12]) ? new String[] {"0", "0", "0", ""} : f[12].split(",")[0].split(":");
		String[] ttx = "-".equals(f[13]) ? new String[] {"0", "0", "0", "0", ""} : f[13].split(":");
		String c = "<channel name=\"" + esc(f[2]) + "\" service_id=\"" + f[1] + "\" stream_id=\"" + x.streamId
				+ "\" network_id=\"" + x.networkId + "\" ca_type=\"0x" + f[5] + "\" HD=\"" + f[4] + "\" LCN=\"" + f[6]
				+ "\" pmt=\"" + f[7] + "\" pcr=\"" + f[8] + "\" video=\"" + f[9] + "\" video_type=\"" + f[10]
				+ "\" audio0=\"" + a[0] + "\" audio_type0=\"" + a[1] + "\" audio_lang0=\"" + a[2] + "\" sub0=\"" + sub[0]
				+ "\" sub_page0=\"" + sub[1] + "\" sub_auc0=\"" + sub[2] + "\" sub_lang0=\"" + sub[3]
				+ "\" isi=\"0\" ttx_pid=\"" + ttx[0] + "\" ttx_type=\"" + ttx[1] + "\" ttx_mag=\"" + ttx[2]
				+ "\" ttx_page=\"" + ttx[3] + "\" ttx_lang=\"" + ttx[4] + "\"";
		if (x.type.equals("terrestrial")) {
			c += " t_type=\"" + x.tType + "\" plp=\"" + x.plp + "\"";
		} else if (x.type.equals("cable")) {
			c += " invert=\"0\"";
		}
		return c + "/>";
	}

	private static String blindscan(String mode, Tuner t, Map<String, String> p) {
		if ("start".equals(mode)) {
			Integer pos = angle(p.get("position"));
			if (t == null || !t.f[2].equals("satellite") || pos == null) {
				return result(2);
			}
			t.pos = pos;
			t.lock = null;
			blindPos = pos;
			blindStart = System.currentTimeMillis();
			blindMs = 1000;
			for (Tp x : sky) {
				if (x.type.equals("satellite") && x.pos == pos) {
					blindMs += 2000;
				}
			}
			return result(0);
		} else if ("terminate".equals(mode)) {
			blindStart = 0;
			return result(0);
		} else if (blindStart == 0) {
			return result(3);
		}
		long progress = Math.min(100, (System.currentTimeMillis() - blindStart) * 100 / blindMs);
		if ("status".equals(mode)) {
			return "<desc><result r=\"0\"/><status progress=\"" + progress + "\"/></desc>";
		} else if (!"get_list".equals(mode)) {
			return result(2);
		} else if (progress < 100) {
			return result(1);
		}
		StringBuilder b = new StringBuilder("<desc><result r=\"0\"/>");
		for (Tp x : sky) {
			if (x.type.equals("satellite") && x.pos == blindPos) {
				b.append("<TP freq=\"" + x.freq + "\" symbolrate=\"" + x.symbol + "\" polar=\"" + x.mod + "\"/>");
			}
		}
		return b.append("</desc>").toString();
	}

	/** One motor for the satellite tuners. A goto or move runs for a few get_status polls, then the dish is there. */
	private static String motor(String o, Map<String, String> p) {
		String ok = "<desc><result r=\"0\">Success</result></desc>";
		if ("get_status".equals(o)) {
			if (motorPolls > 0 && --motorPolls == 0) {
				arrive();
			}
			return "<desc><status>" + (motorPolls > 0 ? "moving" : "stop") + "</status></desc>";
		} else if (o == null && "usals".equals(p.get("protocol"))) {
			int a = num(p, "sat_angle");
			motorTarget = a > 1800 ? a - 3600 : a;
		} else if ("goto".equals(o)) {
			motorTarget = motorStore.get(p.get("pos"));
		} else if ("move".equals(o)) {
			int step = "FAST".equals(p.get("type")) ? 10 : "SLOW".equals(p.get("type")) ? 1 : 50;
			int to = motorPos + ("EAST".equals(p.get("dir")) ? step : -step);
			to = limitEast != null && to > limitEast ? limitEast : limitWest != null && to < limitWest ? limitWest : to;
			motorTarget = to;
		} else if ("stop".equals(o)) {
			motorPolls = 0;
			arrive();
			return ok;
		} else if ("store".equals(o)) {
			motorStore.put(p.get("pos"), motorPos);
			return ok;
		} else if ("set_limit".equals(o)) {
			String l = p.get("limit");
			limitEast = "EAST".equals(l) ? motorPos : "OFF".equals(l) ? null : limitEast;
			limitWest = "WEST".equals(l) ? motorPos : "OFF".equals(l) ? null : limitWest;
			return ok;
		} else if ("reset".equals(o)) {
			motorPolls = 0;
			motorPos = motorTarget = 0;
			arrive();
			return ok;
		} else {
			return "<desc><result r=\"2\">Failed</result></desc>";
		}
		motorPolls = 3;
		return ok;
	}

	private static void arrive() {
		if (motorTarget != null) {
			motorPos = motorTarget;
			for (Tuner t : tuners) {
				if (t.f[2].equals("satellite")) {
					t.pos = motorPos;
					t.lock = null;
				}
			}
		}
	}

	/** The service's events between start_time and end_time: its epg list repeats through each local day from 00:00. */
	private static String epg(Map<String, String> p) {
		Svc s = null;
		for (Tp x : sky) {
			if (String.valueOf(x.streamId).equals(p.get("stream_id")) && String.valueOf(x.networkId).equals(p.get("network_id"))) {
				s = svc(x, p.get("service_id"));
			}
			if (s != null) {
				break;
			}
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss"), out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long start, end;
		try {
			start = in.parse(p.get("start_time")).getTime();
			end = in.parse(p.get("end_time")).getTime();
		} catch (Exception e) {
			return result(2);
		}
		if (s == null) {
			return result(2);
		}
		int max = p.containsKey("max") ? num(p, "max") : Integer.MAX_VALUE, n = 0;
		StringBuilder b = new StringBuilder("<desc><result r=\"0\"/>");
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(start);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		while (day.getTimeInMillis() < end && !s.epg.isEmpty() && n < max) {
			Calendar next = (Calendar) day.clone();
			next.add(Calendar.DAY_OF_MONTH, 1);
			long t = day.getTimeInMillis();
			int dayNo = (int) (t / 86400000L % 100000);
			for (int i = 0; t < next.getTimeInMillis() && n < max; i++) {
				String[] e = s.epg.get(i % s.epg.size());
				long to = Math.min(t + Math.max(1, Long.parseLong(e[1])) * 60000L, next.getTimeInMillis());
				if (t < end && to > start) {
					n++;
					b.append("<event start_time=\"" + out.format(new Date(t)) + "\" duration=\"" + (to - t) / 1000
							+ "\" event_id=\"" + (dayNo * 100 + i % 100) + "\"><event_name>" + esc(e[2])
							+ "</event_name><event_text>" + esc(e[3]) + "</event_text></event>");
				}
				t = to;
			}
			day = next;
		}
		return b.append("</desc>").toString();
	}

	/** Brings each file up to its recorded time and ends the recordings of channel_id (or all); false if none. */
	private static boolean stopRecs(String cid) {
		boolean found = false;
		for (Iterator<Map.Entry<String, Rec>> i = recs.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, Rec> e = i.next();
			if ("all".equals(cid) || e.getKey().equals(cid)) {
				try {
					grow(e.getValue());
				} catch (IOException ex) {
					System.err.println("Dvbcore: " + ex);
				}
				i.remove();
				found = true;
			}
		}
		return found;
	}

	/** Appends a null packet per second recorded so far and returns the recorded seconds. */
	private static long grow(Rec r) throws IOException {
		long s = (System.currentTimeMillis() - r.start) / 1000;
		s = r.duration > 0 ? Math.min(s, r.duration) : s;
		long have = r.file.length() / PACKET;
		if (have < s && r.file.exists()) {
			byte[] packet = new byte[PACKET];
			Arrays.fill(packet, (byte) 0xFF);
			packet[0] = 0x47;
			packet[1] = 0x1F;
			packet[3] = 0x10;
			OutputStream out = new FileOutputStream(r.file, true);
			try {
				for (; have < s; have++) {
					out.write(packet);
				}
			} finally {
				out.close();
			}
		}
		return s;
	}

	private static void load(File f) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			try {
				Tp tp = null;
				Svc svc = null;
				for (String line; (line = in.readLine()) != null;) {
					String[] a = line.trim().split("\\|", -1);
					if (a[0].equals("tuner")) {
						Tuner t = new Tuner();
						t.f = a;
						tuners.add(t);
					} else if (a[0].equals("card")) {
						card = a;
					} else if (a[0].equals("mac")) {
						mac = a[1];
					} else if (a[0].equals("tp")) {
						tp = new Tp();
						tp.type = a[1];
						tp.pos = "-".equals(a[2]) ? 0 : angle(a[2]);
						tp.freq = Integer.parseInt(a[3]);
						tp.symbol = Integer.parseInt(a[4]);
						String[] m = a[5].split(":");
						tp.mod = a[5];
						if (tp.type.equals("terrestrial") || tp.type.equals("dtmb")) {
							tp.bandWidth = Integer.parseInt(m[0]);
							tp.tType = m.length > 1 ? Integer.parseInt(m[1]) : 0;
							tp.plp = m.length > 2 ? Integer.parseInt(m[2]) : 0;
						}
						tp.streamId = Integer.parseInt(a[6]);
						tp.networkId = Integer.parseInt(a[7]);
						tp.strength = Integer.parseInt(a[8]);
						tp.quality = Integer.parseInt(a[9]);
						sky.add(tp);
					} else if (a[0].equals("svc")) {
						svc = new Svc();
						svc.f = a;
						tp.svcs.add(svc);
					} else if (a[0].equals("epg")) {
						svc.epg.add(a);
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			System.err.println("Dvbcore: cannot read the sky " + f + ": " + e);
		}
	}

	/** The path a system property gives, else the default; a relative one is also tried from the project of this class. */
	private static File file(String property, String path) {
		File f = new File(System.getProperty(property, path));
		if (!f.exists() && !f.isAbsolute()) {
			try {
				File classes = new File(Dvbcore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				f = new File(classes.getParentFile().getParentFile(), f.getPath());
			} catch (Exception e) {
				System.err.println("Dvbcore: " + e);
			}
		}
		return f;
	}

	private static Tuner tuner(String id) {
		for (Tuner t : tuners) {
			if (t.f[1].equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static Svc svc(Tp x, String sid) {
		for (Svc s : x.svcs) {
			if (s.f[1].equals(sid)) {
				return s;
			}
		}
		return null;
	}

	private static Integer firstSatellite() {
		for (Tp x : sky) {
			if (x.type.equals("satellite")) {
				return x.pos;
			}
		}
		return null;
	}

	/** "13.0E" gives 130 and "7.0W" gives -70 (tenths of a degree); null if it is no position. */
	private static Integer angle(String s) {
		try {
			int a = (int) Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * 10);
			return s.toUpperCase().endsWith("W") ? -a : a;
		} catch (Exception e) {
			return null;
		}
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now(String pattern, boolean utc) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		if (utc) {
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return f.format(new Date());
	}

	private static String result(int r) {
		return "<desc><result r=\"" + r + "\"/></desc>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
