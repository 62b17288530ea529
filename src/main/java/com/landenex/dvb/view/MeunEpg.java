/*
 * Runs an electronic programme guide screen: a channel list, the events of one channel for one of
 * seven days, and four colour buttons. stratThread and then stratHandle start a TimeRun thread
 * that polls the clock. Its INIT_TIME_SUSSSEFUL message builds seven days from Globals.mTime and
 * starts an UpEpgsRun fetch. Each fetch's results come back through the Handler tagged with
 * epgRequest, so only the newest fetch fills epgList. Key handlers move focus, step through days,
 * and add or remove schedule entries kept in both Globals.schedules and EpgDB. isExit is set on
 * leaving or when the manager opens, and most background posts check it first.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.EpgListAdapter;
import com.landenex.dvb.adapters.EpgTvAdapter;
import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.EpgEvent;
import com.landenex.dvb.entity.EpgSchedule;
import com.landenex.dvb.entity.Time;
import com.landenex.dvb.http.EpgHttp;
import com.landenex.dvb.http.ProgramHttp;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.viewUtil.TtDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 电子节目单
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MeunEpg extends ParentView {

	private Button redBnt, greenBnt, yellowBnt, blueBnt;
	private ListView tvListView;
	private ListView epgListView;
	private LinearLayout epgInfoLayout;
	private TextView epgTimeTeView;

	private View epgInfoView;
	private ScrollView mScrollView;
	private TextView infoTitle, infoMessage;

	private EpgTvAdapter TVsAdapter;
	private EpgListAdapter mEpgListAdapter;

	// Polling thread body for the clock. It is kept so that getTime can restart or extend it
	// instead of starting a second poller while one is running.
	private TimeRun timeRun = null;
	private UpEpgsRun upEpgsRun;
	// Increases by one for every fetch started in getEpgSchedule. UP_EPG_LISTVIEW messages whose
	// arg1 differs from it come from an older fetch and are dropped.
	private int epgRequest = 0;
	// Backing list of the EPG ListView. It is only refilled on the UI thread, from copies the
	// fetch thread posts.
	private ArrayList<EpgEvent> epgList = new ArrayList<EpgEvent>();
	private ArrayList<Channel> channelList = new ArrayList<Channel>();
	// Seven entries, today first, built by initTime. mNextDay indexes into it.
	private ArrayList<Time> mTimeList = new ArrayList<Time>();

	// Message codes used only by handlers. The Handler is also registered in Globals, which is why
	// it handles codes 1 and 158 as well.
	private final int INIT_TIME_SUSSSEFUL = 0x301;
	private final int UP_EPG_LISTVIEW = 0x302;
	private final int UPDATA_EPG_LIST = 0x306;
	private final int UP_EPG_SCHEDULE_LIST = 0x309;

	private EpgManager mEpgManager;
	private boolean isExit = false;
	// Day offset into mTimeList, kept in 0..6 by keyYellow. It is reset to 0 on entry and on every
	// channel click.
	private int mNextDay = 0;
	// Shared by keyRed and keyGreen to mark that a schedule with the same start time already
	// exists. It is reset to 0 only in the branch that found a match.
	private int flag = 0;
	// String ids indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday is index 0. It is filled in
	// stratThread and must be set before initTime or keyYellow runs.
	private int[] weeks;
	// Channel whose EPG is shown and used for new schedules. tvItem, by contrast, tracks the
	// highlighted row, which up/down and paging move without reloading the EPG.
	private int tvItemClick = 0;
	/***** 记录listview位置 *****/
	private int tvItem = 0;
	// Shadow of the EPG list selection, kept in step by keyUp and keyDown so they can wrap around.
	private int epgListItem = 0;

	private EpgDB epgDb;
	private View viewList;
	private ChannelControl control;

	private Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			LogUtils.d("EPG->Handler->Message:" + msg);
			// Runs on the UI thread. Every change to the adapters and views from the worker
			// threads arrives here.
			switch (msg.what) {
			case INIT_TIME_SUSSSEFUL:
				// Drops the finished poller so the next getTime builds a fresh one.
				timeRun = null;
				initTime();
				break;
			case UP_EPG_LISTVIEW:
				// A stale fetch, for example one for a channel the user has since left, must not
				// overwrite the newer list.
				if (msg.arg1 != epgRequest) {
					break;
				}
				epgList.clear();
				// msg.obj is always a fresh copy made by UpEpgsRun, so the worker keeps filling
				// its own list without touching this one.
				epgList.addAll((ArrayList<EpgEvent>) msg.obj);
				LogUtils.d("更新epg列表-》》》》》》》》》》" + epgList.size());
				if (mEpgListAdapter == null) {
					mEpgListAdapter = new EpgListAdapter(epgList, context);
					epgListView.setAdapter(mEpgListAdapter);
				} else {
					mEpgListAdapter.setList(epgList);
				}
				break;
			case UPDATA_EPG_LIST:
				getEpgSchedule();
				break;
			case UP_EPG_SCHEDULE_LIST:
				// Reloads the in-memory schedule list from EpgDB after keyRed or keyGreen changed
				// the database.
				Globals.schedules.clear();
				epgDb = EpgDB.singleInstance(context);
				epgDb.getEpgInfoAll(Globals.schedules);
				break;
			case 1:
			case 158:
				// Codes 1 and 158 close the info panel, if it is open, and return focus to the EPG
				// list.
				if (epgInfoLayout.getChildCount() > 0) {
					epgInfoLayout.removeAllViews();
					epgListView.requestFocus();
				}
				break;
			default:
				break;
			}
		}
	};

	public MeunEpg(Context context) {
		super(context);
		inflate(R.layout.meun_epg_layout);
	}

	// One-button notice dialog. The OK listener does nothing, so the dialog is only dismissed.
	private void showDialog(String title, String message) {
		TtDialog.Builder alert = new TtDialog.Builder(context);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setRightButton(R.string.dialog_ok,
				new TtDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, View v) {

					}
				});
		alert.create().show();

	}

	// Does nothing until Globals.mTime has a date, so an early INIT_TIME_SUSSSEFUL is harmless.
	// Each entry stores DAY_OF_WEEK minus 1, so a Wednesday, which is 4, becomes 3 and maps to
	// weeks[3]. Calendar rolls the month and year while adding days, so 30 June becomes 1 July.
	private void initTime() {
		Calendar calendar = Calendar.getInstance();
		if (Globals.mTime.getDates() != null) {
			calendar.setTime(Globals.mTime.getDates());
			mTimeList.clear();
			for (int i = 0; i < 7; i++) {
				Time nTime = new Time();
				if (i > 0) {
					calendar.add(Calendar.DAY_OF_WEEK, 1);
				}
				int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				nTime.setWeek(week);
				nTime.setDayofweek(calendar.get(Calendar.DAY_OF_WEEK) - 1);
				nTime.setYear(calendar.get(Calendar.YEAR));
				nTime.setMonth(calendar.get(Calendar.MONTH) + 1);
				nTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
				nTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
				nTime.setMinute(calendar.get(Calendar.MINUTE));
				nTime.setSecond(calendar.get(Calendar.SECOND));
				mTimeList.add(nTime);
			}
			// Labels the header with the day currently chosen, which may not be today after
			// keyYellow.
			int week = mTimeList.get(mNextDay).getDayofweek();
			String year = mTimeList.get(mNextDay).getYearToString();
			String day = context.getString(weeks[week]);
			epgTimeTeView.setText(day + "  " + year);

			getEpgSchedule();
		}
	}

	// Adds the lazily built info view to epgInfoLayout. A child count above zero then means the
	// panel is open, which keyExit, keyOk and keyMenu test. Empty name or description lines are
	// left out, so the message holds at least the start time.
	private void showEpgInfo() {
		int pos = epgListView.getSelectedItemPosition();
		EpgEvent info = mEpgListAdapter.getItem(pos);
		if (info != null) {
			LogUtils.d("add teas");
			epgInfoLayout.addView(getEpgInfoView());
			String title = TVsAdapter.getItem(tvListView
					.getSelectedItemPosition());
			infoTitle.setText(title);
			String message = info.getStartTime() + "\n";
			if (info.getEpgName() != null && !info.getEpgName().isEmpty()) {
				message += info.getEpgName() + "\n";
			}
			if (info.getDescrip() != null && !info.getDescrip().isEmpty()) {
				message += "\t" + info.getDescrip() + "\n";
			}

			infoMessage.setText(message);
			// While the scroll view has focus, the arrow and colour handlers return false so the
			// ScrollView scrolls the text itself.
			mScrollView.setOnKeyListener(this);
			mScrollView.requestFocus();
		}
	}

	// Inflates the panel only once and reuses the same view on every open. keyExit and the handler
	// only detach it from the layout.
	private View getEpgInfoView() {
		if (epgInfoView == null) {
			epgInfoView = getInflater()
					.inflate(R.layout.epg_info_layout, null);

			mScrollView = (ScrollView) epgInfoView
					.findViewById(R.id.epgInfoScrollView);

			infoTitle = (TextView) epgInfoView.findViewById(R.id.epgInfoTitle);
			infoMessage = (TextView) epgInfoView
					.findViewById(R.id.epg_info_message);
		}
		return epgInfoView;
	}

	// Starts the clock poller when none exists or the last run has finished. If a run is still
	// going, resetting its count keeps that thread polling for another full cycle instead of
	// starting a second one.
	private void getTime() {
		if (timeRun == null) {
			timeRun = new TimeRun();
			timeRun.setFinish(false);
			timeRun.setCount(0);
			new Thread(timeRun).start();
		} else if (timeRun.isFinish()) {
			timeRun.setFinish(false);
			timeRun.setCount(0);
			new Thread(timeRun).start();
		} else {
			timeRun.setFinish(false);
			timeRun.setCount(0);
		}
	}

	// Day 0 runs from the current time to 23:59:59. Later days run from 00:00:01 to 23:59:59 of
	// the date from getYearToString. tvItemClick must be a valid index into channelList. If a
	// fetch is still running, a new fetch is started for the new channel and range, and the
	// results of the older one are ignored.
	private void getEpgSchedule() {
		if (mTimeList != null && !channelList.isEmpty() && !mTimeList.isEmpty()) {
			Channel info = channelList.get(tvItemClick);
			String startTime = mTimeList.get(mNextDay).getYearToString() + "-";
			if (mNextDay > 0) {
				startTime += "00:00:01";
			} else {
				startTime += mTimeList.get(mNextDay).getTimeToString();
			}
			String endTime = mTimeList.get(mNextDay).getYearToString() + "-";
			endTime += "23:59:59";

			epgRequest++;
			// The three branches set the same fields. A running instance is replaced rather than
			// reused, because its thread is still reading info, startTime and endTime.
			if (upEpgsRun == null) {
				upEpgsRun = new UpEpgsRun();
				upEpgsRun.setRequest(epgRequest);
				upEpgsRun.setInfo(info);
				upEpgsRun.setStartTime(startTime);
				upEpgsRun.setEndTime(endTime);
				upEpgsRun.setFinish(false);
				new Thread(upEpgsRun).start();
			} else if (upEpgsRun.isFinish()) {
				upEpgsRun.setRequest(epgRequest);
				upEpgsRun.setInfo(info);
				upEpgsRun.setStartTime(startTime);
				upEpgsRun.setEndTime(endTime);
				upEpgsRun.setFinish(false);
				new Thread(upEpgsRun).start();
			} else {
				upEpgsRun = new UpEpgsRun();
				upEpgsRun.setRequest(epgRequest);
				upEpgsRun.setInfo(info);
				upEpgsRun.setStartTime(startTime);
				upEpgsRun.setEndTime(endTime);
				upEpgsRun.setFinish(false);
				new Thread(upEpgsRun).start();
			}
		}
	}

	@Override
	public void CallBack(Intent intent) {
		isExit = false;
		Globals.setHandler(handlers);
		Globals.setUiType(PLAY_VIEW);
		tvListView.requestFocus();
		AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
	}

	@Override
	public void initModule(View view) {
		redBnt = (Button) view.findViewById(R.id.epg_pvr_bnt);
		greenBnt = (Button) view.findViewById(R.id.epg_schedule_bnt);
		yellowBnt = (Button) view.findViewById(R.id.epg_manager_bnt);
		blueBnt = (Button) view.findViewById(R.id.epg_nextday_bnt);
		tvListView = (ListView) view.findViewById(R.id.epg_channel_list);
		epgListView = (ListView) view.findViewById(R.id.epg_list);
		epgTimeTeView = (TextView) view.findViewById(R.id.epg_time);
		epgInfoLayout = (LinearLayout) view.findViewById(R.id.epg_info_show);
		redBnt.setOnKeyListener(this);
		greenBnt.setOnKeyListener(this);
		yellowBnt.setOnKeyListener(this);
		blueBnt.setOnKeyListener(this);
		epgListView.setOnKeyListener(this);
		tvListView.setOnKeyListener(this);
		tvListView.setOnItemClickListener(this);

		// With FOCUS_AFTER_DESCENDANTS, the list view itself takes focus only when no row wants
		// it.
		int focus = ListView.FOCUS_AFTER_DESCENDANTS;
		tvListView.setDescendantFocusability(focus);
	}

	@Override
	public void stratThread(Intent intent) {
		mNextDay = 0;
		// Order follows Calendar.DAY_OF_WEEK minus 1: Sunday is 0 and Saturday is 6.
		weeks = new int[] { R.string.sunday, R.string.monday, R.string.tuesday,
				R.string.wednesday, R.string.thursday, R.string.friday,
				R.string.saturday };
		Globals.setHandler(handlers);
		Globals.setUiType(PLAY_VIEW);
	}

	// 启动后执行
	@Override
	public void stratHandle(Intent intent, View view) {
		isExit = false;
		// Places the video in its preview area for this screen. finishHandle sets the window back
		// to (0, 0, 1920, 1080).
		ProgramHttp.setVideoWindow(143, 122, 568, 340);
		control = ChannelControl.singleInstance(context);
		channelList.clear();
		channelList.addAll(control.getTvList());
		if (TVsAdapter == null) {
			TVsAdapter = new EpgTvAdapter(channelList, context);
			tvListView.setAdapter(TVsAdapter);
		} else {
			TVsAdapter.setList(channelList);
		}
		
		tvListView.requestFocus();
		int position = Constant.playInfos[4];
		// A stored index past the end, for example 12 with 10 channels, falls back to the first
		// channel.
		if (position >= channelList.size()) {
			position = 0;
		}
		LogUtils.d("position=" + position);
		tvItemClick = position;
		tvItem = position;
		tvListView.setSelection(position);
		epgList.clear();
		getTime();
	}

	@Override
	public void onRecall(Intent intent) {
		super.onRecall(intent);
	}

	// finish执行
	@Override
	public void finishThread() {
		isExit = true;
		epgList.clear();
		channelList.clear();
		mTimeList.clear();
	}

	// finish执行
	@Override
	public void finishHandle() {
		ProgramHttp.setVideoWindow(0, 0,1920,1080);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		LogUtils.d("EPG->onItemClick->AdapterView<?>:" + arg0 + "->View:"
				+ arg1);
		LogUtils.d("onItemClick-->arg2:" + arg2 + "->arg3:" + arg3);
		switch (arg0.getId()) {
		case R.id.epg_channel_list:
			tvItem = arg2;
			tvItemClick = arg2;
			if(!channelList.isEmpty()){
				mNextDay=0;
				epgList.clear();
				AcitivityAssist.getInstance().playMedia(0, arg2);
				getTime();
			}
			break;
		}
	}

	// 菜单
	@Override
	public boolean keyMenu(KeyEvent event) {
		// While the info panel is open the key is swallowed. Otherwise focus toggles between the
		// lists and the button row.
		if (epgInfoLayout.getChildCount() > 0) {

		} else {
			if (tvListView.isFocused() || epgListView.isFocused()) {
				blueBnt.requestFocus();
			} else {
				tvListView.requestFocus();
			}
		}
		return true;
	}

	// 退出
	@Override
	public boolean keyExit(KeyEvent event) {
		// The first press closes the info panel. Only a press with no panel open leaves through
		// onRecall.
		if (epgInfoLayout.getChildCount() > 0) {
			epgInfoLayout.removeAllViews();
			epgListView.requestFocus();
		} else {
			onRecall(null);
		}
		return true;
	}

	// 确认
	@Override
	public boolean keyOk(KeyEvent event) {
		// Returning false lets the ListView handle OK, which reaches onItemClick. The blue-button
		// id runs the next-day logic in keyYellow, and the yellow one opens the manager through
		// keyBlue.
		if (tvListView.isFocused()) {
			return false;
		} else if (blueBnt.isFocused()) {
			keyYellow(event);
		} else if (epgListView.isFocused()) {
			showEpgInfo();
		} else if (greenBnt.isFocused()) {
			keyGreen(event);
		} else if (yellowBnt.isFocused()) {
			isExit = true;
			epgDb = EpgDB.singleInstance(context);
			keyBlue(event);
		} else if (epgInfoLayout.getChildCount() > 0) {
			epgInfoLayout.removeAllViews();
			epgListView.requestFocus();
		}
		return true;
	}

	// 上
	@Override
	public boolean keyUp(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else if (channelList.size() == 0) {
			tvListView.requestFocus();
			return true;
		} else if (tvListView.isFocused()) {
			tvItem--;
			if (tvItem < 0) {
				tvItem = channelList.size() - 1;
			}
			tvListView.setSelection(tvItem);
		} else if (epgListView.isFocused()) {
			if (epgList.size() == 0) {
				epgListView.requestFocus();
				return true;
			} else {
				epgListItem--;
				if (epgListItem < 0) {
					epgListItem = epgList.size() - 1;
				}
				epgListView.requestFocus();
				epgListView.setSelection(epgListItem);
			}
			return true;
		}
		return true;
	}

	// 下
	@Override
	public boolean keyDown(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else if (channelList.size() == 0) {
			tvListView.requestFocus();
			return true;
		} else if (tvListView.isFocused()) {
			tvItem++;
			if (tvItem < channelList.size()) {
				return false;
			}
			tvItem = 0;
			tvListView.setSelection(tvItem);
		} else if (epgListView.isFocused()) {
			if (epgList.size() == 0) {
				epgListView.requestFocus();
				return true;
			}
			epgListItem++;
			if (epgListItem < epgList.size()) {
				return false;
			}
			epgListItem = 0;
			epgListView.setSelection(epgListItem);
		}
		return true;
	}

	// 左
	@Override
	public boolean keyLeft(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			if (epgListView.isFocused()) {
				tvListView.requestFocus();
				tvListView.setSelection(tvItemClick);
			} else if (redBnt.isFocused()) {
				blueBnt.requestFocus();
			} else if (blueBnt.isFocused()) {
				yellowBnt.requestFocus();
			} else if (yellowBnt.isFocused()) {
				greenBnt.requestFocus();
			} else if (greenBnt.isFocused()) {
				redBnt.requestFocus();
			}

			return true;
		}
	}

	// 右
	@Override
	public boolean keyRight(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			if (tvListView.isFocused()) {
				epgListItem = 0;
				epgListView.setSelection(epgListItem);
				epgListView.requestFocus();
			} else if (redBnt.isFocused()) {
				greenBnt.requestFocus();
			} else if (greenBnt.isFocused()) {
				yellowBnt.requestFocus();
			} else if (yellowBnt.isFocused()) {
				blueBnt.requestFocus();
			} else if (blueBnt.isFocused()) {
				redBnt.requestFocus();
			}
			return true;
		}

	}

	// 红
	@Override
	public boolean keyRed(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			if (epgListView.isFocused()) {
				try {
					viewList = epgListView.getSelectedView();
					ImageView epgIV = (ImageView) viewList
							.findViewById(R.id.epgSchedule);
					ImageView pvrIV = (ImageView) viewList
							.findViewById(R.id.pvrSchedule);
					if (pvrIV.getVisibility() == View.GONE) {
						EpgSchedule schedule = new EpgSchedule();
						EpgEvent epgEvent = epgList.get(epgListView
								.getSelectedItemPosition());
						schedule.setStream_id(channelList.get(tvItemClick)
								.getStreamId());
						schedule.setNetwork_id(channelList.get(tvItemClick)
								.getNetworkId());
						schedule.setService_id(channelList.get(tvItemClick)
								.getServiceId());
						schedule.setProgramname(channelList
								.get(tvItemClick).getName());
						schedule.setSatrtTime(epgEvent.getStartTime());
						schedule.setEvent_id(epgEvent.getEventId());
						schedule.setDuration(epgEvent.getDuration());
						schedule.setDescible(epgEvent.getDescrip());
						schedule.setEpgName(epgEvent.getEpgName());
						schedule.setPvr(0);

						// Adding is refused only when the list already holds more than 10 entries,
						// so it can grow to 11.
						if (Globals.schedules.size() > 10) {
							TtDialog.Builder ab = new TtDialog.Builder(
									context);
							ab.setTitle(R.string.alert_notice);
							ab.setMessage(context.getResources().getString(
									R.string.epgschedule));
							ab.setRightButton(R.string.dialog_ok,
									new TtDialog.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												View v) {

										}
									});
							ab.create().show();
						} else {
							String time = schedule.getSatrtTime()
									.toString();
							int intI = 0;
							if (Globals.schedules.size() != 0) {
								// Matches on start time text alone, whatever the channel. intI
								// ends at the last matching index.
								for (int i = 0; i < Globals.schedules
										.size(); i++) {
									if (time.equals(Globals.schedules
											.get(i).getSatrtTime()
											.toString())) {
										flag = 1;
										intI = i;
									}
								}
								if (flag == 0) {
									pvrIV.setVisibility(View.VISIBLE);
									Globals.schedules.add(schedule);
									epgDb = EpgDB.singleInstance(context);
									epgDb.addEpgInfo(schedule);
								} else if (flag == 1) {
									flag = 0;
									// An existing entry shown with the other marker is switched to
									// pvr 0 in place and updated in EpgDB, rather than added a
									// second time.
									if (epgIV.getVisibility() == View.VISIBLE) {
										epgIV.setVisibility(View.GONE);
										pvrIV.setVisibility(View.VISIBLE);
										Globals.schedules.get(intI).setPvr(
												0);
										epgDb = EpgDB
												.singleInstance(context);
										epgDb.upEpgInfo(Globals.schedules
												.get(intI));
									} else {
										showDialog(
												context.getString(R.string.alert_notice),
												context.getString(R.string.epg_hasschudule));
									}
								}
							} else {
								pvrIV.setVisibility(View.VISIBLE);
								Globals.schedules.add(schedule);
								epgDb = EpgDB.singleInstance(context);
								epgDb.addEpgInfo(schedule);
							}
						}
					} else if (pvrIV.getVisibility() == View.VISIBLE) {
						// Removes only the first entry with the same event id, then deletes that
						// event from EpgDB.
						EpgEvent epgEvent = epgList.get(epgListView
								.getSelectedItemPosition());
						for (int i = 0; i < Globals.schedules.size(); i++) {
							if (epgEvent.getEventId() == Globals.schedules
									.get(i).getEvent_id()) {
								Globals.schedules.remove(i);
								break;
							}
						}
						pvrIV.setVisibility(View.GONE);
						epgDb = EpgDB.singleInstance(context);
						epgDb.deleteEpg(epgEvent);
					}
				} catch (Exception e) {
					Globals.logException(e);
				}
				handlers.sendEmptyMessageAtTime(UP_EPG_SCHEDULE_LIST, 2000);
			}
			return true;
		}
	}

	// 绿
	@Override
	public boolean keyGreen(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			if (epgListView.isFocused()) {
				try {
					viewList = epgListView.getSelectedView();
					ImageView epgIV = (ImageView) viewList
							.findViewById(R.id.epgSchedule);
					ImageView pvrIV = (ImageView) viewList
							.findViewById(R.id.pvrSchedule);
					if (epgIV.getVisibility() == View.GONE
							&& pvrIV.getVisibility() == View.GONE) {
						EpgSchedule schedule = new EpgSchedule();
						EpgEvent epgEvent = epgList.get(epgListView
								.getSelectedItemPosition());
						schedule.setStream_id(channelList.get(tvItemClick)
								.getStreamId());
						schedule.setNetwork_id(channelList.get(tvItemClick)
								.getNetworkId());
						schedule.setService_id(channelList.get(tvItemClick)
								.getServiceId());
						schedule.setProgramname(channelList.get(tvItemClick)
								.getName());
						schedule.setSatrtTime(epgEvent.getStartTime());
						schedule.setEvent_id(epgEvent.getEventId());
						schedule.setDuration(epgEvent.getDuration());
						schedule.setDescible(epgEvent.getDescrip());
						schedule.setEpgName(epgEvent.getEpgName());
						schedule.setPvr(1);

						// Uses the same limit as keyRed: no new entry once the list holds more
						// than 10.
						if (Globals.schedules.size() > 10) {
							TtDialog.Builder ab = new TtDialog.Builder(context);
							ab.setTitle(R.string.alert_notice);
							ab.setMessage(R.string.epgschedule);
							ab.setRightButton(R.string.dialog_ok,
									new TtDialog.OnClickListener() {
										public void onClick(
												DialogInterface dialog, View v) {

										}
									});
							ab.create().show();
						} else {
							String time = schedule.getSatrtTime().toString();
							// Unlike keyRed, any start-time match only shows the notice, even if
							// the matching entry has the other marker.
							if (Globals.schedules.size() != 0) {
								for (int i = 0; i < Globals.schedules.size(); i++) {
									if (time.equals(Globals.schedules.get(i)
											.getSatrtTime().toString())) {
										flag = 1;
									}
								}
								if (flag == 0) {
									epgIV.setVisibility(View.VISIBLE);
									Globals.schedules.add(schedule);
									epgDb = EpgDB.singleInstance(context);
									epgDb.addEpgInfo(schedule);
								} else if (flag == 1) {
									flag = 0;
									showDialog(
											context.getString(R.string.alert_notice),
											context.getString(R.string.epg_hasschudule));
								}
							} else {
								epgIV.setVisibility(View.VISIBLE);
								Globals.schedules.add(schedule);
								epgDb = EpgDB.singleInstance(context);
								epgDb.addEpgInfo(schedule);
							}
						}
					} else if (epgIV.getVisibility() == View.VISIBLE) {
						int pos = epgListView.getSelectedItemPosition();
						EpgEvent epgEvent = epgList.get(pos);
						int eventId = epgEvent.getEventId();
						for (int i = 0; i < Globals.schedules.size(); i++) {
							if (eventId == Globals.schedules.get(i)
									.getEvent_id()) {
								Globals.schedules.remove(i);
								break;
							}
						}
						epgIV.setVisibility(View.GONE);
						epgDb = EpgDB.singleInstance(context);
						epgDb.deleteEpg(epgEvent);
					}
				} catch (Exception e) {
					Globals.logException(e);
				}
				handlers.sendEmptyMessageAtTime(UP_EPG_SCHEDULE_LIST, 2000);
			}
			return true;
		}

	}

	// 黄
	@Override
	public boolean keyYellow(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			if (mTimeList != null && !mTimeList.isEmpty()) {
				epgList.clear();
				mNextDay++;
				if (mNextDay >= 7) {
					mNextDay = 0;
				}
				int week = mTimeList.get(mNextDay).getWeek();
				String day = context.getString(weeks[week]);
				String year = mTimeList.get(mNextDay).getYearToString();

				epgTimeTeView.setText(day + "  " + year);
				getEpgSchedule();
			}
			return true;
		}
	}

	// 蓝
	@Override
	public boolean keyBlue(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			isExit = true;
			if (mEpgManager == null) {
				mEpgManager = new EpgManager(context);
			}
			mEpgManager.startRun(null, this);
			return true;
		}
	}

	// 频道列表向下翻页
	@Override
	public boolean keyChannelDown(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			if (tvListView.isFocused()) {
				if (TVsAdapter.getCount() <= 0) {
					return true;
				} else {
					// The page step is the visible span less one. With rows 0 to 9 visible, items
					// is 9, so row 3 moves to 11, clamped to the last row. Only tvItem changes, so
					// the EPG is not reloaded.
					int items = tvListView.getLastVisiblePosition()
							- tvListView.getFirstVisiblePosition();
					int item = tvListView.getSelectedItemPosition();
					item = item + items - 1;
					if (item >= TVsAdapter.getCount()) {
						item = TVsAdapter.getCount() - 1;
					}
					tvListView.setSelection(item);
					tvItem = item;
					return true;
				}
			}
			return false;
		}
	}

	// 频道列表向上翻页
	@Override
	public boolean keyChannelUp(KeyEvent event) {
		if (mScrollView != null && mScrollView.isFocused()) {
			return false;
		} else {
			if (tvListView.isFocused()) {
				if (TVsAdapter.getCount() <= 0) {
					return true;
				} else {
					// Mirrors keyChannelDown. With rows 0 to 9 visible, row 11 moves back to 3,
					// clamped at row 0.
					int items = tvListView.getLastVisiblePosition()
							- tvListView.getFirstVisiblePosition();
					int item = tvListView.getSelectedItemPosition();
					item = item - items + 1;
					if (item < 0) {
						item = 0;
					}
					tvListView.setSelection(item);
					tvItem = item;
					return true;
				}
			}
			return false;
		}
	}

	// Polls Globals.getTimes every 300 ms until it returns 0. Results of 0 on the first four tries
	// are ignored.
	private class TimeRun implements Runnable {

		private int count = 0;
		private boolean isFinish = false;

		public boolean isFinish() {
			return isFinish;
		}

		public void setFinish(boolean isFinish) {
			this.isFinish = isFinish;
		}

		@Override
		public void run() {
			long result = -1;
			// At count 5, INIT_TIME_SUSSSEFUL is posted once while polling goes on. After count 10
			// the loop is forced to end, so a run lasts at most 11 polls, about 3.3 s. The final
			// post then makes initTime run a second time.
			while (result != 0) {
				count++;
				result = Globals.getTimes();
				if (count < 5 && result == 0) {
					result = -1;
				}
				if (count == 5) {
					if (!isExit) {
						handlers.sendEmptyMessage(INIT_TIME_SUSSSEFUL);
					}
				}
				if (count > 10) {
					result = 0;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
			if (!isExit) {
				handlers.sendEmptyMessage(INIT_TIME_SUSSSEFUL);
			}
			isFinish = true;
		}

		/**
		 * getTime calls this with 0 while a run is active to lengthen that run.
		 */
		public void setCount(int count) {
			this.count = count;
		}

	}

	// Fetch job for one channel and time range. The request number it carries lets the handler
	// drop its posts once a newer fetch has started.
	private class UpEpgsRun implements Runnable {

		private boolean isFinish = false;
		private Channel info = null;
		private String startTime = "";
		private String endTime = "";

		private int result = -1;
		private int request = 0;

		public boolean isFinish() {
			return isFinish;
		}

		public void setRequest(int request) {
			this.request = request;
		}

		public void setFinish(boolean isFinish) {
			this.isFinish = isFinish;
		}

		public void setInfo(Channel info) {
			this.info = info;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		/**
		 * Posts an empty list first, so the old channel's events vanish while loading. Then
		 * calls getEpgList up to 8 times, 300 ms apart, until it returns 0. The list is
		 * refreshed after the third call and again at the end. Events are gathered on this
		 * thread and copied into epgList on the UI thread.
		 */
		@Override
		public void run() {
			ArrayList<EpgEvent> events = new ArrayList<EpgEvent>();
			// This first post is not guarded by isExit. It clears the list as soon as the fetch
			// begins.
			handlers.obtainMessage(UP_EPG_LISTVIEW, request, 0, new ArrayList<EpgEvent>()).sendToTarget();
			int i = 0;
			result = -1;
			while (result != 0) {
				i++;
				// Calls are added into the same events list each time, and the loop stops on a
				// result of 0 or after the eighth call.
				result = EpgHttp.getEpgList(info, Integer.MAX_VALUE, startTime,
						endTime, 0, events);
				if (i == 3) {
					if (!isExit) {
						// Sends a copy, so the UI never holds the list this thread is still
						// filling.
						handlers.obtainMessage(UP_EPG_LISTVIEW, request, 0, new ArrayList<EpgEvent>(events)).sendToTarget();
					}
				}
				if (i > 7) {
					result = 0;
				}

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
			if (!isExit) {
				handlers.obtainMessage(UP_EPG_LISTVIEW, request, 0, new ArrayList<EpgEvent>(events)).sendToTarget();
			}
			// Set last, so getEpgSchedule reuses this instance only after its final post.
			isFinish = true;
		}

	}

}
