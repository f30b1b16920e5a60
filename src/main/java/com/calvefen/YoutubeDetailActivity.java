/*
 * Plays a YouTube video chosen on an earlier screen and shows its title, a background and two
 * scaled image buttons. The video id, title, image URL and file name arrive as intent extras. The
 * next button forwards all four to ProcessYoutubeStoreActivity, and the cancel button just closes.
 * While the screen is open, a background thread polls MainActivity.HIDProcessCamera for codes, and
 * two specific codes close the screen. The UI thread and that polling thread share the volatile
 * mListRun flag: any exit path clears it so the loop stops.
 */
package com.calvefen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Extends YouTubeBaseActivity because a YouTubePlayerView can only be initialized inside that
 * activity type.
 */
public class YoutubeDetailActivity extends YouTubeBaseActivity {
    final int m_nTotalBeeHouseSize = 9;
    final int m_nTotalBeeTotalSize = 32;

    ImageButton next_button;
    ImageButton cancel_button;
    /**
     * After onCreate, these hold the scaled copies that are set on the buttons, not the originals.
     */
    Bitmap next_bitmap;
    Bitmap cancel_bitmap;

    YouTubePlayerView youTubeView;
    TextView m_TextView;
    YouTubePlayer.OnInitializedListener listener;
    /**
     * These hold the KEY_ID, KEY_TITLE and KEY_IMAGE_URL extras. The first is the video id passed
     * to loadVideo, and all of them are passed on by the next button.
     */
    String m_strTemp01;
    String m_strTemp02;
    String m_strTemp03;
    String m_strFileName;
    /**
     * The display size in pixels, used only to derive the button margins.
     */
    int m_width;
    int m_Height;
    /**
     * This is static and reassigned in every onCreate, so it points at the most recently created
     * instance.
     */
    static Context mContext;

    //youtube player 클래스.
    YouTubePlayer mYouTubePlayer = null;

    //사용자 실제 인터넷계정과 매핑되는 부분은 별도 생성해야
    //구글개발자 콘솔에서 발급받아야 된다.
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    //커스텀 유튜브 엑티비티 객체 받기
    CustomTabListFragActivity mActivity = (CustomTabListFragActivity)CustomTabListFragActivity.mContext;

    //백그라운드 스레드 실행 여부
    volatile boolean mListRun = true;

    //카메라 캡처때 사용하는 스레드
    Thread mThread = new Thread() {
        @Override
        public void run() {
            synchronized(this) {

                String strCode = null;
                // Polls for a code until mListRun is cleared by a button, a matched code or the
                // screen's destruction; each pass waits on HIDProcessCamera.
                while (mListRun) {
                    // HIDProcessCamera may return null, so each branch checks for null before
                    // calling equals.
                    strCode = ((MainActivity) MainActivity.mContext).HIDProcessCamera();
                    Log.d("kjkj", "들어온 코드 : "+strCode);
                    // For M0405, the screen switches MainActivity to sheet 1, sets canRun3 on its
                    // game thread and closes without setting a result.
                    if (strCode != null && strCode.equals("M0405")) {

                        Log.d("okok", "검색에서 자연관찰 테마로 이동");
                        ((MainActivity) MainActivity.mContext).MoveOtherSheetProcess(1);
                        ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;
                        // finish only schedules the close, so clearing the flag is what actually
                        // ends the loop after this pass.
                        mListRun = false;
                        finish();
                    }

                    else if (strCode != null && strCode.equals("M0307")) {

                        Log.d("okok", "검색에서 유튜브 영상보기로 이동");

                        // For M0307, the screen also finishes the list activity held in mActivity
                        // and returns RESULT_OK to its own caller.
                        mActivity.finish();

                        //검색변경을 위해 모든 엑티비티 종료
                        Intent intent = new Intent();
                        // The result must be set before finish for the caller to receive it.
                        setResult(RESULT_OK, intent);
                        mListRun = false;
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below.
        setContentView(R.layout.activity_youtube_detail);

        //화면 꺼짐을 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //권한 사용자 요청(마쉬멜로이후)
        setupPermission();

        // This is assigned before the size lookup, which reads the window service through it.
        mContext = this;

        //디바이스 사이즈(신 디폴트)
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        m_width = size.x;
        m_Height = size.y;

        //사용자 장치 화면 정보
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // These metrics are only logged, and the layout uses m_width instead.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Log.d("wbwb", "width: "+width);
        Log.d("wbwb", "height: "+height);

        View view = getWindow().getDecorView();
        // The window background is a bitmap that MainActivity returns for index 288.
        BitmapDrawable  imgback_bd = new BitmapDrawable(MainActivity.mContext.getResources(), ((MainActivity)MainActivity.mContext).PlayOnlySystemImageReturn(288));
        view.setBackground(imgback_bd);


        // A Thread can be started only once, which holds here because each instance runs onCreate
        // once.
        mThread.start();

        m_TextView = (TextView)findViewById(R.id.youtubeTitle);
        m_strTemp01 = getIntent().getStringExtra("KEY_ID");
        m_strTemp02 = getIntent().getStringExtra("KEY_TITLE");
        m_strTemp03 = getIntent().getStringExtra("KEY_IMAGE_URL");
        m_strFileName = getIntent().getStringExtra("KEY_FILENAME");
        m_TextView.setText(m_strTemp02);
        m_TextView.setTextColor(Color.BLACK);

        //글자 굵게 표시
        m_TextView.setPaintFlags(m_TextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        youTubeView = (YouTubePlayerView)findViewById(R.id.youtubeView);

        //버튼(리스트 취소, 선택)
        cancel_button = (ImageButton)findViewById(R.id.cancel_btn);
        next_button = (ImageButton)findViewById(R.id.next_btn);

        //마진 설정
        LinearLayout.LayoutParams cancel_params = (LinearLayout.LayoutParams)cancel_button.getLayoutParams();
        // For a 1080-pixel width, the cancel margin is 1080 / 3.5 = 308.57, truncated to 308, and
        // the next margin is 1080 / 6 = 180.
        int cancel_setMargin = (int)((float)this.m_width/3.5);
        cancel_params.setMarginStart(cancel_setMargin);
        cancel_button.setLayoutParams(cancel_params);
        LinearLayout.LayoutParams next_params = (LinearLayout.LayoutParams)next_button.getLayoutParams();
        int next_setMargin = (int)((float)this.m_width/6);
        next_params.setMarginStart(next_setMargin);
        next_button.setLayoutParams(next_params);

        cancel_bitmap = ((MainActivity)MainActivity.mContext).PlayOnlySystemImageReturn(290);
        int aa = cancel_bitmap.getWidth();
        int bb = cancel_bitmap.getHeight();
        Log.d("chch", "cancel_a: " + aa);
        Log.d("chch", "cancel_b: " + bb);
        // For example, a 200 by 100 bitmap with both ratios at 1.0 scales to 17 by 15. A product
        // below 1 truncates to 0, and createScaledBitmap throws on 0.
        int cancel_width = (int)((float)cancel_bitmap.getWidth()*0.085*((MainActivity)MainActivity.mContext).mGameView.mThread.mfTotRatioWidth);
        float ww = ((MainActivity)MainActivity.mContext).mGameView.mThread.mfTotRatioWidth;
        Log.d("vhvh", "ww: "+ww);
        int cancel_height = (int)((float)cancel_bitmap.getHeight()*0.15*((MainActivity)MainActivity.mContext).mGameView.mThread.mfTotRatioHeight);
        // Passing filter false gives unfiltered scaling, and the field is replaced by the scaled
        // copy.
        cancel_bitmap = Bitmap.createScaledBitmap(cancel_bitmap, cancel_width, cancel_height, false);
        cancel_button.setImageBitmap(cancel_bitmap);

        next_bitmap = ((MainActivity)MainActivity.mContext).PlayOnlySystemImageReturn(311);
        int next_a = next_bitmap.getWidth();
        int next_b = next_bitmap.getHeight();
        Log.d("chch", "next_a: " + next_a);
        Log.d("chch", "next_b: " + next_b);
        // This uses the same width and height factors as the cancel button, so the two buttons
        // match in size.
        int next_width = (int)((float)next_bitmap.getWidth()*0.085*((MainActivity)MainActivity.mContext).mGameView.mThread.mfTotRatioWidth);
        int next_height = (int)((float)next_bitmap.getHeight()*0.15*((MainActivity)MainActivity.mContext).mGameView.mThread.mfTotRatioHeight);
        next_bitmap = Bitmap.createScaledBitmap(next_bitmap, next_width, next_height, false);
        Log.d("chch", "next_width: " + next_width);
        Log.d("chch", "next_height: " + next_height);
        next_button.setImageBitmap(next_bitmap);


        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag before leaving stops the polling thread from acting on a code
                // after this screen has handed off.
                mListRun = false;
                Intent intent = new Intent(getApplicationContext(), ProcessYoutubeStoreActivity.class);
                intent.putExtra("KEY_ID", m_strTemp01);
                intent.putExtra("KEY_TITLE", m_strTemp02);
                intent.putExtra("KEY_IMAGE_URL", m_strTemp03);
                intent.putExtra("KEY_FILENAME", m_strFileName);
                // Because this activity finishes right away, FORWARD_RESULT makes the next
                // activity's result go to this activity's caller instead.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });


        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives RESULT_CANCELED.
                mListRun = false;
                finish();
            }
        });

        listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean b) {
                //영상로딩
                youTubePlayer.loadVideo(m_strTemp01);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider Provider, YouTubeInitializationResult youTubeInitializationResult) {

            }

        };
        // The listener fires asynchronously once the player service connects, after onCreate has
        // returned.
        youTubeView.initialize(API_KEY, listener);



    }

    /**
     * However the screen closes, its polling ends with it.
     */
    @Override
    protected void onDestroy() {
        // The loop checks the flag only between passes, so the thread exits after its current
        // HIDProcessCamera call returns.
        mListRun = false;
        super.onDestroy();
    }


    //저장소 읽기 권한을 획득
    private void setupPermission() {
        //현재 폰의 버전이 Marshmallow 이상인지 확인한다.
        if(android.os.Build.VERSION.SDK_INT >= 23) {

            // requestPermissions exists only from API 23 onward, which is why this is guarded by
            // the version check.
            int permission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if(permission == PackageManager.PERMISSION_DENIED) {
                String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
                // The request is asynchronous, so onCreate continues before the user answers, and
                // 0 is the request code.
                requestPermissions(permissions, 0);
            }
        }
    }

}
