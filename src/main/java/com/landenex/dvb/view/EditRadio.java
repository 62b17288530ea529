/*
 * Runs a remote-driven editor for the broadcast channel list: stratThread fills tempList with a
 * new Channel per broadcast entry, stratHandle binds it to the list, and coloured keys mark
 * channels for delete (red), rename (green) or lock (yellow), or open a filter menu (blue).
 * Pressing right marks a channel for moving, and the next click on a row places it. While a filter
 * is active, the full list is kept in channels and tempList holds the subset; exchange merges the
 * two back. On exit with pending changes, a save dialog (plus a password if locks changed) runs
 * confirm on a new thread, which rewrites the channel database and posts to editHandlers to fix
 * playInfos and resume playback. isShowDialog and isEdidView record which overlay in dialogLayout
 * currently owns the keys.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.AZadaAdapter;
import com.landenex.dvb.adapters.EditProgamAdapter;
import com.landenex.dvb.adapters.SelectCASAdapter;
import com.landenex.dvb.adapters.SelectGroupAdapter;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.dataAnlyze.ZhtoABC;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.PassDialog;
import com.landenex.dvb.viewUtil.TtDialog;

import java.util.ArrayList;

/**
 * Passes itself as the key, item-click and item-selected listener, so those listener interfaces
 * reach this class through ParentView.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" }) public class EditRadio extends ParentView{
	// Set by delete, rename and move edits and cleared by confirm or by cancelling the save
	// dialog; together with isLockOperate it decides whether exit asks to save.
	private boolean isHasOperate=false;
	// Set by the yellow key; when true, saving first demands the stored password.
	private boolean isLockOperate=false;
	// True while an overlay sits in dialogLayout; openers check it so only one overlay shows, and
	// keyExit then closes the overlay instead of leaving the screen.
	private boolean isShowDialog=false;
	// True only while the rename overlay is shown; the arrow and OK keys then move focus among its
	// text field and two buttons.
	private boolean isEdidView=false;

	private Button redBut,greenBut,blueBut,yellowBut,okBut;
	private Button editDialogOk,editDialogCancel;
	private Button exitDialogOk,exitDialogCancel;
	private View editView,selectGroupView,azGroupView,casGroupView;

	private GridView azGridView;
	private ListView casListView, selectGroupListView;
	private RelativeLayout dialogLayout;
	private ListView channelListView;
	private EditText editDialogEditText;
	private EditProgamAdapter tvAdapter;
	private SelectGroupAdapter mselectGroupAdpter;
	private SelectCASAdapter mselectCASAdpter;
	private AZadaAdapter aZAdapter;

	// Full channel list stashed while a filter is active; empty when no filter is applied.
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	// Working copy shown by tvAdapter and written to the database by confirm.
	private ArrayList<Channel> tempList = new ArrayList<Channel>();

	private static final int EXIT_CONFIRM = 0xA002;
	private static final int EXIT_UP_LIST=0xA003;


	// confirm runs on a worker thread, so its list refresh and playback steps are posted here and
	// run on the thread that created this Handler. Messages sent to one handler arrive in order,
	// so EXIT_UP_LIST is always handled before EXIT_CONFIRM.
	private Handler editHandlers = new Handler() {
		public void handleMessage(Message msg) {
			LogUtils.d("EditPrograms->Handler->Message:"+msg);
			switch (msg.what) {
			case EXIT_CONFIRM:
				// When the refreshed TV list is empty, playback starts from index 0 rather than
				// from the stored playInfos[4].
				AcitivityAssist.getInstance().updataTvList(0, Constant.playInfos[4]);
				if (getControl().getTvListSize() == 0) {
					onRecall(null);
					AcitivityAssist.getInstance().playMedia(0,0);
				} else {
					onRecall(null);
					AcitivityAssist.getInstance().playMedia(0,Constant.playInfos[4]);
				}

				break;
			case EXIT_UP_LIST:
				// arg1 of 0 means the stored position fell outside the saved list, so positions 0
				// and 4 both go back to 0.
				if(msg.arg1==0){
					Constant.playInfos[0]=0;
					Constant.playInfos[4]=0;
				}

				break;
			default:
				break;
			}
		}
	};

	// Key codes delivered by the remote-control input layer
	private Handler keyHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 and 158 both lead to the exit handler.
			case 1:
			case 158:
				keyExit(null);
				break;
			case 59:
				keyRed(null);
				break;
			case 60:
				keyGreen(null);
				break;
			case 61:
				keyYellow(null);
				break;
			case 62:
				keyBlue(null);
				break;
			case 103:
				keyUp(null);
				break;
			case 105:
				keyLeft(null);
				break;
			case 106:
				keyRight(null);
				break;
			case 108:
				keyDown(null);
				break;
			case 402:
				keyChannelUp(null);
				break;
			case 403:
				keyChannelDown(null);
				break;
			default:
				break;
			}


		}

	};

	// Inflates the CAS menu once and caches it; later calls only reattach the adapter. A click on
	// a row lands in onItemClick under selectGroupCasListView.
	private void selectCASDialog() {

		if (!isShowDialog) {
			if (casGroupView == null) {
				casGroupView = LayoutInflater.from(context).inflate(
						R.layout.edit_faver_select_group_cas, null);
				casListView = (ListView) casGroupView
						.findViewById(R.id.selectGroupCasListView);
				mselectCASAdpter = new SelectCASAdapter(context);
				casListView.setOnItemClickListener(this);

			}
			casListView.setAdapter(mselectCASAdpter);
			enableFocusable();
			dialogLayout.removeAllViews();
			dialogLayout.addView(casGroupView);
			casListView.requestFocus();
			isShowDialog = true;
		}

	}

	private void selectAZDialog() {
		if (!isShowDialog) {
			if (azGroupView == null) {
				azGroupView = LayoutInflater.from(context).inflate(
						R.layout.edit_faver_select_group_a_z, null);
				azGridView = (GridView) azGroupView.findViewById(R.id.selectAzGridView);
				aZAdapter=new AZadaAdapter(context);
				azGridView.setOnItemClickListener(this);

			}
			azGridView.setAdapter(aZAdapter);
			enableFocusable();
			dialogLayout.removeAllViews();
			dialogLayout.addView(azGroupView);
			azGridView.requestFocus();
			isShowDialog = true;
		}

	}
	// Makes all five coloured buttons unfocusable so D-pad focus stays in the list or the overlay.
	private void enableFocusable() {
		redBut.setFocusable(false);
		greenBut.setFocusable(false);
		blueBut.setFocusable(false);
		yellowBut.setFocusable(false);
		okBut.setFocusable(false);
	}

	// Commits the edits. Deleted channels are dropped and the first pending flag among alter, move
	// and lock is cleared on each survivor. The database is then rewritten from tempList and the
	// handler is told how to fix the play positions.
	private void confirm() {
		for (int i = 0; i < tempList.size(); i++) {

			if (tempList.get(i).isDel()) {
				tempList.remove(i);
				// Index 4 of playInfos follows the entries: a removal below it moves it down by
				// one, and removing the entry at that position resets it to 0.
				if(Constant.playInfos[4]>i){
					Constant.playInfos[4]=Constant.playInfos[4]-1;
				} else if(Constant.playInfos[4]==i){
					Constant.playInfos[4]=0;
				}
				// Removal shifts the next entry into index i; without the decrement the loop would
				// skip it. Example: deleting index 2 of five moves the old index 3 to 2, and the
				// loop checks index 2 again.
				i--;

			} else if (tempList.get(i).isAlter()) {
				tempList.get(i).setAlter(false);

			} else if (tempList.get(i).isMove()) {
				tempList.get(i).setMove(false);

			}
			else if (tempList.get(i).isLock()) {
				tempList.get(i).setLock(false);
			}
		}
		LogUtils.w("执行到删除所有数据库的节目列表");

		// The TV list is copied before getControl().clear() and restored afterwards, so only the
		// broadcast list is replaced.
		ArrayList<Channel> v = new ArrayList<Channel>();
		v.addAll(getControl().getTvList());

		getControl().clear();
		Globals.channelsList.clear();
		// Stored channels of type 1 are removed and rewritten from tempList, then read back
		// through getAllChannel into tempList before it becomes the broadcast list.
		getChannelDB().removeAll(1);

		getChannelDB().addChannel(tempList);
		getChannelDB().getAllChannel(null, tempList);

		// An empty result leaves the broadcast list as cleared rather than setting it to an empty
		// list.
		if (tempList.size() > 0) {
			getControl().setBroadList(tempList);
		}

		if (v.size() > 0) {
			getControl().setTvList(v);
		}
		// Example: three channels remain and playInfos[4] is 3, so arg1 is 0 and the handler
		// resets the positions; a value of 2 sends arg1 1 and keeps them.
		if (Constant.playInfos[4]<tempList.size()) {
			Message message=new Message();
			message.arg1=1;
			message.what=EXIT_UP_LIST;
			editHandlers.sendMessage(message);

		}else{
			Message message=new Message();
			message.arg1=0;
			message.what=EXIT_UP_LIST;
			editHandlers.sendMessage(message);

		}



		isShowDialog = false;
		isHasOperate=false;
		// Sent after EXIT_UP_LIST, so the positions are corrected before the list is refreshed and
		// playback restarts.
		editHandlers.sendEmptyMessage(EXIT_CONFIRM);
	}
	// Moves every move-flagged channel to just after position item. Downward example: [A,B,C,D]
	// with B flagged and item 3 becomes [A,B,C,D,B], then remove(1) gives [A,C,D,B]. Upward
	// example: D flagged and item 0 gives [A,D,B,C,D], then remove(4) gives [A,D,B,C], and item
	// becomes 1 so a later flagged channel lands after D.
	private void changeItem(int item) {

		for (int i = 0; i < tempList.size(); i++) {
			if (tempList.get(i).isMove()) {
				isHasOperate=true;
				final Channel before = tempList.get(i);
				// The flag is cleared before reinsertion so the copy ahead of the loop index is
				// not moved again.
				before.setMove(false);
				tempList.add(item + 1, before);
				if (item > i) {
					tempList.remove(i);
					i = i - 1;

				} else {
					tempList.remove(i + 1);
					item = item + 1;
				}

			}
		}

	}

	// Rebuilds tempList from channels, keeping the entries of one filter type; an unrecognised
	// type leaves tempList empty. For "HD", s is not read.
	private void selectGroup(String type, String s) {
		tempList.clear();
		if (type.equals("A~Z")) {
			ZhtoABC mZhtoABC=new ZhtoABC();
			for (int i = 0; i < channels.size(); i++) {

				Channel info = channels.get(i);
				// An empty name is skipped.
				if (info.getName().isEmpty()) {
					continue;
				} else {
					// A one-character name passes an empty second part. A match means
					// the string built from the first two characters starts with s.
					int abc=mZhtoABC.getPYString(info.getName().substring(0, 1),info.getName().substring(1, Math.min(2, info.getName().length()))).indexOf(s);
					if (abc==(0)) {
						tempList.add(info);
					}

				}
			}

		}else if (type.equals("cas")) {
			// s is the clicked row of the CAS menu as a decimal string and indexes CATYPE. A
			// channel with caType 0 matches only a CATYPE entry of 0; otherwise a match needs at
			// least one shared bit, so an entry of 0x3 matches a caType of 0x2.
			int selectNum = Integer.parseInt(s);

			for (int i = 0; i < channels.size(); i++)

			{

				Channel info = channels.get(i);
				long caType=info.getCaType();
				if (caType==0 && Constant.CaType.CATYPE[selectNum]==0) {
					tempList.add(info);

				} else if ((Constant.CaType.CATYPE[selectNum]&caType)!=0) {
					tempList.add(info);
				}

			}
		}  else if (type.equals("HD")) {

			for (int i = 0; i < channels.size(); i++)

			{

				if (channels.get(i).isHD()) {

					Channel info = channels.get(i);
					tempList.add(info);

				}
			}
		}

	}
	// 还原新的列表
	private void exchange() {
		if (!tempList.isEmpty()) {
			for (int i = 0; i < tempList.size(); i++) {
				Channel info = tempList.get(i);
				for (int j = 0; j < channels.size(); j++) {
					Channel beInfo = channels.get(j);
					if (info.getId() == beInfo.getId()) {
						channels.set(j, info);
					}
				}
			}

			tempList.clear();
			if (channels.size() > 0) {
				for (int i = 0; i < channels.size(); i++) {
					tempList.add(channels.get(i));
				}

			}

			channels.clear();
		} else {
			if (channels.size() > 0) {
				for (int i = 0; i < channels.size(); i++) {
					tempList.add(channels.get(i));
				}

			}
			channels.clear();
		}

	}

	// Asks whether to save. Saving goes through passworkDialog when a lock changed; otherwise
	// confirm starts directly. Cancel discards tempList and returns to playback without writing
	// anything.
	private void exitDialog() {
		final TtDialog.Builder builder = new TtDialog.Builder(context);

		builder.setTitle(R.string.dialog_exit);
		builder.setMessage(R.string.dialog_save);
		builder.setRightButton(R.string.dialog_ok,
				new TtDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, View v) {

						if (isLockOperate) {

							passworkDialog();
						} else {
							// confirm runs off the UI thread; its UI and playback steps reach the
							// screen through editHandlers.
							new Thread(){
								@Override
								public void run() {

									confirm();
								}
							}.start();
						}

					}
				});
		builder.setLeftButton(R.string.dialog_cancel,
				new TtDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, View v) {
						tempList.clear();

						dialogLayout.removeAllViews();
						isShowDialog = false;
						isHasOperate=false;
						onRecall(null);
						AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);

					}
				}).show();

	}

	private void passworkDialog() {
		final PassDialog.Builder builder = new PassDialog.Builder(context);
		builder.setCallBackPassWork(new PassDialog.CallBackPassWork() {

			@Override
			public void callBackPass(DialogInterface dialog, String passWord) {
				// Input shorter than four characters re-prompts without being compared.
				if (passWord == null || passWord.length() < 4) {

					builder.onRestart();
				} else {
					// Only an exact match with the stored password closes the dialog and saves;
					// any other input re-prompts.
					if (MySpf.getPassWord(context).equals(passWord)) {
						dialog.dismiss();
						new Thread(){
							@Override
							public void run() {

								confirm();
							}
						}.start();
					} else {
						builder.onRestart();
					}
				}

			}

		}).show();


	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		LogUtils.d("EditPrograms->onItemClick->AdapterView<?>:"+arg0+"->View:"+arg1);
		LogUtils.d("onItemClick-->arg2:"+arg2+"->arg3:"+arg3);
		switch (arg0.getId()) {
		case R.id.edit_channel_list:

			// A click on a channel row places the move-flagged channels after the clicked row.
			if (!tempList.isEmpty()) {
				changeItem(arg2);
				tvAdapter.setList(tempList);

			}

			break;
		case R.id.selectGroupListView:
			// Group menu rows: 0 shows all channels, 1 opens A-Z, 2 opens CAS, 3 filters HD. Rows
			// 1 and 2 clear isShowDialog first because the menu openers only run when it is false.
			switch (arg2) {
			case 0: {

				dialogLayout.removeAllViews();
				if (!channels.isEmpty()) {
					exchange();
				}
				tvAdapter.setList(tempList);
				channelListView.requestFocus();
			}
			isShowDialog = false;
			break;
			case 1:
				if (!channels.isEmpty()) {
					exchange();
				}
			isShowDialog = false;
			selectAZDialog();
			break;
			case 2:
				if (!channels.isEmpty()) {
					exchange();
				}
			isShowDialog = false;
			selectCASDialog();

			break;

			case 3: {
				if (!channels.isEmpty()) {
					exchange();
				}
				// The full list is copied into channels so that selectGroup can shrink tempList to
				// a subset, and exchange can merge it back later.
				channels.clear();
				if (tempList.size() > 0) {
					for (int i = 0; i < tempList.size(); i++) {
						channels.add(tempList.get(i));
					}
				}
				selectGroup("HD", null);

				tvAdapter.setList(tempList);

				dialogLayout.removeAllViews();
				channelListView.requestFocus();
			}
			isShowDialog = false;
			break;

			default:
				break;
			}
			break;

// tempList holds the full list here because row 1 of the group menu already ran exchange.
case R.id.selectAzGridView: {

			channels.clear();
			if (tempList.size() > 0) {
				for (int i = 0; i < tempList.size(); i++) {
					channels.add(tempList.get(i));
				}
			}
			// The clicked grid position picks the prefix from Globals.A_Z_LIST.
			selectGroup("A~Z", Globals.A_Z_LIST[arg2]);

			tvAdapter.setList(tempList);

			dialogLayout.removeAllViews();
			channelListView.requestFocus();
		}
		isShowDialog = false;
		break;
		case R.id.selectGroupCasListView: {

			channels.clear();
			if (tempList.size() > 0) {
				for (int i = 0; i < tempList.size(); i++) {
					channels.add(tempList.get(i));
				}
			}
			// The row position is passed as a string and parsed back into a CATYPE index inside
			// selectGroup.
			selectGroup("cas", arg2+"");

			tvAdapter.setList(tempList);

			dialogLayout.removeAllViews();
			channelListView.requestFocus();
		}
		isShowDialog = false;

		break;

		default:
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		LogUtils.d("EditPrograms->onItemSelected->AdapterView<?>:"+arg0+"->View:"+arg1);
		LogUtils.d("onItemClick-->arg2:"+arg2+"->arg3:"+arg3);
		switch (arg0.getId()) {

		case R.id.edit_channel_list:
			if (tempList.isEmpty()) {

			} else {

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void initModule(View view) {
		// Binds the list, the five buttons and the overlay host, then registers this class for
		// their key and item events.
		channelListView = (ListView) view.findViewById(R.id.edit_channel_list);
		redBut=(Button) view.findViewById(R.id.delChannelButton) ;
		greenBut=(Button) view.findViewById(R.id.editChannelButton) ;
		yellowBut=(Button) view.findViewById(R.id.lockChannelButton) ;
		blueBut=(Button) view.findViewById(R.id.selectGroupButton) ;
		okBut=(Button) view.findViewById(R.id.sortChannelButton);
		dialogLayout=(RelativeLayout) view.findViewById(R.id.show_dialog) ;

		channelListView.setOnKeyListener(this);
		channelListView.setOnItemClickListener(this);
		channelListView.setOnItemSelectedListener(this);
		redBut.setOnKeyListener(this);
		greenBut.setOnKeyListener(this);
		blueBut.setOnKeyListener(this);
		yellowBut.setOnKeyListener(this);
		okBut.setOnKeyListener(this);


	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter);
	}

	// Resets the edit flags, routes remote key codes to keyHandler and fills tempList with a new
	// Channel per broadcast entry via copy, so edits land on those objects until confirm writes
	// them.
	@Override
	public void stratThread(Intent intent) {
		isLockOperate=false;
		isHasOperate=false;
		Globals.setHandler(keyHandler);
		Globals.setUiType(STOP_VIEW);
		channels.clear();
		tempList.clear();
		if (getControl().getBroadListSize()>0) {
			for (int i = 0; i < getControl().getBroadListSize(); i++) {
				Channel info = new Channel();
				info.copy(getControl().getBroadList().get(i));
				tempList.add(info);
			}
		}
	}

	// The adapter is created on the first visit only; later visits just hand it the new tempList.
	@Override
	public void stratHandle(Intent intent, View view) {
		if (tvAdapter==null) {
			tvAdapter=new EditProgamAdapter(tempList,context);
			channelListView.setAdapter(tvAdapter);
		}else{
			tvAdapter.setList(tempList);
		}


		enableFocusable();
		channelListView.requestFocus();

	}

	@Override
	public void onRecall(Intent intent) {
		super.onRecall(intent);
	}

	@Override
	public void finishThread() {

	}

	@Override
	public void finishHandle() {


	}

	@Override
	public boolean keyNumber(int num,KeyEvent event) {

		return super.keyNumber(num,event);
	}

	@Override
	public boolean keyMenu(KeyEvent event) {

		return false;
	}

	// With an overlay open, this closes it. Otherwise pending changes trigger a filter merge and
	// the save dialog; with no changes the screen is left and playback resumes at playInfos[4].
	@Override
	public boolean keyExit(KeyEvent event) {
		if(!isShowDialog){
		if(isHasOperate||isLockOperate){
			if(!channels.isEmpty()){
				exchange();
			}

			exitDialog();
		}else{
			dialogLayout.removeAllViews();
			onRecall(null);
			AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
		}

		}else{
			dialogLayout.removeAllViews();
			channelListView.requestFocus();
				isShowDialog = false;

			isEdidView=false;
		}


		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		// In the rename overlay, OK on the text field returns false and is left unhandled here. On
		// the OK button it saves the new name, keeps the old one via setOldName and marks the
		// channel altered. Outside the overlay, OK on a focused button triggers that colour's
		// action, and on the list it returns false.
		if(isShowDialog&&isEdidView){
			if(editDialogEditText.isFocused()){
				return false;
			}else if(editDialogOk.isFocused()){
				String name=editDialogEditText.getText().toString();

				// The list's selected position indexes tempList directly, since the adapter shows
				// tempList.
				int item=channelListView.getSelectedItemPosition();
				if(item>tempList.size()){
					return false;
				}

				String oldName=tempList.get(item).getName();
				tempList.get(item).setOldName(oldName);
				tempList.get(item).setName(name);
				tempList.get(item).setAlter(true);
				channelListView.requestFocus();
				dialogLayout.removeAllViews();
				isShowDialog = false;
				isEdidView=false;
				isHasOperate=true;
				tvAdapter.setList(tempList);
			}else if(editDialogCancel.isFocused()){
				dialogLayout.removeAllViews();
				channelListView.requestFocus();
				isShowDialog = false;
				isEdidView=false;
			}
		}else{
			if(channelListView.isFocused()){
				return false;
			}else if(redBut.isFocused()){
				keyRed(null);
			}else if(greenBut.isFocused()){
				keyGreen(null);
			}else if(blueBut.isFocused()){
				keyBlue(null);
			}else if(yellowBut.isFocused()){
				keyYellow(null);
			}else if(okBut.isFocused()){

			}
		}

		return true;
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		// Wraps from the top row to the last one; elsewhere it returns false so the list moves
		// itself. In the rename overlay it moves focus between the field and the buttons.
		boolean isTrue = true;
		if(isShowDialog&&isEdidView){
			if(editDialogEditText.isFocused()){
				editDialogOk.requestFocus();

			}else if(editDialogOk.isFocused()||editDialogCancel.isFocused()){
				editDialogEditText.requestFocus();
			}
		}else{
			if (selectGroupListView != null&&selectGroupListView.isFocused()) {


				// The group menu compares against getChildCount, the attached rows, while the
				// channel list uses getCount, the adapter's item count.
				if (selectGroupListView.getSelectedItemPosition() == 0) {
					selectGroupListView.setSelection(selectGroupListView
							.getChildCount() - 1);
				} else {
					isTrue = false;
				}

			} else if (channelListView.isFocused()) {
				if (tempList.size() < 1) {

					return isTrue;
				}

				if (channelListView.getSelectedItemPosition() == 0) {
					channelListView.setSelection(channelListView.getCount() - 1);
				} else {
					isTrue = false;
				}
			}
		}

		return isTrue;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		boolean isTrue = true;
		if(isShowDialog&&isEdidView){
			if(editDialogEditText.isFocused()){
				editDialogOk.requestFocus();

			}else if(editDialogOk.isFocused()){
				editDialogEditText.requestFocus();

			}
		}else{
			if (selectGroupListView != null&&selectGroupListView.isFocused()) {


				if (selectGroupListView.getSelectedItemPosition() == selectGroupListView
						.getChildCount() - 1) {
					selectGroupListView.setSelection(0);
				} else {
					isTrue = false;
				}

			} else if (channelListView.isFocused()) {
				if (tempList.size() < 1) {

					return isTrue;
				}

				// Wraps from the last row back to the first; otherwise it returns false so the
				// list scrolls normally.
				if (channelListView.getSelectedItemPosition() == channelListView
						.getCount() - 1) {
					channelListView.requestFocus();
					channelListView.setSelection(0);
				} else {
					isTrue = false;
				}
			}
		}

		return isTrue;
	}

	// Cycles focus leftward through red, yellow, blue and green, and moves within the dialog
	// buttons. On the channel list it cancels the move mark of the selected channel.
	@Override
	public boolean keyLeft(KeyEvent event) {
		if(isShowDialog&&isEdidView){
			if (editDialogCancel != null && editDialogCancel.isFocused()) {
				editDialogOk.requestFocus();
			} else if (editDialogOk!=null&& editDialogOk.isFocused()) {
				editDialogCancel.requestFocus();
			} else {
				return false;
			}

		}else{
			if (editDialogCancel != null && editDialogCancel.isFocused()) {
				editDialogOk.requestFocus();
			} else if (editDialogOk!=null&& editDialogOk.isFocused()) {
				editDialogCancel.requestFocus();
			}else  if(exitDialogOk!=null&&exitDialogOk.isFocused()){
				exitDialogCancel.requestFocus();
			}else if (exitDialogCancel!=null&&exitDialogCancel.isFocused()) {
				exitDialogOk.requestFocus();
			}else if (redBut.isFocused()) {
				yellowBut.requestFocus();
			} else if (greenBut.isFocused()) {
				redBut.requestFocus();
			} else if (blueBut.isFocused()) {
				greenBut.requestFocus();
			} else if (yellowBut.isFocused()) {
				blueBut.requestFocus();
			}else if (okBut.isFocused()) {
				yellowBut.requestFocus();
			} else if (editDialogCancel != null && editDialogCancel.isFocused()) {
				editDialogOk.requestFocus();
			} else if (channelListView.isFocused()) {
				if (tempList.size() < 1) {

					return true;
				}
				int item = channelListView.getSelectedItemPosition();
				tempList.get(item).setMove(false);
				tvAdapter.setList(tempList);

			}
		}

		return true;
	}

	// Cycles focus rightward through red, green, blue and yellow. On the channel list it marks the
	// selected channel for moving.
	@Override
	public boolean keyRight(KeyEvent event) {
		if(isShowDialog&&isEdidView){
			if (editDialogCancel != null && editDialogCancel.isFocused()) {
				editDialogOk.requestFocus();
			} else if (editDialogOk!=null&& editDialogOk.isFocused()) {
				editDialogCancel.requestFocus();
			} else {
				return false;
			}

		}else{
			if (editDialogCancel != null && editDialogCancel.isFocused()) {
				editDialogOk.requestFocus();
			} else if (editDialogOk!=null&&editDialogOk.isFocused()) {
				editDialogCancel.requestFocus();
			}else  if(exitDialogOk!=null&&exitDialogOk.isFocused()){
				exitDialogCancel.requestFocus();
			}else if (exitDialogCancel!=null&&exitDialogCancel.isFocused()) {
				exitDialogOk.requestFocus();
			}else if (redBut.isFocused()) {
				greenBut.requestFocus();
			} else if (greenBut.isFocused()) {
				blueBut.requestFocus();
			} else if (blueBut.isFocused()) {
				yellowBut.requestFocus();
			} else if (yellowBut.isFocused()) {
				redBut.requestFocus();
			} else if (okBut.isFocused()) {
				redBut.requestFocus();
			} else if (editDialogOk!=null&&editDialogOk.isFocused()) {
				exitDialogCancel.requestFocus();
			} else if (channelListView.isFocused()) {
				if (tempList.size() < 1) {

					return true;
				}
				int item = channelListView.getSelectedItemPosition();
				// The channel stays marked until a click on a row lets changeItem place it.
				tempList.get(item).setMove(true);
				tvAdapter.setList(tempList);

			}
		}

		return true;
	}

	// Toggles the delete mark of the selected channel; the channel is only dropped when confirm
	// runs.
	@Override
	public boolean keyRed(KeyEvent event) {
		if (!tempList.isEmpty()&&channelListView.isFocused()) {
			isHasOperate=true;

			int item = channelListView.getSelectedItemPosition();
			if (tempList.get(item).isDel()) {
				tempList.get(item).setDel(false);
			} else {
				tempList.get(item).setDel(true);
			}

			tvAdapter.setList(tempList);

		}


		return true;
	}

	// Opens the rename overlay with the field prefilled with the selected channel's name, and only
	// when no overlay is already shown.
	@Override
	public boolean keyGreen(KeyEvent event) {

		if (!tempList.isEmpty()&& channelListView.isFocused()) {
			int item = channelListView.getSelectedItemPosition();

			if (!isShowDialog&&!isEdidView) {

				if (editView == null) {
					editView = LayoutInflater.from(context).inflate(R.layout.channel_edit_updata, null);
					editDialogEditText = (EditText) editView
							.findViewById(R.id.dialog_edit_program);
					editDialogOk = (Button) editView.findViewById(R.id.dialog_edit_ok);
					editDialogCancel = (Button) editView.findViewById(R.id.dialog_edit_cancel);

				}

				enableFocusable();
				dialogLayout.removeAllViews();
				dialogLayout.addView(editView);
				editDialogOk.setOnKeyListener(this);
				editDialogCancel.setOnKeyListener(this);

				String mame = tempList.get(item).getName();
				editDialogEditText.setText(mame);
				editDialogEditText.requestFocus();
				isShowDialog = true;
				isEdidView=true;
			}

		}

		return true;
	}

	// setLock records that the lock state changed, and confirm clears it later; isLocked itself is
	// toggled. isLockOperate makes any later save ask for the password.
	@Override
	public boolean keyYellow(KeyEvent event) {
		if (tempList.size() < 1) {

			return true;
		}
		int item = channelListView.getSelectedItemPosition();
		tempList.get(item).setLock(true);

		if (tempList.get(item).isLocked()) {
			tempList.get(item).setLocked(false);
		} else {
			tempList.get(item).setLocked(true);
		}
		isLockOperate=true;
		tvAdapter.setList(tempList);

		return true;
	}

	// Opens the group menu only when the channel list has focus and no overlay is open.
	@Override
	public boolean keyBlue(KeyEvent event) {

		if ((!isShowDialog)&& channelListView.isFocused()) {
			if (selectGroupView == null) {
				selectGroupView = LayoutInflater.from(context).inflate(
						R.layout.edit_faver_select_group, null);
				selectGroupListView = (ListView) selectGroupView
						.findViewById(R.id.selectGroupListView);
			}
			if (mselectGroupAdpter==null) {
				mselectGroupAdpter=new SelectGroupAdapter(context);
			}
			selectGroupListView.setOnItemClickListener(this);
			selectGroupListView.setAdapter(mselectGroupAdpter);
			enableFocusable();
			dialogLayout.removeAllViews();
			dialogLayout.addView(selectGroupView);
			selectGroupListView.requestFocus();
			isShowDialog = true;
		}

		return true;
	}


	@Override
	public boolean keyChannelUp(KeyEvent event) {
		if (channelListView.isFocused()) {
			if (tvAdapter.getCount() > 0) {
				// Pages up by one screen. Example: rows 10 to 19 visible gives items 9, and
				// selection 15 moves to 7; results below 0 are clamped to 0.
				int items = channelListView.getLastVisiblePosition()
						- channelListView.getFirstVisiblePosition();
				int item = channelListView.getSelectedItemPosition();
				item = item - items + 1;
				if (item < 0) {
					item = 0;
				}
				channelListView.setSelection(item);

			}
		}
		return true;
	}
	@Override
	public boolean keyChannelDown(KeyEvent event) {
		if (channelListView.isFocused()) {
			if (tvAdapter.getCount() > 0) {
				int items = channelListView.getLastVisiblePosition()
						- channelListView.getFirstVisiblePosition();
				int item = channelListView.getSelectedItemPosition();
				// Pages down. Example: with items 9, selection 15 moves to 23, and the result is
				// clamped to the last adapter position.
				item = item + items - 1;
				if (item >= tvAdapter.getCount()) {
					item = tvAdapter.getCount() - 1;
				}
				channelListView.setSelection(item);

			}
		}
		return true;
	}
	// Inflates the screen's layout once at construction.
	public EditRadio(Context context) {
		super(context);
		inflate(R.layout.edit_channel_layou);

	}

}
