/*
 * Builds a remote-control dialog for scheduling a programme: a channel chosen from a popup list, a
 * start date and time and a duration typed one digit per button, a name, a PVR/EPG type toggle and
 * a detail text. The Builder takes the starting values through its setters. create() inflates the
 * layout, fills the digit buttons from the shared Calendar and duration, and attaches a single
 * MyOnKey handler to every field. That handler moves focus between cells and keeps each digit
 * within its legal range. On confirm it reads every cell back and passes the result to the
 * caller's OnKeyListener, first through returnData and then through onKey. Whenever a listener is
 * set, setChannels must run before create(), because that branch of create() reads the channel
 * adapter.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.PopupAdapter;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * EPG 编辑弹窗
 */
@SuppressLint("InflateParams")
public class EpgEidtDialog extends Dialog {

	/**
	 * Both constructors pass straight through to Dialog; create() uses the themed form with
	 * R.style.Dialog.
	 */
	public EpgEidtDialog(Context context) {
		super(context);
	}

	public EpgEidtDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the values shown when the dialog opens, and afterwards the live state the key handler
	 * edits. calen, duration, typeSelect and channelsItem are read by create() and rewritten by
	 * MyOnKey, so a Builder stays tied to the dialog it created.
	 */
	@SuppressLint("SimpleDateFormat")
	public static class Builder {
		private Context context;
		/**
		 * Held in seconds. setDurationBut splits it into hh:mm:ss cells, and saveDate rebuilds it
		 * from those six cells.
		 */
		private long duration = 1800;// 1800s = 30min 时长
		private String title;// 标题
		private String leftTxt;// 左侧按钮提示
		private String rightTxt;// 右侧按钮提示
		private String epgName;// 节目名称/ID
		private int typeSelect = 0;// 节目类型 0 代表PRV, 1代表EPG
		private String detail;// 节目详情
		/**
		 * Holds string resource ids rather than text; typeSelect indexes it, so typeSelect may
		 * only be 0 or 1.
		 */
		private int[] type;// 节目类型

		/**
		 * The start date and time. setYearBut and setHourBut read it, and saveDate overwrites its
		 * fields from the digit cells before formatting it.
		 */
		private Calendar calen;
		Button channelBut;
		/**
		 * Eight single-digit cells for yyyyMMdd: cells 01-04 hold the year, 05-06 the month and
		 * 07-08 the day.
		 */
		private Button yearBut01;
		private Button yearBut02;
		private Button yearBut03;
		private Button yearBut04;
		private Button yearBut05;
		private Button yearBut06;
		private Button yearBut07;
		private Button yearBut08;

		/**
		 * Six cells for the start time as HHmmss, two each for hour, minute and second.
		 */
		private Button hourBut01;
		private Button hourBut02;
		private Button hourBut03;
		private Button hourBut04;
		private Button hourBut05;
		private Button hourBut06;

		/**
		 * Six cells for the duration as hhmmss, filled by setDurationBut and summed back to
		 * seconds by saveDate.
		 */
		private Button durationBut01;
		private Button durationBut02;
		private Button durationBut03;
		private Button durationBut04;
		private Button durationBut05;
		private Button durationBut06;

		/**
		 * An EditText despite its name; its text becomes the programme name in returnData.
		 */
		private EditText nameBut;
		private Button typeBut;

		private EditText detailEdit;

		private Button leftBut;
		private Button rightBut;

		/**
		 * Created lazily by setChannels and shared by the channel button text and the popup list.
		 */
		PopupAdapter poAdapter;
		/**
		 * Non-null only while a channel popup exists; an item click dismisses the popup and nulls
		 * this field.
		 */
		PopupWindow popupChannel;
		private View view;
		int channelsItem = 0;// 频道选中项
		private TextView titleText;

		private boolean isEdit = false;// 是否编辑
		/**
		 * The same pattern parses setCalendar strings and formats the startDate passed to
		 * returnData, so both directions share "yyyy-MM-dd HH:mm:ss".
		 */
		private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public Builder(Context context) {
			this.context = context;
			calen = Calendar.getInstance();
			type = new int[] { R.string.epg_edit_isprv, R.string.epg_edit_isepg };
			// The default start is now. A device clock set before 2016 is raised to 2016, keeping
			// month, day and time.
			if (calen.get(Calendar.YEAR) < 2016) {
				calen.set(Calendar.YEAR, 2016);
			}
			typeSelect = 0;

		}

		private LayoutInflater getInflater() {
			return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/************************************************** set参数 ****************************************************/

		public Builder setTitle(int title) {
			// Only setTitle and setOnKeyButton return the Builder for chaining; the other setters
			// return void.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * A left or right text left null makes create() hide that button.
		 */
		public void setLeftBut(int leftTxt) {
			this.leftTxt = (String) context.getText(leftTxt);
		}

		public void setLeftBut(String leftTxt) {
			this.leftTxt = leftTxt;
		}

		public void setRightBut(int rightTxt) {
			this.rightTxt = (String) context.getText(rightTxt);
		}

		public void setRightBut(String rightTxt) {
			this.rightTxt = rightTxt;
		}

		/**
		 * In edit mode create() also restores the name and detail; otherwise only channel, date,
		 * time and duration are filled.
		 */
		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
		}

		public void setChannels(ArrayList<Channel> channels) {
			// An existing adapter is reused and only its list is swapped. The initial selection
			// comes from Constant.playInfos[4] and falls back to 0 when it lies past the list end,
			// which also covers an empty list.
			if (poAdapter == null) {
				poAdapter = new PopupAdapter(channels, context);
			} else {
				poAdapter.setList(channels);
			}
			channelsItem = Constant.playInfos[4];
			if (channelsItem >= channels.size()) {
				channelsItem = 0;
			}
		}

		public void setCalendar(String startTime) {
			try {
				// parse throws before clear() runs, so an unparsable string leaves calen unchanged
				// and is only logged.
				Date date = mSdf.parse(startTime);
				calen.clear();
				calen.setTime(date);
			} catch (ParseException e) {
				LogUtils.d("String类型日期转化为date 错误");
				e.printStackTrace();
			}

		}

		public void setCalendar(Date date) {

			calen.clear();
			calen.setTime(date);
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public void setEpgName(String epgName) {
			this.epgName = epgName;
		}

		/**
		 * Must be 0 or 1, because create() and the type key handler index the two-entry type array
		 * with it.
		 */
		public void setType(int type) {
			this.typeSelect = type;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		EpgEidtDialog.OnKeyListener mDialogOnKeyListener;

		/**
		 * Without a listener, create() hides both buttons and attaches no key handler, so the
		 * cells are neither filled nor editable.
		 */
		public Builder setOnKeyButton(EpgEidtDialog.OnKeyListener listener) {
			mDialogOnKeyListener = listener;
			return this;
		}

		public EpgEidtDialog create() {
			LayoutInflater inflater = getInflater();
			final EpgEidtDialog dialog = new EpgEidtDialog(context, R.style.Dialog);
			// Inflated with no parent; the root's size comes from addContentView, which makes it
			// MATCH_PARENT both ways.
			view = inflater.inflate(R.layout.epg_edit_dialog, null);
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			titleText = (TextView) view.findViewById(R.id.epgDialogTitle);
			channelBut = (Button) view.findViewById(R.id.epgDialogChannel);

			yearBut01 = (Button) view.findViewById(R.id.epgDialogYear01);
			yearBut02 = (Button) view.findViewById(R.id.epgDialogYear02);
			yearBut03 = (Button) view.findViewById(R.id.epgDialogYear03);
			yearBut04 = (Button) view.findViewById(R.id.epgDialogYear04);
			yearBut05 = (Button) view.findViewById(R.id.epgDialogYear05);
			yearBut06 = (Button) view.findViewById(R.id.epgDialogYear06);
			yearBut07 = (Button) view.findViewById(R.id.epgDialogYear07);
			yearBut08 = (Button) view.findViewById(R.id.epgDialogYear08);

			hourBut01 = (Button) view.findViewById(R.id.epgDialogHour01);
			hourBut02 = (Button) view.findViewById(R.id.epgDialogHour02);
			hourBut03 = (Button) view.findViewById(R.id.epgDialogHour03);
			hourBut04 = (Button) view.findViewById(R.id.epgDialogHour04);
			hourBut05 = (Button) view.findViewById(R.id.epgDialogHour05);
			hourBut06 = (Button) view.findViewById(R.id.epgDialogHour06);

			durationBut01 = (Button) view.findViewById(R.id.epgDialogDuration01);
			durationBut02 = (Button) view.findViewById(R.id.epgDialogDuration02);
			durationBut03 = (Button) view.findViewById(R.id.epgDialogDuration03);
			durationBut04 = (Button) view.findViewById(R.id.epgDialogDuration04);
			durationBut05 = (Button) view.findViewById(R.id.epgDialogDuration05);
			durationBut06 = (Button) view.findViewById(R.id.epgDialogDuration06);

			nameBut = (EditText) view.findViewById(R.id.epgDialogName);
			typeBut = (Button) view.findViewById(R.id.epgDialogIsPvrBut);

			detailEdit = (EditText) view.findViewById(R.id.epgDialogDetail);

			leftBut = (Button) view.findViewById(R.id.epgDialogLiftButton);
			rightBut = (Button) view.findViewById(R.id.epgDialogRigthButton);

			// set
			if (this.title != null) {
				titleText.setText(title);
			} else {
				titleText.setText("");
			}

			// 设置按键
			MyOnKey onKey = new MyOnKey();
			// One MyOnKey instance serves every field and switches on the view id. It needs the
			// dialog so it can hand it to the listener.
			onKey.setDialogInterface(dialog);

			if (mDialogOnKeyListener == null) {
				leftBut.setVisibility(View.GONE);
				rightBut.setVisibility(View.GONE);
			} else {
				if (leftTxt != null) {
					leftBut.setText(leftTxt);
					leftBut.setFocusable(true);
					leftBut.setOnKeyListener(onKey);

				} else {
					leftBut.setVisibility(View.GONE);
				}
				if (rightTxt != null) {
					rightBut.setText(rightTxt);
					rightBut.setFocusable(true);

					rightBut.setOnKeyListener(onKey);
				} else {
					rightBut.setVisibility(View.GONE);
				}
				channelBut.setOnKeyListener(onKey);
				yearBut01.setOnKeyListener(onKey);
				yearBut02.setOnKeyListener(onKey);
				yearBut03.setOnKeyListener(onKey);
				yearBut04.setOnKeyListener(onKey);
				yearBut05.setOnKeyListener(onKey);
				yearBut06.setOnKeyListener(onKey);
				yearBut07.setOnKeyListener(onKey);
				yearBut08.setOnKeyListener(onKey);

				hourBut01.setOnKeyListener(onKey);
				hourBut02.setOnKeyListener(onKey);
				hourBut03.setOnKeyListener(onKey);
				hourBut04.setOnKeyListener(onKey);
				hourBut05.setOnKeyListener(onKey);
				hourBut06.setOnKeyListener(onKey);

				durationBut01.setOnKeyListener(onKey);
				durationBut02.setOnKeyListener(onKey);
				durationBut03.setOnKeyListener(onKey);
				durationBut04.setOnKeyListener(onKey);
				durationBut05.setOnKeyListener(onKey);
				durationBut06.setOnKeyListener(onKey);

				nameBut.setOnKeyListener(onKey);
				typeBut.setOnKeyListener(onKey);

				detailEdit.setOnKeyListener(onKey);

				// 设置内容
				typeBut.setText(type[typeSelect]);
				// Both modes fill the channel, date, time and duration the same way; edit mode
				// also fills the name and detail. Either way poAdapter.getSize() needs setChannels
				// to have run. The channel button shows the selected adapter item as a string.
				if (isEdit) { // 编辑模式
					if (poAdapter.getSize() > 0) {
						channelBut.setText(poAdapter.getItem(channelsItem) + "");
					}
					setYearBut();
					setHourBut();
					setDurationBut();
					nameBut.setText(epgName);
					detailEdit.setText(detail);
				} else { // 预约模式
					if (poAdapter.getSize() > 0) {
						channelBut.setText(poAdapter.getItem(channelsItem) + "");
					}
					setYearBut();
					setHourBut();
					setDurationBut();
				}

			}

			return dialog;
		}

		/**
		 * 生成指定长度的随机数字串
		 */
		private String getRandomString(int length) {
			// Builds a string of the given number of random decimal digits, for example "47" for
			// length 2. saveDate uses it to make a default name distinct.
			String chars = "0123456789";
			Random rd = new Random();
			StringBuffer newRandom = new StringBuffer();
			int i;
			for (i = 0; i < length; i++) {
				int number = rd.nextInt(10);
				newRandom.append(chars.charAt(number));
			}
			return newRandom.toString();
		}

		private void setYearBut() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The fixed-width "yyyy-MM-dd" form, for example "2024-07-05", puts the year digits at
			// indexes 0-3, the month at 5-6 and the day at 8-9. The dashes at 4 and 7 are skipped.
			String time = sdf.format(calen.getTime());

			sdf.clone();
			yearBut01.setText(time.substring(0, 1));
			yearBut02.setText(time.substring(1, 2));
			yearBut03.setText(time.substring(2, 3));
			yearBut04.setText(time.substring(3, 4));
			yearBut05.setText(time.substring(5, 6));
			yearBut06.setText(time.substring(6, 7));
			yearBut07.setText(time.substring(8, 9));
			yearBut08.setText(time.substring(9, 10));
		}

		private void setHourBut() {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// For example "09:45:30" fills the cells with 0,9,4,5,3,0; the colons at indexes 2 and
			// 5 are skipped.
			String time = sdf.format(calen.getTime());

			sdf.clone();
			hourBut01.setText(time.substring(0, 1));
			hourBut02.setText(time.substring(1, 2));
			hourBut03.setText(time.substring(3, 4));
			hourBut04.setText(time.substring(4, 5));
			hourBut05.setText(time.substring(6, 7));
			hourBut06.setText(time.substring(7, 8));
		}

		private void setDurationBut() {
			// For example, 1800 seconds gives hour 0, minute 30, second 0, shown as cells
			// 0,0,3,0,0,0; 5400 gives 01:30:00.
			int hour = (int) (duration / 3600);
			int minute = (int) (duration % 3600 / 60);
			int second = (int) (duration % 60);

			String h = hour + "";
			String min = minute + "";
			String s = second + "";

			// A value under 10 gets a "0" tens cell and its single digit in the units cell. Larger
			// values are split character by character, and only their first two characters are
			// shown.
			if (hour < 10) {
				durationBut01.setText("0");
				durationBut02.setText(h);
			} else {
				durationBut01.setText(h.substring(0, 1));
				durationBut02.setText(h.substring(1, 2));
			}

			if (minute < 10) {
				durationBut03.setText("0");
				durationBut04.setText(min);
			} else {
				durationBut03.setText(min.substring(0, 1));
				durationBut04.setText(min.substring(1, 2));
			}

			if (second < 10) {
				durationBut05.setText("0");
				durationBut06.setText(s);
			} else {
				durationBut05.setText(s.substring(0, 1));
				durationBut06.setText(s.substring(1, 2));
			}
		}

		/**
		 * Inflates the channel list and shows it as a drop-down under the channel button. It then
		 * binds poAdapter and selects channelsItem, so the current channel has focus when the list
		 * opens.
		 */
		private void initChannelPopupWindowView(Builder builder, View v) {
			// 获取自定义布局文件的视图
			View customView = getInflater().inflate(R.layout.epgmanager_channel_listview, null, false);

			// 创建PopupWindow实例,宽高自适应内容
			popupChannel = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// The popup was created focusable, so it takes the remote's keys and the list can hold
			// focus.
			popupChannel.showAsDropDown(v, 0, 0);

			popupChannel.setAnimationStyle(R.style.AnimationFade);

			ListView listView = (ListView) customView.findViewById(R.id.epgManagerListVie);
			// 监听ListView的item选中事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// PopupWindow正在显示时将其关闭
					if (popupChannel != null && popupChannel.isShowing()) {
						// Nulling the field lets the next OK on the channel button build a fresh
						// popup.
						popupChannel.dismiss();
						popupChannel = null;
					}
					// A pick changes channelsItem only when the list is non-empty; saveDate passes
					// channelsItem back as the channel index.
					if (poAdapter.getSize() > 0) {
						channelsItem = position;
						channelBut.setText(poAdapter.getItem(position) + "");
					}
				}
			});
			// listView绑定适配器
			listView.setAdapter(poAdapter);
			// listView获取焦点
			listView.requestFocus();
			// listView选中当前频道
			listView.setSelection(channelsItem);

		}

		/**
		 * The single key handler for every field. Returning true consumes the key; returning false
		 * leaves it to the framework's default handling, such as focus search and text entry in
		 * the EditTexts.
		 */
		class MyOnKey implements View.OnKeyListener {
			DialogInterface dialog;

			private MyOnKey() {
			}

			/**
			 * Must be set before any key arrives, because saveDate, exitDialog and the left button
			 * pass this dialog to the listener.
			 */
			public void setDialogInterface(DialogInterface dialog) {
				this.dialog = dialog;

			}

			/**
			 * Asks whether to save on exit. OK runs saveDate with the original key. Cancel
			 * forwards that key to the listener's onKey without calling returnData, so the caller
			 * receives no new data.
			 */
			private void exitDialog(final View view, final int keyCode, final KeyEvent event) {
				TtDialog.Builder builder = new TtDialog.Builder(context);
				builder.setTitle(R.string.dialog_exit);
				builder.setMessage(R.string.dialog_save);

				builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, View v) {
						saveDate(view, keyCode, event);
					}

				});
				builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg, View v) {
						mDialogOnKeyListener.onKey(MyOnKey.this.dialog, v, keyCode, event);// 成功后跳转

					}
				});
				builder.show();
			}

			/**
			 * Reads every cell back into calen, duration and the name, calls returnData and then
			 * onKey, and returns onKey's result as the consumed flag.
			 */
			final boolean saveDate(View v, int keyCode, KeyEvent event) {
				String epgName = nameBut.getText().toString() + "";
				// An empty name falls back to the selected channel's text followed by two random
				// digits.
				if (epgName.length() < 1) {
					epgName = poAdapter.getItem(channelsItem) + "";
					epgName += getRandomString(2);
				}

				// 节目开始时间
				String year01 = yearBut01.getText().toString().trim();
				String year02 = yearBut02.getText().toString().trim();
				String year03 = yearBut03.getText().toString().trim();
				String year04 = yearBut04.getText().toString().trim();
				// A leading year digit of "0" is read as "2", so the cells 0,0,2,4 give the year
				// 2024.
				if (year01.equals("0")) {
					year01 = "2";
				}
				year01 = year01 + year02 + year03 + year04;
				calen.set(Calendar.YEAR, Integer.valueOf(year01));
				String month01 = yearBut05.getText().toString().trim();
				String month02 = yearBut06.getText().toString().trim();
				// A tens digit of "0" is dropped and the units cell is parsed alone. For example,
				// 0,7 gives 7, so MONTH becomes 6 because Calendar counts months from 0.
				if (!month01.equals("0")) {
					month02 = month01 + month02;
				}
				calen.set(Calendar.MONTH, Integer.valueOf(month02) - 1);
				String date01 = yearBut07.getText().toString().trim();
				String date02 = yearBut08.getText().toString().trim();
				if (!date01.equals("0")) {
					date02 = date01 + date02;
				}
				// Calendar is lenient by default, so a day past the month's end rolls forward; for
				// example, February 31 of 2024 becomes March 2.
				calen.set(Calendar.DATE, Integer.valueOf(date02));

				String hour01 = hourBut01.getText().toString().trim();
				String hour02 = hourBut02.getText().toString().trim();
				String hour03 = hourBut03.getText().toString().trim();
				String hour04 = hourBut04.getText().toString().trim();
				String hour05 = hourBut05.getText().toString().trim();
				String hour06 = hourBut06.getText().toString().trim();

				// Hour, minute and second combine the same way; for example, the cells 0,9,4,5,3,0
				// give 9:45:30.
				if (!hour01.equals("0")) {
					hour02 = hour01 + hour02;
				}
				if (!hour03.equals("0")) {
					hour04 = hour03 + hour04;
				}
				if (!hour05.equals("0")) {
					hour06 = hour05 + hour06;
				}
				calen.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour02));
				calen.set(Calendar.MINUTE, Integer.valueOf(hour04));
				calen.set(Calendar.SECOND, Integer.valueOf(hour06));

				// Formatted with the same pattern that setCalendar parses, so the string
				// round-trips.
				String startDate = mSdf.format(calen.getTime());

				// 节目时长
				String duration01 = durationBut01.getText().toString().trim();
				String duration02 = durationBut02.getText().toString().trim();
				String duration03 = durationBut03.getText().toString().trim();
				String duration04 = durationBut04.getText().toString().trim();
				String duration05 = durationBut05.getText().toString().trim();
				String duration06 = durationBut06.getText().toString().trim();

				// Each cell adds its place value in seconds: 36000, 3600, 600, 60, 10 and 1. For
				// example, 0,1,3,0,0,0 gives 3600 + 1800 = 5400.
				duration = 0;
				if (!duration01.equals("0")) {
					duration += Integer.valueOf(duration01) * 10 * 60 * 60;
				}
				if (!duration02.equals("0")) {
					duration += Integer.valueOf(duration02) * 60 * 60;
				}
				if (!duration03.equals("0")) {
					duration += Integer.valueOf(duration03) * 10 * 60;
				}
				if (!duration04.equals("0")) {
					duration += Integer.valueOf(duration04) * 60;
				}
				if (!duration05.equals("0")) {
					duration += Integer.valueOf(duration05) * 10;
				}
				if (!duration06.equals("0")) {
					duration += Integer.valueOf(duration06);
				}

				// 详情
				String info = detailEdit.getText().toString() + "";

				// returnData always comes before onKey, so the caller holds the values when it
				// handles the confirm key.
				mDialogOnKeyListener.returnData(channelsItem, startDate, duration, epgName, typeSelect, info);
				return mDialogOnKeyListener.onKey(dialog, v, keyCode, event);// 成功后跳转
			}

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// flag starts true so that handled keys are consumed. The key-up half of every
				// press is returned unconsumed.
				boolean flag = true;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					flag = false;
				} else if (event.getScanCode() == CommonKey.KEY_EXIT || event.getScanCode() == CommonKey.KEY_ESC) {// 预约菜单退出
					// Exit or Esc on any field opens the save prompt instead of closing the dialog
					// directly.
					exitDialog(v, keyCode, event);
				} else {
					switch (v.getId()) {
					case R.id.epgDialogChannel:// 频道
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_OK:// 确定
							// Opens the popup only when none is showing;
							// initChannelPopupWindowView already shows it once itself.
							if (popupChannel == null || !popupChannel.isShowing()) {
								initChannelPopupWindowView(Builder.this, v);
								popupChannel.showAsDropDown(v, 0, 0);
							}
							break;
						}
						break;
					case R.id.epgDialogYear01:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							// In the date row, Left from the first cell wraps to the last day
							// cell, and Right from the last day cell wraps back to the first.
							yearBut08.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_ZERO:
							yearBut01.setText("0");
							yearBut02.requestFocus();
							break;
						default:
							// Scan codes 2 to 10 are written as the digit scanCode - 1, so scan
							// code 5 writes "4"; zero has its own case. Each digit entered moves
							// focus to the next cell.
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								yearBut01.setText(event.getScanCode() - 1 + "");
								yearBut02.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogYear02:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							yearBut03.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							yearBut02.setText("0");
							yearBut03.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								yearBut02.setText(event.getScanCode() - 1 + "");
								yearBut03.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogYear03:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							yearBut02.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							yearBut04.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							yearBut03.setText("0");
							yearBut04.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								yearBut03.setText(event.getScanCode() - 1 + "");
								yearBut04.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogYear04:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							yearBut03.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							yearBut05.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							yearBut04.setText("0");
							yearBut05.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								yearBut04.setText(event.getScanCode() - 1 + "");
								yearBut05.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogYear05:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							yearBut04.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							yearBut06.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							yearBut05.setText("0");
							yearBut06.requestFocus();
							break;
						// The month tens cell accepts only 0 and 1; other digits reach no case and
						// are ignored. Entering 1 clears a units digit above 2, which caps the
						// month at 12.
						case CommonKey.KEY_ONE:
							yearBut05.setText("1");
							// 如果 year05 变为1 且 year06 大于2，则归零
							if (Integer.valueOf(yearBut06.getText().toString()) > 2) {
								yearBut06.setText("0");
							}
							yearBut06.requestFocus();
							break;
						}
						break;
					case R.id.epgDialogYear06:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							yearBut05.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							yearBut07.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							yearBut06.setText("0");
							yearBut07.requestFocus();
							break;
						default:
							// With month tens 1, the units cell takes only scan codes 2 and 3
							// (digits 1 and 2), plus zero, keeping the month within 10-12.
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								if (Integer.valueOf(yearBut05.getText().toString()) > 0) {// 如果year05
																							// 大于0，则year06限制为 最大2
									if (event.getScanCode() > 1 && event.getScanCode() < 4) {
										yearBut06.setText(event.getScanCode() - 1 + "");
										yearBut07.requestFocus();
									}
								} else {
									yearBut06.setText(event.getScanCode() - 1 + "");
									yearBut07.requestFocus();
								}
							}
							break;
						}
						break;
					case R.id.epgDialogYear07:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							yearBut06.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							yearBut08.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							yearBut07.setText("0");
							yearBut08.requestFocus();
							break;
						// Entering 3 as the day tens clears a units digit above 1, capping the day
						// at 31. The default branch accepts scan codes 2 to 4, digits 1 to 3.
						case CommonKey.KEY_THREE:
							yearBut07.setText("3");
							// 如果 year07 变为3 且 year08 大于1，则归零
							if (Integer.valueOf(yearBut08.getText().toString()) > 1) {
								yearBut08.setText("0");
							}
							yearBut08.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 5) {
								yearBut07.setText(event.getScanCode() - 1 + "");
								yearBut08.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogYear08:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							yearBut07.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							yearBut08.setText("0");
							// The last date digit, whether typed or zero, sends focus to the first
							// hour cell.
							hourBut01.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								// With day tens 3, the units cell accepts only 1 (scan code 2) or
								// zero.
								if (Integer.valueOf(yearBut07.getText().toString()) > 2) {// 如果year07
																							// 大于2，则year08
																							// 最大1
									if (event.getScanCode() > 1 && event.getScanCode() < 3) {
										yearBut08.setText(event.getScanCode() - 1 + "");
										hourBut01.requestFocus();
									}
								} else {
									yearBut08.setText(event.getScanCode() - 1 + "");
									hourBut01.requestFocus();
								}
							}
							break;
						}
						break;
					case R.id.epgDialogHour01:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							durationBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							hourBut06.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							hourBut02.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							hourBut01.setText("0");
							hourBut02.requestFocus();
							break;
						// Entering 2 as the hour tens clears a units digit above 3, capping the
						// hour at 23. The default branch accepts only 1 and 2.
						case CommonKey.KEY_TWO:
							hourBut01.setText("2");
							// 如果 hour01 变为2 且 hour02 大于3，则归零
							if (Integer.valueOf(hourBut02.getText().toString()) > 3) {
								hourBut02.setText("0");
							}
							hourBut02.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 4) {
								hourBut01.setText(event.getScanCode() - 1 + "");
								hourBut02.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogHour02:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							durationBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							hourBut03.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							hourBut02.setText("0");
							hourBut03.requestFocus();
							break;
						default:
							// With hour tens 2, the units cell takes 1 to 3 (scan codes 2 to 4) or
							// zero.
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								if (Integer.valueOf(hourBut01.getText().toString()) > 1) {// 如果hour01
																							// 大于1，则hour02限制为
																							// 最大3
									if (event.getScanCode() > 1 && event.getScanCode() < 5) {
										hourBut02.setText(event.getScanCode() - 1 + "");
										hourBut03.requestFocus();
									}
								} else {
									hourBut02.setText(event.getScanCode() - 1 + "");
									hourBut03.requestFocus();
								}
							}
							break;
						}
						break;
					case R.id.epgDialogHour03:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							durationBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							hourBut02.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							hourBut04.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							hourBut03.setText("0");
							hourBut04.requestFocus();
							break;
						default:
							// The minute tens cell takes 1 to 5 (scan codes 2 to 6) or zero,
							// keeping minutes under 60; the seconds tens cell below follows the
							// same rule.
							if (event.getScanCode() > 1 && event.getScanCode() < 7) {
								hourBut03.setText(event.getScanCode() - 1 + "");
								hourBut04.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogHour04:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							durationBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							hourBut03.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							hourBut05.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							hourBut04.setText("0");
							hourBut05.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								hourBut04.setText(event.getScanCode() - 1 + "");
								hourBut05.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogHour05:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							durationBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							hourBut04.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							hourBut06.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							hourBut05.setText("0");
							hourBut06.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 7) {
								hourBut05.setText(event.getScanCode() - 1 + "");
								hourBut06.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogHour06:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							yearBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							durationBut01.requestFocus();
							break;
						case CommonKey.KEY_LEFT:
							hourBut05.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_ZERO:
							hourBut06.setText("0");
							// The last time digit sends focus to the first duration cell.
							durationBut01.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								hourBut06.setText(event.getScanCode() - 1 + "");
								durationBut01.requestFocus();
							}
							break;
						}
						break;

					case R.id.epgDialogDuration01:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							// Returning false on these arrows leaves the move to default focus
							// search instead of a fixed target.
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							durationBut06.requestFocus();
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_ZERO:
							durationBut01.setText("0");
							durationBut02.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								durationBut01.setText(event.getScanCode() - 1 + "");
								durationBut02.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogDuration02:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_ZERO:
							durationBut02.setText("0");
							durationBut03.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								durationBut02.setText(event.getScanCode() - 1 + "");
								durationBut03.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogDuration03:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_ZERO:
							durationBut03.setText("0");
							durationBut04.requestFocus();
							break;
						default:
							// The duration's minute tens and second tens cells accept only 1 to 5
							// or zero; the hour cells take any digit, up to 99 hours.
							if (event.getScanCode() > 1 && event.getScanCode() < 7) {
								durationBut03.setText(event.getScanCode() - 1 + "");
								durationBut04.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogDuration04:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_ZERO:
							durationBut04.setText("0");
							durationBut05.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								durationBut04.setText(event.getScanCode() - 1 + "");
								durationBut05.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogDuration05:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_ZERO:
							durationBut05.setText("0");
							durationBut06.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 7) {
								durationBut05.setText(event.getScanCode() - 1 + "");
								durationBut06.requestFocus();
							}
							break;
						}
						break;
					case R.id.epgDialogDuration06:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							hourBut01.requestFocus();
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_ZERO:
							durationBut06.setText("0");
							// The last duration digit sends focus to the name field.
							nameBut.requestFocus();
							break;
						default:
							if (event.getScanCode() > 1 && event.getScanCode() < 11) {
								durationBut06.setText(event.getScanCode() - 1 + "");
								nameBut.requestFocus();
							}
							break;
						}
						break;

					case R.id.epgDialogName:// 节目id/名称输入框
						// Every key passes through unconsumed, so the EditText receives typed text
						// and default navigation.
						flag = false;
						break;
					case R.id.epgDialogIsPvrBut:// PRV/EPG
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						// Left and Right both flip typeSelect between 0 and 1 and show the
						// matching label from type.
						case CommonKey.KEY_LEFT:
							typeSelect = (typeSelect == 0 ? 1 : 0);
							typeBut.setText(type[typeSelect]);
							break;
						case CommonKey.KEY_RIGHT:
							typeSelect = (typeSelect == 0 ? 1 : 0);
							typeBut.setText(type[typeSelect]);
							break;
						}
						break;
					case R.id.epgDialogDetail:// 预约简介
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							// Down jumps to the right (confirm) button; all other keys are left to
							// the EditText.
							rightBut.requestFocus();
							break;

						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						default:
							flag = false;
							break;
						}
						break;

					case R.id.epgDialogLiftButton:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						default:
							// Any non-arrow key on the left button goes straight to the listener,
							// with no returnData call before it.
							flag = mDialogOnKeyListener.onKey(dialog, v, keyCode, event);
							break;
						}
						break;
					case R.id.epgDialogRigthButton:
						switch (event.getScanCode()) {
						case CommonKey.KEY_UP:
							flag = false;
							break;
						case CommonKey.KEY_DOWN:
							flag = false;
							break;
						case CommonKey.KEY_LEFT:
							flag = false;
							break;
						case CommonKey.KEY_RIGHT:
							flag = false;
							break;
						case CommonKey.KEY_OK:// 确定
							// Only OK on the right button saves. Other non-arrow keys keep flag
							// true, so they are consumed and do nothing.
							flag = saveDate(v, keyCode, event);
							break;
						}
						break;
					}
				}

				return flag;
			}
		}
	}

	// 返回的接口
	public interface OnKeyListener {
		/**
		 * Receives the dialog and the triggering key. Its return value becomes the key handler's
		 * result, where true means the key was consumed.
		 */
		boolean onKey(DialogInterface dialog, View v, int keyCode, KeyEvent event);

		/**
		 * Receives the index into the list given to setChannels, the start as "yyyy-MM-dd
		 * HH:mm:ss", the duration in seconds, the name, the type index 0 or 1 and the detail text.
		 * saveDate calls it just before onKey.
		 */
		void returnData(int channel, String startTime, long duration2, String epgIdStr, int typeSelect,
				String epgDetail);
	}

}
