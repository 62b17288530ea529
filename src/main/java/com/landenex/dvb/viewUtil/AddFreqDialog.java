/*
 * Builds a remote-control dialog for editing or adding one satellite transponder (TP): a
 * frequency, a symbol rate and an H/V polarity. The caller gives the Builder a satellite, whose TP
 * list is copied into tpInfos, and optionally the TP to edit and an OnKeyListener, then calls
 * create. Key presses on the fields and buttons go to MyOnKey, which moves focus and flips the
 * polarity. On OK or Exit it parses the fields, asks for confirmation, and then either updates the
 * matching entries or appends a new TP. Every path that closes the dialog first reports tpInfos
 * through OnKeyListener.callback.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.key.CommonKey;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AddFreqDialog extends Dialog {

	public AddFreqDialog(Context context) {
		super(context);
	}
	
	public AddFreqDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the texts, satellite and edited TP, then create looks up the views; MyOnKey reads and
	 * changes this same Builder state after the dialog is shown.
	 */
	public static class Builder{
		
		/** 垂直波 */
		private static final String TYPE_V = "V";
		/** 水平波 */
		private static final String TYPE_H = "H";
		
		private Context context;
		private View view;
		private TextView titleText;
		private String title;
		private String leftTxt,rightTxt;
		private Button leftBut,rightBut,polarBut;
		private EditText freqEdit,symbolEdit;
		/**
		 * Current polarity, either TYPE_H or TYPE_V. setFreq sets it, Left/Right on the polarity
		 * button flip it, and geTpInfoSave writes it into each TP it builds.
		 */
		private String type = TYPE_H;
		
		private TpInfo mTpInfo;
		private Satellite mSatellite;
		
		OnKeyListener onKeyListener;
		/**
		 * Working copy of the satellite's TP list. addAll copies element references, so the
		 * in-place edits in saveTp change the same TpInfo objects the satellite returned, while
		 * appends only grow this list.
		 */
		ArrayList<TpInfo> tpInfos = new ArrayList<TpInfo>();

		public Builder(Context context) {
			this.context = context;
		}

		private LayoutInflater getInflater(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater;
		}
		
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setLeftBut(int leftTxt) {
			this.leftTxt = (String) context.getText(leftTxt);
			return this;
		}
		
		public Builder setLeftBut(String leftTxt) {
			this.leftTxt = leftTxt;
			return this;
		}
		
		public Builder setRightBut(int rightTxt) {
			this.rightTxt = (String) context.getText(rightTxt);
			return this;
		}
		
		public Builder setRightBut(String rightTxt) {
			this.rightTxt = rightTxt;
			return this;
		}
		
		/**
		 * Any polarity other than H, ignoring case, selects V. A null TP leaves type as it was and
		 * makes saveTp take its add branch.
		 */
		public Builder setFreq(TpInfo tpInfo){
			mTpInfo = tpInfo;
			if(mTpInfo !=null){
				if(mTpInfo.getPolarity().equalsIgnoreCase(TYPE_H)){
					type = TYPE_H;
				}else{
					type = TYPE_V;
				}
			}
			return this;
		}
		
		/**
		 * Clearing before copying makes a second call replace the list rather than merge into it.
		 */
		public Builder setSatellite(Satellite satellite){
			mSatellite = satellite;
			tpInfos.clear();
			if(mSatellite.getTpList().size()>0){
				tpInfos.addAll(mSatellite.getTpList());
			}
			return this;
		}
		
		public Builder setOnKeyButton(OnKeyListener listener){
			this.onKeyListener = listener;
			return this;
		}
		
		public AddFreqDialog create(){
			final AddFreqDialog dialog = new AddFreqDialog(context,R.style.Dialog);
			view = getInflater().inflate(R.layout.satellite_add_tp_layout, null);
			// Width wraps the content; height is fixed at 500 pixels.
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 500));
			final MyOnKey onKey = new MyOnKey();
			onKey.setDialogInterface(dialog);
			
			titleText = (TextView) view.findViewById(R.id.addFreqDialogTitle);
			freqEdit = (EditText) view.findViewById(R.id.addFreqDialogFreq);
			freqEdit.setInputType(InputType.TYPE_NULL);
			polarBut = (Button) view.findViewById(R.id.addFreqDialogPolar);
			symbolEdit = (EditText) view.findViewById(R.id.addFreqDialogSymbol);
			symbolEdit.setInputType(InputType.TYPE_NULL);
			
			leftBut = (Button) view.findViewById(R.id.addFreqDialogLift);
			rightBut = (Button) view.findViewById(R.id.addFreqDialogRigth);
			if (title != null) {
				titleText.setText(title);
			} else {
				titleText.setText("");
			}
			
			// Without a listener both buttons hide, and no key handling, polarity text or field
			// values are set up.
			if (onKeyListener == null) {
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
				
				freqEdit.setOnKeyListener(onKey);
				polarBut.setOnKeyListener(onKey);
				symbolEdit.setOnKeyListener(onKey);
				
				polarBut.setText(type);
				// A new TP leaves both fields empty, so geTpInfoSave falls back to its defaults
				// unless digits are typed.
				if(mTpInfo!=null){
					freqEdit.setText(new StringBuilder().append(mTpInfo.getFreq()).toString());
					symbolEdit.setText(new StringBuilder().append(mTpInfo.getSymbol()).toString());
				}else{
					freqEdit.setText("");
					symbolEdit.setText("");
				}
			}
			return dialog;
		}

		/**
		 * One key handler is shared by the three fields and both buttons; it branches on which
		 * view holds focus, not on v.
		 */
		class MyOnKey implements View.OnKeyListener{

			DialogInterface dialog;
			
			private MyOnKey() {
			}
			
			public void setDialogInterface(DialogInterface dialog){
				this.dialog = dialog;
			}
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				// keys are handled on press; releases are ignored
				if (event.getAction() != KeyEvent.ACTION_UP) {
					// Dispatch is by hardware scan code, not keyCode. OK and Exit are first
					// forwarded to the caller's onKey, whose return value is ignored; other codes
					// return false, so the key is not consumed.
					switch (event.getScanCode()) {
					case CommonKey.KEY_OK: // OK
						onKeyListener.onKey(dialog, v, keyCode, event);
						res = keyOk(event);
						break;
					case CommonKey.KEY_EXIT: // Exit
						onKeyListener.onKey(dialog, v, keyCode, event);
						res = keyExit(event);
						break;
					case CommonKey.KEY_UP: // Up
						res = keyUp(event);
						break;
					case CommonKey.KEY_DOWN: // Down
						res = keyDown(event);
						break;
					case CommonKey.KEY_LEFT: // Left
						res = keyLeft(event);
						break;
					case CommonKey.KEY_RIGHT: // Right
						res = keyRight(event);
						break;
					}
				}
				return res;
			}
			
			/**
			 * Exit never closes directly; it runs the same save check as OK on the right button.
			 */
			public boolean keyExit(KeyEvent event){
				recallKeys();
				return true;
			}

			/**
			 * The right button leads to the save check and the left button closes without caching.
			 * On a field, OK returns false and is not consumed.
			 */
			public boolean keyOk(KeyEvent event){
				if (rightBut.isFocused()) {
					recallKeys();
				} else if (leftBut.isFocused()) {
					onKeyListener.callback(dialog,tpInfos,false);
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					return false;
				}
				return true;
			}

			/**
			 * Up cycles freq, right button, symbol, polarity, then back to freq. The left button
			 * is outside this cycle, so Up there returns false.
			 */
			public boolean keyUp(KeyEvent event){
				if (freqEdit.isFocused()) {
					rightBut.requestFocus();
				} else if (rightBut.isFocused()) {
					symbolEdit.requestFocus();
					symbolEdit.setSelection(symbolEdit.getText().length());
				} else if (symbolEdit.isFocused()) {
					polarBut.requestFocus();
				} else if (polarBut.isFocused()) {
					freqEdit.requestFocus();
					freqEdit.setSelection(freqEdit.getText().length());
				} else{
					return false;
				}
				return true;
			}

			/**
			 * Down walks Up's cycle in reverse: freq, polarity, symbol, right button, freq.
			 */
			public boolean keyDown(KeyEvent event){
				if (freqEdit.isFocused()) {
					polarBut.requestFocus();
				} else if (polarBut.isFocused()) {
					symbolEdit.requestFocus();
					symbolEdit.setSelection(symbolEdit.getText().length());
				} else if (symbolEdit.isFocused()) {
					rightBut.requestFocus();
				} else if (rightBut.isFocused()) {
					freqEdit.requestFocus();
					freqEdit.setSelection(freqEdit.getText().length());
				} else{
					return false;
				}
				return true;
			}

			/**
			 * Left and Right act alike: they swap focus between the two buttons, and on the
			 * polarity button they flip H to V or V to H and show the result.
			 */
			public boolean keyLeft(KeyEvent event){
				if (rightBut.isFocused()) {
					leftBut.requestFocus();
				} else if (leftBut.isFocused()) {
					rightBut.requestFocus();
				} else if (polarBut.isFocused()) {
					if(type.equals(TYPE_H)){
						type = TYPE_V;
					}else{
						type = TYPE_H;
					}
					polarBut.setText(type);
				} else{
					return false;
				}
				return true;
			}

			public boolean keyRight(KeyEvent event){
				if (rightBut.isFocused()) {
					leftBut.requestFocus();
				} else if (leftBut.isFocused()) {
					rightBut.requestFocus();
				} else if(polarBut.isFocused()){
					if(type.equals(TYPE_H)){
						type = TYPE_V;
					}else{
						type = TYPE_H;
					}
					polarBut.setText(type);
				} else{
					return false;
				}
				return true;
			}
			
			/**
			 * A null result means nothing changed, so the dialog closes without asking. Otherwise
			 * a confirmation is shown. Its OK re-reads the fields rather than reusing tpInfo. A
			 * field that is no number is reported, and the dialog stays open.
			 */
			private void recallKeys(){
				final TpInfo tpInfo;
				try {
					tpInfo = geTpInfoSave();
				} catch (NumberFormatException e) {
					MyToast.makeText_2(context, R.string.usals_edit_err_hide, 3000).show();
					return;
				}
				
				if(tpInfo == null){
					onKeyListener.callback(dialog,tpInfos,false);
					if (dialog != null) {
						dialog.dismiss();
					}
					
				}else{
					TtDialog.Builder builder = new TtDialog.Builder(context);
					builder.setTitle("");
					builder.setMessage(R.string.dialog_save);
					builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface clickedDialog, View v) {
							saveTp(geTpInfoSave());
						}
					});
					
					builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface clickedDialog, View v) {
							// dialog is the edit dialog held by MyOnKey, not clickedDialog, so
							// cancelling the confirmation also closes the edit dialog, with
							// isCache false.
							onKeyListener.callback(dialog,tpInfos,false);
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
					
					TtDialog ttDialog = builder.create();
					ttDialog.show();
				}
			}
			
			/**
			 * Empty fields fall back to fixed defaults. Non-digit text or values past
			 * Integer.MAX_VALUE make parseInt throw NumberFormatException, which recallKeys
			 * reports. Returns null only when an existing TP is unchanged; when adding it always
			 * returns a TP.
			 */
			final TpInfo geTpInfoSave(){
				String strFreq = freqEdit.getText().toString();
				String strSymbol = symbolEdit.getText().toString();
				if(strFreq.isEmpty()){
					// Example: an empty frequency field with symbol text 27500 gives freq 450000
					// and symbol 27500.
					strFreq = "450000";
				}
				
				if(strSymbol.isEmpty()){
					strSymbol = "1300";
				}
				
				int freq = Integer.parseInt(strFreq);
				int symbol = Integer.parseInt(strSymbol);
				
				TpInfo newTp = new TpInfo();
				newTp.setFreq(freq);
				newTp.setSymbol(symbol);
				newTp.setPolarity(type);
				
				if(mTpInfo!=null){
					if(newTp.equal(mTpInfo)){
						newTp = null;
					}
				}
				
				return newTp;
			}
			
			/**
			 * Edit mode rewrites the stored TP in place, and add mode appends a new one unless an
			 * equal entry exists. In edit mode, isCache is true even when no id matched.
			 */
			final void saveTp(TpInfo tp ) {
				// An edited TP whose frequency is 0 counts as new, so it takes the add branch.
				if(mTpInfo!=null&&mTpInfo.getFreq()!=0){
					for(int i = 0 ; i<tpInfos.size();i++){
						// Every entry sharing the edited TP's id is updated and flagged as
						// altered, not only the first.
						if(mTpInfo.getId() == tpInfos.get(i).getId()){
							tpInfos.get(i).setFreq(tp.getFreq());
							tpInfos.get(i).setSymbol(tp.getSymbol());
							tpInfos.get(i).setPolarity(tp.getPolarity());
							tpInfos.get(i).setAlter(true);
						}
					}
					onKeyListener.callback(dialog,tpInfos,true);
					if (dialog != null) {
						dialog.dismiss();
					}
					
				} else{
					// mTpInfo is replaced by the new TP, so afterwards the builder refers to the
					// entry being added.
					mTpInfo = new TpInfo();
					mTpInfo.setFreq(tp.getFreq());
					mTpInfo.setSymbol(tp.getSymbol());
					mTpInfo.setPolarity(tp.getPolarity());
					mTpInfo.setAdd(true);
					mTpInfo.setSatellite(mSatellite);
					boolean isSave = true;
					// compare is TpInfo's own test; a match with any entry blocks the append.
					for(int i = 0 ; i<tpInfos.size();i++){
						if(tpInfos.get(i).compare(mTpInfo)){
							isSave = false;
						}
					}
					
					if(isSave){
						tpInfos.add(mTpInfo);
					}
					
					// isSave false reports a duplicate: the list comes back unchanged and the
					// dialog still closes.
					onKeyListener.callback(dialog,tpInfos,isSave);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		}
	}
	
	/**
	 * onKey sees each OK or Exit press before the builder acts on it. callback receives tpInfos
	 * when the dialog closes, with isCache true only when saveTp took its edit branch or appended
	 * a new TP.
	 */
	public interface OnKeyListener{
		boolean onKey(DialogInterface dialog ,View view , int keyCode , KeyEvent keyEvent);
		void callback(DialogInterface dialog ,ArrayList<TpInfo> tpInfos , boolean isCache);
	}
}
