/*
 * Lets the user edit favorite channel groups: a group list on the left and a channel grid with
 * checkboxes on the right. Each time the screen starts, stratHandle copies the shared
 * Globals.favorList into mFavList and records every channel's favorite value. The delete, rename
 * and add dialogs, swapped one at a time into dialogLayout, change mFavList and tag the matching
 * Globals.favorList entries with pending codes: 1 rename, 2 delete, 3 add. Leaving after changes
 * offers a choice: saveEdit applies the codes to the favorite database on a worker thread and
 * posts SAVE_EIXT, or cancel rolls the codes and favorite values back. The group filters (all,
 * A~Z, CAS, HD) refill the grid and post UPDATA_GRIDVIEW, which redraws the checkboxes for the
 * selected group.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.AZadaAdapter;
import com.landenex.dvb.adapters.FavAdapter;
import com.landenex.dvb.adapters.FavProgramAdapter;
import com.landenex.dvb.adapters.SelectCASAdapter;
import com.landenex.dvb.adapters.SelectGroupAdapter;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.dataAnlyze.DataAnlyze;
import com.landenex.dvb.dataAnlyze.ZhtoABC;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.Favor;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.TtDialog;

import java.util.ArrayList;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class EditFAV extends ParentView {
	private GridView chGridView;
	private ListView favListView;
	private ListView casListView;
	private GridView azGridView;
	private ListView groupListView;
	private ImageView lightImg;
	// Working channel list shown in the grid, refilled in stratHandle. Its indexes line up with
	// startFavorItes, and it holds the same Channel objects as the control's list, so restoring
	// values here restores them there.
	private ArrayList<Channel> channels;
	// Each channel's favorite value as the screen started, put back when the edit is cancelled.
	private int[] startFavorItes;
	private Button meunDelBut, meunEditBut, meunAddBut, meunGroupBut;
	private RelativeLayout dialogLayout;
	// del ----------------------------
	private View delView;
	private TextView delInfoText;
	private Button delOkBut, delCancelBut;
	// edit----------------
	private View editView;
	private EditText editNameEdit;
	private TextView editItemName;
	private Button editOkBut, editCancelBut;
	// add -----------------
	private View addView;
	private EditText addNameEdit;
	private Button addOkBut, addCancelBut;
	// group-----------------
	private View groupView;
	private View casView;
	private View azView;
	private SelectGroupAdapter groupAdpter;
	private SelectCASAdapter casAdapter;
	private AZadaAdapter azAdapter;
	// exit -----------------------
	private View exitView;
	private Button exitOkBut, exitCancelBut;

	// Grid adapter; its list is swapped by the group filters, and checkSelect reads it to match
	// checkboxes.
	private FavProgramAdapter mFavProgramAdapter;
	private FavAdapter mFavAdapter;
	// Working copy of the groups shown in favListView; saveEdit turns it into the new
	// Globals.favorList.
	private ArrayList<Favor> mFavList;

	// Handler message codes: SAVE_EIXT is posted by saveEdit when saving is done, UPDATA_GRIDVIEW
	// asks for a checkbox refresh.
	private static final int SAVE_EIXT = 40961;
	private static final int UPDATA_GRIDVIEW = 40964; //更新化 GridView
	private ProgressDialog progressDialog;

	// Set by every confirmed delete, rename, add or checkbox toggle; keyExit uses it to decide
	// whether to ask about saving.
	private boolean isHasOperate = false;

	public EditFAV(Context context) {
		super(context);
		mFavList = new ArrayList<Favor>();
		channels = new ArrayList<Channel>();
		inflate(R.layout.edit_faver_layout);
	}

	// Builds a new list from the control's TV list for one filter and never changes the source.
	// Any grouptype other than the three handled returns an empty list, and selectStr is not read
	// for "HD", which is why the HD caller passes null.
	private ArrayList<Channel> selectGroup(String grouptype,
			String selectStr) {
		ArrayList<Channel> selectChannels = new ArrayList<Channel>();
		if (grouptype.equals("A~Z")) {
			ZhtoABC mZhtoABC = new ZhtoABC();
			for (int i = 0; i < getControl().getTvListSize(); i++) {
				Channel info = getControl().getTvList()
						.get(i);
				// getPYString takes the first two characters separately, so names shorter than two
				// characters are skipped rather than letting substring(1, 2) throw.
				if (info.getName().length() < 2) {
					continue;
				}
				String pinyi = mZhtoABC.getPYString(
						info.getName().substring(0, 1), info.getName()
								.substring(1, 2));
				// indexOf equal to 0 keeps only channels whose converted string starts with the
				// chosen letter string.
				if (pinyi.indexOf(selectStr) == 0) {
					selectChannels.add(info);
				}
			}
		} else if (grouptype.equals("cas")) {
			// selectStr is the row position from the CAS list, so rows of that list must line up
			// with the entries of Constant.CaType.CATYPE.
			int select = Integer.parseInt(selectStr);
			for (int i = 0; i < getControl().getTvListSize(); i++) {
				Channel info = getControl().getTvList()
						.get(i);
				long caType = info.getCaType();
				// A channel with caType 0 matches only an entry that is itself 0, because the
				// bitwise test below gives 0 for it. Otherwise any shared bit matches: an entry of
				// 6 and a caType of 2 share bit 2, so the channel is kept.
				if ((caType == 0) && (Constant.CaType.CATYPE[select] == 0)){
					selectChannels.add(info);
				} else if ((Constant.CaType.CATYPE[select] & caType) != 0) {
					selectChannels.add(info);
				}
			}
		} else if (grouptype.equals("HD")) {
			for (int i = 0; i < getControl().getTvListSize(); i++) {
				if (getControl().getTvList().get(i).isHD()) {
					selectChannels.add(getControl().getTvList().get(i));
				}
			}
		}
		return selectChannels;
	}

	// dialogLayout holds one dialog at a time. Clearing it before adding also prevents adding a
	// view that is still attached, which Android rejects.
	private void showCasDialog() {
		if (isDialogShow()) {
			dialogLayout.removeAllViews();
		}
		dialogLayout.addView(casView);
		casListView.requestFocus();
	}

	private void showAZDialog() {
		if (isDialogShow()) {
			dialogLayout.removeAllViews();
		}
		dialogLayout.addView(azView);
		azGridView.requestFocus();
	}

	// Returns the smallest group number from 1 to 30 that no group in mFavList uses, or 0 if all
	// are taken. With groups numbered 1, 2 and 4, j=1 and j=2 each find a match, and j=3 finds
	// none, so 3 is returned.
	private int getAddNumber() {
		int add_flag = 0;
		int ncount = 0;
		for (int j = 1; j < 31; j++) {
			for (int i = 0; i < mFavList.size(); i++) {
				if (mFavList.get(i).getnNumble() == j) {
					ncount++;
				}
			}
			if (ncount == 0) {
				add_flag = j;
				break;
			}
			// Resetting the counter per candidate number keeps an earlier match from hiding a free
			// number.
			ncount = 0;
		}
		return add_flag;
	}

	// Shown by keyYellow when 30 groups already exist; the OK listener body is empty, so the
	// dialog only informs.
	private void cannotAddFav() {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setMessage(R.string.fav_cannotadd);
		builder.setRightButton(R.string.dialog_ok,
				new TtDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, View v) {
					}
				});
		TtDialog dialog = builder.create();
		dialog.show();
	}

	// Runs on the worker thread started by the exit dialog. Each pending code on Globals.favorList
	// is turned into a database call (2 delete, 3 add, 1 update); entries with any other code are
	// left alone. This must happen before the list is replaced below, because the replacement
	// discards the entries that carry the codes.
	private void saveEdit() {
		for (int i = 0; i < Globals.favorList.size(); i++) {
			Favor mfav = Globals.favorList.get(i);
			int nType = mfav.getnOprater();
			if (nType == 2) {
				getFaverDB().delectFav(mfav);
			} else if (nType == 3) {
				getFaverDB().addFav(mfav);
			} else if (nType == 1) {
				getFaverDB().upDataFav(mfav);
			}
		}
		// Globals.favorList is rebuilt from copies of mFavList, so the shared list matches what
		// the user last saw on screen.
		Globals.favorList.clear();
		for (int i = 0; i < mFavList.size(); i++) {
			Favor favor = new Favor();
			favor.copy(mFavList.get(i));
			Globals.favorList.add(favor);
		}
		mFavList.clear();
		// Channel favorite values changed by checkbox toggles and deletes are written to the
		// database together here.
		getFaverDB().upDataProgram(getControl().getTvList());
		isHasOperate = false;
		// Finishing is posted to mHandlers so that the progress dialog and playback are handled on
		// the handler's thread, not on this worker.
		mHandlers.sendEmptyMessage(SAVE_EIXT);
	}

	// Any child in dialogLayout means one of the popup dialogs is open.
	private boolean isDialogShow() {
		return (dialogLayout.getChildCount() != 0);
	}

	// Toggles whether the clicked grid channel belongs to the group selected in favListView. The
	// group's number (getnNumble) is passed to DataAnlyze together with the channel's current
	// favorite value to get its new value.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.d("onItemClick->View:" + view);
		LogUtils.d("onItemClick-->arg2:" + position);
		switch (parent.getId()) {
		case R.id.channel_list:
			try {
				isHasOperate = true;
				int faverItem = favListView.getSelectedItemPosition();
				ArrayList<Channel> favChans = mFavList.get(faverItem)
						.getTvList();
				int groupPosition = mFavList.get(faverItem).getnNumble();
				CheckBox itemCheckBox = (CheckBox) chGridView
						.getSelectedView().findViewById(R.id.fav_checkbox_item);
				int nfavNumble;
				Channel info = mFavProgramAdapter.getItem(position);
				// Removing a channel: the group member is found by name, and its value goes to
				// setPositionTO. The early return means only the add branch reaches changeTvList
				// below.
				if (itemCheckBox.isChecked()) {
					itemCheckBox.setChecked(false);
					for (int i = 0; i < favChans.size(); i++) {
						if (favChans.get(i).getName().equals(info
								.getName())) {
							nfavNumble = DataAnlyze.setPositionTO(
									groupPosition,
									favChans.get(i).getFavorIte());
							info.setFavorIte(nfavNumble);
							info.setFavor(false);
							favChans.remove(i);
							return;
						}
					}
				} else {
					// Adding a channel: setFlag derives the new value from the group number and
					// the channel's current value, and the adapter's item is appended to the
					// group's list.
					itemCheckBox.setChecked(true);
					nfavNumble = DataAnlyze.setFlag(groupPosition,
							info.getFavorIte());
					info.setFavor(true);
					info.setFavorIte(nfavNumble);
					favChans.add(mFavProgramAdapter.getItem(position));
				}
				getControl().changeTvList(info,
						getControl().getTvList().indexOf(info));
			} catch (Exception e) {
				Globals.logException(e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.d("onItemSelected->View:" + view);
		LogUtils.d("onItemSelected-->arg2:" + position);
		// Changing the selected group only posts a refresh, so checkSelect runs later from the
		// handler with the new selection.
		if (parent.getId() == R.id.fav_list) {
			mHandlers.sendEmptyMessage(UPDATA_GRIDVIEW);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// Redraws the checkboxes of the visible grid cells to show membership in the selected group,
	// and gives the adapter that group's list. Matching here uses service id, stream id and
	// frequency, whereas onItemClick matches by name.
	private void checkSelect(ArrayList<Channel> arrayList) {
		int position = favListView.getSelectedItemPosition();
		if ((mFavList == null) || mFavList.isEmpty()) {
			return;
		}
		Favor favor = mFavList.get(position);
		if (favor != null) {
			mFavProgramAdapter.setFavlist(favor.getTvList());
			// Grid child views exist only for visible items, so child index is item index minus
			// the first visible position: with first visible 9, item 9 is child 0.
			for (int j = chGridView.getFirstVisiblePosition(); j < arrayList.size(); j++) {
				try {
					Channel mInfo = arrayList.get(j);
					View gradview = chGridView.getChildAt(j
							- chGridView.getFirstVisiblePosition());
					// The first missing child means the loop has passed the last visible cell, so
					// there is nothing left to draw.
					if (gradview == null) {
						return;
					}
					CheckBox itemCheckBox = (CheckBox) gradview
							.findViewById(R.id.fav_checkbox_item);
					// Each checkbox is cleared before matching because grid cell views are reused
					// between items.
					itemCheckBox.setChecked(false);
					for (int i = 0; i < favor.size(); i++) {
						Channel info = favor.get(i);
						if ((info.getServiceId() == mInfo.getServiceId())
								&& (info.getStreamId() == mInfo
										.getStreamId())
								&& (info.getFreqInfo().getFreq() == mInfo
										.getFreqInfo().getFreq())) {
							itemCheckBox.setChecked(true);
						}
					}
				} catch (Exception e) {
					Globals.logException(e);
				}
			}
		}
	}

	// Builds the delete-confirmation dialog. Its key listener returns true for every event, so the
	// buttons consume all keys, key-up included. Actions run on any non-up event.
	private void initDelView(LayoutInflater inflater) {
		View.OnKeyListener dleKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("->initDelView->KeyEvent:" + event.getScanCode());
				if (event.getAction() != KeyEvent.ACTION_UP) {
					switch (event.getScanCode()) {
					case CommonKey.KEY_OK:
						if (delOkBut.isFocused()) {
							int position = favListView.getSelectedItemPosition();
							String name = mFavList.get(position).getSzName();
							int groudNumber = mFavList.get(position)
									.getnNumble();
							// Every channel in the control list gets its favorite value recomputed
							// with setPositionTO for the removed group's number, whether or not it
							// was a member.
							for (int i = 0; i < getControl().getTvListSize(); i++) {
								Channel info = getControl().getTvList().get(i);
								int nfavNumble = DataAnlyze.setPositionTO(
										groudNumber, info.getFavorIte());
								info.setFavorIte(nfavNumble);
								getControl().changeTvList(info, i);
							}
							mFavList.remove(position);
							mFavAdapter.setList(mFavList);
							if (isDialogShow()) {
								dialogLayout.removeAllViews();
							}
							favListView.requestFocus();
							// After removal, a position equal to the new count means the last row
							// was deleted, so selection wraps to the top. With 3 groups, deleting
							// index 2 leaves a count of 2, which equals the position, so row 0 is
							// selected.
							if (position == favListView.getCount()) {
								favListView.setSelection(0);
							} else {
								favListView.setSelection(position);
							}
							isHasOperate = true;
							// Only the first shared entry with the same name gets the delete code
							// 2, so a duplicate name leaves later entries untouched.
							for (int i = 0; i < Globals.favorList.size(); i++) {
								if (Globals.favorList.get(i).getSzName()
										.equals(name)) {
									Globals.favorList.get(i).setnOprater(2);
									break;
								}
							}
						} else if (delCancelBut.isFocused()) {
							if (isDialogShow()) {
								dialogLayout.removeAllViews();
							}
							favListView.requestFocus();
						}
						break;
					case CommonKey.KEY_LEFT:
					case CommonKey.KEY_RIGHT:
						if (delOkBut.isFocused()) {
							delCancelBut.requestFocus();
						} else if (delCancelBut.isFocused()) {
							delOkBut.requestFocus();
						}
						break;
					case CommonKey.KEY_ESC:
					case CommonKey.KEY_EXIT:
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						break;
					}
				}
				return true;
			}
		};
		delView = inflater.inflate(R.layout.edit_faver_delect, null);
		delInfoText = (TextView) delView.findViewById(R.id.favDelectMessage);
		delOkBut = (Button) delView.findViewById(R.id.favDelectOk);
		delCancelBut = (Button) delView.findViewById(R.id.favDelectCancel);
		delOkBut.setOnKeyListener(dleKeyListener);
		delCancelBut.setOnKeyListener(dleKeyListener);
	}

	// Builds the rename dialog. The listener returns true only for keys it acts on, so other keys,
	// such as typing into the EditText, keep their normal handling; key-up events are never
	// consumed.
	private void initEditView(LayoutInflater inflater) {
		View.OnKeyListener editKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("initEditView->onKey->Key : " + event.getScanCode());
				boolean isSystem = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return isSystem;
				}
				switch (event.getScanCode()) {
				case CommonKey.KEY_OK:
					if (editOkBut.isFocused()) {
						String favName = editNameEdit.getText().toString();
						String oldName = editItemName.getText().toString();
						// Every shared entry with the old name is renamed, not only the first.
						for (int i = 0; i < Globals.favorList.size(); i++) {
							if (Globals.favorList.get(i).getSzName()
									.equals(oldName)) {
								// The old name is saved only on the first rename, so after several
								// renames cancel still restores the name stored before editing.
								if (Globals.favorList.get(i).getnOprater() != 1) {
									Globals.favorList.get(i).setOldName(oldName);
								}
								// A group still pending as an add (3) keeps that code, so saveEdit
								// inserts it under its new name instead of updating a row that
								// does not exist yet.
								if (Globals.favorList.get(i).getnOprater() != 3) {
									Globals.favorList.get(i).setnOprater(1);
								}
								Globals.favorList.get(i).setSzName(favName);
							}
						}
						for (int i = 0; i < mFavList.size(); i++) {
							if (mFavList.get(i).getSzName().equals(oldName)) {
								mFavList.get(i).setSzName(favName);
							}
						}
						// editItemName is the selected row's TextView captured in keyGreen;
						// setting it updates the visible row at once.
						editItemName.setText(favName);
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isHasOperate = true;
						isSystem = true;
					} else if (editCancelBut.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					}
					break;
				// Up and Down move between the name field and OK; from Cancel they go back to the
				// name field.
				case CommonKey.KEY_UP:
				case CommonKey.KEY_DOWN:
					if (editNameEdit.isFocused()) {
						editOkBut.requestFocus();
						isSystem = true;
					} else if (editOkBut.isFocused()) {
						editNameEdit.requestFocus();
						isSystem = true;
					} else if (editCancelBut.isFocused()) {
						editNameEdit.requestFocus();
						isSystem = true;
					}
					break;
				case CommonKey.KEY_LEFT:
				case CommonKey.KEY_RIGHT:
					if (editOkBut.isFocused()) {
						editCancelBut.requestFocus();
						isSystem = true;
					} else if (editCancelBut.isFocused()) {
						editOkBut.requestFocus();
						isSystem = true;
					}
					break;
				case CommonKey.KEY_ESC:
				case CommonKey.KEY_EXIT:
					if (editOkBut.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					} else if (editCancelBut.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					} else if (editNameEdit.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					}
					break;
				}
				return isSystem;
			}
		};
		editView = inflater.inflate(R.layout.edit_faver_edit, null);
		editNameEdit = (EditText) editView.findViewById(R.id.favEditName);
		editOkBut = (Button) editView.findViewById(R.id.favEditOk);
		editCancelBut = (Button) editView.findViewById(R.id.favEditCancel);
		editNameEdit.setOnKeyListener(editKeyListener);
		editOkBut.setOnKeyListener(editKeyListener);
		editCancelBut.setOnKeyListener(editKeyListener);
	}

	// Builds the add-group dialog, with the same focus handling and key consumption rules as the
	// rename dialog.
	private void initAddView(LayoutInflater inflater) {
		View.OnKeyListener addKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("initAddView->onKey->Key : " + event.getScanCode());
				boolean isSystem = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return isSystem;
				}
				switch (event.getScanCode()) {
				case CommonKey.KEY_OK:
					if (addOkBut.isFocused()) {
						String addName = addNameEdit.getText().toString();
						// The new group gets pending code 3 and the first free number. The same
						// object goes into both Globals.favorList and mFavList, so a later rename
						// in either list changes it in both.
						Favor mFavInfo = new Favor();
						mFavInfo.setSzName(addName);
						mFavInfo.setnOprater(3);
						int numble = getAddNumber();
						mFavInfo.setnNumble(numble);
						Globals.favorList.add(mFavInfo);
						mFavList.add(mFavInfo);
						mFavAdapter.setList(mFavList);
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						// The new group is the last row, so selection moves to it.
						favListView.setSelection(mFavList.size() - 1);
						isHasOperate = true;
						isSystem = true;
					} else if (addCancelBut.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					}
					break;
				case CommonKey.KEY_UP:
				case CommonKey.KEY_DOWN:
					if (addNameEdit.isFocused()) {
						addOkBut.requestFocus();
						isSystem = true;
					} else if (addOkBut.isFocused()) {
						addNameEdit.requestFocus();
						isSystem = true;
					} else if (addCancelBut.isFocused()) {
						addNameEdit.requestFocus();
						isSystem = true;
					}
					break;
				case CommonKey.KEY_LEFT:
				case CommonKey.KEY_RIGHT:
					if (addOkBut.isFocused()) {
						addCancelBut.requestFocus();
						isSystem = true;
					} else if (addCancelBut.isFocused()) {
						addOkBut.requestFocus();
						isSystem = true;
					}
					break;
				case CommonKey.KEY_ESC:
				case CommonKey.KEY_EXIT:
					if (addOkBut.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					} else if (addCancelBut.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					} else if (addNameEdit.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						favListView.requestFocus();
						isSystem = true;
					}
					break;
				}
				return isSystem;
			}
		};
		addView = inflater.inflate(R.layout.edit_faver_add, null);
		addNameEdit = (EditText) addView.findViewById(R.id.favAddName);
		addOkBut = (Button) addView.findViewById(R.id.favAddOk);
		addCancelBut = (Button) addView.findViewById(R.id.favAddCancel);
		addNameEdit.setOnKeyListener(addKeyListener);
		addOkBut.setOnKeyListener(addKeyListener);
		addCancelBut.setOnKeyListener(addKeyListener);
	}

	// Builds the filter menu. Row 0 shows all channels, 1 opens the A~Z picker, 2 opens the CAS
	// picker and 3 shows HD channels. Only Esc and Exit are handled here; other keys pass through
	// to the list.
	private void initSelectGroupView(LayoutInflater inflater) {
		View.OnKeyListener groupKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("initSelectGroupView->onKey->Key:"
						+ event.getScanCode());
				boolean isSystem = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return isSystem;
				}
				switch (event.getScanCode()) {
				case CommonKey.KEY_ESC:
				case CommonKey.KEY_EXIT:
					if (isDialogShow()) {
						dialogLayout.removeAllViews();
					}
					favListView.requestFocus();
					isSystem = true;
					break;
				}
				return isSystem;
			}
		};
		AdapterView.OnItemClickListener groupOnItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// The grid drops to one column when it has nothing to show; keyLeft treats one
					// column as meaning every item sits in the first column.
					if (getControl().getTvListSize() <= 0){
						chGridView.setNumColumns(1);
					} else {
						chGridView.setNumColumns(3);
					}
					if (isDialogShow()) {
						dialogLayout.removeAllViews();
					}
					mFavProgramAdapter.setList(getControl().getTvList());
					chGridView.requestFocus();
					// Posted rather than run directly, so the checkbox refresh happens after this
					// click handler has swapped the adapter list.
					mHandlers.sendEmptyMessage(UPDATA_GRIDVIEW);
					break;
				case 1:
					showAZDialog();
					break;
				case 2:
					showCasDialog();
					break;
				case 3:
					ArrayList<Channel> hts = selectGroup("HD", null);
					if (hts.size() == 0){
						chGridView.setNumColumns(1);
					} else {
						chGridView.setNumColumns(3);
					}
					mFavProgramAdapter.setList(hts);
					if (isDialogShow()) {
						dialogLayout.removeAllViews();
					}
					chGridView.requestFocus();
					mHandlers.sendEmptyMessage(UPDATA_GRIDVIEW);
					break;
				}
			}
		};
		groupView = inflater.inflate(R.layout.edit_faver_select_group, null);
		groupListView = (ListView) groupView
				.findViewById(R.id.selectGroupListView);
		groupAdpter = new SelectGroupAdapter(context);
		groupListView.setAdapter(groupAdpter);
		groupListView.setOnKeyListener(groupKeyListener);
		groupListView.setOnItemClickListener(groupOnItemClick);
	}

	// Builds the A~Z picker. The clicked position indexes Globals.A_Z_LIST to get the prefix
	// passed to selectGroup.
	private void initAZGroupView(LayoutInflater inflater) {
		View.OnKeyListener aZKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("initAZGroupView->onKey->Key:"
						+ event.getScanCode());
				boolean isSystem = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return isSystem;
				}
				switch (event.getScanCode()) {
				case CommonKey.KEY_ESC:
				case CommonKey.KEY_EXIT:
					if (isDialogShow()) {
						dialogLayout.removeAllViews();
					}
					favListView.requestFocus();
					isSystem = true;
					break;
				}
				return isSystem;
			}
		};
		AdapterView.OnItemClickListener aZOnItemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.d("initAZGroupView->onItemClick->position:" + position);
				ArrayList<Channel> mlist = selectGroup("A~Z",
						Globals.A_Z_LIST[position]);
				if (isDialogShow()) {
					dialogLayout.removeAllViews();
				}
				if (mlist.size() == 0){
					chGridView.setNumColumns(1);
				} else {
					chGridView.setNumColumns(3);
				}
				mFavProgramAdapter.setList(mlist);
				chGridView.requestFocus();
				mHandlers.sendEmptyMessage(UPDATA_GRIDVIEW);
			}
		};
		azView = inflater
				.inflate(R.layout.edit_faver_select_group_a_z, null);
		azGridView = (GridView) azView.findViewById(R.id.selectAzGridView);
		azAdapter = new AZadaAdapter(context);
		azGridView.setAdapter(azAdapter);
		azGridView.setOnKeyListener(aZKeyListener);
		azGridView.setOnItemClickListener(aZOnItemClick);
	}

	// Builds the CAS picker. The clicked position is sent as a string and parsed back into a
	// CATYPE index in selectGroup.
	private void initCasGroupView(LayoutInflater inflater) {
		View.OnKeyListener casKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("initCasGroupView->onKey->Key : "
						+ event.getScanCode());
				boolean isSystem = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return isSystem;
				}
				switch (event.getScanCode()) {
				case CommonKey.KEY_ESC:
				case CommonKey.KEY_EXIT:
					if (isDialogShow()) {
						dialogLayout.removeAllViews();
					}
					favListView.requestFocus();
					isSystem = true;
					break;
				}
				return isSystem;
			}
		};
		AdapterView.OnItemClickListener casOnItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.d("initCasGroupView->onItemClick->position:"
						+ position);
				ArrayList<Channel> mlist = selectGroup("cas", position + "");
				if (mlist.size() == 0){
					chGridView.setNumColumns(1);
				} else {
					chGridView.setNumColumns(3);
				}
				mFavProgramAdapter.setList(mlist);
				if (isDialogShow()) {
					dialogLayout.removeAllViews();
				}
				chGridView.requestFocus();
				mHandlers.sendEmptyMessage(UPDATA_GRIDVIEW);
			}
		};
		casView = inflater.inflate(R.layout.edit_faver_select_group_cas, null);
		casListView = (ListView) casView
				.findViewById(R.id.selectGroupCasListView);
		casAdapter = new SelectCASAdapter(context);
		casListView.setAdapter(casAdapter);
		casListView.setOnKeyListener(casKeyListener);
		casListView.setOnItemClickListener(casOnItemClick);
	}

	// Builds the save-or-discard dialog shown by keyExit. isSystem starts true, so every non-up
	// key is consumed while it is focused; key-up returns false.
	private void initExitView(LayoutInflater inflater) {
		View.OnKeyListener exitKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LogUtils.d("initExitView->onKey->Key :" + event.getScanCode());
				boolean isSystem = true;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return false;
				}
				switch (event.getScanCode()) {
				case CommonKey.KEY_OK:
					if (exitOkBut.isFocused()) {
						String loading = context
								.getString(R.string.dialog_Loading);
						String pleaseWait = context
								.getString(R.string.dialog_please_wait);
						// Saving runs off the UI thread. SAVE_EIXT is queued to mHandlers, which
						// cannot handle it before this listener returns and progressDialog is
						// assigned below.
						new Thread() {
							@Override
							public void run() {
								saveEdit();
							}
						}.start();
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						// The progress dialog is indeterminate and cannot be cancelled; it stays
						// up until the SAVE_EIXT handler dismisses it.
						progressDialog = ProgressDialog.show(context, null,
								loading + pleaseWait, true, false);
					} else if (exitCancelBut.isFocused()) {
						if (isDialogShow()) {
							dialogLayout.removeAllViews();
						}
						// Cancelling undoes the pending codes in place: deletes (2) become 0
						// again, and renames (1) get back the name saved by setOldName in the edit
						// dialog. The channels get back their favorite values.
						for (int i = 0; i < channels.size(); i++) {
							// startFavorItes[i] was recorded for channels.get(i) in stratHandle,
							// so the indexes line up.
							channels.get(i).setFavorIte(startFavorItes[i]);
						}
						for (int i = 0; i < Globals.favorList.size(); i++) {
							Favor mfav = Globals.favorList.get(i);
							int nType = mfav.getnOprater();
							if (nType == 2) {
								Globals.favorList.get(i).setnOprater(0);
							} else if (nType == 3) {
								Globals.favorList.remove(i);
								// Removing a pending add shifts the next entry into index i, so i
								// is stepped back to avoid skipping it.
								i--;
							} else if (nType == 1) {
								mfav.setSzName(mfav.getOldName());
								mfav.setnOprater(0);
								Globals.favorList.set(i, mfav);
							}
						}
						isHasOperate = false;
						onRecall(null);
						AcitivityAssist.getInstance().playMedia(0,
								Constant.playInfos[4]);
					}
					break;
				case CommonKey.KEY_LEFT:
				case CommonKey.KEY_RIGHT:
					if (exitOkBut.isFocused()) {
						exitCancelBut.requestFocus();
					} else if (exitCancelBut.isFocused()) {
						exitOkBut.requestFocus();
					}
					break;
				case CommonKey.KEY_ESC:
				case CommonKey.KEY_EXIT:
					if (isDialogShow()) {
						dialogLayout.removeAllViews();
					}
					favListView.requestFocus();
					break;
				}
				return isSystem;
			}
		};
		exitView = inflater.inflate(R.layout.edit_faver_exit_dialog, null);
		exitOkBut = (Button) exitView.findViewById(R.id.editFaverSaveDialogOk);
		exitCancelBut = (Button) exitView
				.findViewById(R.id.editFaverSaveDialogCancel);
		exitOkBut.setOnKeyListener(exitKeyListener);
		exitCancelBut.setOnKeyListener(exitKeyListener);
	}

	// Binds the main layout and sets this view as key listener for the menu buttons, group list
	// and grid. Every popup dialog is inflated once here and reused; the adapters wrap channels
	// and mFavList, which stratHandle refills on each start.
	@Override
	public void initModule(View view) {
		meunDelBut = (Button) view.findViewById(R.id.del_fav);
		meunEditBut = (Button) view.findViewById(R.id.edit_fav);
		meunAddBut = (Button) view.findViewById(R.id.add_fav);
		meunGroupBut = (Button) view.findViewById(R.id.select_fav);
		favListView = (ListView) view.findViewById(R.id.fav_list);
		chGridView = (GridView) view.findViewById(R.id.channel_list);
		lightImg = (ImageView) view.findViewById(R.id.guangyun);
		dialogLayout = (RelativeLayout) view.findViewById(R.id.fav_dialog);
		meunDelBut.setOnKeyListener(this);
		meunEditBut.setOnKeyListener(this);
		meunAddBut.setOnKeyListener(this);
		meunGroupBut.setOnKeyListener(this);
		favListView.setOnKeyListener(this);
		chGridView.setOnKeyListener(this);
		favListView.setOnItemSelectedListener(this);
		chGridView.setOnItemClickListener(this);
		initDelView(getInflater());
		initEditView(getInflater());
		initAddView(getInflater());
		initSelectGroupView(getInflater());
		initAZGroupView(getInflater());
		initCasGroupView(getInflater());
		initExitView(getInflater());
		mFavProgramAdapter = new FavProgramAdapter(channels, context);
		chGridView.setAdapter(mFavProgramAdapter);
		mFavAdapter = new FavAdapter(mFavList, context);
		favListView.setAdapter(mFavAdapter);
	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter, STOP_VIEW);
	}

	@Override
	public void stratThread(Intent inter) {
		Globals.setHandler(mHandlers);
		Globals.setUiType(STOP_VIEW);
	}

	// Rebuilds the working state each time the screen opens: channels from the control list, the
	// starting favorite values for cancel, and copies of the shared groups made by Favor.copy.
	// These must be taken before any edit, or cancel would restore edited values.
	@Override
	public void stratHandle(Intent inter, View rootView) {
		// 初始化
		channels.clear();
		mFavList.clear();
		channels.addAll(getControl().getTvList());
		startFavorItes = new int[channels.size()];
		for (int i = 0; i < channels.size(); i++) {
			startFavorItes[i] = channels.get(i).getFavorIte();
		}
		for (int i = 0; i < Globals.favorList.size(); i++) {
			Favor favor = new Favor();
			favor.copy(Globals.favorList.get(i));
			mFavList.add(favor);
		}
		mFavProgramAdapter.setList(channels);
		// Three columns when there are channels, one when the grid is empty, matching the rule
		// used by the filters.
		if (channels.size() > 0){
			chGridView.setNumColumns(3);
		} else {
			chGridView.setNumColumns(1);
		}
		mFavAdapter.setList(mFavList);
		favListView.requestFocus();
	}

	@Override
	public void finishThread() {
	}

	@Override
	public void finishHandle() {
	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		favListView.requestFocus();
		if (lightImg.getVisibility() == View.INVISIBLE) {
			lightImg.setVisibility(View.VISIBLE);
		} else {
			if (!favListView.isFocused()) {
				lightImg.setVisibility(View.INVISIBLE);
			}
		}
		return true;
	}

	// Asks to save only when isHasOperate shows a change; otherwise it closes any dialog, returns
	// with onRecall and restarts playback straight away.
	@Override
	public boolean keyExit(KeyEvent event) {
		if (isHasOperate) {
			if (isDialogShow()) {
				dialogLayout.removeAllViews();
			}
			dialogLayout.addView(exitView);
			exitOkBut.requestFocus();
		} else {
			if (isDialogShow()) {
				dialogLayout.removeAllViews();
			}
			onRecall(null);
			AcitivityAssist.getInstance().playMedia(0,
					Constant.playInfos[4]);
		}
		return true;
	}

	// OK on a menu button acts like the matching color key. On the grid it returns false, so the
	// key is not consumed here and goes on to the grid.
	@Override
	public boolean keyOk(KeyEvent event) {
		if (meunDelBut.isFocused()) {
			keyRed(event);
		} else if (meunEditBut.isFocused()) {
			keyGreen(event);
		} else if (meunAddBut.isFocused()) {
			keyYellow(event);
		} else if (meunGroupBut.isFocused()) {
			keyBlue(event);
		} else if (chGridView.isFocused()) {
			return false;
		}
		return true;
	}

	// Up on the first group row wraps to the last row; otherwise it returns false so the default
	// movement runs.
	@Override
	public boolean keyUp(KeyEvent event) {
		if (favListView.isFocused()
				&& (favListView.getSelectedItemPosition() == 0)) {
			favListView.requestFocus();
			favListView.setSelection(favListView.getCount() - 1);
			return true;
		}
		return false;
	}

	// Down on the last group row wraps to the first row.
	@Override
	public boolean keyDown(KeyEvent event) {
		if (favListView.isFocused()
				&& (favListView.getSelectedItemPosition() == (favListView
						.getCount() - 1))) {
			favListView.requestFocus();
			favListView.setSelection(0);
			return true;
		}
		return false;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		if (favListView.isFocused()) {
			return true;
		} else if (chGridView.isFocused()) {
			int numCol = chGridView.getNumColumns();
			// The selected position is made one-based so that a remainder of 1 marks the first
			// column. With 3 columns, position 3 gives 4, and 4 % 3 is 1, so focus moves to the
			// group list; position 4 gives 5 % 3 = 2, so false lets the grid move left.
			int item = chGridView.getSelectedItemPosition() + 1;
			if (numCol == 1) {
				favListView.requestFocus();
				if (lightImg.getVisibility() == View.INVISIBLE) {
					lightImg.setVisibility(View.VISIBLE);
				} else {
					if (!favListView.isFocused()) {
						lightImg.setVisibility(View.INVISIBLE);
					}
				}
			} else if ((item % numCol) == 1) {
				favListView.requestFocus();
				if (lightImg.getVisibility() == View.INVISIBLE) {
					lightImg.setVisibility(View.VISIBLE);
				} else {
					if (!favListView.isFocused()) {
						lightImg.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				return false;
			}
		} else if (meunDelBut.isFocused()) {
			meunGroupBut.requestFocus();
		} else if (meunEditBut.isFocused()) {
			meunDelBut.requestFocus();
		} else if (meunAddBut.isFocused()) {
			meunEditBut.requestFocus();
		} else if (meunGroupBut.isFocused()) {
			meunAddBut.requestFocus();
		}
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		if (favListView.isFocused()) {
			chGridView.requestFocus();
			if (lightImg.getVisibility() == View.INVISIBLE) {
				lightImg.setVisibility(View.VISIBLE);
			} else {
				if (!favListView.isFocused()) {
					lightImg.setVisibility(View.INVISIBLE);
				}
			}
			return true;
		} else if (chGridView.isFocused()) {
			return false;
		} else if (meunDelBut.isFocused()) {
			meunEditBut.requestFocus();
		} else if (meunEditBut.isFocused()) {
			meunAddBut.requestFocus();
		} else if (meunAddBut.isFocused()) {
			meunGroupBut.requestFocus();
		} else if (meunGroupBut.isFocused()) {
			meunDelBut.requestFocus();
		}
		return true;
	}

	// Needs a selected group row. The prompt text is built from that row's displayed name, and OK
	// then gets focus.
	@Override
	public boolean keyRed(KeyEvent event) {
		if (favListView.getSelectedView() == null) {
			return true;
		}
		if (isDialogShow()) {
			dialogLayout.removeAllViews();
		}
		dialogLayout.addView(delView);

		String str = context.getString(R.string.dialog_delect);
		TextView tv = (TextView) favListView.getSelectedView().findViewById(
				R.id.adapterTextView);
		str = str + tv.getText().toString()
				+ context.getString(R.string.dialog_delect_ma);
		delInfoText.setText(str);
		delOkBut.requestFocus();
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		if (favListView.getSelectedView() == null) {
			return true;
		}
		if (isDialogShow()) {
			dialogLayout.removeAllViews();
		}
		dialogLayout.addView(editView);
		// Keeps the row's TextView so the rename dialog can read the old name from it and write
		// the new one back.
		editItemName = (TextView) favListView.getSelectedView().findViewById(
				R.id.adapterTextView);
		editNameEdit.setText(editItemName.getText().toString());
		editNameEdit.requestFocus();
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		// 30 matches the 1 to 30 range searched by getAddNumber.
		if (mFavList.size() >= 30) { // add
			cannotAddFav();
		} else {
			if (isDialogShow()) {
				dialogLayout.removeAllViews();
			}
			dialogLayout.addView(addView);
			addNameEdit.setText("");
			addNameEdit.requestFocus();
		}
		return true;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		if (isDialogShow()) {
			dialogLayout.removeAllViews();
		}
		dialogLayout.addView(groupView);
		groupListView.requestFocus();
		return true;
	}

	@Override
	public boolean keyChannelDown(KeyEvent event) {
		// Pages the grid down by 30 items, clamped to the last item: at position 85 of 100 items,
		// 115 becomes 99.
		if (chGridView.isFocused() && !mFavProgramAdapter.getList().isEmpty()) {
			int item = chGridView.getSelectedItemPosition();
			item = item + 30;
			if (item >= mFavProgramAdapter.getCount()) {
				item = mFavProgramAdapter.getCount() - 1;
			}
			chGridView.setSelection(item);
			mFavProgramAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public boolean keyChannelUp(KeyEvent event) {
		if (chGridView.isFocused() && !mFavProgramAdapter.getList().isEmpty()) {
			int item = chGridView.getSelectedItemPosition();
			// Pages up by 30 items, clamped at 0: position 20 becomes 0.
			item = item - 30;
			if (item < 0) {
				item = 0;
			}
			chGridView.setSelection(item);
			mFavProgramAdapter.notifyDataSetChanged();
		}
		return true;
	}

	// Created as a field, so it is bound to the looper of the thread that builds this view.
	// saveEdit posts to it from its worker thread, and UI code posts refresh requests to it.
	private final Handler mHandlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtils.d("EditLikeGroup->Handler->Message:" + msg);
			switch (msg.what) {
			case SAVE_EIXT:
				// Closes the progress dialog shown when saving started, then leaves the screen and
				// refreshes and restarts playback with the saved lists.
				progressDialog.dismiss();
				onRecall(null);
				AcitivityAssist.getInstance().updataTvList(0,
						Constant.playInfos[4]);
				AcitivityAssist.getInstance().playMedia(0,
						Constant.playInfos[4]);
				break;
			case UPDATA_GRIDVIEW:
				// Redraws the checkboxes against whatever list the grid adapter currently holds.
				checkSelect(mFavProgramAdapter.getList());
				break;
			}
		}
	};
}
