package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.SubAdapter;
import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.dataAnlyze.DataAnlyze;
import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.db.FaverDB;
import com.landenex.dvb.entity.AudioInfo;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.DemodStatus;
import com.landenex.dvb.entity.EpgEvent;
import com.landenex.dvb.entity.Favor;
import com.landenex.dvb.entity.PvrStatusInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.SubTitle;
import com.landenex.dvb.http.EpgHttp;
import com.landenex.dvb.http.ProgramHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.viewUtil.PassDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Live TV: loads and groups the channels, plays them, and owns the overlay of channel_bar_layout
 * (channel bar, channel list holder, subtitle/audio panel). One worker thread polls the signal
 * and the recordings once a second while a channel plays; MainActivity's handler gets the hints.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "SimpleDateFormat" })
public class AcitivityAssist implements AdapterView.OnItemClickListener {
	// Messages handled by MainActivity's handler (its constants are private there)
	private static final int UP_BROADCAST_BG = 655637;
	private static final int SHOW_LIKE_LIST = 655635;
	private static final int SHOW_NO_SIGNAL = 655633;
	private static final int PVR_STATUS = 16384264;
	private static final int PVR_HIDE_TIME = 16384265;

	// Messages of this class's own handler; scan codes forwarded by MainActivity stay below these
	private static final int HIDE_CHANNEL_BAR = 0xFB0001;
	private static final int HIDE_TRACK = 0xFB0002;
	private static final int PLAY_NUMBLE = 0xFB0003;
	private static final int UP_SIGNAL = 0xFB0004;
	private static final int UP_EPG = 0xFB0005;
	private static final int HIDE_NO_SIGNAL = 0xFB0006;

	private static AcitivityAssist assist;

	private Context context;
	private Handler playHandler;
	private ImageView trackImView;
	private TextView noSignalText;
	private TextView channelNumber;

	private View rootView;
	private ViewGroup barLayout;
	private View channelBar;
	private View subLayout;
	private TextView subTitleText;
	private View subSwitchView;
	private ListView subTitleList;
	private SubAdapter subAdapter;
	private BarListView barListView;

	/** Group titles, one per entry of Globals.channelsList */
	private ArrayList<String> titleNames = new ArrayList<String>();
	private int listGroup = 0;
	private int radioGroup = -1;
	private int likeGroup = -1;
	private int barChannelId = -1;

	/** Tracks shown in the language panel, and the channel they belong to */
	private ArrayList<SubTitle> subTitles = new ArrayList<SubTitle>();
	private ArrayList<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
	private boolean isAudioList = false;
	private Channel subChannel;

	private SignalRun signalRun;
	private volatile DemodStatus mDemodStatus;
	private volatile boolean isSignalRun = false;
	private volatile boolean isExit = false;
	private volatile boolean isSinal = true;
	private volatile boolean isNoSignal = false;
	private volatile int checkSinalCount = 3;

	private AcitivityAssist(Context context) {
		this.context = context;
	}

	public static AcitivityAssist getInstance() {
		return assist;
	}

	/**
	 * Runs in MainActivity.onStart before initData, so nothing is loaded or inflated here.
	 */
	public static AcitivityAssist onCreate(Context context) {
		assist = new AcitivityAssist(context);
		return assist;
	}

	public void initData(ImageView trackImView, TextView noSignalText, TextView channelNumber, Handler playHandler) {
		this.trackImView = trackImView;
		this.noSignalText = noSignalText;
		this.channelNumber = channelNumber;
		this.playHandler = playHandler;

		// 读取数据库中的频道和喜好分组
		ArrayList<Channel> tvList = new ArrayList<Channel>();
		ArrayList<Channel> broadList = new ArrayList<Channel>();
		ChannelDB.singleInstance(context).getAllChannel(tvList, broadList);
		getControl().setTvList(tvList);
		getControl().setBroadList(broadList);
		Globals.favorList.clear();
		if (FaverDB.singleInstance(context).getFavCount() == 0) {
			FaverDB.singleInstance(context).addInitFav(Globals.favorList);
		} else {
			FaverDB.singleInstance(context).getAllFav(Globals.favorList);
		}

		rootView = View.inflate(context, R.layout.channel_bar_layout, null);
		// Added to mainRelative without a parent, so the overlay is given the whole screen here.
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		barLayout = (ViewGroup) rootView.findViewById(R.id.mainBarListlayout);
		channelBar = rootView.findViewById(R.id.mainChannelBar);
		subLayout = rootView.findViewById(R.id.subLinearLayout);
		subTitleText = (TextView) rootView.findViewById(R.id.subTitleText);
		subSwitchView = rootView.findViewById(R.id.subSwitchView);
		subTitleList = (ListView) rootView.findViewById(R.id.subTitleList);
		subAdapter = new SubAdapter(context);
		if (subTitleList != null) {
			subTitleList.setAdapter(subAdapter);
			subTitleList.setOnItemClickListener(this);
			subTitleList.setOnKeyListener(subKeyListener);
		}
		barListView = new BarListView(context);
		barListView.setOnItemClickListener(this);

		updataTvList(0, MySpf.getChannelsItem(context));
		if (signalRun == null) {
			signalRun = new SignalRun();
			new Thread(signalRun).start();
		}
		showView(null);
		// 播放上一次的频道
		playMedia(0, MySpf.getChannelsItem(context));
	}

	/**
	 * Brings back the live-TV overlay after a screen emptied mainRelative, closes the list and the
	 * subtitle panel, and hands keys and hints back (view ParentView.BAR_VIEW). BarListView.hideView calls
	 * this again, so the list is closed only while it shows.
	 */
	public void showView(View v) {
		if (rootView == null)
			return;
		if (barListView.isShowView()) {
			barListView.hideView();
			return;
		}
		hideSubLayout();
		Globals.changeMainRelative(rootView.getParent() == null ? rootView : null, ParentView.BAR_VIEW, handler);
	}

	public void showListView() {
		int group = Constant.playInfos[0] < Globals.channelsList.size() ? Constant.playInfos[0] : 0;
		showGroup(group, Constant.playInfos[1]);
	}

	public void showLikeListView() {
		if (likeGroup < 0) {
			// 没有喜好列表
			if (playHandler != null)
				playHandler.sendEmptyMessage(SHOW_LIKE_LIST);
		} else {
			showGroup(likeGroup, 0);
		}
	}

	public TextView getTitleView() {
		return rootView == null ? null : (TextView) rootView.findViewById(R.id.mainListTitleView);
	}

	public ArrayList<String> getTitleNames() {
		return titleNames;
	}

	/**
	 * Rebuilds Globals.channelsList from ChannelControl: 0 all TV (= tvList), radio, DVB-C, DVB-T,
	 * each satellite, HD, then every favourite group that has channels. Then group is shown in
	 * the list with item selected.
	 */
	public void updataTvList(int group, int item) {
		ArrayList<Channel> tvList = getControl().getTvList();
		Globals.channelsList.clear();
		titleNames.clear();
		addGroup(tvList, R.string.video_list, true);
		radioGroup = addGroup(getControl().getBroadList(), R.string.audio_list, false);
		if (!tvList.isEmpty()) {
			getControl().sortChannelsType(tvList);
			addGroup(getControl().getDvbCList(), R.string.DVB_C, false);
			addGroup(getControl().getDvbTList(), R.string.DVB_T, false);
			Map<String, ArrayList<Channel>> map = getControl().getSateliteMap();
			for (Satellite sat : SatelliteList.getList()) {
				if (map.containsKey(sat.getId() + "")) {
					Globals.channelsList.add(new ArrayList<Channel>(map.get(sat.getId() + "")));
					titleNames.add(sat.getName());
				}
			}
			addGroup(getControl().getHdList(), R.string.channel_bar_hd, false);
		}
		// 按频道的喜好位填充每个喜好分组
		likeGroup = -1;
		for (Favor fav : Globals.favorList) {
			fav.clear();
			for (Channel chan : tvList) {
				if (DataAnlyze.getFlag(chan.getFavorIte(), fav.getnNumble()) == 1)
					fav.add(chan);
			}
			if (fav.size() > 0) {
				if (likeGroup < 0)
					likeGroup = Globals.channelsList.size();
				Globals.channelsList.add(new ArrayList<Channel>(fav.getTvList()));
				titleNames.add(fav.getSzName());
			}
		}
		if (barListView != null) {
			listGroup = group < Globals.channelsList.size() ? group : 0;
			ArrayList<Channel> list = Globals.channelsList.get(listGroup);
			barListView.setList(list, item < list.size() ? item : 0);
			if (barListView.isShowView()) {
				barListView.setSelection(item < list.size() ? item : 0);
				setListTitle();
			}
		}
	}

	public void setTvListSelection(int item) {
		if (barListView == null || Globals.channelsList.isEmpty())
			return;
		listGroup = 0;
		barListView.setList(Globals.channelsList.get(0), item);
	}

	/**
	 * Yellow key in the list: shows the next group.
	 */
	public void switchTvList() {
		if (Globals.channelsList.isEmpty())
			return;
		listGroup = (listGroup + 1) % Globals.channelsList.size();
		int item = (listGroup == Constant.playInfos[0]
				&& Constant.playInfos[1] < Globals.channelsList.get(listGroup).size()) ? Constant.playInfos[1] : 0;
		barListView.setList(Globals.channelsList.get(listGroup), item);
		barListView.setSelection(item);
		setListTitle();
	}

	public boolean isShowChannelBar() {
		return channelBar != null && channelBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the bar for the channel and hides it after MySpf.getCountDown seconds.
	 */
	public void showChannelBar(int number, Channel info) {
		if (channelBar == null)
			return;
		barChannelId = info.getId();
		setText(R.id.mainChannelBarNumble, number + "");
		setText(R.id.channel_bar_name, info.getName());
		setText(R.id.channel_bar_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setText(R.id.channelbar_epg_now, "");
		setText(R.id.channelbar_epg_info, "");
		setText(R.id.channelbar_epg_next, "");
		setText(R.id.channelbar_epg_info_next, "");
		setProgress(R.id.progress_epg, 0);
		setVisible(R.id.channel_bar_EPG, false);
		setVisible(R.id.channel_bar_HD, info.isHD());
		setVisible(R.id.channel_bar_SD, !info.isHD());
		setVisible(R.id.channel_bar_TTX, info.getTtx_pid() != 0 && info.getTtx_pid() != 8191);
		setVisible(R.id.channel_bar_SubT, info.getSubPid() != 0);
		long caType = info.getCaType();
		setVisible(R.id.channel_bar_tf, (caType & Constant.CaType.CA_TYPE_TF_MASK) != 0);
		setVisible(R.id.channel_bar_I, (caType & Constant.CaType.CA_TYPE_IRDETO_MASK) != 0);
		setVisible(R.id.channel_bar_V, (caType & Constant.CaType.CA_TYPE_VIACCESS_MASK) != 0);
		setVisible(R.id.channel_bar_N, (caType & Constant.CaType.CA_TYPE_NAGRA_MASK) != 0);
		setVisible(R.id.channel_bar_CN, (caType & Constant.CaType.CA_TYPE_CONAX_MASK) != 0);
		setVisible(R.id.channel_bar_ND, (caType & Constant.CaType.CA_TYPE_NDS_MASK) != 0);
		setVisible(R.id.channel_bar_Pv, (caType & Constant.CaType.CA_TYPE_POWERVU_MASK) != 0);
		setVisible(R.id.channel_bar_FAT, caType == Constant.CaType.CA_TYPE_FTA_MASK);
		upSignalView();
		channelBar.setVisibility(View.VISIBLE);
		handler.removeMessages(HIDE_CHANNEL_BAR);
		handler.sendEmptyMessageDelayed(HIDE_CHANNEL_BAR, MySpf.getCountDown(context) * 1000);
		if (info.getId() != 0)
			getEpgNow(info);
	}

	public void hideChannelBar() {
		if (channelBar != null)
			channelBar.setVisibility(View.GONE);
	}

	public boolean isShowSubLayout() {
		return subLayout != null && subLayout.getVisibility() == View.VISIBLE;
	}

	public boolean isSubSwitchView() {
		return isShowSubLayout() && subSwitchView != null && subSwitchView.getVisibility() == View.VISIBLE;
	}

	/**
	 * true: subtitle on/off switch. false: the language list of the channel's subtitles; LEFT/RIGHT
	 * on the list change to its audio tracks and back, OK picks one.
	 */
	public void showSubLayout(boolean isSwitch, Channel chan) {
		if (subLayout == null)
			return;
		subChannel = chan;
		subLayout.setVisibility(View.VISIBLE);
		subSwitchView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
		subTitleList.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
		if (isSwitch) {
			subTitleText.setText(R.string.sub_tilte_sub);
			setSubSwitchStatus(Globals.subSwitch);
		} else {
			subTitles.clear();
			subTitles.addAll(Globals.subtitleList);
			audioInfos.clear();
			audioInfos.addAll(Globals.audioInfoList);
			showSubList(false);
		}
	}

	public void hideSubLayout() {
		if (subLayout != null)
			subLayout.setVisibility(View.GONE);
	}

	public void setSubSwitchStatus(boolean on) {
		if (subSwitchView != null)
			subSwitchView.setBackgroundResource(on ? R.drawable.ic_on : R.drawable.ic_off);
	}

	/**
	 * Plays item of group, unless it is the channel already playing; a locked channel asks for the
	 * password first. Then shows the bar and sends the radio background state.
	 */
	public void playMedia(int group, int item) {
		group = (group >= 0 && group < Globals.channelsList.size()) ? group : 0;
		if (Globals.channelsList.isEmpty() || Globals.channelsList.get(group).isEmpty()) {
			// 没有节目
			sendBroadcastBg(40962);
			return;
		}
		ArrayList<Channel> list = Globals.channelsList.get(group);
		item = (item >= 0 && item < list.size()) ? item : 0;
		final Channel channel = list.get(item);
		if (!isSignalRun || channel.getId() != Constant.playInfos[2]) {
			getControl().playTV(item, group, channel.getType(), context, channel.isLocked());
			if (channel.isLocked())
				passworkDialog(item, group, channel.getType());
		}
		checkSinalCount = 3;
		isSignalRun = true;
		if (barListView == null || !barListView.isShowView())
			showChannelBar(item + 1, channel);
		sendBroadcastBg(channel.getType() == 1 ? 1 : 0);
	}

	/**
	 * position is a TV-list index (isTv) or a radio-list index.
	 */
	public void playMediaReback(int position, boolean isTv) {
		if (isTv) {
			playMedia(0, position);
		} else if (radioGroup < 0) {
			// 没有广播列表
			sendBroadcastBg(40961);
		} else {
			playMedia(radioGroup, position);
		}
	}

	public void upSelect() {
		if (isShowSubLayout()) {
			moveSubSelect(-1);
		} else if (Constant.playInfos[0] < Globals.channelsList.size()) {
			int item = Constant.playInfos[1] + 1;
			playMedia(Constant.playInfos[0], item < Globals.channelsList.get(Constant.playInfos[0]).size() ? item : 0);
		}
	}

	public void downSelect() {
		if (isShowSubLayout()) {
			moveSubSelect(1);
		} else if (Constant.playInfos[0] < Globals.channelsList.size()) {
			int item = Constant.playInfos[1] - 1;
			playMedia(Constant.playInfos[0], item >= 0 ? item : Globals.channelsList.get(Constant.playInfos[0]).size() - 1);
		}
	}

	/**
	 * Adds a digit to the typed channel number; it plays after 3 s without a key, or on OK.
	 */
	public void keyPlayMedia(int digit) {
		if (channelNumber == null)
			return;
		String num = channelNumber.getText().toString();
		channelNumber.setText((num.length() < 4 ? num : "") + digit);
		handler.removeMessages(PLAY_NUMBLE);
		handler.sendEmptyMessageDelayed(PLAY_NUMBLE, 3000);
	}

	public void inputNumbleClear() {
		handler.removeMessages(PLAY_NUMBLE);
		if (channelNumber != null) {
			channelNumber.setText("");
			channelNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * true plays the typed number now instead of waiting for the time-out.
	 */
	public void setThreadRuns(boolean b) {
		if (b) {
			handler.removeMessages(PLAY_NUMBLE);
			handler.sendEmptyMessage(PLAY_NUMBLE);
		}
	}

	public void showVocalTract(int track, int channelId) {
		ChannelDB.singleInstance(context).upDataProgramVocalTract(track, channelId);
		if (trackImView == null)
			return;
		trackImView.setImageResource(track == 1 ? R.drawable.track_left
				: track == 2 ? R.drawable.track_right : R.drawable.track_stero);
		trackImView.setVisibility(View.VISIBLE);
		handler.removeMessages(HIDE_TRACK);
		handler.sendEmptyMessageDelayed(HIDE_TRACK, MySpf.getCountDown(context) * 1000);
	}

	public void setCheckSinalCount(int n) {
		checkSinalCount = n;
	}

	/**
	 * false while another hint owns noSignalText.
	 */
	public void setSinal(boolean allow) {
		isSinal = allow;
	}

	public boolean isShowNoSignal() {
		return isNoSignal && noSignalText != null && noSignalText.getVisibility() == View.VISIBLE;
	}

	public boolean playSignalStatus() {
		DemodStatus status = mDemodStatus;
		return status != null && status.getbLock() == 1;
	}

	public DemodStatus getmDemodStatus() {
		return mDemodStatus;
	}

	public void setmDemodStatus() {
		mDemodStatus = null;
	}

	public int getSignalStrength() {
		DemodStatus status = mDemodStatus;
		return status == null ? 0 : status.getSignalStrength();
	}

	public int getSignalQuality() {
		DemodStatus status = mDemodStatus;
		return status == null ? 0 : status.getSignalQuality();
	}

	/**
	 * Pauses the signal and recording polls until the next playMedia.
	 */
	public void disableSignalRunningCB() {
		isSignalRun = false;
	}

	/**
	 * Ends the poll thread; called on a background thread at exit.
	 */
	public void exitCheckSinal() {
		isExit = true;
		isSignalRun = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == subTitleList) {
			selectSubItem(position);
			return;
		}
		// 频道列表：按id找到分组中的位置后播放
		Channel info = (Channel) parent.getItemAtPosition(position);
		for (int i = 0; info != null && listGroup < Globals.channelsList.size()
				&& i < Globals.channelsList.get(listGroup).size(); i++) {
			if (Globals.channelsList.get(listGroup).get(i).getId() == info.getId()) {
				playMedia(listGroup, i);
				return;
			}
		}
	}

	private ChannelControl getControl() {
		return ChannelControl.singleInstance(context);
	}

	private PvrStateManager getPvrManager() {
		return PvrStateManager.SingleInstance();
	}

	/**
	 * Adds a copy of list with its title; returns its group index, or -1 when skipped as empty.
	 */
	private int addGroup(ArrayList<Channel> list, int title, boolean always) {
		if (list.isEmpty() && !always)
			return -1;
		Globals.channelsList.add(new ArrayList<Channel>(list));
		titleNames.add(context.getString(title));
		return Globals.channelsList.size() - 1;
	}

	private void showGroup(int group, int item) {
		if (barListView == null || Globals.channelsList.isEmpty())
			return;
		listGroup = group;
		ArrayList<Channel> list = Globals.channelsList.get(group);
		item = item < list.size() ? item : 0;
		barListView.setList(list, item);
		if (!barListView.isShowView())
			barListView.showView(null, barLayout);
		barListView.setSelection(item);
		setListTitle();
	}

	private void setListTitle() {
		TextView title = getTitleView();
		if (title != null && listGroup < titleNames.size())
			title.setText(titleNames.get(listGroup));
	}

	private void sendBroadcastBg(int arg1) {
		if (playHandler != null)
			playHandler.sendMessage(playHandler.obtainMessage(UP_BROADCAST_BG, arg1, 0));
	}

	private void passworkDialog(final int item, final int group, final int type) {
		final PassDialog.Builder builder = new PassDialog.Builder(context);
		builder.setCallBackPassWork(new PassDialog.CallBackPassWork() {
			@Override
			public void callBackPass(DialogInterface dialog, String passWork) {
				if (MySpf.getPassWord(context).equals(passWork)) {
					dialog.dismiss();
					getControl().playTV(item, group, type, context, false);
				} else {
					builder.onRestart();
				}
			}
		}).show();
	}

	private void setText(int id, String text) {
		TextView view = (TextView) rootView.findViewById(id);
		if (view != null)
			view.setText(text);
	}

	private void setProgress(int id, int progress) {
		ProgressBar view = (ProgressBar) rootView.findViewById(id);
		if (view != null)
			view.setProgress(progress);
	}

	private void setVisible(int id, boolean show) {
		View view = rootView.findViewById(id);
		if (view != null)
			view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void upSignalView() {
		DemodStatus status = mDemodStatus;
		setProgress(R.id.channel_bar_strength, getSignalStrength());
		setText(R.id.infoStrongsPercent, getSignalStrength() + "%");
		setProgress(R.id.channel_bar_quality, getSignalQuality());
		setText(R.id.infoSqualityPercent, getSignalQuality() + "%");
		setText(R.id.channelBarResolution, status == null ? "" : status.getResolution());
		setText(R.id.channelBarCharset, status == null ? "" : status.getVideoCharset());
		setText(R.id.channelBarKbps, status == null ? "" : status.getAudioCharset());
		setText(R.id.channelBarMbps, status == null ? "" : status.getMbps());
	}

	private void showSubList(boolean isAudio) {
		isAudioList = isAudio;
		if (isAudio) {
			subTitleText.setText(R.string.sub_tilte_audio_select);
			subAdapter.replaceAudioInfo(audioInfos);
		} else {
			subTitleText.setText(R.string.sub_tilte_sub);
			subAdapter.replaceSubTitle(subTitles);
		}
		subAdapter.notifyDataSetChanged();
		subTitleList.requestFocus();
		subTitleList.setSelection(0);
	}

	private void moveSubSelect(int step) {
		if (subTitleList == null || subTitleList.getVisibility() != View.VISIBLE)
			return;
		int count = subAdapter.getCount();
		subTitleList.setSelection((subTitleList.getSelectedItemPosition() + step + count) % count);
	}

	/**
	 * Saves the picked track to the channel and replays it, since channel_start carries the tracks.
	 */
	private void selectSubItem(int position) {
		if (subChannel == null || position >= subAdapter.size())
			return;
		int index = subAdapter.getItem(position).getCountLabel();
		if (isAudioList) {
			AudioInfo audio = audioInfos.get(index);
			subChannel.setAudioPid(audio.getAudioPid());
			subChannel.setAudioType(audio.getAudioType());
			subChannel.setAudioLang(audio.getAudioLang());
			ChannelDB.singleInstance(context).upDataAudioInfo(subChannel);
		} else {
			SubTitle sub = subTitles.get(index);
			subChannel.setSubPid(sub.getSubPid());
			subChannel.setSubPage(sub.getSubPage());
			subChannel.setSubAuc(sub.getSubAuc());
			subChannel.setSubLang(sub.getSubLang());
			ChannelDB.singleInstance(context).upDataSubTitle(subChannel);
		}
		getControl().playTV(Constant.playInfos[1], Constant.playInfos[0], subChannel.getType(), context, false);
		if (!isAudioList) {
			Globals.subSwitch = true;
			ProgramHttp.openSubTitle();
		}
		hideSubLayout();
	}

	// LEFT/RIGHT on the language list switch between subtitles and audio tracks
	private View.OnKeyListener subKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (KeyEvent.ACTION_UP == event.getAction())
				return false;
			if (event.getScanCode() == CommonKey.KEY_LEFT || event.getScanCode() == CommonKey.KEY_RIGHT) {
				showSubList(!isAudioList);
				return true;
			}
			return false;
		}
	};

	/**
	 * Reads now/next of the channel on a worker thread; UP_EPG fills the bar.
	 */
	private void getEpgNow(final Channel info) {
		new Thread() {
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
				long now = System.currentTimeMillis();
				ArrayList<EpgEvent> list = new ArrayList<EpgEvent>();
				EpgHttp.getEpgList(info, 2, sdf.format(new Date(now)), sdf.format(new Date(now + 24 * 3600 * 1000L)), 0, list);
				handler.sendMessage(handler.obtainMessage(UP_EPG, info.getId(), 0, list));
			}
		}.start();
	}

	private void showEpg(EpgEvent event, int timeId, int nameId) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		try {
			Date start = sdf.parse(event.getStartTime());
			Date end = new Date(start.getTime() + event.getDuration() * 1000L);
			setText(timeId, hm.format(start) + "-" + hm.format(end));
			if (timeId == R.id.channelbar_epg_now && event.getDuration() > 0)
				setProgress(R.id.progress_epg,
						(int) ((System.currentTimeMillis() - start.getTime()) / 10 / event.getDuration()));
		} catch (ParseException e) {
			Globals.logException(e);
		}
		setText(nameId, event.getEpgName());
	}

	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_CHANNEL_BAR:
				hideChannelBar();
				break;
			case HIDE_TRACK:
				trackImView.setVisibility(View.GONE);
				break;
			case PLAY_NUMBLE:
				String num = channelNumber.getText().toString();
				inputNumbleClear();
				int group = Constant.playInfos[0] < Globals.channelsList.size() ? Constant.playInfos[0] : 0;
				if (num.length() > 0 && Integer.parseInt(num) >= 1 && !Globals.channelsList.isEmpty()
						&& Integer.parseInt(num) <= Globals.channelsList.get(group).size()) {
					playMedia(group, Integer.parseInt(num) - 1);
				}
				break;
			case UP_SIGNAL:
				upSignalView();
				break;
			case HIDE_NO_SIGNAL:
				if (isSinal && noSignalText != null)
					noSignalText.setVisibility(View.GONE);
				break;
			case UP_EPG:
				ArrayList<EpgEvent> list = (ArrayList<EpgEvent>) msg.obj;
				if (msg.arg1 != barChannelId || rootView == null)
					break;
				setVisible(R.id.channel_bar_EPG, !list.isEmpty());
				if (list.size() > 0)
					showEpg(list.get(0), R.id.channelbar_epg_now, R.id.channelbar_epg_info);
				if (list.size() > 1)
					showEpg(list.get(1), R.id.channelbar_epg_next, R.id.channelbar_epg_info_next);
				break;
			default:
				// Scan codes forwarded while the channel list is open and does not take them
				break;
			}
		}
	};

	/**
	 * Once a second while a channel plays: demod status of its tuner (no-signal hint after
	 * checkSinalCount failed polls, front-panel lock LED) and the status of each recording.
	 */
	private class SignalRun implements Runnable {
		private int lock = -1;
		private boolean isPvr = false;

		@Override
		public void run() {
			while (!isExit) {
				try {
					Thread.sleep(1000);
					if (!isSignalRun)
						continue;
					DemodStatus status = new DemodStatus();
					int ret = TunerHttp.getDemodStatus(Constant.playInfos[3], status);
					if (!isSignalRun)
						continue;
					mDemodStatus = status;
					handler.sendEmptyMessage(UP_SIGNAL);
					int nowLock = (ret == 0 && status.getbLock() == 1) ? 1 : 0;
					if (nowLock != lock) {
						lock = nowLock;
						TunerHttp.setSignal(lock + "");
					}
					if (nowLock == 1) {
						checkSinalCount = 3;
						if (isNoSignal) {
							isNoSignal = false;
							handler.sendEmptyMessage(HIDE_NO_SIGNAL);
						}
					} else if (isSinal && checkSinalCount > 0 && --checkSinalCount == 0) {
						isNoSignal = true;
						playHandler.sendEmptyMessage(SHOW_NO_SIGNAL);
					}
					// 录制状态
					ArrayList<Channel> pvrs = new ArrayList<Channel>(getPvrManager().getChannels());
					for (Channel chan : pvrs) {
						PvrStatusInfo info = new PvrStatusInfo();
						Bundle bundle = new Bundle();
						bundle.putParcelable("Channel", chan);
						int pvrStatus = getPvrManager().getPvrState(info, chan);
						bundle.putInt("status", pvrStatus);
						if (pvrStatus == 1)
							bundle.putParcelable("StatusInfo", info);
						Message msg = playHandler.obtainMessage(PVR_STATUS);
						msg.setData(bundle);
						playHandler.sendMessage(msg);
					}
					if (isPvr && pvrs.isEmpty())
						playHandler.sendEmptyMessage(PVR_HIDE_TIME);
					isPvr = !pvrs.isEmpty();
				} catch (Exception e) {
					Globals.logException(e);
				}
			}
			LogUtils.d("AcitivityAssist->SignalRun end");
		}
	}
}
