/*
 * Runs a full-screen Android screen that shows a 4 by 8 grid of video thumbnail icons and acts on
 * button codes polled from MainActivity. onCreate takes the screen size and lays out nine house
 * icons, then builds the 32 grid icons, downloading each thumbnail from the addresses in house 0
 * of m_classBeeHouseClassMain. It then loads the per-icon video data of m_classBeeHouseClassPlay
 * from a text file. The GameYouTubeView it creates reads all of this state, so it is built only
 * after those three steps. A background thread then polls HIDProcessCamera every 100 ms and
 * changes theme, opens another screen, or returns the chosen house and icon to the caller through
 * setResult.
 */
package com.calvefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class GameYoutubeActivity extends AppCompatActivity
{
    private Context mContext = null;
    /**
     * Reference canvas size; InitProcessYoutubeStore divides the real screen size by these to get
     * m_fWidthRatio and m_fHeightRatio.
     */
    final int m_finalWidth = 2880;
    final int m_nfinalHeight = 5120;

    // 내부변수
    int m_nLoopCntImsi01;
    int m_nLoopCntImsi02;

    // 입력포인트 구분
    int m_eventType;


    // 비하우스 총수
    final int m_nTotalBeeHouseSize = 9;

    // 배경 사이즈
    int m_nWidth;
    int m_nHeight;

    // 배경 크기 비율
    float m_fWidthRatio;
    float m_fHeightRatio;

    // 배경 이미지
    ImageInfoClass m_MenuImage01;
    ImageInfoClass m_TopNoConnectionMessage;

    // Y포지션 디비젼값
    int m_nDivisionYPos02;
    int m_nDivisionYPos03;
    int m_nDivisionYPos04;

    String m_strTemp01;
    String m_strTemp02;

    String m_strFileName;

    ImageInfoClass[] m_BeeHouseIcon;

    int m_CountNo = 0;


    int nXPosTemp;
    int nYPosTemp;
    int nWidthTemp;
    int nHeightTemp;

    Bitmap resultEmpty;
    Bitmap resultSaved;
    Bitmap resultEnd;

    Rect rectImsi;

    final int nIconRowSize = 4;
    final int nIconColumnSize = 8;
    final int m_nTotalBeeTotalSize = 32;

    /**
     * Grid icons as [row][column], 4 by 8; icon number row*8+column matches the index into a
     * house's m_classBeeIcon array.
     */
    ImageInfoClass[][] m_BeeIcon;



    /////////////////////////////////////////////////////////////////////
    int row;
    int rowstart;
    int column;
    int columnstart;

    int rw; //아이콘 컬럼 길이
    int rh;//아이콘 row 길이
    int width, height;

    // 현재 배치 중인 아이콘의 x, y 좌표
    int i;
    int j;

    // 하트 영역 지정
    Rect mHeartRect;  // 하트 영역

    Bitmap thumbSaved = null;

    int thumb_width;
    int thumb_height;

    /**
     * Running counters used only by initDraw's placement loop; they start at 0 and are not reset,
     * so initDraw relies on being called once.
     */
    int nCountRow = 0;
    int nCountColumn = 0;
    int nCount = 0;

    /**
     * Becomes true as soon as any record in the data file carries a video address.
     */
    boolean isReadData;


    /////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState) ;

        // 타이틀바 숨김
        requestWindowFeature(Window.FEATURE_NO_TITLE) ;

        // 풀스크린으로 전환
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((MainActivity) MainActivity.mContext).strDataTemp = null;

        // 컨텍스트 저장
        mContext = this;

        // 권한 설정
        setupPermission();

        // The data directory must exist before ReadYoutubeProcess opens a file inside it; mkdir
        // creates only the last path element.
        String sdPath = ((MyApplication) this.getApplicationContext()).m_strTokFileDir;
        File dir = new File(sdPath);
        if(!dir.exists())
        {
            dir.mkdir();
            Log.d("tata", "onCreate: " + dir.mkdir());
        }

        // Order matters: InitProcessYoutubeStore sets m_nWidth and m_nHeight, which initDraw uses
        // to scale thumbnails, and fills m_BeeHouseIcon; initDraw fills m_BeeIcon;
        // ReadYoutubeProcess fills the play data. The view constructor below reads all three.
        // initDraw waits for each thumbnail download, so onCreate blocks until every download
        // ends.
        Log.d("erer", "벌집 생성");
        InitProcessYoutubeStore();
        initDraw();
        ReadYoutubeProcess();

        // 화면용 뷰 생성
        LinearLayout objectLinearLayout = new LinearLayout(this);
        objectLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The constructor immediately applies the selected house to the icons, so m_BeeHouseIcon
        // and m_BeeIcon must already be filled.
        GameYouTubeView drawView = new GameYouTubeView(this);
        objectLinearLayout.addView(drawView);

        setContentView(objectLinearLayout);

        // Polling starts only after the view exists and runs until mCanRun becomes false.
        mThread.start();

    }

    /**
     * Reads the play data file as a flat list of four-line records, one per icon, 32 icons for
     * each of the 9 houses in order (1152 lines in all). In each record the first line is only
     * logged; the next three are the video address, the contents text and the thumbnail address. A
     * line equal to [NoData], in any letter case, stores an empty string.
     */
    void ReadYoutubeProcess()
    {

        // 데이터를 저장할 변수 만들기
        String strFileName = ((MyApplication) this.getApplicationContext()).m_strTokFileName;
        // Plain concatenation, so the path only resolves if m_strTokFileDir ends with a separator.
        String strTokFileName = ((MyApplication) this.getApplicationContext()).m_strTokFileDir + strFileName;
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(strTokFileName));

            // A null line breaks only the inner loop. The next house's first readLine then returns
            // null again, so every later house stops at once and keeps the values it had before.
            for(int nLoopCnt01 = 0 ; nLoopCnt01 < m_nTotalBeeHouseSize ; nLoopCnt01++)
            {
                for(int nLoopCnt02 = 0 ; nLoopCnt02 < m_nTotalBeeTotalSize; nLoopCnt02++)
                {
                    // 해당 빈칸에 데이터 가져오기
                    String str = br.readLine();
                    // The first line of each record is read and logged but not stored.
                    Log.d("crcr", "number: " + str);
                    if(str == null){
                        break;
                    }

                    // A record that ends here leaves that icon's checked flag, contents and
                    // thumbnail as they were.
                    str = br.readLine();
                    if(str == null){
                        break;
                    }
                    // An address line decides m_bChecked: [NoData] or [nodata] clears it and
                    // empties the address, and any other text, even blank, sets it. playYoutube
                    // starts a video only for checked icons.
                    if(str.compareToIgnoreCase("[NoData]") == 0){
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_bChecked = false;
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_strYoutubeAddress = "";
                    }else{
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_bChecked = true;
                        Log.d("zkzk", "[" + nLoopCnt01 + "][" + nLoopCnt02 + "] : " + ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_bChecked);
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_strYoutubeAddress = str;
                        Log.d("crcr", "m_strYoutubeAddress: " + str);
                        isReadData = true;


                    }


                    // Contents line; [NoData] stores an empty string, and any other text is stored
                    // as read.
                    str = br.readLine();
                    if(str == null){
                        break;
                    }
                    if(str.compareToIgnoreCase("[NoData]") == 0){
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_strContents = "";

                    }else{
                        Log.d("crcr", "m_strContents: " + str);
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_strContents = str;

                    }


                    str = br.readLine();
                    if(str == null){
                        break;
                    }
                    if(str.compareToIgnoreCase("[NoData]") == 0){
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_strThumbnail = "";
                    }else{
                        Log.d("crcr", "m_strThumbnail: " + str);
                        ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nLoopCnt01].m_classBeeIcon[nLoopCnt02].m_strThumbnail = str;
                    }





                }
            }



            // Reached only when no exception is thrown.
            br.close();

        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            // A missing file leaves all play data untouched, and the screen still opens.
            Toast.makeText(this, "File not Found", Toast.LENGTH_SHORT).show();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Lays out the 4 by 8 grid in screen pixels and builds one ImageInfoClass per cell. Each cell
     * pairs the scaled empty icon with the rounded thumbnail of the same-numbered icon in house 0
     * of the main data.
     */
    void initDraw() {

        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);

        width = size.x;
        height = size.y;
        Log.d("nznz", "width: "+width);
        Log.d("nznz", "height: "+height);

        Bitmap b_bp = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(293);
        int temp_width = b_bp.getWidth();
        int temp_height = b_bp.getHeight();

        Log.d("vwvw", "temp_width: "+temp_width);
        Log.d("vwvw", "temp_height: "+temp_height);

        // Icon box is 8% of image 293's width by 14% of its height; for example a 1000 by 500
        // image gives rw 80 and rh 70.
        rw = (int)(b_bp.getWidth()*0.08); //아이콘의 컬럼길이
        Log.d("fgfg", "rw: "+rw);

        rh = (int)(b_bp.getHeight()*0.14); //아이콘의 로우길이
        Log.d("fgfg", "rh: "+rh);

        resultEmpty = Bitmap.createScaledBitmap(b_bp, rw, rh, true);


        // On a 1080 by 1920 screen: column 135, columnstart 69, row 384, rowstart 548. x then runs
        // 69, 204, ... 1014 (8 positions, next 1149 > 1080) and y runs 548, 932, 1316, 1700 (4
        // positions, next 2084). The fractions start at about 0.064 of the width and 0.29 of the
        // height, which fits exactly 4 by 8 cells.
        column = width / nIconColumnSize; //8로 나눌것
        columnstart = (int) (width / 15.6F);
        //2. 공백을 넣어 시작해야할 row결정
        row = height / 5;
        rowstart = (int) ((height / 3.5));

        mHeartRect = new Rect(0, 0, rw, rh);

        //3. 아이콘 집합체의 [4][8] 배열 결정
        m_BeeIcon = new ImageInfoClass[nIconRowSize][];
        for (int i = 0; i < nIconRowSize; i++) {
            m_BeeIcon[i] = new ImageInfoClass[nIconColumnSize];
        }


        // 4. 아이콘 x,y 좌표 지정
        j = rowstart;
        // Row loop uses the exclusive bound (j < height); the column loop below uses the inclusive
        // bound (i <= width).
        while (j < height)
        {
            nCountColumn = 0;
            nCountRow++;

            this.i = columnstart;

            while (this.i <= width)
            {
                nCountColumn++;
                nCount++;
                Log.d("hzhz", "nCount: "+nCount);

                // nCount runs 1 to 32 in row-major order, so cell [1][2] takes icon index 10.
                String m_url = ((MyApplication) this.getApplicationContext()).m_classBeeHouseClassMain.m_classBeeHouse[0].m_classBeeIcon[nCount - 1].m_strThumbnail;
                Log.d("hzhz", "m_url: "+m_url);

                // A null or empty address, or a thumbnail that cannot be had, leaves resultSaved
                // null for this slot.
                if(m_url == null){
                    resultSaved = null;
                }else if(m_url.equals("")){
                    resultSaved = null;
                }else{
                    resultSaved = getThumbnail(m_url);


                    if(resultSaved != null){
                        // Thumbnail scaled by screen size over fixed divisors: a 480 by 360
                        // thumbnail on a 1080 by 1920 screen gives (int)(480*0.9331)=447 by
                        // (int)(360*3.0759)=1107.
                        thumb_width = (int)((float)resultSaved.getWidth()*((float)m_nWidth/1157.4));
                        thumb_height = (int)((float)resultSaved.getHeight()*((float)m_nHeight/624.2));
                        Log.d("jsjs", "thumb_width11: "+(float)resultSaved.getWidth());
                        Log.d("jsjs", "thumb_width22: "+(float)resultSaved.getHeight());
                        Log.d("jsjs", "thumb_width: "+thumb_width);
                        Log.d("jsjs", "thumb_height: "+thumb_height);


                        resultSaved = Bitmap.createScaledBitmap(resultSaved, thumb_width, thumb_height, false);
                        resultSaved = ImageInfoClass.getRoundedCornerBitmap(resultSaved);
                    }
                }


                int temp_01 = nCountRow - 1;
                int temp_02 = nCountColumn - 1;

                // 공백 이미지와 썸네일을 배열에 넣음
                m_BeeIcon[nCountRow - 1][nCountColumn - 1] = new ImageInfoClass(resultEmpty, resultSaved, mHeartRect);

                Log.d("jwjw", "["+temp_01+"]["+temp_02+"]");
                // Cells without a thumbnail get whatever thumb_width and thumb_height the last
                // downloaded thumbnail left, or 0 if there was none yet.
                m_BeeIcon[nCountRow - 1][nCountColumn - 1].CalCenterPos(this.i, j, rw, rh, thumb_width, thumb_height); // 아이콘 중심 좌표 지정
                this.i += column;
            }

            j += row;
        }

    }


    /**
     * Derives screen proportions and divides the screen width into nine equal house slots. Each
     * house icon gets its number and its slot's box.
     */
    void InitProcessYoutubeStore()
    {

        // 배경 사이즈 가져옴
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Rect rectScreen = new Rect();
        disp.getRectSize(rectScreen);

        Log.d("gfgf", "rectScreen : " + rectScreen);

        m_nWidth = rectScreen.width();
        Log.d("gfgf", "m_nWidth : " + m_nWidth);

        m_nHeight = rectScreen.height();
        Log.d("gfgf", "m_nHeight : " + m_nHeight);

        // On a 1080 by 1920 screen both ratios are 0.375.
        m_fWidthRatio = (float) m_nWidth / (float) m_finalWidth;
        m_fHeightRatio = (float) m_nHeight / (float) m_nfinalHeight;

        // 비하우스 전시 y포지션 계산
        m_nDivisionYPos03 = (int) (m_nHeight * 2.0f / 14.5f);
        // With height 1920: m_nDivisionYPos03 = (int)(264.8) = 264 and m_nDivisionYPos04 = 960.
        Log.d("trtr", "m_nDivisionYPos03 : " + m_nDivisionYPos03);
        m_nDivisionYPos04 = (int) (m_nHeight * 7.0f / 14.0f);
        Log.d("rfrf", "m_nDivisionYPos04 : " + m_nDivisionYPos04);

        // 그게임의 갭 비하우스 갭 x
        int nXGapwidth = m_nWidth / m_nTotalBeeHouseSize;

        // 그게임의 갭 비하우스 갭 y
        int nBeeHouseYPosUnit = (m_nDivisionYPos03 - m_nDivisionYPos02) * 2 / 5;


        // 그게임의 시작위치 비하우스 Y좌표
        int nBeeHouseYPos = m_nDivisionYPos02 + nBeeHouseYPosUnit;

        // 그게임의 갭 집합체 갭 y
        int nIconRowYPosUnit = (m_nDivisionYPos04 - m_nDivisionYPos03) / nIconRowSize;
        // m_nDivisionYPos02 keeps its default of 0, so the house height is two fifths of
        // m_nDivisionYPos03 (264*2/5 = 105) and houses start at y 105. The icon row unit is
        // (960-264)/4 = 174.
        Log.d("trtr", "nIconRowYPosUnit : " + nIconRowYPosUnit);

        // 그게임의 갭 집합체 갭 x
        int nIconColXPosUnit = m_nWidth / (nIconColumnSize + 1);
        Log.d("rfrf", "nIconRowXPosUnit : " + nIconColXPosUnit);

        // 비하우스 아이콘 메모리 할당
        m_BeeHouseIcon = new ImageInfoClass[m_nTotalBeeHouseSize];

        String strImsi01;
        String strImsi02;
        // With width 1080, nXGapwidth is 120, so house k spans x 120k to 120k+120 for k 0 to 8.
        for (int nLoopCnt1 = 0; nLoopCnt1 < m_nTotalBeeHouseSize; nLoopCnt1++) {
            strImsi01 = String.format("t1_box_no_%02d", nLoopCnt1 + 1);
            strImsi02 = String.format("t1_box_be_%02d", nLoopCnt1 + 1);

            mContext.getResources().getIdentifier(strImsi01, "drawable", mContext.getPackageName());
            mContext.getResources().getIdentifier(strImsi02, "drawable", mContext.getPackageName());

            // Built with the current values of the resultEmpty, resultSaved and mHeartRect fields.
            m_BeeHouseIcon[nLoopCnt1] = new ImageInfoClass(resultEmpty, resultSaved, mHeartRect);

            // 비하우스 넘버링 지정
            m_BeeHouseIcon[nLoopCnt1].m_nBeeHouseNum = nLoopCnt1;

            // 비하우스 아이콘 왼쪽 최상단 시작 X좌표 지정
            nXPosTemp = nXGapwidth * nLoopCnt1;

            // 비하우스 아이콘 왼쪽 최상단 시작 Y좌표 지정
            nYPosTemp = nBeeHouseYPos;


            // 비하우스 아이콘 너비 지정
            nWidthTemp = nXGapwidth;

            // 비하우스 아이콘 높이 지정
            nHeightTemp = nBeeHouseYPosUnit;

            // 비하우스 아이콘 내부에 텍스트 정렬 지정
            m_BeeHouseIcon[nLoopCnt1].ProcessCenterPos(nXPosTemp, nYPosTemp, nWidthTemp, nHeightTemp);
        }


        m_strTemp01 = "imsi1";
        m_strTemp02 = "imsi2";
        m_strFileName = "imsi3";


        LinearLayout objectLinearLayout = new LinearLayout(mContext.getApplicationContext());
        objectLinearLayout.setOrientation(LinearLayout.VERTICAL);
    }

    Bitmap b_thumbnail;
    /**
     * Runs the download on a separate thread because Android rejects network access on the main
     * thread, then joins it, so the caller still waits for the whole download. The result is
     * passed back through the b_thumbnail field, which is cleared first, so a failed connection
     * or data that decodeStream cannot decode gives null.
     */
    Bitmap getThumbnail(String name) {
        b_thumbnail = null;
        //스레드 생성하는 부분
        Thread t = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    Log.d("jfjf", "name: "+name);
                    URL url = new URL(name);
                    Log.d("jfjf", "URL: "+url);

                    // try-with-resources closes the connection's stream even when decoding throws.
                    try (InputStream in = url.openConnection().getInputStream()) {
                        b_thumbnail = BitmapFactory.decodeStream(in); //입력
                    }
                    Log.d("jfjf", "bitmap: "+b_thumbnail);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        // Logged before join, so this shows null unless this download has already ended.
        Log.d("jfjf", "return bitmap: "+b_thumbnail);
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return b_thumbnail;
    }

    // 아이콘 이미지 크기 설정
    Rect InfoSettingImage(int nResIs, int nResIs2, int nX, int nY) {
        // Halves image 293 into resultEmpty. Only when nResIs2 is 0 or more does it also set
        // resultSaved to a half-size image 292; otherwise resultSaved is cleared. A 200 by 100
        // image gives the rect (nX, nY, nX+100, nY+50). Both overloads overwrite the shared
        // resultEmpty field.
        Bitmap iconEmpty = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(293);
        int nRealWidth = iconEmpty.getWidth();
        int nRealHeight = iconEmpty.getHeight();

        int nCalWidth = nRealWidth / 2;
        int nCalHeight = nRealHeight / 2;
        resultEmpty = Bitmap.createScaledBitmap(iconEmpty, nCalWidth, nCalHeight, false);

        if (nResIs2 > -1) {
            Bitmap iconSaved = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(292);
            resultSaved = Bitmap.createScaledBitmap(iconSaved, nCalWidth, nCalHeight, false);
        } else {
            resultSaved = null;
        }

        return new Rect(nX, nY, nX + nCalWidth, nY + nCalHeight);
    }

    // 아이콘 이미지 크기 설정
    Rect InfoSettingImage(int nX, int nY) {
        // Scales image 293 to one fourteenth of its width and one eighth of its height, with
        // filtering, and returns that box at (nX, nY).
        Bitmap iconEmpty = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(293);
        int nRealWidth = iconEmpty.getWidth();
        int nRealHeight = iconEmpty.getHeight();

        int nCalWidth = nRealWidth/14;
        int nCalHeight = nRealHeight/8;
        resultEmpty = Bitmap.createScaledBitmap(iconEmpty, nCalWidth, nCalHeight, true);

        return new Rect(nX, nY, nX + nCalWidth, nY + nCalHeight);
    }

    // 퍼미션 설정
    private void setupPermission() {
        // Android 6.0이상 부터는 퍼미션을 받아야 한다.
        if (Build.VERSION.SDK_INT >= 23) {
            // -1 is PackageManager.PERMISSION_DENIED. requestPermissions is asynchronous, so
            // onCreate carries on and may read the data file before the user answers.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
    }


    /**
     * With the back key ignored, the screen closes only through the button codes handled by
     * mThread.
     */
    @Override
    public void onBackPressed() {
        // 뒤로가기 버튼 무시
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
     * Custom view that paints the screen; its state comes from the activity fields built in
     * onCreate.
     */
    class GameYouTubeView extends View {
        public GameYouTubeView(Context context) {
            super(context);

           // The selected house number must be 0 to 8, because it indexes m_BeeHouseIcon and the
           // play houses.
           ProcessBeeHouseSelected(((MyApplication)getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum);
           m_BeeHouseIcon[((MyApplication) getApplicationContext()).m_classBeeHouseClassMain.m_nSelectedBeeHouseNum].SetProcessedState(true);

        }




        /**
         * Fills the whole screen white, then paints the background image and the grid on top.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Paint Pnt = new Paint();
            Pnt.setColor(Color.WHITE);
            Pnt.setAlpha(255);
            canvas.drawRect(0, 0, m_nWidth, m_nHeight, Pnt);

            DrawProcessYoutubeStore(canvas);
        }

        /**
         * Copies the selection into the play data and marks only the chosen house as processed. It
         * then sets each grid icon's checked and watched flags from the same-numbered icon of that
         * house in the play data.
         */
        void ProcessBeeHouseSelected(int nSelectedNum) {
            ((MyApplication) mContext.getApplicationContext()).m_classBeeHouseClassPlay.m_nSelectedBeeHouseNum = nSelectedNum;

            for (int nLoopCnt01 = 0; nLoopCnt01 < m_nTotalBeeHouseSize; nLoopCnt01++) {
                if (nLoopCnt01 == nSelectedNum) {
                    m_BeeHouseIcon[nLoopCnt01].SetProcessedState(true);
                } else {
                    m_BeeHouseIcon[nLoopCnt01].SetProcessedState(false);
                }
            }

            int nIconCount = 0;
            for (int nLoopCnt2 = 0; nLoopCnt2 < nIconRowSize; nLoopCnt2++) {
                for (int nLoopCnt3 = 0; nLoopCnt3 < nIconColumnSize; nLoopCnt3++) {
                    // nIconCount counts 1 to 32 row by row, so [r][c] reads icon r*8+c.
                    nIconCount++;
                    m_BeeIcon[nLoopCnt2][nLoopCnt3].SetProcessedState(((MyApplication) mContext.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nSelectedNum].m_classBeeIcon[nIconCount - 1].m_bChecked);
                    m_BeeIcon[nLoopCnt2][nLoopCnt3].SetWatchedState(((MyApplication) mContext.getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[nSelectedNum].m_classBeeIcon[nIconCount - 1].m_bVideoWatched);

                }
            }
        }


        // 유튜브 스토어 그리기
        void DrawProcessYoutubeStore(Canvas canvas) {

            // The background image is fetched on every draw and drawn unscaled at the top-left
            // corner.
            Bitmap imgback_bp = ((MainActivity) MainActivity.mContext).PlayOnlySystemImageReturn(314);
            // 배경화면 전체 이미지
            canvas.drawBitmap(imgback_bp, 0, 0, null);


        // Grid icons are drawn after the background, so they appear on top of it.
        for (int nLoopCnt1 = 0; nLoopCnt1 < nIconRowSize; nLoopCnt1++) {
            for (int nLoopCnt2 = 0; nLoopCnt2 < nIconColumnSize; nLoopCnt2++) {
                m_BeeIcon[nLoopCnt1][nLoopCnt2].DrawProcessInGame(canvas);
            }
        }
    }
}

    static final int PLAY_YOUTUBE = 13;


    /**
     * volatile so that the polling thread sees the false written by onDestroy on the main thread.
     */
    private volatile boolean mCanRun = true;
    // 버튼 코드 처리 스레드
    Thread mThread = new Thread(){

        public void run(){
            // A branch that clears mCanRun still finishes the iteration and sleeps 100 ms before
            // the loop exits.
            while(mCanRun){
                String code = ((MainActivity) MainActivity.mContext).HIDProcessCamera();
                Log.d("sksk", "들어온 코드 : "+code);
                try {

                    // Close code: returns RESULT_OK with an empty intent and resets
                    // myoutube_palying. Close and icon codes ignore letter case; theme and screen
                    // codes must match exactly. A null code matches nothing, and the loop just
                    // sleeps.
                    if(code != null && code.compareToIgnoreCase("M0407") == 0)
                    {
                        mCanRun = false;
                        Intent mainIntent = new Intent();
                        setResult(RESULT_OK, mainIntent);

                        ((MainActivity) MainActivity.mContext).myoutube_palying = 0;

                        finish();
                        Log.d("okok", "영상 보기에서 검색으로 이동 "+code);
                    }
                    else if(code != null && code.equals("M0405"))
                    {
                        // Theme codes count down as themes count up: M0405 gives theme 1 and M0400
                        // gives theme 6.
                        MoveToThemeSheet(1);
                    }
                    else if(code != null && code.equals("M0404"))
                    {
                        MoveToThemeSheet(2);
                    }
                    else if(code != null && code.equals("M0403"))
                    {
                        MoveToThemeSheet(3);
                    }
                    else if(code != null && code.equals("M0402"))
                    {
                        MoveToThemeSheet(4);
                    }
                    else if(code != null && code.equals("M0401"))
                    {
                        MoveToThemeSheet(5);
                    }
                    else if(code != null && code.equals("M0400"))
                    {
                        MoveToThemeSheet(6);
                    }

                    else if(code != null && code.equals("M0305"))
                    {
                        // M0305 and M0304 both stop video and MP3 playback and differ only in the
                        // screen opened next.
                        mCanRun = false;
                        finish();
                        ((MainActivity) MainActivity.mContext).StopVideoProcess();
                        ((MainActivity) MainActivity.mContext).StopMP3Process();
                        ((MainActivity) MainActivity.mContext).GoActivityListSong_temp();
                    }
                    else if(code != null && code.equals("M0304"))
                    {
                        mCanRun = false;
                        finish();
                        ((MainActivity) MainActivity.mContext).StopVideoProcess();
                        ((MainActivity) MainActivity.mContext).StopMP3Process();
                        ((MainActivity) MainActivity.mContext).MoveToMusicInstrumnet();
                    }

                    // 첫번째 줄 아이콘
                    else if(code != null && code.compareToIgnoreCase("M0808") == 0){
                        // Icon codes Mrrcc map to index (8-rr)*8 + (8-cc): M0808 is 0, M0706 is
                        // (8-7)*8+(8-6) = 10, and M0501 is 31. House 0 is passed in every case.
                        playYoutube(0, 0);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0807") == 0){
                        playYoutube(0, 1);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0806") == 0){
                        playYoutube(0, 2);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0805") == 0){
                        playYoutube(0, 3);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0804") == 0){
                        playYoutube(0, 4);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0803") == 0){
                        playYoutube(0, 5);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0802") == 0){
                        playYoutube(0, 6);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0801") == 0){
                        playYoutube(0, 7);
                    }
                    // 두번째 줄 아이콘

                    else if(code != null && code.compareToIgnoreCase("M0708") == 0){
                        playYoutube(0, 8);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0707") == 0){
                        playYoutube(0, 9);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0706") == 0){
                        playYoutube(0, 10);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0705") == 0){
                        playYoutube(0, 11);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0704") == 0){
                        playYoutube(0, 12);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0703") == 0){
                        playYoutube(0, 13);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0702") == 0){
                        playYoutube(0, 14);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0701") == 0){
                        playYoutube(0, 15);
                    }
                    // 세번째 줄 아이콘

                    else if(code != null && code.compareToIgnoreCase("M0608") == 0){
                        playYoutube(0, 16);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0607") == 0){
                        playYoutube(0, 17);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0606") == 0){
                        playYoutube(0, 18);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0605") == 0){
                        playYoutube(0, 19);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0604") == 0){
                        playYoutube(0, 20);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0603") == 0){
                        playYoutube(0, 21);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0602") == 0){
                        playYoutube(0, 22);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0601") == 0){
                        playYoutube(0, 23);
                    }
                    // 네번째 줄 아이콘

                    else if(code != null && code.compareToIgnoreCase("M0508") == 0){
                        playYoutube(0, 24);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0507") == 0){
                        playYoutube(0, 25);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0506") == 0){
                        playYoutube(0, 26);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0505") == 0){
                        playYoutube(0, 27);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0504") == 0){
                        playYoutube(0, 28);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0503") == 0){
                        playYoutube(0, 29);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0502") == 0){
                        playYoutube(0, 30);
                    }
                    else if(code != null && code.compareToIgnoreCase("M0501") == 0){
                        playYoutube(0, 31);
                    }
                    // Sets the polling rate, about ten codes a second.
                    Thread.sleep(100);

                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Called on the polling thread. It returns the house and icon to the caller only when that
     * icon has a video. Otherwise it posts message 22, so the toast is shown from the handler
     * rather than from this thread.
     */
    private void playYoutube(int houseIndex, int iconIndex) {
        Log.d("iaia", "[" + houseIndex + "][" + iconIndex + "] : " + ((MyApplication) getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[houseIndex].m_classBeeIcon[iconIndex].m_bChecked);
        // m_bChecked is set by ReadYoutubeProcess when the icon's address line is not [NoData].
        if (((MyApplication) getApplicationContext()).m_classBeeHouseClassPlay.m_classBeeHouse[houseIndex].m_classBeeIcon[iconIndex].m_bChecked) {
            ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;
            Intent intent = new Intent();
            intent.putExtra("nHouse", houseIndex);
            intent.putExtra("nIcon", iconIndex);
            setResult(RESULT_OK, intent);
            mCanRun = false;
            finish();
            Log.d("erer", "벌집 피니쉬 ");
        } else {
            // The handler shows a toast saying the chosen button has no video.
            mHandler.sendEmptyMessage(22);
        }
    }

    // 유튜브 가 없다는 메시지 핸들러
    Handler mHandler = new Handler() {
        // Created as a field during activity construction, so it uses the main thread's looper.
        // Message 23 does nothing.
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 22) {
                Toast.makeText(getApplicationContext(), "선택하신 버튼에는 영상이 없습니다. 확인해 주세요.", Toast.LENGTH_SHORT).show();
            }
            else if(msg.what == 23)
            {
            }

        }
    };

    // 테마 번호 이동 처리
    private void MoveToThemeSheet(int nSelectNum) {
        // Stops polling and closes this screen, then has MainActivity stop MP3 playback and open
        // theme nSelectNum. This path does not call setResult.
        mCanRun = false;
        finish();

        ((MainActivity) MainActivity.mContext).StopMP3Process();
        ((MainActivity) MainActivity.mContext).MoveOtherSheetProcess_temp_02(nSelectNum);
        ((MainActivity) MainActivity.mContext).mGameView.mThread.canRun3 = true;

        ((MainActivity) MainActivity.mContext).myoutube_palying = 0;
    }
}
