/*
 * Builds a dialog for entering a new four-digit password twice with remote-control keys. create
 * inflates a cached layout, fills in the title, message and the two optional buttons, and
 * registers the Builder itself as key listener on both fields. Its overrides of DialogKey's key
 * methods type digits, delete them and move focus. When the fourth digit of the second field makes
 * it differ from the first, a toast appears and the second field is cleared. The right button
 * calls its listener, then hands both trimmed entries to CallBackPassWork and leaves the dialog
 * open, while the left button dismisses it.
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

@SuppressLint("InflateParams")
public class AlterPassDialog extends Dialog{

	public AlterPassDialog(Context context) {
		super(context);
	}

	public AlterPassDialog(Context context, int theme) {
		super(context, theme);
	}

	public interface OnClickListener {
		/**
		 * This method will be invoked when a button in the dialog is clicked.
		 * 
		 * @param dialog
		 *            The dialog that received the click.
		 * @param clickBut
		 *            The button view that was clicked.
		 */
		void onClick(DialogInterface dialog, View clickBut);
	}
	
	public static class Builder extends DialogKey {

		private Context context;
		private String title;
		private String message;
		private String leftText, rightText;
		private TextView titleView, messView;
		private Button leftButton, rightButton;
		private View view;
		/**
		 * Holds the Dialog from the latest create. The click handlers and show read this field, so
		 * a later create also changes which dialog they act on.
		 */
		Dialog dialog;
		EditText editText1,editText2;
		OnClickListener leftButClickLis, rightButClickLis;
		CallBackPassWork workCallBack;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setMessage(String message){
			this.message = message;
			return this;
		}
		
		public Builder setMessage(int message){
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setLeftButton(int leftText, OnClickListener listener) {
			this.leftText = (String) context.getText(leftText);
			this.leftButClickLis = listener;
			return this;
		}

		public Builder setLeftButton(String leftText, OnClickListener listener) {
			this.leftText = leftText;
			this.leftButClickLis = listener;
			return this;
		}
		
		public Builder setCallBackPassWork(CallBackPassWork listener){
			this.workCallBack = listener;
			return this;
		}

		public Builder setRightButton(int rightText, OnClickListener listener) {
			this.rightText = (String) context.getText(rightText);
			this.rightButClickLis = listener;
			return this;
		}

		public Builder setRightButton(String rightText, OnClickListener listener) {
			this.rightText = rightText;
			this.rightButClickLis = listener;
			return this;
		}

		private Dialog getDialog() {
			return new Dialog(context, R.style.Dialog);
		}

		/**
		 * Inflates once and caches the result; each later create reuses the same view and the text
		 * typed into it.
		 */
		private View getView() {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(R.layout.pass_aiter_dialog_layout, null);
			}
			return view;
		}

		public Dialog create() {
			dialog = getDialog();
			// The cached view may still belong to an earlier dialog, and Android does not allow
			// adding a view that already has a parent, so it is detached first.
			if (getView().getParent() instanceof ViewGroup) {
				((ViewGroup) getView().getParent()).removeView(getView());
			}
			dialog.addContentView(getView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			titleView = (TextView)getView().findViewById(R.id.alterWorkTitle);
			messView = (TextView)getView().findViewById(R.id.alterWorkHint);
			leftButton = (Button) getView().findViewById(R.id.alterWorkLeftButton);
			rightButton = (Button) getView().findViewById(R.id.alterWorkRightButton);
			editText1 = (EditText)getView().findViewById(R.id.alterWorkEditText1);
			editText1.setInputType(InputType.TYPE_NULL);
			editText2 = (EditText)getView().findViewById(R.id.alterWorkEditText2);
			editText2.setInputType(InputType.TYPE_NULL);

			// A null title or message leaves whatever text the layout defines.
			if (title != null) {
				titleView.setText(title);
			}
			if(message != null){
				messView.setText(message);
			}

			// Each button shows only when both its text and its listener are set.
			if (leftText != null && leftButClickLis != null) {
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(leftText);
				leftButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						leftButClickLis.onClick(dialog, v);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
			} else {
				leftButton.setVisibility(View.GONE);
			}

			if (rightText != null && rightButClickLis != null) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(rightText);
				rightButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The right button never dismisses; closing or retrying is left to its
						// listener and workCallBack.
						rightButClickLis.onClick(dialog, v);
						if(workCallBack!=null){
							String pass01 = editText1.getEditableText().toString().trim();
							String pass02 = editText2.getEditableText().toString().trim();
							workCallBack.callBackPass(dialog, pass01, pass02);
						}
					}
				});
			} else {
				rightButton.setVisibility(View.GONE);
			}
			// Focus starts on the first field, so the first digits typed go there.
			editText1.requestFocus();
			editText1.setOnKeyListener(this);
			editText2.setOnKeyListener(this);
			return dialog;
		}

		@Override
		public boolean keyExit(View v, int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean keyUp(View v, int keyCode, KeyEvent event) {
			if(editText1.isFocused()){
				if (rightText != null && rightButClickLis != null) {
					rightButton.requestFocus();
				} else if(leftText != null && leftButClickLis != null){
					leftButton.requestFocus();
				}
			}else if(editText2.isFocused()){
				editText1.requestFocus();
				editText1.setSelection(editText1.getText().toString().length());
			}else{
				editText2.requestFocus();
				editText2.setSelection(editText2.getText().toString().length());
			}
			return true;
		}

		@Override
		public boolean keyDown(View v, int keyCode, KeyEvent event) {
			if(editText1.isFocused()){
				editText2.requestFocus();
				editText2.setSelection(editText2.getText().toString().length());
			}else if(editText2.isFocused()){
				if (rightText != null && rightButClickLis != null) {
					rightButton.requestFocus();
				} else if(leftText != null && leftButClickLis != null){
					leftButton.requestFocus();
				}
			}else{
				editText1.requestFocus();
				editText1.setSelection(editText1.getText().toString().length());
			}
			return true;
		}

		@Override
		public boolean keyLeft(View v, int keyCode, KeyEvent event) {
			if(editText1.isFocused()){
				String text = editText1.getText().toString(); 
				if(text.length()>0){
					text = text.substring(0, text.length()-1);
					editText1.setText(text);
					editText1.setSelection(text.length());
				}
			}else 
				if(editText2.isFocused()){
				String text = editText2.getText().toString(); 
				if(text.length()>0){
					text = text.substring(0, text.length()-1);
					editText2.setText(text);
					editText2.setSelection(text.length());
				}
			}else{
				return false;
			}
			
			return true;
		}

		@Override
		public boolean keyRight(View v, int keyCode, KeyEvent event) {
			return true;
		}

		@Override
		public boolean keyNumber(int num, View v, int keyCode, KeyEvent event) {
			if(editText1.isFocused()){
				String text = editText1.getText().toString();
				if(text.length()>3){
					editText2.requestFocus();
				}else if(text.length() ==3){
					text += num;
					editText1.setText(text);
					editText2.requestFocus();
					editText2.setSelection(editText2.getText().toString().length());
				}else{
					text += num;
					editText1.setText(text);
				}
			}else if(editText2.isFocused()){
				String text = editText2.getText().toString();
				if(text.length()>3){
					if (rightText != null && rightButClickLis != null) {
						rightButton.requestFocus();
					} else if(leftText != null && leftButClickLis != null){
						leftButton.requestFocus();
					}
				}else if(text.length() ==3){
					text += num;
					// On the fourth digit the second entry must equal the trimmed first one; for
					// example 1235 against 1234 fails, shows a toast for 5000 ms and clears the
					// second field for re-entry.
					if(!text.equals(editText1.getText().toString().trim())){
						MyToast myToast = new MyToast(context);
						myToast.setText(R.string.menu_android_password_failure);
						myToast.setDuration(5000);
						myToast.show();
						
						editText2.setText("");
						editText2.requestFocus();
					}else{
						editText2.setText(text);
						if (rightText != null && rightButClickLis != null) {
							rightButton.requestFocus();
						} else if(leftText != null && leftButClickLis != null){
							leftButton.requestFocus();
						}
					}
				}else{
					text += num;
					editText2.setText(text);
				}
			}
			return true;
		}

		@Override
		public boolean keyRecall(View v, int keyCode, KeyEvent event) {
			if(editText1.isFocused()){
				String text = editText1.getText().toString(); 
				if(text.length()>0){
					text = text.substring(0, text.length()-1);
					editText1.setText(text);
					editText1.setSelection(text.length());
				}
			}else 
				if(editText2.isFocused()){
					String text = editText2.getText().toString(); 
				if(text.length()>0){
					text = text.substring(0, text.length()-1);
					editText2.setText(text);
					editText2.setSelection(text.length());
				}
			}
			return true;
		}

		/**
		 * Clears both entries and puts focus back on the first field. It uses the fields create
		 * looked up, so create must run first.
		 */
		public void onRestart() {
			editText1.setText("");
			editText2.setText("");
			editText1.requestFocus();
		}
		
		/**
		 * Each call builds a fresh Dialog over the cached view, which detaches the view from any
		 * earlier dialog.
		 */
		public Dialog show() {
			create();
			dialog.show();
			return dialog;
		}

	}
	
	/**
	 * Called only when set, on each right-button click, with the dialog and both trimmed entries.
	 */
	public interface CallBackPassWork{
		 void callBackPass(DialogInterface dialog ,String newPass,String verifyPass);
	}
}
