/*
 * Collects the paths of image files from a fixed album folder and reports the screen width.
 * getFilePaths scans the folder once and keeps only files whose extension is in
 * AppConstant.FILE_EXTN. When the folder is empty it shows a toast on the stored context, and when
 * it is missing it shows an alert dialog, so the context has to be able to show UI.
 * CameraListActivity creates this class with itself as the context from its onCreate.
 */
package com.calvefen;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CamUtils {

	private Context _context;

	public CamUtils(Context _context) {
		this._context = _context;
	}

	/*
	* Reading file paths from SDCard 사진 리스트
	* */
	public ArrayList<String> getFilePaths() {
		ArrayList<String> filePaths = new ArrayList<String>();

		// PHOTO_ALBUM begins with a slash, so the joined text has a double separator, which
		// java.io.File collapses when it normalizes the path.
		File directory = new File("/sdcard/" + AppConstant.PHOTO_ALBUM);

		// check for directory
		if (directory.isDirectory()) {
			Log.d("test11", "directory: "+directory);
			// getting list of file paths
			File[] listFiles = directory.listFiles();
			Log.d("test11", "listFiles: "+listFiles);

			// Check for count
			if (listFiles != null && listFiles.length > 0) {
				
				// loop through all files
				for (int i = 0; i < listFiles.length; i++) {
					
					// get filepath
					String filePath = listFiles[i].getAbsolutePath();
					Log.d("test11", "filepath: "+filePath);
					Log.d("test11", "111111");
					// check for supported file extension
					if (IsSupportedFile(filePath)) {
						// Add image path to array list
						filePaths.add(filePath);
						Log.d("test11", "222222");
					}
				}
			} else {
				Toast.makeText(_context,
						"/NatureObservation_Photo/ is empty. Please load some images in it . ",
						Toast.LENGTH_LONG).show();
			}

		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(_context);
			alert.setTitle("Error");
			alert.setMessage("/NatureObservation_Photo/" + "directory + path is not valid! Please set the image." );
			alert.setPositiveButton("OK", null);
			alert.show();
		}
		// The result is never null. It is empty when the folder is missing or has no matching
		// files, and otherwise it follows the order of listFiles, which is not sorted.
		return filePaths;
	}

	private boolean IsSupportedFile(String filePath) {
		// Takes the text after the last dot. For "a/b.JPG" that is "JPG", which is lowercased to
		// "jpg" and accepted. With no dot, lastIndexOf gives -1, so the whole path is tested and a
		// name without an extension is rejected.
		String ext = filePath.substring((filePath.lastIndexOf(".") + 1),
				filePath.length());
		boolean bGoodValue;
		if (AppConstant.FILE_EXTN.contains(ext.toLowerCase(Locale.getDefault())))
		{
			bGoodValue = true;
			Log.d("test11", "확장명 확인 트루 반환" );
		}
		else
		{
			bGoodValue = false;
		}
		return bGoodValue;

	}

	/*
	* getting screen width
	*/
	public int getScreenWidth() {
		int columnWidth;
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		// If getSize throws, the older getWidth and getHeight calls fill the point instead. Only
		// point.x is returned.
		try {
			display.getSize(point);
		} catch (Exception e) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		columnWidth = point.x;
		return columnWidth;
	}
}
