/*
 * Shows a front-camera preview in full screen and drives photo taking from code strings that
 * MainActivity.HIDProcessCamera returns, polled on a background loop. onCreate picks one of two
 * modes from MainActivity's n_nomalCam: 1 runs mThread, a plain selfie loop; any other value runs
 * a TimerTask loop that also lays a bitmap from the game view over the preview. Both loops and the
 * sound-completion listener set up in CameraSoundEnd share m_CountVoice and m_takeNum, which
 * decide when a picture is taken and when the preview stops. Work that touches views goes through
 * mHandler as numbered messages. Every exit clears the running loop's flag, calls finish and then
 * hands control to MainActivity or its game view.
 */
package com.calvefen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CameraShotActivity extends Activity {
    private int PERMISSIONS_REQUEST = 100;
    private String[] REQUIRED_PERMISSIONS  = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The front camera is passed to every CameraPreview that startCamera creates.
     */
    private static final int CAMERA_FACING = Camera.CameraInfo.CAMERA_FACING_FRONT;

    Camera mCamera;
    CameraPreview mCameraPreview;
    FrameLayout frameLayout;
    /**
     * Set at the end of onCreate, this static field holds the most recently created instance of
     * this activity.
     */
    public static Context mContext;
    ImageView imageView;
    /**
     * The overlay bitmap, read from the game view's imsiBitmap whenever the overlay is refreshed;
     * it may be null, and onCreate only shows it when it is not.
     */
    Bitmap bp=null;
    /**
     * While true, the frame-mode loop ignores every code except M0303, which clears it again; it
     * is only changed by that loop.
     */
    boolean m_bLock = false;

    /**
     * Keeps the frame-mode loop in TimerStart running; every exit path sets it to false, and the
     * loop stops at its next check.
     */
    volatile boolean ismCamRun = true;

    /**
     * Shutter toggle: 0 means the next shutter code (M0504) starts a capture, and 1 means a
     * picture has been taken and the next shutter code restarts the preview instead.
     */
    int m_takeNum = 0;

    /**
     * Capture step that the sound-completion listener acts on: 1 or 2 take a picture, 3 and 5 mark
     * a picture just taken, and 4 or 6 stop the preview. The loops and the listener move it
     * forward, for example 1 to 3 to 4 in frame mode and 2 to 5 to 6 in plain mode.
     */
    int m_CountVoice = 0;

    /**
     * The no-argument Handler is created while the activity is built, so it binds to that thread's
     * looper (the main thread). The loops post messages here instead of touching views themselves:
     * 0 builds a new preview, 1 restarts the preview and refreshes the overlay, 2 to 7 play fixed
     * sound tracks, 8 only restarts the preview, and 9 only refreshes the overlay.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                startCamera();
            }
            else if(msg.what == 1){
                // The preview is restarted first, because the capture cycle stops it after each
                // picture. Then the overlay is reloaded, since the game view has just switched to
                // another sample image.
                mCameraPreview.mCamera.startPreview();
                Log.d("jgjg" , "동물,곤충 이미지 변경");
                bp = ((MainActivity)MainActivity.mContext).mGameView.imsiBitmap;
                imageView.setImageBitmap(bp);
            }
            else if(msg.what == 2){
                Log.d("jgjg", "handleMessage: 2222");
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 350 );
            } else if (msg.what == 3) {
                Log.d("jgjg", "handleMessage: 333333");
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 346 );
            }
            else if(msg.what == 4){
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 305 );
            }
            else if(msg.what == 5){
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3SecondMP3( 182 );
            }
            else if(msg.what == 6){
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3SecondMP3( 183 );
            }
            else if(msg.what == 7){
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 302 );
            }
            else if(msg.what == 8){
                mCameraPreview.mCamera.startPreview();
            }else if(msg.what == 9){
                bp = ((MainActivity) MainActivity.mContext).mGameView.imsiBitmap;
                imageView.setImageBitmap(bp);
            }


        }
    };

    /**
     * Keeps the plain-mode loop in mThread running; the exit paths inside that loop and
     * onBackPressed clear it.
     */
    volatile boolean mCamRun = true;
    /**
     * onCreate starts this thread only in plain mode (n_nomalCam == 1), and it runs until mCamRun
     * is false. A Thread can be started only once, so each activity instance runs this loop at
     * most once.
     */
    Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Unlike the frame-mode loop, this loop has no sleep between polls, so how often it
            // polls depends only on how long HIDProcessCamera takes to return.
            while (mCamRun){
                strCode = ((MainActivity) MainActivity.mContext).HIDProcessCamera();

                Log.d("acac", "일반 셀카 스레드 실행중");

                // The first M0504 plays track 305 and sets step 2. When the sound ends, the
                // listener takes the picture and sets step 5. The next M0504 posts message 8 to
                // restart the preview and sets m_takeNum back to 0, ready for another shot.
                if(strCode != null && strCode.equals("M0504")){
                    if(m_takeNum == 0){
                        m_CountVoice = 2;
                        ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3(305);

                        // The listener is registered after playback starts. It reads m_CountVoice
                        // only when the sound completes, so the step set just above is the one it
                        // acts on.
                        CameraSoundEnd();
                        m_takeNum = 1;
                    }else {
                        Log.d("szsz" , "사진 찍기 ");
                        mHandler.sendEmptyMessage(8);
                        m_takeNum = 0;
                    }
                }
                else if(strCode != null && strCode.equals("M0405")){
                    // The six theme codes map as M0405→1 through M0400→6, which is 6 minus the
                    // last digit. For example, M0403 gives 6 − 3 = 3.
                    MoveToThemeSheet(1);
                }else if(strCode != null && strCode.equals("M0404")){
                    MoveToThemeSheet(2);
                }else if(strCode != null && strCode.equals("M0403")){
                    MoveToThemeSheet(3);
                }else if(strCode != null && strCode.equals("M0402")){
                    MoveToThemeSheet(4);
                }else if(strCode != null && strCode.equals("M0401")){
                    MoveToThemeSheet(5);
                }else if(strCode != null && strCode.equals("M0400")){
                    MoveToThemeSheet(6);
                }
                else if(strCode != null && strCode.equals("M0305")){
                    ((MainActivity)MainActivity.mContext).n_nomalCam = 0;
                    // The flag is cleared before finish(), so the loop ends once this pass is
                    // done. The MainActivity calls that follow still run on this polling thread.
                    mCamRun = false;
                    finish();
                    ((MainActivity)MainActivity.mContext).StopVideoProcess();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();
                    ((MainActivity)MainActivity.mContext).GoActivityListSong_temp();
                }
                else if(strCode != null && strCode.equals("M0304")){
                    ((MainActivity)MainActivity.mContext).n_nomalCam = 0;
                    mCamRun = false;
                    finish();
                    ((MainActivity)MainActivity.mContext).StopVideoProcess();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();
                    ((MainActivity)MainActivity.mContext).MoveToMusicInstrumnet();
                }
                // Which mode switch a code triggers depends on MainActivity's
                // m_nMoveOtherSheetProcessingSheetNum. With 5 or 6, M0700 and M0600 open book
                // entries 57 and 58; with any other non-zero value, M0700 re-enters photo mode
                // (56) and M0600 and M0500 open 57 and 58. With 0, none of these codes do anything
                // here.
                if(((MainActivity)MainActivity.mContext).m_nMoveOtherSheetProcessingSheetNum == 5 || ((MainActivity)MainActivity.mContext).m_nMoveOtherSheetProcessingSheetNum == 6){
                    if (strCode != null && strCode.equals("M0800")) {
                        Log.d("gpgp" , "사진찍기에서 색칠놀이로 이동 ");
                        ((MainActivity) MainActivity.mContext).n_nomalCam = 0;
                        mCamRun = false;
                        finish();
                        ((MainActivity) MainActivity.mContext).StopVideoProcess();
                        ((MainActivity) MainActivity.mContext).StopMP3Process();
                        ((MainActivity) MainActivity.mContext).mGameView.KeyDrawingModeEnter(55);
                        ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;
                    } else  if (strCode != null && strCode.equals("M0700")) {
                        Log.d("gpgp" , "사진찍기에서 퀴즈놀이로 이동 1111");
                        ((MainActivity) MainActivity.mContext).n_nomalCam = 0;
                        mCamRun = false;
                        finish();
                        ((MainActivity) MainActivity.mContext).StopMP3Process();

                        ((MainActivity) MainActivity.mContext).mGameView.keyProcessBooks_02_temp(57);
                        ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;
                    } else if (strCode != null && strCode.equals("M0600")) {
                        Log.d("gpgp" , "사진찍기에서 말하기놀이 이동 11111");
                        ((MainActivity) MainActivity.mContext).n_nomalCam = 0;
                        mCamRun = false;
                        finish();
                        ((MainActivity)MainActivity.mContext).StopMP3Process();

                        ((MainActivity) MainActivity.mContext).mGameView.keyProcessBooks_02_temp(58);
                        ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;
                    }
                }
                else if(((MainActivity)MainActivity.mContext).m_nMoveOtherSheetProcessingSheetNum != 0){
                    // Pending message 2 is removed first, so a queued track 350 cannot play after
                    // this activity has handed off to drawing mode.
                    if(strCode != null && strCode.equals("M0800")){
                        Log.d("gpgp" , "사진찍기에서 색칠놀이로 이동");
                        mHandler.removeMessages(2);
                        ((MainActivity)MainActivity.mContext).n_nomalCam = 0;
                        mCamRun = false;
                        finish();
                        ((MainActivity)MainActivity.mContext).StopMP3Process();
                        ((MainActivity)MainActivity.mContext).mGameView.KeyDrawingModeEnter(55);
                        ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                    }
                    else if(strCode != null && strCode.equals("M0700")){
                        Log.d("gpgp" , "셀카놀이에서 셀카놀이 다시 선택");
                        ((MainActivity)MainActivity.mContext).n_nomalCam = 0;
                        mCamRun = false;
                        finish();
                        ((MainActivity)MainActivity.mContext).StopMP3Process();

                        ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeEnter(56);
                        ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                    }
                    else if(strCode != null && strCode.equals("M0600")){
                        Log.d("gpgp" , "사진찍기에서 퀴즈놀이로 이동");
                        ((MainActivity)MainActivity.mContext).n_nomalCam = 0;
                        mCamRun = false;
                        finish();
                        ((MainActivity)MainActivity.mContext).StopMP3Process();

                        ((MainActivity)MainActivity.mContext).mGameView.keyProcessBooks_02_temp(57);
                        ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                    }
                    else if(strCode != null && strCode.equals("M0500")){
                        Log.d("gpgp" , "사진찍기에서 말하기놀이 이동 ");
                        ((MainActivity)MainActivity.mContext).n_nomalCam = 0;
                        mCamRun = false;
                        finish();
                        ((MainActivity)MainActivity.mContext).StopMP3Process();

                        ((MainActivity)MainActivity.mContext).mGameView.keyProcessBooks_02_temp(58);
                        ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                    }
                    else if(m_CountVoice == 5){
                        // Reached only when the sheet number is non-zero and not 5 or 6, after the
                        // picture from step 2 has been taken. Step 6 makes the listener stop the
                        // preview once track 184 finishes.
                        m_CountVoice = 6;
                        ((MainActivity)MainActivity.mContext).PlaySystemImageMP3Change( 184 );

                        CameraSoundEnd();
                    }
                }
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are set before setContentView, so the window is full screen and keeps the
        // screen on from its first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shot);

        frameLayout = (FrameLayout) findViewById(R.id.cameraPreview);
        imageView = findViewById(R.id.ivFrameSet);

        // n_nomalCam == 1 selects plain selfie mode, with track 349 and mThread. Any other value
        // selects frame mode, which starts the TimerTask loop and shows the game view's current
        // bitmap over the preview.
        if(((MainActivity)MainActivity.mContext).n_nomalCam == 1){
            ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3(349);
            mThread.start();
        }else {
            TimerStart();

            bp = ((MainActivity)MainActivity.mContext).mGameView.imsiBitmap;
            // imsiBitmap may not be ready yet. In that case the view keeps whatever the layout
            // gave it until message 1 or 9 refreshes it.
            if(bp != null){
                imageView.setImageBitmap(bp);
            }
        }
        // The preview is built last, after the chosen loop has been started.
        mContext = this;
        startCamera();
    } //end onCreate

    /**
     * Each call adds a new front-camera CameraPreview to the cameraPreview frame layout. The
     * capture code reaches the camera through mCameraPreview, so this field always points to the
     * newest preview.
     */
    void startCamera() {
        mCameraPreview = new CameraPreview(this, CAMERA_FACING);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mCameraPreview);
    }
int count=0;
    @Override
    protected void onResume() {
        // Only logs the game view's shot counter. Resuming does not restart the preview or either
        // loop.
        super.onResume();

        Log.d("dgdg", "nCountShot: "+((MainActivity)MainActivity.mContext).mGameView.nCountShot);
    }

    /**
     * Registers a new OnCompletionListener through MainActivity's mp each time it is called,
     * replacing any earlier one. The listener acts on the value m_CountVoice holds when playback
     * completes, not the value it held at registration, so callers set the step first and then
     * call this.
     */
    private void CameraSoundEnd(){
        ((MainActivity)MainActivity.mContext).mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Step 1 comes from the frame-mode guide or shutter sound. The picture is taken,
                // m_takeNum becomes 1 so the next shutter press restarts the preview, and step 3
                // lets the polling loop queue track 184.
                if(m_CountVoice == 1) {
                    Log.d("fvfv" , "사진 찍힘 1111");
                    mCameraPreview.takePicture();
                    m_takeNum = 1;

                    m_CountVoice = 3;
                } else if (m_CountVoice == 2){
                    // Plain mode's shutter sound ended: take the picture and set step 5, which the
                    // plain loop answers with track 184.
                    mCameraPreview.takePicture();
                    m_CountVoice = 5;
                }
                else if (m_CountVoice == 4){
                    Log.d("fvfv" , "스탑 프리뷰");
                    ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 302 );

                    // Step 4 is set only by the frame-mode loop after track 184. Track 302 plays
                    // and the preview freezes on the captured frame until message 1 or 8 restarts
                    // it.
                    mCameraPreview.mCamera.stopPreview();

                }   else if (m_CountVoice == 6){
                    // Plain mode's last step: track 184 has finished, so the preview is stopped.
                    mCameraPreview.mCamera.stopPreview();
                }
            }
        });
    }

    /**
     * Replays the guide sound and arms an automatic capture. The first shot of the game view
     * (nCountShot <= 0) uses track 346; later shots use track 350. In both cases step 1 means the
     * picture is taken as soon as the sound ends.
     */
    private void CameraGuideSound(){
        if(((MainActivity)MainActivity.mContext).mGameView.nCountShot <=0){
            m_CountVoice = 1;
            ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 346 );

            CameraSoundEnd();
        }else{
            Log.d("fvfv" , "두번째 촬영 안내 음원: ");
            // m_takeNum is reset only on this branch, so a repeat shot starts with the shutter
            // toggle cleared. The first-shot branch leaves the toggle as it is.
            m_takeNum = 0;
            m_CountVoice = 1;

            ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 350 );

            CameraSoundEnd();
        }
    }

    TimerTask tt;
    int nSelectedNum;
    /**
     * Each call makes a new Timer and schedules the task once with no delay. The task then owns
     * the Timer's thread for as long as its loop runs. Only onCreate calls this, and only in frame
     * mode.
     */
    private  void TimerStart(){
        tt = new TimerTask() {
            @Override
            public void run() {

                // Before polling starts, the guide sound plays and step 1 is set. Its completion
                // takes the first picture without any shutter code.
                if(((MainActivity)MainActivity.mContext).mGameView.nCountShot <=0){
                    m_CountVoice = 1;
                    ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 346 );

                    CameraSoundEnd();
                }else{
                    Log.d("fvfv" , "두번째 촬영 안내 음원: ");
                    m_CountVoice = 1;
                    ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3( 350 );

                    CameraSoundEnd();
                }
                // One pass handles at most one code, then sleeps 100 ms. This loop, the sound
                // listener and the handler all read and change m_CountVoice and m_takeNum.
                while (ismCamRun) {
                    strCode = ((MainActivity) MainActivity.mContext).HIDProcessCamera();

                    Log.d("acac", "동물 셀카 타이머 실행중");

                    // While locked, the whole chain below is skipped; only the M0303 check in the
                    // else branch runs.
                    if(!m_bLock)
                    {
                        // Every M0504 raises the game view's nCountShot before either branch runs.
                        // So after the first press the counter is at least 1, and CameraGuideSound
                        // switches to track 350.
                        if (strCode != null && strCode.equals("M0504")) {

                            ((MainActivity)MainActivity.mContext).mGameView.nCountShot++;

                            if(m_takeNum == 0) {
                                m_CountVoice = 1;
                                // Removes any queued message 3 (track 346) so it cannot play over
                                // the shutter sound.
                                mHandler.removeMessages(3);

                                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3(305);

                                CameraSoundEnd();

                                Log.d("fvfv" , "셔터 버튼 누름");

                            } else {

                                // Second press after a capture: the game view is told the current
                                // drawing selection so it can change the sample photo. The preview
                                // is restarted through message 8, and CameraGuideSound arms the
                                // next automatic capture.
                                nSelectedNum = ((MainActivity)MainActivity.mContext).mGameView.mn_DrawingModeSelectionNum;

                                ((MainActivity)MainActivity.mContext).mGameView.KeyReCameraModeDownProcess02(nSelectedNum);// 샘플 포토변경

                                mHandler.sendEmptyMessage(8);

                                CameraGuideSound();

                                Log.d("fvfv" , "사진 찍은 후 이미지 바뀌고 자동 촬영" );
                            }
                        }
                        else if (strCode != null && strCode.compareToIgnoreCase("M0105") == 0) {
                            ((MainActivity) MainActivity.mContext).mGameView.keyVolumeProcess(0);

                        }
                        else if (strCode != null && strCode.compareToIgnoreCase("M0104") == 0) {
                            ((MainActivity) MainActivity.mContext).mGameView.keyVolumeProcess(1);

                        }
                        else if (strCode != null && strCode.compareToIgnoreCase("M0303") == 0) {
                            if(!m_bLock) {
                                // Lock toggle: this press locks and plays track 182 through
                                // message 5, and the next M0303 (handled in the else branch)
                                // unlocks and plays 183. The volume codes above and this one match
                                // case-insensitively, while the other codes need an exact match.
                                m_bLock = true;
                                mHandler.sendEmptyMessage(5);
                            }
                        }
                        else if(strCode != null && strCode.equals("M0405")){
                            // Same mapping as in the plain loop: M0405→1 down to M0400→6.
                            MoveToThemeSheet(1);
                        }else if(strCode != null && strCode.equals("M0404")){
                            MoveToThemeSheet(2);
                        }else if(strCode != null && strCode.equals("M0403")){
                            MoveToThemeSheet(3);
                        }else if(strCode != null && strCode.equals("M0402")){
                            MoveToThemeSheet(4);
                        }else if(strCode != null && strCode.equals("M0401")){
                            MoveToThemeSheet(5);
                        }else if(strCode != null && strCode.equals("M0400")){
                            MoveToThemeSheet(6);
                        }
                        else if (strCode != null && strCode.equals("M0305")) {

                            // Removes any queued track 346 before leaving, so it cannot play after
                            // the hand-off.
                            mHandler.removeMessages(3);
                            ismCamRun = false;
                            finish();
                            ((MainActivity) MainActivity.mContext).StopVideoProcess();
                            ((MainActivity)MainActivity.mContext).StopMP3Process();
                            ((MainActivity)MainActivity.mContext).GoActivityListSong_temp();

                        }
                        else if (strCode != null && strCode.equals("M0304")) {

                            mHandler.removeMessages(3);
                            ismCamRun = false;
                            finish();
                            ((MainActivity) MainActivity.mContext).StopVideoProcess();
                            ((MainActivity)MainActivity.mContext).StopMP3Process();
                            ((MainActivity) MainActivity.mContext).MoveToMusicInstrumnet();

                        }
                        else if (strCode != null && strCode.equals("M0800")) {
                            Log.d("gpgp" , "사진찍기에서 색칠놀이로 이동 ");
                            mHandler.removeMessages(3);
                            ismCamRun = false;
                            finish();
                            ((MainActivity)MainActivity.mContext).StopMP3Process();
                            ((MainActivity)MainActivity.mContext).mGameView.KeyDrawingModeEnter(55);
                            ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                        }
                        else  if (strCode != null && strCode.equals("M0700")) {
                            Log.d("gpgp" , "셀카놀이에서 셀카놀이 다시 선택");
                            mHandler.removeMessages(3);
                            ismCamRun = false;
                            finish();
                            ((MainActivity)MainActivity.mContext).StopMP3Process();

                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeEnter(56);
                            ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                        }
                        else if (strCode != null && strCode.equals("M0600")) {
                            Log.d("gpgp" , "사진찍기에서 퀴즈놀이로 이동 ");
                            mHandler.removeMessages(3);
                            ismCamRun = false;
                            finish();
                            ((MainActivity)MainActivity.mContext).StopMP3Process();

                            ((MainActivity)MainActivity.mContext).mGameView.keyProcessBooks_02_temp(57);
                            ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                        }
                        else if (strCode != null && strCode.equals("M0500")) {
                            Log.d("gpgp" , "사진찍기에서 말하기놀이 이동 ");
                            mHandler.removeMessages(3);
                            ismCamRun = false;
                            finish();
                            ((MainActivity)MainActivity.mContext).StopMP3Process();

                            ((MainActivity)MainActivity.mContext).mGameView.keyProcessBooks_02_temp(58);
                            ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 = true;
                        }
                        else if (strCode != null && strCode.equals("M0808")) {//사진찍고 되돌아오면 1번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(1);
                            // The image codes map to game-view sample numbers in three rows: M080x
                            // gives 9 − x, M070x gives 18 − x, and M060x gives 27 − x. For
                            // example, M0805 gives 4, M0705 gives 13 and M0605 gives 22. Numbers 9
                            // and 18 never occur. Each one restarts the preview and overlay
                            // through message 1 and replays the guide sound, so a new capture
                            // starts.
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0807")) {//사진찍고 되돌아오면 2번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(2);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0806")) {//사진찍고 되돌아오면 3번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(3);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0805")) {//사진찍고 되돌아오면 4번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(4);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0804")) {//사진찍고 되돌아오면 5번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(5);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0803")) {//사진찍고 되돌아오면 6번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(6);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0802")) {//사진찍고 되돌아오면 7번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(7);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0801")) {//사진찍고 되돌아오면 8번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(8);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }
                        else if (strCode != null && strCode.equals("M0708")) {//사진찍고 되돌아오면 10번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(10);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0707")) {//사진찍고 되돌아오면 11번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(11);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0706")) {//사진찍고 되돌아오면 12번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(12);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0705")) {//사진찍고 되돌아오면 13번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(13);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0704")) {//사진찍고 되돌아오면 14번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(14);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0703")) {//사진찍고 되돌아오면 15번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(15);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0702")) {//사진찍고 되돌아오면 16번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(16);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0701")) {//사진찍고 되돌아오면 17번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(17);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }
                        else if (strCode != null && strCode.equals("M0608")) {//사진찍고 되돌아오면 19번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(19);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0607")) {//사진찍고 되돌아오면 20번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(20);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0606")) {//사진찍고 되돌아오면 21번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(21);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0605")) {//사진찍고 되돌아오면 22번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(22);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0604")) {//사진찍고 되돌아오면 23번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(23);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0603")) {//사진찍고 되돌아오면 24번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(24);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0602")) {//사진찍고 되돌아오면 25번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(25);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }else if (strCode != null && strCode.equals("M0601")) {//사진찍고 되돌아오면 26번 이미지로 변경
                            ((MainActivity)MainActivity.mContext).mGameView.KeyPhotoModeDownProcess02_02(26);
                            mHandler.sendEmptyMessage(1);

                            CameraGuideSound();
                        }

                        else{
                            // Any pass with no code, or with a code not listed above, comes here.
                            // If the listener has just taken a picture (step 3), track 184 is
                            // queued once and step 4 is set, so the preview stops when that sound
                            // ends.
                            if(m_CountVoice == 3) {
                                Log.d("fvfv" , "사진 찍고 바로 여기로");
                                m_CountVoice = 4;

                                ((MainActivity)MainActivity.mContext).PlaySystemImageMP3Change( 184 );

                                CameraSoundEnd();
                            }
                        }
                    }else {
                        // Only M0303 is checked while locked, so a locked screen ignores the
                        // shutter, the navigation codes and the exit codes until it is unlocked.
                        if (strCode != null && strCode.compareToIgnoreCase("M0303") == 0) {
                            m_bLock = false;
                            mHandler.sendEmptyMessage(6);
                        }
                    }

                    try {
                        // If the sleep is interrupted, the loop logs the exception and keeps
                        // polling. It stops only when ismCamRun becomes false.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("yaya", "count: "+ count);
                }
            }
        };
        // A new Timer is made on every call, and the task is scheduled once with zero delay, so
        // the loop starts right away on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(tt, 0);
    }
    /**
     * The last code returned by HIDProcessCamera, written by whichever loop is running. Null means
     * no input, so every comparison checks for null first.
     */
    String strCode;

    /**
     * Leaving with the back key stops whichever poll loop is running and, like every other exit,
     * leaves plain selfie mode.
     */
    @Override
    public void onBackPressed() {
        ismCamRun = false;
        mCamRun = false;
        ((MainActivity)MainActivity.mContext).n_nomalCam = 0;
        finish();
    }

    /**
     * Called from the polling loops, so it runs on a background thread. It stops both loops,
     * leaves plain selfie mode, stops the sound, asks MainActivity to move to theme sheet
     * nSelectNum (1 to 6 from the codes above), and then finishes this activity.
     */
    private void MoveToThemeSheet(int nSelectNum){
        Log.d("gpgp" , "카메라에서 자연관찰 테마로 이동 ");
        ismCamRun = false;
        mCamRun = false;
        ((MainActivity)MainActivity.mContext).n_nomalCam = 0;

        ((MainActivity)MainActivity.mContext).StopMP3Process();
        ((MainActivity)MainActivity.mContext).MoveOtherSheetProcess(nSelectNum);

        try {
            // This one-second pause blocks the polling thread, not the main thread. The game
            // view's canRun3 is set only after MoveOtherSheetProcess has had that second.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;

        // finish() comes last, after the game view's thread flag is set, so the activity stays
        // open during the one-second wait.
        finish();
    }
}
