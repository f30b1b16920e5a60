/*
 * Runs a full-screen, always-on screen with four tab buttons over one container holding four
 * CustomizedListView fragments. Exactly one fragment is shown at a time. onClick recolors the
 * buttons, calls callFragment to show the chosen fragment and record m_nCurrentTabNo, then runs
 * any search that was left pending for that tab. SearchiingProcessAll puts a keyword into all four
 * search boxes and searches the current tab at once. The other three tabs get a flag and are
 * searched only when next selected.
 */
package com.calvefen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class CustomTabListFragActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These ids equal the tab numbers 1 to 4 used by m_nCurrentTabNo, SetSearchingStatus and
     * SearchProcessEach.
     */
    private final int FRAGMENT1 = 1;
    private final int FRAGMENT2 = 2;
    private final int FRAGMENT3 = 3;
    private final int FRAGMENT4 = 4;


    private Button bt_tab1;
    private Button bt_tab2;
    private Button bt_tab3;
    private Button bt_tab4;

    CustomizedListView mfragment1;
    CustomizedListView mfragment2;
    CustomizedListView mfragment3;
    CustomizedListView mfragment4;

    /**
     * Static, so the value is shared by every instance and outlives this activity; callFragment
     * writes it and SearchiingProcessAll reads it.
     */
    static int m_nCurrentTabNo = 1;
    int m_nSelectedTabColor;
    int m_nNonSelectedTabColor;

    /**
     * Pending-search flags, one per tab; SetSearchingStatus raises them and onClick clears one
     * right after running that tab's search.
     */
    boolean m_nSearchingStatus01 = false;
    boolean m_nSearchingStatus02 = false;
    boolean m_nSearchingStatus03 = false;
    boolean m_nSearchingStatus04 = false;


    int m_nFragmentTemp = 0;

    int m_nTimeSec = 450;

    static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 상단 액티비티 제목바 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 상단 액티비티 상태바(status bar) 없애기
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // requestWindowFeature above has to run before setContentView, otherwise the framework
        // throws.
        setContentView(R.layout.custom_list_frag_tab);

        // 스크린 켜져있게 하기
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        mContext = this;
        bt_tab1 = (Button) findViewById(R.id.bt_tab1);
        bt_tab2 = (Button) findViewById(R.id.bt_tab2);
        bt_tab3 = (Button) findViewById(R.id.bt_tab3);
        bt_tab4 = (Button) findViewById(R.id.bt_tab4);

        bt_tab1.setOnClickListener(this);
        bt_tab2.setOnClickListener(this);
        bt_tab3.setOnClickListener(this);
        bt_tab4.setOnClickListener(this);

        // Selected tab is yellow; the others are a pale cream, rgb(255, 255, 220).
        m_nSelectedTabColor = Color.YELLOW;
        m_nNonSelectedTabColor = Color.rgb(255, 255, 220);

        bt_tab1.setBackgroundColor(m_nSelectedTabColor);
        bt_tab2.setBackgroundColor(m_nNonSelectedTabColor);
        bt_tab3.setBackgroundColor(m_nNonSelectedTabColor);
        bt_tab4.setBackgroundColor(m_nNonSelectedTabColor);

        // New fragments are made on every onCreate, so any restored by the fragment manager are
        // removed below to avoid duplicates in the container.
        mfragment1 = new CustomizedListView();
        mfragment2 = new CustomizedListView();
        mfragment3 = new CustomizedListView();
        mfragment4 = new CustomizedListView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Fragments restored after a recreation give way to the four new ones.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }

        transaction.add(R.id.fragment_container, mfragment1, "sdfs");
        transaction.add(R.id.fragment_container, mfragment2, "fsdfds");
        transaction.add(R.id.fragment_container, mfragment3, "fsdf");
        transaction.add(R.id.fragment_container, mfragment4, "fsdfds");
        // All four start hidden in this transaction; callFragment then shows just one.
        transaction.hide(mfragment1);
        transaction.hide(mfragment2);
        transaction.hide(mfragment3);
        transaction.hide(mfragment4);

        // commit is asynchronous, but the transaction committed later by callFragment runs after
        // this one, so the show lands on an added fragment.
        transaction.commit();

        callFragment(FRAGMENT1);


    }

    /**
     * Every fragment's m_editText must already exist when this runs. For example, with tab 2
     * current, flags 1, 3 and 4 are raised and only tab 2 searches now.
     */
    void SearchiingProcessAll(String strKeyword) {

        mfragment1.m_editText.setText(strKeyword);
        mfragment2.m_editText.setText(strKeyword);
        mfragment3.m_editText.setText(strKeyword);
        mfragment4.m_editText.setText(strKeyword);

        // 현재 탭이 아닌 탭은 나중에 선택될 때 검색하도록 표시
        for (int nLoopCnt1 = 1; nLoopCnt1 <= 4; nLoopCnt1++) {
            if (nLoopCnt1 != m_nCurrentTabNo) SetSearchingStatus(nLoopCnt1);
        }

        // Uses the static current tab, so the visible tab's search runs right away instead of
        // being deferred.
        SearchProcessEach(m_nCurrentTabNo);

        return;
    }

    /**
     * Values outside 1 to 4 change nothing.
     */
    void SetSearchingStatus(int nTabNo) {

        switch (nTabNo) {
            case 1:

                m_nSearchingStatus01 = true;
                break;

            case 2:

                m_nSearchingStatus02 = true;
                break;
            case 3:
                m_nSearchingStatus03 = true;
                break;
            case 4:

                m_nSearchingStatus04 = true;
                break;

        }
    }

    /**
     * Runs the search of one tab's fragment; numbers outside 1 to 4 do nothing.
     */
    void SearchProcessEach(int nCurrentTab) {

        switch (nCurrentTab) {

            case 1:
                mfragment1.SeachingProcess();
                break;

            case 2:

                mfragment2.SeachingProcess();
                break;
            case 3:
                mfragment3.SeachingProcess();
                break;
            case 4:
                mfragment4.SeachingProcess();
                break;

        }


        return;
    }

    /**
     * Each case colors its button, switches the fragment, then runs that tab's search once if a
     * keyword was set while it was hidden.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_tab1:


                bt_tab1.setBackgroundColor(m_nSelectedTabColor);
                bt_tab2.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab3.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab4.setBackgroundColor(m_nNonSelectedTabColor);

                callFragment(FRAGMENT1);


                if (m_nSearchingStatus01) {
                    SearchProcessEach(1);
                    // The flag is cleared only after the search returns, so if SeachingProcess
                    // throws, the search stays pending.
                    m_nSearchingStatus01 = false;
                }


                break;


            case R.id.bt_tab2:

                bt_tab1.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab2.setBackgroundColor(m_nSelectedTabColor);
                bt_tab3.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab4.setBackgroundColor(m_nNonSelectedTabColor);


                callFragment(FRAGMENT2);

                if (m_nSearchingStatus02) {
                    SearchProcessEach(2);
                    m_nSearchingStatus02 = false;
                }


                break;


            case R.id.bt_tab3:

                bt_tab1.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab2.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab3.setBackgroundColor(m_nSelectedTabColor);
                bt_tab4.setBackgroundColor(m_nNonSelectedTabColor);

                callFragment(FRAGMENT3);

                if (m_nSearchingStatus03) {
                    SearchProcessEach(3);
                    m_nSearchingStatus03 = false;
                }


                break;


            case R.id.bt_tab4:

                bt_tab1.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab2.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab3.setBackgroundColor(m_nNonSelectedTabColor);
                bt_tab4.setBackgroundColor(m_nSelectedTabColor);


                callFragment(FRAGMENT4);

                if (m_nSearchingStatus04) {
                    SearchProcessEach(4);
                    m_nSearchingStatus04 = false;
                }


                break;
        }
    }

    /**
     * Left empty, so the back key neither closes the activity nor pops the back-stack entries that
     * callFragment adds.
     */
    @Override
    public void onBackPressed() {
    } //기존 백키 막는 함수


    /**
     * Shows one fragment, hides the other three and records the tab number. Any value other than 1
     * to 4 begins a transaction but never commits it and leaves m_nCurrentTabNo unchanged.
     */
    private void callFragment(int frament_no) {
        // 프래그먼트 사용을 위해

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (frament_no) {
            case FRAGMENT1:

                m_nCurrentTabNo = 1;

                transaction.show(mfragment1);
                transaction.hide(mfragment2);
                transaction.hide(mfragment3);
                transaction.hide(mfragment4);
                // Each tab switch pushes another back-stack entry, and since the back key is
                // ignored, these entries are never popped by it.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case FRAGMENT2:

                m_nCurrentTabNo = 2;

                transaction.hide(mfragment1);
                transaction.show(mfragment2);
                transaction.hide(mfragment3);
                transaction.hide(mfragment4);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case FRAGMENT3:

                m_nCurrentTabNo = 3;

                transaction.hide(mfragment1);
                transaction.hide(mfragment2);
                transaction.show(mfragment3);
                transaction.hide(mfragment4);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case FRAGMENT4:

                m_nCurrentTabNo = 4;

                transaction.hide(mfragment1);
                transaction.hide(mfragment2);
                transaction.hide(mfragment3);
                transaction.show(mfragment4);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }//callFragment()end
}
