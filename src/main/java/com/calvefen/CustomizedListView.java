/*
 * Shows a searchable list of video rows, each a map keyed by id, title and image_url, and opens a
 * detail screen for a tapped row. Search text comes from the keyboard's search action or the
 * search button and goes to the hosting CustomTabListFragActivity, while SeachingProcess starts a
 * YouTubeDataApiThread for a query. Rows arrive through ProcessListData, which replaces the list,
 * and ProcessListData02, which appends a page. Both post to a Handler, so the adapter changes run
 * on the handler's thread rather than the caller's. Stopping a scroll at the end asks the current
 * thread for the next page, and the complete button returns a fixed code and closes the activity.
 */
package com.calvefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomizedListView extends Fragment {

    // Keys of the list item maps
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_IMAGE_URL = "image_url";

    String m_strFileName;
    LazyAdapter adapter;
    ListView mlist;
    /**
     * Written by onScroll on every scroll callback and read only when scrolling stops, to decide
     * whether to load the next page.
     */
    boolean lastitemVisibleFlag = false;
    /**
     * The full row list shown so far: ProcessListData replaces it, and message 2 of the handler
     * grows it in place.
     */
    ArrayList<HashMap<String, String>> m_nImsHashMapList;
    /**
     * The latest page; the handler copies the page its message carries into m_nImsHashMapList.
     */
    ArrayList<HashMap<String, String>> m_nImsHashMapList02;


    ImageButton m_imageButtonHome;

    EditText m_editText;

    TextView m_txstViewFileName;
    ImageButton m_buttonSearch;
    ImageButton m_buttonComplete;

    public static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.activity_youtube_list, container, false);

        mlist = (ListView)mView.findViewById(R.id.list);
        // The list starts with an empty adapter, so the empty view set below shows until the
        // handler installs data.
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

        ImageView tv= (ImageView)mView.findViewById(R.id.empty_text);
        mlist.setEmptyView(tv);

        // The filename from the launching intent, passed on unchanged to each detail screen.
        m_strFileName = getActivity().getIntent().getStringExtra("KEY_FILENAME");
        m_buttonComplete = (ImageButton)mView.findViewById(R.id.completeButton);
        m_buttonSearch = (ImageButton)mView.findViewById(R.id.buttonSearch);


        m_editText = (EditText)mView.findViewById(R.id.editText);
        // Turns the keyboard's action key into a search key. The listener below acts only on that
        // action and returns false for others, so their default handling still runs.
        m_editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((CustomTabListFragActivity)CustomTabListFragActivity.mContext).SearchiingProcessAll(m_editText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        m_buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("testYoutube", "tes0144");
                ((CustomTabListFragActivity)CustomTabListFragActivity.mContext).SearchiingProcessAll(m_editText.getText().toString());
            }
        });

        m_buttonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strDataCode = "M0406";
                Intent selectYoutubeIntent = new Intent();
                selectYoutubeIntent.putExtra("STR_CODE", strDataCode);
                ((CustomTabListFragActivity) CustomTabListFragActivity.mContext).setResult(CustomTabListFragActivity.RESULT_OK, selectYoutubeIntent);

                Log.d("afaf", "전달 데이터 : " + strDataCode);
                ((MainActivity)MainActivity.mContext).ReadYoutubeProcess();
                getActivity().finish();
            }
        });

        adapter = new LazyAdapter(getActivity(), songsList);
        mlist.setAdapter(adapter);


        // Click event for single list row
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter's data by its position. Its three map values and
                // the filename travel as extras, and request code 2 tags the detail screen's
                // result.
                HashMap<String, String> dataImsi = adapter.data.get(position);
                String strTemp = dataImsi.get(KEY_ID);
                String strTemp02 = dataImsi.get(KEY_TITLE);
                String imageUrl = dataImsi.get(KEY_IMAGE_URL);
                Intent in = new Intent(getActivity(), YoutubeDetailActivity.class);
                in.putExtra("KEY_ID", strTemp);
                in.putExtra("KEY_TITLE", strTemp02);
                in.putExtra("KEY_IMAGE_URL", imageUrl);
                in.putExtra("KEY_FILENAME", m_strFileName);

                startActivityForResult(in, 2);
            }
        });

        mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asking only once scrolling reaches idle means a page is requested once per
                // scroll stop, not on every onScroll callback.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    if(lastitemVisibleFlag) {
                        m_YouTubeDataApiThread.AddListNextData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 10, 5 visible and 15 in total, 10 + 5 >= 15
                // gives true. With a total of 0 the first test fails, so an empty list never
                // requests a page.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });


        return mView;
    }

    /**
     * Hides the keyboard and starts a new thread for the typed query. The scroll listener later
     * asks this latest thread for further pages.
     */
    void SeachingProcess()
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);

        m_YouTubeDataApiThread = new YouTubeDataApiThread();
        m_YouTubeDataApiThread.queryTerm = m_editText.getText().toString();
        m_YouTubeDataApiThread.start();
    }

    YouTubeDataApiThread m_YouTubeDataApiThread;

    /**
     * Message 1 builds a fresh adapter over m_nImsHashMapList. Message 2 appends the page carried
     * in msg.obj and tells the current adapter to redraw.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                adapter = new LazyAdapter(getActivity(), m_nImsHashMapList);
                mlist.setAdapter(adapter);
            }
            else if(msg.what == 2){
                // Appending needs m_nImsHashMapList to be set by an earlier ProcessListData call.
                // The rows are added one by one in page order.
                ArrayList<HashMap<String, String>> page = (ArrayList<HashMap<String, String>>) msg.obj;
                for(int nLoopCnt01=0;nLoopCnt01<page.size();nLoopCnt01++) {
                    m_nImsHashMapList.add(page.get(nLoopCnt01));
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Stores the new full list and posts message 1, so the adapter is rebuilt on the handler's
     * thread and not on the caller's.
     */
    public void ProcessListData(ArrayList<HashMap<String, String>> listData)
    {
        m_nImsHashMapList = listData;
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }
    /**
     * Sends message 2 with this page, which it adds after the rows already shown.
     */
    public void ProcessListData02(ArrayList<HashMap<String, String>> listData)
    {
        m_nImsHashMapList02 = listData;
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = listData;
        handler.sendMessage(msg);
    }

}
