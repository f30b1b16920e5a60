/*
 * Shows a live camera preview on a surface and turns a shot into a saved PNG. The constructor
 * opens the camera at once. The surface callbacks start the preview once the surface exists, and
 * they stop and release the camera when it goes, so takePicture works only between those two
 * events. The taken JPEG goes to SavePicture. SavePicture composes it with the game view's frame
 * bitmap on a fresh bitmap and writes the result into the application's photo directory.
 */
package com.calvefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview of the given facing. takePicture saves the shot with the animal frame
 * (mGameView.imsiBitmap) drawn over it, under the name CameraPhotoActivity reads; a plain selfie
 * (n_nomalCam 1) is saved without a frame under a name of its own.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Opened in the constructor and released in surfaceDestroyed; this class never reopens it.
     */
    Camera mCamera;
    SurfaceHolder mHolder;

    public CameraPreview(Context context, int nFacing) {
        super(context);
        mCamera = OpenCamera(nFacing);
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Walks the cameras in index order and opens the first one whose facing matches nFacing, a
     * Camera.CameraInfo facing value. When none matches, Camera.open() picks the default camera
     * instead.
     */
    private static Camera OpenCamera(int nFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int nLoopCnt01 = 0; nLoopCnt01 < Camera.getNumberOfCameras(); nLoopCnt01++) {
            Camera.getCameraInfo(nLoopCnt01, info);
            if (info.facing == nFacing) {
                return Camera.open(nLoopCnt01);
            }
        }
        return Camera.open();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display has to be attached before startPreview, or the preview has nowhere to
            // go.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreview", "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopPreview();
        mCamera.release();
    }

    public void takePicture() {
        // The third argument is the JPEG callback, so SavePicture receives compressed JPEG bytes.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                SavePicture(data);
            }
        });
    }

    /** An empty shot is kept as a black picture, so the frame is saved all the same. */
    void SavePicture(byte[] data) {
        MainActivity activity = (MainActivity) MainActivity.mContext;
        MyApplication myApp = (MyApplication) activity.getApplicationContext();
        boolean bPlainSelfie = activity.n_nomalCam == 1;
        Bitmap frame = bPlainSelfie ? null : activity.mGameView.imsiBitmap;
        Bitmap shot = (data == null || data.length == 0) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);

        // The picture's size comes from the shot, or from the frame when there is no shot, or from
        // the game thread's screen size when there is neither. For a 1600x1200 shot, the frame is
        // stretched to 1600x1200 as well.
        int nWidth = shot != null ? shot.getWidth() : (frame != null ? frame.getWidth() : activity.mGameView.mThread.width);
        int nHeight = shot != null ? shot.getHeight() : (frame != null ? frame.getHeight() : activity.mGameView.mThread.height);
        Bitmap result = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The black ground shows wherever the shot does not reach, and it is the whole picture
        // when there is no shot.
        canvas.drawColor(Color.BLACK);
        if (shot != null) {
            canvas.drawBitmap(shot, 0, 0, null);
        }
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, nWidth, nHeight), null);
        }

        new File(myApp.m_strTokFilePhotoModeDir).mkdirs();
        // The framed name carries the sheet number and the drawing selection, two digits each:
        // sheet 3 and selection 1 put _03_01 before the extension. A plain selfie is named by the
        // current time in milliseconds.
        String strFileName = bPlainSelfie
                ? String.format("%sSelfieImage_%d%s", myApp.m_strTokFilePhotoModeDir, System.currentTimeMillis(), myApp.m_strPhotoModeImageExt)
                : String.format("%s%s_%02d_%02d%s", myApp.m_strTokFilePhotoModeDir, myApp.m_strPhotoModeImageName,
                        MainActivity.m_nMoveOtherSheetProcessingSheetNum, activity.mGameView.mn_DrawingModeSelectionNum,
                        myApp.m_strPhotoModeImageExt);
        try (FileOutputStream out = new FileOutputStream(strFileName)) {
            // The file is always PNG, whose lossless encoding ignores the quality value 100.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("CameraPreview", "saving " + strFileName + " failed", e);
        }
    }
}
