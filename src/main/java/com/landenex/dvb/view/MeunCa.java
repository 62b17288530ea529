package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.Account;
import com.landenex.dvb.entity.CardState;
import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.http.AccountHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.util.FileUtil;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.TtDialog;
import com.landenex.dvb.xml.DvbcoreXml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * CA 管理: a menu of softcam keys, server accounts, smart card and MyCam. The four screens are
 * shown in this view's place, and getView returns the one shown, so AddAccount comes back to the
 * account list. Exit leaves a screen for the menu, and the menu for MeunMain.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MeunCa extends ParentView {
	private final int MENU = 0;
	private final int SOFTCAM = 1;
	private final int ACCOUNT = 2;
	private final int CARD = 3;
	private final int MYCAM = 4;
	// SoftCamEdit's codes.
	private final int SOFTCAM_EDIT_OK = 10485762;
	private final int SOFTCAM_EDIT_CANCLE = 10485763;
	private final int SOFTCAM_ADD_OK = 10485764;
	private final int SHOW_CARD = 0x0C001;

	private int screen = MENU;
	// index (1-4) of the menu button that gets focus when the menu is shown again
	private int selectBnt = 1;
	private View menuView, softcamView, accountView, cardView, mycamView, currentView;
	private Button redBut, greenBut, yellowBut, blueBut;
	private Button[] menuButs;

	private ListView softcamList;
	private RelativeLayout softcamRelative;
	private View[] softcamItems;
	private SoftCamEdit softCamEdit;
	private ItemAdapter softcamAdapter;
	private ArrayList<String> softcams = new ArrayList<String>();
	private int softcamItem = 0;

	private ListView accountList;
	private View[] accountItems;
	private ItemAdapter accountAdapter;
	private ArrayList<Account> accounts = new ArrayList<Account>();
	private AddAccount addAccount;

	private Button cardTypeBut;
	private TextView cardStatusText, cardNumText, cardIdText;
	private CardState cardState = new CardState();

	private ToggleButton mTogBtn;
	private View macll, expirell;
	private TextView macText, expireText;
	private Button mycamSave, mycamExit;

	private DvbcoreUtil dvbcoreUtil = new DvbcoreUtil();

	public MeunCa(Context context) {
		super(context);
		menuView = inflate(R.layout.menu_nether_layout);
		currentView = menuView;
		initSubModule();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SOFTCAM_EDIT_OK:
				softcams.set(softcamItem, (String) msg.obj);
				saveSoftcams();
				break;
			case SOFTCAM_ADD_OK:
				softcams.add((String) msg.obj);
				saveSoftcams();
				break;
			case SOFTCAM_EDIT_CANCLE:
				softcamList.requestFocus();
				break;
			case SHOW_CARD:
				if (cardState.getCardState() == 1) {
					cardStatusText.setText(R.string.read_card_no);
				} else if (cardState.getCardState() == 0) {
					cardStatusText.setText(R.string.read_card_off);
				} else {
					cardStatusText.setText(R.string.read_card_other);
				}
				cardNumText.setText(cardState.getSerial());
				cardIdText.setText(cardState.getCardId());
				break;
			default:
				break;
			}
		}
	};

	/************************************** files *****************************************/

	// SoftCam.Key in the oscam path that dvbcore.xml names; one key per line.
	private String getSoftcamPath() {
		return dvbcoreUtil.getOscamPath() + "/SoftCam.Key";
	}

	private ArrayList<String> readLines(String path) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(path));
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			br.close();
		} catch (IOException e) {
			Globals.logException(e);
		}
		return lines;
	}

	private boolean writeText(String path, String text) {
		try {
			FileWriter fw = new FileWriter(path);
			fw.write(text);
			fw.close();
			return true;
		} catch (IOException e) {
			Globals.logException(e);
			showToast(R.string.operater_fail);
			return false;
		}
	}

	private void saveSoftcams() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < softcams.size(); i++) {
			sb.append(softcams.get(i)).append("\n");
		}
		writeText(getSoftcamPath(), sb.toString());
		softcamAdapter.setList(softcams);
		softcamList.requestFocus();
	}

	/**
	 * The account file that dvbcore.xml names, in the form of oscam.server: one [reader] section
	 * per account, with "name = value" lines. device is "address,port"; boxid and mhz are the box
	 * id and frequency of the two reader types.
	 */
	private ArrayList<Account> readAccounts() {
		ArrayList<Account> list = new ArrayList<Account>();
		ArrayList<String> lines = readLines(dvbcoreUtil.getOscamAccountPath());
		Account acc = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			int n = line.indexOf('=');
			if (line.equalsIgnoreCase("[reader]")) {
				acc = new Account();
				list.add(acc);
			} else if (acc != null && n > 0) {
				String name = line.substring(0, n).trim();
				String value = line.substring(n + 1).trim();
				if (name.equals("enable")) {
					acc.setCamEnable(value.equals("1") ? 1 : 0);
				} else if (name.equals("protocol")) {
					acc.setCamType(value);
				} else if (name.equals("device")) {
					int p = value.lastIndexOf(',');
					acc.setCamUrl(p < 0 ? value : value.substring(0, p));
					acc.setCamPort(p < 0 ? "" : value.substring(p + 1));
				} else if (name.equals("user")) {
					acc.setCamUser(value);
				} else if (name.equals("password")) {
					acc.setCamPassword(value);
				} else if (name.equals("key")) {
					acc.setCamKey(value);
				} else if (name.equals("boxid")) {
					acc.setBoxId(value);
				} else if (name.equals("mhz")) {
					acc.setFreq(value);
				}
			}
		}
		return list;
	}

	private void saveAccounts() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < accounts.size(); i++) {
			Account acc = accounts.get(i);
			sb.append("[reader]\n");
			sb.append("label = account").append(i + 1).append("\n");
			sb.append("enable = ").append(acc.getCamEnable()).append("\n");
			sb.append("protocol = ").append(acc.getCamType().toLowerCase()).append("\n");
			if (acc.getCamUrl().length() > 0) {
				sb.append("device = ").append(acc.getCamUrl()).append(",")
						.append(acc.getCamPort()).append("\n");
			}
			if (acc.getCamUser().length() > 0) {
				sb.append("user = ").append(acc.getCamUser()).append("\n");
			}
			if (acc.getCamPassword().length() > 0) {
				sb.append("password = ").append(acc.getCamPassword()).append("\n");
			}
			if (acc.getCamKey().length() > 0) {
				sb.append("key = ").append(acc.getCamKey()).append("\n");
			}
			if (acc.getBoxId().length() > 0) {
				sb.append("boxid = ").append(acc.getBoxId()).append("\n");
			}
			if (acc.getFreq().length() > 0) {
				sb.append("mhz = ").append(acc.getFreq()).append("\n");
			}
			sb.append("\n");
		}
		writeText(dvbcoreUtil.getOscamAccountPath(), sb.toString());
		accountAdapter.setList(accounts);
		accountList.requestFocus();
	}

	// Copies the file of the same name from the USB root over path, then reloads the screen.
	private void importUsb(final String path) {
		try {
			FileUtil.singleInterest(context).getUsbPath(true, new FileUtil.UsbInterface() {
				@Override
				public void onCallback(String usb) {
					if (usb.length() < 1) {
						return;
					}
					boolean ok = true;
					try {
						FileInputStream fis = new FileInputStream(usb + "/" + new File(path).getName());
						FileOutputStream fos = new FileOutputStream(path);
						byte[] bt = new byte[1024];
						int leng;
						while ((leng = fis.read(bt)) != -1) {
							fos.write(bt, 0, leng);
						}
						fis.close();
						fos.close();
					} catch (IOException e) {
						Globals.logException(e);
						ok = false;
					}
					showToast(ok ? R.string.successinpuall : R.string.failinputall);
					if (screen == SOFTCAM) {
						softcams = readLines(path);
						softcamAdapter.setList(softcams);
					} else {
						accounts = readAccounts();
						accountAdapter.setList(accounts);
					}
				}
			});
		} catch (FileUtil.UsbInterfaceException e) {
			Globals.logException(e);
		}
	}

	/************************************** screens *****************************************/

	private void showToast(int resId) {
		MyToast toast = new MyToast(context);
		toast.setText(resId);
		toast.setDuration(3000);
		toast.show();
	}

	private void showScreen(int type, View view) {
		screen = type;
		currentView = view;
		getViewGroup().removeAllViews();
		getViewGroup().addView(view);
	}

	private void showMenu() {
		showScreen(MENU, menuView);
		menuButs[selectBnt - 1].requestFocus();
	}

	// A dvbcore.xml value of "0" hides the card and MyCam entries, as oscamEnable does for this
	// menu. Focus then falls back to the first button.
	private void showMenuButs() {
		yellowBut.setVisibility("0".equals(dvbcoreUtil.getSmartCard()) ? View.GONE : View.VISIBLE);
		blueBut.setVisibility("0".equals(dvbcoreUtil.getMyCam()) ? View.GONE : View.VISIBLE);
		if (menuButs[selectBnt - 1].getVisibility() != View.VISIBLE) {
			selectBnt = 1;
		}
		menuButs[selectBnt - 1].requestFocus();
	}

	private void openScreen(int item) {
		selectBnt = item;
		if (item == 1) {
			softcams = readLines(getSoftcamPath());
			softcamAdapter.setList(softcams);
			showScreen(SOFTCAM, softcamView);
			softcamList.requestFocus();
		} else if (item == 2) {
			accounts = readAccounts();
			accountAdapter.setList(accounts);
			showScreen(ACCOUNT, accountView);
			accountList.requestFocus();
		} else if (item == 3) {
			cardTypeBut.setText(dvbcoreUtil.getSmartCard());
			cardStatusText.setText("");
			cardNumText.setText("");
			cardIdText.setText("");
			showScreen(CARD, cardView);
			cardTypeBut.requestFocus();
			new Thread() {
				public void run() {
					TunerHttp.getCardState(cardState);
					mHandler.sendEmptyMessage(SHOW_CARD);
				}
			}.start();
		} else if (item == 4) {
			mTogBtn.setChecked(MySpf.getMyCam(context));
			ArrayList<String> mac = readLines("/sys/class/net/eth0/address");
			macText.setText(mac.isEmpty() ? "" : mac.get(0).trim());
			expireText.setText(MySpf.getMyCamExpire(context));
			showMycamRows();
			showScreen(MYCAM, mycamView);
			mTogBtn.requestFocus();
		}
	}

	private void showMycamRows() {
		macll.setVisibility(mTogBtn.isChecked() ? View.VISIBLE : View.GONE);
		expirell.setVisibility(mTogBtn.isChecked() ? View.VISIBLE : View.GONE);
	}

	// Moves focus step places along items, skipping hidden ones and wrapping at both ends.
	private void moveFocus(View[] items, int step) {
		int i = 0;
		while (i < items.length && !items[i].isFocused()) {
			i++;
		}
		do {
			i = (i + step + items.length) % items.length;
		} while (items[i].getVisibility() != View.VISIBLE);
		items[i].requestFocus();
	}

	// The list row under the selection, or -1 on the "no data" row.
	private int getSelected(ListView list, int size) {
		int item = list.getSelectedItemPosition();
		return item >= 0 && item < size ? item : -1;
	}

	private void askDialog(int message, final Runnable run) {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.alert_notice);
		builder.setMessage(message);
		builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, View v) {
				run.run();
			}
		});
		builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, View v) {
			}
		});
		builder.create().show();
	}

	// OK on the list edits the selected line; the buttons edit, delete, add, import and empty.
	private void softcamOk() {
		final int item = getSelected(softcamList, softcams.size());
		View v = softcamList.isFocused() ? softcamItems[1] : currentView.findFocus();
		if (v == softcamItems[1] && item >= 0) {
			softcamItem = item;
			softCamEdit.initLayout(softcamRelative, mHandler, true, softcams.get(item));
		} else if (v == softcamItems[2] && item >= 0) {
			askDialog(R.string.ask_delete, new Runnable() {
				public void run() {
					softcams.remove(item);
					saveSoftcams();
				}
			});
		} else if (v == softcamItems[3]) {
			softCamEdit.initLayout(softcamRelative, mHandler, false, null);
		} else if (v == softcamItems[4]) {
			importUsb(getSoftcamPath());
		} else if (v == softcamItems[5] && !softcams.isEmpty()) {
			askDialog(R.string.softcam_del_all, new Runnable() {
				public void run() {
					softcams.clear();
					saveSoftcams();
				}
			});
		}
	}

	private void startAddAccount(String mode, int item) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mode", mode);
		bundle.putInt("item", item);
		bundle.putBoolean("alter", mode.equals("alter"));
		// A copy, because AddAccount writes into the list even when the edit is cancelled.
		bundle.putSerializable("list", new ArrayList<Account>(accounts));
		bundle.putString("type", "oscam");
		intent.putExtras(bundle);
		if (addAccount == null) {
			addAccount = new AddAccount(context);
		}
		addAccount.startRun(intent, this);
	}

	// OK on the list shows the selected account; the buttons delete, add, import from USB, reset
	// the CAM, start or stop the selected account, and alter it.
	private void accountOk() {
		final int item = getSelected(accountList, accounts.size());
		View v = currentView.findFocus();
		if (v == accountList && item >= 0) {
			startAddAccount("check", item);
		} else if (v == accountItems[1] && item >= 0) {
			askDialog(R.string.ask_delete, new Runnable() {
				public void run() {
					accounts.remove(item);
					saveAccounts();
					showToast(R.string.delete_ok);
				}
			});
		} else if (v == accountItems[2]) {
			startAddAccount("add", -1);
		} else if (v == accountItems[3]) {
			importUsb(dvbcoreUtil.getOscamAccountPath());
		} else if (v == accountItems[4]) {
			showToast(new AccountHttp().resetAccount() == 0 ? R.string.reset_success
					: R.string.reset_fail);
		} else if (v == accountItems[5] && item >= 0) {
			accounts.get(item).setCamEnable(accounts.get(item).getCamEnable() == 1 ? 0 : 1);
			saveAccounts();
		} else if (v == accountItems[6] && item >= 0) {
			startAddAccount("alter", item);
		}
	}

	private void initSubModule() {
		LayoutInflater infla = getInflater();
		softcamView = infla.inflate(R.layout.softcam_layout, null);
		softcamList = (ListView) softcamView.findViewById(R.id.softcamListView);
		softcamRelative = (RelativeLayout) softcamView.findViewById(R.id.softcamRelativeLayout);
		softcamItems = new View[] { softcamList, softcamView.findViewById(R.id.softcamEdit),
				softcamView.findViewById(R.id.softcamDelete), softcamView.findViewById(R.id.softcamAdd),
				softcamView.findViewById(R.id.softcamUsbImport), softcamView.findViewById(R.id.softcamEmpty) };
		softcamAdapter = new ItemAdapter(R.layout.item_list_softcam);
		softcamList.setAdapter(softcamAdapter);
		softCamEdit = new SoftCamEdit(context);

		accountView = infla.inflate(R.layout.account_layout, null);
		accountList = (ListView) accountView.findViewById(R.id.list_acount);
		accountItems = new View[] { accountList, accountView.findViewById(R.id.del_account),
				accountView.findViewById(R.id.add_account), accountView.findViewById(R.id.usb_account),
				accountView.findViewById(R.id.reset_account), accountView.findViewById(R.id.start_account),
				accountView.findViewById(R.id.update_account) };
		accountAdapter = new ItemAdapter(R.layout.item_list_account);
		accountList.setAdapter(accountAdapter);

		cardView = infla.inflate(R.layout.card_info_layout, null);
		cardTypeBut = (Button) cardView.findViewById(R.id.cardInfoTypeBut);
		cardStatusText = (TextView) cardView.findViewById(R.id.cardInfoStatusText);
		cardNumText = (TextView) cardView.findViewById(R.id.cardInfoNumText);
		cardIdText = (TextView) cardView.findViewById(R.id.cardInfoIDText);

		mycamView = infla.inflate(R.layout.ca_setting_mycam_layout, null);
		mTogBtn = (ToggleButton) mycamView.findViewById(R.id.mTogBtn);
		macll = mycamView.findViewById(R.id.macll);
		expirell = mycamView.findViewById(R.id.expirell);
		macText = (TextView) mycamView.findViewById(R.id.mycam_mac);
		expireText = (TextView) mycamView.findViewById(R.id.mycam_expire);
		mycamSave = (Button) mycamView.findViewById(R.id.mycam_save);
		mycamExit = (Button) mycamView.findViewById(R.id.mycam_exit);

		for (int i = 0; i < softcamItems.length; i++) {
			softcamItems[i].setOnKeyListener(this);
		}
		for (int i = 0; i < accountItems.length; i++) {
			accountItems[i].setOnKeyListener(this);
		}
		cardTypeBut.setOnKeyListener(this);
		mTogBtn.setOnKeyListener(this);
		mycamSave.setOnKeyListener(this);
		mycamExit.setOnKeyListener(this);
	}

	@Override
	public void initModule(View rootView) {
		redBut = (Button) rootView.findViewById(R.id.menuRedButton);
		greenBut = (Button) rootView.findViewById(R.id.menuGreenButton);
		yellowBut = (Button) rootView.findViewById(R.id.menuYellowButton);
		blueBut = (Button) rootView.findViewById(R.id.menuBlueButton);
		rootView.findViewById(R.id.menuFiveButton).setVisibility(View.GONE);
		rootView.findViewById(R.id.menuSixButton).setVisibility(View.GONE);
		menuButs = new Button[] { redBut, greenBut, yellowBut, blueBut };

		redBut.setText(R.string.menu_setsoftcam);
		greenBut.setText(R.string.menu_setaccount);
		yellowBut.setText(R.string.account_card_info);
		blueBut.setText(R.string.mycam_title);
		yellowBut.setBackgroundResource(R.drawable.selector_button_card);
		blueBut.setBackgroundResource(R.drawable.selector_button_mycam);

		for (int i = 0; i < menuButs.length; i++) {
			menuButs[i].setOnKeyListener(this);
		}
	}

	// The screen shown, which onRestart puts back when AddAccount returns.
	@Override
	public View getView() {
		return currentView;
	}

	// AddAccount hands back "success" and the whole "list"; only a success replaces the accounts.
	@Override
	public void CallBack(Intent intent) {
		Globals.setHandler(mHandler);
		Globals.setUiType(MEUN_VIEW);
		if (intent != null && intent.getExtras().getBoolean("success", false)) {
			accounts = (ArrayList<Account>) intent.getExtras().getSerializable("list");
			saveAccounts();
		}
		accountList.requestFocus();
	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		screen = MENU;
		currentView = menuView;
		super.startRun(intent, inter, MEUN_VIEW);
	}

	@Override
	public void stratThread(Intent intent) {
		Globals.setHandler(mHandler);
		Globals.setUiType(MEUN_VIEW);
		dvbcoreUtil = DvbcoreXml.paresDvb();
	}

	@Override
	public void stratHandle(Intent intent, View view) {
		showMenuButs();
	}

	@Override
	public void finishThread() {

	}

	@Override
	public void finishHandle() {

	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		return keyExit(event);
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		if (screen == MENU) {
			onRecall(null);
		} else {
			showMenu();
		}
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		if (screen == MENU) {
			for (int i = 0; i < menuButs.length; i++) {
				if (menuButs[i].isFocused()) {
					openScreen(i + 1);
				}
			}
		} else if (screen == SOFTCAM) {
			softcamOk();
		} else if (screen == ACCOUNT) {
			accountOk();
		} else if (screen == CARD) {
			showMenu();
		} else if (screen == MYCAM) {
			if (mTogBtn.isFocused()) {
				keyRight(event);
			} else if (mycamSave.isFocused()) {
				MySpf.saveMyCam(mTogBtn.isChecked(), context);
				showToast(R.string.save_ok);
				showMenu();
			} else if (mycamExit.isFocused()) {
				showMenu();
			}
		}
		return true;
	}

	// Up and down are left to the lists.
	@Override
	public boolean keyUp(KeyEvent event) {
		return keyDown(event);
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		if (screen == MYCAM) {
			if (mTogBtn.isFocused()) {
				mycamSave.requestFocus();
			} else {
				mTogBtn.requestFocus();
			}
			return true;
		}
		return screen != SOFTCAM && screen != ACCOUNT;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		if (screen == MENU) {
			moveFocus(menuButs, -1);
		} else if (screen == SOFTCAM) {
			moveFocus(softcamItems, -1);
		} else if (screen == ACCOUNT) {
			moveFocus(accountItems, -1);
		} else if (screen == MYCAM) {
			return keyRight(event);
		}
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		if (screen == MENU) {
			moveFocus(menuButs, 1);
		} else if (screen == SOFTCAM) {
			moveFocus(softcamItems, 1);
		} else if (screen == ACCOUNT) {
			moveFocus(accountItems, 1);
		} else if (screen == MYCAM) {
			if (mTogBtn.isFocused()) {
				mTogBtn.setChecked(!mTogBtn.isChecked());
				showMycamRows();
			} else if (mycamSave.isFocused()) {
				mycamExit.requestFocus();
			} else {
				mycamSave.requestFocus();
			}
		}
		return true;
	}

	// On the menu the colour keys open the four entries, as in MeunMain.
	@Override
	public boolean keyRed(KeyEvent event) {
		return colourKey(0);
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		return colourKey(1);
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		return colourKey(2);
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		return colourKey(3);
	}

	private boolean colourKey(int item) {
		if (screen == MENU && menuButs[item].getVisibility() == View.VISIBLE) {
			openScreen(item + 1);
		}
		return true;
	}

	/**
	 * Rows of the softcam list (item_list_softcam: number and line) and of the account list
	 * (item_list_account: number, address, port, user, started, login). An empty list shows one
	 * "no data" row.
	 */
	private class ItemAdapter extends BaseAdapter {
		private ArrayList<Object> list = new ArrayList<Object>();
		private int layout;

		ItemAdapter(int layout) {
			this.layout = layout;
		}

		public void setList(ArrayList<?> list) {
			if (list != null) {
				this.list.clear();
				this.list.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int item, View view, ViewGroup parent) {
			if (view == null) {
				view = getInflater().inflate(layout, null);
			}
			String[] texts;
			if (list.size() == 0) {
				texts = new String[] { "", context.getString(R.string.no_data), "", "", "", "" };
			} else if (layout == R.layout.item_list_softcam) {
				texts = new String[] { (item + 1) + "", (String) list.get(item) };
			} else {
				Account acc = (Account) list.get(item);
				// The two reader types keep a box id and a frequency in place of address and port.
				boolean isReader = acc.getCamType().endsWith("_READER");
				texts = new String[] { (item + 1) + "",
						isReader ? acc.getBoxId() : acc.getCamUrl(),
						isReader ? acc.getFreq() : acc.getCamPort(),
						acc.getCamUser().length() > 0 ? acc.getCamUser() : acc.getCamType(),
						context.getString(acc.getCamEnable() == 1 ? R.string.delay_open : R.string.delay_off),
						acc.getCamLogin() };
			}
			int[] ids = layout == R.layout.item_list_softcam
					? new int[] { R.id.softcamItemNumber, R.id.softcamItemTextView }
					: new int[] { R.id.order_account_item, R.id.address_account_item,
							R.id.port_account_item, R.id.name_account_item, R.id.start_account_item,
							R.id.statue_account_item };
			for (int i = 0; i < ids.length; i++) {
				((TextView) view.findViewById(ids[i])).setText(texts[i]);
			}
			return view;
		}
	}
}
