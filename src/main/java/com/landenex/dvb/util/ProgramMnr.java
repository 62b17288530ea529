/*
 * Keeps the shared TV and broad channel lists behind one lock. Callers append parsed channels,
 * capped at 5000 TV and 1000 broad entries, and after each TV batch the whole TV list is re-sorted
 * by the saved order type. Threads waiting on the lock are woken only when a batch fits under its
 * cap.
 */
package com.landenex.dvb.util;

import android.content.Context;

import com.landenex.dvb.R;
import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.viewUtil.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class ProgramMnr {

	private Context context;

	private ProgramMnr(Context context) {
		this.context = context;
	}
	private static ProgramMnr objProgram;
	/**
	 * Creates the single instance lazily without synchronization; the Context from the first call
	 * is kept and contexts from later calls are ignored.
	 */
	public static ProgramMnr instance(Context context) {
		if (objProgram == null) {
			objProgram = new ProgramMnr(context);
		}
		return objProgram;
	}
	/**
	 * Held by both add methods so that appending and the following sort happen as one step for any
	 * thread that also locks this object.
	 */
	private final Object programLock = new Object();

	private ChannelControl getControl(){
		return ChannelControl.singleInstance(context);
	}
	/**
	 * 添加节目
	 */
	public int addTVPrograms(ArrayList<Channel> list) {
		synchronized (programLock) {

			// 检查节目是否超过上限
			int intMax = getControl().getTvListSize();
			// A list that is already full rejects the whole batch before anything is added.
			if (intMax >= 5000) {
				return -1;
			}
			for (int i = 0; i < list.size(); i++) {
				getControl().addTvList(list.get(i));

				int count = getControl().getTvListSize();
				// The cap is checked after each add, so items added before reaching 5000 stay, the
				// rest are dropped and sorting is skipped; e.g. 4998 stored plus a batch of 5
				// keeps 2 and returns -1.
				if (count >= 5000) {
					return -1;
				}
			}

			//排序
			int type = MySpf.getOrderType(context);
			// Type 1 sorts ascending by frequency, 2 by service id and 3 by logical channel
			// number; any other value keeps insertion order, and equal keys keep their relative
			// order because the sort is stable.
			switch (type) {
			case 1:
				Collections.sort(getControl().getTvList(),
						new Comparator<Channel>() {
							@Override
							public int compare(Channel p1, Channel p2) {
								return p1.getFreqInfo().getFreq() > p2.getFreqInfo().getFreq() ? 1 : (p1
										.getFreqInfo().getFreq() == p2.getFreqInfo().getFreq() ? 0 : -1);
							}
						});
				break;
			case 2:
				Collections.sort(getControl().getTvList(),
						new Comparator<Channel>() {
							@Override
							public int compare(Channel p1, Channel p2) {
								return p1.getServiceId() > p2.getServiceId() ? 1 : (p1.getServiceId() == p2
										.getServiceId() ? 0 : -1);
							}
						});
				break;
				
			case 3:
				Collections.sort(getControl().getTvList(),
						new Comparator<Channel>() {
							@Override
							public int compare(Channel p1, Channel p2) {
								return p1.getChanLCN() > p2.getChanLCN() ? 1
										: (p1.getChanLCN() == p2.getChanLCN() ? 0 : -1);
							}
						});
				break;
			}
			programLock.notifyAll();
			return 0;
		}
	}

	public int addBroadPrograms(ArrayList<Channel> list) {

		synchronized (programLock) {
			// 检查节目是否超过上限
			int intMax = getControl().getBroadListSize();
			// Only a list that is already full at entry shows the notice; reaching 1000 partway
			// through a batch returns -1 silently and keeps the earlier items.
			if (intMax >= 1000) {
				MyToast mytoast = new MyToast(context);
				mytoast.setText(context.getText(R.string.menu_upprogram_sesucess_full));
				mytoast.setDuration(10000);
				mytoast.show();
				return -1;
			}

			for (int j = 0; j < list.size(); j++) {

				getControl().addBroadList(list.get(j));
				int count = getControl().getBroadListSize();
				if (count >= 1000) {
					return -1;
				}
			}
			programLock.notifyAll();
			return 0;
		}
	}

}
