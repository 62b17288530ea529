/*
 * Builds and shows a themed dialog with an optional title, message, custom content view and up to
 * three buttons (left, centre, right), as used by this app's screens. Callers chain the Builder's
 * setters and then call create() or show(), which inflates a fresh copy of R.layout.dialog_layout,
 * fills or hides each part according to what was set, and wires the buttons. Each button runs the
 * caller's OnClickListener and then dismisses the dialog. Afterwards requestFocus moves focus to
 * the preferred visible button, falling back to the other visible buttons.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landenex.dvb.R;

@SuppressLint("InflateParams")
public class TtDialog extends Dialog{

    public TtDialog(Context context) {
        super(context);
    }
    
    public TtDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /**
     * The three focus constants are only ever compared with each other in setFocus and
     * requestFocus; their values carry no other meaning here.
     */
    public static final int FOCUS_LEFT = 1048576;
    
    public static final int FOCUS_CENTRE = 1048577;
    
    public static final int FOCUS_RIGHT = 1048578;

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String leftText;
        private String centreText;
        private String rightText;
        /**
         * These view references are reassigned on every create() call and always point into the
         * most recently inflated tree.
         */
        private TextView titleView;
        private TextView messView;
        private Button leftButton;
        private Button centreButton;
        private Button rightButton;
        private View contentView;
        private View view;
        
        /**
         * With no setFocus call, or with an unknown id, focus goes to the right button first.
         */
        private int focusType = FOCUS_RIGHT;
        
        /**
         * A button is shown only when both its text and its listener are non-null; setting only
         * one of them leaves the button hidden.
         */
        OnClickListener leftButClickLis;
        OnClickListener centreButClickLis;
        OnClickListener rightButClickLis;
        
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
        
        public Builder setMessage(String msg){
            this.message = msg;
            return this;
        }
        
        public Builder setMessage(int msg){
            this.message = (String) context.getText(msg);
            return this;
        }
        
        /**
         * Any value other than the three constants falls back to FOCUS_RIGHT, so focusType always
         * holds one of them.
         */
        public Builder setFocus(int id) {
            if (id == FOCUS_LEFT) {
                this.focusType = FOCUS_LEFT;
            } else if (id == FOCUS_CENTRE) {
                this.focusType = FOCUS_CENTRE;
            } else if (id == FOCUS_RIGHT) {
                this.focusType = FOCUS_RIGHT;
            } else {
                this.focusType = FOCUS_RIGHT;
            }
            return this;
        }
        
        /**
         * The given view replaces the children of the message layout in create(), and is detached
         * from any parent it already has.
         */
        public Builder setView(View view) {
            this.contentView = view;
            return this;
        }
        
        
        /**
         * Text ids are resolved through context.getText at the time of the call, so the context
         * must be able to resolve them then.
         */
        public Builder setLeftButton(int textId, final OnClickListener listener) {
            this.leftText = (String) context.getText(textId);
            this.leftButClickLis = listener;
            return this;
        }
        
        public Builder setLeftButton(String leftText, final OnClickListener listener) {
            this.leftText = leftText;
            this.leftButClickLis = listener;
            return this;
        }
        
        public Builder setCentreButton(int textId, final OnClickListener listener) {
            this.centreText = (String) context.getText(textId);
            this.centreButClickLis = listener;
            return this;
        }
        
        public Builder setCentreButton(String centreText, final OnClickListener listener) {
            this.centreText = centreText;
            this.centreButClickLis = listener;
            return this;
        }
        
        public Builder setRightButton(int textId, final OnClickListener listener) {
            this.rightText = (String) context.getText(textId);
            this.rightButClickLis = listener;
            return this;
        }
        
        public Builder setRightButton(String rightText, final OnClickListener listener) {
            this.rightText = rightText;
            this.rightButClickLis = listener;
            return this;
        }
        
        /**
         * The builder returns a TtDialog with the R.style.Dialog theme.
         */
        private TtDialog getDialog() {
            return new TtDialog(context, R.style.Dialog);
        }
        
        /**
         * The layout is inflated once per create() call. Every lookup in create() goes through this, so
         * all of them refer to the same view tree.
         */
        private View getView() {
            if (view == null) {
                view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_layout, null);
            }
            return view;
        }
        
        public TtDialog create() {
            final TtDialog dialog = getDialog();
            // Clearing the cached tree makes getView inflate a new layout for this dialog. Without
            // it, a second create() on the same Builder would reuse the tree already attached to
            // the earlier dialog.
            view = null;
            dialog.addContentView(getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) getView().findViewById(R.id.dialogTitle);
            messView = (TextView) getView().findViewById(R.id.dialogMessage);
            leftButton = (Button) getView().findViewById(R.id.dialogLeftButton);
            centreButton = (Button) getView().findViewById(R.id.dialogCentreButton);
            rightButton = (Button) getView().findViewById(R.id.dialogRightButton);
            
            // A null title hides the title view entirely, so no empty space is left in the layout.
            // The same rule applies to the message below.
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            
            if (message != null) {
                messView.setText(message);
            } else {
                messView.setVisibility(View.GONE);
            }
            
            
            // Example: with setLeftButton("OK", l) called, the left button shows "OK"; with
            // leftText set but a null listener, it stays GONE.
            if (leftText != null && leftButClickLis != null) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftText);
                leftButton.setOnClickListener(new android.view.View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs first, then the dialog is dismissed only if
                        // it is still showing, so a listener that dismisses the dialog itself
                        // causes no second dismiss.
                        leftButClickLis.onClick(dialog, v);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                leftButton.setVisibility(View.GONE);
            } 
            
            if (centreText != null && centreButClickLis != null) {
                centreButton.setVisibility(View.VISIBLE);
                centreButton.setText(centreText);
                centreButton.setOnClickListener(new android.view.View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        centreButClickLis.onClick(dialog, v);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                centreButton.setVisibility(View.GONE);
            }
            
            
            if (rightText != null && rightButClickLis !=null) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightText);
                rightButton.setOnClickListener(new android.view.View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        rightButClickLis.onClick(dialog, v);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                rightButton.setVisibility(View.GONE);
            }
            
            
          //set custom view 
            if (contentView != null) {
                ((LinearLayout)view.findViewById(R.id.dialogMessageLayoyt)).removeAllViews();
                // Android refuses to add a view that still has a parent, for example after this
                // Builder was used by an earlier create(), so the view is detached from its old
                // parent first.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ((LinearLayout)view.findViewById(R.id.dialogMessageLayoyt)).addView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
                // After the custom view has been inserted, the same inflated tree is set as the
                // dialog's content view.
                dialog.setContentView(view);
            }
            
            // Runs last because it relies on the button fields and visibility set above.
            requestFocus(this.focusType);
            return dialog;
        }

        /**
         * Picks the preferred button if it is shown, otherwise the next shown button in a fixed
         * order: left prefers left, centre, right; centre prefers centre, left, right; right
         * prefers right, centre, left. Example: FOCUS_LEFT with only a right button set focuses
         * the right button. With no buttons shown, nothing gets focus.
         */
        private void requestFocus(int focusType) {
            switch(focusType) {
            case FOCUS_LEFT:
                if (leftText != null && leftButClickLis !=null) {
                    leftButton.requestFocus();
                } else if (centreText != null && centreButClickLis !=null) {
                    centreButton.requestFocus();
                } else if (rightText != null && rightButClickLis !=null) {
                    rightButton.requestFocus();
                }
                break;
            case FOCUS_CENTRE:
                if (centreText != null && centreButClickLis !=null) {
                    centreButton.requestFocus();
                } else if (leftText != null && leftButClickLis !=null) {
                    leftButton.requestFocus();
                } else if (rightText != null && rightButClickLis !=null) {
                    rightButton.requestFocus();
                }
                break;
            case FOCUS_RIGHT:
                if (rightText != null && rightButClickLis !=null) {
                    rightButton.requestFocus();
                } else if (centreText != null && centreButClickLis !=null) {
                    centreButton.requestFocus();
                } else if (leftText != null && leftButClickLis !=null) {
                    leftButton.requestFocus();
                }
                break;
            default:
                break;
            }
        }
        
        /**
         * Each call builds a new dialog through create(), so calling show() twice opens two
         * separate dialogs.
         */
        public Dialog show() {
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
    
    /**
     * Receives the dialog as a DialogInterface together with the clicked button view; the dialog
     * is dismissed after this returns.
     */
    public static interface OnClickListener {
        public void onClick(DialogInterface dialog, View view);
    }
}
