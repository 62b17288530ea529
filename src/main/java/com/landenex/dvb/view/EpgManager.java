package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.EpgManagerAdapter;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.EpgSchedule;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.EpgEidtDialog;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.TtDialog;

import java.text.SimpleDateFormat;

/**
 * 预约管理: the list of bookings in Globals.schedules and EPG_PVP_TABLE. RED adds, GREEN (or OK)
 * edits the selected one, YELLOW deletes it and BLUE deletes all, each written to the database at
 * once. MainActivity's 5 s task fires them.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "SimpleDateFormat" })
public class EpgManager extends ParentView {

	private ListView listView;
	private EpgManagerAdapter adapter;
	private final Handler mHandlers = new Handler();

	public EpgManager(Context context) {
		super(context);
		inflate(R.layout.epg_manager_layout);
	}

	// Reloads the bookings from the database, as MeunEpg does, so memory matches what is stored.
	private void loadSchedules() {
		Globals.schedules.clear();
		getEpgDB().getEpgInfoAll(Globals.schedules);
	}

	private void showToast(int resId) {
		MyToast toast = new MyToast(context);
		toast.setText(resId);
		toast.setDuration(3000);
		toast.show();
	}

	private EpgSchedule getSelected() {
		int item = listView.getSelectedItemPosition();
		if (item < 0 || item >= Globals.schedules.size()) {
			return null;
		}
		return Globals.schedules.get(item);
	}

	// Opens the edit dialog for a new booking (old == null) or for old. The dialog needs a channel
	// list that is not empty.
	private void showEditDialog(final EpgSchedule old) {
		if (getControl().getTvListSize() < 1) {
			return;
		}
		EpgEidtDialog.Builder builder = new EpgEidtDialog.Builder(context);
		builder.setTitle(R.string.epg_edit_dialog_title);
		builder.setLeftBut(R.string.dialog_cancel);
		builder.setRightBut(R.string.dialog_ok);
		// setChannels preselects Constant.playInfos[4]; an edit preselects the booking's channel
		// instead, and the playing index is put back at once.
		int playing = Constant.playInfos[4];
		if (old != null) {
			for (int i = 0; i < getControl().getTvListSize(); i++) {
				Channel chan = getControl().getTvList().get(i);
				if (chan.getName().equals(old.getProgramname())
						&& chan.getServiceId() == old.getService_id()
						&& chan.getStreamId() == old.getStream_id()
						&& chan.getNetworkId() == old.getNetwork_id()) {
					Constant.playInfos[4] = i;
					break;
				}
			}
		}
		builder.setChannels(getControl().getTvList());
		Constant.playInfos[4] = playing;
		if (old != null) {
			builder.setEdit(true);
			builder.setCalendar(old.getSatrtTime());
			builder.setDuration(old.getDuration());
			builder.setEpgName(old.getEpgName());
			builder.setType(old.getPvr());
			builder.setDetail(old.getDescible());
		}
		builder.setOnKeyButton(new EpgEidtDialog.OnKeyListener() {
			private EpgSchedule schedule;

			@Override
			public void returnData(int channel, String startTime, long duration, String epgName,
					int typeSelect, String detail) {
				Channel chan = getControl().getTvList().get(channel);
				schedule = new EpgSchedule();
				schedule.setProgramname(chan.getName());
				schedule.setStream_id(chan.getStreamId());
				schedule.setService_id(chan.getServiceId());
				schedule.setNetwork_id(chan.getNetworkId());
				schedule.setSatrtTime(startTime);
				schedule.setDuration(duration);
				schedule.setEpgName(epgName);
				schedule.setDescible(detail);
				// 0 records (isPvr), 1 reminds, as in the dialog's type button.
				schedule.setPvr(typeSelect);
			}

			// Reached after returnData on save, or alone on cancel. The dialog stays open while the
			// entry is refused.
			@Override
			public boolean onKey(DialogInterface dialog, View v, int keyCode, KeyEvent event) {
				if (schedule != null && !saveSchedule(old, schedule)) {
					schedule = null;
					return true;
				}
				dialog.dismiss();
				adapter.setList(Globals.schedules);
				listView.requestFocus();
				return true;
			}
		});
		builder.create().show();
	}

	// Refuses a zero duration or a start time another booking already has. An edit replaces the
	// old row, because EpgDB.upEpgInfo only changes the isPvr flag.
	private boolean saveSchedule(EpgSchedule old, EpgSchedule schedule) {
		if (schedule.getDuration() <= 0) {
			showToast(R.string.epg_edit_no_duration);
			return false;
		}
		for (int i = 0; i < Globals.schedules.size(); i++) {
			EpgSchedule es = Globals.schedules.get(i);
			if (es != old && es.getSatrtTime().equals(schedule.getSatrtTime())) {
				showToast(R.string.epg_hasschudule);
				return false;
			}
		}
		// The DB deletes by event id. EPG events carry 16-bit ids, so the start time in seconds
		// gives a manual booking an id no EPG booking has, and start times are unique here.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			schedule.setEvent_id((int) (sdf.parse(schedule.getSatrtTime()).getTime() / 1000));
		} catch (Exception e) {
			Globals.logException(e);
			showToast(R.string.epg_edit_no_startdate);
			return false;
		}
		if (old != null) {
			getEpgDB().deleteEpgdb(old);
		}
		getEpgDB().addEpgInfo(schedule);
		loadSchedules();
		return true;
	}

	private void deleteAllDialog() {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.epgmanager_deleteall);
		builder.setMessage(R.string.dialog_delect_salltileall);
		builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				getEpgDB().deleteAllEpg();
				Globals.schedules.clear();
				adapter.setList(Globals.schedules);
				showToast(R.string.epg_deletesuccess);
			}
		});
		builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
			}
		});
		builder.create().show();
	}

	@Override
	public void initModule(View view) {
		listView = (ListView) view.findViewById(R.id.epgManagerListView);
		adapter = new EpgManagerAdapter(Globals.schedules, context);
		listView.setAdapter(adapter);
		listView.setOnKeyListener(this);
	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter, STOP_VIEW);
	}

	@Override
	public void stratThread(Intent intent) {
		Globals.setHandler(mHandlers);
		Globals.setUiType(STOP_VIEW);
		loadSchedules();
	}

	@Override
	public void stratHandle(Intent intent, View view) {
		adapter.setList(Globals.schedules);
		listView.requestFocus();
		listView.setSelection(0);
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
		onRecall(null);
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		return keyGreen(event);
	}

	// Up and down are left to the list.
	@Override
	public boolean keyUp(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		return true;
	}

	// The same limit as MeunEpg: more than 10 stored bookings blocks the add.
	@Override
	public boolean keyRed(KeyEvent event) {
		if (Globals.schedules.size() > 10) {
			TtDialog.Builder ab = new TtDialog.Builder(context);
			ab.setTitle(R.string.alert_notice);
			ab.setMessage(R.string.epgschedule);
			ab.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, View v) {
				}
			});
			ab.create().show();
		} else {
			showEditDialog(null);
		}
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		EpgSchedule es = getSelected();
		if (es != null) {
			showEditDialog(es);
		}
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		EpgSchedule es = getSelected();
		if (es != null) {
			getEpgDB().deleteEpgdb(es);
			loadSchedules();
			adapter.setList(Globals.schedules);
			showToast(R.string.epg_deletesuccess);
		}
		return true;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		if (!Globals.schedules.isEmpty()) {
			deleteAllDialog();
		}
		return true;
	}

}
