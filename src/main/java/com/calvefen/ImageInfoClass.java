/*
 * Tracks one on-screen icon: a position Rect, a centre point with half-sizes, and up to three
 * bitmaps. ProcessCenterPos or CalCenterPos place it, and CheckPressed hit-tests touches against
 * the Rect. The draw methods pick the empty icon or the thumbnail from the pressed state. They
 * offset from xPos/yPos by the stored half-sizes, so CalCenterPos must run first or drawing starts
 * at the origin.
 */
package com.calvefen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public class ImageInfoClass
{

	int xPos;
	int yPos;
	Rect m_nPosRect; // 현재 이미지의 위치
	Bitmap m_bitmap, m_bitmap2;
	Bitmap m_bitmap3 ;
	boolean m_bPressed = false;
	boolean m_bAlreadyWatched = false;
	int m_nBeeHouseNum = -1;
	boolean m_nIsChecked = false;

	int thumb_width, thumb_height;
	int empty_widht, empty_height;

	ImageInfoClass(Bitmap bitmapTemp, Bitmap bitmapTemp2,
			Rect nPosRectTemp)
	{
		m_bitmap = bitmapTemp;
		m_bitmap2 = bitmapTemp2;
		// Copies the Rect, so later moves of this icon leave the caller's Rect unchanged.
		m_nPosRect = new Rect(nPosRectTemp);
	}
	
	/**
	 * Keeps the Rect's size and centres it in the given box. With box left 100 and width 200 and a
	 * Rect 50 wide, left becomes 100+100-25 = 175 and right 225.
	 */
	void ProcessCenterPos(int nLeft, int nTop, int nWidth, int nHeight)
	{				
		int nWidthImsi = m_nPosRect.width() ;
		int nHeightImsi = m_nPosRect.height() ;
		
		m_nPosRect.left = (int)(nWidth/2f) + nLeft - (int)(nWidthImsi/2f) ; 
		m_nPosRect.top = (int)(nHeight/2f) + nTop - (int)(nHeightImsi/2f); 			
		m_nPosRect.right = m_nPosRect.left + nWidthImsi ;
		m_nPosRect.bottom = m_nPosRect.top + nHeightImsi ;
	}

	/**
	 * Integer halving truncates, so an odd icon width of 51 gives a half of 25 and a Rect 50 wide.
	 */
	void CalCenterPos(int x, int y, int x_icon, int y_icon, int x_thumb,
			int y_thumb)
	{
		this.xPos = x;
		this.yPos = y;
		this.empty_widht = x_icon / 2;
		this.empty_height = y_icon / 2;
		this.thumb_width = x_thumb / 2;
		this.thumb_height = y_thumb / 2;
		m_nPosRect.left = x - empty_widht;
		m_nPosRect.top = y - empty_height;
		m_nPosRect.right = x + empty_widht;
		m_nPosRect.bottom = y + empty_height;
	}

	void FirstTouchSaveThumb(int x_thumb, int y_thumb)
	{
		this.thumb_width = x_thumb / 2;
		this.thumb_height = y_thumb / 2;
	}
	
	void SetProcessedState(boolean bPressed) 
	{
		m_bPressed = bPressed;
	}

	void SetWatchedState(boolean nEnded) 
	{
		m_bAlreadyWatched = nEnded;
	}

	/**
	 * Rect.contains counts the left and top edges as inside and the right and bottom edges as
	 * outside.
	 */
	boolean CheckPressed(int x1, int y1) 
	{
		if (m_nPosRect.contains(x1, y1)) 
		{ 
			return true;
		}
		else 
		{
			return false;
		}
	}

	/**
	 * Pressed with m_bitmap2 present draws the thumbnail centred by the thumb half-sizes; every
	 * other case draws m_bitmap centred by the empty half-sizes.
	 */
	void DrawProcess(Canvas canvasTemp) 
	{
		Log.d("szsz", "m_bitmap3: "+m_bitmap3);
		if (!m_bPressed)
		{
			Log.d("jrjr", "빈 아이콘을 그려준다.");
			canvasTemp.drawBitmap(m_bitmap, xPos - empty_widht, yPos
					- empty_height, null);
		}
		if (m_bitmap2 != null && m_bPressed) 
		{	
			Log.d("gigi", "m_bitmap2: 2222222222");
			/* 섬네일 그려줬다 */
			canvasTemp.drawBitmap(m_bitmap2, xPos - thumb_width, yPos
					- thumb_height, null);
		}
		else
		{
			canvasTemp.drawBitmap(m_bitmap, xPos - empty_widht, yPos
					- empty_height, null);
		}
	}

	/**
	 * Unlike DrawProcess, the thumbnail is drawn whenever m_bitmap2 exists, on top of the empty
	 * icon when not pressed.
	 */
	void DrawProcessInGame(Canvas canvasTemp) 
	{
			if (!m_bPressed)
			{
				Log.d("jrjr", "빈 아이콘을 그려준다.");
				canvasTemp.drawBitmap(m_bitmap, xPos - empty_widht, yPos
						- empty_height, null);
			}
				
			if (m_bitmap2 != null) 
			{	
				Log.d("gigi", "m_bitmap2: 2222222222");
				/* 섬네일 그려줬다 */
				canvasTemp.drawBitmap(m_bitmap2, xPos - thumb_width, yPos
						- thumb_height, null);
			} 
			else
			{
				canvasTemp.drawBitmap(m_bitmap, xPos - empty_widht, yPos
						- empty_height, null);
			}
	}
	
	/**
	 * Paints an opaque 20 px rounded rectangle, then SRC_IN keeps source pixels only where that
	 * shape has alpha, leaving the corners transparent in a new ARGB_8888 bitmap of the same size.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) 
	{
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	        .getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = 20;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}

	void DrawEmptyIcon(Canvas empty) {
		empty.drawBitmap(m_bitmap, xPos - empty_widht, yPos - empty_height, null);
	}

	/**
	 * Draws at the Rect's top-left corner rather than centring on xPos/yPos.
	 */
	void DrawSavedThumbnail(Canvas saved) {
		saved.drawBitmap(m_bitmap2, m_nPosRect.left, m_nPosRect.top, null);
	}

	void DrawSavingThumbnail(Canvas saving) {
		saving.drawBitmap(m_bitmap3, m_nPosRect.left, m_nPosRect.top, null);
	}
}
