/*
 * Shows a full-screen translucent dialog with a dimmed backdrop and two image buttons. The
 * constructor only stores the two click listeners, and onCreate builds the view. It loads the
 * background and both button images through MainActivity's static context, then attaches the
 * listeners. The dialog itself never dismisses on a click; anything that happens on a click is up
 * to the caller's listeners.
 */
package com.calvefen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class CustomDialog extends Dialog {

    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    /**
     * Only the two listeners are kept; title and content are not read anywhere in this class. The
     * theme gives a translucent window with no title bar.
     */
    public CustomDialog(Context context, String title,
                        String content, View.OnClickListener singleListener, View.OnClickListener singleListenerRight) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mLeftClickListener = singleListener;
        this.mRightClickListener = singleListenerRight;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes, so only FLAG_DIM_BEHIND is set
        // and everything behind the dialog is darkened to 0.8.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_dialog);

        LinearLayout ly = (LinearLayout) findViewById(R.id.dialog_background);

        // MainActivity.mContext must be set and must be a MainActivity instance, or this cast
        // throws ClassCastException before any view is set up.
        BitmapDrawable imgback_no = new BitmapDrawable(MainActivity.mContext.getResources(), ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(313)); //backimag
        BitmapDrawable imgback_yes = new BitmapDrawable(MainActivity.mContext.getResources(), ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(291)); //backimag

        // The field named left is bound to imageYes and right to imageNo, so the first constructor
        // listener handles the yes image.
        ImageButton mLeftButton = (ImageButton) findViewById(R.id.imageYes);
        ImageButton mRightButton = (ImageButton) findViewById(R.id.imageNo);

        mLeftButton.setImageDrawable(imgback_yes);
        mRightButton.setImageDrawable(imgback_no);

        BitmapDrawable imgback_bd = new BitmapDrawable(MainActivity.mContext.getResources(), ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(286)); //backimag
        ly.setBackground(imgback_bd);



        //클릭 이벤트 셋팅
        if (mLeftClickListener != null && mRightClickListener != null) {
            mLeftButton.setOnClickListener(mLeftClickListener);
            mRightButton.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            mLeftButton.setOnClickListener(mLeftClickListener);
        }
    }
}
