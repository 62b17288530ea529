/*
 * Base for full-screen views that take turns in one shared window and receive remote-control keys.
 * Every subclass instance shares the window, the layout type and a single ViewManage, which keeps
 * a stack of records to return to and a stack of active statuses. A subclass inflates its layout,
 * then calls startRun to show it. startRun pushes the caller's record and this view's status, then
 * runs the status start callbacks on a worker thread and then on the calling thread. onRecall and
 * finish pop those stacks and run the finish callbacks the same way, and onKey turns scan codes
 * into the key methods.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.db.FaverDB;
import com.landenex.dvb.db.SatelliteDB;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.KeyInterface;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.util.StatusInterface;

import java.util.ArrayList;

/**
 * Base class for layouts: view stack handling and key dispatch.
 */
@SuppressLint("HandlerLeak")
public abstract class ParentView implements StatusInterface,
		RecordIntent,
		View.OnKeyListener,
		KeyInterface,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener
{
	/**	HOME_VIEW。**/
	public static final long HOME_VIEW = -1593835520;
	/**	BAR_VIEW。**/
	public static final long BAR_VIEW = -1593835513;
	/**	PLAY_VIEW。**/
	public static final long PLAY_VIEW = -1593835519;
	/**	STOP_VIEW。**/
	public static final long STOP_VIEW = -1593835518;
	/**	TEST_VIEW. **/
	public static final long TEST_VIEW = -1593835514;
	/**	MEUN_VIEW. **/
	public static final long MEUN_VIEW = -1593835516;

	/**	Layout type。**/
	private static long uiType = HOME_VIEW;

	/**	Panoramic window。**/
	private static ViewGroup mViewGroup;

	/**	View Manage。**/
	protected static ViewManage viewManage;

	/**	Application context。**/
	protected Context context;

	/**	Satellite Database interface。**/
	private SatelliteDB mSatelliteDB;
	/**	Channel Database interface。**/
	private ChannelDB mChannelDB;
	/**	Favers Database interface。**/
	private FaverDB mFaverDB;
	/**	Epg Database interface。**/
	private EpgDB mEpgDB;
	/**	Channel Control。**/
	private ChannelControl mControl;
	/**	LayoutInflater. **/
	private LayoutInflater inflater;
	/**	layout. **/
	private View view;

	/** 
	 * Construct method。
	 * @param context
	 */
	public ParentView(Context context)
	{
		// The inflater is an instance field and is always null at this point, so each new view
		// gets its own inflater from its context.
		this.context = context;
		if (viewManage == null)
			viewManage = new ViewManage();
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	/**
	 * It will be added to the main view。
	 * @param intent
	 * @param inter
	 */
	public void startRun(final Intent intent, RecordIntent inter) {
		// Keeps the layout type that is current when the call is made.
		startRun(intent, inter, getUiType());
	}

	/**
	 * It will be added to the main view。
	 * @param intent 
	 * @param inter 
	 * @param type 
	 */
	protected void startRun(final Intent intent, RecordIntent inter, long type) {
		// Replaces the window content: only this view's layout is shown, so inflate must have set
		// it before this call.
		uiType = type;
		if (mViewGroup.getChildCount() > 0) {
			mViewGroup.removeAllViews();
		}
		mViewGroup.addView(view);

		// The caller's record goes on the return stack and this view becomes the current status.
		// For example, B.startRun(intent, A) leaves records [A] and statuses [B].
		viewManage.add(inter, this);

		// A Handler built with no arguments binds to the calling thread's Looper, so startRun must
		// run on a thread that has one, normally the UI thread; stratHandle then runs there.
		final Handler stratHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (viewManage.getStatusInterface() != null) {
					viewManage.getStatusInterface().stratHandle(intent, view);
				}
			}
		};
		// stratThread runs off the UI thread first, and only after it returns does the empty
		// message trigger stratHandle. The current status is read again at each step, so a view
		// started in between would receive the later call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (viewManage.getStatusInterface() != null) {
					viewManage.getStatusInterface().stratThread(intent);
				}
				stratHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Assembly View，Depending on the layout id，loading。
	 * 
	 * @param resource layout id。
	 * @return layout。
	 */
	protected View inflate(int resource) {
		// Keeps the inflated layout in the field that startRun adds to the window and getView
		// returns, and hands it to initModule before returning.
		view = inflater.inflate(resource, null);
		initModule(view);
		return view;
	}

	/**
	 * Re-adds the view of the current record to the window.
	 */
	protected void onRestart()  {
		// Shows the view of the current record only; if no record or view exists the window is
		// left empty.
		if (mViewGroup.getChildCount() > 0) {
			mViewGroup.removeAllViews();
		}
		if (viewManage.getRecordIntent() != null
				&& viewManage.getRecordIntent().getView() != null) {
			mViewGroup.addView(viewManage.getRecordIntent().getView());
		}
	}

	/**
	 * Returns to the previous record and passes the intent to it.
	 * @param intent
	 */
	protected void onRecall(Intent intent) {
		// Pops the top record and top status and makes them current. With records [A] and statuses
		// [B], the current record becomes A and the current status becomes B, and both stacks end
		// up empty.
		viewManage.removeIntent();
		if (viewManage.getStatusInterface() != null) {
			// Here the current status is the one just popped, that is, the view being left, so its
			// finish callbacks run.
			finish(viewManage.getStatusInterface());
		}
		// Puts the returned-to record's view back in the window before handing it the intent.
		onRestart();
		if (viewManage.getRecordIntent() != null) {
			// Delivers the result intent to the view being returned to, for example
			// A.CallBack(intent) in the trace above.
			viewManage.getRecordIntent().CallBack(intent);
		}
	}

	/**
	 * The main layout will be removed and destroyed。
	 */
	protected void finish() {
		// Unlike onRecall, this leaves the window empty and does not restore the previous record's
		// view.
		if (mViewGroup.getChildCount() > 0) {
			mViewGroup.removeAllViews();
		}
		viewManage.removeIntent();
		// Same two-step pattern as startRun: finishThread runs on a worker thread, then
		// finishHandle runs on the thread that called finish. The status is read from viewManage
		// at each step.
		final Handler finishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (viewManage.getStatusInterface() != null) {
					viewManage.getStatusInterface().finishHandle();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (viewManage.getStatusInterface() != null) {
					viewManage.getStatusInterface().finishThread();
				}
				finishHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Runs the finish callbacks of the given status.
	 * @param inter
	 */
	private void finish(final StatusInterface inter) {
		// Takes the status as a parameter, so the same status gets both callbacks even if
		// viewManage changes before the message arrives.
		final Handler finishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				inter.finishHandle();
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				inter.finishThread();
				finishHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Empty the Intent collection stack.
	 */
	protected void onClearRecord() {
		// Drops every return record but keeps the top status, so the current view can still be
		// finished while later returns find no record.
		viewManage.clearRecord();
	}

	/**
	 * Panoramic window。
	 */
	protected static ViewGroup getViewGroup() {
		return mViewGroup;
	}

	/**
	 * LayoutType。
	 */
	protected static long getUiType() {
		return uiType;
	}

	/**
	 * Database interface。
	 */
	protected SatelliteDB getSatelliteDB(){
		// Each database and control accessor fetches its singleton on first use and caches it per
		// view instance.
		if (mSatelliteDB == null) {
			mSatelliteDB = SatelliteDB.singleInstance(context);
		}
		return mSatelliteDB;
	}

	/**
	 * Database interface。
	 */
	protected ChannelDB getChannelDB() {
		if (mChannelDB == null) {
			mChannelDB = ChannelDB.singleInstance(context);
		}
		return mChannelDB;
	}

	/**
	 * Database interface。
	 */
	protected FaverDB getFaverDB() {
		if (mFaverDB == null) {
			mFaverDB = FaverDB.singleInstance(context);
		}
		return mFaverDB;
	}

	/**
	 * Database interface。
	 */
	protected EpgDB getEpgDB() {
		if (mEpgDB == null) {
			mEpgDB = EpgDB.singleInstance(context);
		}
		return mEpgDB;
	}

	/**
	 * Tuner Control
	 * @return control
	 */
	protected ChannelControl getControl() {
		if (mControl == null) {
			mControl = ChannelControl.singleInstance(context);
		}
		return mControl;
	}

	/**
	 * Layout loader。
	 */
	protected LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * View Records。
	 */
	protected RecordIntent getRecordIntent() {
		return viewManage.getRecordIntent();
	}

	/**
	 * Add window.
	 * @param mViewGroup window, ignored if null.
	 * @param type layout type.
	 */
	public static void setViewGroup(ViewGroup mViewGroup, long type) {
		// A null window keeps the previous one, but the layout type is updated in every case.
		if (mViewGroup != null)
			ParentView.mViewGroup = mViewGroup;
		uiType = type;
	}

	/**
	 * 按键事件。
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled. Key-up returns false, so it is never consumed here.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return false;
		}

		// keyAll sees every key first; returning true stops dispatch, yet onKey still reports
		// false for that event.
		if (keyAll(keyCode, event)){
			return false;
		}

		boolean ret = false;
		// Dispatch uses the hardware scan code, not keyCode, so the CommonKey constants must match
		// scan codes. A scan code with no case returns false.
		switch (event.getScanCode())
		{
		case CommonKey.KEY_EXIT_OTHER: ret = keyExitOther(event); break;
		// Both escape and exit scan codes go to keyExit. keyExit, keyOk, the colour keys, the
		// arrow keys and keyMenu have no body here, so concrete subclasses must supply them.
		case CommonKey.KEY_ESC:
		case CommonKey.KEY_EXIT: ret = keyExit(event); break;
		// Digit keys share keyNumber, which receives the digit value, for example 7 for KEY_SEVEN.
		case CommonKey.KEY_ONE: ret = keyNumber(1, event); break;
		case CommonKey.KEY_TWO: ret = keyNumber(2, event); break;
		case CommonKey.KEY_THREE: ret = keyNumber(3, event); break;
		case CommonKey.KEY_FOUR: ret = keyNumber(4, event); break;
		case CommonKey.KEY_FIVE: ret = keyNumber(5, event); break;
		case CommonKey.KEY_SIX: ret = keyNumber(6, event); break;
		case CommonKey.KEY_SEVEN: ret = keyNumber(7, event); break;
		case CommonKey.KEY_EIGHT: ret = keyNumber(8, event); break;
		case CommonKey.KEY_NINE: ret = keyNumber(9, event); break;
		case CommonKey.KEY_ZERO: ret = keyNumber(0, event); break;
		case CommonKey.KEY_RECALL: ret = keyRecall(event); break;
		case CommonKey.KEY_OK: ret = keyOk(event); break;
		case CommonKey.KEY_RED: ret = keyRed(event); break;
		case CommonKey.KEY_GREEN: ret = keyGreen(event); break;
		case CommonKey.KEY_YELLOW: ret = keyYellow(event); break;
		case CommonKey.KEY_BLUE: ret = keyBlue(event); break;
		case CommonKey.KEY_F10: ret = keyF10(event); break;
		case CommonKey.KEY_MOUSE01: ret = keyMouse01(event); break;
		case CommonKey.KEY_UP: ret = keyUp(event); break;
		case CommonKey.KEY_LEFT: ret = keyLeft(event); break;
		case CommonKey.KEY_RIGHT: ret = keyRight(event); break;
		case CommonKey.KEY_DOWN: ret = keyDown(event); break;
		case CommonKey.KEY_MUTE: ret = keyMute(event); break;
		case CommonKey.KEY_VOLUMEDOWN: ret = keyVolumeDown(event); break;
		case CommonKey.KEY_VOLUMEUP: ret = keyVolumeUp(event); break;
		case CommonKey.KEY_MENU_WIN: ret = keyMenuWin(event); break;
		case CommonKey.KEY_MENU_OTHER: ret = keyMenuOther(event); break;
		case CommonKey.KEY_STOP: ret = keyStop(event); break;
		case CommonKey.KEY_MENU: ret = keyMenu(event); break;
		case CommonKey.KEY_FORWARD: ret = keyForward(event); break;
		case CommonKey.KEY_PLAYPAUSE: ret = keyPlayPause(event); break;
		case CommonKey.KEY_REWIND: ret = keyRewind(event); break;
		case CommonKey.KEY_SEARCH: ret = keySearch(event); break;
		case CommonKey.KEY_MEDIA: ret = keyMedia(event); break;
		case CommonKey.KEY_PIXEL: ret = keyPixel(event); break;
		case CommonKey.KEY_INFO: ret = keyInfo(event); break;
		case CommonKey.KEY_LIKE: ret = keyLike(event); break;
		case CommonKey.KEY_EPG: ret = keyEpg(event); break;
		case CommonKey.KEY_PVR: ret = keyPvr(event); break;
		case CommonKey.KEY_LANGUAGE: ret = keyLanguage(event); break;
		case CommonKey.KEY_SUBTITLE: ret = keySubtitle(event); break;
		case CommonKey.KEY_MODE: ret = keyMode(event); break;
		case CommonKey.KEY_RADIO: ret = keyRadio(event); break;
		case CommonKey.KEY_TEXT: ret = keyText(event); break;
		case CommonKey.KEY_AUDIO: ret = keyAudio(event); break;
		case CommonKey.KEY_CHANNELUP: ret = keyChannelUp(event); break;
		case CommonKey.KEY_CHANNELDOWN: ret = keyChannelDown(event); break;
		case CommonKey.KEY_FN: ret = keyFn(event); break;
		default:
			break;
		}
		// The handler's result becomes onKey's result, so true means the key was consumed.
		return ret;
	}

	/**
	 * Default key handlers return false, meaning not consumed; subclasses override only the keys
	 * they use.
	 */
	@Override
	public boolean keyAll(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyNumber(int num, KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyRecall(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyChannelUp(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyChannelDown(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyVolumeDown(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyVolumeUp(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyStop(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyPause(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyPlayPause(KeyEvent event){
		return false;
	}

	@Override
	public boolean keyForward(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyExitOther(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyEsc(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyF10(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyMouse01(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyMute(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyMenuWin(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyMenuOther(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyRewind(KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean keySearch(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyMedia(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyPixel(KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean keyInfo(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyLike(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyEpg(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyPvr(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyLanguage(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keySubtitle(KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean keyMode(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyRadio(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyText(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyAudio(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyFn(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyMouse(KeyEvent event)
	{
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Receives the intent that onRecall passes back when a later view returns to this one; empty
	 * by default.
	 */
	@Override
	public void CallBack(Intent intent) {

	}

	@Override
	public View getView() {
		// Null until inflate has been called.
		return view;
	}

	@Override
	public String getClassName() {
		// Uses the runtime class, so each subclass reports its own fully qualified name.
		String name = getClass().getName();
		return name;
	}

	/**
	 * ViewManage
	 */
	private static class ViewManage {
		/**	StatusInterface。	**/
		private StatusInterface statusInterface;
		/**	Current record。	**/
		private RecordIntent recordIntent;
		/** StatusInterface stack。	**/
		private ArrayList<StatusInterface> statuss;
		/** Record stack。	**/
		private  ArrayList<RecordIntent> parents;

		/**
		 * Both stacks are ordered oldest first; the last element is the top.
		 */
		public ViewManage() {
			statuss = new ArrayList<StatusInterface>();
			parents = new ArrayList<RecordIntent>();
		}

		/**
		 * Adds a view record.
		 * @param inter
		 * @param statu
		 */
		public void add(RecordIntent inter, StatusInterface statu) {
			// The given record and status become current even when they are already stacked.
			statusInterface = statu;
			recordIntent = inter;
			// Each record and status appears in its stack at most once, and nulls are never
			// stacked, so one removal clears an entry.
			if (!parents.contains(inter) && inter != null)
				parents.add(inter);
			if (!statuss.contains(statu) && statu != null)
				statuss.add(statu);
		}

		/**
		 * Clears the records, keeping only the last status.
		 */
		public void clearRecord() {
			if (parents.size() > 0)
				parents.clear();
			if (statuss.size() > 0) {
				// Makes the top status current before rebuilding the stack with only that entry.
				// The current record is left as it was even though its stack is emptied.
				statusInterface = statuss.get(statuss.size() - 1);
				statuss.clear();
				statuss.add(statusInterface);
			}
		}

		/**
		 * Remove the View。
		 * @return true if records remain, otherwise false。
		 */
		public boolean removeIntent() {
			// With an empty stack the current record becomes null, and the status below does the
			// same, so later callers see nothing current.
			if (parents.size() > 0) {
				recordIntent = parents.get(parents.size() - 1);
			} else {
				recordIntent = null;
			}
			if (statuss.size() > 0) {
				statusInterface = statuss.get(statuss.size() - 1);
			} else {
				statusInterface = null;
			}
			// The popped entries stay current after removal; onRecall and finish rely on this to
			// reach the view being left and the one being returned to.
			remove(recordIntent, statusInterface);
			// Reports whether return records remain after the pop.
			return parents.size() > 0;
		}

		private void remove(RecordIntent inter, StatusInterface statu) {
			// ArrayList.remove(Object) removes the first equal element; because entries are
			// unique, that is the top one just read.
			if (inter!= null && parents.size() > 0) {
				parents.remove(inter);
			}
			if (statu != null && statuss.size() > 0) {
				statuss.remove(statu);
			}
		}

		public RecordIntent getRecordIntent() {
			return recordIntent;
		}

		public StatusInterface getStatusInterface() {
			return statusInterface;
		}
	}
}
