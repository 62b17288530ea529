package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landenex.dvb.R;

/**
 * A toast with the toast_layout view. Durations are in milliseconds; 0 and 1 are taken as
 * Toast.LENGTH_SHORT and LENGTH_LONG. Callable from any thread: the toast is built and shown on
 * the main looper, and shown again every 3 s until its time is up.
 */
@SuppressLint("InflateParams")
public class MyToast {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private Context context;
	private CharSequence text = "";
	private int duration = 2000;
	private boolean hasGravity = false;
	private int gravity;
	private int xOffset;
	private int yOffset;

	public MyToast(Context context) {
		this.context = context;
	}

	public static MyToast makeText_2(Context context, int resId, int duration) {
		MyToast toast = new MyToast(context);
		toast.setText(resId);
		toast.setDuration(duration);
		return toast;
	}

	public static MyToast makeText_3(Context context, CharSequence text, int duration) {
		MyToast toast = new MyToast(context);
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}

	public void setText(int resId) {
		text = context.getText(resId);
	}

	public void setText(CharSequence s) {
		text = s;
	}

	public void setDuration(int duration) {
		if (duration == Toast.LENGTH_SHORT) {
			this.duration = 2000;
		} else if (duration == Toast.LENGTH_LONG) {
			this.duration = 3500;
		} else {
			this.duration = duration;
		}
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		hasGravity = true;
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	public void show() {
		handler.post(new Runnable() {
			private int left = duration;
			private Toast toast;

			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				if (left <= 0) {
					return;
				}
				View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
				((TextView) view.findViewById(R.id.toastTextView)).setText(text);
				toast = new Toast(context);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_LONG);
				if (hasGravity) {
					toast.setGravity(gravity, xOffset, yOffset);
				}
				toast.show();
				int step = Math.min(left, 3000);
				left -= step;
				handler.postDelayed(this, step);
			}
		});
	}
}
