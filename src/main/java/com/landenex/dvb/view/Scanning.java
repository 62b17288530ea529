/*
 * Runs a channel scan inside a view, shows its progress, and then lets the user keep or drop the
 * channels it found. stratThread reads the scan settings from the intent extras, registers
 * mHandler with Globals and starts ScanProcess with the two result lists, which the list adapters
 * also display. Messages that reach mHandler update the signal bars, the frequency text and the
 * progress, refresh the lists, and on completion open a result dialog. Adding or updating from
 * that dialog stores the channels through ProgramMnr on a worker thread, then posts INIT_TV_PALY
 * back so playback starts on the handler's thread.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.BroadAdapter;
import com.landenex.dvb.adapters.ScanAdapter;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.ScanProcess;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.ProgramMnr;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.TtDialog;

import java.util.ArrayList;

/**
 * Scan screen that ties the scan messages to the UI. resultTvList and resultBroadList are shared
 * by ScanProcess, both adapters, the dialogs and the worker threads, and each exit path clears
 * them.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class Scanning extends ParentView {

	private TextView typeText;
	private TextView infoText;
	private TextView qualityText;
	private TextView strengthText;
	private TextView progressValueText;
	private ScanAdapter mChannelListAdapter;
	private BroadAdapter mAudioListAdapter;
	private ProgressBar qualityBar;
	private ProgressBar strengthBar;
	private ProgressBar progressBar;
	private ListView chaListView;
	private ListView audioListView;
	private ImageView imageView;
	private ProgramMnr programMnr;
	private ProgressDialog waitProgDia;
	// Size of the stored TV list that playCahannel passes on. It is taken in stratThread before
	// the scan, and taken again after isReplace when the user picks update.
	private int tvListSize;
	// Last result or exit dialog shown. keyExit and the completion message check it so that a
	// second dialog is not stacked over one that is still showing.
	private Dialog mTtDialog;
	// Loading dialog opened after the user confirms interrupting the scan. The completion message
	// dismisses it.
	private Dialog ladDialog;
	private ScanProcess mScanProcess = new ScanProcess();
	public int flag = 0;
	// Message code the worker threads post once the channels are saved. The handler then closes
	// waitProgDia and starts playback.
	private final int INIT_TV_PALY = 0x508;
	private int mTunerId = 0;
	private int mScanMode = 1;
	private int mSignalType = 3;
	private int mChargeType;
	private FreqInfo mFreq = new FreqInfo();
	// Number of dots in the blind-scan animation. It runs 1 to 6 and then wraps to 0 on the
	// seventh step.
	private int mPointCount = 0;
	// Row count of resultTvList at the last list refresh. The refresh uses it to select the first
	// newly found row.
	private int nSearchCount = 0;
	// Set when the completion message arrives. Exit then reopens the result dialog instead of
	// asking to stop the scan.
	private boolean isScanFinish = false;
	// Starts true in stratThread. It turns false only when the completion message dismisses a
	// showing loading dialog, and after that later completion messages are ignored.
	private boolean isShowDialog = true;

	// Filled by ScanProcess during the scan, and bound to the adapters by reference, so a refresh
	// only needs setList.
	private ArrayList<Channel> resultBroadList = new ArrayList<Channel>();
	private ArrayList<Channel> resultTvList = new ArrayList<Channel>();

	public Scanning(Context context) {
		super(context);
		inflate(R.layout.scanning_layout);
	}

	// Created without a Looper, so it runs on the thread that builds this view. Globals.setHandler
	// in stratThread makes it the target for the message codes below.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 信号强度及质量
			case 696916:
				// arg1 carries signal strength and arg2 carries quality, both shown as
				// percentages.
				strengthText.setText(msg.arg1 + "%");

				qualityText.setText(msg.arg2 + "%");

				strengthBar.setProgress(msg.arg1);

				qualityBar.setProgress(msg.arg2);
				break;
			// 刷新搜索结果列表
			case 696917: {
				LogUtils.d(nSearchCount+"");
				mChannelListAdapter.setList(resultTvList);
				mAudioListAdapter.setList(resultBroadList);

				chaListView.setAdapter(mChannelListAdapter);
				chaListView.requestFocus();
				//设置选中行
				chaListView.setSelection(nSearchCount);
				nSearchCount = resultTvList.size();
				break;
			}
			// 卫星扫频
			case 696918: {
				int progress = msg.arg1;
				// arg2 of 0 means obj is a Satellite and only a moving dot line is shown. Any
				// other value means obj is a FreqInfo whose transponder is spelled out.
				if (msg.arg2 == 0) {
					Satellite satellite = (Satellite) msg.obj;

					progressBar.setProgress(progress);
					progressValueText.setText(progress + "%");

					typeText.setText("" + satellite.getName() );

					mPointCount++;

					// Keeps the dot count in 0..6. The seventh increment resets it, so the line
					// grows and then starts over.
					if (mPointCount > 6) {
						mPointCount = 0;
					}
					
					String strshow = context.getString(R.string.search_blind_scaning);
					for (int i = 0; i < mPointCount; i++) {
						strshow += " .";
					}
					infoText.setText(strshow);
				} else {
					FreqInfo bulFreq = (FreqInfo) msg.obj;

					progressBar.setProgress(progress);

					progressValueText.setText(progress + "%");

					typeText.setText("" + bulFreq.getSatellite().getName());

					String strshow = bulFreq.getFreq() + " Khz ";
					strshow += bulFreq.getPolarity();

					strshow += bulFreq.getSymbol() + " Ks/s";
					infoText.setText(strshow);

				}
				break;
			}
			// 当前扫描频点信息
			case 696915: {
				// arg1 carries the overall progress. The frequency text depends on the FreqInfo
				// type code.
				FreqInfo objFreq = (FreqInfo) msg.obj;
				String strFreq = "" + objFreq.getFreq();
				switch (objFreq.getType()) {

				case 3:
					String type = objFreq.getSatellite().getName();
					// A missing satellite name blanks the label instead of showing stale text.
					if (type != null) {
						typeText.setText(type);
					} else {
						typeText.setText("");
					}
					String freq = objFreq.getFreq() + " Khz ";
					freq += "\t" + objFreq.getPolarity() + "\t";
					freq += "\t" + objFreq.getSymbol() + " Ks/s";
					infoText.setText(freq);
					break;

				case 2:
					typeText.setText(context.getString(R.string.DVB_T));
					// Inserts a comma before the last three digits. For example, 474000 becomes
					// "474,000 Khz", and bandwidth 8000 becomes "8 M".
					infoText.setText(strFreq.substring(0, strFreq.length() - 3)
							+ "," + strFreq.substring(strFreq.length() - 3, strFreq.length()) + " Khz" + "  "
							+ (objFreq.getBandWidth() / 1000) + " M");
					break;

				case 1:
					typeText.setText(context.getString(R.string.DVB_C));
					// Same comma split as above, followed by symbol rate and QAM order on separate
					// tab-indented parts.
					infoText.setText(strFreq.substring(0, strFreq.length() - 3)
							+ "," + strFreq.substring(strFreq.length() - 3, strFreq.length()) + " Khz" + "\r"
							+ "\t" + objFreq.getSymbol() + " Ks/s" + "\r"
							+ "\t QAM" + objFreq.getQam());
					break;

				case 4:
					typeText.setText(context.getString(R.string.DVB_D));
					infoText.setText(strFreq.substring(0, strFreq.length() - 3)
							+ "," + strFreq.substring(strFreq.length() - 3, strFreq.length()) + " Khz" + "  "
							+ (objFreq.getBandWidth() / 1000) + " M");
					break;

				default:
					break;
				}
				progressBar.setProgress(msg.arg1);
				progressValueText.setText(msg.arg1 + "%");
				break;
			}

			case 699050:
				LogUtils.d("扫描完成-------------------------------");
				// Guard so that completion is handled only while isShowDialog is true. The loading
				// dialog from an interrupted scan is dismissed first.
				if (isShowDialog) {
					if (ladDialog != null) {
						if (ladDialog.isShowing()) {
							ladDialog.dismiss();
							isShowDialog = false;
						}
					}
					progressBar.setProgress(100);
					progressValueText.setText("100%");
					isScanFinish = true;
					// No channel of either kind means failure. Otherwise the save choice is
					// offered, but only when no other dialog is showing.
					if (resultTvList.size() < 1 && resultBroadList.size() < 1) {
						if (mTtDialog != null) {
							if (!mTtDialog.isShowing()) {
								dialogFailed();
							}
						} else {
							dialogFailed();
						}
					} else {
						if (mTtDialog != null) {
							if (!mTtDialog.isShowing()) {
								dialogFinish();
							}
						} else {
							dialogFinish();
						}
					}
				}
				break;

			// Runs on the handler's thread after a worker thread has saved channels, so dialog and
			// playback calls stay off the worker.
			case INIT_TV_PALY:
				if (waitProgDia != null) {
					waitProgDia.dismiss();
					waitProgDia = null;
				}
				playCahannel();
				break;

			default:
				break;

			}
		}
	};

	// Failure dialog. OK clears the results and passes onRecall an intent with the same scan mode,
	// signal type, tuner, current charge type and this class's name.
	private void dialogFailed()// 扫描失败
	{
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setMessage(R.string.dialog_sorry);
		builder.setTitle(R.string.search_fail);
		builder.setRightButton(R.string.dialog_ok,
				new TtDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, View view) {
						resultTvList.clear();
						resultBroadList.clear();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("ScanMode", mScanMode);
						bundle.putInt("SignalType", mSignalType);
						bundle.putInt("TunerId", mTunerId);
						bundle.putInt("ChargeType", ChargeType.getItem(context));
						bundle.putString("className", Scanning.class.getCanonicalName());
						intent.putExtras(bundle);
						onRecall(intent);
					}
				});
		builder.show();
	}

	// Result dialog with counts and three choices. Add appends the new channels to the stored
	// lists, update first removes stored channels on the same frequencies, and exit plays without
	// saving.
	private void dialogFinish()// 扫描成功
	{
		String msg = context.getString(R.string.search_to);
		msg += "\t" + resultTvList.size();
		msg += "\t" + context.getString(R.string.search_tv);
		msg += "\t" + resultBroadList.size();
		msg += "\t" + context.getString(R.string.search_radio);
		msg += "\t" + context.getString(R.string.dialog_save);

		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.search_finish);
		builder.setMessage(msg);
		builder.setRightButton(R.string.dialog_add,
				new TtDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, View view) {
						if (resultTvList.size() > 0|| resultBroadList.size() > 0) {
							
							// Kept in waitProgDia so the INIT_TV_PALY message can close it once
							// saving ends.
							waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.inloading));
							
							new Thread() {
								@Override
								public void run() {
									// Storing and saving run off the UI thread. The result lists
									// must not be cleared until the INIT_TV_PALY message runs
									// playCahannel.
									programMnr = ProgramMnr.instance(context);
									programMnr.addTVPrograms(resultTvList);
									programMnr.addBroadPrograms(resultBroadList);
									getControl().saveChannel(context);
									Message message = new Message();
									message.what = INIT_TV_PALY;
									message.arg1 = 0;
									mHandler.sendMessage(message);

								}
							}.start();

						} else {
							// Empty results fall back to plain playback without saving.
							playOriginalChannel();
						}
					}
				});
		builder.setCentreButton(R.string.dialog_up,
				new TtDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, View view) {
						
						if (resultTvList.size() > 0|| resultBroadList.size() > 0) 
						{
							waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.inloading));
							new Thread() {
								@Override
								public void run() {
									// Drops stored channels that share a frequency with new ones
									// before the size is taken. tvListSize therefore counts only
									// the channels left.
									isReplace();
									tvListSize = getControl().getTvListSize();
									programMnr = ProgramMnr.instance(context);
									programMnr.addTVPrograms(resultTvList);
									programMnr.addBroadPrograms(resultBroadList);
									getControl().saveChannel(context);
									Message message = new Message();
									message.what = INIT_TV_PALY;
									message.arg1 = 0;
									mHandler.sendMessage(message);

								}
							}.start();

						} else {
							playOriginalChannel();
						}
					}
				});
		builder.setLeftButton(R.string.sign_out,
				new TtDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, View view) {
						playOriginalChannel();
					}
				});
		// Stored so that keyExit and the completion check can tell whether this dialog is still
		// open.
		mTtDialog = builder.show();
	}

	// Clears the results and record, then refreshes and plays the TV list starting from
	// tvListSize. It expects tvListSize to have been set before the save.
	private void playCahannel() {
		
		 resultTvList.clear();
		 resultBroadList.clear();
		onClearRecord();
		// tvListSize is the TV list size just before the new channels were added.
		AcitivityAssist.getInstance().updataTvList(0, tvListSize);
		AcitivityAssist.getInstance().showView(null);
		AcitivityAssist.getInstance().playMedia(0, tvListSize);
	}

	// Leaves the scan without touching stored channels, clearing the results and record first.
	private void playOriginalChannel() {
		resultTvList.clear();
		resultBroadList.clear();
		onClearRecord();
		// 退出搜索，直接请求总平面
		AcitivityAssist.getInstance().showView(null);
		AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
	}

	// Exit confirmation. OK interrupts the scan and shows a loading dialog until the completion
	// message arrives, while cancel only closes the dialog.
	private void dialogExitSearch() {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.search_exit_title);
		builder.setMessage(R.string.search_exit);

		builder.setRightButton(R.string.dialog_ok,
				new TtDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, View view) {
						dialog.dismiss();
						mScanProcess.onInterruptScan();
						laodingDialog();
					}
				});
		builder.setLeftButton(R.string.dialog_cancel,
				new TtDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, View view) {
					}
				});
		mTtDialog = builder.show();
	}

	private void laodingDialog() {
		ladDialog = ProgressDialog.show(context, "", context.getString(R.string.inloading));
	}

	// Each list is compared only when both the new results and the stored list hold entries.
	// Exceptions are logged, so the save still goes on.
	private void isReplace() {
		if (!resultTvList.isEmpty() && getControl().getTvListSize() > 0) {
			try {
				equalTvList(getControl().getTvList());
			} catch (Exception e) {
				Globals.logException(e);
			}
		}
		if (!resultBroadList.isEmpty() && getControl().getBroadListSize() > 0) {
			try {
				requalBroads(getControl().getBroadList());
			} catch (Exception e) {
				Globals.logException(e);
			}
		}
	}

	// For each new channel, removes from beTvList every entry on the same transponder and tuner.
	// Satellite entries (type 3) must match polarity, symbol rate, frequency and satellite angle,
	// while others must match type and frequency.
	private void equalTvList(ArrayList<Channel> beTvList) throws Exception {
		LogUtils.d("beTvList以前："+beTvList.size());
		for (int i = 0; i < resultTvList.size(); i++) {
			FreqInfo reFreq = resultTvList.get(i).getFreqInfo();
			for (int j = 0; j < beTvList.size(); j++) {
				FreqInfo beFreq =  beTvList.get(j).getFreqInfo();
				if (reFreq.getType() == 3) {
					if (reFreq.getPolarity() == beFreq.getPolarity()
							&& reFreq.getSymbol() == beFreq.getSymbol()
							&& reFreq.getFreq() == beFreq.getFreq()
							&& reFreq.getSatellite().getAngle().equals(beFreq.getSatellite().getAngle())
							&& resultTvList.get(i).getTunerId() == beTvList.get(j).getTunerId()) {
						beTvList.remove(j);
						// Steps back after a removal, because the next element has moved into
						// index j.
						j--;
					}
				} else if (reFreq.getType() != 3
						&& reFreq.getType() == beFreq.getType()
						&& reFreq.getFreq() == beFreq.getFreq()
						&& resultTvList.get(i).getTunerId() == beTvList.get(j).getTunerId()) {
					beTvList.remove(j);
					j--;
				}
			}
		}
		LogUtils.d("beTvList以后："+beTvList.size());
	}

	// Same matching as equalTvList for radio channels. The FreqInfo values are copied into two
	// reused objects before they are compared.
	private void requalBroads(ArrayList<Channel> beBrList) throws Exception {
		FreqInfo reFreq = new FreqInfo();
		FreqInfo beFreq = new FreqInfo();
		for (int i = 0; i < resultBroadList.size(); i++) {
			reFreq.copy(resultBroadList.get(i).getFreqInfo());
			for (int j = 0; j < beBrList.size(); j++) {
				LogUtils.d("beBrList前"+beBrList.size());
				beFreq.copy(beBrList.get(j).getFreqInfo());
				if (reFreq.getType() == 3) {
					if (reFreq.getPolarity() == beFreq.getPolarity()
							&& reFreq.getSymbol() == beFreq.getSymbol()
							&& reFreq.getFreq() == beFreq.getFreq()
							&& reFreq.getSatellite().getAngle().equals(beFreq.getSatellite().getAngle())
							&& resultBroadList.get(i).getTunerId() == beBrList.get(j).getTunerId()) {
						beBrList.remove(j);
						j--;
					}
				} else if (reFreq.getType() != 3
						&& reFreq.getType() == beFreq.getType()
						&& reFreq.getFreq() == beFreq.getFreq()
						&& resultBroadList.get(i).getTunerId() == beBrList.get(j).getTunerId()) {
					beBrList.remove(j);
					j--;
				}
				LogUtils.d("beBrList后"+beBrList.size());
			}

		}

	}

	@Override
	public boolean keyMenu(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public boolean keyExit(KeyEvent keyEvent) {

		// After completion with no dialog open, exit reopens the save choice. During the scan it
		// asks to stop instead. It always returns true, so the key is consumed.
		if (isScanFinish && (mTtDialog == null || !mTtDialog.isShowing())) {
			dialogFinish();
		} else {
			if (mTtDialog == null || !mTtDialog.isShowing())
				dialogExitSearch();
		}

		return true;
	}

	@Override
	public boolean keyOk(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public boolean keyUp(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public boolean keyDown(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public boolean keyLeft(KeyEvent keyEvent) {

		// Left and right move focus between the TV list and the radio list.
		chaListView.requestFocus();

		return true;
	}

	@Override
	public boolean keyRight(KeyEvent keyEvent) {

		audioListView.requestFocus();

		return true;
	}

	@Override
	public boolean keyRed(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public boolean keyGreen(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public boolean keyYellow(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public boolean keyBlue(KeyEvent keyEvent) {

		return false;
	}

	@Override
	public void initModule(View view) {

		view.findViewById(R.id.progressLinear).setVisibility(View.VISIBLE);
		imageView = (ImageView) view.findViewById(R.id.recallImageView);
		chaListView = (ListView) view.findViewById(R.id.scan_channel_list);
		audioListView = (ListView) view.findViewById(R.id.scan_audio_list);

		strengthBar = (ProgressBar) view.findViewById(R.id.signalStrengthBar);
		qualityBar = (ProgressBar) view.findViewById(R.id.signalQualityBar);
		progressBar = (ProgressBar) view.findViewById(R.id.scanProgressbar);

		typeText = (TextView) view.findViewById(R.id.scan_signal_type);
		infoText = (TextView) view.findViewById(R.id.scan_signal_freg);

		qualityText = (TextView) view.findViewById(R.id.signalQualityValue);
		strengthText = (TextView) view.findViewById(R.id.signalStrengthValue);
		progressValueText = (TextView) view.findViewById(R.id.progressbarValue);
		
		// The image and both lists send key events to this view, where the key methods above
		// handle them.
		imageView.setOnKeyListener(this);
		chaListView.setOnKeyListener(this);
		audioListView.setOnKeyListener(this);

		// Adapters wrap the shared result lists, so scan results show after a refresh message.
		mAudioListAdapter = new BroadAdapter(resultBroadList, context);
		audioListView.setAdapter(mAudioListAdapter);

		mChannelListAdapter = new ScanAdapter(resultTvList, context);
		chaListView.setAdapter(mChannelListAdapter);
	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter);
	}

	@Override
	public void stratThread(Intent intent) {

		// A null intent keeps the previous settings. The defaults are tuner 0, scan mode 1 and
		// signal type 3.
		if (intent != null) {

			Bundle bundle = intent.getExtras();

			mTunerId = bundle.getInt("TunerId");
			mSignalType = bundle.getInt("SignalType");
			mScanMode = bundle.getInt("ScanMode");
			mChargeType = bundle.getInt("ChargeType");
			mFreq = (FreqInfo) bundle.getParcelable("Freq");
		}
		// Registers the handler before the scan starts, so progress messages are not missed.
		Globals.setHandler(mHandler);
		Globals.setUiType(STOP_VIEW);
		isScanFinish = false;
		isShowDialog = true;
		// Snapshot of the stored TV list size. The add path later passes it to playCahannel.
		tvListSize = getControl().getTvListSize();

		resultTvList.clear();
		resultBroadList.clear();
		
		String nameString = "";
		if (getRecordIntent() != null) {
			
			nameString = getRecordIntent().getClassName();
		}
		
		// The result lists are passed to ScanProcess by reference and filled there, together with
		// the class name of the record intent.
		mScanProcess.startScan(context, mScanMode, mSignalType,
				mChargeType, mTunerId, mFreq, resultTvList, resultBroadList,
				nameString);
	}

	@Override
	public void stratHandle(Intent intent, View view) {


		// Rebinds the shared lists and resets every bar and label to zero before any scan message
		// arrives.
		mAudioListAdapter.setList(resultBroadList);

		mChannelListAdapter.setList(resultTvList);

		typeText.setText("");
		infoText.setText("");
		qualityText.setText("0%");
		strengthText.setText("0%");
		progressValueText.setText("0%");
		qualityBar.setProgress(0);
		strengthBar.setProgress(0);
		progressBar.setProgress(0);

		chaListView.requestFocus();
		// Focus ends on the image view, because the second request replaces the first.
		imageView.requestFocus();
	}

	@Override
	public void finishThread() {

	}

	@Override
	public void finishHandle() {

	}

	@Override
	public void onRecall(Intent intent) {
		super.onRecall(intent);
	}

}
