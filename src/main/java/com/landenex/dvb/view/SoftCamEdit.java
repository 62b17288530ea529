/*
 * Shows one text field inside a host RelativeLayout for adding or editing a shared server entry,
 * and reports the result to a caller-supplied Handler. The constructor inflates the view once and
 * listens for keys on the field. initLayout must run before any key arrives, because it sets the
 * container, the Handler and the mode that every key path uses. Green confirms, yellow cancels,
 * and ESC or EXIT opens a dialog whose buttons lead to those same two paths, each of which clears
 * the container before notifying.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.landenex.dvb.R;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.viewUtil.TtDialog;

/**
 * 添加或编辑共享服务器
 * 
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class SoftCamEdit implements View.OnKeyListener {
	// The receiving Handler tells edit confirmation, cancel and add confirmation apart only by
	// these what values.
	private final int SOFTCAM_EDIT_OK = 10485762;
	private final int SOFTCAM_EDIT_CANCLE = 10485763;
	private final int SOFTCAM_ADD_OK = 10485764;
	LayoutInflater infla;
	private Handler softCamHandler;
	private RelativeLayout relative;
	private Context context;
	private View view;
	private EditText softcamEditText;
	/**
	 * 是否正在编辑
	 */
	private boolean isEdit = false;

	public SoftCamEdit(Context context) {
		this.context = context;
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}
		view = infla.inflate(R.layout.softcam_edit_layout, null);
		softcamEditText = (EditText) view.findViewById(R.id.softcamEditText);
		softcamEditText.setOnKeyListener(this);

	}

	public void initLayout(RelativeLayout relat, Handler hand, boolean isEdits, String oldStr) {
		relative = relat;
		isEdit = isEdits;
		softCamHandler = hand;
		// Clears earlier content so the container shows only this editor.
		if (relative.getChildCount() != 0) {
			relative.removeAllViews();
		}
		relative.addView(view);
		// The same view instance is reused, so add mode must clear any text left from an earlier
		// use.
		if (isEdit) {
			softcamEditText.setText(oldStr);
		} else {
			softcamEditText.setText("");
		}
		softcamEditText.requestFocus();

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		LogUtils.d("SatelliteAdd->onKey->KeyEvent:" + event.getScanCode());
		// Only key-down events are acted on, so each press triggers once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return false;
		}
		switch (event.getScanCode()) {
		// 返回键
		case CommonKey.KEY_ESC:

		// KEY_ESC has no break and falls through to here, so both keys ask for confirmation.
		case CommonKey.KEY_EXIT:
			dialogFinish();
			break;
		//绿色，确定
		case CommonKey.KEY_GREEN:
			keyGreen();
			break;
		//黄色，取消
		case CommonKey.KEY_YELLOW:
			keyYellow();
			break;
		default:
			break;
		}

		// Returning false leaves the key unconsumed, so the EditText still handles normal typing.
		return false;
	}
	
	/**
	 * 提示是否退出
	 */
	private void dialogFinish(){
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setMessage("");
		builder.setTitle(R.string.softcam_finish);
		// The dialog's OK runs the same path as the green key, and its cancel runs the same path
		// as the yellow key.
		builder.setRightButton(R.string.dialog_ok,new TtDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, View v) {
            	keyGreen();
            }
        });
		builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, View v) {
				keyYellow();
			}
		});
		builder.show();

	}

	private void keyGreen() {
		if (isEdit) {// 进行编辑
			String replaceStr = softcamEditText.getText().toString();
			// The editor is removed before the Handler is told, so the handler sees an empty
			// container.
			relative.removeAllViews();
			Message message = new Message();
			message.obj = replaceStr;
			message.what = SOFTCAM_EDIT_OK;
			// handleMessage is called directly, so the result is processed at once on the calling
			// thread rather than queued.
			softCamHandler.handleMessage(message);
		} else {// 进行添加
			String replaceStr = softcamEditText.getText().toString();
			relative.removeAllViews();
			Message message = new Message();
			message.obj = replaceStr;
			message.what = SOFTCAM_ADD_OK;
			softCamHandler.handleMessage(message);
		}
	}

	private void keyYellow() {
		relative.removeAllViews();
		// Unlike the confirm paths, the cancel is queued through the Handler and delivered later.
		softCamHandler.sendEmptyMessage(SOFTCAM_EDIT_CANCLE);
	}
}
