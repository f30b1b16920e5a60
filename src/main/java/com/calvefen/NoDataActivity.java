/*
 * Shows a screen with background and button images from MainActivity, and plays sound 307 shortly
 * after opening. A background thread polls HIDProcessCamera for "M0405". When that code arrives,
 * it moves MainActivity to sheet 1, sets canRun3 and closes. Cancel stops the sound and closes
 * with no result set. Next returns "M0408" under "STR_LIST" and clears MainActivity's strDataTemp.
 * Each of these paths, and onDestroy, clears mCamRun so the polling ends.
 */
package com.calvefen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

// 보여 줄 데이터가 없을 때 띄우는 화면
public class NoDataActivity extends AppCompatActivity {

    /**
     * Volatile because button handlers and onDestroy clear it on the UI thread while the poll
     * thread reads it.
     */
    private volatile boolean mCamRun = true;

    /**
     * Holds the code from the latest poll, or null when none arrived. It is overwritten on every
     * pass.
     */
    String strCode = null;

    /**
     * Polls HIDProcessCamera without pause until M0405 arrives, or a button or onDestroy clears
     * mCamRun.
     */
    Thread mThread = new Thread(){

        public void run() {
            // The lock is taken on the Thread object itself and held for the whole loop.
            synchronized(this){

                while(mCamRun){

                    strCode = (((MainActivity)MainActivity.mContext)).HIDProcessCamera();

                    if(strCode != null ) {

                        // Matching is case-sensitive, and any other non-null code is dropped while
                        // polling continues.
                        if(strCode.equals("M0405")) {

                            (((MainActivity)MainActivity.mContext))
                                    .MoveOtherSheetProcess(1);

                            (((MainActivity)MainActivity.mContext)).mGameView.mThread.canRun3 = true;
                            // Clearing the flag ends the loop right after this pass, so the screen
                            // is closed only once.
                            mCamRun = false;

                            finish();
                        }
                    }
                }
            }
        }
    };

    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if(msg.what ==1) {

                (((MainActivity)MainActivity.mContext))
                        .PlayOnlySystemMP3(307);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodata);

        // The 100 ms delay lets onCreate finish setting up views before the sound plays on the UI
        // thread.
        mHandler.sendEmptyMessageDelayed(1, 100);

        // Polling starts before the images are loaded, so a code can close the screen while setup
        // is still running.
        mThread.start();

        View view = getWindow().getDecorView();

        // 이미지 세팅
        Log.d("wdwd", "oncreate? 11111");
        BitmapDrawable imgback_bd = new BitmapDrawable(MainActivity.mContext.getResources(), (((MainActivity)MainActivity.mContext)).PlayOnlySystemImageReturn(288));
        Log.d("wdwd", "imgback_bd: " + imgback_bd);
        view.setBackground(imgback_bd);

        BitmapDrawable imgback_cancel = new BitmapDrawable(MainActivity.mContext.getResources(), (((MainActivity)MainActivity.mContext)).PlayOnlySystemImageReturn(291));
        BitmapDrawable imgback_next = new BitmapDrawable(MainActivity.mContext.getResources(), (((MainActivity)MainActivity.mContext)).PlayOnlySystemImageReturn(310));
        ImageButton cancel_btn = (ImageButton) findViewById(R.id.image_cancel);
        ImageButton next_btn = (ImageButton) findViewById(R.id.image_next);
        cancel_btn.setImageDrawable(imgback_cancel);
        next_btn.setImageDrawable(imgback_next);

        // 이미지 세팅
        BitmapDrawable imgback_bd2 = new BitmapDrawable(MainActivity.mContext.getResources(), (((MainActivity)MainActivity.mContext)).PlayOnlySystemImageReturn(285));
        LinearLayout ly = (LinearLayout) findViewById(R.id.nodata_background);
        ly.setBackground(imgback_bd2);

        // 취소 버튼
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No result is set, so the caller receives RESULT_CANCELED.
                mCamRun = false;

                (((MainActivity)MainActivity.mContext))
                        .StopMP3Process();

                finish();
            }
        });

        // 다음 버튼
        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mCamRun = false;

                // The same fixed code is always returned, whatever code the poll thread last read.
                String strTempCode = "M0408";

                Intent bSaveIntent = new Intent();
                bSaveIntent.putExtra("STR_LIST", strTempCode);
                setResult(RESULT_OK, bSaveIntent);

                Log.d("okok", "STR_LIST: " + strTempCode);

                (((MainActivity)MainActivity.mContext)).strDataTemp = null;

                finish();
            }
        });
    }

    /**
     * However the screen closes, its polling ends with it.
     */
    @Override
    protected void onDestroy() {
        mCamRun = false;
        super.onDestroy();
    }
}
