package com.landenex.dvb;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.util.ReadFile;
import com.landenex.dvb.view.MainActivity;

/**
 * The host's part of a run under Robolectric: starts MainActivity, presses remote-control keys (by scan code),
 * lets time pass, and reads what the screen shows. No job logic of its own.
 */
public class AppDriver {
	public MainActivity activity;

	/** The USB stick the app probes for (FileUtil looks for /mnt/sdX/sdXN). */
	public static final File USB = new File("/mnt/sdu/sdu1");

	public static File usb() {
		USB.mkdirs();
		return USB;
	}

	public static void removeUsb() {
		delete(USB.getParentFile());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Stores the channels of a channel_list.xml through the app's own import code (as MeunEdit's import does). */
	public static void seedChannels(String file) {
		Context context = RuntimeEnvironment.getApplication();
		File list = new File(file);
		new ReadFile(context).readFile(list.getParent(), list.getName());
		ChannelControl.singleInstance(context).saveChannel(context);
	}

	/** Starts the app and waits until start-up has finished (the boot image hidden). */
	public MainActivity start() {
		// A box has no touch screen: its windows are never in touch mode, so requestFocus() works on buttons.
		new Instrumentation().setInTouchMode(false);
		// The box's own storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View boot = activity.findViewById(R.id.mainLoadImageView);
		if (!waitFor(() -> boot.getVisibility() == View.GONE, 30000)) {
			throw new AssertionError("start-up did not finish");
		}
		return activity;
	}

	/** The Android key code that a remote's scan code comes with. */
	static int keyCode(int scan) {
		switch (scan) {
		case 103: return KeyEvent.KEYCODE_DPAD_UP;
		case 108: return KeyEvent.KEYCODE_DPAD_DOWN;
		case 105: return KeyEvent.KEYCODE_DPAD_LEFT;
		case 106: return KeyEvent.KEYCODE_DPAD_RIGHT;
		case 28: return KeyEvent.KEYCODE_DPAD_CENTER;
		case 1: case 158: return KeyEvent.KEYCODE_BACK;
		case 139: return KeyEvent.KEYCODE_MENU;
		case 11: return KeyEvent.KEYCODE_0;
		default:
			return scan >= 2 && scan <= 10 ? KeyEvent.KEYCODE_1 + scan - 2 : KeyEvent.KEYCODE_UNKNOWN;
		}
	}

	/** Presses one key (down and up), sent to the showing dialog if there is one, else to the activity. */
	public void press(int scan) {
		int code = keyCode(scan);
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(0, 0, action, code, 0, 0, 0, scan);
			Dialog dialog = dialog();
			Window window = dialog != null ? dialog.getWindow() : activity.getWindow();
			boolean handled = dialog != null ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
			if (!handled && action == KeyEvent.ACTION_DOWN) {
				moveFocus(window.getDecorView(), code);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the window does with an arrow key that no view took: moves the focus that way. */
	private static void moveFocus(View root, int code) {
		int direction;
		switch (code) {
		case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
		case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
		case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
		default: return;
		}
		View focused = root.findFocus();
		View next = focused != null ? focused.focusSearch(direction) : null;
		if (next != null) {
			next.requestFocus(direction);
		}
	}

	/** Presses the keys in turn, letting a second pass after each. */
	public void keys(int... scans) {
		for (int scan : scans) {
			press(scan);
			pass(1000);
		}
	}

	/** The topmost dialog that still shows, if any. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Lets time pass both in real time (worker threads, timers) and on the main looper's clock. */
	public void pass(long millis) {
		for (long t = 0; t < millis; t += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	public boolean waitFor(BooleanSupplier condition, long millis) {
		for (long t = 0; t < millis; t += 100) {
			if (condition.getAsBoolean()) {
				return true;
			}
			pass(100);
		}
		return condition.getAsBoolean();
	}

	/** The texts the screen shows, and those of a showing dialog. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = dialog();
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), out);
		}
		return out;
	}

	public boolean shows(String text) {
		for (String t : texts()) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Writes the screen to a PNG. */
	public void shot(File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
