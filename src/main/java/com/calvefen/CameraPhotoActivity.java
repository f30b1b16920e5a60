/*
 * Shows one saved photo, plays a prompt sound after 1.5 s, and polls MainActivity every 100 ms for
 * input codes. The photo path is built from settings in MyApplication plus the current sheet and
 * mode numbers. A code leads to one of three actions: switching to a theme sheet, moving to
 * another activity or game mode, or retaking a picture into a numbered slot by reopening
 * CameraShotActivity. Every handled code clears the volatile mListRun, which ends the loop and
 * stops the timer from posting. Most branches also remove a prompt message that is already queued.
 */
package com.calvefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CameraPhotoActivity extends Activity{
    /**
     * Holds the one-shot prompt task so the task can cancel itself when it runs.
     */
    TimerTask tt;

    /**
     * This flag is read by the worker loop and the timer task. It is cleared by code branches,
     * helper methods and onDestroy, all of which can run on different threads, hence volatile.
     */
    volatile boolean mListRun = true;
    Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (mListRun) {

                // A null code means no input on this pass. Unknown codes match nothing and fall
                // through to the sleep.
                String strCode = ((MainActivity)MainActivity.mContext).HIDProcessCamera();
                Log.d("caca", "strCode: " + strCode);

                // Codes M0405 down to M0400 select theme sheets 1 to 6 in that order. For example,
                // M0402 calls MoveToThemeSheet(4).
                if(strCode !=null && strCode.equals("M0405"))
                {
                    MoveToThemeSheet(1);

                }
                else if(strCode !=null && strCode.equals("M0404"))
                {
                    MoveToThemeSheet(2);

                }
                else if(strCode !=null && strCode.equals("M0403"))
                {
                    MoveToThemeSheet(3);

                }
                else if(strCode !=null && strCode.equals("M0402"))
                {
                    MoveToThemeSheet(4);

                }
                else if(strCode !=null && strCode.equals("M0401"))
                {
                    MoveToThemeSheet(5);

                }
                else if(strCode !=null && strCode.equals("M0400"))
                {
                    MoveToThemeSheet(6);

                }
                else if(strCode !=null && strCode.equals("M0305"))
                {
                    // finish only asks for this screen to close once control returns to the main
                    // thread, so the following MainActivity calls still run from this thread.
                    // These two branches do not remove a queued prompt.
                    mListRun = false;
                    finish();

                    ((MainActivity)MainActivity.mContext).StopVideoProcess();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();
                    ((MainActivity)MainActivity.mContext).GoActivityListSong_temp();

                }
                else if(strCode !=null && strCode.equals("M0304"))
                {
                    mListRun = false;
                    finish();

                    ((MainActivity)MainActivity.mContext).StopVideoProcess();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();
                    ((MainActivity)MainActivity.mContext).MoveToMusicInstrumnet();
                }
                else if(strCode != null && strCode.equals("M0800"))
                {
                    // M0800, M0700, M0600 and M0500 stop the sound and enter game view modes 55,
                    // 56, 57 and 58, then set canRun3 on the game view's thread.
                    Log.d("gpgp", "사진찍기에서 색칠놀이로 이동 ");
                    mListRun = false;

                    // Drops a prompt message that was posted but not yet handled, so sound 302
                    // does not play after leaving.
                    mHandler.removeMessages(0);

                    finish();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();

                    ((MainActivity) MainActivity.mContext).mGameView.KeyDrawingModeEnter(55);
                    ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;

                }
                else if(strCode != null && strCode.equals("M0700"))
                {
                    Log.d("gpgp", "사진찍기에서 퀴즈놀이로 이동 1111");
                    mListRun = false;
                    mHandler.removeMessages(0);


                    finish();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();

                    ((MainActivity) MainActivity.mContext).mGameView.KeyPhotoModeEnter(56);
                    ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;

                }
                else if(strCode != null && strCode.equals("M0600"))
                {
                    Log.d("gpgp", "사진찍기에서 퀴즈놀이로 이동 ");
                    mListRun = false;

                    mHandler.removeMessages(0);

                    finish();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();

                    ((MainActivity) MainActivity.mContext).mGameView.keyProcessBooks_02_temp(57);
                    ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;

                }
                else if(strCode != null && strCode.equals("M0500"))
                {
                    Log.d("gpgp", "사진찍기에서 말하기놀이 이동 ");
                    mListRun = false;

                    mHandler.removeMessages(0);

                    finish();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();

                    ((MainActivity) MainActivity.mContext).mGameView.keyProcessBooks_02_temp(58);
                    ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;

                }
                else if(strCode !=null && strCode.equals("M0504"))
                {
                    mListRun = false;
                    Log.d("okok", "사진찍기 이동 방금전 동물 이미지");
                    // M0504 reuses the game view's current selection number rather than a fixed
                    // slot, then reopens the camera. Unlike TakeAutoPictureAgain, it does not
                    // count the shot or remove a queued prompt.
                    int nSelectedNum = ((MainActivity) MainActivity.mContext).mGameView.mn_DrawingModeSelectionNum;
                    ((MainActivity) MainActivity.mContext).mGameView.KeyReCameraModeDownProcess02(nSelectedNum);
                    StartCameraShot();
                    finish();

                }
                else if(strCode !=null && strCode.equals("M0808"))
                {
                    // Retake codes map to slots as follows: M0808 to M0801 give 1 to 8, M0708 to
                    // M0701 give 10 to 17, and M0608 to M0601 give 19 to 26. For example, M0805
                    // gives 4. Slots 9 and 18 are never passed.
                    Log.d("test5353", "strCode: "+strCode);
                    TakeAutoPictureAgain(1);

                }
                else if(strCode !=null && strCode.equals("M0807"))
                {
                    TakeAutoPictureAgain(2);

                }
                else if(strCode !=null && strCode.equals("M0806"))
                {
                    TakeAutoPictureAgain(3);

                }
                else if(strCode !=null && strCode.equals("M0805"))
                {
                    TakeAutoPictureAgain(4);

                }
                else if(strCode !=null && strCode.equals("M0804"))
                {
                    TakeAutoPictureAgain(5);

                }
                else if(strCode !=null && strCode.equals("M0803"))
                {
                    TakeAutoPictureAgain(6);

                }
                else if(strCode !=null && strCode.equals("M0802"))
                {
                    TakeAutoPictureAgain(7);

                }
                else if(strCode !=null && strCode.equals("M0801"))
                {
                    TakeAutoPictureAgain(8);

                }

                else if(strCode !=null && strCode.equals("M0708"))
                {
                    TakeAutoPictureAgain(10);

                }
                else if(strCode !=null && strCode.equals("M0707"))
                {
                    TakeAutoPictureAgain(11);

                }
                else if(strCode !=null && strCode.equals("M0706"))
                {
                    TakeAutoPictureAgain(12);

                }
                else if(strCode !=null && strCode.equals("M0705"))
                {
                    TakeAutoPictureAgain(13);

                }
                else if(strCode !=null && strCode.equals("M0704"))
                {
                    TakeAutoPictureAgain(14);

                }
                else if(strCode !=null && strCode.equals("M0703"))
                {
                    TakeAutoPictureAgain(15);

                }
                else if(strCode !=null && strCode.equals("M0702"))
                {
                    TakeAutoPictureAgain(16);

                }
                else if(strCode !=null && strCode.equals("M0701"))
                {
                    TakeAutoPictureAgain(17);
                }
                else if(strCode !=null && strCode.equals("M0608"))
                {
                    TakeAutoPictureAgain(19);
                }
                else if(strCode !=null && strCode.equals("M0607"))
                {
                    TakeAutoPictureAgain(20);
                }
                else if(strCode !=null && strCode.equals("M0606"))
                {
                    TakeAutoPictureAgain(21);
                }
                else if(strCode !=null && strCode.equals("M0605"))
                {
                    TakeAutoPictureAgain(22);
                }
                else if(strCode !=null && strCode.equals("M0604"))
                {
                    TakeAutoPictureAgain(23);
                }
                else if(strCode !=null && strCode.equals("M0603"))
                {
                    TakeAutoPictureAgain(24);
                }
                else if(strCode !=null && strCode.equals("M0602"))
                {
                    TakeAutoPictureAgain(25);
                }
                else if(strCode !=null && strCode.equals("M0601"))
                {
                    TakeAutoPictureAgain(26);
                }

                // Paces polling at 100 ms. An interrupt is printed and ignored, so only mListRun
                // ends the loop.
                try{
                    Thread.sleep(100);
                } catch(InterruptedException e){
                    e.printStackTrace();
                }

            }           //while
        }

    });  //Thread

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);                                        //전체화면 상단바, 하단바없는 화면으로 시작
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //절전모드방지

        setContentView(R.layout.activity_photo);

        final ImageView imageView = (ImageView) findViewById(R.id.photo_img);


        MyApplication myApp = (MyApplication)getApplicationContext();
        MainActivity mActivity = (MainActivity) MainActivity.mContext;

        String ttImgFolder = myApp.m_strPhotoModeImageName;
        int nSheetNum = MainActivity.m_nMoveOtherSheetProcessingSheetNum;
        int nModeNum = mActivity.mGameView.mn_DrawingModeSelectionNum;
        String ttExt = myApp.m_strPhotoModeImageExt;

        // The extension is appended with no separator, so it has to carry its own dot. For
        // example, "img", sheet 3, mode 12 and ".png" give "img_03_12.png". %02d pads to two
        // digits, and larger values print in full.
        String strFileName = String.format("%s_%02d_%02d%s", ttImgFolder, nSheetNum, nModeNum, ttExt);
        // The directory and the name are joined directly, so the directory setting has to end with
        // a separator.
        String szTmpFileName = myApp.m_strTokFilePhotoModeDir + strFileName;
        // decodeFile returns null when the file is missing or cannot be decoded, and the image
        // view then shows nothing.
        Bitmap imsiBitmap = BitmapFactory.decodeFile(szTmpFileName);

        imageView.setImageBitmap(imsiBitmap);

        // The prompt timer is started before polling begins. The timer task checks mListRun, so a
        // code handled within 1.5 s stops the prompt.
        TimerStart();


        mThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();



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
     * Created during field initialisation on the main thread, so messages are handled there. what
     * 0 plays sound 302 and what 1 plays 305. Only what 0 is ever sent here.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==0) {
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3(302);
            }
            else if(msg.what == 1){
                ((MainActivity)MainActivity.mContext).PlayOnlySystemMP3(305);
            }
        }
    };

    /**
     * One-shot timer: after 1500 ms it posts what 0 once, unless a handled code or the screen's
     * end has already stopped polling, and then the task cancels itself.
     */
    private void TimerStart(){

        tt = new TimerTask() {
            @Override
            public void run() {
                if (mListRun) {
                    mHandler.sendEmptyMessage(0);
                }

                tt.cancel();
            }
        };

        Timer timer = new Timer();
        timer.schedule(tt, 1500);     //1.5초 후에 실행

    }

    /**
     * Opens the camera again; its result goes to whoever started this screen.
     */
    private void StartCameraShot()
    {
        Intent intent = new Intent(this, CameraShotActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
    }

    /**
     * Stops polling first, so that no later code can launch a second camera. It then adds one to
     * the game view's shot counter, selects the slot, reopens the camera and finishes.
     */
    private void TakeAutoPictureAgain(int nSelectNum)
    {
        mListRun = false;
        mHandler.removeMessages(0);
        ((MainActivity)MainActivity.mContext).mGameView.nCountShot = ((MainActivity)MainActivity.mContext).mGameView.nCountShot +1;
        ((MainActivity)MainActivity.mContext).mGameView.KeyReCameraModeDownProcess02(nSelectNum);                              //카메라실행
        StartCameraShot();

        finish();


    }


    /**
     * Stops sound, switches MainActivity to the given sheet and sets canRun3, then sleeps 750 ms
     * on the calling worker thread before finishing. The main thread is not blocked by this sleep.
     */
    private void MoveToThemeSheet(int nSelectNum)
    {
         Log.d("okok", "사진보기에서 자연관찰 테마로 이동 ");
         mListRun = false;

         mHandler.removeMessages(0);
         ((MainActivity)MainActivity.mContext).StopMP3Process();                              //음성종료
         ((MainActivity)MainActivity.mContext).MoveOtherSheetProcess_temp_02(nSelectNum);
         ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3 =  true;

         try{
             Thread.sleep(750);
         }catch(InterruptedException e){
             e.printStackTrace();
         }

         finish();

    }

}
