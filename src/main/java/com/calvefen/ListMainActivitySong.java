/*
 * Shows a landscape, always-on screen with a theme title bitmap and a sound, then waits on a
 * background thread for a code from MainActivity's HIDProcessDataClassSong and closes with a
 * result. Ten known codes each map to a number from 0 to 9 in "nResultValue". Any other code is
 * handed to the UI thread through the handler and returned as -1 plus the raw string. A screen
 * touch returns -1 with "M0005". Pausing stops the polling and closes the screen. The list item
 * type and adapter only hold and display a list of names.
 */
package com.calvefen;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ListMainActivitySong extends Activity {
	 
	public final static String TAG = "DeviceListActivityStory";
	
	/**
	 * Set to this in onCreate and set back to null when the screen closes through onBackPressed or
	 * onPause.
	 */
	public static Context mContext;
	ImageView mImageView;
    
    /**
     * Carries an unrecognized code from the poll thread to SendMessageProcess, which runs on the
     * UI thread; it is written before message 100 is sent.
     */
    String m_strImsiTemp;
    /**
     * Volatile because the poll thread reads it on every pass while the poll thread and onPause
     * both write it.
     */
    volatile boolean mCanRun = true;
    
    
    TextView mtvListTitle;
    public ListView newDevicesListView;
	private List<Listviewitem> m_Listviewitem = new ArrayList<Listviewitem>();
	private DeviceAdapter deviceAdapter;
	private TextView mEmptyList;
	private BluetoothAdapter mBluetoothAdapter;


	private final int finalMaxListNum = 200; //최고 출력할 수 있는 스멤버 리스트 개수
	
	/**
	 * Created when the activity is constructed on the main thread, so these messages run on the UI
	 * thread. Message 1 plays system sound 13, and message 100 returns the stored unknown code.
	 */
	final Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			 if(msg.what ==1) 
			 {
				 (((MainActivity)MainActivity.mContext))
				 .PlayOnlySystemMP3(13);
			 }
			 else if(msg.what == 2) 
			 {
				 
			 }
			 else if(msg.what == 100)
			 {
				 SendMessageProcess();
			 }
		}	
	};	

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
    
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        
        
                
        requestWindowFeature(Window.FEATURE_NO_TITLE);	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //전원이 들어와 있는 상태에서는 화면이 Dim될 정도로 screen timeout이 되기 전까지는 화면이 꺼지지 않도록 한다.
	    
	    
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    
    	setContentView(R.layout.list_main_song);
    	
    	getWindow().getAttributes();

		(((MainActivity)MainActivity.mContext))
    	.PlayOnlySystemImageForSongList(13);
		
		mImageView =	(ImageView) findViewById(R.id.imageView1);
		// Needs MainActivity.mContext to hold a live MainActivity whose game view thread already
		// has its title bitmap; otherwise the cast or field access fails here.
		mImageView.setImageBitmap((( MainActivity )MainActivity.mContext).mGameView.mThread.mBitmapThemeTitle);
    	
		
		 mContext = this;
		 
		 // HID 입력을 기다렸다가 받은 코드에 맞는 결과를 돌려주고 화면을 닫는다.
		 Thread mThread = new Thread(new Runnable() {
		    	
		    	public void run() {

					while(mCanRun)
					{
			    		// A null result means no code has arrived yet, so the loop sleeps and
			    		// polls again.
			    		String strImsiTemp1 = (((MainActivity)MainActivity.mContext)).HIDProcessDataClassSong();
			    		
			    		if(strImsiTemp1 != null)
			    		{
			    			 // Clearing the flag first means that, after a known code is handled,
			    			 // the loop exits at its next check instead of polling again.
			    			 mCanRun = false;
			    			
			    			 (((MainActivity)MainActivity.mContext))
				    		 .StopMP3Process();
			    			 
			    			 
			    			 // Comparisons ignore case and map codes as M0800→0, M0708→1, M0707→2
			    			 // and so on down to M0700→9. For example, "m0703" yields 6.
			    			 if( strImsiTemp1.compareToIgnoreCase("M0800") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",0);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 // Runs on the poll thread, so the result is set and the screen is
			    				 // closed from there.
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0708") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",1);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0707") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",2);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0706") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",3);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0705") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",4);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0704") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",5);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0703") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",6);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0702") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",7);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0701") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",8);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else if( strImsiTemp1.compareToIgnoreCase("M0700") == 0 )
			    			 {
			    				 Intent bSaveIntent = new Intent();
			    				 bSaveIntent.putExtra("nResultValue",9);
			    				 setResult(RESULT_OK, bSaveIntent);
			    				 onBackPressed();
			    			 }
			    			 else
			    			 {
					    		  // Any other code goes to the UI thread as message 100. The
					    		  // return ends the thread right away, without the sleep.
					    		  m_strImsiTemp = strImsiTemp1;
					    		  
					    		  Message msg = Message.obtain();
					 				msg.what = 100;
					 				handler.sendMessage(msg);
					 				return;
			    			 }
		    		  
			    		}
			    		
			    		 try {
			    			// A 1 ms pause between polls, so the loop checks for input almost
			    			// without stopping.
			    			Thread.sleep(1L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					 }
		
		        	}
		    });

		    mThread.start();
		    
		    // Queued after the thread starts, so the opening sound plays on the UI thread once
		    // onCreate returns.
		    Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
	 }
	 
	 @Override
	 public boolean onTouchEvent(MotionEvent event) 
	 {
		// Only ACTION_DOWN closes the screen. Returning true for every action means all touch
		// events are consumed here.
		switch (event.getAction()) {
		 
		 case MotionEvent.ACTION_DOWN:
			 
			 Intent bSaveIntent = new Intent();
			 bSaveIntent.putExtra("nResultValue",-1);
			 bSaveIntent.putExtra("sResultValueString","M0005");
			 setResult(RESULT_OK, bSaveIntent);
			 onBackPressed();
				
			 break;

		 default:

			 break;
		 }	
		return true;
	}
	 
	 /**
	  * Returns -1 along with the raw code saved by the poll thread, so the caller can handle codes
	  * this screen does not map.
	  */
	 void SendMessageProcess()
	 {

		 
		 Intent bSaveIntent = new Intent();
		 bSaveIntent.putExtra("nResultValue",-1);
		 bSaveIntent.putExtra("sResultValueString",m_strImsiTemp);
		 setResult(RESULT_OK, bSaveIntent);
		 onBackPressed();
		
	 }

	

    
    @Override
    public void onBackPressed() 
    {
  		// Does not call super. It clears the shared context and finishes, so any result set
  		// beforehand is the one delivered.
  		mContext = null;
  	
  		finish();    	
    }
	/**
	 * Holds an id and a display name that are fixed at construction.
	 */
	public class Listviewitem
	{
		private int idNum;
		private String name;
	
		public int getIdNum()
		{
			return idNum;
		}
		
		public String getName()
		{
			return name;
		}
		
		public Listviewitem(int idNum, String name)
		{
			this.idNum = idNum;
			this.name = name;
		}
	}
	
	/**
	 * Appends to the end of the list, and duplicate ids or names are kept as they are.
	 */
	public void addList(int idNum, String cStrData)
	{
		Listviewitem localListViewItem = new Listviewitem(idNum, cStrData);
		// ListViewItemList에 아이템을 추가한다.
		m_Listviewitem.add(localListViewItem);
	}	 

	@Override
	public void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	/**
	 * Leaving the foreground also closes this screen, with whatever result was set, if any, and
	 * ends its polling.
	 */
	@Override
	protected void onPause() {
	
		
		super.onPause();
		

		
		// Clearing mCanRun here lets the poll loop exit at its next check even when no code has
		// arrived.
		mContext = null;
		mCanRun = false;
		
		finish();
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

    /**
     * Keeps the list reference it was given, so getCount and getItem reflect the list's contents
     * at the time they are called.
     */
    class DeviceAdapter extends BaseAdapter {
    	Context context;
    	List<Listviewitem> devices;
    	LayoutInflater inflater;
        public DeviceAdapter(Context context, List<Listviewitem> devices) {
        	this.context = context;
        	inflater = LayoutInflater.from(context);
        	this.devices = devices;
        }
        
        @Override
		public int getCount() { return devices.size(); }

		@Override
		public Object getItem(int position) { return devices.get(position); }

		/**
		 * Uses the position as the id, so ids change if items shift.
		 */
		@Override
		public long getItemId(int position) { return position; }

        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	ViewGroup vg;
        	
        	// Reuses a recycled row when the list offers one and inflates a new one only when it
        	// does not.
        	if (convertView != null) {
        		vg = (ViewGroup)convertView;
        	}
        	else {
        		vg = (ViewGroup)inflater.inflate(R.layout.list_element, null);
        	}

        	TextView tvpaired = (TextView) vg.findViewById(R.id.paired);
        	Listviewitem device = devices.get(position);
        	tvpaired.setVisibility(View.VISIBLE);
        	tvpaired.setText(device.getName());
        	
        	return vg;      		
		}
        
    }
   
}
