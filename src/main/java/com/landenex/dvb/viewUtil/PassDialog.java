/*
 * Collects a four-digit code with a remote control and passes it to a callback. The Builder
 * inflates one cached layout holding four single-digit fields, wraps it in a new Dialog on each
 * create(), and registers itself as the key listener of every field. The scan-code dispatch
 * inherited from DialogKey routes digit, arrow and recall presses to the overrides here, which
 * write digits, move focus between the fields and consume the event. When the fourth field gets a
 * digit, the four fields are joined and handed to the CallBackPassWork together with the current
 * dialog.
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
public class PassDialog extends Dialog {

	public PassDialog(Context context) {
		super(context);
	}

	public PassDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Extends DialogKey so that the same object serves as the OnKeyListener of all four fields;
	 * only the overridden keys do anything beyond returning false.
	 */
	public static class Builder extends DialogKey {
		private Context context;
		private View view;
		private String title;
		private String message;
		private TextView titleView;
		private TextView messView;
		private Button leftButton;
		private Button rightButton;
		private EditText editText1;
		private EditText editText2;
		private EditText editText3;
		private EditText editText4;
		/**
		 * Assigned in create() and passed to both callbacks, so it always refers to the dialog
		 * built most recently.
		 */
		private Dialog dialog;
		private DialogKeyListener mDialogKeyListener;
		private CallBackPassWork workCallBack;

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

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * 四位密码输入完成后的回调
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setCallBackPassWork(CallBackPassWork listener) {
			this.workCallBack = listener;
			return this;
		}

		/**
		 * 外部处理上下键事件
		 * 
		 * @param mDialogKeyListener
		 * @return
		 */
		public Builder setOnkey(DialogKeyListener mDialogKeyListener) {
			this.mDialogKeyListener = mDialogKeyListener;
			return this;
		}

		private Dialog getDialog() {
			return new Dialog(context, R.style.Dialog);
		}

		/**
		 * The layout is inflated only once per Builder, so repeated create() calls reuse the same
		 * view and the same field widgets.
		 */
		private View getView() {
			if (view == null) {
				view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pass_dialog_layout,
						null);
			}
			return view;
		}

		public Dialog create() {
			dialog = getDialog();
			// The cached view may still belong to an earlier dialog's content; it must be detached
			// first because a view can have only one parent.
			if (getView().getParent() != null) {
				((ViewGroup) getView().getParent()).removeView(getView());
			}
			dialog.addContentView(getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置标题，文字，按钮
			titleView = (TextView) getView().findViewById(R.id.passWordTitle);
			messView = (TextView) getView().findViewById(R.id.passWordHint);
			leftButton = (Button) getView().findViewById(R.id.passwordLeftButton);
			rightButton = (Button) getView().findViewById(R.id.passwordRightButton);
			editText1 = (EditText) getView().findViewById(R.id.passwordEditText1);
			// TYPE_NULL keeps a soft keyboard from editing the fields, so digits arrive only
			// through keyNumber.
			editText1.setInputType(InputType.TYPE_NULL);
			editText2 = (EditText) getView().findViewById(R.id.passwordEditText2);
			editText2.setInputType(InputType.TYPE_NULL);
			editText3 = (EditText) getView().findViewById(R.id.passwordEditText3);
			editText3.setInputType(InputType.TYPE_NULL);
			editText4 = (EditText) getView().findViewById(R.id.passwordEditText4);
			editText4.setInputType(InputType.TYPE_NULL);
			// 如果设置了标题
			if (title != null)
				titleView.setText(title);
			// 如果设置了信息
			if (message != null)
				messView.setText(message);
			// 不需要确认按钮
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			// 注册KEY事件
			editText1.setOnKeyListener(this);
			editText2.setOnKeyListener(this);
			editText3.setOnKeyListener(this);
			editText4.setOnKeyListener(this);
			editText1.requestFocus();
			// 返回对话框
			return dialog;
		}

		/**
		 * Returning false leaves Exit and Esc unconsumed, so the dialog's own key handling can
		 * still act on them.
		 */
		@Override
		public boolean keyExit(View v, int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean keyUp(View v, int keyCode, KeyEvent event) {
			// Up and Down are always consumed, whether or not an external listener was set.
			if (mDialogKeyListener != null) {
				mDialogKeyListener.onKey(dialog, v, keyCode, event);
			}
			return true;
		}

		@Override
		public boolean keyDown(View v, int keyCode, KeyEvent event) {
			if (mDialogKeyListener != null) {
				mDialogKeyListener.onKey(dialog, v, keyCode, event);
			}
			return true;
		}

		/**
		 * Steps one field back: the focused field is cleared and focus moves to its left
		 * neighbour; on the first field it is only cleared, and with no field focused the key is
		 * not consumed.
		 */
		@Override
		public boolean keyLeft(View v, int keyCode, KeyEvent event) {
			if (editText1.isFocused()) {
				if (editText1.getTextSize() > 0) {
					editText1.setText("");
				}
			} else if (editText2.isFocused()) {
				if (editText2.getTextSize() > 0) {
					editText2.setText("");
				}
				editText1.requestFocus();
			} else if (editText3.isFocused()) {
				if (editText3.getTextSize() > 0) {
					editText3.setText("");
				}
				editText2.requestFocus();
			} else if (editText4.isFocused()) {
				if (editText4.getTextSize() > 0) {
					editText4.setText("");
				}
				editText3.requestFocus();
			} else {
				return false;
			}
			return true;
		}

		@Override
		public boolean keyRight(View v, int keyCode, KeyEvent event) {
			if (editText1.isFocused()) {
				editText2.requestFocus();
			} else if (editText2.isFocused()) {
				editText3.requestFocus();
			} else if (editText3.isFocused()) {
				editText4.requestFocus();
			} else {
				return false;
			}
			return true;
		}

		@Override
		public boolean keyNumber(int num, View v, int keyCode, KeyEvent event) {
			// Writes the digit into the focused field and moves focus right, for example pressing
			// 7 in the first field sets it to "7" and focuses the second.
			if (editText1.isFocused()) {
				editText1.setText(num + "");
				editText2.requestFocus();
			} else if (editText2.isFocused()) {
				editText2.setText(num + "");
				editText3.requestFocus();
			} else if (editText3.isFocused()) {
				editText3.setText(num + "");
				editText4.requestFocus();
			} else if (editText4.isFocused()) {
				editText4.setText(num + "");
				// After the last digit focus returns to the second field, not the first, before
				// the callback runs.
				editText2.requestFocus();
				if (workCallBack != null) {
					// With the fields holding 1, 2, 3 and 4 the joined string is "1234"; an empty
					// field adds nothing, so the result can be shorter than four characters.
					String pass = editText1.getEditableText().toString().trim();
					pass += editText2.getEditableText().toString().trim();
					pass += editText3.getEditableText().toString().trim();
					pass += editText4.getEditableText().toString().trim();
					workCallBack.callBackPass(dialog, pass);
				}
			}
			return true;
		}

		/**
		 * Behaves exactly like keyLeft, so Recall works as a backspace.
		 */
		@Override
		public boolean keyRecall(View v, int keyCode, KeyEvent event) {
			if (editText1.isFocused()) {
				if (editText1.getTextSize() > 0) {
					editText1.setText("");
				}
			} else if (editText2.isFocused()) {
				if (editText2.getTextSize() > 0) {
					editText2.setText("");
				}
				editText1.requestFocus();
			} else if (editText3.isFocused()) {
				if (editText3.getTextSize() > 0) {
					editText3.setText("");
				}
				editText2.requestFocus();
			} else if (editText4.isFocused()) {
				if (editText4.getTextSize() > 0) {
					editText4.setText("");
				}
				editText3.requestFocus();
			} else {
				return false;
			}
			return true;
		}

		/**
		 * Uses widgets assigned in create(), so it must only be called after create() or show();
		 * it resets the hint text and clears all four fields for a new attempt.
		 */
		public void onRestart() {
			messView.setText(R.string.password_dialog_tilte02);
			editText1.setText("");
			editText2.setText("");
			editText3.setText("");
			editText4.setText("");
			editText1.requestFocus();
		}

		/**
		 * Builds a fresh dialog each call, replacing the one the key callbacks receive.
		 */
		public Dialog show() {
			create();
			dialog.show();
			return dialog;
		}

	}

	public static interface DialogKeyListener {
		/** 外部事件处理 */
		public boolean onKey(DialogInterface dialog, View v, int keyCode, KeyEvent event);
	}

	public interface CallBackPassWork {
		/** 四位密码输入完成时回调 */
		public void callBackPass(DialogInterface dialog, String pass);
	}
}
