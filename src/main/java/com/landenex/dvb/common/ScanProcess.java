/*
 * Runs a channel scan on a worker thread and reports every step to the UI as Globals messages.
 * startScan records the scan parameters, empties the shared frequency and channel lists and starts
 * ScanRuning. ScanRuning fills tempFreqs by mode: the one given frequency, NIT results, default
 * tables, stored satellite transponders or a blind scan. startScaning then tunes each entry
 * through demod, and on lock startScanSingle reads channels, filters them by charge type and
 * appends them to the caller's result lists. The volatile interruptScan flag is checked between
 * steps to stop early, and motor-driven satellites are moved first while a wait dialog is shown
 * through mHandler.
 */
package com.landenex.dvb.common;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.landenex.dvb.R;
import com.landenex.dvb.db.SatelliteDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.DemodStatus;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.http.MotorHttp;
import com.landenex.dvb.http.SearchHtpp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.util.DefaultFreg;
import com.landenex.dvb.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance holds the state of one scan at a time: the mode, the lists and the flags are
 * written by startScan and then read and changed by the worker thread.
 */
@SuppressLint("HandlerLeak")
public final class ScanProcess {
	/**
	 * 频点搜索消息类型：频道列表更新
	 */
	public final static int SCAN_MSG_CHANNEL_LIST = 0xAA255;

	/**
	 * 频点搜索消息类型：信号信息
	 */
	public final static int SCAN_MSG_SIGNAL_INFO = 0xAA254;

	/**
	 * 频点搜索消息类型：搜索进度
	 */
	public final static int SCAN_MSG_SCAN_PROGRESS = 0xAA253;

	/**
	 * 频点搜索消息类型：盲扫进度
	 */
	public final static int SCAN_MSG_BLIND_SCAN_PROGRESS = 0xAA256;
	/**
	 * Posted once ScanRuning.run returns, or right away when startScan is given a null result
	 * list.
	 */
	public final static int SCAN_MSG_FINISH = 0xAAAAA;

	/**
	 * Replaced on each startScan; it is used for the wait dialog, string resources and
	 * SatelliteDB.
	 */
	private Context context;

	/**
	 * Created once and reused; its isRuning flag is what stops a second scan from starting while
	 * one is running.
	 */
	private ScanRuning mScanRuning;

	/**
	 * 临时频率列表
	 */
	private final ArrayList<FreqInfo> tempFreqs;

	/**
	 * 结果列表Broadcast
	 */
	private ArrayList<Channel> resultBroadList = new ArrayList<Channel>();
	/**
	 * 结果列表TV
	 */
	private ArrayList<Channel> resultTvList = new ArrayList<Channel>();
	/**
	 * Touched only inside mHandler, so it lives on the looper thread that mHandler belongs to.
	 */
	private ProgressDialog waitProgDia;
	/**
	 * 临时列表Broadcast
	 */
	private ArrayList<Channel> tempBroadList = new ArrayList<Channel>();
	/**
	 * 临时列表TV
	 */
	private ArrayList<Channel> tempTvList = new ArrayList<Channel>();
	/**
	 * 用户是否中断扫描
	 */
	private volatile boolean interruptScan;

	/**
	 * Reused across every demod call; TunerHttp writes into it, and the unlocked branch resets it
	 * to zero.
	 */
	private DemodStatus demodStatus;

	/**
	 * Picks the default frequency table in autoGetFreqs and is set as the type of every NIT
	 * frequency.
	 */
	private int nSignalType = SignalType.NONE;

	/**
	 * 搜索模式：自动搜索，网络搜索，频点搜索，卫星搜索
	 */
	private int nScanMode = 0;

	/**
	 * Sent with every tuner, search and motor request, and written onto each channel found.
	 */
	private int nTunerID = 0;

	/**
	 * Selects the filter in filterChannelList; 0 and unknown values keep every channel.
	 */
	private int nChargeType = 0;

	/**
	 * A substring match on "AntennaEdit" or "ScanMaual" limits satellite scans to the satellite in
	 * the given FreqInfo; any other value scans the selected satellites.
	 */
	private String nClassName = "";

	/**
	 * what 0x0 shows the wait dialog unless one is already shown, and 0x1 cancels it;
	 * setMotorRuning posts both from the worker thread so the dialog work runs on the handler's
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0:

				if (waitProgDia == null) {
					// 显示等待轮子
					waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.motor_runing));
				}
				break;
			case 0x1:
				// 取消等待轮子
				if (waitProgDia != null) {
					waitProgDia.cancel();
					waitProgDia = null;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The result lists created by the field initialisers are replaced by the caller's lists in
	 * startScan.
	 */
	public ScanProcess() {

		demodStatus = new DemodStatus();

		tempFreqs = new ArrayList<FreqInfo>();

		interruptScan = false;
	}

	/**
	 * Also clears resultTvList and resultBroadList, which at that point are the caller's lists, so
	 * every scan starts them empty.
	 */
	private void resetStatus() {
		interruptScan = false;

		tempFreqs.clear();

		resultBroadList.clear();
		resultTvList.clear();

		tempBroadList.clear();
		tempTvList.clear();
	}

	/**
	 * Only sets the flag; the worker sees it at its next check, which can be up to 15 s later
	 * during a blind scan, and not at all while setMotorRuning waits.
	 */
	public void onInterruptScan() {
		interruptScan = true;
	}

	/**
	 * Synchronized so two callers can't both pass the isRuning check and start two threads.
	 */
	public synchronized void startScan(Context context, int nScanMode, int nSignalType, int nChargeType, int nTunerID, FreqInfo freq,
			ArrayList<Channel> resultTvList, ArrayList<Channel> resultBroadList,String nClassName) {
		// Without both result lists nothing runs; SCAN_MSG_FINISH is posted at once so the UI
		// still gets its end signal.
		if (resultBroadList == null || resultTvList == null) {
			Globals.sendEmptyMessage(SCAN_MSG_FINISH);
			return;
		}
		// A call made while a scan thread runs changes nothing and starts no new thread.
		if (mScanRuning != null && mScanRuning.isRuning()) {
			return;
		}

		this.context = context;
		this.nScanMode = nScanMode;
		this.nSignalType = nSignalType;
		this.nChargeType = nChargeType;
		this.nTunerID = nTunerID;
		this.resultTvList = resultTvList;
		this.resultBroadList = resultBroadList;
		this.nClassName=nClassName;
		// Runs after the caller's lists are assigned, so it clears those lists too.
		resetStatus();
		if (mScanRuning == null) {
			mScanRuning = new ScanRuning();
		}
		mScanRuning.setFreqInfo(freq);
		// Set before the thread starts so that a call arriving before run begins is still turned
		// away.
		mScanRuning.isRuning = true;
		new Thread(mScanRuning).start();

	}

	/**
	 * Runnable wrapper that carries the start frequency and a running flag that startScan reads
	 * from other threads.
	 */
	private class ScanRuning implements Runnable {
		private FreqInfo freqInfo;
		private volatile boolean isRuning = false;

		public void setFreqInfo(FreqInfo info) {
			freqInfo = info;
		}

		public boolean isRuning() {
			return isRuning;
		}

		@Override
		public void run() {
			isRuning = true;
			satrtGetFreqInfos(freqInfo);
			Globals.sendEmptyMessage(SCAN_MSG_FINISH);
			// Cleared only after the finish message is posted, so a startScan sent in direct reply
			// to it can still find the scan running and be ignored.
			isRuning = false;
		}

	}

	/**
	 * 频点搜索
	 */
	private void satrtGetFreqInfos(FreqInfo freqInfo) {

		// Modes: 0 scans only the given frequency, 1 is auto, 2 is network (NIT) and 3 is a blind
		// scan per satellite.
		switch (nScanMode) {// 根据扫描模式获取频率信息
		case 1:
			autoGetFreqs(freqInfo);
			break;
		case 2:
			tempFreqs.clear();
			scanNit(freqInfo, tempFreqs);
			// tol 0 and p 1 are placeholders here; outside mode 1 the progress formula uses
			// neither.
			startScaning(0, 1);
			break;
		case 0:
			tempFreqs.clear();
			tempFreqs.add(freqInfo);
			startScaning(0, 1);
			break;

		case 3:
			// p counts the satellites done and tol is their total; each satellite gets 100/tol of
			// the bar, the first half for the blind scan and the second half for the channel scan.
			int p=0;
			ArrayList<Satellite> scanList = new ArrayList<Satellite>();
			if(nClassName.contains("AntennaEdit")){
				//当选择指定卫星点的时候
				scanList.add(freqInfo.getSatellite());
			}else if (nClassName.contains("ScanMaual")) {
				//当选择手动卫星的时候
				scanList.add(freqInfo.getSatellite());
			}else{
				scanList.addAll(SatelliteList.getSatellitesBySelect());
			}
			
			int tol=scanList.size();
			for (Satellite sat : scanList) {
				tempFreqs.clear();
				Message msg = new Message();
				msg.what = SCAN_MSG_BLIND_SCAN_PROGRESS;
				// With tol 4 and p 2 this gives 50; arg2 0 marks the blind-scan phase and 1 marks
				// the channel phase.
				msg.arg1 = p*100/tol;
				msg.obj = sat;
				msg.arg2 = 0;
				Globals.sendMessage(msg);
				// 调用mottor
				if (sat.getDiseqcVer() == 4) {
					setMotorRuning(sat);
				} else if (sat.getDiseqcVer() == 3) {
					setMotorRuning(sat);
				} else if (sat.getDiseqcVer() == 6) {
					setMotorRuning(sat);
				}
		
				if (interruptScan)
					break;
				
				// Fills tempFreqs with the transponders the blind scan found, and startScaning
				// then tunes each of them.
				getBlindScanFreqList(sat,tol,p);
				if (interruptScan)
					break;
				startScaning(tol,p);
				p++;
				if (interruptScan)
					break;
			}
			break;
		default:
			break;
		}
	}

	private void startScaning(int tol,int p) {

		// An empty list means nothing to tune.
		if (tempFreqs.size() < 1) {
			return;
		}
		// In auto mode all entries share one satellite, so the motor is moved once using the first
		// entry; if that entry has no satellite, nothing in the list is tuned.
		if (nScanMode == 1) {
			FreqInfo info = tempFreqs.get(0);
			if (info == null || info.getSatellite() == null) {
				return;
			}
			Message msg = new Message();
			msg.what = SCAN_MSG_SCAN_PROGRESS;
			if(tol!=0){
				// Example: 10 frequencies, tol 4, p 2 gives 100/40=2 plus 25*2=50, so 52.
				msg.arg1 = 100/(tempFreqs.size()*tol)+100/tol*p;
			}else{
				msg.arg1 = 100/tempFreqs.size();
			}
			msg.obj = info;
			Globals.sendMessage(msg);

			// 调用mottor
			if (info.getSatellite().getDiseqcVer() == 4) {
				setMotorRuning(info.getSatellite());
			} else if (info.getSatellite().getDiseqcVer() == 3) {
				setMotorRuning(info.getSatellite());
			} else if (info.getSatellite().getDiseqcVer() == 6) {
				setMotorRuning(info.getSatellite());
			}
		}
		for (int i = 0; i < tempFreqs.size(); i++) {

			tempTvList.clear();
			tempBroadList.clear();
			FreqInfo freqInfo = tempFreqs.get(i);
			// A null entry ends the rest of the list, not just that entry.
			if (freqInfo == null)
				return;
			LogUtils.d("扫描中：size " + tempFreqs.size() + " , i " + i + " , " + freqInfo.toString());
			if (nScanMode == 3) {
				Message msg = new Message();
				msg.what = SCAN_MSG_BLIND_SCAN_PROGRESS;
				// Example: 10 frequencies, tol 2, p 1, i 4 gives 400/40=10 plus 50 plus 25, so 85,
				// inside the second half of that satellite's share.
				msg.arg1 = i*100/(tempFreqs.size()*tol*2)+100*p/tol+50/tol;
				msg.obj = freqInfo;
				msg.arg2 = 1;
				Globals.sendMessage(msg);
			} else {

				if(nScanMode == 1){
					Message msg = new Message();
					msg.what = SCAN_MSG_SCAN_PROGRESS;
					if(tol!=0){
						// Example: i 5 of 10, tol 4, p 2 gives 500/40=12 plus 50, so 62.
						msg.arg1 = i*100/(tempFreqs.size()*tol)+100/tol*p;
					}else{
						msg.arg1 = i*100/tempFreqs.size();
					}
					msg.obj = freqInfo;
					Globals.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = SCAN_MSG_SCAN_PROGRESS;
					msg.arg1 = i*100/tempFreqs.size();
					msg.obj = freqInfo;
					Globals.sendMessage(msg);
				}
			}
			// Appends any channels on a locked frequency to the result lists and posts
			// SCAN_MSG_CHANNEL_LIST.
			startScanSingle(freqInfo);

			if (interruptScan)
				break;
		}
	}

	private void startScanSingle(FreqInfo freqInfo) {
		// demod returns 10 when interrupted after lock, so that case also skips channel reading.
		if (0 == demod(freqInfo)) {
			if (interruptScan) {
				return;
			}
			SearchHtpp.scanChannel(freqInfo, tempTvList, tempBroadList);
			LogUtils.d("ScanProcess->Tv.size()=" + tempTvList.size() + " , Broad.size()=" + tempBroadList.size());
			// 若是卫星搜索
			// 判断是否copy TP到数据库
			if (nScanMode == 3 && (tempTvList.size() > 0 || tempBroadList.size() > 0)) {
				Satellite sat = SatelliteList.getByID(freqInfo.getSatellite().getId());
				if (!sat.compareTp(freqInfo)) {
					TpInfo tpinfo = new TpInfo();
					tpinfo.setFreq(freqInfo.getFreq());
					tpinfo.setPolarity(freqInfo.getPolarity());
					tpinfo.setSymbol(freqInfo.getSymbol());
					tpinfo.setSatellite(freqInfo.getSatellite());
					SatelliteDB.singleInstance(context).saveNewTp(tpinfo);
					freqInfo.getSatellite().addTp(tpinfo);
					freqInfo.getSatellite().updateTpList();
				}
			}
			if (tempTvList.size() > 0) {
				Channel mChan;
				FreqInfo mfre;
				for (int i = 0; i < tempTvList.size(); i++) {
					mChan = tempTvList.get(i);
					mfre = mChan.getFreqInfo();
					mChan.setTunerId(nTunerID);
					// Either CA bit sets switch delay 1 and the delay string from resources on the
					// channel's FreqInfo.
					if ((mChan.getCaType() & 0x20) != 0 || (mChan.getCaType() & 0x8) != 0) { // 加密节目，设置切换延时
						String delay = context.getString(R.string.delay_0_5s);
						mfre.setSwitcDelay(1);
						mfre.setTsDelay(delay);
					}
					mChan.setFreqInfo(mfre);
					tempTvList.set(i, mChan);
				}
			}

			if (tempBroadList.size() > 0) {
				Channel mChan;
				FreqInfo mfre;
				for (int i = 0; i < tempBroadList.size(); i++) {
					mChan = tempBroadList.get(i);
					mfre = mChan.getFreqInfo();
					mChan.setTunerId(nTunerID);
					if ((mChan.getCaType() & 0x20) != 0 || (mChan.getCaType() & 0x8) != 0) { // 加密节目，设置切换延时
						String delay = context.getString(R.string.delay_0_5s);
						mfre.setSwitcDelay(1);
						mfre.setTsDelay(delay);
					}
					mChan.setFreqInfo(mfre);
					tempBroadList.set(i, mChan);
				}
			}

			// Filtered channels are appended to the caller's lists; the temp lists are cleared at
			// the next frequency.
			filterChannelList(tempTvList, resultTvList);
			filterChannelList(tempBroadList, resultBroadList);
			Globals.sendEmptyMessage(SCAN_MSG_CHANNEL_LIST);
		}
	}

	/**
	 * Returns TunerHttp.demod's code, 0 meaning locked, or 10 when interrupted after lock. On lock
	 * it reads status, caps strength and quality at 99 and pads them to two digits, so 7 and 100
	 * send "0799" to the signal light. The message itself carries the uncapped values.
	 */
	private int demod(FreqInfo freqInfo) {
		int ret = -1;
		LogUtils.d("解调获取信号状态与强度，给窗口发送消息，显示信号强度和信号质量");
		// 获取信号强度、质量
		try {
			ret = TunerHttp.demod(nTunerID, freqInfo, demodStatus, context);
			Message msg = new Message();
			msg.what = SCAN_MSG_SIGNAL_INFO;
			if (ret == 0) {
				// Lets the tuner settle before signal status is read.
				Thread.sleep(500);
				if (interruptScan)
					return ret;
				TunerHttp.getDemodStatus(nTunerID, demodStatus);
				int strength = demodStatus.getSignalStrength();
				int quality = demodStatus.getSignalQuality();
				if (strength == 100) {
					strength = 99;
				}
				if (quality == 100) {
					quality = 99;
				}

				String strp = Integer.toString(strength);
				String quap = Integer.toString(quality);
				if (strp.length() == 1) {
					strp = "0" + strp;
				}
				if (quap.length() == 1) {
					quap = "0" + quap;
				}
				if (interruptScan) // 如果扫描中断，不需要执行后续操作
					return 10;

				LogUtils.d("调解的信号强度：" + strp + "信号质量：" + quap);
				TunerHttp.setSignalLight(strp + quap, demodStatus.getbLock() + "");
				msg.arg1 = demodStatus.getSignalStrength();
				msg.arg2 = demodStatus.getSignalQuality();
			} else {
				if (interruptScan) // 如果扫描中断，不需要执行后续操作
					return ret;
				// When not locked the light is set to zeros and the stored status is reset, so the
				// UI shows 0 and 0.
				TunerHttp.setSignalLight("0000", "0");
				demodStatus.setSignalStrength(0);
				demodStatus.setSignalQuality(0);
				msg.arg1 = demodStatus.getSignalStrength();
				msg.arg2 = demodStatus.getSignalQuality();
			}
			Globals.sendMessage(msg);

		} catch (InterruptedException e) {
			// After an interrupt here no signal message is sent, and ret may already be 0.
			Globals.logException(e);
		}
		return ret;
	}

	/**
	 * 识别中断扫描的标志
	 * @return
	 */
	public boolean isInterruptScan() {
		return interruptScan;
	}

	/**
	 * 盲扫获取卫星的频点列表
	 */
	private void getBlindScanFreqList(Satellite sat,int tolte,int p) {
		// After the start command succeeds this polls every 15 s until progress reaches 100,
		// posting f + prog/(tol*2): with tol 2, p 1 and prog 60 that is 50+15=65. An interrupt
		// stops the blind scan and returns with tempFreqs left empty.
		if (sat != null) {
			LogUtils.d("盲扫获取频点->id:" + sat.getId() + "->satName:" + sat.getName());
			int ret = SearchHtpp.blandScanStart(nTunerID, sat);
			if (ret == 0) {
				
				int f=100/tolte*p;
				Message msgs = new Message();
				msgs.arg1 = f;
				msgs.arg2 = 0;
				msgs.obj = sat;
				msgs.what = SCAN_MSG_BLIND_SCAN_PROGRESS;
				Globals.sendMessage(msgs);
				
				int prog = 0;
				// Ends only when progress reaches 100 or the scan is interrupted; there is no time
				// limit.
				while (prog < 100) {
					try {
						Thread.sleep(15000);

					} catch (InterruptedException e) {
						Globals.logException(e);
					}
					if (interruptScan) {
						SearchHtpp.blandScanStop(nTunerID);
						return;
					}
					prog = SearchHtpp.blandScanGetProgress();
					// 通知界面更新
					msgs = new Message();
					msgs.arg1 = f+prog/(tolte*2);
					msgs.arg2 = 0;
					msgs.obj = sat;
					msgs.what = SCAN_MSG_BLIND_SCAN_PROGRESS;
					Globals.sendMessage(msgs);
				}
				LogUtils.w("盲扫获取频点完成....");

				ArrayList<TpInfo> tplist = new ArrayList<TpInfo>();
				// Each transponder returned becomes a type S FreqInfo tied to this satellite and
				// is appended to tempFreqs.
				ret = SearchHtpp.blandScanGetList(tplist);
				if (ret == 0) {
					LogUtils.d("tplist总数：" + tplist.size());
					for (int i = 0; i < tplist.size(); i++) {
						TpInfo info = tplist.get(i);
						FreqInfo freqInfo = new FreqInfo();

						freqInfo.setFreq(info.getFreq());
						freqInfo.setSymbol(info.getSymbol());
						freqInfo.setPolarity(info.getPolarity());
						freqInfo.setType(SignalType.S);
						freqInfo.setSatellite(sat);
						tempFreqs.add(freqInfo);
					}
				}

			} else {
				// 下发命令失败
				SearchHtpp.blandScanStop(nTunerID);
			}
		}
	}

	/**
	 * 网络搜索：获取nit频点
	 */
	private void scanNit(FreqInfo freqInfo, ArrayList<FreqInfo> freqInfos) {
		// 通知界面更新调谐中,显示等待,给窗口发送消息，PROGRESS+1
		Message msg = new Message();
		msg.what = SCAN_MSG_SCAN_PROGRESS;
		// A fixed progress of 1 shows that tuning has started before the NIT is read.
		msg.arg1 = 1;
		msg.obj = freqInfo;
		Globals.sendMessage(msg);

		// 调谐处理
		LogUtils.d("ScanNit>>>>调解" + "    , freq=" + freqInfo.getFreq());
		int ret = demod(freqInfo);
		if (0 == ret) {
			if (interruptScan) { // 扫描中断，返回
				return;
			}
			LogUtils.d("ScanNit>>>>  freqList.size= " + freqInfos.size());
			// Appends the frequencies listed in the NIT to freqInfos.
			SearchHtpp.scanNit(nTunerID, freqInfos);
			LogUtils.d("ScanNit>>>>网络获取频率 freqList.size= " + freqInfos.size());
			// The tuned frequency is added back only when no NIT entry has the same freq; for
			// example, NIT 474 and 482 with 490 tuned give three entries.
			boolean isAdd = true;
			for (int i = 0; i < freqInfos.size(); i++) {
				if (freqInfos.get(i).getFreq() == freqInfo.getFreq()) {
					isAdd = false;
				}
				freqInfos.get(i).setType(nSignalType);
				LogUtils.d("ScanNit>>>>  freq " + freqInfos.get(i).toString());
			}
			if (isAdd)
				// 网络搜索不保存原始频率freqInfo，所以这里需要把原始频率添加到表中
				freqInfos.add(freqInfo);
		}
	}

	/**
	 * 按收费类型过滤频道，结果添加到desList
	 */
	private int filterChannelList(ArrayList<Channel> srcList, ArrayList<Channel> desList) {
		// 1 keeps channels with a non-zero CA type, 2 keeps those with zero, 3 keeps type 0, 4
		// keeps HD and 5 keeps 4K. The return value is always 0.
		switch (nChargeType) {
		case 0:
			desList.addAll(srcList);
			break;

		case 1:
			for (int i = 0; i < srcList.size(); i++) {
				Channel channel = srcList.get(i);
				if (channel.getCaType() != 0) {
					desList.add(channel);
				}
			}
			break;
		case 2:
			for (int i = 0; i < srcList.size(); i++) {
				Channel channel = srcList.get(i);
				if (channel.getCaType() == 0) {
					desList.add(channel);
				}
			}
			break;

		case 3:
			for (int i = 0; i < srcList.size(); i++) {
				Channel channel = srcList.get(i);
				if (channel.getType() == 0) {
					desList.add(channel);
				}
			}
			break;

		case 4:
			for (int i = 0; i < srcList.size(); i++) {
				Channel channel = srcList.get(i);
				if (channel.isHD()) {
					desList.add(channel);
				}
			}
			break;
		case 5:
			for (int i = 0; i < srcList.size(); i++) {
				Channel channel = srcList.get(i);
				if (channel.isHD4K()) {
					desList.add(channel);
				}
			}
			break;
		default:
			desList.addAll(srcList);
			break;
		}

		return 0;
	}

	/**
	 * 自动搜索：按信号类型获取默认频点并扫描
	 */
	private void autoGetFreqs(FreqInfo freqInfo) {
		// C, T and D load default tables through DefaultFreg; a parse or read error is logged and
		// whatever was loaded is still scanned. S builds one list per satellite from its stored
		// transponders.
		switch (nSignalType) {
		case SignalType.C:
			try {
				tempFreqs.clear();
				DefaultFreg.getDefaultFreqDvbc(tempFreqs, context);
			} catch (XmlPullParserException e) {
				Globals.logException(e);
			} catch (IOException e) {
				Globals.logException(e);
			}
			// 扫描
			startScaning(0, 1);
			break;
		case SignalType.T:
			try {
				tempFreqs.clear();
				DefaultFreg.getDefaultFreqDvbt(tempFreqs, context);
			} catch (XmlPullParserException e) {
				Globals.logException(e);
			} catch (IOException e) {
				Globals.logException(e);
			}
			// 开始扫描：
			startScaning(0, 1);
			break;

		case SignalType.D:
			try {
				tempFreqs.clear();
				DefaultFreg.getDefaultFreqDtmb(tempFreqs, context);
			} catch (XmlPullParserException e) {
				Globals.logException(e);
			} catch (IOException e) {
				Globals.logException(e);
			}
			// 扫描节目；
			startScaning(0, 1);
			break;

		case SignalType.S:
			ArrayList<Satellite> mListSat = new ArrayList<Satellite>();
			if (nClassName.contains("AntennaEdit")) {
				// 当选择指定卫星点的时候
				mListSat.add(freqInfo.getSatellite());
			} else if (nClassName.contains("ScanMaual")) {
				// 当选择手动卫星的时候
				mListSat.add(freqInfo.getSatellite());
			} else {
				mListSat.addAll(SatelliteList.getSatellitesBySelect());
			}
			int p = 0;
			int tol = mListSat.size();
			for (Satellite sat : mListSat) {
				tempFreqs.clear();
				// 遍历所有频点；
				for (int i = 0; i < sat.getTpList().size(); i++) {
					FreqInfo myFreq = new FreqInfo();
					myFreq.setType(SignalType.S);
					myFreq.setFreq(sat.getTpList().get(i).getFreq());
					myFreq.setSymbol(sat.getTpList().get(i).getSymbol());
					myFreq.setPolarity(sat.getTpList().get(i).getPolarity());
					myFreq.setSatellite(sat);
					myFreq.setType(nSignalType);
					tempFreqs.add(myFreq);
				}
				// Each satellite takes 100/tol of the progress bar, offset by p.
				startScaning(tol, p);
				p++;
				if (interruptScan)
					break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 调用马达转到卫星位置，等待马达停止
	 * 
	 * @param sat
	 */
	private void setMotorRuning(Satellite sat) {
		// Shows the wait dialog, sends DiSEqC 4 through setGotoUsual and versions 3 and 6 through
		// setGotoDiseqc with the stored data, then polls once a second until the motor status is
		// 0.
		mHandler.sendEmptyMessage(0x0);
		if (sat.getDiseqcVer() == 4) {
			MotorHttp.setGotoUsual(sat);
			boolean running = true;
			// Has no time limit and does not check interruptScan.
			while (running) {
				try {
					Thread.sleep(1000);
					if (MotorHttp.getMotorStatus() == 0) {
						running = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		} else if (sat.getDiseqcVer() == 3 || sat.getDiseqcVer() == 6) {
			MotorHttp.setGotoDiseqc(nTunerID, sat.getDiseqcData());
			boolean running = true;
			while (running) {
				try {
					Thread.sleep(1000);
					if (MotorHttp.getMotorStatus() == 0) {
						running = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
		mHandler.sendEmptyMessage(0x1);
	}

}
