/*
 * Holds process-wide state: a static UART connection state and service, storage path strings, two
 * BeeHouseClassMain instances and a few flags. SendBtString writes a string as UTF-8 bytes to the
 * service unless the state is UART_PROFILE_DISCONNECTED. The state and service are static, so
 * every instance shares them through the getters and setters.
 */
package com.calvefen;

import android.app.Application;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

public class MyApplication extends Application{
	

	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int UART_PROFILE_READY = 10;
	public static final String TAG = "nRFUART";
	static final int UART_PROFILE_CONNECTED = 20;
	static final int UART_PROFILE_DISCONNECTED = 21;
	private static final int STATE_OFF = 10;
	
	
	/**
	 * Starts as UART_PROFILE_DISCONNECTED, so SendBtString sends nothing until SetmState changes
	 * it.
	 */
	private static int mState = UART_PROFILE_DISCONNECTED;
    public static UartService mService = null;
	
	String m_strTokFileName = "friendy_nature.cbt";
	String m_strTokFileDir  = "/sdcard//NatureObservation_youtube/";
	
	String m_strTokFileDrawingModeDir  = "/sdcard//NatureObservation_01/";
	String m_strDrawingModeImageName = "DrawingModeImage";
	String m_strDrawingModeImageExt  = ".png";
	
	String m_strTokFilePhotoModeDir  = "/sdcard//NatureObservation_Photo/";
	String m_strPhotoModeImageName = "PhotoModeImage";
	String m_strPhotoModeImageExt  = ".png";

    final int m_nfinalBeeHouseSize = 9;
    final int m_nfinalBeeIconSize = 32;
  
    public	int  nImsiTest = 100;

    public 	boolean	playEnd = false;
    public boolean isData = false;
	
	BeeHouseClassMain m_classBeeHouseClassMain;
	BeeHouseClassMain m_classBeeHouseClassPlay;

	public MyApplication() {
	    // The field starts at 100, and the constructor overwrites it, so each instance begins with
	    // 50.
	    nImsiTest = 50;
	    
        m_classBeeHouseClassMain = new BeeHouseClassMain();
        m_classBeeHouseClassPlay = new BeeHouseClassMain();
	}
	
	public void onCreate(Bundle savedInstanceState) {
	}
    
	public int GetmState()
	{
		return mState;
	}
	
	public void SetmState(int mStateTemp)
	{
		mState = mStateTemp;
	}
	
	public UartService GetmService()
	{
		return mService;
	}
	
	public void SetmService(UartService mServiceTemp)
	{
		mService = mServiceTemp;
	}
	
	/**
	 * Returns 1 once the write call returns. It returns 0 when the state is
	 * UART_PROFILE_DISCONNECTED or the encoding fails. Any other state, including
	 * UART_PROFILE_READY, is treated as sendable, so mService must be set by then.
	 */
	public int SendBtString(String strTemp)
	{
		int nReturnValue = 0;
		
 		  if (mState == UART_PROFILE_DISCONNECTED)
		  {
	  			   		
		  }
 		  else 
 		  {
	  			try { 
	  				byte[] value1;
	  				
					value1 = strTemp.getBytes("UTF-8");
						
	  				mService.writeRXCharacteristic(value1);
				
	  				nReturnValue = 1;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} 

 		  }
	  return nReturnValue;
	}
	
}
