/*
 * Shows a full-screen landscape list of the .mir file names found in a fixed folder on external
 * storage, with one name kept selected. The selection index mSelectedPosition moves on a tap or
 * through onRecListUp and onRecListDown. The adapter paints the row at that index highlighted, and
 * onRecListSelect passes the selected name to MainActivity for playback. The open instance is
 * exposed through the static mContext, which closing sets back to null.
 */
package com.calvefen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordListActivity extends Activity {

	/**
	 * Result codes for the caller; closing through the button or Back always reports FAIL.
	 */
	public static final int RESULT_RECORD_LIST_ACTIVITY_SUCCESS = 1;
	public static final int RESULT_RECORD_LIST_ACTIVITY_FAIL = 0;

	/**
	 * Set in onCreate and nulled in closeActivityFinish.
	 */
	public static Context mContext = null;

	public ListView mRecordListView;
	RecordListViewAdapter mRecordListViewAdapter;
	List<String> mListRecord;
	Button mButtonExit;

	boolean bIsRecordList = false;
	/**
	 * Index into mListRecord of the highlighted row; it starts at the first row.
	 */
	public int mSelectedPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;


		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바를 없앤다.

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면 안꺼지게.

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		setContentView(R.layout.record_list_activity);

		mListRecord = new ArrayList<String>();

		// The adapter and the activity share the same list object, so names added to mListRecord
		// appear after notifyDataSetChanged.
		mRecordListViewAdapter = new RecordListViewAdapter(this, mListRecord);
		mRecordListView = (ListView) findViewById( R.id.custom_listview );
		mRecordListView.setAdapter( mRecordListViewAdapter );
		mRecordListView.setOnItemClickListener( mDeviceClickListener );

		TextView empty = (TextView) findViewById(R.id.empty);
		// This text view is shown in place of the list while it has no rows.
		mRecordListView.setEmptyView(empty);

		mButtonExit = (Button)findViewById(R.id.btn_exit);
		mButtonExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivityFinish();
			}
		});
		
		MakeListItem();

	} 
	
	public void MakeListItem() {

		List<String> listData = new ArrayList<String>();

		// Fixed path; only files directly in this folder are scanned, not subfolders.
		File searchDir = new File ("/sdcard//MTB-100_SOUND") ;
		
		if(!searchDir.exists()){
			showMessage("해당 폴더가 없습니다. 확인 해 주세요.");
		}
		else {
			
			File[] allFiles;
			allFiles = searchDir.listFiles();
	
			String name;
			// listFiles returns null when the path is not a readable directory, which leaves the
			// list empty.
			if (allFiles != null) {
				for(File file :allFiles) {
					
					name = file.getName();
									
					// The match is case-sensitive, so a name ending in .MIR is skipped.
					if (name.endsWith(".mir")) {
						addList( file.getName() );
					}
				}
			}
			// A single refresh after all the adds, since addList itself does not notify.
			mRecordListViewAdapter.notifyDataSetChanged();
		}
	}

	public void onRecListUp() {
		// Stops at the first row; the refresh repaints the highlight on the new row.
		if(mSelectedPosition > 0){
			mSelectedPosition--;
			mRecordListViewAdapter.notifyDataSetChanged();
		}
	}
	
	public void onRecListDown() {
		// With an empty list, size() - 1 is -1, so the index never moves.
		if(mSelectedPosition < mListRecord.size() - 1 ){
			mSelectedPosition++;
			mRecordListViewAdapter.notifyDataSetChanged();
		}
	}
	
	public void onRecListSelect() {
		// Passes only the file name, not the folder. It expects at least one row, since get on an
		// empty list throws IndexOutOfBoundsException.
		String strRecFile = mListRecord.get( mSelectedPosition );
		( ( MainActivity ) MainActivity.mContext ).PlayPianoMusic( strRecFile );
	}
	
    /**
     * Clears the static reference before finishing and always reports
     * RESULT_RECORD_LIST_ACTIVITY_FAIL.
     */
    public void closeActivityFinish() {
        mContext = null;
        setResult( RecordListActivity.RESULT_RECORD_LIST_ACTIVITY_FAIL );
        finish();		
	}
    
    @Override
    public void onBackPressed() {
        // Back goes through the same path, so mContext is cleared here too.
        closeActivityFinish();
    }   
    
    
    /**
     * A tap only moves the selection index; it neither refreshes the list nor starts playback.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            mSelectedPosition = position;
        }
    };
	   
    public void addList( String cStrData ) {
		// adding the new item to the list
		mListRecord.add(cStrData);
    }
    
	private void showMessage(String msg) {
		Toast.makeText( this, msg, Toast.LENGTH_SHORT ).show();
	}
	
    class RecordListViewAdapter extends BaseAdapter {
        Context context;
        List<String> devices;
        LayoutInflater inflater;

        public RecordListViewAdapter(Context context, 
                List<String> devices) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;        	                    	

            return;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {    	
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	int nSize = ( ( RecordListActivity ) context ).mListRecord.size();
            // A fresh row is inflated on every call and convertView is not reused, so a highlight
            // from an earlier row never carries over.
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.record_list_activity_item, null);
            
            TextView tvData =(TextView) vg.findViewById(R.id.message);
            
            // Only the selected row gets this background; every other row keeps the one from the
            // item layout.
            if( position == ( ( RecordListActivity ) context ).mSelectedPosition ) {
            	// getResources() here belongs to the enclosing activity, reached from the inner
            	// class.
            	vg.setBackground( getResources().getDrawable(R.drawable.android_selected ) );
            }  
            
            String strData = devices.get(position);
            
            tvData.setVisibility(View.VISIBLE);
            tvData.setText(strData);
            
            return vg;
        }		
    }
}
