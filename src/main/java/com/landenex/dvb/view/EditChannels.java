/*
 * Runs the channel editing screen. Channels are copied into a working list, and the remote's
 * colour keys mark them for deletion (red), renaming (green), locking (yellow) or filtering
 * (blue); right or left and OK move a channel to sit after another row. While a filter is active,
 * channels holds the full list and tempList the visible subset, and exchange() folds the subset
 * back before refiltering or saving. On exit with pending changes a dialog asks to save, and lock
 * changes also need the stored password. confirm() then runs on a new thread, rewrites the
 * database and control lists, and posts EXIT_UP_LIST and then EXIT_CONFIRM to editHandlers, which
 * fix the play position and resume playback.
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

@SuppressLint({"InflateParams", "HandlerLeak"})
public class EditChannels extends ParentView {

	private final static int EXIT_CONFIRM = 0xA002;  //保存完成，刷新列表并返回播放
	private final static int EXIT_UP_LIST = 0xA003;  //更新播放位置
	
	// The list of channels being edited; its adapter is fed from tempList.
	private ListView channelListView;
	// Holds the full channel list only while a filter is active, and is empty otherwise;
	// exchange() relies on this to tell whether tempList is a subset.
	private ArrayList<Channel> channels =new ArrayList<Channel>();
	// The working list shown in channelListView and saved by confirm(); it is either the full list
	// or the current filter result.
	private ArrayList<Channel> tempList=new ArrayList<Channel>();
	private EditProgamAdapter tvAdapter;
	private ListView selectGroupListView;
	private View selectGroupView;
	private SelectGroupAdapter mselectGroupAdpter;
	private AZadaAdapter aZAdapter;
	private GridView azGridView;
	private View azGroupView;
	private SelectCASAdapter mselectCASAdpter;
	private View casGroupView;
	private ListView casListView;
	private RelativeLayout dialogLayout;

	// Set by delete, rename and move edits; together with isLockOperate it decides whether exit
	// asks to save.
	private boolean isHasOperate=false;
	// Set by any lock toggle; when true, saving goes through the password dialog first.
	private boolean isLockOperate=false;
	// True while an overlay (group picker, A–Z grid, CAS list or rename box) is inside
	// dialogLayout; the dialog openers do nothing while it is set.
	private boolean isShowDialog=false;
	private View editView;
	private EditText editDialogEditText;
	private Button editDialogOk;
	private Button editDialogCancel;
	// True only while the overlay is the rename box, so the arrow and OK handlers route focus
	// between its text field and buttons.
	private boolean isEdidView=false;

	private Button exitDialogOk;
	private Button exitDialogCancel;
	
	private Button redBut;
	private Button greenBut;
	private Button blueBut;
	private Button yellowBut;
	private Button okBut;
	
	public EditChannels(Context context) {
		super(context);
		inflate(R.layout.edit_channel_layou);
	
	}
	// Shows the CAS filter list in dialogLayout, building the view and adapter on first use and
	// reusing them afterwards; a click is handled in onItemClick under selectGroupCasListView.
	private void selectCASDialog(){
		if(!isShowDialog){
			if(casGroupView==null){
				casGroupView= LayoutInflater.from(context).inflate(R.layout.edit_faver_select_group_cas, null);
				casListView=(ListView)casGroupView.findViewById(R.id.selectGroupCasListView);
				mselectCASAdpter=new SelectCASAdapter(context);
				casListView.setOnItemClickListener(this);
			}
			casListView.setAdapter(mselectCASAdpter);
			enableFocusable();
			dialogLayout.removeAllViews();
			dialogLayout.addView(casGroupView);
			casListView.requestFocus();
			isShowDialog=true;
		}
	}
	
	// Shows the A–Z letter grid the same way; the chosen cell index selects an entry of
	// Globals.A_Z_LIST in onItemClick.
	private void selectAZDialog(){
		if(!isShowDialog){
			if(azGroupView==null){
				azGroupView=LayoutInflater.from(context).inflate(R.layout.edit_faver_select_group_a_z, null);
				azGridView=(GridView)azGroupView.findViewById(R.id.selectAzGridView);
				aZAdapter=new AZadaAdapter(context);
				azGridView.setOnItemClickListener(this);
			}
			azGridView.setAdapter(aZAdapter);
			enableFocusable();
			dialogLayout.removeAllViews();
			dialogLayout.addView(azGroupView);
			azGridView.requestFocus();
			isShowDialog=true;
		}
	}
	// Removes focusability from all five bottom buttons so that D-pad focus stays on the list or
	// on the open overlay.
	private void enableFocusable(){
		redBut.setFocusable(false);
		greenBut.setFocusable(false);
		blueBut.setFocusable(false);
		yellowBut.setFocusable(false);
		okBut.setFocusable(false);
	}
	// Applies the marks in tempList: deleted channels are removed, and the other flags are reset.
	// Constant.playInfos[4], the position later passed to playMedia, shifts down for each deletion
	// before it. Example: [A,B,C,D] with position 3 and B and D deleted: removing B makes it 2,
	// then D at index 2 equals it, so it becomes 0.
	private void confirm(){
		for(int i=0;i<tempList.size();i++){
			if(tempList.get(i).isDel()){//删除整理列表
				tempList.remove(i);	
				if(Constant.playInfos[4]>i){
					Constant.playInfos[4]=Constant.playInfos[4]-1;
				}
				else if(Constant.playInfos[4]==i){
					Constant.playInfos[4]=0;
				}
				// Steps back so the element that slid into index i is checked on the next pass.
				i--;
			}else if(tempList.get(i).isAlter()){//更新名称
				tempList.get(i).setAlter(false);
			}else if(tempList.get(i).isMove()){//更新移动信息状态
				tempList.get(i).setMove(false);
			}else if(tempList.get(i).isLock()){//更新锁台状态
				tempList.get(i).setLock(false);	
			}
		}
		LogUtils.w("执行到删除所有数据库的节目列表");
		//删除所有数据库的节目
		ArrayList<Channel> radio=new ArrayList<Channel>();
		// Keeps a copy of the broadcast list, because the clear() calls below wipe it along with
		// the TV list.
		radio.addAll(getControl().getBroadList());
		getControl().clear();
		Globals.channelsList.clear();
		// The whole stored channel table is replaced by tempList and then read back into tempList
		// before the control lists are rebuilt from it.
		getChannelDB().removeAll(0);
		getChannelDB().addChannel(tempList);
		getChannelDB().getAllChannel(tempList, null);
		if(tempList.size()>0){
			getControl().setTvList(tempList);
		}
		if(radio.size()>0){
			getControl().setBroadList(radio);
		}
		// arg1 tells the handler whether the adjusted position still fits the new list; 0 makes it
		// reset the play position to the start.
		if(Constant.playInfos[4] < tempList.size()){
			Message message = new Message();
			message.arg1 = 1;
			message.what  = EXIT_UP_LIST;
			editHandlers.sendMessage(message);
		}else{
			Message message = new Message();
			message.arg1 = 0;
			message.what  = EXIT_UP_LIST;
			editHandlers.sendMessage(message);
		}

		isShowDialog=false;
		isHasOperate=false;
		// Sent after EXIT_UP_LIST; both go to the same handler in order, so the position is
		// already corrected when playback resumes.
		editHandlers.sendEmptyMessage(EXIT_CONFIRM);
	}
	// Drops every channel marked by keyRight directly after row item, the row that was clicked.
	// Example: [A,B,C,D] with D marked and item 0: D is inserted at 1 giving [A,D,B,C,D], the old
	// copy at index 4 is removed, and item becomes 1 so any later marked channel lands after D.
	private void changeItem(int item){
		for(int i=0;i<tempList.size();i++){
			if(tempList.get(i).isMove()){
				isHasOperate=true;
				Channel before=tempList.get(i);
				// The flag is cleared before reinsertion so that the loop does not move the same
				// channel again when it reaches it at its new index.
				before.setMove(false);
				tempList.add(item+1, before);
				// If the target lies after the original, the original stays at i and is removed
				// there; otherwise the insert has shifted it to i+1.
				if(item>i){
				   tempList.remove(i);
				   i--;
				}else{
					 tempList.remove(i+1);
					 item++;
				}
			}
		}
	}
	// Rebuilds tempList from channels with one filter, so the caller must first put the full list
	// into channels.
	private void selectGroup(String type,String selectSting){
		tempList.clear();
		if(type.equals("A~Z")){
			ZhtoABC mZhtoABC=new ZhtoABC();
			for(int i=0;i<channels.size();i++){
				Channel info=channels.get(i);
				// Empty names are skipped because substring(0, 1) would throw on them.
				if(info.getName().isEmpty()){
					continue;
				}
				// The first character plus the second, or an empty string for one-character names,
				// go to getPYString, and the channel matches when the result starts with the
				// chosen letter.
				int abc=mZhtoABC.getPYString(info.getName().substring(0, 1), info.getName().substring(1, Math.min(2, info.getName().length()))).indexOf(selectSting);
				if(abc==0){
					tempList.add(info);
				}
			}
		}else if(type.equals("cas")){
			// selectSting is the clicked row index in the CAS list and is used directly as an
			// index into Constant.CaType.CATYPE.
			int selectNum=Integer.parseInt(selectSting);
			long caType;
			for(int i=0;i<channels.size();i++){
				Channel info=channels.get(i);
				caType=info.getCaType();
				// A zero CA type matches only the entry whose mask is 0; otherwise any shared bit
				// matches. Example: mask 0x4 and caType 0x6 give 0x4, which is not zero, so the
				// channel is kept.
				if(caType==0 && Constant.CaType.CATYPE[selectNum]==0){
					tempList.add(info);
				}else if((Constant.CaType.CATYPE[selectNum]&caType)!=0){
					tempList.add(info);
				}
			}
		}else if(type.equals("HD")){
			for(int i=0;i<channels.size();i++){
				if(channels.get(i).isHD()){
					Channel info=channels.get(i);
					tempList.add(info);
				}	
			}
		}
	}
	// Ends a filter: each entry of the filtered tempList replaces the channel with the same id in
	// channels, then the full list moves into tempList and channels is cleared. This keeps the
	// edits made while filtered.
	private void exchange(){
		if(!tempList.isEmpty()){
			for(int i=0;i<tempList.size();i++){
				Channel info=tempList.get(i);
				for(int j=0;j<channels.size();j++){
					Channel beInfo=channels.get(j);
					if(info.getId()==beInfo.getId()){
						channels.set(j, info);
					}
				}
			}	 
		   tempList.clear();
		   if(channels.size()>0){
				for( int i=0;i<channels.size();i++){
					tempList.add(channels.get(i));
				}
			}
		   channels.clear();
		}else{
			if(channels.size()>0){
				for( int i=0;i<channels.size();i++){
					tempList.add(channels.get(i));
				}
			}
			channels.clear();
		}
	}
	// The save prompt. OK saves through confirm(), with the password dialog in front when a lock
	// changed. Cancel drops all edits and returns to playback at the current position.
	private void exitDialog(){
		com.landenex.dvb.viewUtil.TtDialog.Builder builder=new com.landenex.dvb.viewUtil.TtDialog.Builder(context);
		builder.setTitle(R.string.dialog_exit);
		builder.setMessage(R.string.dialog_save);
		builder.setRightButton(R.string.dialog_ok, new com.landenex.dvb.viewUtil.TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View view) {
				if(isLockOperate){
					passworkDialog();
				}else{
					// confirm() runs off the calling thread; it reports back only through
					// editHandlers messages.
					new Thread(){
						public void run(){
							confirm();
						};
					}.start();
				}
			}
		}).setLeftButton(R.string.dialog_cancel, new com.landenex.dvb.viewUtil.TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View view) {
				// Clearing tempList discards the edits; the control's own list was never changed,
				// because stratThread works on copies.
				tempList.clear();
				dialogLayout.removeAllViews();
				isShowDialog=false;
				isHasOperate=false;
				onRecall(null);
				AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
			}
		}).show();
	}
	// Prompts for the password. An entry of at least four characters that equals MySpf.getPassWord
	// runs confirm() on a new thread; any other entry calls onRestart on the builder, and nothing
	// is saved.
	private void passworkDialog(){
		PassDialog.Builder builder=new PassDialog.Builder(context);
		builder.setCallBackPassWork(new PassDialog.CallBackPassWork() {
			
			@Override
			public void callBackPass(DialogInterface passworkDialog, String passWork) {
				if(passWork!=null && passWork.length()>=4){
					if(MySpf.getPassWord(context).equals(passWork)){
						passworkDialog.dismiss();
						new Thread(){
							public void run(){
								confirm();
							};
						}.start();
						
					}else{
						builder.onRestart();
					}
				}else{
					builder.onRestart();
				}
			}
		}).show();
	}
	// Click handling for the channel list and for the three filter overlays, told apart by the
	// view id of the clicked AdapterView.
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		LogUtils.d("EditPrograms->onItemClick->AdapterView<?>:"+arg0+"->View:"+arg1);
		LogUtils.d("onItemClick-->arg2:" + arg2 + "->arg3:" + arg3);
		switch (arg0.getId()) {
		case R.id.edit_channel_list:
			if(!tempList.isEmpty()){
				// Clicking a row drops any channels marked to move after that row.
				changeItem(arg2);
				tvAdapter.setList(tempList);
			}
			break;
		case R.id.selectGroupListView:
			 // Group picker rows: 0 restores the full list, 1 opens the A–Z grid, 2 the CAS list,
			 // 3 applies the HD filter. Each first undoes any active filter, so filters never
			 // stack.
			 switch (arg2) {
			case 0:
				dialogLayout.removeAllViews();
				if(!channels.isEmpty()){
					exchange();
				}
		  		tvAdapter.setList(tempList);
				channelListView.requestFocus();
				isShowDialog=false;
				break;
			case 1:
				if(!channels.isEmpty()){
					exchange();
				}	
				// Cleared first because the A–Z and CAS openers return without doing anything
				// while isShowDialog is set.
				isShowDialog=false;
				selectAZDialog();
				break;
			case 2:
				if(!channels.isEmpty()){
					exchange();
				}
				isShowDialog=false;
				selectCASDialog();
				break;
			case 3: 
				if(!channels.isEmpty()){
					exchange();
				}
				// The full list restored by exchange() is parked in channels so that selectGroup
				// can filter it into tempList.
				channels.clear();
				if(tempList.size()>0){
					for(int i=0;i<tempList.size();i++){
						channels.add(tempList.get(i));
					}
				}
				selectGroup("HD",null);
				tvAdapter.setList(tempList);
				dialogLayout.removeAllViews();
				channelListView.requestFocus();
				isShowDialog=false;
				break;
			default:
				break;
			}
			break;
		case R.id.selectAzGridView:
			// tempList already holds the full list, because choosing row 1 ran exchange(); it is
			// copied to channels before filtering.
			channels.clear();
			if(tempList.size()>0){
				for(int i=0;i<tempList.size();i++){
					channels.add(tempList.get(i));
				}
			}
			selectGroup("A~Z",Globals.A_Z_LIST[arg2]);
			tvAdapter.setList(tempList);
			dialogLayout.removeAllViews();
			channelListView.requestFocus();
			isShowDialog=false;
			break;
		case R.id.selectGroupCasListView:
			channels.clear();
			if(tempList.size()>0){
				for(int i=0;i<tempList.size();i++){
					channels.add(tempList.get(i));
				}
			}
			selectGroup("cas",String.valueOf(arg2));
			tvAdapter.setList(tempList);
			dialogLayout.removeAllViews();
			channelListView.requestFocus();
			isShowDialog=false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		LogUtils.d("EditPrograms->onItemSelected->AdapterView<?>:"+arg0+"->View:"+arg1);
		LogUtils.d("onItemClick-->arg2:" + arg2 + "->arg3:" + arg3);
		switch (arg0.getId()) {
		case R.id.edit_channel_list:
			if(tempList.isEmpty()){
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	// Binds the list and the five buttons and routes their key, click and selection events to this
	// view.
	@Override
	public void initModule(View view) {
		
		channelListView=(ListView)view.findViewById(R.id.edit_channel_list);
		redBut=(Button)view.findViewById(R.id.delChannelButton);
		greenBut=(Button)view.findViewById(R.id.editChannelButton);
		yellowBut=(Button)view.findViewById(R.id.lockChannelButton);
		blueBut=(Button)view.findViewById(R.id.selectGroupButton);
		okBut=(Button)view.findViewById(R.id.sortChannelButton);
		dialogLayout=(RelativeLayout)view.findViewById(R.id.show_dialog);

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
	public void startRun(Intent mIntent, RecordIntent topThread) {
		super.startRun(mIntent, topThread);
	}

	// Prepares the session: clears flags and both lists, installs keyHandler as the global key
	// handler, and fills tempList with new Channel objects copied from the control's TV list.
	// Edits therefore touch these copies and not the control's entries.
	@Override
	public void stratThread(Intent mIntent) {
		isLockOperate=false;
		isHasOperate=false;
		Globals.setHandler(keyHandler);
		Globals.setUiType(STOP_VIEW);
		
		channels.clear();
		tempList.clear();
		
		if( getControl().getTvListSize()>0){
			for( int i=0;i< getControl().getTvListSize();i++){
				Channel info=new Channel();
				info.copy(getControl().getTvList().get(i));
				tempList.add(info);
			}
		}
	}

	// The adapter is created once and bound to tempList; later entries only hand it the refreshed
	// list.
	@Override
	public void stratHandle(Intent mIntent,View preView) {
		if(tvAdapter==null){
			tvAdapter=new EditProgamAdapter(tempList,context);
			channelListView.setAdapter(tvAdapter);
		}else{
			tvAdapter.setList(tempList);
		}
		enableFocusable();
		channelListView.requestFocus();
	}

	@Override
	public void onRecall(Intent mIntent) {
		super.onRecall(mIntent);
	}

	@Override
	public void finishThread() {
	}

	@Override
	public void finishHandle() {
	}
	@Override
	public boolean keyNumber(int keyNumber, KeyEvent keyEvent) {
		return  super.keyNumber(keyNumber, keyEvent);
	}
	@Override
	public boolean keyMenu(KeyEvent event) {
		return false;
	}
	// With no overlay, exit either asks to save (after restoring the full list, so nothing
	// filtered out is lost) or returns straight to playback. With an overlay open, it only closes
	// the overlay. It always consumes the key.
	@Override
	public boolean keyExit(KeyEvent event) {
		if(!isShowDialog){
			if(isHasOperate || isLockOperate){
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
			isShowDialog=false;
			isEdidView=false;
		}
		return  true;
	}
	// Returns false while the rename text field or the channel list has focus, so that the default
	// handling runs; for the list that is the item click that drops moving channels.
	@Override
	public boolean keyOk(KeyEvent event) {//OK键事件
		if(isShowDialog && isEdidView){
			if(editDialogEditText.isFocused()){
				return false;
			}else if(editDialogOk.isFocused()){
				String name=editDialogEditText.getText().toString();
				int item=channelListView.getSelectedItemPosition();
				if(item>tempList.size()){
					return false;
				}
				// The previous name is kept through setOldName, and setAlter marks the entry so
				// that confirm() resets the flag after saving.
				String oldName = tempList.get(item).getName();
				tempList.get(item).setOldName(oldName);
				tempList.get(item).setName(name);
				tempList.get(item).setAlter(true);
				channelListView.requestFocus();
				dialogLayout.removeAllViews();
				isShowDialog=false;
				isEdidView=false;
				isHasOperate=true;
				tvAdapter.setList(tempList);
			}else if(editDialogCancel.isFocused()){
				dialogLayout.removeAllViews();
				channelListView.requestFocus();
				isShowDialog=false;
				isEdidView=false;
			}
		}else if(channelListView.isFocused()){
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
		return true;
	}

	// Wraps focus from the first row to the last in the group picker and the channel list.
	// Returning false for other rows lets the ListView move the selection itself.
	@Override
	public boolean keyUp(KeyEvent event) {//向上键

		boolean isTakeKey=true;
		if(isShowDialog && isEdidView){
			if(editDialogEditText.isFocused()){
				editDialogOk.requestFocus();
			}else if(editDialogOk.isFocused() || editDialogCancel.isFocused()){
				editDialogEditText.requestFocus();
			}
		}else if(selectGroupListView!=null && selectGroupListView.isFocused()){
			if(selectGroupListView.getSelectedItemPosition()==0){
				// getChildCount counts the rows that are laid out, so this wraps to the last
				// visible row of the picker.
				selectGroupListView.setSelection(selectGroupListView.getChildCount()-1);
			}else{
				isTakeKey=false;
			}
		}else if(channelListView.isFocused() && tempList.size()>=1){
			if(channelListView.getSelectedItemPosition()==0){
				channelListView.setSelection(channelListView.getCount()-1);
			}else{
				isTakeKey=false;
			}
		}
		return isTakeKey;
	}

	// Mirror of keyUp: the last row wraps to the first. In the rename box, down switches between
	// the text field and OK.
	@Override
	public boolean keyDown(KeyEvent event) {
		boolean isTakeKey=true;
		if(isShowDialog && isEdidView){
			if(editDialogEditText.isFocused()){
				editDialogOk.requestFocus();
			}else if(editDialogOk.isFocused()){
				editDialogEditText.requestFocus();
			}
		}else if(selectGroupListView!=null && selectGroupListView.isFocused()){
			if(selectGroupListView.getSelectedItemPosition()==selectGroupListView.getChildCount()-1){
				selectGroupListView.setSelection(0);
			}else{
				isTakeKey=false;
			}
		}else if(channelListView.isFocused() && tempList.size()>=1){
			if(channelListView.getSelectedItemPosition()==channelListView.getCount()-1){
				channelListView.requestFocus();
				channelListView.setSelection(0);
			}else{
				isTakeKey=false;
			}
		}
		return isTakeKey;
	}

	// Moves focus between dialog buttons or leftward through the colour buttons (red to yellow,
	// green to red, blue to green, yellow to blue, OK to yellow). On the channel list it clears
	// the move mark of the selected row.
	@Override
	public boolean keyLeft(KeyEvent event) {
		if(isShowDialog && isEdidView){
			if(editDialogCancel!=null && editDialogCancel.isFocused()){
				editDialogOk.requestFocus();
			}else if(editDialogOk!=null && editDialogOk.isFocused()){
				editDialogCancel.requestFocus();
			}else{
				return false;
			}
		}else if(editDialogCancel!=null && editDialogCancel.isFocused()){
	        editDialogOk.requestFocus();
		}else if(editDialogOk!=null && editDialogOk.isFocused()){
	        editDialogCancel.requestFocus();
		}else if(exitDialogOk!=null && exitDialogOk.isFocused()){
	        exitDialogCancel.requestFocus();
		}else if(exitDialogCancel!=null &&exitDialogCancel.isFocused()){
	       exitDialogOk.requestFocus();
		}else if(redBut.isFocused()){
			yellowBut.requestFocus();
		}else if(greenBut.isFocused()){
			redBut.requestFocus();
		}else if(blueBut.isFocused()){
			greenBut.requestFocus();
		}else if(yellowBut.isFocused()){
			blueBut.requestFocus();
		}else if(okBut.isFocused()){
			yellowBut.requestFocus();
		}else if(editDialogCancel!=null && editDialogCancel.isFocused()){
	        editDialogOk.requestFocus();
		}else if(channelListView.isFocused()){
			if(tempList.size()<1){
				return  true;
			}
		    int item=channelListView.getSelectedItemPosition();
		    tempList.get(item).setMove(false);
		    tvAdapter.setList(tempList);
		}
		return true;
	}

	// The reverse cycle (red to green to blue to yellow to red, OK to red). On the channel list it
	// marks the selected row to move; the next OK on a row drops it there through changeItem.
	@Override
	public boolean keyRight(KeyEvent event) {	
		if(isShowDialog && isEdidView){
			if(editDialogCancel!=null && editDialogCancel.isFocused()){
				editDialogOk.requestFocus();
			}else if(editDialogOk!=null && editDialogOk.isFocused()){
				editDialogCancel.requestFocus();
			}else{
				return false;
			}
		}else if(editDialogCancel!=null && editDialogCancel.isFocused()){
	        editDialogOk.requestFocus();
		}else if(editDialogOk!=null && editDialogOk.isFocused()){
	        editDialogCancel.requestFocus();
		}else if(exitDialogOk!=null && exitDialogOk.isFocused()){
	        exitDialogCancel.requestFocus();
		}else if(exitDialogCancel!=null && exitDialogCancel.isFocused()){
	       exitDialogOk.requestFocus();
		}else if(redBut.isFocused()){
			greenBut.requestFocus();
		}else if(greenBut.isFocused()){
			blueBut.requestFocus();
		}else if(blueBut.isFocused()){
			yellowBut.requestFocus();
		}else if(yellowBut.isFocused()){
			redBut.requestFocus();
		}else if(okBut.isFocused()){
			redBut.requestFocus();
		}else if(editDialogOk!=null && editDialogOk.isFocused()){
	        exitDialogCancel.requestFocus();
		}else if(channelListView.isFocused()){//移动
			if(tempList.size()<1){
				return  true;
			}
			int item=channelListView.getSelectedItemPosition();
			tempList.get(item).setMove(true);
		    tvAdapter.setList(tempList);
		}
		return true;
	}
	// Toggles the delete mark on the selected row; the channel is removed from tempList only when
	// confirm() runs.
	@Override
	public boolean keyRed(KeyEvent event) {
		if(!tempList.isEmpty() && channelListView.isFocused()){			
			isHasOperate=true;
			int  item=channelListView.getSelectedItemPosition();			
			if(tempList.get(item).isDel()){
				tempList.get(item).setDel(false);
			}else{
				tempList.get(item).setDel(true);
			}
			tvAdapter.setList(tempList);
		}
		return true;
	}

	// Opens the rename box prefilled with the selected channel's name; the view is inflated once
	// and then reused.
	@Override
	public boolean keyGreen(KeyEvent event) {
		if(!tempList.isEmpty() && channelListView.isFocused()){
			int  item=channelListView.getSelectedItemPosition();
			if(!isShowDialog && !isEdidView){
				if(editView==null){
					editView=LayoutInflater.from(context).inflate(R.layout.channel_edit_updata, null);
					editDialogEditText=(EditText)editView.findViewById(R.id.dialog_edit_program);
					editDialogOk=(Button)editView.findViewById(R.id.dialog_edit_ok);
					editDialogCancel=(Button)editView.findViewById(R.id.dialog_edit_cancel);
				}
				enableFocusable();
				dialogLayout.removeAllViews();
				dialogLayout.addView(editView);
				editDialogOk.setOnKeyListener(this);
				editDialogCancel.setOnKeyListener(this);
				String mame=tempList.get(item).getName();
				editDialogEditText.setText(mame);
				editDialogEditText.requestFocus();
			    isShowDialog=true;
			    isEdidView=true;
			}
		}
		return true;
	}
	// setLock(true) records that the lock state changed, so confirm() resets it, and the locked
	// flag is flipped. Any lock change makes saving ask for the password.
	@Override
	public boolean keyYellow(KeyEvent event) {
		if(tempList.size()>=1){
			int item=channelListView.getSelectedItemPosition();
			tempList.get(item).setLock(true);
			if(tempList.get(item).isLocked()){
				tempList.get(item).setLocked(false);
			}else{
				tempList.get(item).setLocked(true);
			}
			isLockOperate=true;
			tvAdapter.setList(tempList);
		}
		return true;
	}
	// Opens the group picker used to filter the list; onItemClick handles its rows.
	@Override
	public boolean keyBlue(KeyEvent event) {
		if(!isShowDialog && channelListView.isFocused()){
			if(selectGroupView==null){
				selectGroupView=LayoutInflater.from(context).inflate(R.layout.edit_faver_select_group, null);
				selectGroupListView=(ListView) selectGroupView.findViewById(R.id.selectGroupListView);
			}
			if(mselectGroupAdpter==null){
				mselectGroupAdpter=new SelectGroupAdapter(context);
			}
			selectGroupListView.setOnItemClickListener(this);//子项的监听事件
			selectGroupListView.setAdapter(mselectGroupAdpter);
			enableFocusable();
			dialogLayout.removeAllViews();
			dialogLayout.addView(selectGroupView);
			selectGroupListView.requestFocus();
			isShowDialog=true;
		}
		return true;
	}
	// Pages up by the number of visible rows minus one. Example: rows 10–17 visible gives items 7;
	// from row 15 the selection moves to 15-7+1 = 9, never below 0.
	@Override
	public boolean keyChannelUp(KeyEvent event) {
		if(channelListView.isFocused()){
		    if(tvAdapter.getCount()>0){
			   int items= channelListView.getLastVisiblePosition()-channelListView.getFirstVisiblePosition();
		       int item=channelListView.getSelectedItemPosition();
		       item=item-items+1;
		       if(item<0){
		    	   item=0;
		       }
		       channelListView.setSelection(item);
		    }
		}
		return true;
	}
	// Pages down the same way: from row 15 with items 7 the target is 21, clamped to the last row.
	@Override
	public boolean keyChannelDown(KeyEvent event) {
		if(channelListView.isFocused()){
			if(tvAdapter.getCount()>0){
				int items= channelListView.getLastVisiblePosition()-channelListView.getFirstVisiblePosition();//显示个数
				int item=channelListView.getSelectedItemPosition();
				item=item+items-1;
				if(item>=tvAdapter.getCount()){
					item=tvAdapter.getCount()-1;
				}
				channelListView.setSelection(item);
			}
		}
		return true;
	}
	// Receives confirm()'s results on the thread that owns this handler: EXIT_UP_LIST resets the
	// play position when it no longer fits, and EXIT_CONFIRM refreshes the TV list and resumes
	// playback.
	private Handler editHandlers= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				LogUtils.d("EditPrograms->Handler->Message:"+msg);
				switch(msg.what){
				case EXIT_CONFIRM:
					AcitivityAssist.getInstance().updataTvList(0, Constant.playInfos[4]);
					// After all TV channels are deleted, playback is asked for position 0.
					if(getControl().getTvListSize() == 0){
						onRecall(null);
						AcitivityAssist.getInstance().playMedia(0, 0);
					}else{
						onRecall(null);
						AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
					}
					break;
				case EXIT_UP_LIST:
					if(msg.arg1 == 0){
						Constant.playInfos[0]=0;
						Constant.playInfos[4]=0;
					}
					break;
				default:
					break;
				}				
			}
	 };
	 //遥控器按键分发
	 private Handler keyHandler = new Handler(){
			// Maps the key codes posted to the global handler onto the key methods above; codes
			// not listed are ignored.
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
				case 158:
					keyExit(null);
					break;
				case 59://红键
					keyRed(null);
					break;
				case 60://绿键
					keyGreen(null);
					break;
				case 61://黄键
					keyYellow(null);
					break;
				case 62://蓝键
					keyBlue(null);
					break;
				case 103:
					keyUp(null);
					break;
				case 108:
					keyDown(null);
					break;
				case 105:
					keyLeft(null);
					break;
				case 106:
					keyRight(null);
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
			};
		};
}
