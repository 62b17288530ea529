/*
 * Tracks the channels being recorded in one shared instance and starts or stops recordings through
 * PvrHttp. Each start or stop runs its PvrHttp call on a new background thread. A Handler created
 * on the calling thread then receives message 0 for success or 1 for failure, updates the channel
 * list and calls the caller's PvrInterface. When the user must confirm, DialogHint is given a
 * PvrDialogInterface whose okClick sends the request and whose cancelClick does nothing. Every
 * change to the list sets isCharge, which callers read and reset.
 */
package com.landenex.dvb.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.PvrStatusInfo;
import com.landenex.dvb.http.PvrHttp;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *  录制状态管理类
 *
 */
@SuppressLint("HandlerLeak")
public final class PvrStateManager {
	
	private static PvrStateManager mPvrStateManager;
	
	/**
	 * Created on the first call and reused afterwards, so all callers share one channel list.
	 */
	public static final PvrStateManager SingleInstance() {
		if (mPvrStateManager == null)
			mPvrStateManager = new PvrStateManager();
		return mPvrStateManager;
	}
	
	/** 需要录制的频道 */
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	
	/**
	 * Set to true by every add, remove and clear and reset only by setCharge, so it shows whether
	 * the list changed since a caller last reset it.
	 */
	private boolean isCharge = false;
	
	public int size() {
		return channels.size();
	}
	
	public void add(Channel info) {
		isCharge = true;
		channels.add(info);
	}
	
	public boolean isCharge() {
		return isCharge;
	}

	public void setCharge(boolean isCharge) {
		this.isCharge = isCharge;
	}

	public void remove(Channel info) {
		isCharge = true;
		channels.remove(info);
	}
	
	public void remove(int item) {
		isCharge = true;
		channels.remove(item);
	}
	
	public void clear() {
		isCharge = true;
		channels.clear();
	}
	
	/**
	 * 通过 频率 判断是否包括这个节目
	 */
	public boolean equals(Channel info) {
    	// Matches on the frequency and type of the FreqInfo, not the id. A different service on a
    	// frequency already being recorded therefore counts as a match, which lets startPvr begin
    	// it without asking.
    	if(channels.size() >= 1 && info != null) {
    		for (int i = 0; i < channels.size(); i++) {
    			if (info.getFreqInfo().getFreq() == channels.get(i).getFreqInfo().getFreq()
    					&& info.getFreqInfo().getType() == channels.get(i).getFreqInfo().getType()) {
    				return true;
    			}
			}
    	}
    	return false;
    }
	
	/**
	 * 通过 id 判断是不是这个节目在录制中
	 */
	public boolean equalsId(Channel info) {
		if(channels.size() >= 1 && info != null) {
    		for (int i = 0; i < channels.size(); i++) {
    			// Compares ids only, so it answers whether this exact channel is in the list.
    			if (info.getId() == channels.get(i).getId()) {
    				return true;
    			}
    		}
    	}
		return false;
	}
	
	/** PVR请求类 */
	private PvrHttp mPvrHttp;
	private PvrHttp getPvrHttp() {
		if(mPvrHttp == null)
			mPvrHttp = new PvrHttp();
		return mPvrHttp;
	}

	/** 根据录制名获取文件名 */
	private String getFlieName(Channel info, String usbPath) {
		// path:{usbPath}/PVR/{Channelname}_{year}-{month}-{day}-{hour}-{minute}-{second}-{service_id}.ts
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added to get the month number.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		String url = usbPath + "/PVR/";
		url = url + info.getName() + "_";
		url = url + c.get(Calendar.YEAR) + "-";
		// Fields below 10 get a leading zero so that each one has two digits. A time of 9:05:07
		// adds "09-05-07-", and the service id and ".ts" follow. The year is not padded.
		if (month < 10) {
			url = url + "0" + month + "-";
		} else {
			url = url + month + "-";
		}
		if (day < 10) {
			url = url + "0" + day + "-";
		} else {
			url = url + day + "-";
		}
		if (hour < 10) {
			url = url + "0" + hour + "-";
		} else {
			url = url + hour + "-";
		}
		if (minute < 10) {
			url = url + "0" + minute + "-";
		} else {
			url = url + minute + "-";
		}
		if (second < 10) {
			url = url + "0" + second + "-";
		} else {
			url = url + second + "-";
		}
		url = url + info.getServiceId() + ".ts";
		return url;
	}
	
	
	/**
	 * 获取录制使用时间
	 */
	public String pvrTime(String path) {
		// Any Throwable from PvrHttp is printed, and the empty string is returned.
		String time = "";
		try {
			time = getPvrHttp().pvrTime(path);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * 当前节目录制状态
	 */
	public int getPvrState(PvrStatusInfo status, Channel channel) {
		
		// Returns -1 without a request when the channel's id is not in the list; otherwise it
		// returns whatever pvrStatus gives.
		return equalsId(channel) == true ? getPvrHttp().pvrStatus(status, channel) : -1;
		
	}
	
	/**
	 * Does nothing if the channel's id is already recorded or usbPath is null or empty. The file
	 * name is built before any thread starts, so its timestamp is the request time. With an empty
	 * list, or a channel that shares a frequency with one being recorded, the start is sent at
	 * once. Otherwise the user is asked first. The channel is added only after pvrStart returns 0.
	 */
	public void startPvr(final Channel channel, final long duration, final String usbPath, final PvrInterface inter) {
		if (equalsId(channel)) {
			return;
		}
		if(usbPath == null || usbPath.length() < 1) 
			return;
		final String url = getFlieName(channel, usbPath);
		if (size() < 1) {// 没有录制直接启动
			// A Handler built without a Looper binds to the calling thread's Looper, so add and
			// succeed run there and not on the worker thread. The caller must be on a thread with
			// a Looper.
			final Handler stratHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						add(channel);
						inter.succeed();
						break;
					case 1:
						inter.failure();
						break;
					}
				};
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Only 0 counts as success; any other result reports failure and leaves the
					// list unchanged.
					int result = getPvrHttp().pvrStart(url, channel, duration);
					if (result != 0) {
						stratHandler.sendEmptyMessage(1);
					} else {
						stratHandler.sendEmptyMessage(0);
					}
				}
			}).start();
		} else if (equals(channel)) {
			final Handler stratHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						add(channel);
						inter.succeed();
						break;
					case 1:
						inter.failure();
						break;
					}
				};
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					int result = getPvrHttp().pvrStart(url, channel, duration);
					if (result != 0) {
						stratHandler.sendEmptyMessage(1);
					} else {
						stratHandler.sendEmptyMessage(0);
					}
				}
			}).start();
		} else if (!equals(channel)) {
			// A channel on a new frequency needs the user's confirmation. Cancelling leaves the
			// list and recordings unchanged and calls neither succeed nor failure.
			inter.DialogHint(new PvrDialogInterface() {
				@Override
				public void okClick() {
					final Handler stratHandler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								add(channel);
								inter.succeed();
								break;
							case 1:
								inter.failure();
								break;
							}
						};
					};
					new Thread(new Runnable() {
						@Override
						public void run() {
							int result = getPvrHttp().pvrStart(url, channel, duration);
							if (result != 0) {
								stratHandler.sendEmptyMessage(1);
							} else {
								stratHandler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
				
				@Override
				public void cancelClick() {
					
				}
			});
		}
	}
	
	/**
	 * 停止所有录制
	 */
	public void stopAllPvr(final Channel channel, final PvrInterface inter) {
		// 如果有录制那么，提示是否结束？
		if (size() > 0 && inter == null) {// 停止所有
			// With no callback, everything is stopped without asking. The list is cleared on the
			// main thread unless the result is -1.
			final Handler clearHandler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Any result other than -1 is treated as success. Failure is silent here
					// because there is no callback to tell.
					if (getPvrHttp().pvrAllStop() != -1)
						clearHandler.post(new Runnable() {
							@Override
							public void run() {
								clear();
							}
						});
				}
			}).start();
		} else if (inter != null) {
			// With a callback, the dialog is shown only when something is recorded and the channel
			// shares no frequency with it. An empty list or a shared frequency calls failure at
			// once. With no callback and an empty list, nothing happens.
			if (size() > 0 && !(equals(channel))) {
				inter.DialogHint(new PvrDialogInterface() {
					@Override
					public void okClick() {
						final Handler stratHandler = new Handler() {
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									clear();
									inter.succeed();
									break;
								case 1:
									inter.failure();
									break;
								}
							};
						};
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Success clears the whole list, not only the given channel.
								if (getPvrHttp().pvrAllStop() != -1) {
									stratHandler.sendEmptyMessage(0);
								} else {
									stratHandler.sendEmptyMessage(1);
								}
							}
						}).start();
					}

					@Override
					public void cancelClick() {
						
					}
				});
			} else {
				inter.failure();
			}
		}
	}
	
	/**
	 * 直接停止录制
	 */
	public void retStopPvr(final Channel channel, final PvrInterface inter) {
		// Stops without a dialog. If the channel's id is not in the list, nothing is sent and no
		// callback is called.
		if (equalsId(channel)) {// 停止当前节目
			final Handler stratHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						remove(channel);
						inter.succeed();
						break;
					case 1:
						inter.failure();
						break;
					}
				};
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Only -1 means failure; the channel stays in the list in that case.
					if (getPvrHttp().pvrStop(channel) != -1) {
						stratHandler.sendEmptyMessage(0);
					} else {
						stratHandler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	/**
	 * 停止录制
	 */
	public void stopPvr(final Channel channel, final PvrInterface inter) {
		// 如果有录制那么，提示是否结束？
		if (equalsId(channel)) {// 停止当前节目
			// Same request as retStopPvr, but it is sent only after okClick. The channel leaves
			// the list only after pvrStop succeeds.
			inter.DialogHint(new PvrDialogInterface() {
				@Override
				public void okClick() {
					final Handler stratHandler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								remove(channel);
								inter.succeed();
								break;
							case 1:
								inter.failure();
								break;
							}
						};
					};
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (getPvrHttp().pvrStop(channel) != -1) {
								stratHandler.sendEmptyMessage(0);
							} else {
								stratHandler.sendEmptyMessage(1);
							}
						}
					}).start();
				}

				@Override
				public void cancelClick() {

				}
			});
		}
	}

	// Pvr 请求回调
	public interface PvrInterface {
		/**
		 * Receives the callbacks for a pending request; nothing is sent until the implementer
		 * calls okClick.
		 */
		void DialogHint(PvrDialogInterface inter);
		void succeed();
		void failure();
	}
	
	/**
	 * Returns the live list itself, so changes made through it skip isCharge.
	 */
	public ArrayList<Channel> getChannels() {
		return channels;
	}


	public interface PvrDialogInterface {
		void okClick();
		void cancelClick();
	}

}
