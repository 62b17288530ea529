/*
 * Builds a dialog for entering a position as a longitude and a latitude, each with a direction
 * toggle and an angle field, plus a rotation value. The Builder holds the starting values, given
 * in tenths of a degree through setLongitude and setLatitude. create() inflates the layout, fills
 * the fields and attaches one shared key handler to the controls. Key presses, matched by scan
 * code, toggle directions and arm text watchers that limit and reset the angle fields. OK on the
 * right button converts the fields back to tenths, hands them to the caller's OnKeyListener
 * through returnData, then forwards the key.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;

/**
 * Holds no state of its own; all setup happens in Builder.create(), which constructs it with the
 * R.style.Dialog theme.
 */
@SuppressLint("InflateParams")
public class UsalsDialog extends Dialog{

	public UsalsDialog(Context context) {
		super(context);
	}

	public UsalsDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The setters must run before create(), because create() reads these fields only once, when it
	 * fills the views.
	 */
	@SuppressLint("SimpleDateFormat")
	public static class Builder {
		Context context;
		private String title;
		private String leftTxt;
		private String rightTxt;
		private OnKeyListener onKeyListener;
		/**
		 * Index 0 is east and 1 is west; lonDurItem indexes this array both when showing the
		 * direction and when converting on OK.
		 */
		private static final int[] lonDirs = new int[]{R.string.usals_edit_direction_east,R.string.usals_edit_direction_west};
		/**
		 * Index 0 is south and 1 is north, the reverse of the longitude pair, so latDurItem 1
		 * means the angle is stored as entered.
		 */
		private static final int[] latDirs = new int[]{R.string.usals_edit_direction_south,R.string.usals_edit_direction_north};
		private View view;
		private Button leftBut,rightBut,lonDirBut,latDirBut;
		private TextView titleText;
		EditText lonAngBut;
		EditText latAngBut;
		EditText rotBut;
		/**
		 * Angle text in degrees with one decimal; empty means the field keeps its layout text.
		 */
		private String lonAngle="",latAngle="";
		private int lonDurItem=0,latDurItem=0,rotating;
		/**
		 * Set by the key handler on up or down; the matching field's text watcher then keeps only
		 * the newly typed character and clears the flag, so the first keystroke replaces the old
		 * value.
		 */
		boolean isLonCl = false,isLatCl = false,isRotCl = false;
		
		public Builder(Context context) {
			this.context = context;
		}

		private LayoutInflater getInflater() {
			return
				(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public Builder setTitle(int title){
			this.title = (String) this.context.getText(title);
			return this;
		}
		
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}
		
		public void setLeftBut(int leftBut){
			this.leftTxt = (String) context.getText(leftBut);
		}
		
		public void setLeftBut(String leftBut){
			this.leftTxt = leftBut;
		}
		
		public void setRightBut(int rightBut){
			this.rightTxt = (String) context.getText(rightBut);
		}
		
		public void setRightBut(String rightBut){
			this.rightTxt = rightBut;
		}
		
		/**
		 * Takes tenths of a degree on a 0..3600 scale, where values above 1800 count as west
		 * measured back from 3600: 3550 gives west and "5.0", while 450 gives east and "45.0".
		 * Zero leaves the text empty and the direction index unchanged.
		 */
		public void setLongitude(int longitude){
			this.lonAngle = "";
			if(longitude != 0){
				float temp;
				if(longitude > 1800){
					this.lonDurItem = 1;
					temp = (3600 - longitude)/10.0f;
				}else{
					this.lonDurItem = 0;
					temp = longitude/10.0f;
				}
				this.lonAngle = new StringBuilder().append(temp).toString();
			}
		}
		
		/**
		 * Kept as hundredths rounded to an int: 0.25 becomes 25. Zero leaves the field blank.
		 */
		public void setRotating(double rot){
			this.rotating = (int)Math.round(rot * 100);
			LogUtils.d("---------------"+rotating);
		}
		
		/**
		 * Takes tenths of a degree on a 0..1800 scale; above 900 is south measured back from 1800,
		 * so 1000 gives south and "80.0", and 300 gives north and "30.0". Zero leaves the text
		 * empty.
		 */
		public void setLatitude(int latitude){
			this.latAngle = "";
			if(latitude != 0){
				float temp;
				if(latitude > 900){
					this.latDurItem = 0;
					temp = (1800 - latitude)/10.0f;
				}else{
					this.latDurItem = 1;
					temp = latitude/10.0f;
				}
				this.latAngle = new StringBuilder().append(temp).toString();
			}
		}

		public Builder setOnKeyButton(OnKeyListener arg){
			this.onKeyListener = arg;
			return this;
		}
		
		/**
		 * All listened controls share one MyOnKey, which needs the dialog reference before any key
		 * arrives so it can pass it on to the listener.
		 */
		public UsalsDialog create() {
			UsalsDialog dialog = new UsalsDialog(context, R.style.Dialog);
			view = getInflater().inflate(R.layout.usals_edit_dialog, null);
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			MyOnKey onKey = new MyOnKey();
			onKey.setDialogInterface(dialog);
			titleText = (TextView)view.findViewById(R.id.usalsDialogTitle);
			lonDirBut = (Button)view.findViewById(R.id.usalsDialogLongitudeDirection);
			lonAngBut = (EditText)view.findViewById(R.id.usalsDialogLongitudeAngle);
			latDirBut = (Button)view.findViewById(R.id.usalsDialogLatitudeDirection);
			latAngBut = (EditText)view.findViewById(R.id.usalsDialogLatitudeAngle);
			rotBut = (EditText)view.findViewById(R.id.usalsDialogRotating);
			leftBut = (Button)view.findViewById(R.id.usalsDialogLiftButton);
			rightBut = (Button)view.findViewById(R.id.usalsDialogRigthButton);
			
			if(title != null){
				titleText.setText(title);
			}else{
				titleText.setText("");
			}
			
			// Without a listener neither button is shown, and no key handler, watcher or starting
			// value is applied; the fields keep what the layout gives them.
			if(onKeyListener == null){
				leftBut.setVisibility(View.GONE);
				rightBut.setVisibility(View.GONE);
			}else{
				if(leftTxt != null){
					leftBut.setText(leftTxt);
					leftBut.setFocusable(true);
					leftBut.setOnKeyListener(onKey);
				}else{
					leftBut.setVisibility(View.GONE);
				}
				
				if(rightTxt != null){
					rightBut.setText(rightTxt);
					rightBut.setFocusable(true);
					rightBut.setOnKeyListener(onKey);
				}else{
					rightBut.setVisibility(View.GONE);
				}
				
				lonDirBut.setOnKeyListener(onKey);

				lonAngBut.setOnKeyListener(onKey);
				// setText calls made inside this watcher run it again with the new text before the
				// outer call clears the flag.
				lonAngBut.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String temp = s.toString().trim();
						int l = temp.length(),point = temp.indexOf(".");
						// With the flag armed, typing 7 after "12.5" gives "12.57", which is cut
						// to "7". Otherwise text over five characters loses its last character,
						// and a second decimal point drops the last character and shows a warning
						// toast.
						if(isLonCl && l > 1){
							lonAngBut.setText(temp.substring(l-1));
							lonAngBut.setSelection(1);
						}else if(l > 5){
							lonAngBut.setText(temp.substring(0,l-1));
							lonAngBut.setSelection(l-1);
						}else if(point >= 0){
							if(temp.indexOf(".",point+1) > 0){
								lonAngBut.setText(temp.substring(0,l-1));
								lonAngBut.setSelection(l-1);
								MyToast tst = new MyToast(context);
								tst.setText(R.string.usals_edit_err_hide);
								tst.setDuration(3000);
								tst.show();
							}
						}
						isLonCl = false;
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				latDirBut.setOnKeyListener(onKey);

				latAngBut.setOnKeyListener(onKey);
				latAngBut.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String temp = s.toString().trim();
						int l = temp.length(),point = temp.indexOf(".");
						// Same rules as the longitude field but capped at four characters, so
						// "90.0" fits and "90.05" is cut back to "90.0".
						if(isLatCl && l > 1){
							latAngBut.setText(temp.substring(l-1));
							latAngBut.setSelection(1);
						}else if(l > 4){
							latAngBut.setText(temp.substring(0,l-1));
							latAngBut.setSelection(l-1);
						}else if(point >= 0){
							if(temp.indexOf(".",point+1) > 0){
								latAngBut.setText(temp.substring(0,l-1));
								latAngBut.setSelection(l-1);
								MyToast tst = new MyToast(context);
								tst.setText(R.string.usals_edit_err_hide);
								tst.setDuration(3000);
								tst.show();
							}
						}
						isLatCl = false;
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				rotBut.setOnKeyListener(onKey);
				rotBut.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String temp = s.toString().trim();
						int l = temp.length();
						// No decimal-point check here; the text is capped at three characters and
						// read as hundredths on OK.
						if(isRotCl && l > 1){
							rotBut.setText(temp.substring(l-1));
							rotBut.setSelection(1);
						}else if(l > 3){
							rotBut.setText(temp.substring(0,l-1));
							rotBut.setSelection(l-1);
						}
						isRotCl = false;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				// Direction text comes from the indexes set by setLongitude and setLatitude, or
				// index 0 when those setters did not change them.
				lonDirBut.setText(lonDirs[lonDurItem]);
				latDirBut.setText(latDirs[latDurItem]);
				if(lonAngle.length() > 0){
					lonAngBut.setText(lonAngle);
				}
				if(latAngle.length() > 0){
					latAngBut.setText(latAngle);
				}
				// A rotation of zero leaves the field blank, so zero and an unset value look the
				// same.
				if(rotating!=0){
					rotBut.setText(new StringBuilder().append(rotating).toString());
				}
			}
			
			return dialog;
		}
		
		/**
		 * Reads the scan code rather than keyCode to decide what each key does.
		 */
		private class MyOnKey implements View.OnKeyListener{

			private DialogInterface dialog;
			
			
			public void setDialogInterface(DialogInterface dialog) {
				this.dialog = dialog;
			}

			// Scan codes: 103 up, 108 down, 105 left, 106 right, 28 enter, 158 back
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled; returning false on key-up leaves the view's default
				// behaviour.
				if(event.getAction() == KeyEvent.ACTION_UP){
					return false;
				}
				// Up and down return false so focus still moves; they only arm the replace flag of
				// the field the code pairs with the focused view and put that field's cursor at
				// the end.
				if(event.getScanCode() == CommonKey.KEY_UP){
					if(latDirBut.isFocused()){
						isLonCl = true;
						lonAngBut.setSelection(lonAngBut.getText().toString().length());
					}
					if(rotBut.isFocused()){
						isLatCl = true;
						latAngBut.setSelection(latAngBut.getText().toString().length());
					}
					if(rightBut.isFocused() || leftBut.isFocused()){
						isRotCl = true;
						rotBut.setSelection(rotBut.getText().toString().length());
					}
					return false;
				}
				if(event.getScanCode() == CommonKey.KEY_DOWN){
					if(lonDirBut.isFocused()){
						isLonCl = true;
						lonAngBut.setSelection(lonAngBut.getText().toString().length());
					}
					if(latDirBut.isFocused()){
						isLatCl = true;
						latAngBut.setSelection(latAngBut.getText().toString().length());
					}
					if(latAngBut.isFocused()){
						isRotCl = true;
						rotBut.setSelection(rotBut.getText().toString().length());
					}
					return false;
				}
				// Exit is left to the dialog's default handling.
				if(event.getScanCode() == CommonKey.KEY_EXIT){
					return false;
				}
				switch(v.getId()){
					// Left and right step the index with wraparound; with two entries each press
					// swaps the direction.
					case R.id.usalsDialogLongitudeDirection:
						if(event.getScanCode() == CommonKey.KEY_LEFT){
							lonDurItem -= 1;
							if(lonDurItem < 0){
								lonDurItem = lonDirs.length - 1;
							}
							lonDirBut.setText(lonDirs[lonDurItem]);
						}else if(event.getScanCode() == CommonKey.KEY_RIGHT){
							lonDurItem += 1;
							if(lonDurItem >= lonDirs.length){
								lonDurItem = 0;
							}
							lonDirBut.setText(lonDirs[lonDurItem]);
						}else{
							return false;
						}
						return true;
					case R.id.usalsDialogLatitudeDirection:
						if(event.getScanCode() == CommonKey.KEY_LEFT){
							latDurItem -= 1;
							if(latDurItem < 0){
								latDurItem = latDirs.length - 1;
							}
							latDirBut.setText(latDirs[latDurItem]);
						}else if(event.getScanCode() == CommonKey.KEY_RIGHT){
							latDurItem += 1;
							if(latDurItem >= latDirs.length){
								latDurItem = 0;
							}
							latDirBut.setText(latDirs[latDurItem]);
						}else{
							return false;
						}
						return true;
					// Angle and rotation fields return false so their own editing and navigation
					// keep working.
					case R.id.usalsDialogLongitudeAngle:
						return false;
					case R.id.usalsDialogLatitudeAngle:
						return false;
					case R.id.usalsDialogRotating:
						return false;
					// Left and right pass through so focus can move between the buttons; any other
					// key goes to the caller along with the dialog.
					case R.id.usalsDialogLiftButton:
						if(event.getScanCode() == CommonKey.KEY_LEFT || event.getScanCode() == CommonKey.KEY_RIGHT){
							return false;
						}
						return onKeyListener.onKey(dialog, v, keyCode, event);
					case R.id.usalsDialogRigthButton:
						if(event.getScanCode() == CommonKey.KEY_LEFT || event.getScanCode() == CommonKey.KEY_RIGHT){
							return false;
						}
						// OK converts each field back to tenths: "12.34" is cut to "12.3" and
						// becomes 123, while "12." and "12" both become 120; west then gives 3600
						// - 123 = 3477.
						if(event.getScanCode() == CommonKey.KEY_OK){
							String ang1 = lonAngBut.getText().toString();
							if(ang1==null || ang1.isEmpty()){
								ang1 = "0";
							}
							if(ang1.indexOf(".")>=0){
								if(ang1.endsWith(".")){
									ang1 = ang1 + "0";
								}
								// Keeps one digit after the point before removing it, so the
								// digits left read as tenths.
								int l = ang1.indexOf(".")+2;
								if(l < ang1.length()){
									ang1 = ang1.substring(0, l);
								}
								ang1 = ang1.replace(".", "");
							}else{
								ang1 = new StringBuilder().append(ang1).append("0").toString();
							}
							int lon;
							if(lonDurItem == 0){
								lon = Integer.valueOf(ang1.trim());
							}else{
								lon = 3600 - Integer.valueOf(ang1.trim());
							}
							
							String ang2 = latAngBut.getText().toString();
							if(ang2==null || ang2.isEmpty()){
								ang2 = "0";
							}
							if(ang2.indexOf(".")>=0){
								if(ang2.endsWith(".")){
									ang2 = ang2 + "0";
								}
								int l = ang2.indexOf(".")+2;
								if(l < ang2.length()){
									ang2 = ang2.substring(0, l);
								}
								ang2 = ang2.replace(".", "");
							}else{
								ang2 = new StringBuilder().append(ang2).append("0").toString();
							}
							int lat;
							// South is stored back from 1800, mirroring setLatitude: 80.0 south
							// gives 1800 - 800 = 1000.
							if(latDurItem == 0){
								lat = 1800 - Integer.valueOf(ang2.trim());
							}else{
								lat = Integer.valueOf(ang2.trim());
							}
							
							String ro = rotBut.getText().toString().trim();
							if(ro==null || ro.isEmpty()){
								ro = "0";
							}
							// The rotation text is read as hundredths, so "25" gives 0.25; a
							// result above 1, such as "150" giving 1.5, has 1 subtracted and
							// becomes 0.5.
							double rot = Double.valueOf(ro)/100;
							LogUtils.d("---------------"+rot);
							if(rot > 1){
								rot -= 1;
							}
							onKeyListener.returnData(lon, lat, rot);
						}
						// The key is forwarded even after returnData, so the listener sees OK on
						// this button after the data has been delivered.
						return onKeyListener.onKey(dialog, v, keyCode, event);
					// Keys on any other view are consumed here.
					default:
						return true;
				}
			}
			
		}
	}
	/**
	 * Implemented by the caller: onKey receives keys from the two buttons, and returnData receives
	 * longitude and latitude in tenths plus the rotation value when OK is pressed on the right
	 * button.
	 */
	public interface OnKeyListener{
		public boolean onKey(DialogInterface dialog, View v, int keyCode, KeyEvent event);
		public void returnData(int lon, int lat, double rot);
	}
}
