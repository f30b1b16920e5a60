/*
 * Lets the user place the video passed in by intent into one of 32 slots of the selected bee
 * house, then writes every house's slots to a text file. onCreate reads the video's id, title and
 * thumbnail URL and starts downloading that thumbnail into m_bitmapImsi without waiting for it. It
 * then lays out nine house icons and a 4 by 8 grid of slot icons, fetching each slot's saved
 * thumbnail synchronously, and starts a thread that polls MainActivity for scanned codes.
 * MainDrawView draws the grid and handles touches: an empty slot is filled, saved and the screen
 * closes, while a slot whose m_bPressed is set first asks for confirmation in a dialog. Slot data
 * lives in MyApplication's m_classBeeHouseClassMain, and the touch handler passes the chosen slot
 * to the dialog through fields of this activity.
 */
package com.calvefen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProcessYoutubeStoreActivity extends AppCompatActivity {

    private CustomDialog dialog;
    Rect mHeartRect;
    Bitmap resultEmpty;
    Bitmap resultSaved;
    Bitmap nowSaving;
    Button cancelButton;
    BitmapDrawable imgback_bd;

    /**
     * Slot icons in 4 rows of 8, built by InitSaveDraw; the row-major position r*8+c+1 is the
     * 1-based slot number used to index the m_classBeeIcon arrays.
     */
    ImageInfoClass[][] m_BeeIcon;
    /**
     * One icon per bee house, nine in all, laid out by initDraw; the MainDrawView constructor
     * marks the selected house's entry as processed.
     */
    ImageInfoClass[] m_BeeHouseIcon;
    ImageInfoClass m_MenuImage01;

    LoadBitmap loadBitmap;

    Rect rectImsi;

    /**
     * Static, so it is shared by every instance of this activity; ProcessBeeIconSelected sets it
     * to 3.
     */
    static int state = 0;

    /**
     * Screen size and grid geometry, set by InitSaveDraw from the default display.
     */
    int width;
    int height;
    int column;
    int row;
    int columnstart;
    int rowstart;
    int rh;
    int rw;

    /**
     * Loop counters kept as fields; after InitSaveDraw they hold the first positions past the
     * grid.
     */
    int j,i;

    /**
     * Size passed to CalCenterPos and FirstTouchSaveThumb; InitSaveDraw sets it from each
     * downloaded slot thumbnail, and LoadBitmap.onPostExecute later overwrites it with the new
     * video's scaled size.
     */
    int thumb_width;
    int thumb_height;

    int nWidthTemp;
    int nHeightTemp;
    int nXPosTemp;
    int nYPosTemp;

    int m_nWidth;
    int m_nHeight;
    int m_nDivisionYPos02;
    int m_nDivisionYPos03;
    int m_nDivisionYPos04;
    /**
     * Grid row and column of the cell last examined at ACTION_DOWN; rightListener reads them to
     * know which cell the dialog confirms.
     */
    int m_nLoopCntImsi01;
    int m_nLoopCntImsi02;

    float m_fWidthRatio;
    float m_fHeightRatio;

    String m_strTemp01;
    String m_strTemp02;
    String m_strTemp03;
    String m_strFileName;

    /**
     * Design canvas size; initDraw divides the screen size by these to get m_fWidthRatio and
     * m_fHeightRatio.
     */
    final int m_finalWidth = 2880;
    final int m_nfinalHeight = 5120;
    final int m_nfinalIconHeightUnitSize = 7;

    /**
     * 1-based slot number of the cell last examined at ACTION_DOWN, so the slot index is m_CountNo
     * - 1.
     */
    int m_CountNo = 0;
    int m_eventType = 0;

    /**
     * Nine houses of 32 slots each; saveYoutubeProcess writes all of them, and 32 equals
     * nIconRowSize times nIconColumnSize.
     */
    final int m_nTotalBeeHouseSize = 9;
    final int m_nTotalBeeTotalSize = 32;

    final int nIconRowSize = 4;
    final int nIconColumnSize = 8;

    /**
     * Set by updateTime to the current date as six digits, two each for year, month and day.
     */
    String strNow = null;
    /**
     * Static reference to the running instance, assigned in onCreate before initDraw and
     * InitSaveDraw read resources and the window service through it.
     */
    static Context mContext;
    /**
     * Read once when the activity object is constructed, so a later change to CustomTabListFragActivity.mContext is
     * not seen here.
     */
    CustomTabListFragActivity mActivity = (CustomTabListFragActivity)CustomTabListFragActivity.mContext;


    int nCountRow = 0;
    int nCountColumn = 0;
    int nCount = 0;

    /**
     * Shared between getThumbnail and its worker thread, which stores the decoded image here.
     */
    Bitmap b = null;
    /**
     * Video thumbnail scaled by LoadBitmap; null until that download finishes, and still null if
     * it fails.
     */
    Bitmap m_bitmapImsi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //타이틀바 없애기
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //풀스크린으로 설정하기
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The cast requires MainActivity.mContext to hold a MainActivity instance that already
        // exists when this screen opens.
        imgback_bd = new BitmapDrawable(MainActivity.mContext.getResources(), ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(288));


        // Must precede initDraw and InitSaveDraw, which go through mContext.
        mContext = this;


        // requestPermissions returns at once, so the steps below run before the user answers the
        // prompt.
        setupPermission();

        // Directory that saveYoutubeProcess writes into; mkdir creates one level only, so its
        // parent must already exist.
        String sdPath = ((MyApplication) getApplicationContext()).m_strTokFileDir;
        File dir = new File(sdPath);
        if(!dir.exists())
        {
            dir.mkdir();

            Log.d("tata", "onCreate: "+dir.mkdir());
        }

        // Video id, title and thumbnail URL that ProcessBeeIconSelected later stores into the
        // chosen slot.
        m_strTemp01 = getIntent().getStringExtra("KEY_ID");
        m_strTemp02 = getIntent().getStringExtra("KEY_TITLE");
        m_strTemp03 = getIntent().getStringExtra("KEY_IMAGE_URL");
        Log.d("jfjf", "m_strTemp03: " + m_strTemp03);
        m_strFileName = getIntent().getStringExtra("KEY_FILENAME");

        Log.d("okok", "ProcessYoutubeStoreActivity 리스트 선택 후 들어온 ID값: "+m_strTemp01);


        // Runs on a background thread and onCreate does not wait, so a touch can arrive while
        // m_bitmapImsi is still null.
        loadBitmap = new LoadBitmap();

        //썸네일 읽어오기
        loadBitmap.execute(m_strTemp03);

        // Runs before InitSaveDraw, so the house icons receive resultEmpty, resultSaved and
        // mHeartRect as they stand now, before InitSaveDraw assigns them.
        initDraw();

        // Blocks until every slot thumbnail is downloaded, because getThumbnail joins its worker,
        // and must finish before MainDrawView is built since the view's constructor uses
        // m_BeeIcon.
        InitSaveDraw();

        ((MainActivity)MainActivity.mContext).ReadYoutubeProcess();

        RelativeLayout mLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);

        cancelButton = new Button(this);
        cancelButton.setId(View.generateViewId()); //바뀌는 아이디 값을 가져와서 넣어줘야 함.
        Log.d("wfwf", "ID 값 : "+View.generateViewId());
        cancelButton.setText("취소");
        RelativeLayout.LayoutParams bparams =
                new RelativeLayout.LayoutParams(350,170);  //W,H
        cancelButton.setLayoutParams(bparams);

        bparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
        bparams.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);


        // The draw view fills the layout and does all drawing and touch handling.
        MainDrawView drawView = new MainDrawView(this);
        mLayout.addView(drawView);
        setContentView(mLayout);

        // Starts polling for scanned codes; the loop ends once mCanRun is cleared.
        mThread.start();

    }

    /**
     * The back key is ignored, so in this class the screen closes through a touch on an empty slot
     * or a code handled in mThread.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * However the screen closes, its polling ends with it.
     */
    @Override
    protected void onDestroy() {
        mCanRun = false;
        super.onDestroy();
    }

    /**
     * Builds the 4 by 8 slot grid from the screen size. Positions start at width/15 and height/3.5
     * and step by width/8 and height/5; on a 1080 by 1920 screen x runs 72, 207 up to 1017 (8
     * columns, the next value 1152 exceeds the width) and y runs 548, 932, 1316, 1700 (4 rows),
     * which fills the 4 by 8 array.
     */
    void InitSaveDraw() {

        Display display;
        Point size = new Point();

        display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        display.getSize(size);

        width = size.x;
        height = size.y;

        Log.d("nznz", "width: "+ width);
        Log.d("nznz", "height: " + height);


        Bitmap emptyIcon = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(293);
        int tempw = emptyIcon.getWidth();
        int temph = emptyIcon.getHeight();

        Log.d("vwvw", "temp_width: " + tempw);
        Log.d("vwvw", "temp_height: " + temph);

        // Empty-slot size is 8% of the source width and 14% of its height; a 1000 by 500 image
        // gives rw 80 and rh 70.
        rw = (int) (emptyIcon.getWidth() * 0.08);
        Log.d("fgfg", "rw: "+rw);
        rh = (int) (emptyIcon.getHeight() * 0.14);
        Log.d("fgfg", "rh: " + rh);


        resultEmpty = Bitmap.createScaledBitmap(emptyIcon, rw, rh, true);

        column = width/8;
        columnstart = (width/15);
        row = height/5;
        rowstart = (int)(height/(3.5));


        // Rectangle at the origin with the empty-slot size, passed to every slot icon.
        mHeartRect = new Rect(0, 0, rw, rh);


        m_BeeIcon = new ImageInfoClass[nIconRowSize][];


        for (int i = 0; i < nIconRowSize; ++i) {
            m_BeeIcon[i] = new ImageInfoClass[nIconColumnSize];
        }

        // nCountRow and nCount are fields starting at 0 and not reset here, so the numbering
        // assumes one call per instance; nCount walks 1 to 32 and picks slot nCount - 1.
        for(j = rowstart; j<height; j+=row)
        {
            nCountColumn = 0;
            nCountRow++;

            for(i = columnstart; i<=width; i+=column)
            {
                nCountColumn++;
                nCount++;
                Log.d("hzhz", "nCount: "+ nCount);
                // Saved thumbnails are read from house 0, whichever house is selected.
                String m_url = ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[0].m_classBeeIcon[nCount-1].m_strThumbnail;
                Log.d("hzhz", "m_url: "+ m_url);
                // A null or empty URL leaves the cell with only the empty icon.
                if(m_url == null){
                    resultSaved = null;
                }
                else if (m_url.equals("")){
                    resultSaved = null;
                }
                else {
                    resultSaved = getThumbnail(m_url);

                    // A thumbnail that cannot be had leaves the cell without a saved bitmap too.
                    if (resultSaved != null) {
                        // Scaled by 1.16 and the game view's total ratios; a 120 by 90 thumbnail
                        // with both ratios at 1.0 becomes 139 by 104.
                        double d8 = 1.16 * (float) resultSaved.getWidth();
                        thumb_width = (int) (((MainActivity) MainActivity.mContext).mGameView.mThread.mfTotRatioWidth * d8);

                        double d9 = 1.16 * (float) resultSaved.getHeight();
                        thumb_height = (int) (((MainActivity) MainActivity.mContext).mGameView.mThread.mfTotRatioHeight * d9);

                        resultSaved = Bitmap.createScaledBitmap(resultSaved, thumb_width, thumb_height, false);
                        resultSaved = ImageInfoClass.getRoundedCornerBitmap(resultSaved);
                    }
                }

                int temp_01 = nCountRow - 1;
                int temp_02 = nCountColumn- 1;

                m_BeeIcon[nCountRow - 1][nCountColumn - 1] = new ImageInfoClass(resultEmpty, resultSaved, mHeartRect);
                Log.d("jwjw", "[" + temp_01 + "][" + temp_02 + "]");

                // For a cell without a thumbnail, thumb_width and thumb_height still hold the last
                // downloaded cell's size, or 0 before any.
                m_BeeIcon[nCountRow - 1][nCountColumn - 1].CalCenterPos(i,j,rw,rh,thumb_width,thumb_height);
            }

        }

    }

    /**
     * Lays out the nine house icons in one row. With m_nDivisionYPos02 at its default 0 on a 1080
     * by 1920 screen, m_nDivisionYPos03 is 264, the band unit is 264*2/5 = 105, and each icon gets
     * width 1080/9 = 120 and height 105 at x = 120*n, y = 105.
     */
    private void initDraw()
    {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Rect rectScreen = new Rect();

        display.getRectSize(rectScreen);
        Log.d("gfgf", "rectScreen : "+ rectScreen);
        m_nWidth = rectScreen.width();
        Log.d("gfgf", "m_nWidth : "+ m_nWidth);
        m_nHeight = rectScreen.height();
        Log.d("gfgf", "m_nHeight : "+ m_nHeight);

        m_fWidthRatio = (float) m_nWidth / (float) m_finalWidth;
        m_fHeightRatio = (float) m_nHeight / (float) m_nfinalHeight;

        m_nDivisionYPos03 = (int) ((float) m_nHeight * 2.0f / 14.5f);
        Log.d("trtr", "m_nDivisionYPos03 : "+ m_nDivisionYPos03);
        m_nDivisionYPos04 = (int) ((float) m_nHeight * 7.0f / 14.0f);
        Log.d("rfrf", "m_nDivisionYPos04 : "+ m_nDivisionYPos04);

        int nXGapwidth = m_nWidth / (nIconColumnSize + 1);
        int nBeeHouseYPosUnit = (m_nDivisionYPos03 - m_nDivisionYPos02) * 2 / 5;
        int nBeeHouseYPos = m_nDivisionYPos02 + nBeeHouseYPosUnit;

        // Height of one slot row between the two dividers; (960 - 264) / 4 = 174 in the example
        // above.
        int nIconRowYPosUnit = ((m_nDivisionYPos04 - m_nDivisionYPos03)) / nIconRowSize;
        Log.d("trtr", "nIconRowYPosUnit : "+ nIconRowYPosUnit);
        int nIconColXPosUnit = m_nWidth / (nIconColumnSize + 1);
        Log.d("rfrf", "nIconRowXPosUnit : "+ nIconColXPosUnit);


        m_BeeHouseIcon = new ImageInfoClass[nIconColumnSize + 1];

        for(int nLoopCnt1 = 0; nLoopCnt1 < nIconColumnSize + 1; nLoopCnt1++)
        {
            int nResId01, nResId02;

            String strImsi01;
            String strImsi02;

            // Names run t1_box_no_01 to _09 and t1_box_be_01 to _09; getIdentifier returns 0 when
            // no such drawable exists.
            strImsi01 = String.format("t1_box_no_%02d", nLoopCnt1 + 1);
            strImsi02 = String.format("t1_box_be_%02d", nLoopCnt1 + 1);

            nResId01 = mContext.getResources().getIdentifier(strImsi01, "drawable", mContext.getPackageName());
            nResId02 = mContext.getResources().getIdentifier(strImsi02, "drawable", mContext.getPackageName());

            m_BeeHouseIcon[nLoopCnt1] = new ImageInfoClass( resultEmpty, resultSaved, mHeartRect);
            m_BeeHouseIcon[nLoopCnt1].m_nBeeHouseNum = nLoopCnt1;

            nXPosTemp = nXGapwidth * nLoopCnt1;
            nYPosTemp = nBeeHouseYPos;
            nWidthTemp = nXGapwidth;
            nHeightTemp = nBeeHouseYPosUnit;

            m_BeeHouseIcon[nLoopCnt1].ProcessCenterPos(nXPosTemp, nYPosTemp, nWidthTemp, nHeightTemp);
        }
    }

    /**
     * Shrinks the empty-slot image to 1/14 of its width and 1/8 of its height into resultEmpty and
     * returns a rectangle of that size at nX, nY; a 700 by 400 image at (10, 20) gives Rect(10,
     * 20, 60, 70).
     */
    Rect InfoSettingImage(int nX, int nY)
    {

        Bitmap iconEmpty;

        iconEmpty = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(293);
        int nRealWidth = iconEmpty.getWidth();
        int nRealHeight = iconEmpty.getHeight();
        int nCalWidth = nRealWidth / 14;
        int nCalHeight = nRealHeight / 8;


        resultEmpty = Bitmap.createScaledBitmap(iconEmpty, nCalWidth, nCalHeight, true);


        return new Rect(nX, nY, nX + nCalWidth, nY + nCalHeight);


    }

    /**
     * Below API 23 the permission is granted at install, so only newer versions are checked; the
     * request uses code 0.
     */
    private void setupPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ){
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    /**
     * Sizes resultEmpty like the two-argument overload; when nResIs2 is -1 or less resultSaved is
     * cleared, otherwise the video thumbnail at m_strTemp03 is downloaded synchronously and copied
     * at its own size into resultSaved.
     */
    Rect InfoSettingImage(int nResIs, int nResIs2, int nX, int nY)
    {

        Bitmap iconEmpty;

        iconEmpty = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(293);
        int nRealWidth = iconEmpty.getWidth();
        int nRealHeight = iconEmpty.getHeight();
        int nCalWidth = nRealWidth / 14;
        int nCalHeight = nRealHeight / 8;


        resultEmpty = Bitmap.createScaledBitmap(iconEmpty, nCalWidth, nCalHeight, true);
        if(nResIs2 > -1)
        {

            Bitmap iconSaved;

            iconSaved = getThumbnail(m_strTemp03);

            int width = iconSaved.getWidth();
            int height = iconSaved.getHeight();

            resultSaved = Bitmap.createScaledBitmap(iconSaved, width, height, true);

        }
        else
        {
            resultSaved = null;
        }

        return new Rect(nX, nY, nX + nCalWidth, nY + nCalHeight);


    }


    // Downloads the image on a worker thread and waits for it to finish
    Bitmap getThumbnail(final String name) {


        b = null;
        // The download runs on its own thread because Android rejects network access on the main
        // thread; the join below still makes the caller wait.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("jfjf", "name: " + name);
                    URL url = new URL(name);
                    Log.d("jfjf", "URL: " + url);
                    try (InputStream in = url.openConnection().getInputStream()) {
                        b = BitmapFactory.decodeStream(in);
                    }
                    Log.d("jfjf", "bitmap: " + b);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();

        // Logged before the join, so it may show null while the worker is still running.
        Log.d("jfjf", "return bitmap: " + b);

        try {
            // An interrupt ends the wait early, and whatever b holds at that moment is returned.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // b is a shared field that is reset before the download, so a failed connection or decode
        // returns null.
        return b;

    }



    /**
     * Full-screen view that draws the slot grid and turns touches on it into saves, working on the
     * activity's fields and MyApplication's data.
     */
    public class MainDrawView extends View
    {

        private int w;
        private int h;

        Canvas canvas;
        Paint paint;
        Bitmap imgBack;

        Bitmap icon;

        Bitmap[] box = new Bitmap[2];

        int[] imgRes = { R.drawable.t1_box_no_01, R.drawable.t1_box_be_01};

        int x,y;
        /**
         * These hide the activity's fields of the same names inside this view.
         */
        int column, row, columnstart, rowstart, rh, rw;

        int TOUCH_DOWN_STATE = 1;

        public MainDrawView(Context context)
        {
            super(context);

            // Loads the selected house's checked and watched flags into the grid, then marks that
            // house's icon; both need initDraw and InitSaveDraw to have run.
            ProcessBeeHouseSelected(((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum);
            m_BeeHouseIcon[((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum].SetProcessedState(true);
        }


        @Override
        protected void onDraw(Canvas canvas)
        {

            super.onDraw(canvas);

            int nNum = 0;

            // Background image 315 is drawn unscaled at the origin, then each slot in row-major
            // order on top.
            Bitmap imgback_bp = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(315);
            canvas.drawBitmap(imgback_bp,0,0,null);


            for(int k=0; k < nIconRowSize;k++)
            {
                for(int j=0; j<nIconColumnSize;j++)
                {
                    boolean a = m_BeeIcon[k][j].m_bPressed;
                    Bitmap m_bitmap2 = m_BeeIcon[k][j].m_bitmap2;
                    nNum++;
                    // nNum runs 1 to 32 in step with the slot numbering; house 0's thumbnail URL
                    // is read here for the log.
                    String s = ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[0].m_classBeeIcon[nNum - 1].m_strThumbnail;

                    Log.d("plpl", nNum + "번째 - "+" m_bPressed: "+a);
                    Log.d("plpl", "JPG url:"+s);
                    Log.d("plpl", "Bitmap22222: "+ m_bitmap2);


                    m_BeeIcon[k][j].DrawProcess(canvas);
                }
            }

            Log.d("veve", "다 그려짐?: ");

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {

            super.onSizeChanged(w, h, oldw, oldh);

            this.w = w;
            this.h = h;
        }



        @Override
        public boolean onTouchEvent(MotionEvent event)
        {

            int nX = (int) event.getX();
            int nY = (int) event.getY();

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:

                    // Cells are tested in row-major order and the first hit wins; a touch on row
                    // 1, column 2 gives slot 11, stored at index 10.
                    int nIconCount = 0;

                    for(int nLoopCnt2 = 0; nLoopCnt2 < nIconRowSize; nLoopCnt2++)
                    {
                        for(int nLoopCnt3 = 0; nLoopCnt3 < nIconColumnSize; nLoopCnt3++)

                        {
                            nIconCount++;

                            // Recorded before the hit test so that, if this hit opens the dialog,
                            // rightListener finds this cell's slot.
                            m_CountNo = nIconCount;
                            m_nLoopCntImsi01 = nLoopCnt2;
                            m_nLoopCntImsi02 = nLoopCnt3;

                            if( m_BeeIcon[nLoopCnt2][nLoopCnt3].CheckPressed(nX,nY) )
                            {
                                // A cell whose m_bPressed is already set is not overwritten on
                                // touch; the dialog asks first.
                                if (m_BeeIcon[nLoopCnt2][nLoopCnt3].m_bPressed)
                                {
                                    CustomDialog();
                                    Log.d("CustomDialog", "CustomDialog: 11111111111111");
                                    return true;

                                }

                                // Polling ends here because this screen finishes below.
                                mCanRun = false;

                                ProcessBeeIconSelected(m_CountNo - 1);
                                // If LoadBitmap has not finished, m_bitmapImsi is null and the
                                // cell gets a null bitmap.
                                m_BeeIcon[nLoopCnt2][nLoopCnt3].m_bitmap2 = m_bitmapImsi;
                                m_BeeIcon[nLoopCnt2][nLoopCnt3].FirstTouchSaveThumb(thumb_width, thumb_height);

                                m_BeeIcon[nLoopCnt2][nLoopCnt3].SetProcessedState(true);
                                Log.d("nhnh", "["+nLoopCnt2+"]["+nLoopCnt3+"] = "+m_BeeIcon[nLoopCnt2][nLoopCnt3].m_bPressed + "     "+ m_BeeIcon[nLoopCnt2][nLoopCnt3].m_bitmap2);

                                // Writes every house, including the slot that
                                // ProcessBeeIconSelected just filled in MyApplication.
                                saveYoutubeProcess();
                                Toast.makeText(getApplicationContext(), "해당 유튜브 영상이 저장 되었습니다.", Toast.LENGTH_SHORT).show();

                                finish();
                                return true;
                            }

                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                {
                    Log.d("CustomDialog", "CustomDialog: ACTION_UP");
                    invalidate();
                    break;
                }


            }   //end of switch (event.getAction())

            // Returning true for ACTION_DOWN keeps the later events of the gesture, including
            // ACTION_UP, coming to this view.
            return true;

        }   //end of onTouch()

        /**
         * Shows a cancelable, centered confirmation dialog; its left button only closes it and its
         * right button overwrites the slot chosen at ACTION_DOWN.
         */
        public void CustomDialog()
        {
            dialog = new CustomDialog(ProcessYoutubeStoreActivity.this, "주의", "내용", leftListener, rightListener);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }

        private View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }

        };

        /**
         * Replaces the slot in m_CountNo with the new video; unlike the first-touch path the
         * screen stays open and is redrawn instead of finished.
         */
        private View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessBeeIconSelected(m_CountNo - 1);
                // Rounded corners are applied only when the downloaded thumbnail exists; otherwise
                // the cell's bitmap is cleared.
                resultSaved = m_bitmapImsi == null ? null : ImageInfoClass.getRoundedCornerBitmap(m_bitmapImsi);
                m_BeeIcon[m_nLoopCntImsi01][m_nLoopCntImsi02].m_bitmap2 = resultSaved;

                Log.d("htht", "저장 위치 번호 : "+m_CountNo);

                m_BeeIcon[m_nLoopCntImsi01][m_nLoopCntImsi02].SetProcessedState(true);
                // The cell is shown as processed and unwatched; the next statement clears the same
                // slot's watched flag in m_classBeeHouseClassPlay, indexed by that object's own
                // selected house.
                m_BeeIcon[m_nLoopCntImsi01][m_nLoopCntImsi02].SetWatchedState(false);




                ((MyApplication)ProcessYoutubeStoreActivity.mContext.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[((MyApplication)ProcessYoutubeStoreActivity.mContext.getApplicationContext()).m_classBeeHouseClassPlay.m_nSelectedBeeHouseNum].m_classBeeIcon[m_CountNo-1].m_bVideoWatched = false;

                saveYoutubeProcess();


                Log.d("CustomDialog", "CustomDialog: 3333333333");
                dialog.dismiss();


                Log.d("veve", "invalidate 호출: ");
                invalidate();
                Log.d("veve", "invalidate?: ");
            }

        };

        /**
         * Created with the constructing thread's Looper, the main thread for this view; message 1
         * redraws the view and message 2 is accepted without effect.
         */
        Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                if(msg.what == 1) {

                    invalidate();
                    Log.d("CustomDialog", "CustomDialog: 22222222222");
                }
                else if(msg.what == 2)
                {
                }
            }
        };



        /**
         * Formats the current time with the pattern yyMMdd and keeps the result in the activity's
         * strNow.
         */
        void updateTime()
        {
            long upNow = System.currentTimeMillis();
            Date date = new Date(upNow);

            //특정 형식으로 시간 얻어오기
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyMMdd");
            strNow = sdfNow.format(date);
        }

        /**
         * Rewrites the whole slot file from m_classBeeHouseClassMain: for each of the 9 houses, 32
         * records of 4 lines (slot number restarting at 1 per house, address, contents, thumbnail
         * URL), 1152 lines in all.
         */
        void saveYoutubeProcess() {
            new Date();
            String strFileName = ((MyApplication)getApplicationContext()).m_strTokFileName;
            // Directory and file name are joined with no separator, so m_strTokFileDir must end
            // with one.
            String strTokFileName = ((MyApplication)getApplicationContext()).m_strTokFileDir + strFileName;

            // false truncates, so every save rewrites the whole file. isData is set before any
            // line is written, even if writing then fails; the writer is closed either way.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(strTokFileName, false))) {
                ((MyApplication)getApplicationContext()).isData = true;

                for(int nLoopCnt1 = 0; nLoopCnt1 < m_nTotalBeeHouseSize; nLoopCnt1++)
                {
                    int nIconCount = 0;

                    for(int nLoopCnt2 = 0; nLoopCnt2 < nIconRowSize; nLoopCnt2++)
                    {
                        for(int nLoopCnt3 = 0; nLoopCnt3 < nIconColumnSize; nLoopCnt3++)
                        {
                            nIconCount++;

                            String strNumber = String.format("%d", nIconCount);
                            Log.d("xixi", "saveYoutubeProcess: "+nIconCount);

                            boolean bImsiChecked = ( (MyApplication)getApplicationContext() ).m_classBeeHouseClassMain.m_classBeeHouse[nLoopCnt1].m_classBeeIcon[nIconCount - 1].m_bChecked;
                            Log.d("xixi", "bImsiChecked: "+bImsiChecked);
                            String strImsiAddress = ( (MyApplication)getApplicationContext() ).m_classBeeHouseClassMain.m_classBeeHouse[nLoopCnt1].m_classBeeIcon[nIconCount - 1].m_strYoutubeAddress;
                            Log.d("xixi", "strImsiAddress: "+strImsiAddress);
                            String strImsiContents = ( (MyApplication)getApplicationContext() ).m_classBeeHouseClassMain.m_classBeeHouse[nLoopCnt1].m_classBeeIcon[nIconCount - 1].m_strContents;
                            Log.d("xixi", "strImsiContents: "+strImsiContents);
                            String strThumbnailImage = ( (MyApplication)getApplicationContext() ).m_classBeeHouseClassMain.m_classBeeHouse[nLoopCnt1].m_classBeeIcon[nIconCount - 1].m_strThumbnail;
                            Log.d("xixi", "strThumbnailImage: "+strThumbnailImage);

                            // Unchecked slots are written as [NoData] whatever they hold; a
                            // checked slot with a null field writes the text null.
                            if(bImsiChecked == false)
                            {
                                strImsiAddress = "[NoData]";
                                strImsiContents = "[NoData]";
                                strThumbnailImage = "[NoData]";
                            }

                            bw.write(strNumber + "\n");
                            bw.write(strImsiAddress + "\n");
                            bw.write(strImsiContents + "\n");
                            bw.write(strThumbnailImage + "\n");
                        }
                    }
                }

                bw.flush();
                bw.close();

            }
            catch ( IOException e) {
                // On failure the message is shown as a toast, and the file may be left partly
                // written since it was truncated when opened.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }

            Log.d("veve", "저장 다 끝?: ");
        }

        /**
         * Makes nSelectedNum the selected house and copies each of its 32 slots' checked flag into
         * the processed state, and its watched flag into the watched state, of the matching cell.
         */
        void ProcessBeeHouseSelected(int nSelectedNum)
        {
            ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum = nSelectedNum;

            int nIconCount = 0;

            for(int nLoopCnt2 = 0; nLoopCnt2 < nIconRowSize; nLoopCnt2++)
            {
                for(int nLoopCnt3 = 0; nLoopCnt3 < nIconColumnSize; nLoopCnt3++)
                {
                    nIconCount++;

                    m_BeeIcon[nLoopCnt2][nLoopCnt3].SetProcessedState(  ( (MyApplication)getApplicationContext() ).m_classBeeHouseClassMain.m_classBeeHouse[nSelectedNum].m_classBeeIcon[nIconCount - 1].m_bChecked );
                    m_BeeIcon[nLoopCnt2][nLoopCnt3].SetWatchedState(  ( (MyApplication)getApplicationContext() ).m_classBeeHouseClassMain.m_classBeeHouse[nSelectedNum].m_classBeeIcon[nIconCount - 1].m_bVideoWatched );
                }
            }
        }

        /**
         * Fills slot nSelectedNum of the selected house with the intent's id, title and thumbnail
         * URL and marks it checked and unwatched; it does not save, so callers follow it with
         * saveYoutubeProcess.
         */
        void ProcessBeeIconSelected(int nSelectedNum)
        {
            state = 3;
            ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum].m_classBeeIcon[nSelectedNum].m_strYoutubeAddress = m_strTemp01;
            Log.d("bvbv", "m_strTemp01 : "+m_strTemp01);
            ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum].m_classBeeIcon[nSelectedNum].m_strContents = m_strTemp02;
            Log.d("bvbv", "m_strTemp02 : "+m_strTemp02);
            ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum].m_classBeeIcon[nSelectedNum].m_strThumbnail = m_strTemp03;
            Log.d("bvbv", "m_strTemp03 - "+nSelectedNum+":  "+m_strTemp03);
            ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum].m_classBeeIcon[nSelectedNum].m_bChecked = true;

            ((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum].m_classBeeIcon[nSelectedNum].m_bVideoWatched = false;
        }
    }   //end of inner class (MainDrawView)

    /**
     * Calls MainActivity.HIDProcessCamera on each pass of a loop on this background thread and
     * acts on known codes; a null or unknown code just starts the next pass.
     */
    Thread mThread = new Thread(){
        @Override
        public void run(){
            while(mCanRun) {
                String processReceived = ((MainActivity) MainActivity.mContext).HIDProcessCamera();
                Log.d("sccs", "들어온 코드 : "+processReceived);

                //QR코드 문자열 취득
                if (processReceived != null && processReceived.compareToIgnoreCase("M0307") == 0) {

                    // M0307 is compared ignoring case, the other codes exactly; setResult comes
                    // before finish so RESULT_OK is delivered to the caller.
                    mActivity.finish();
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    mCanRun = false;
                    finish();
                    Log.d("okok", "영상저장에서 영상 보기로 이동: "+processReceived);
                }
                else if(processReceived != null && processReceived.equals("M0405"))
                {
                    // Codes M0405 down to M0400 map to sheets 1 up to 6.
                    MoveToThemeSheet(1);

                }
                else if(processReceived != null && processReceived.equals("M0404"))
                {
                    MoveToThemeSheet(2);

                }
                else if(processReceived != null && processReceived.equals("M0403"))
                {
                    MoveToThemeSheet(3);

                }
                else if(processReceived != null && processReceived.equals("M0402"))
                {
                    MoveToThemeSheet(4);

                }
                else if(processReceived != null && processReceived.equals("M0401"))
                {
                    MoveToThemeSheet(5);

                }
                else if(processReceived != null && processReceived.equals("M0400"))
                {
                    MoveToThemeSheet(6);

                }
                else if(processReceived != null && processReceived.equals("M0305"))
                {
                    // M0305 and M0304 close both screens, stop video and audio, and then open the
                    // song list or the instrument screen respectively.
                    mActivity.finish();
                    mCanRun = false;
                    finish();
                    ((MainActivity)MainActivity.mContext).StopVideoProcess();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();
                    ((MainActivity)MainActivity.mContext).GoActivityListSong_temp();

                }
                else if(processReceived != null && processReceived.equals("M0304"))
                {
                    mActivity.finish();
                    mCanRun = false;
                    finish();
                    ((MainActivity)MainActivity.mContext).StopVideoProcess();
                    ((MainActivity)MainActivity.mContext).StopMP3Process();
                    ((MainActivity)MainActivity.mContext).MoveToMusicInstrumnet();

                }
            }
        } // End of run()
    };

    /**
     * mThread's initializer runs before this field is set to true, which is harmless because the
     * thread is started only in onCreate, after construction. Clearing it, as onDestroy does too,
     * ends the polling loop after its current pass.
     */
    private volatile boolean mCanRun = true;


    /**
     * Closes this screen and the list screen, stops polling and the MP3, moves MainActivity to
     * sheet nSelectNum, sets the game view thread's canRun3 and resets myoutube_palying to 0.
     */
    private void MoveToThemeSheet(int nSelectNum ){

        mActivity.finish();
        mCanRun = false;
        finish();
        ((MainActivity)MainActivity.mContext).StopMP3Process();
        ((MainActivity)MainActivity.mContext).MoveOtherSheetProcess_temp_02(nSelectNum);
        ((MainActivity)MainActivity.mContext).mGameView.mThread.canRun3= true;
        ((MainActivity)MainActivity.mContext).myoutube_palying = 0;
    }

    /**
     * Downloads the video thumbnail off the main thread; any IOException, a malformed URL
     * included, yields null.
     */
    public class LoadBitmap extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            String imageURL = strings[0];
            Bitmap b = null;
            try (InputStream in = new java.net.URL(imageURL).openStream()) {
                b = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return b;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A thumbnail that cannot be had leaves m_bitmapImsi null, as before the download.
            if (bitmap == null) {
                return;
            }
            // Enlarged by 1.8, so 120 by 90 becomes 216 by 162; this also replaces the thumb_width
            // and thumb_height that the touch path passes to FirstTouchSaveThumb.
            thumb_width = (int) (bitmap.getWidth() * 1.8f);
            thumb_height = (int) (bitmap.getHeight() * 1.8f);

            m_bitmapImsi = Bitmap.createScaledBitmap(bitmap, thumb_width, thumb_height, false);
            super.onPostExecute(bitmap);
        }
    }
}
