/*
 * Turns subtitle or audio-track lists into rows of a numbered language list. replaceSubTitle and
 * replaceAudioInfo clear and rebuild one shared list of SubAdapterInfo entries, mapping each
 * three-letter language code to a localized string resource and keeping any unrecognised code as
 * it is. getView then draws "n." plus the language for each entry, or a single no_data row when
 * the list is empty. Neither replace method calls notifyDataSetChanged, so an attached list view
 * shows the new rows only after the caller notifies it or sets the adapter again.
 */
package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.AudioInfo;
import com.landenex.dvb.entity.SubTitle;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SubAdapter extends BaseAdapter {
	
	/**
	 * Used for the inflater and for every string lookup in getView and the replace methods.
	 */
	private Context context;
	private LayoutInflater infla;
	
	/**
	 * Scratch reference for the entry being built; each loop pass stores a fresh object in the
	 * list, so afterwards this holds only the last one built.
	 */
	private SubAdapterInfo mAdapterInfo;
	
	/**
	 * Shared by both replace methods, so loading audio tracks discards any subtitles already
	 * loaded and the other way round.
	 */
	private ArrayList<SubAdapterInfo> list = new ArrayList<SubAdapterInfo>();
	
	/**
	 * The inflater comes from the given context, which is kept for resource lookups.
	 */
	public SubAdapter(Context context) {
		this.context = context;
		if(infla == null)
			infla = LayoutInflater.from(context);
	}

	// Reports one row when empty so the "no data" placeholder is shown
	@Override
	public int getCount() {
		return (list!=null && !list.isEmpty()) ? list.size() : 1;
	}

	/**
	 * Real entry count, unlike getCount: with no entries getCount gives 1 for the placeholder row
	 * while this gives 0.
	 */
	public int size(){
		return ( list!= null && !list.isEmpty())? list.size() : 0;
	}
	
	@Override
	public SubAdapterInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is filled on first inflation; for a recycled row it is replaced by the
		// one stored in the view's tag.
		ViewHolder holder = new ViewHolder();
		if(list!=null && list.size()>0){
			if(convertView == null){
				// Inflated without a parent; the row keeps its tag holder so later recycling skips
				// the findViewById calls.
				convertView = infla.inflate(R.layout.item_list_maual, null);
				holder.num = (TextView) convertView.findViewById(R.id.maualItemNumber);
				holder.text = (TextView) convertView.findViewById(R.id.maualItemTextView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Numbering is one-based for display, so position 0 shows "1." and position 9 shows
			// "10.".
			holder.num.setText(String.valueOf(position+1)+".");
			holder.text.setText(list.get(position).getLanguage());
		}else{
			if(convertView == null){
				convertView = infla.inflate(R.layout.item_list_maual, null);
				holder.num = (TextView) convertView.findViewById(R.id.maualItemNumber);
				holder.text = (TextView) convertView.findViewById(R.id.maualItemTextView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Placeholder row: no_data text with the number cleared, so a recycled row does not
			// keep an old number.
			holder.text.setText(context.getString(R.string.no_data));
			holder.num.setText("");
		}
		return convertView;
	}
	
	/**
	 * Caches the two text views of a row between recycles.
	 */
	class ViewHolder{
		TextView text;
		TextView num;
	}
	
	/**
	 * Clears first, so a null or empty argument leaves the adapter empty and getView falls back to
	 * the placeholder row.
	 */
	public void replaceSubTitle( ArrayList<SubTitle> subTitles ){
		list.clear();
		if( subTitles!= null && !subTitles.isEmpty()){
			String language;
			for( int i=0; i < subTitles.size(); i++ ){
				SubTitle sub = subTitles.get(i);
				// Codes compare case-insensitively; an empty code gets the unknown label.
				if( sub.getSubLang().isEmpty() ){
					language = context.getResources().getString( R.string.sub_tilte_unknown );
				}else if( sub.getSubLang().equalsIgnoreCase("ara") ){
					language = context.getResources().getString( R.string.sub_tilte_ara );
				}else if( sub.getSubLang().equalsIgnoreCase("chi") || sub.getSubLang().equalsIgnoreCase("chs") || sub.getSubLang().equalsIgnoreCase("cht") ){
					language = context.getResources().getString( R.string.sub_tilte_chi_zho );
				}else if( sub.getSubLang().equalsIgnoreCase("zho") ){
					language = context.getResources().getString( R.string.sub_tilte_chi_zho );
				}else if( sub.getSubLang().equalsIgnoreCase("deu") ){
					language = context.getResources().getString( R.string.sub_tilte_deu );
				}else if( sub.getSubLang().equalsIgnoreCase("dut") ){
					language = context.getResources().getString( R.string.sub_tilte_dut );
				}else if( sub.getSubLang().equalsIgnoreCase("eng") ){
					language = context.getResources().getString( R.string.sub_tilte_eng );
				}else if( sub.getSubLang().equalsIgnoreCase("fre") ){
					language = context.getResources().getString( R.string.sub_tilte_fre );
				}else if( sub.getSubLang().equalsIgnoreCase("gle") ){
					language = context.getResources().getString( R.string.sub_tilte_gle );
				}else if( sub.getSubLang().equalsIgnoreCase("ind") ){
					language = context.getResources().getString( R.string.sub_tilte_ind );
				}else if( sub.getSubLang().equalsIgnoreCase("ita") || sub.getSubLang().equalsIgnoreCase("ite") ){
					language = context.getResources().getString( R.string.sub_tilte_ita );
				}else if( sub.getSubLang().equalsIgnoreCase("jpn") ){
					language = context.getResources().getString( R.string.sub_tilte_jpn );
				}else if( sub.getSubLang().equalsIgnoreCase("may") ){
					language = context.getResources().getString( R.string.sub_tilte_may );
				}else if( sub.getSubLang().equalsIgnoreCase("rus") ){
					language = context.getResources().getString( R.string.sub_tilte_rus );
				}else if( sub.getSubLang().equalsIgnoreCase("spa") ){
					language = context.getResources().getString( R.string.sub_tilte_spa );
				}else if( sub.getSubLang().equalsIgnoreCase("tha") ){
					language = context.getResources().getString( R.string.sub_tilte_tha );
				}else if( sub.getSubLang().equalsIgnoreCase("vie") ){
					language = context.getResources().getString( R.string.sub_tilte_vie );
				}else if( sub.getSubLang().equalsIgnoreCase("por") ){
					language = context.getResources().getString( R.string.sub_tilte_por );
				}else{
					// Codes with no branch are shown raw; for example "kor" appears as "kor".
					language = sub.getSubLang();
				}
				mAdapterInfo = new SubAdapterInfo();
				// Zero-based source index, while the row number getView shows is position+1.
				mAdapterInfo.setCountLabel(i);
				mAdapterInfo.setLanguage(language);
				list.add(mAdapterInfo);
			}
		}
	}
	
	/**
	 * Same mapping as replaceSubTitle, applied to audio codes and reusing the subtitle string
	 * resources; here the four Chinese codes are tested in one branch.
	 */
	public void replaceAudioInfo( ArrayList<AudioInfo> audioInfos ){
		list.clear();
		if( audioInfos!= null && !audioInfos.isEmpty()){
			String language;
			for( int i=0; i < audioInfos.size(); i++ ){
				AudioInfo aud = audioInfos.get(i);
				if( aud.getAudioLang().isEmpty() ){
					language = context.getResources().getString( R.string.sub_tilte_unknown );
				}else if( aud.getAudioLang().equalsIgnoreCase("ara") ){
					language = context.getResources().getString( R.string.sub_tilte_ara );
				}else if( aud.getAudioLang().equalsIgnoreCase("chi") || aud.getAudioLang().equalsIgnoreCase("chs") 
						|| aud.getAudioLang().equalsIgnoreCase("cht") || aud.getAudioLang().equalsIgnoreCase("zho") ){
					language = context.getResources().getString( R.string.sub_tilte_chi_zho );
				}else if( aud.getAudioLang().equalsIgnoreCase("deu") ){
					language = context.getResources().getString( R.string.sub_tilte_deu );
				}else if( aud.getAudioLang().equalsIgnoreCase("dut") ){
					language = context.getResources().getString( R.string.sub_tilte_dut );
				}else if( aud.getAudioLang().equalsIgnoreCase("eng") ){
					language = context.getResources().getString( R.string.sub_tilte_eng );
				}else if( aud.getAudioLang().equalsIgnoreCase("fre") ){
					language = context.getResources().getString( R.string.sub_tilte_fre );
				}else if( aud.getAudioLang().equalsIgnoreCase("gle") ){
					language = context.getResources().getString( R.string.sub_tilte_gle );
				}else if( aud.getAudioLang().equalsIgnoreCase("ind") ){
					language = context.getResources().getString( R.string.sub_tilte_ind );
				}else if( aud.getAudioLang().equalsIgnoreCase("ita") || aud.getAudioLang().equalsIgnoreCase("ite") ){
					language = context.getResources().getString( R.string.sub_tilte_ita );
				}else if( aud.getAudioLang().equalsIgnoreCase("jpn") ){
					language = context.getResources().getString( R.string.sub_tilte_jpn );
				}else if( aud.getAudioLang().equalsIgnoreCase("may") ){
					language = context.getResources().getString( R.string.sub_tilte_may );
				}else if( aud.getAudioLang().equalsIgnoreCase("rus") ){
					language = context.getResources().getString( R.string.sub_tilte_rus );
				}else if( aud.getAudioLang().equalsIgnoreCase("spa") ){
					language = context.getResources().getString( R.string.sub_tilte_spa );
				}else if( aud.getAudioLang().equalsIgnoreCase("tha") ){
					language = context.getResources().getString( R.string.sub_tilte_tha );
				}else if( aud.getAudioLang().equalsIgnoreCase("vie") ){
					language = context.getResources().getString( R.string.sub_tilte_vie );
				}else if( aud.getAudioLang().equalsIgnoreCase("por") ){
					language = context.getResources().getString( R.string.sub_tilte_por );
				}else{
					language = aud.getAudioLang();
				}
				mAdapterInfo = new SubAdapterInfo();
				mAdapterInfo.setCountLabel(i);
				mAdapterInfo.setLanguage(language);
				list.add(mAdapterInfo);
			}
		}
	}
	
	/**
	 * Returns the live list, so changes to it change what the adapter shows.
	 */
	public ArrayList<SubAdapterInfo> getList(){
		return list;
	}
	
	/**
	 * Inner, non-static class, so each instance keeps a reference to its enclosing adapter.
	 */
	public class SubAdapterInfo{
		private int countLabel;
		private String language;
		
		public String getLanguage() {
			return language;
		}
		public void setLanguage(String language) {
			this.language = language;
		}
		public int getCountLabel() {
			return countLabel;
		}
		public void setCountLabel(int countLabel) {
			this.countLabel = countLabel;
		}
	}
}
