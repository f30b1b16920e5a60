/*
 * Holds one icon's state: checked and watched flags, a thumbnail bitmap, and three text fields.
 */
package com.calvefen;

import android.graphics.Bitmap;

public class  BeeIconClass
{
	boolean			m_bChecked = false;
	boolean			m_bVideoWatched = false;
	
	Bitmap			m_bitThumbnail;
	
	String			m_strThumbnail;
	String			m_strContents;
	String			m_strYoutubeAddress;

	BeeIconClass()
	{
	}
}
