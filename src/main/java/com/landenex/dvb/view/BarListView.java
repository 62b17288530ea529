/*
 * Shows a TV channel list as pages of 30 channels, laid out in three side-by-side ListViews of 10
 * rows each and driven by remote-control keys. The full channel list is kept in tempList, while
 * list holds the current view, which a text search, a letter group, a CAS group or an HD group can
 * narrow. choice indexes list, and first is the index in list where the page on screen starts.
 * Most key handlers follow the same steps: set choice, call distributeLists to slice list into
 * list01..list03, call notifyDataSetChanged to set column visibility, then call
 * changeListViewFocus to focus the matching row. setList must be called before the view holds
 * channels, and showView must run before hideView.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.AZadaAdapter;
import com.landenex.dvb.adapters.BarAdapter;
import com.landenex.dvb.adapters.SelectCASAdapter;
import com.landenex.dvb.adapters.SelectGroupAdapter;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.dataAnlyze.ZhtoABC;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.viewUtil.UpdateChannels;

import java.util.ArrayList;

/**
 * Implements View.OnKeyListener only for the search EditText; the three list columns and the group
 * dialogs each get their own anonymous listeners.
 */
@SuppressLint("InflateParams")
public class BarListView implements View.OnKeyListener {
	
	/**
	 * Shows and hides the soft keyboard for inputEdit; it is fetched in initData, so the
	 * constructor must finish before any keyboard call.
	 */
	private InputMethodManager imm;
	
	/**
	 * Root layout, inflated once in initView and re-added to whichever ViewGroup showView
	 * receives.
	 */
	private View view;
	/**
	 * groupView, azView and casView are inflated once and swapped in and out of dialogLayout,
	 * which holds at most one of them at a time.
	 */
	private View groupView;
	private View azView;
	private View casView;
	private Context context;
	private ViewGroup mViewGroup;
	private ListView listView01;
	private ListView listView02;
	private ListView listView03;
	private TextView bottomInfo;
	private EditText inputEdit;
	/**
	 * A non-empty child count here is what isDialogShow tests.
	 */
	private RelativeLayout dialogLayout;
	private ListView groupListView;
	private GridView azGridView;
	private ListView casListView; 
	
	private BarAdapter adapter01;
	private BarAdapter adapter02;
	private BarAdapter adapter03;
	private SelectGroupAdapter groupAdpter;
	private AZadaAdapter azAdapter;
	private SelectCASAdapter casAdapter;
	
	/**
	 * Channels currently browsable, possibly narrowed by search or group; choice is an index into
	 * this list.
	 */
	private ArrayList<Channel> list = new ArrayList<Channel>();
	/**
	 * Unfiltered copy of the list passed to setList. Every filter reads from it, so filters
	 * replace one another rather than stacking, and backOriginal restores list from it.
	 */
	private ArrayList<Channel> tempList = new ArrayList<Channel>();
	
	/**
	 * Slices of list for the current page: indices first..first+9, first+10..first+19 and
	 * first+20..first+29. distributeLists clears and refills them and hands each one to its
	 * adapter.
	 */
	private ArrayList<Channel> list01 = new ArrayList<Channel>();
	private ArrayList<Channel> list02 = new ArrayList<Channel>();
	private ArrayList<Channel> list03 = new ArrayList<Channel>();
	
	private int choice = 0;
	/**
	 * Index in list of the first channel on the page shown; distributeLists keeps it a multiple of
	 * 30.
	 */
	private int first = 0;
	
	/**
	 * changeInfo does nothing while this is false, and setSelection skips all focus work.
	 */
	private boolean isShowView = false;
	
	/**
	 * initView must run first because initData attaches adapters and listeners to the views
	 * initView finds.
	 */
	public BarListView(Context _context) {
		this.context = _context;
		initView();
		initData();
	}
	
	/**
	 * Replaces whatever the host group holds with this view and hides the search box. The page is
	 * rebuilt from the stored choice only when PvrStateManager reports isCharge; otherwise the
	 * columns keep their last contents.
	 */
	public void showView(Intent intent, ViewGroup _mViewGroup) {
		mViewGroup = _mViewGroup;
		if (mViewGroup.getChildCount() != 0) {
			mViewGroup.removeAllViews();
		}
		mViewGroup.addView(view);
		setShowView(true);
		Globals.setUiType(ParentView.PLAY_VIEW);
		inputEdit.setVisibility(View.GONE);
		
		if (getPvrManager().isCharge())
			upListView();
		
	}
	
	/**
	 * mViewGroup is only assigned in showView, so this needs showView to have run once. Afterwards
	 * it calls showView(null) on the AcitivityAssist instance when one exists.
	 */
	public void hideView() {
		
		if (mViewGroup.getChildCount() != 0) {
			mViewGroup.removeAllViews();
		}
		setShowView(false);
		
		HideKeyboard();
		
		if (AcitivityAssist.getInstance() != null)
			AcitivityAssist.getInstance().showView(null);
	}

	private void initView() {
		view = View.inflate(context, R.layout.bar_listviews_layout, null);
		listView01 = (ListView)view.findViewById(R.id.mainBarListView01);
		listView02 = (ListView)view.findViewById(R.id.mainBarListView02);
		listView03 = (ListView)view.findViewById(R.id.mainBarListView03);
		bottomInfo = (TextView)view.findViewById(R.id.mainListItemInfo);
		inputEdit = (EditText)view.findViewById(R.id.barListViewInput);
		dialogLayout = (RelativeLayout)view.findViewById(R.id.barListViewDialog);
		
        // All three dialog views are inflated here, so key handlers can later add them to
        // dialogLayout without inflating again.
        LayoutInflater mInflater = LayoutInflater.from(context);
		initSelectGroupView(mInflater);
		initAZGroupView(mInflater);
		initCasGroupView(mInflater);
	}
	
	private void initData() {
		adapter01 = new BarAdapter(list01, context, true);
		adapter02 = new BarAdapter(list02, context, false);
		adapter03 = new BarAdapter(list03, context, false);
		listView01.setAdapter(adapter01);
		listView02.setAdapter(adapter02);
		listView03.setAdapter(adapter03);
		initSetOnKeyListener();
		// The columns get separate listeners; this class's own onKey only reacts while the search
		// box has focus.
		inputEdit.setOnKeyListener(this);
		
		inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-runs the search over the full list, so deleting characters widens
				// the result again. The page is then rebuilt around the remapped choice.
				String search = String.valueOf(s).trim();
				searchFilter(search);
				first = distributeLists(choice);
				
				notifyDataSetChanged(choice);
            }

			@Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

			@Override
            public void afterTextChanged(Editable s) {
            }
		});
		
		
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				// Done closes the keyboard and the box but keeps the filtered list. Exit or Down
				// in onKey, by contrast, clear the text and so restore the full list.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					LogUtils.d("-----------"+actionId);
					HideKeyboard();
					inputEdit.setVisibility(View.GONE);
					changeListViewFocus(choice % 30);
					res = true;
				}
				return res;
			}
		});
		
	}
	
	private PvrStateManager getPvrManager() {
		return PvrStateManager.SingleInstance();
	}
	
	// Keys are dispatched by remote control scan code
	private void initSetOnKeyListener() {
		
		// Each column listener acts only on key-down. Colour and channel keys behave the same in
		// every column, while arrows go to column-specific handlers. For up and down the handler's
		// result is returned: false lets the ListView move its own selection one row, and true
		// means the handler already moved it.
		listView01.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				LogUtils.d("liatView01->onKey :" + event.getScanCode());
				
				if (KeyEvent.ACTION_UP == event.getAction())
					return false;
				
				switch (event.getScanCode()) {
				
				case CommonKey.KEY_CHANNELUP: // channel up
					keyChannelUp();
					return true;

				case CommonKey.KEY_CHANNELDOWN: // channel down
					keyChannelDown();
					return true;

				case CommonKey.KEY_ESC: // exit
				case CommonKey.KEY_EXIT: // back
					keyExit();
					return true;
					
				case CommonKey.KEY_BLUE: // blue
					keyBlue();
					return true;
					
				case CommonKey.KEY_GREEN: // green
					keyGreen();
					return true;
					
				case CommonKey.KEY_YELLOW: // yellow
				case CommonKey.KEY_FN: // epg
					keyYellow();
					return true;
					
				case CommonKey.KEY_RED: // red
					keyRed();
					return true;

				case CommonKey.KEY_RIGHT: // right
					keyRight01();
					return true;

				case CommonKey.KEY_LEFT: // left
					keyLeft01();
					return true;

				case CommonKey.KEY_UP: // up
					return keyUp01();

				case CommonKey.KEY_DOWN: // down
					return keyDown01();

				default:
					break;
				}

				return false;
			}
		});

		// Same dispatch as the first column, with arrows routed to the handlers ending in 02.
		listView02.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				LogUtils.d("liatView02->onKey :" + event.getScanCode());
				
				if (KeyEvent.ACTION_UP == event.getAction())
					return false;
				
				switch (event.getScanCode()) {
				
				case CommonKey.KEY_CHANNELUP: // channel up
					keyChannelUp();
					return true;

				case CommonKey.KEY_CHANNELDOWN: // channel down
					keyChannelDown();
					return true;
			
				case CommonKey.KEY_ESC: // exit
				case CommonKey.KEY_EXIT: // back
					keyExit();
					return true;
					
				case CommonKey.KEY_BLUE: // blue
					keyBlue();
					return true;
					
				case CommonKey.KEY_GREEN: // green
					keyGreen();
					return true;
					
				case CommonKey.KEY_YELLOW: // yellow
				case CommonKey.KEY_FN: // epg
					keyYellow();
					return true;
					
				case CommonKey.KEY_RED: // red
					keyRed();
					return true;

				case CommonKey.KEY_RIGHT: // right
					keyRight02();
					return true;

				case CommonKey.KEY_LEFT: // left
					keyLeft02();
					return true;

				case CommonKey.KEY_UP: // up
					return keyUp02();

				case CommonKey.KEY_DOWN: // down
					return keyDown02();

				default:
					break;
				}

				return false;
			}
		});

		// Same dispatch as the first column, with arrows routed to the handlers ending in 03.
		listView03.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				LogUtils.d("liatView03->onKey :" + event.getScanCode());
				
				if (KeyEvent.ACTION_UP == event.getAction())
					return false;
				
				switch (event.getScanCode()) {
				
				case CommonKey.KEY_CHANNELUP: // channel up
					keyChannelUp();
					return true;

				case CommonKey.KEY_CHANNELDOWN: // channel down
					keyChannelDown();
					return true;

				case CommonKey.KEY_ESC: // exit
				case CommonKey.KEY_EXIT: // back
					keyExit();
					return true;
					
				case CommonKey.KEY_BLUE: // blue
					keyBlue();
					return true;
					
				case CommonKey.KEY_GREEN: // green
					keyGreen();
					return true;
					
				case CommonKey.KEY_YELLOW: // yellow
				case CommonKey.KEY_FN: // epg
					keyYellow();
					return true;	
					
				case CommonKey.KEY_RED: // red
					keyRed();
					return true;
				
				case CommonKey.KEY_RIGHT: // right
					keyRight03();
					return true;

				case CommonKey.KEY_LEFT: // left
					keyLeft03();
					return true;

				case CommonKey.KEY_UP: // up
					return keyUp03();

				case CommonKey.KEY_DOWN: // down
					return keyDown03();
					

				default:
					break;
				}

				return false;
			}
		});
	}
	
	/**
	 * Opens the search box with the soft keyboard; typing then filters through the TextWatcher set
	 * in initData.
	 */
	private boolean keyRed() {
		
		inputEdit.setVisibility(View.VISIBLE);
		inputEdit.requestFocus();
		ShowKeyboard();
		
		return false;
	}
	
	private void ShowKeyboard(){
		imm.showSoftInput(inputEdit,InputMethodManager.SHOW_FORCED); 
	}
	
	/**
	 * Skipped when the input method manager reports no active input.
	 */
	private void HideKeyboard(){
		if(KeyBoard())
			imm.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken() ,0);
	}
	
	private boolean KeyBoard(){
		return imm.isActive();
	}
	
	private boolean keyGreen() {
		UpdateChannels up = new UpdateChannels(context);		
		up.updateChancels();
		
		return false;
	}
	
	/**
	 * After AcitivityAssist switches lists, visibility and focus are reapplied from the current
	 * choice and page without re-slicing.
	 */
	private boolean keyYellow() {
		
		AcitivityAssist.getInstance().switchTvList();
		
		notifyDataSetChanged(choice);
		changeListViewFocus(choice % 30);
	
		return false;
	}
	
	/**
	 * Clears any dialog first so the group menu is the only child of dialogLayout. It then moves
	 * focus into the menu so the menu's listener receives Exit.
	 */
	private boolean keyBlue() {
		
		if (isDialogShow())
			dialogLayout.removeAllViews();
		
		dialogLayout.addView(groupView);
		groupListView.requestFocus();
		
		return false;
	}
	
	/**
	 * Pages back 30 channels: from first 60, choice becomes 30, shown in column 1 row 0. On page
	 * 0, first-30 is negative, so choice wraps to the last channel and distributeLists shows the
	 * last page.
	 */
	private boolean keyChannelUp() {
		choice = first - 30;
		if (choice < 0) {
			choice = list.size() - 1;
		}
		
		first = distributeLists(choice);
		notifyDataSetChanged(choice);
		changeListViewFocus(choice % 30);
	
		return false;
	}
	
	/**
	 * Pages forward to the first channel of the next page and wraps to channel 0 past the end.
	 * With 45 channels and first 30, 60 >= 45 gives choice 0.
	 */
	private boolean keyChannelDown() {
		
		choice = first + 30;
		if (choice >= list.size()) {
			choice = 0;
		}
		
		first = distributeLists(choice);
		notifyDataSetChanged(choice);
		changeListViewFocus(choice % 30);
		
		return false;
	}
	
	/**
	 * Any search or group filter is dropped before hiding. choice is translated to the same
	 * channel's index in the full list, and the columns are re-sliced from it.
	 */
	private boolean keyExit() {
		choice = backOriginal(choice);
		distributeLists(choice);
		hideView();
		return false;
	}
	
	/**
	 * Moves ten places, to the same row of column 2. Past the end of list, it stops on the last
	 * channel if column 2 is visible, else wraps to channel 0. With 15 channels and choice 7, 17
	 * >= 15 and column 2 holds 10..14, so choice becomes 14 at column 2 row 4.
	 */
	private boolean keyRight01() {
		
		choice = choice + 10;
		if (choice >= list.size()) {
			if (listView02.getVisibility() == View.VISIBLE) {
				choice = list.size() - 1;
				changeListViewFocus(choice % 30);
			} else {
				choice = 0;
				first = distributeLists(choice);
				notifyDataSetChanged(choice);
				changeListViewFocus(choice % 30);
			}
		} else {
			first = distributeLists(choice);
			changeListViewFocus(choice % 30);
		}

		changeInfo();
		
		return false;
	}

	/**
	 * From column 1 this goes to the top of the previous page's column 3. With first 30, choice
	 * becomes 20, which distributeLists puts on page 0 and changeListViewFocus places at column 3
	 * row 0. On page 0 the result is negative and wraps to the last channel.
	 */
	private boolean keyLeft01() {

		choice = first - 10;
		if (choice < 0) {
			choice = list.size() - 1;
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
		} else {
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
		}
		
		changeInfo();
		
		return false;
	}
	
	/**
	 * At the top row it moves to the channel before first, or to the last channel when first is 0,
	 * and returns true so the ListView does not move as well. Otherwise only choice is
	 * decremented, and false lets the ListView move its selection up one row to match.
	 */
	private boolean keyUp01() {
		
		if (listView01.getSelectedItemPosition() <= 0) {
			choice = first - 1;
			if (choice < 0) {
				choice = list.size() - 1;
			}
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
			
			changeInfo();
			
			return true;
		}
		choice--;
		changeInfo();
		
		return false;
	}

	private boolean keyDown01() {
		
		// At row 9, the next channel, first+10, heads column 2 on the same page and is focused
		// directly. When no such channel exists, the view wraps to channel 0.
		if (listView01.getSelectedItemPosition() >= 9) {
			choice = first + 10;
			if (choice >= list.size()) {
				choice = 0;
				first = distributeLists(choice);
				notifyDataSetChanged(choice);
				changeListViewFocus(choice % 30);
			} else {
				listView02.requestFocus();
				listView02.setSelection(0);
			}
			
			changeInfo();
			{
				return true;
			}
		} 
		// Below row 9, choice follows the ListView's own move down. When it passes the last
		// channel, the view wraps to channel 0 and the key is consumed.
		choice++;
		if (choice >= list.size()) {
			choice = 0;
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
			
			changeInfo();
			
			return true;
		}
		changeInfo();
		
		return false;
	}
	
	/**
	 * Moves from column 2 to the same row of column 3 on the same page. Past the end, it stops on
	 * the last channel if column 3 is visible, else wraps to channel 0; staying on the page needs
	 * no re-slice.
	 */
	private boolean keyRight02() {
		
		choice = choice + 10;
		if (choice >= list.size()) {
			if (listView03.getVisibility() == View.VISIBLE) {
				choice = list.size() - 1;
				changeListViewFocus(choice % 30);
			} else {
				choice = 0;
				first = distributeLists(choice);
				notifyDataSetChanged(choice);
				changeListViewFocus(choice % 30);
			}
		} else {
			changeListViewFocus(choice % 30);
		}
		
		changeInfo();
		
		return false;
	}

	/**
	 * When choice is in column 2, subtracting 10 lands on the same row of column 1 on the same
	 * page, so only focus moves.
	 */
	private boolean keyLeft02() {
		
		choice = choice - 10;
		changeListViewFocus(choice % 30);
		
		changeInfo();
		
		return false;
	}
	
	/**
	 * At the top of column 2, the previous channel is first+9, the bottom row of column 1.
	 */
	private boolean keyUp02() {
		
		if (listView02.getSelectedItemPosition() <= 0) {
			choice = first + 9;
			listView01.requestFocus();
			listView01.setSelection(9);
			changeInfo();
			return true;
		}
		choice--;
		changeInfo();
		
		return false;
	}

	/**
	 * At row 9 of column 2, the next channel is first+20, the head of column 3. When it does not
	 * exist, the view wraps to 0 as in column 1.
	 */
	private boolean keyDown02() {
		
		if (listView02.getSelectedItemPosition() >= 9) {
			choice = first + 20;
			if (choice >= list.size()) {
				choice = 0;
				first = distributeLists(choice);
				notifyDataSetChanged(choice);
				changeListViewFocus(choice % 30);
			} else {
				listView03.requestFocus();
				listView03.setSelection(0);
			}
			
			changeInfo();
			{
				return true;
			}
		} 
		choice++;
		if (choice >= list.size()) {
			choice = 0;
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
			
			changeInfo();
			
			return true;
		}
		changeInfo();
		
		return false;
	}
	
	/**
	 * Column 3 has no column to its right, so this pages forward to the first channel of the next
	 * page, wrapping to 0 past the end.
	 */
	private boolean keyRight03() {
		
		choice = first + 30;
		if (choice >= list.size()) {
			choice = 0;
		}
		first = distributeLists(choice);
		notifyDataSetChanged(choice);
		changeListViewFocus(choice % 30);
		
		changeInfo();
		
		return false;
	}

	/**
	 * As in column 2, subtracting 10 moves to the same row one column left on the same page.
	 */
	private boolean keyLeft03() {
		
		choice = choice - 10;
		changeListViewFocus(choice % 30);
		
		changeInfo();
		
		return false;
	}
	
	/**
	 * Top of column 3 steps back to first+19, the bottom row of column 2.
	 */
	private boolean keyUp03() {

		if (listView03.getSelectedItemPosition() <= 0) {
			choice = first + 19;

			listView02.requestFocus();
			listView02.setSelection(9);
			changeInfo();
			return true;
		}
		choice--;
		changeInfo();
		
		return false;
	}

	/**
	 * Row 9 of column 3 is the last slot of the page, so the next channel starts the next page,
	 * wrapping to 0 past the end.
	 */
	private boolean keyDown03() {

		if (listView03.getSelectedItemPosition() >= 9) {
			choice = first + 30;
			if (choice >= list.size()) {
				choice = 0;
			}
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
			
			changeInfo();
			{
				return true;
			}
		} 
		choice++;
		if (choice >= list.size()) {
			choice = 0;
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
			
			changeInfo();
			
			return true;
		}
		changeInfo();
		
		return false;
	}
	
	/**
	 * Writes the tuning details of the channel at choice into the bottom bar. Nothing changes if
	 * the view is hidden, choice is out of range or the channel has no FreqInfo; type values not
	 * listed write an empty text.
	 */
	private void changeInfo() {
		
		if (isShowView() && choice >= 0 && choice < list.size()) {
			FreqInfo mFreq = list.get(choice).getFreqInfo();
			if (mFreq == null)
				return ;
			
			String freString = "";
			switch(mFreq.getType()) {
				case 3: // satellite
					
					freString += getSatelliteName(mFreq) + " ";
					freString += "\t" + mFreq.getFreq() + "MHz";
					freString += "\t" + mFreq.getPolarity();
					freString += "\t" + mFreq.getSymbol() + "Ks/s ";
					break;
				case 1: // cable
					freString = context.getString(R.string.signal_cable);
					freString += "\t" + mFreq.getFreq() + "KHz";	
					freString += "\t" + mFreq.getSymbol() + "Ks/s";
					freString += "\tQAM" + mFreq.getQam();
					break;
				case 2: // terrestrial
				case 4:
					freString = context.getString(R.string.signal_terrestrial);
					freString += "\t" + mFreq.getFreq() + "KHz";
					// Integer division: a bandwidth of 8000 shows as 8M, and 7500 also shows as
					// 7M.
					freString += " \t" + mFreq.getBandWidth()/1000 +"M";
					break;
			}
			
			bottomInfo.setText(freString);
		}
	}
	
	
	/**
	 * Returns an empty string when the satellite list is empty or no satellite matches, so the bar
	 * simply shows no name.
	 */
	private String getSatelliteName(FreqInfo freq) {
		String name = "";
		if (SatelliteList.isEmpty()) {
			name = "";
		} else {
			Satellite sat = SatelliteList.getByFreqInfo(freq);
			name = (sat == null) ? "" : sat.getName();
		}
		
		return name;
	}
	
	
	
	/**
	 * Re-slices only when elect is off the current page or column 3 is not visible; otherwise
	 * focus moves by offset within the page. With first 30 and elect 52, offset 22 selects column
	 * 3 row 2.
	 */
	private void setSelectFocusa(int elect) {
		choice = elect;
		
		if (elect >= first + 30 || elect < first || listView03.getVisibility() != View.VISIBLE ) {
			first = distributeLists(choice);
			notifyDataSetChanged(choice);
			changeListViewFocus(choice % 30);
		} else  {
			changeListViewFocus(elect - first);
		} 
		
	}

	/**
	 * Columns 2 and 3 become GONE when list is empty. They become INVISIBLE when only their own
	 * slice is empty, which keeps their layout space so the other columns stay in place.
	 */
	private final void notifyDataSetChanged(int elect) {
		if (list.isEmpty()) {
			listView02.setVisibility(View.GONE);
			listView03.setVisibility(View.GONE);
		} else {
			if (list02.isEmpty()) {
				listView02.setVisibility(View.INVISIBLE);
			} else {
				listView02.setVisibility(View.VISIBLE);
			}
			
			if (list03.isEmpty()) {
				listView03.setVisibility(View.INVISIBLE);
			} else {
				listView03.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Maps an offset within the page, 0 to 29, to a column and row: 23 gives column 3 row 3, and
	 * 14 gives column 2 row 4.
	 */
	private void changeListViewFocus(int difference) {
		if (difference >= 20) {
			listView03.requestFocus();
			listView03.setSelection(difference - 20);
		} else if (difference >= 10) {
			listView02.requestFocus();
			listView02.setSelection(difference - 10);
		} else {
			listView01.requestFocus();
			listView01.setSelection(difference);
		}
	}
	
	//return first item 's place
	private int distributeLists(int elect) {
		// The page start is elect rounded down to a multiple of 30. With elect 47 the start is 30,
		// so the columns get indices 30-39, 40-49 and 50-59, cut short at the list end. An empty
		// list leaves all three slices empty and returns 0.
		int start = 0;
		
		list01.clear();
		list02.clear();
		list03.clear();
		
		if (list.size() > 0) {
			int series = (int)Math.floor(elect / 30);
			start = series * 30;
			
			for (int i = 0; i < list.size(); i++) {
				
				if (start <= i && i < start + 10) {
					list01.add(list.get(i));
					
				} else if (start + 10 <= i && i < start + 20) {
					list02.add(list.get(i));
					
				} else if (start + 20 <= i && i < start + 30) {
					list03.add(list.get(i));
				} 
			}
		}
		
		adapter01.setList(list01);
		adapter02.setList(list02);
		adapter03.setList(list03);
		
		return start;
	}
	
	/**
	 * Translates an index in the current list into the index of the same channel id in tempList,
	 * then makes list the full list again. With a filtered list of ids 7 and 12 and item 1, if id
	 * 12 sits at tempList index 5, 5 is returned. An out-of-range item, or an id not found, is
	 * returned unchanged.
	 */
	private int backOriginal(int item) {

		if (list.size() > item && item >= 0) {
			for (int i = 0; i < tempList.size(); i++) {
				int id = tempList.get(i).getId();
				if (id == list.get(item).getId()) {
					item = i;
					break;
				}
			}
		}

		list.clear();
		list.addAll(tempList);
		
		return item;
	}
	
	/**
	 * Rebuilds the page around choice; used after list or choice changes.
	 */
	private void upListView() {
		first = distributeLists(choice);
		notifyDataSetChanged(choice);
		changeListViewFocus(choice % 30);
	}
	
	/**
	 * With the box focused, Exit or Down clears its text. That fires the TextWatcher, and
	 * searchFilter then restores the full list. The box is hidden and focus returns to the
	 * selected row.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		LogUtils.d("onKey-> Key :" + event.getScanCode());
		
		if (KeyEvent.ACTION_UP == event.getAction())
			return false;
		
		switch (event.getScanCode()) {
		
		case CommonKey.KEY_ESC: // exit
		case CommonKey.KEY_EXIT: // back
			if (inputEdit.isFocused()) {
				inputEdit.setText("");
				inputEdit.setVisibility(View.GONE);
				changeListViewFocus(choice % 30);
				return true;
			}
			break;
			
		case CommonKey.KEY_DOWN: // down
			if (inputEdit.isFocused()) {
				inputEdit.setText("");
				inputEdit.setVisibility(View.GONE);
				changeListViewFocus(choice % 30);
				return true;
			}
			break;
			
		default:
			break;
		}
		
		return false;
	}
	
	/**
	 * One listener serves all three columns; its position argument is the row within the clicked
	 * column, not choice.
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
		listView01.setOnItemClickListener(itemClick);
		listView02.setOnItemClickListener(itemClick);
		listView03.setOnItemClickListener(itemClick);
	}
	
	/**
	 * Copies the channels into both list and tempList, so later filters start from this set; a
	 * null list leaves everything unchanged. The slices are rebuilt from choice, while column
	 * visibility and focus wait for a later showView or selection.
	 */
	public final void setList(ArrayList<Channel> list, int choice) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			
			this.tempList.clear();
			this.tempList.addAll(list);
			this.choice = choice; 
			
			adapter01.setTempList(tempList);
			adapter02.setTempList(tempList);
			adapter03.setTempList(tempList);
			
			distributeLists(choice);
		}
	}
	
	public int size() {
		return list.size();
	}
	
	/**
	 * While hidden, only choice is stored unless elect is far from the current page, in which case
	 * the page is re-sliced; no focus work is done. While shown, the call goes through
	 * setSelectFocusa.
	 */
	public final void setSelection(int elect) {
		
		if (!isShowView()) {

			if (elect > first + 30 || elect + 30 < first) {
				choice = elect;
				first = distributeLists(elect);
			} else {
				choice = elect;
			}
		} else {
			setSelectFocusa(elect);
		}
	}

	public final void clearFocus() {
		listView01.clearFocus();
		listView02.clearFocus();
		listView03.clearFocus();
	}
	
	/**
	 * Index in list, which may be filtered; upDataSelectedItem gives the index in the full list
	 * instead.
	 */
	public final int getSelectedItemPosition() {
		return choice;
	}
	
	/**
	 * Drops any filter, converts choice to its full-list index, re-slices the page and returns
	 * that index.
	 */
	public final int upDataSelectedItem() {
		choice = backOriginal(choice);
		distributeLists(choice);
		return choice;
	}
	
	
	/**
	 * Builds the group menu opened by the blue key. Exit closes the dialog and returns focus to
	 * the selected channel.
	 */
	private void initSelectGroupView(LayoutInflater infla )  {
		
		
		View.OnKeyListener groupKeyListener = new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean handled = false;
				
				LogUtils.d("initSelectGroupView->onKey->Key:" + event.getScanCode());
				
				if (KeyEvent.ACTION_UP == event.getAction()) {
					return handled;
				}
				
				switch (event.getScanCode()) {
				
				case CommonKey.KEY_ESC: // exit
				case CommonKey.KEY_EXIT: // back
					
					if (isDialogShow())
						dialogLayout.removeAllViews();
					
					changeListViewFocus(choice % 30);
					handled = true;
					break;
					
				default: 
					break;
				}
				
				return handled;
			}
		};
		
		AdapterView.OnItemClickListener groupOnItemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Menu rows: 0 restores all channels, 1 and 2 open the letter and CAS sub-dialogs,
				// which replace this menu in dialogLayout, and 3 keeps only HD channels.
				switch(position) {
					case 0:
						if (isDialogShow())
							dialogLayout.removeAllViews();
						
						// backOriginal keeps the same channel selected while the full list comes
						// back.
						choice = backOriginal(choice);
						list.clear();
						list.addAll(tempList);
						upListView();
						break;
						
					case 1:
						showAZDialog();
						break;
						
					case 2:
						showCasDialog();
						break;
						
					case 3:
						
						if (isDialogShow())
							dialogLayout.removeAllViews();
						
						selectGroup("HD", null);
						upListView();
						break;
						
					default:
						break;
				}
			}
			
		};
		
		groupView = infla.inflate(R.layout.edit_faver_select_group, null);
		groupListView = (ListView)groupView.findViewById(R.id.selectGroupListView);
		groupAdpter = new SelectGroupAdapter(context);
		groupListView.setAdapter(groupAdpter);
		groupListView.setOnKeyListener(groupKeyListener);
		groupListView.setOnItemClickListener(groupOnItemClick);
	}
	
	/**
	 * Letter picker. The clicked grid position indexes Globals.A_Z_LIST, so the grid's items must
	 * follow that array's order.
	 */
	private void initAZGroupView(LayoutInflater infla ) {
		
		View.OnKeyListener aZKeyListener = new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean handled = false;
				
				LogUtils.d("initAZGroupView->onKey->Key:" + event.getScanCode());
				
				if (KeyEvent.ACTION_UP == event.getAction()) {
					return handled;
				}
				switch (event.getScanCode()) {
				
				case CommonKey.KEY_ESC: // exit
				case CommonKey.KEY_EXIT: // back
					
					if (isDialogShow())
						dialogLayout.removeAllViews();
					
					changeListViewFocus(choice % 30);
					handled = true;
					break;
					
				default:
					break;
				}
				
				return handled;
			}
		};
		
		AdapterView.OnItemClickListener aZOnItemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				LogUtils.d("initAZGroupView->onItemClick->position:" + position);
				
				if (isDialogShow())
					dialogLayout.removeAllViews();
				
				selectGroup("A~Z", Globals.A_Z_LIST[position]);
				upListView();
			}
		};
		
		azView = infla.inflate(R.layout.edit_faver_select_group_a_z, null);
		azGridView = (GridView)azView.findViewById(R.id.selectAzGridView);
		azAdapter = new AZadaAdapter(context);
		azGridView.setAdapter(azAdapter);
		azGridView.setOnKeyListener(aZKeyListener);
		azGridView.setOnItemClickListener(aZOnItemClick);
	}
	
	/**
	 * The clicked row position is passed as text and parsed back in selectGroup as an index into
	 * Constant.CaType.CATYPE.
	 */
	private void initCasGroupView(LayoutInflater infla ) {
		
		View.OnKeyListener casKeyListener = new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean handled = false;
				
				LogUtils.d("initCasGroupView->onKey->Key : " + event.getScanCode());
				
				if (KeyEvent.ACTION_UP == event.getAction()) {
					return handled;
				}
				
				switch (event.getScanCode()) {
				
				case CommonKey.KEY_ESC: // exit
				case CommonKey.KEY_EXIT: // back
					
					if (isDialogShow())
						dialogLayout.removeAllViews();
					
					changeListViewFocus(choice % 30);
					handled = true;
					break;
					
				default:
					break;
				}
				
				return handled;
			}
		};
		
		AdapterView.OnItemClickListener casOnItemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				LogUtils.d("initCasGroupView->onItemClick->position:" + position);
				
				if (isDialogShow())
					dialogLayout.removeAllViews();
				
				selectGroup("cas", position + "");
				upListView();
			}
		};
		
		casView = infla.inflate(R.layout.edit_faver_select_group_cas, null);
		casListView = (ListView)casView.findViewById(R.id.selectGroupCasListView);
		casAdapter = new SelectCASAdapter(context);
		casListView.setAdapter(casAdapter);
		casListView.setOnKeyListener(casKeyListener);
		casListView.setOnItemClickListener(casOnItemClick);
	}
	
	/**
	 * True while any of the three dialog views is attached.
	 */
	private boolean isDialogShow() {
		return dialogLayout.getChildCount() != 0;
	}

	private void showAZDialog() {
		
		if (isDialogShow())
			dialogLayout.removeAllViews();
		
		dialogLayout.addView(azView);
		azGridView.requestFocus();
	}
	
	private void showCasDialog() {
		
		if (isDialogShow())
			dialogLayout.removeAllViews();
		
		dialogLayout.addView(casView);
		casListView.requestFocus();
	}
	
	/**
	 * Always filters from tempList, so a new group replaces the previous filter; an unknown
	 * grouptype yields an empty list.
	 */
	private ArrayList<Channel> selectGroup(String grouptype, String selectStr ) {
		
		ArrayList<Channel> selectChannels = new ArrayList<Channel>();
		
		if (grouptype.equals("A~Z")) {
			ZhtoABC mZhtoABC = new ZhtoABC();
			for (int j = 0; j < tempList.size(); j++) {
				Channel info = tempList.get(j);
				// Names shorter than two characters are skipped because two characters go to
				// getPYString. A channel is kept when that result starts with the chosen letter.
				if(info.getName().length()  < 2)
					continue;
				String name = mZhtoABC.getPYString(info.getName().substring(0,1), info.getName().substring(1,2));	
				if (name.indexOf(selectStr) == 0)
					selectChannels.add(info);
			}
		} else if (grouptype.equals("cas")) {
			int select = Integer.parseInt(selectStr);

			for (int j = 0; j < tempList.size(); j++) {
				Channel info = tempList.get(j);
				long caType = info.getCaType();
				
				// A channel with caType 0 matches only a CATYPE entry of 0. Others match when any
				// bit overlaps the entry's mask, so one channel can appear in several CAS groups.
				if (caType == 0 && Constant.CaType.CATYPE[select] == 0)
					selectChannels.add(info);
				else if ((Constant.CaType.CATYPE[select] & caType) != 0L)
					selectChannels.add(info);
			}	
		} else if (grouptype.equals("HD")) {
			for(int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).isHD())
					selectChannels.add(tempList.get(i));
			}
		}
		
		// Keeps the same channel selected if it survives the filter: choice becomes its index in
		// the new result, otherwise 0. This must run before list is replaced, since it reads the
		// old list at choice.
		boolean isChange = false;
		if(list.size() > choice) {
			for (int i = 0; i < selectChannels.size(); i ++) {
				int id = selectChannels.get(i).getId();
				if (!isChange && id == list.get(choice).getId()) {
					choice = i;
					isChange = true;
					break;
				}
			}
		}
		if(!isChange) choice = 0;
		
		list.clear();
		list.addAll(selectChannels);
		
		return selectChannels;
	}
	
	/**
	 * Empty input or an empty tempList restores the full list through backOriginal and returns an
	 * empty result. Otherwise a channel matches when getChar, applied to its first input.length()
	 * characters, equals the input ignoring case; names shorter than the input are skipped.
	 */
	private ArrayList<Channel> searchFilter(String input) {
		ArrayList<Channel> filters = new ArrayList<Channel>();
		
		if (input == null || input.length() < 1 || tempList.size() < 1) {
			choice = backOriginal(choice);
			return filters;
		}
		
		ZhtoABC mZhtoABC = new ZhtoABC();
		for (int i = 0; i < tempList.size(); i++) {
			Channel info = tempList.get(i);
			String name = String.valueOf(info.getName());
			if (name.length() >= input.length()) {
				String py = mZhtoABC.getChar(name.substring(0, input.length()));
				if (py.equalsIgnoreCase(input))
					filters.add(tempList.get(i));
			}
		}
		
		// Same choice remapping as in selectGroup, done before list is replaced.
		boolean isChange = false;
		if (list.size() > choice) {
			for (int i = 0; i < filters.size(); i ++) {
				int id = filters.get(i).getId();
				if (!isChange && id == list.get(choice).getId()) {
					choice = i;
					isChange = true;
					break;
				}
			}
		}
		if (!isChange) choice = 0;
		
		list.clear();
		list.addAll(filters);

		return filters;
	}
	
	public boolean isShowView() {
		return isShowView;
	}

	public void setShowView(boolean isShowView) {
		this.isShowView = isShowView;
	}

}
