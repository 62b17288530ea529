/*
 * Shows details of the channel that is playing. The channel is picked from Globals.channelsList
 * using the group and item indexes in Constant.playInfos, and the view shows its tuning
 * parameters, CA systems, stream PIDs in hex, network state and signal levels. If no such channel
 * exists, or it has no frequency info, every field is cleared and the signal bars are hidden.
 * Exit, OK and Info close the view through onRecall, and all other handled keys are consumed
 * without action.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.dataAnlyze.CheckNetWork;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.util.RecordIntent;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ChannelInfo extends ParentView{
	
	private ImageView imageView;
	
	private TextView channel;
	private TextView type;
	private TextView infos;
	private TextView caType;
	
	private TextView vpidText;
	private TextView apidText;
	private TextView ppidText;
	private TextView serviceText;
	private TextView networkText;
	private TextView streamText;
	private TextView pmtPIDText;
	
	private TextView network;
	private TextView signalStrength;
	private TextView signalQuality;
	
	private ProgressBar info_strongspro;
	private ProgressBar info_qualitypro;
	
	// Created with the object and handed to Globals in stratThread, so any code that posts through
	// Globals reaches this view's handler.
	private Handler mHandlers = new Handler();
	
	public ChannelInfo(Context context) {
		super(context);
		inflate(R.layout.channel_info);
	}
	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter, PLAY_VIEW);
	}
	@Override
	public void initModule(View view) {
		imageView = (ImageView)view.findViewById(R.id.channelInfoView);
		
		channel = (TextView)view.findViewById(R.id.progam_channel);
		type = (TextView)view.findViewById(R.id.progam_type);
		infos = (TextView)view.findViewById(R.id.program_infos); 
		caType = (TextView)view.findViewById(R.id.progam_caType);
		vpidText = (TextView)view.findViewById(R.id.channelInfoVPID);
		apidText = (TextView)view.findViewById(R.id.channelInfoAPID);
		ppidText = (TextView)view.findViewById(R.id.channelInfoPcrPID);
		serviceText = (TextView)view.findViewById(R.id.channelInfoServiceID);
		networkText = (TextView)view.findViewById(R.id.channelInfoNetworkID);
		streamText = (TextView)view.findViewById(R.id.channelInfoStreamID);
		pmtPIDText = (TextView)view.findViewById(R.id.channelInfoPmtPID);
		
		network = (TextView)view.findViewById(R.id.progam_network); 
		signalStrength = (TextView)view.findViewById(R.id.info_strongs); 
		signalQuality = (TextView)view.findViewById(R.id.info_squality); 

		info_strongspro = (ProgressBar)view.findViewById(R.id.info_strongspro);
		info_qualitypro = (ProgressBar)view.findViewById(R.id.info_qualitypro);
		
		// Key events reach this view only through the image view, which takes focus at the end of
		// each refresh.
		imageView.setOnKeyListener(this);
	}
	
	@Override
	public void stratThread(Intent intent) {
		// Registers this view's handler and PLAY_VIEW as the current UI type with the shared
		// Globals state.
		Globals.setHandler(mHandlers);
		Globals.setUiType(PLAY_VIEW);
	}
	
	@Override
	public void stratHandle(Intent intent, View view) {
		String signalType = "";
		String chanInfo = "";
		int fz = Constant.playInfos[0];
		int item = Constant.playInfos[1];
		// Both indexes are range-checked before use; an out-of-range group or item falls to the
		// else branch, which blanks the screen.
		if(Globals.channelsList.size()>fz && Globals.channelsList.get(fz).size()>item){
			Channel chan = Globals.channelsList.get(fz).get(item);
			FreqInfo mFreqInfo = chan.getFreqInfo();
			
			// A channel without frequency info gets the same blanked display as a missing channel.
			if(mFreqInfo == null){
				channel.setText("");
				caType.setText("");
				type.setText("");
				infos.setText("");
				vpidText.setText("");
				apidText.setText("");
				ppidText.setText("");
				serviceText.setText("");
				networkText.setText("");
				streamText.setText("");
				pmtPIDText.setText("");
				network.setText("");
				signalStrength.setText("");
				signalQuality.setText("");

				info_strongspro.setVisibility(View.GONE);
				info_qualitypro.setVisibility(View.GONE);
				imageView.requestFocus();
				return;
			}
			channel.setText(chan.getName());
			String freq=null;
			String freqs=null;
			switch(mFreqInfo.getType()){
			
				case 1://cable
					signalType = context.getString(R.string.DVB_C);
					freq = mFreqInfo.getFreq()+"";
					// Inserts a thousands comma before the last three digits, e.g. 474000 becomes
					// "474,000" followed by "Khz".
					freqs = freq.substring(0, freq.length()-3)+","+freq.substring(freq.length()-3, freq.length());
					chanInfo =  freqs+"Khz"+"  "+mFreqInfo.getSymbol()+"Ks/s"+"  "+"QAM"+mFreqInfo.getQam();
					break;
				// Frequency and symbol rate are shown without the comma, with the polarity
				// separated by tabs.
				case 3://sattelite
					signalType = context.getString(R.string.DVB_SATV);
					String szfreq = mFreqInfo.getFreq()+"";
					String symbol = mFreqInfo.getSymbol()+"";
					chanInfo =  szfreq+"Mhz"+"  ";
					chanInfo =  chanInfo+  "\t"+mFreqInfo.getPolarity();
					chanInfo =  chanInfo+  "\t"+symbol+"Ks/s"+"  ";
					break;
				case 2:
				case 4://terrectrial
					signalType = context.getString(R.string.DVB_T);
					freq = mFreqInfo.getFreq()+"";
					freqs = freq.substring(0, freq.length()-3)+","+freq.substring(freq.length()-3, freq.length());
					// Bandwidth is divided by 1000 using integer division, e.g. 8000 shows as
					// "8M". Types 2 and 4 share this format; any other type leaves the signal type
					// and info text empty.
					chanInfo =  freqs+"Mhz"+"  " + mFreqInfo.getBandWidth() / 1000 + "M" + "  ";
					break;
			}
			String szCaType = "";
			// Zero means no CA system, and the display uses ChargeType item 2 in that case.
			// Otherwise each set bit appends ".\t" and a name, in the order tested here, e.g. 0x5
			// gives ".\tIRDETO.\tNAGRA".
			if(chan.getCaType() == 0){
				szCaType = ChargeType.getCharge2ByItem(2, context);
			}else{
				if((chan.getCaType() & 0x100L)!=0){
					szCaType = szCaType+".\t"+"TF";
				}
				if((chan.getCaType() & 0x1L)!=0){
					szCaType = szCaType+".\t"+"IRDETO"; 
				}	
				if((chan.getCaType() & 0x2L)!=0){
					szCaType = szCaType+".\t"+"VIACCESS"; 
				}
				if((chan.getCaType() & 0x4L)!=0){
					szCaType = szCaType+".\t"+"NAGRA"; 
				}
				if((chan.getCaType() & 0x10L)!=0){
					szCaType = szCaType+".\t"+"CONAX"; 
				}
				if((chan.getCaType() & 0x8L)!=0){
					szCaType = szCaType+".\t"+"NDS"; 
				}
				if((chan.getCaType() & 0x20L)!=0){
					szCaType = szCaType+".\t"+"POWERVU"; 
				}
				if((chan.getCaType() & 0x40L)!=0){
					szCaType = szCaType+".\t"+"CANALPLUS"; 
				}	
				if((chan.getCaType() & 0x80L)!=0){
					szCaType = szCaType+".\t"+"SAFEVIEW"; 
				}
				if((chan.getCaType() & 0x200L)!=0){
					szCaType = szCaType+".\t"+"SUMAVISION"; 
				}
				if((chan.getCaType() & 0x400L)!=0){
					szCaType = szCaType+".\t"+"BJ_COMPUNICATE"; 
				}
				if((chan.getCaType() & 0x800L)!=0){
					szCaType = szCaType+".\t"+"TOPREAL"; 
				}
				if((chan.getCaType() & 0x1000L)!=0){
					szCaType = szCaType+".\t"+"UNITED_TEC"; 
				}
				if((chan.getCaType() & 0x2000L)!=0){
					szCaType = szCaType+".\t"+"DVN"; 
				}
				// Flags any set bit from position 31 upward.
				if((chan.getCaType() & ~0x7FFFFFFFL)!=0){
					szCaType = szCaType+".\t"+"OTHER"; 
				}
			}
			caType.setText(szCaType);
			type.setText(signalType);
			infos.setText(chanInfo);
			
			// toHexString gives lowercase digits without padding, e.g. a PID of 256 shows as
			// "0x100".
			vpidText.setText("VPID : 0x"+Integer.toHexString(chan.getVideoPid()));
			apidText.setText("APID : 0x"+Integer.toHexString(chan.getAudioPid()));
			ppidText.setText("PcrPID : 0x"+Integer.toHexString(chan.getPcrPid()));
			serviceText.setText("ServiceID : 0x"+Integer.toHexString(chan.getServiceId()));
			networkText.setText("NetworkID : 0x"+Integer.toHexString(chan.getNetworkId()));
			streamText.setText("StreamID : 0x"+Integer.toHexString(chan.getStreamId()));
			pmtPIDText.setText("PmtPID : 0x"+Integer.toHexString(chan.getPmtPid()));
			
			
			boolean bools = CheckNetWork.isNetworkConnected(context);
			String szNetword;
			
			if(bools){
				szNetword = context.getString(R.string.network_connect);
			}else{
				szNetword = context.getString(R.string.network_connotconnect);
			}
			network.setText(szNetword); 
			// Both values are shown as percentages and used directly as progress values, so they
			// are expected to fit the bars' range.
			int strength = AcitivityAssist.getInstance().getSignalStrength();
			int quality = AcitivityAssist.getInstance().getSignalQuality();
			
			signalStrength.setText(strength+"%"); 
			signalQuality.setText(quality+"%"); 
			info_qualitypro.setProgress(quality);
			info_strongspro.setProgress(strength);
			info_qualitypro.setVisibility(View.VISIBLE);
			info_strongspro.setVisibility(View.VISIBLE);
			imageView.requestFocus();
		}else{

			channel.setText("");
			caType.setText("");
			type.setText("");
			infos.setText("");
			vpidText.setText("");
			apidText.setText("");
			ppidText.setText("");
			serviceText.setText("");
			networkText.setText("");
			streamText.setText("");
			pmtPIDText.setText("");
			network.setText("");
			signalStrength.setText("");
			signalQuality.setText("");

			info_strongspro.setVisibility(View.GONE);
			info_qualitypro.setVisibility(View.GONE);
			imageView.requestFocus();
			return;
		}
	}
	@Override
	public void finishThread() {
		
	}

	@Override
	public void finishHandle() {
		
	}
	
	@Override
	protected void onRecall(Intent intent) {
		
		super.onRecall(intent);
		// Runs after the parent's recall handling and also hides the channel bar.
		AcitivityAssist.getInstance().hideChannelBar();
	}
	
	@Override
	public boolean keyMenu(KeyEvent event) {
		// Returning true consumes the key, so Menu and the other no-op keys do nothing while this
		// view is shown.
		return true;
	}
	@Override
	public boolean keyExit(KeyEvent event) {
		onRecall(null);
		return true;
	}
	@Override
	public boolean keyOk(KeyEvent event) {
		onRecall(null);
		return true;
	}
	@Override
	public boolean keyUp(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyDown(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyLeft(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyRight(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyRed(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyGreen(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyYellow(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyBlue(KeyEvent event) {
		return true;
	}
	@Override
	public boolean keyInfo(KeyEvent event) {
		onRecall(null);
		return true;
	}
}
