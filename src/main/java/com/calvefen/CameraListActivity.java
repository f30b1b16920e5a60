/*
 * Shows the album images in a swipeable pager while a worker thread polls MainActivity for input
 * codes every 100 ms. Each recognised code clears mListRun, which ends the loop, and finishes this
 * screen. Some codes first tell MainActivity or its game view to switch mode. Others hand the code
 * back to the caller as the Intent extra "mValue" with RESULT_OK. The volatile flag is shared by
 * the worker thread, onDestroy and playYoutube, so a clear on one thread is seen by the others.
 */
package com.calvefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.WindowManager;

public class CameraListActivity extends Activity {


    /**
     * The pager shows one image per path from CamUtils.getFilePaths, through the adapter.
     */
    ExtendedViewPager mViewPager;
    CustomPagerAdapter adapter;
    CamUtils camUtils;
    public static final String MTAG = "체크";
    private static final String CTAG = "코드 확인";
    String n_photoname;

    /**
     * Holds the last polled code as a field, so playYoutube can return it to the caller.
     */
    String strCode;
    /**
     * Cleared by every handled code and by onDestroy, so the polling loop ends with this activity.
     */
    volatile boolean mListRun = true;

    static final int REQUEST_VIEW_PICTURE = 11;

    /**
     * Runs off the main thread for as long as mListRun stays set, calling HIDProcessCamera on each
     * pass. Both setResult and finish are called from this thread.
     */
    Thread mThread = new Thread(){

        @Override
        public void run() {
            synchronized (this) {
                while (mListRun) {
                    strCode = ((MainActivity) MainActivity.mContext).HIDProcessCamera();
                    Log.d("lklk", "strCode: " + strCode);
                    // A null code means there was no input on this pass. An unrecognised code
                    // matches no branch and goes straight to the sleep.
                    if (strCode != null && strCode.equals("M0107")) {
                        Log.d("bcbc", "갤러리에서 셀카 이동");
                        // The flag is cleared before GoCameraActivity runs, so the loop stops
                        // after this pass whatever that call does.
                        mListRun = false;

                        ((MainActivity) MainActivity.mContext).GoCameraActivity();
                        finish();

                    } else if (strCode != null && strCode.equals("M0405")) {
                        ((MainActivity) MainActivity.mContext).MoveOtherSheetProcess(1);         //1번은 자연관찰
                        ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;
                        mListRun = false;
                        finish();

                    }else if (strCode != null && strCode.equals("M0406")) {                         //테마 버튼: 결과를 돌려주고 종료

                        // For M0406, M0305 and M0304 the code itself becomes the result, so the
                        // caller decides where to go next.
                        Intent i = new Intent();
                        i.putExtra("mValue", strCode);

                        Log.d(CTAG, "테마 버튼 ");
                        // setResult is called before finish, so the caller's onActivityResult
                        // receives RESULT_OK with this intent.
                        setResult(RESULT_OK,i);
                        mListRun = false;
                        finish();

                    }else if (strCode != null && strCode.equals("M0801")) {
                        // M0801 and M0802 pass 8 and 7 to the game view. No result is set for
                        // them, so the caller gets the default canceled result.
                        mListRun = false;

                        Log.d("test5353", "strCode: "+strCode);
                        ((MainActivity) MainActivity.mContext).mGameView.KeyPhotoModeDownProcess(8);
                        finish();

                    }else if (strCode != null && strCode.equals("M0802")) {
                        mListRun = false;

                        Log.d("test5353", "strCode: "+strCode);
                        ((MainActivity) MainActivity.mContext).mGameView.KeyPhotoModeDownProcess(7);
                        finish();

                    }else if (strCode != null && strCode.equals("M0305")) {         //액티비티리스트송 가기
                        Intent i = new Intent();
                        i.putExtra("mValue", strCode);
                        setResult(RESULT_OK,i);
                        mListRun = false;
                        finish();

                    }else if (strCode != null && strCode.equals("M0304")) {         //뮤직인스트루먼트 가기
                        Intent i2 = new Intent();
                        i2.putExtra("mValue", strCode);
                        setResult(RESULT_OK,i2);
                        mListRun = false;
                        finish();

                    }

                    // The 100 ms sleep paces polling. An interrupt is only logged and the loop
                    // carries on, so only mListRun ends it. The outer catch rethrows whatever it
                    // receives unchanged.
                    try{
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            Log.e(CTAG, "InterruptedException : ",e);
                        }
                    }
                    catch(Throwable e) {
                         throw e;
                    }
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameralist);

        MyApplication myApp = (MyApplication) getApplicationContext();
        MainActivity mActivity = (MainActivity)MainActivity.mContext;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);                                            //전체화면 상단바, 하단바없는 화면으로 시작



        mViewPager = (ExtendedViewPager) findViewById(R.id.pager);
        Log.d("사진테스트", "앨범 화면 생성?");
        camUtils = new CamUtils(this);
        // getFilePaths runs here and may show a toast or dialog over this screen. An empty list
        // gives a pager with no pages.
        adapter = new CustomPagerAdapter(this, camUtils.getFilePaths());
        // setting adapter to view pager
        mViewPager.setAdapter(adapter);                                                             //사진갤러리 어댑터 연결
        Log.d("사진테스트", "ListActivity 뷰페이지에 뿌려줌");
        Log.d("사진테스트", "adapter.getItemPosition: "+adapter.getItemPosition());
        Log.d("사진테스트", "adapter.getCount(): "+adapter.getCount());

        // Opens the pager at the position the adapter reports rather than always at the first
        // image.
        mViewPager.setCurrentItem(adapter.getItemPosition());



        // Only logs the scroll direction while on page 0, by comparing each offset with the one
        // from the previous call. For example, 0.2 followed by 0.5 logs "scrolling left". The
        // other two callbacks do nothing.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            float tempPositionOffset = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    if (this.tempPositionOffset < positionOffset){
                        Log.d("eric", "scrolling left ...");

                    }
                    else {
                        Log.d("eric", "scrolling right ...");
                    }
                    this.tempPositionOffset = positionOffset;
                    Log.d("eric", "position " +position + ";  positionOffset " + positionOffset + ";  positionOffsetPixels "+positionOffsetPixels + ";");
                }
            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });





        // The thread starts last, once the pager is set up. A Thread can be started only once, so
        // each new instance of this activity uses its own thread.
        mThread.start();

    }

    /**
     * However the screen closes, its polling ends with it.
     */
    @Override
    protected void onDestroy() {
        mListRun = false;
        super.onDestroy();
    }

    /**
     * Works like the result branches: it returns the last polled code to the caller with
     * RESULT_OK, stops polling and finishes.
     */
    private void playYoutube() {
        Intent i = new Intent();
        i.putExtra("mValue", strCode);
        setResult(RESULT_OK,i);
        mListRun = false;
        finish();
    }


}
