/*
 * Callback that receives updated Satellite and TpInfo lists together in a single call.
 */
package com.landenex.dvb.util;

import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;

import java.util.ArrayList;

public interface SatelliteCallBack {
	public void upDataList(ArrayList<Satellite> str, ArrayList<TpInfo> string);
}
