/*
 * Holds the app's shared state as static fields: preset channels, schedules, channel lists,
 * favourites, frequency, tuner, subtitle and audio lists, tuning defaults, and fixed tables of
 * signal entries kept as text. getTimes keeps one Time object in mTime current. It copies from
 * ProgramHttp.getTime when that call returns 0, and otherwise uses the local clock plus the offset
 * saved at the last success. One host RelativeLayout, the current view type and the Handler for UI
 * messages are tracked together: changeMainRelative swaps the layout's content and the handler,
 * and sendEmptyMessage and sendMessage forward to whichever handler is current. setMainRelative
 * must run before changeMainRelative is given a view and before clearRelative. An external
 * http_server program is started and stopped through a su shell.
 */
package com.landenex.dvb.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.landenex.dvb.entity.AudioInfo;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.EpgSchedule;
import com.landenex.dvb.entity.Favor;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.PresetChannel;
import com.landenex.dvb.entity.SubTitle;
import com.landenex.dvb.entity.Time;
import com.landenex.dvb.entity.TunerInfo;
import com.landenex.dvb.http.ProgramHttp;
import com.landenex.dvb.util.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every member is static, so all callers read and write the same fields; the lists are plain
 * ArrayLists and this class puts no lock around them.
 */
public final class Globals {

	public static ArrayList<PresetChannel> presetChannels = new ArrayList<PresetChannel>();
	public static ArrayList<EpgSchedule> schedules = new ArrayList<EpgSchedule>();
	public static ArrayList<ArrayList<Channel>> channelsList = new ArrayList<ArrayList<Channel>>();
	public static ArrayList<Favor> favorList = new ArrayList<>();
	/**
	 * Three separate FreqInfo lists, one per suffix, all starting empty; nothing in this class
	 * fills or reads them.
	 */
	public static ArrayList<FreqInfo> freqListDBVC = new ArrayList<>();
	public static ArrayList<FreqInfo> freqListDBVT = new ArrayList<>();
	public static ArrayList<FreqInfo> freqListDBVD = new ArrayList<>();
	public static ArrayList<TunerInfo> tunerInfos = new ArrayList<>();
	public static ArrayList<SubTitle> subtitleList = new ArrayList<>();
	public static ArrayList<AudioInfo> audioInfoList =new ArrayList<>();

	/**
	 * Stays null until the first getTimes call that claims the guard. After that the same object
	 * is updated in place, so code holding the reference sees each refresh.
	 */
	public static Time mTime;
	public static boolean preset = false;
	public static String default_potisions = "";
	public static int default_bandwidtht;
	public static int default_freqs;
	public static int default_freqc;
	public static int default_freqt;
	public static int default_symbolc;
	public static int default_symbols;
	public static int default_qamc;
	/**
	 * Starts at 2, while the other int defaults start at the Java default of 0.
	 */
	public static int default_inverts = 2;
	public static boolean hasDbMade = false;
	/**
	 * A millisecond value: the success branch of getTimes reads it to compute the offset, and the
	 * fallback branch overwrites it with the local clock plus that offset.
	 */
	public static long systemTime = 0;
	public static boolean subSwitch = false;
	private static RelativeLayout MainRelative;
	/**
	 * clearRelative returns this to HOME_VIEW, and changeMainRelative keeps the old value when
	 * passed 0.
	 */
	private static long viewType = Constant.UiItem.HOME_VIEW;
	/**
	 * While null, sendEmptyMessage and sendMessage drop their messages without error.
	 */
	private static Handler handler;

	/**
	 * The 26 upper-case Latin letters in order, so index 0 is "A" and index 25 is "Z".
	 */
	public final static String A_Z_LIST[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Each entry has five comma-separated fields in braces. Consecutive entries come in pairs that
	 * match except for the third field, 64 then 256. The second field is 6875 or 6090, and the
	 * last two fields are the same in every entry. The text is kept as-is; nothing in this class
	 * parses it.
	 */
	public static final String[] DEFUALT_DVB_C_SIGNAL = new String[] {
			"{80000,6875,64,2,0xef0503fe}", "{80000,6875,256,2,0xef0503fe}", "{88000,6875,64,2,0xef0503fe}",
			"{88000,6875,256,2,0xef0503fe}",
			"{115000,6875,64,2,0xef0503fe}", "{115000,6875,256,2,0xef0503fe}", "{123000,6875,64,2,0xef0503fe}",
			"{123000,6875,256,2,0xef0503fe}",
			"{128500,6090,64,2,0xef0503fe}", "{128500,6090,256,2,0xef0503fe}", "{131000,6875,64,2,0xef0503fe}",
			"{131000,6875,256,2,0xef0503fe}",
			"{135500,6090,64,2,0xef0503fe}", "{135500,6090,256,2,0xef0503fe}", "{139000,6875,64,2,0xef0503fe}",
			"{139000,6875,256,2,0xef0503fe}",
			"{147000,6875,64,2,0xef0503fe}", "{147000,6875,256,2,0xef0503fe}",
			"{149500,6090,64,2,0xef0503fe}", "{149500,6090,256,2,0xef0503fe}", "{155000,6875,64,2,0xef0503fe}",
			"{155000,6875,256,2,0xef0503fe}",
			"{156500,6090,64,2,0xef0503fe}", "{156500,6090,256,2,0xef0503fe}", "{163000,6875,64,2,0xef0503fe}",
			"{163000,6875,256,2,0xef0503fe}",
			"{163500,6090,64,2,0xef0503fe}", "{163500,6090,256,2,0xef0503fe}", "{171000,6875,64,2,0xef0503fe}",
			"{171000,6875,256,2,0xef0503fe}",
			"{179000,6875,64,2,0xef0503fe}", "{179000,6875,256,2,0xef0503fe}", "{187000,6875,64,2,0xef0503fe}",
			"{187000,6875,256,2,0xef0503fe}",
			"{191500,6090,64,2,0xef0503fe}", "{191500,6090,256,2,0xef0503fe}", "{195000,6875,64,2,0xef0503fe}",
			"{195000,6875,256,2,0xef0503fe}",
			"{203000,6875,64,2,0xef0503fe}", "{203000,6875,256,2,0xef0503fe}", "{211000,6875,64,2,0xef0503fe}",
			"{211000,6875,256,2,0xef0503fe}", "{219000,6875,64,2,0xef0503fe}", "{219000,6875,256,2,0xef0503fe}",
			"{227000,6875,64,2,0xef0503fe}", "{227000,6875,256,2,0xef0503fe}", "{235000,6875,64,2,0xef0503fe}",
			"{235000,6875,256,2,0xef0503fe}", "{243000,6875,64,2,0xef0503fe}", "{243000,6875,256,2,0xef0503fe}",
			"{251000,6875,64,2,0xef0503fe}", "{251000,6875,256,2,0xef0503fe}", "{259000,6875,64,2,0xef0503fe}",
			"{259000,6875,256,2,0xef0503fe}", "{267000,6875,64,2,0xef0503fe}", "{267000,6875,256,2,0xef0503fe}",
			"{275000,6875,64,2,0xef0503fe}", "{275000,6875,256,2,0xef0503fe}", "{283000,6875,64,2,0xef0503fe}",
			"{283000,6875,256,2,0xef0503fe}", "{291000,6875,64,2,0xef0503fe}", "{291000,6875,256,2,0xef0503fe}",
			"{299000,6875,64,2,0xef0503fe}", "{299000,6875,256,2,0xef0503fe}",
			"{306000,6875,64,2,0xef0503fe}", "{306000,6875,256,2,0xef0503fe}", "{307000,6875,64,2,0xef0503fe}",
			"{307000,6875,256,2,0xef0503fe}", "{314000,6875,64,2,0xef0503fe}", "{314000,6875,256,2,0xef0503fe}",
			"{315000,6875,64,2,0xef0503fe}", "{315000,6875,256,2,0xef0503fe}", "{322000,6875,64,2,0xef0503fe}",
			"{322000,6875,256,2,0xef0503fe}", "{323000,6875,64,2,0xef0503fe}", "{323000,6875,256,2,0xef0503fe}",
			"{330000,6875,64,2,0xef0503fe}", "{330000,6875,256,2,0xef0503fe}", "{331000,6875,64,2,0xef0503fe}",
			"{331000,6875,256,2,0xef0503fe}", "{338000,6875,64,2,0xef0503fe}", "{338000,6875,256,2,0xef0503fe}",
			"{339000,6875,64,2,0xef0503fe}", "{339000,6875,256,2,0xef0503fe}", "{346000,6875,64,2,0xef0503fe}",
			"{346000,6875,256,2,0xef0503fe}", "{347000,6875,64,2,0xef0503fe}", "{347000,6875,256,2,0xef0503fe}",
			"{354000,6875,64,2,0xef0503fe}", "{354000,6875,256,2,0xef0503fe}", "{355000,6875,64,2,0xef0503fe}",
			"{355000,6875,256,2,0xef0503fe}", "{362000,6875,64,2,0xef0503fe}", "{362000,6875,256,2,0xef0503fe}",
			"{363000,6875,64,2,0xef0503fe}", "{363000,6875,256,2,0xef0503fe}", "{370000,6875,64,2,0xef0503fe}",
			"{370000,6875,256,2,0xef0503fe}", "{371000,6875,64,2,0xef0503fe}", "{371000,6875,256,2,0xef0503fe}",
			"{378000,6875,64,2,0xef0503fe}", "{378000,6875,256,2,0xef0503fe}", "{379000,6875,64,2,0xef0503fe}",
			"{379000,6875,256,2,0xef0503fe}", "{386000,6875,64,2,0xef0503fe}", "{386000,6875,256,2,0xef0503fe}",
			"{387000,6875,64,2,0xef0503fe}", "{387000,6875,256,2,0xef0503fe}", "{394000,6875,64,2,0xef0503fe}",
			"{394000,6875,256,2,0xef0503fe}", "{395000,6875,64,2,0xef0503fe}", "{395000,6875,256,2,0xef0503fe}",
			"{402000,6875,64,2,0xef0503fe}", "{402000,6875,256,2,0xef0503fe}", "{403000,6875,64,2,0xef0503fe}",
			"{403000,6875,256,2,0xef0503fe}", "{410000,6875,64,2,0xef0503fe}", "{410000,6875,256,2,0xef0503fe}",
			"{411000,6875,64,2,0xef0503fe}", "{411000,6875,256,2,0xef0503fe}", "{418000,6875,64,2,0xef0503fe}",
			"{418000,6875,256,2,0xef0503fe}", "{419000,6875,64,2,0xef0503fe}", "{419000,6875,256,2,0xef0503fe}",
			"{426000,6875,64,2,0xef0503fe}", "{426000,6875,256,2,0xef0503fe}", "{427000,6875,64,2,0xef0503fe}",
			"{427000,6875,256,2,0xef0503fe}", "{434000,6875,64,2,0xef0503fe}", "{434000,6875,256,2,0xef0503fe}",
			"{435000,6875,64,2,0xef0503fe}", "{435000,6875,256,2,0xef0503fe}", "{442000,6875,64,2,0xef0503fe}",
			"{442000,6875,256,2,0xef0503fe}", "{443000,6875,64,2,0xef0503fe}", "{443000,6875,256,2,0xef0503fe}",
			"{450000,6875,64,2,0xef0503fe}", "{450000,6875,256,2,0xef0503fe}", "{451000,6875,64,2,0xef0503fe}",
			"{451000,6875,256,2,0xef0503fe}", "{458000,6875,64,2,0xef0503fe}", "{458000,6875,256,2,0xef0503fe}",
			"{459000,6875,64,2,0xef0503fe}", "{459000,6875,256,2,0xef0503fe}",
			"{466000,6875,64,2,0xef0503fe}", "{466000,6875,256,2,0xef0503fe}", "{474000,6875,64,2,0xef0503fe}",
			"{474000,6875,256,2,0xef0503fe}", "{482000,6875,64,2,0xef0503fe}", "{482000,6875,256,2,0xef0503fe}",
			"{490000,6875,64,2,0xef0503fe}", "{490000,6875,256,2,0xef0503fe}", "{498000,6875,64,2,0xef0503fe}",
			"{498000,6875,256,2,0xef0503fe}", "{506000,6875,64,2,0xef0503fe}", "{506000,6875,256,2,0xef0503fe}",
			"{514000,6875,64,2,0xef0503fe}", "{514000,6875,256,2,0xef0503fe}", "{522000,6875,64,2,0xef0503fe}",
			"{522000,6875,256,2,0xef0503fe}", "{530000,6875,64,2,0xef0503fe}", "{530000,6875,256,2,0xef0503fe}",
			"{538000,6875,64,2,0xef0503fe}", "{538000,6875,256,2,0xef0503fe}", "{546000,6875,64,2,0xef0503fe}",
			"{546000,6875,256,2,0xef0503fe}", "{554000,6875,64,2,0xef0503fe}", "{554000,6875,256,2,0xef0503fe}",
			"{562000,6875,64,2,0xef0503fe}", "{562000,6875,256,2,0xef0503fe}", "{570000,6875,64,2,0xef0503fe}",
			"{570000,6875,256,2,0xef0503fe}", "{578000,6875,64,2,0xef0503fe}", "{578000,6875,256,2,0xef0503fe}",
			"{586000,6875,64,2,0xef0503fe}", "{586000,6875,256,2,0xef0503fe}", "{594000,6875,64,2,0xef0503fe}",
			"{594000,6875,256,2,0xef0503fe}", "{602000,6875,64,2,0xef0503fe}", "{602000,6875,256,2,0xef0503fe}",
			"{610000,6875,64,2,0xef0503fe}", "{610000,6875,256,2,0xef0503fe}", "{618000,6875,64,2,0xef0503fe}",
			"{618000,6875,256,2,0xef0503fe}", "{626000,6875,64,2,0xef0503fe}", "{626000,6875,256,2,0xef0503fe}",
			"{634000,6875,64,2,0xef0503fe}", "{634000,6875,256,2,0xef0503fe}", "{642000,6875,64,2,0xef0503fe}",
			"{642000,6875,256,2,0xef0503fe}", "{650000,6875,64,2,0xef0503fe}", "{650000,6875,256,2,0xef0503fe}",
			"{658000,6875,64,2,0xef0503fe}", "{658000,6875,256,2,0xef0503fe}", "{666000,6875,64,2,0xef0503fe}",
			"{666000,6875,256,2,0xef0503fe}", "{674000,6875,64,2,0xef0503fe}", "{674000,6875,256,2,0xef0503fe}",
			"{682000,6875,64,2,0xef0503fe}", "{682000,6875,256,2,0xef0503fe}", "{690000,6875,64,2,0xef0503fe}",
			"{690000,6875,256,2,0xef0503fe}", "{698000,6875,64,2,0xef0503fe}", "{698000,6875,256,2,0xef0503fe}",
			"{706000,6875,64,2,0xef0503fe}", "{706000,6875,256,2,0xef0503fe}", "{714000,6875,64,2,0xef0503fe}",
			"{714000,6875,256,2,0xef0503fe}", "{722000,6875,64,2,0xef0503fe}", "{722000,6875,256,2,0xef0503fe}",
			"{730000,6875,64,2,0xef0503fe}", "{730000,6875,256,2,0xef0503fe}", "{738000,6875,64,2,0xef0503fe}",
			"{738000,6875,256,2,0xef0503fe}", "{746000,6875,64,2,0xef0503fe}", "{746000,6875,256,2,0xef0503fe}",
			"{754000,6875,64,2,0xef0503fe}", "{754000,6875,256,2,0xef0503fe}", "{762000,6875,64,2,0xef0503fe}",
			"{762000,6875,256,2,0xef0503fe}", "{770000,6875,64,2,0xef0503fe}", "{770000,6875,256,2,0xef0503fe}",
			"{778000,6875,64,2,0xef0503fe}", "{778000,6875,256,2,0xef0503fe}", "{786000,6875,64,2,0xef0503fe}",
			"{786000,6875,256,2,0xef0503fe}", "{794000,6875,64,2,0xef0503fe}", "{794000,6875,256,2,0xef0503fe}",
			"{802000,6875,64,2,0xef0503fe}", "{802000,6875,256,2,0xef0503fe}", "{810000,6875,64,2,0xef0503fe}",
			"{810000,6875,256,2,0xef0503fe}", "{818000,6875,64,2,0xef0503fe}", "{818000,6875,256,2,0xef0503fe}",
			"{826000,6875,64,2,0xef0503fe}", "{826000,6875,256,2,0xef0503fe}", "{834000,6875,64,2,0xef0503fe}",
			"{834000,6875,256,2,0xef0503fe}", "{842000,6875,64,2,0xef0503fe}", "{842000,6875,256,2,0xef0503fe}",
			"{850000,6875,64,2,0xef0503fe}", "{850000,6875,256,2,0xef0503fe}", "{858000,6875,64,2,0xef0503fe}",
			"{858000,6875,256,2,0xef0503fe}", "{866000,6875,64,2,0xef0503fe}", "{866000,6875,256,2,0xef0503fe}",
			"{874000,6875,64,2,0xef0503fe}", "{874000,6875,256,2,0xef0503fe}", "{882000,6875,64,2,0xef0503fe}",
			"{882000,6875,256,2,0xef0503fe}", "{890000,6875,64,2,0xef0503fe}", "{890000,6875,256,2,0xef0503fe}",
	};

	/**
	 * Each entry has six fields, and the fifth is the symbol SPEC_INV_AUTO rather than a number.
	 * Every entry has 6900 as the second field and 256 as the third, with first fields running
	 * from 113000 to 890000.
	 */
	public final static String[] ID126_DVB_C_SIGNAL = new String[] { "{113000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{114000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{121000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{122000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{130000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{138000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{142000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{146000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{154000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{162000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{170000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{178000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{186000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{194000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{202000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{210000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{218000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{226000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{234000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{242000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{250000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{258000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{266000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{274000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{282000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{290000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{298000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{306000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{314000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{322000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{330000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{338000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{346000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{354000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{362000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{370000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{378000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{386000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{394000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{402000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{410000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{418000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{426000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{434000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{442000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{450000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{458000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{466000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{474000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{482000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{490000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{498000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{506000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{514000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{522000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{530000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{538000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{546000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{554000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{562000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{570000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{578000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{586000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{594000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{602000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{610000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{618000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{626000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{634000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{642000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{650000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{658000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{666000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{674000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{682000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{690000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{698000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{706000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{714000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{722000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{730000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{738000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{746000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{754000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{762000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{770000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{778000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{786000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{794000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{802000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{810000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{818000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{826000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{834000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{842000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{850000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{858000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{866000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{874000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}",
			"{882000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", "{890000,6900,256,2,SPEC_INV_AUTO,0xef0503fe}", };

	/**
	 * Each entry has two fields, and the second is always 8. The first field climbs in steps of
	 * 8000 from 115000 up to 890000, except that 466000 is absent, so 459000 is followed directly
	 * by 474000.
	 */
	public static final String[] DEFUALT_DVB_T_SIGNAL = new String[]{
			"{80000,8}", "{88000,8}", "{115000,8}", "{123000,8}", "{131000,8}", "{139000,8}", "{147000,8}",
			"{155000,8}", "{163000,8}", "{171000,8}", "{179000,8}", "{187000,8}", "{195000,8}", "{203000,8}",
			"{211000,8}", "{219000,8}", "{227000,8}", "{235000,8}", "{243000,8}", "{251000,8}", "{259000,8}",
			"{267000,8}", "{275000,8}", "{283000,8}", "{291000,8}", "{299000,8}", "{307000,8}", "{315000,8}",
			"{323000,8}", "{331000,8}", "{339000,8}", "{347000,8}", "{355000,8}", "{363000,8}", "{371000,8}",
			"{379000,8}", "{387000,8}", "{395000,8}", "{403000,8}", "{411000,8}", "{419000,8}", "{427000,8}",
			"{435000,8}", "{443000,8}", "{451000,8}", "{459000,8}",

			"{474000,8}", "{482000,8}", "{490000,8}", "{498000,8}", "{506000,8}", "{514000,8}", "{522000,8}",
			"{530000,8}", "{538000,8}", "{546000,8}", "{554000,8}", "{562000,8}", "{570000,8}", "{578000,8}",
			"{586000,8}", "{594000,8}", "{602000,8}", "{610000,8}", "{618000,8}", "{626000,8}", "{634000,8}",
			"{642000,8}", "{650000,8}", "{658000,8}", "{666000,8}", "{674000,8}", "{682000,8}", "{690000,8}",
			"{698000,8}", "{706000,8}", "{714000,8}", "{722000,8}", "{730000,8}", "{738000,8}", "{746000,8}",
			"{754000,8}", "{762000,8}", "{770000,8}", "{778000,8}", "{786000,8}", "{794000,8}", "{802000,8}",
			"{810000,8}", "{818000,8}", "{826000,8}", "{834000,8}", "{842000,8}", "{850000,8}", "{858000,8}",
			"{866000,8}", "{874000,8}", "{882000,8}", "{890000,8}",
	};

	/**
	 * 51 entries from 474000 to 874000 in steps of 8000, matching the second half of the table
	 * above but ending before 882000.
	 */
	public static final String[] DEFUALT_DVB_D_SIGNAL = new String[]{

			"{474000,8}", "{482000,8}", "{490000,8}", "{498000,8}", "{506000,8}", "{514000,8}", "{522000,8}",
			"{530000,8}", "{538000,8}", "{546000,8}", "{554000,8}", "{562000,8}", "{570000,8}", "{578000,8}",
			"{586000,8}", "{594000,8}", "{602000,8}", "{610000,8}", "{618000,8}", "{626000,8}", "{634000,8}",
			"{642000,8}", "{650000,8}", "{658000,8}", "{666000,8}", "{674000,8}", "{682000,8}", "{690000,8}",
			"{698000,8}", "{706000,8}", "{714000,8}", "{722000,8}", "{730000,8}", "{738000,8}", "{746000,8}",
			"{754000,8}", "{762000,8}", "{770000,8}", "{778000,8}", "{786000,8}", "{794000,8}", "{802000,8}",
			"{810000,8}", "{818000,8}", "{826000,8}", "{834000,8}", "{842000,8}", "{850000,8}", "{858000,8}",
			"{866000,8}", "{874000,8}",

	};

	/**
	 * Delivers one empty message with what equal to initLayout to mhandler, 500 ms after the call,
	 * and does not block the caller.
	 */
	public static void timeTask(final Handler mhandler, final int initLayout) {
		// Each call creates its own Timer and therefore its own background thread; the cancel
		// inside run ends that thread after the single delivery.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The message is handled on the Handler's own thread, not on the timer thread that
				// posts it.
				mhandler.sendEmptyMessage(initLayout);
				timer.cancel();
			}
		};
		// A one-shot schedule: with no period given, the task runs once after 500 ms.
		timer.schedule(task, 500);
	}
	/**
	 * True while one getTimes call is working; a second caller that finds it set gets -1.
	 */
	private static boolean isRun = false;
	/**
	 * Offset in milliseconds between systemTime and the local clock, saved at the last successful
	 * fetch; it starts at 0, so before any success the fallback shows the plain local time.
	 */
	private static long timeNum = 0;
	private static long difference = 0;

	/**
	 * Being static synchronized, this locks Globals.class, the same monitor used when getTimes
	 * clears the flag, so the check-and-set and the reset cannot interleave.
	 */
	private static synchronized boolean tryStartRun() {
		if (isRun) {
			return false;
		}
		isRun = true;
		return true;
	}
	/**
	 * Returns the result code of ProgramHttp.getTime, or -1 if another call holds the guard. A 0
	 * result counts as success and any other value takes the local-clock fallback that rewrites
	 * mTime.
	 */
	public static int getTimes() {
		int ret = -1;
		// The guard is claimed atomically, so a call that finds it set returns -1 at once rather
		// than waiting.
		if (tryStartRun()) {
			// On the first run mTime is filled from the local clock, so ProgramHttp.getTime is
			// never handed a null object.
			if (mTime == null) {
				Calendar calendar = Calendar.getInstance();
				if (calendar.get(Calendar.YEAR) < 2016) {
					calendar.setTime(new Date());
				}
				mTime = new Time();
				// WEEK_OF_MONTH is offset by one here and DAY_OF_WEEK is shifted down by one. A
				// Sunday in the first week therefore stores week 2 and dayofweek 0, and a Saturday
				// stores dayofweek 6.
				int week = calendar.get(Calendar.WEEK_OF_MONTH) + 1;
				mTime.setDayofweek(calendar.get(Calendar.DAY_OF_WEEK) - 1);
				mTime.setWeek(week);
				mTime.setDates(calendar.getTime());
				mTime.setYear(calendar.get(Calendar.YEAR));
				// Calendar.MONTH counts from 0, so January is stored as 1 and December as 12.
				mTime.setMonth(calendar.get(Calendar.MONTH) + 1);
				mTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
				mTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
				mTime.setMinute(calendar.get(Calendar.MINUTE));
				mTime.setSecond(calendar.get(Calendar.SECOND));
			}
			ret = ProgramHttp.getTime(mTime);
			if (ret == 0) {
				Calendar calendar = Calendar.getInstance();
				if (calendar.get(Calendar.YEAR) < 2016) {
					calendar.setTime(new Date());
				}
				difference = calendar.getTimeInMillis();
				// Example: if systemTime holds 1,000,000 when the local clock reads 400,000,
				// timeNum becomes 600,000. Later fallbacks add that to the local clock.
				timeNum = systemTime-difference;
			}else {
				Calendar calendar = Calendar.getInstance();
				if (calendar.get(Calendar.YEAR) < 2016) {
					calendar.setTime(new Date());
				}
				// Continuing the example: a fallback when the local clock reads 500,000 sets
				// systemTime to 1,100,000, and every mTime field below is derived from that value.
				systemTime= calendar.getTimeInMillis()+timeNum;
				calendar.setTimeInMillis(systemTime);
				int week = calendar.get(Calendar.WEEK_OF_MONTH) + 1;
				mTime.setDayofweek(calendar.get(Calendar.DAY_OF_WEEK) - 1);
				mTime.setWeek(week);
				mTime.setDates(calendar.getTime());
				mTime.setYear(calendar.get(Calendar.YEAR));
				mTime.setMonth(calendar.get(Calendar.MONTH) + 1);
				mTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
				mTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
				mTime.setMinute(calendar.get(Calendar.MINUTE));
				mTime.setSecond(calendar.get(Calendar.SECOND));
			}
			// Cleared under the same Globals.class lock that tryStartRun takes, so the next caller
			// sees the flag reset.
			synchronized (Globals.class) {
				isRun = false;
			}
			// Logs mTime's string form once the guard is released, on both the success and
			// fallback branches.
			LogUtils.d("获取到的时间："+mTime.toString());
		}
		return ret;
	}

	/**
	 * The command runs inside a root shell process, and the call does not wait for it to finish.
	 */
	public static void openHttpServer() {
		LogUtils.v("openHttpServer is called");
		execAsRoot("/system/app/http_server");
	}

	/**
	 * Sends killall for the name http_server through the same root path, so it ends every process
	 * with that name, not only one started by openHttpServer.
	 */
	private static void closeHttpServer() {
		LogUtils.v("closeHttpServer is called");
		execAsRoot("killall http_server");
	}

	/**
	 * Runs the command inside a su shell. If su cannot be started, the same command is run
	 * directly without root.
	 */
	private static void execAsRoot(String command) {
		try {
			// su starts as a shell that reads its commands from standard input, so the command is
			// written to its input rather than passed as an argument.
			Process process = Runtime.getRuntime().exec("su");
			PrintWriter pw = new PrintWriter(process.getOutputStream());
			pw.println(command);
			// Ends the shell after the command; without it the su process would keep waiting for
			// more input.
			pw.println("exit");
			// Closing flushes the PrintWriter's buffer into the process. Without this the command
			// text might never reach the shell.
			pw.close();
		} catch (IOException e) {
			logException(e);
			// Fallback without root: the command still runs, but with the app's own permissions.
			execCommand(command);
		}
	}

	/**
	 * Runtime.exec(String) splits the text on whitespace and runs it with no shell. "killall
	 * http_server" becomes a program plus one argument, and shell syntax in the text would not be
	 * interpreted. The started process is not waited on.
	 */
	private static void execCommand(String command) {
		Runtime runtime = Runtime.getRuntime();
		if (runtime != null) {
			try {
				runtime.exec(command);
			} catch (IOException e) {
				logException(e);
			} catch (Exception e) {
				logException(e);
			}
		} else {
			LogUtils.w("runtime is null");
		}
	}

	/**
	 * Writes the stack trace of e to the error log, one log line per piece. Any IOException from
	 * closing the writers goes to standard error instead.
	 */
	public static void logException(Exception e) {
		try {
			Writer writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			e.printStackTrace(pw);
			// Trace lines for stack frames begin with a tab. For "java.io.IOException: x\n\tat
			// A.b(A.java:1)\n", the split yields "java.io.IOException: x\n" and "at
			// A.b(A.java:1)\n", each trimmed before logging.
			String[] ret = writer.toString().split("\t");
			for (int i = 0; i < ret.length; i++) {
				LogUtils.e("err : " + ret[i].trim() + "\n");
			}
			pw.close();
			// StringWriter.close is declared to throw IOException, which is why the catch below is
			// needed.
			writer.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Must run before changeMainRelative is given a non-null view and before clearRelative, since
	 * both call methods on this layout.
	 */
	public static void setMainRelative(RelativeLayout MainRelative) {
		Globals.MainRelative = MainRelative;
	}

	/**
	 * Swaps the host layout's content for view, records viewType and installs handler as the
	 * message target. A null view leaves the layout untouched.
	 */
	public static void changeMainRelative(View view, long viewType,Handler handler) {
		if (view != null) {
			// After this step the layout holds only the new view, so at most one child is ever
			// added by this method.
			if (MainRelative.getChildCount() != 0) {
				MainRelative.removeAllViews();
			}
			MainRelative.addView(view);
		}
		// 0 means keep the current view type. Example: changeMainRelative(v, 0, h) swaps the view
		// and handler but leaves getCurrentView unchanged.
		if (viewType != 0) {
			Globals.viewType = viewType;
		}
		// Replaced on every call even when handler is null, which then silences sendEmptyMessage
		// and sendMessage.
		Globals.handler = handler;
	}

	public static void setHandler(Handler handler) {
		Globals.handler = handler;
	}

	/**
	 * Changes only the recorded view type; the layout and handler are left as they are.
	 */
	public static void setUiType(long stopView) {
		Globals.viewType = stopView;
	}

	/**
	 * Puts the shared UI state back to its start: home view type, no handler and an empty host
	 * layout.
	 */
	public static void clearRelative() {
		viewType = Constant.UiItem.HOME_VIEW;
		handler=null;
		if (MainRelative.getChildCount() != 0) {
			MainRelative.removeAllViews();
		}
	}

	public static long getCurrentView() {
		return Globals.viewType;
	}

	/**
	 * Without a current handler the key is dropped silently; callers get no signal that nothing
	 * was sent.
	 */
	public static void sendEmptyMessage(int key) {
		if (Globals.handler != null) {
			Globals.handler.sendEmptyMessage(key);
		}
	}

	/**
	 * Drops the message when either the handler or the message is null, so passing null is not an
	 * error.
	 */
	public static void sendMessage(Message message) {
		if (Globals.handler != null && message != null) {
			Globals.handler.sendMessage(message);
		}
	}
}
