/*
 * Shows a fixed-size dialog listing tuners in a ListView and reports the tapped item to a
 * caller-supplied listener. Callers set the listener and the tuner list on the Builder and then
 * call create(). create() builds a new TunerAdapter over the Builder's list. setTuners can also be
 * called after create() to refresh that adapter. Tapping an item calls the listener and then
 * dismisses the dialog.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.TunerAdapter;
import com.landenex.dvb.entity.TunerInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TunerDialog extends Dialog{

    public TunerDialog(Context context) {
        super(context);
    }

    public TunerDialog(Context context, int theme) {
        super(context, theme);
    }
    
    public static class Builder {
        
        private Context context;
        private TunerAdapter tunerAdpter;
        /**
         * Owned by the Builder; setTuners copies the caller's items into it rather than keeping
         * the caller's list.
         */
        private ArrayList<TunerInfo> turnerList = new ArrayList<TunerInfo>();
        
        private ListView listview;
        private View view;
       OnItemClickListener onItemClickListener;
        
        
        public Builder(Context context) {
            this.context = context;
        }
        
        private LayoutInflater getInflater() {
            return (LayoutInflater)context.getSystemService("layout_inflater");
        }
        
        
        public Builder setOnItemClick(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }
        
        
        /**
         * A null or empty argument leaves the current contents unchanged. When create() has
         * already run, the list is also pushed to the adapter it made, so an open dialog shows the
         * new tuners.
         */
        public void setTuners(ArrayList<TunerInfo> tunerList) {
            if (tunerList != null && tunerList.size() > 0) {
                this.turnerList.clear();
                this.turnerList.addAll(tunerList);
            }
            if (tunerAdpter != null) {
                tunerAdpter.setList(this.turnerList);
            }
        }
        
        
        public TunerDialog create() {
            final TunerDialog dialog = new TunerDialog(context,R.style.Dialog);
            view = getInflater().inflate(R.layout.tuner_select_dialog, null);
            // Unlike TtDialog's wrap-content sizing, the content is given a fixed width of 530 and
            // height of 400 pixels.
            dialog.addContentView(view, new ViewGroup.LayoutParams(530,400));
            listview = (ListView) view.findViewById(R.id.tunerListView);
            // Each create() makes a new adapter, and later setTuners calls update only the one
            // from the latest create().
            tunerAdpter = new TunerAdapter(turnerList, context);
            listview.setAdapter(tunerAdpter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                        int position, long id) {
                    // The listener is called before the dialog is dismissed, and the dialog is
                    // always dismissed whatever boolean the listener returns.
                    onItemClickListener.OnItemClick(dialog, itemView, position, id);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
        
        
    }
    
    /**
     * The boolean result is not read by this dialog.
     */
    public static interface OnItemClickListener {
        
        
        public boolean OnItemClick(DialogInterface dialog, View view,
                int position, long id);
    }
}
