/*
 * Feeds reader codes through AppHost and checks how the front activity reacts. The checks read
 * MainActivity fields, a sub-screen's thread flag, the shadowed GATT's last written bytes and the
 * audio stream volume. Each test starts a fresh host in setUp and finishes it in tearDown, so no
 * sheet, pause or connection state carries from one test to the next.
 */
package com.calvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

/** Codes from the reader reach the screen in front; theme sheets, volume, pause, text to the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodesTest {

    AppHost host;

    @Before
    public void setUp() {
        host = new AppHost().start();
    }

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void aThemeCodeFromTheReaderMovesTheMainScreen() {
        host.code("M0405");
        assertEquals(1, host.main.m_nCurrentSheetNo);
        Bitmap theme = host.main.GetSheetBitmap(1);
        // Comparing one pixel of the sheet bitmap with the screenshot shows that the sheet is
        // actually drawn in front, not only recorded in the field.
        assertEquals(theme.getPixel(5, 5), host.screenshot().getPixel(5, 5));

        // The expected numbers show the code digits do not map straight to a sheet number: M0400
        // gives sheet 6 and M0406 gives sheet 0.
        host.code("M0400");
        assertEquals(6, host.main.m_nCurrentSheetNo);
        host.code("M0406");
        assertEquals(0, host.main.m_nCurrentSheetNo);
    }

    @Test
    public void aPollingSubScreenTakesTheCodeAndHandsBack() {
        host.code("M0307");
        assertEquals(NoDataActivity.class, host.front().getClass());
        // While the sub-screen is in front, the main view's thread flag is off; it is checked
        // again after control returns.
        assertFalse(host.main.mGameView.mThread.canRun3);

        host.code("M0405");
        // assertSame shows that control returns to the same main instance rather than a new one.
        assertSame(host.main, host.front());
        assertEquals(1, host.main.m_nCurrentSheetNo);
        assertTrue(host.main.mGameView.mThread.canRun3);
    }

    @Test
    public void textGoesToTheReaderOnlyWhileConnected() {
        MyApplication app = (MyApplication) host.main.getApplicationContext();
        assertEquals(1, app.SendBtString("M0101"));
        assertArrayEquals("M0101".getBytes(StandardCharsets.UTF_8), shadowOf(host.gatt).getLatestWrittenBytes());

        // The test simulates a drop by calling the captured GATT callback directly, then settles
        // so that posted work runs before sending again.
        host.callback().onConnectionStateChange(host.gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        host.settle(50);
        assertEquals(0, app.SendBtString("M0102"));
        // The last written bytes are still the first message, so the disconnected send wrote
        // nothing.
        assertArrayEquals("M0101".getBytes(StandardCharsets.UTF_8), shadowOf(host.gatt).getLatestWrittenBytes());
    }

    @Test
    public void pauseIgnoresCodesUntilTouchedOrResumed() {
        host.code("M0303");
        host.code("M0405");
        assertEquals(0, host.main.m_nCurrentSheetNo);
        host.touch(5, 5);
        host.code("M0405");
        assertEquals(1, host.main.m_nCurrentSheetNo);

        // M0303 toggles the pause. One press makes the next M0404 be ignored, and a second press
        // resumes, so M0404 then moves from sheet 1 to 2.
        host.code("M0303");
        host.code("M0404");
        assertEquals(1, host.main.m_nCurrentSheetNo);
        host.code("M0303");
        host.code("M0404");
        assertEquals(2, host.main.m_nCurrentSheetNo);
    }

    @Test
    public void volumeCodesStepTheMusicStream() {
        AudioManager audio = (AudioManager) host.main.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 keeps both directions inside the stream's range: one up gives 6, then two
        // downs give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        host.code("M0105");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.code("M0104");
        host.code("M0104");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
