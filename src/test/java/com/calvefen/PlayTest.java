/*
 * Covers four features. In colouring, M0800 then an item opens a picture whose white areas take
 * the selected colour. Photo play, M0700 then M0808, saves a framed camera shot and later shows
 * it. The plain selfie comes from M0107, and the photo gallery from M0106. setUp selects sheet
 * M0405 first. The checks read screenshot and saved-file pixels under /sdcard and make sure each
 * camera screen's polling thread ends when back is pressed.
 */
package com.calvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Colouring, photo play with the camera, and the photo gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    /**
     * The photo-play picture file for item 1, which the framed shot writes.
     */
    static final File PHOTO = new File("/sdcard//NatureObservation_Photo/PhotoModeImage_01_01.png");
    AppHost host;

    @Before
    public void setUp() {
        host = new AppHost().start();
        host.code("M0405");
    }

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void colouringFillsWhiteAreasWithTheChosenColourAndKeepsThem() {
        host.code("M0800");
        host.settle(AppHost.SOUND_LENGTH_MS);
        host.code("M0808");
        GGGameView view = host.main.mGameView;
        // the sample picture: an outlined oval around the middle of the screen
        int nLine = host.screenshot().getPixel(960, 180);
        // Touching the outline leaves its colour unchanged in the drawing bitmap.
        host.touch(960, 180);
        assertEquals(nLine, host.main.mGameView.mThread.mBitmap01.getPixel(960, 180));

        // Touching colour circle 4 selects it while the oval's inside is still white.
        host.touch(view.m_pointCircle[4].x, view.m_pointCircle[4].y);
        assertEquals(4, view.m_nSelectedCircle);
        assertEquals(Color.WHITE, host.main.mGameView.mThread.mBitmap01.getPixel(960, 540));

        // The fill stays inside the outline: the centre turns red while point (960, 140) outside
        // the oval stays white.
        host.touch(960, 540);
        assertEquals(Color.rgb(255, 0, 0), host.screenshot().getPixel(960, 540));
        assertEquals(Color.WHITE, host.screenshot().getPixel(960, 140));

        // Leaving for sheet M0406 and coming back still shows the red fill, so the filled picture
        // is kept between visits.
        host.code("M0406");
        host.code("M0405");
        host.code("M0800");
        host.code("M0808");
        assertEquals(Color.rgb(255, 0, 0), host.screenshot().getPixel(960, 540));

        // without its folder the fill still shows, unsaved
        AppHost.Delete(new File("/sdcard//NatureObservation_01/"));
        host.touch(960, 140);
        assertEquals(Color.rgb(255, 0, 0), host.screenshot().getPixel(960, 140));
    }

    @Test
    public void photoPlaySavesTheFramedShotThenShowsItAndRetakes() {
        // After two sounds the shot is saved. Its left edge matches the item's photo frame
        // picture, and its centre is black.
        host.code("M0700");
        host.code("M0808");
        assertEquals(CameraShotActivity.class, host.front().getClass());
        host.settle(2 * AppHost.SOUND_LENGTH_MS);
        assertTrue(PHOTO.exists());
        Bitmap photo = BitmapFactory.decodeFile(PHOTO.getPath());
        DataStorageSheetItem item = host.main.m_DataStorageSheet.m_aDataStorageSheetItem[0];
        Bitmap frame = host.main.GetContentsBitmap(item.m_lPhotoImageStartAddr, item.m_lPhotoImageStartSize);
        assertEquals(frame.getPixel(20, 540), photo.getPixel(20, 540));
        assertEquals(Color.BLACK, photo.getPixel(960, 540));

        // The wait after M0405 comes before the same codes, which then open the photo screen and
        // show the saved picture; after 500 ms M0808 goes back to shooting with drawing mode
        // selection 1.
        host.code("M0405");
        host.settle(1200);
        host.code("M0700");
        host.code("M0808");
        assertEquals(CameraPhotoActivity.class, host.front().getClass());
        ImageView shown = (ImageView) host.view("photo_img");
        assertNotNull(shown.getDrawable());

        host.settle(500);
        host.code("M0808");
        assertEquals(CameraShotActivity.class, host.front().getClass());
        assertEquals(1, host.main.mGameView.mn_DrawingModeSelectionNum);
    }

    @Test
    public void theBackKeyEndsTheCameraScreensPollingAndThePlainSelfie() throws Exception {
        // Back on the selfie screen ends its thread. Photo play then plays system sound 346, and
        // after the shot and a 1200 ms wait the photo screen opens for the next back check.
        host.code("M0107");
        CameraShotActivity selfie = (CameraShotActivity) host.front();
        host.back();
        AppHost.AssertEnded(selfie.mThread);
        host.code("M0700");
        host.code("M0808");
        assertEquals(346, host.main.mnMpSystemSound);
        host.settle(2 * AppHost.SOUND_LENGTH_MS);
        host.code("M0405");
        host.settle(1200);

        host.code("M0700");
        host.code("M0808");
        CameraPhotoActivity photo = (CameraPhotoActivity) host.front();
        host.back();
        AppHost.AssertEnded(photo.mThread);

        // Back on the gallery ends its polling thread as well.
        host.code("M0106");
        CameraListActivity gallery = (CameraListActivity) host.front();
        host.back();
        AppHost.AssertEnded(gallery.mThread);
    }

    @Test
    public void aPlainSelfieIsSavedWithoutAFrameBesideThePhotoPlayPicture() throws Exception {
        host.code("M0700");
        host.code("M0808");
        host.settle(2 * AppHost.SOUND_LENGTH_MS);
        byte[] photo = Files.readAllBytes(PHOTO.toPath());
        host.code("M0405");
        host.settle(1200);

        // The selfie is taken with M0504; the photo-play file keeps its bytes, the folder holds
        // two files, and the selfie's left edge is black because no frame is drawn.
        host.code("M0107");
        host.settle(AppHost.SOUND_LENGTH_MS);
        host.code("M0504");
        host.settle(2 * AppHost.SOUND_LENGTH_MS);
        assertArrayEquals(photo, Files.readAllBytes(PHOTO.toPath()));
        File[] files = PHOTO.getParentFile().listFiles();
        assertEquals(2, files.length);
        File selfie = files[0].equals(PHOTO) ? files[1] : files[0];
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(selfie.getPath()).getPixel(20, 540));
    }

    @Test
    public void theGalleryPagesTheSavedPhotos() throws Exception {
        // With an empty photo folder the gallery shows a toast containing "empty".
        new File("/sdcard//NatureObservation_Photo/").mkdirs();
        host.code("M0106");
        assertEquals(CameraListActivity.class, host.front().getClass());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("empty"));
        host.code("M0405");
        host.settle(500);

        // With two small red PNGs saved, the gallery's pager reports two pages and has created at
        // least one page view.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        for (String strName : new String[] { "a.png", "b.png" }) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("/sdcard//NatureObservation_Photo/" + strName)) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        host.code("M0106");
        CameraListActivity gallery = (CameraListActivity) host.front();
        assertEquals(2, gallery.mViewPager.getAdapter().getCount());
        assertNotEquals(0, gallery.mViewPager.getChildCount());
    }
}
