package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.TtDialog;

import java.util.ArrayList;

/**
 * 系统设置: each value button changes its setting with LEFT/RIGHT; the save button stores them
 * all. Exit asks to save when something changed.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class SettingsView extends ParentView {

	// Order type 0 keeps the scan order; 1 frequency, 2 service id, 3 LCN as ProgramMnr sorts.
	private final int[] orders = { R.string.delay_off, R.string.system_freq,
			R.string.system_ssid, R.string.system_lcn };
	private final int[] scopes = { R.string.singlechanneldelay, R.string.allchanneldelay };
	// Index 0 to 5 is the MySpf TS delay index ProgramHttp maps to 0, 500 ... 3000 ms; the text is
	// what a channel stores, as ScanProcess stores delay_0_5s.
	private final int[] delays = { R.string.delay_off, R.string.delay_0_5s, R.string.delay_1s,
			R.string.delay_1_5s, R.string.delay_2s, R.string.delay_3s };
	private final int[] timeOuts = { R.string.select_time_out_1, R.string.select_time_out_2,
			R.string.select_time_out_3, R.string.select_time_out_4, R.string.select_time_out_5,
			R.string.select_time_out_6, R.string.select_time_out_7, R.string.select_time_out_8,
			R.string.select_time_out_9, R.string.select_time_out_10 };
	private final int[] onOffs = { R.string.delay_off, R.string.delay_open };
	private final int[] skss = { R.string.select_sks_1_ses4, R.string.select_sks_1_23,
			R.string.select_sks_1_21, R.string.select_sks_1_amazonas, R.string.select_sks_2_ses4,
			R.string.select_sks_2_23, R.string.select_sks_2_21, R.string.select_sks_2_amazonas,
			R.string.select_sks_3_ses4, R.string.select_sks_3_23, R.string.select_sks_3_21,
			R.string.select_sks_3_amazonas };

	private Button orderBut, scopeBut, delayBut, timeOutBut, presetBut, streamBut, sksBut;
	private Button saveBut, exitBut;
	// Focus order for UP/DOWN; the exit button shares the save button's row.
	private Button[] rows;
	// Value index per row, in the order of rows (the save row has none).
	private int[] values = new int[7];
	private int[][] labels;
	private boolean isChanged = false;
	private final Handler mHandlers = new Handler();

	public SettingsView(Context context) {
		super(context);
		inflate(R.layout.setting_layout);
	}

	// The channel the per-channel delay applies to: the playing one in the TV list.
	private Channel getChannel() {
		if (Constant.playInfos[4] < getControl().getTvListSize()) {
			return getControl().getTvList().get(Constant.playInfos[4]);
		}
		return null;
	}

	private void readValues() {
		values[0] = MySpf.getOrderType(context);
		values[1] = MySpf.getSwitcDelay(context) == 1 ? 1 : 0;
		values[2] = 0;
		if (values[1] == 1) {
			values[2] = MySpf.getTsDelay(context);
		} else if (getChannel() != null) {
			String delay = getChannel().getFreqInfo().getTsDelay();
			for (int i = 0; i < delays.length; i++) {
				if (context.getString(delays[i]).equals(delay)) {
					values[2] = i;
				}
			}
		}
		values[3] = MySpf.getTimeOut(context) - 1;
		values[4] = MySpf.getChannelPresetName(context).equalsIgnoreCase("open") ? 1 : 0;
		values[5] = MySpf.getStreaming(context).equals("open") ? 1 : 0;
		values[6] = MySpf.getSKS(context);
		for (int i = 0; i < values.length; i++) {
			if (values[i] < 0 || values[i] >= labels[i].length) {
				values[i] = 0;
			}
		}
	}

	private void showValues() {
		for (int i = 0; i < values.length; i++) {
			rows[i].setText(labels[i][values[i]]);
		}
	}

	// Steps the focused row's value by step, wrapping at both ends.
	private void changeValue(int step) {
		for (int i = 0; i < values.length; i++) {
			if (rows[i].isFocused()) {
				values[i] = (values[i] + step + labels[i].length) % labels[i].length;
				rows[i].setText(labels[i][values[i]]);
				isChanged = true;
			}
		}
	}

	private void save() {
		MySpf.saveOrderType(values[0], context);
		// All channels: the switch makes ProgramHttp use the one stored index for every channel,
		// and each channel keeps the same text. One channel: the switch is off, so the channel's
		// own text counts.
		String delay = context.getString(delays[values[2]]);
		int val = values[2] == 0 ? 0 : 1;
		ArrayList<Channel> channels = new ArrayList<Channel>();
		if (values[1] == 1) {
			MySpf.saveSwitcDelay(1, context);
			MySpf.saveTsDelay(values[2], context);
			channels.addAll(getControl().getTvList());
			getChannelDB().upDataAllTsdelay(channels, delay, val);
		} else {
			MySpf.saveSwitcDelay(0, context);
			if (getChannel() != null) {
				channels.add(getChannel());
				getChannelDB().upDataOnlyTsdelay(getChannel(), delay, val);
			}
		}
		for (int i = 0; i < channels.size(); i++) {
			channels.get(i).getFreqInfo().setTsDelay(delay);
			channels.get(i).getFreqInfo().setSwitcDelay(val);
		}
		MySpf.saveTimeOut(values[3] + 1, context);
		MySpf.saveChannelPresetName(values[4] == 1 ? "open" : "off", context);
		MySpf.saveStreaming(values[5] == 1 ? "open" : "off", context);
		MySpf.saveSKS(values[6], context);
		isChanged = false;
		MyToast toast = new MyToast(context);
		toast.setText(R.string.save_ok);
		toast.setDuration(3000);
		toast.show();
	}

	// TV was stopped when this view opened, so it plays again on the way out.
	private void exit() {
		onRecall(null);
		AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
	}

	private void exitDialog() {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.dialog_exit);
		builder.setMessage(R.string.dialog_save);
		builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, View v) {
				save();
				exit();
			}
		});
		builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, View v) {
				isChanged = false;
				exit();
			}
		});
		builder.create().show();
	}

	private int getFocusRow() {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].isFocused()) {
				return i;
			}
		}
		return rows.length - 1;
	}

	@Override
	public void initModule(View view) {
		orderBut = (Button) view.findViewById(R.id.btn_type_0rder);
		scopeBut = (Button) view.findViewById(R.id.btn_singletsdelay);
		delayBut = (Button) view.findViewById(R.id.btn_tsdelay);
		timeOutBut = (Button) view.findViewById(R.id.buttonTime);
		presetBut = (Button) view.findViewById(R.id.buttonPreset);
		streamBut = (Button) view.findViewById(R.id.buttonStreamingOut);
		sksBut = (Button) view.findViewById(R.id.butSKS);
		saveBut = (Button) view.findViewById(R.id.system_save);
		exitBut = (Button) view.findViewById(R.id.system_exiy);
		// No stored setting stands behind these buttons, so they are not shown.
		view.findViewById(R.id.selectSystem).setVisibility(View.GONE);
		view.findViewById(R.id.buttonLog).setVisibility(View.GONE);
		view.findViewById(R.id.butSelfStart).setVisibility(View.GONE);
		view.findViewById(R.id.but_self_timer).setVisibility(View.GONE);

		rows = new Button[] { orderBut, scopeBut, delayBut, timeOutBut, presetBut, streamBut,
				sksBut, saveBut };
		labels = new int[][] { orders, scopes, delays, timeOuts, onOffs, onOffs, skss };
		for (int i = 0; i < rows.length; i++) {
			rows[i].setOnKeyListener(this);
		}
		exitBut.setOnKeyListener(this);
	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter, PLAY_VIEW);
	}

	@Override
	public void stratThread(Intent intent) {
		Globals.setHandler(mHandlers);
		Globals.setUiType(PLAY_VIEW);
		readValues();
	}

	@Override
	public void stratHandle(Intent intent, View view) {
		isChanged = false;
		showValues();
		orderBut.requestFocus();
	}

	@Override
	public void finishThread() {

	}

	@Override
	public void finishHandle() {

	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		if (isChanged) {
			exitDialog();
		} else {
			exit();
		}
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		if (saveBut.isFocused()) {
			save();
		} else if (exitBut.isFocused()) {
			keyExit(event);
		}
		return true;
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		rows[(getFocusRow() + rows.length - 1) % rows.length].requestFocus();
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		rows[(getFocusRow() + 1) % rows.length].requestFocus();
		return true;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		if (saveBut.isFocused()) {
			exitBut.requestFocus();
		} else if (exitBut.isFocused()) {
			saveBut.requestFocus();
		} else {
			changeValue(-1);
		}
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		if (saveBut.isFocused()) {
			exitBut.requestFocus();
		} else if (exitBut.isFocused()) {
			saveBut.requestFocus();
		} else {
			changeValue(1);
		}
		return true;
	}

	@Override
	public boolean keyRed(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		return true;
	}

}
