/*
 * Holds a bitmap and its width and height, which start as null and 0.
 */
package com.calvefen;

import android.graphics.Bitmap;

	public class PaletteBitmapSize
	{
		int     m_nWidth  = 0;
		int	m_nHeight = 0;

		Bitmap m_bitmap = null;

		PaletteBitmapSize()
		{
		}
	}
