/*
 * Checks app start. The content file is copied into the files directory, the main screen draws
 * sheet 0 as GetSheetBitmap returns it, and no dialog stays open. When an older copy is already
 * there, start keeps it, reports its header version and offers an update. Accepting the update
 * replaces the copy with the asset and the version becomes 1.0.
 */
package com.calvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void startDrawsTheMenuSheetFromTheContentFile() {
        host.start();
        MainActivity main = host.main;
        assertTrue(new File(main.getFilesDir(), MainActivity.CONTENTS_FILE_NAME).exists());
        assertEquals(0, main.m_nCurrentSheetNo);

        Bitmap menu = main.GetSheetBitmap(0);
        assertNotNull(menu);
        Bitmap frame = host.screenshot();
        // Corner and centre pixels both match, so the sheet fills the 1920×1080 screen at its own
        // size.
        assertEquals(menu.getPixel(5, 5), frame.getPixel(5, 5));
        assertEquals(menu.getPixel(960, 540), frame.getPixel(960, 540));
        // the loading dialog is gone and no update is offered
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void anOlderCopyIsKeptAndAnUpdateIsOffered() throws Exception {
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), MainActivity.CONTENTS_FILE_NAME);
        byte[] data;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(MainActivity.CONTENTS_FILE_NAME)) {
            data = in.readAllBytes();
        }
        // ISO-8859-1 maps each byte to one char, so the indexOf offset is also the byte offset in
        // the data; setting bytes 0 and 2 of "1.0" gives "0.9".
        String strHeader = new String(data, 0, 128, StandardCharsets.ISO_8859_1);
        int nVersion = strHeader.indexOf("1.0");
        data[nVersion] = '0';
        data[nVersion + 2] = '9';
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(data);
        }

        // The planted copy is read as version 0.9, and a dialog is showing.
        host.start();
        assertEquals("0.9", host.main.m_DataStorageHeader.m_sDBVersion);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The positive button starts the update, and after 100 ms the header reads 1.0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(100);
        assertEquals("1.0", host.main.m_DataStorageHeader.m_sDBVersion);
    }
}
