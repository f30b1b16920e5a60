/*
 * Exercises three music features. M0305 opens the song list, where a song code plays that song and
 * a sheet code returns to the main screen. M0304 enters instrument mode, where an item sounds a
 * note and paints a key. The record list opened by a second M0304 plays .mir tune files note by
 * note. setUp starts the app, and each test checks which activity is in front after its codes.
 */
package com.calvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The song list, the instrument and recorded tunes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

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
    public void theSongCodePlaysThatSongAndAnotherCodeComesBack() {
        host.code("M0305");
        assertEquals(ListMainActivitySong.class, host.front().getClass());
        // M0707 picked in the list plays song sound 16 and brings the main screen back; a sheet
        // code such as M0404 also returns and selects sheet 2.
        host.code("M0707");
        assertSame(host.main, host.front());
        assertEquals(16, host.main.mnMpSystemSound);

        host.code("M0305");
        host.code("M0404");
        assertSame(host.main, host.front());
        assertEquals(2, host.main.m_nCurrentSheetNo);

        // closed by a touch, the list takes no more codes
        host.code("M0305");
        host.touch(10, 10);
        // After the touch, M0403 is handled by the main screen and selects sheet 3.
        host.code("M0403");
        assertEquals(3, host.main.m_nCurrentSheetNo);
    }

    @Test
    public void aDuckSoundsItsNoteOnlyInInstrumentMode() {
        host.code("M0405");
        // Outside instrument mode the duck item does not sound note 158.
        host.code("M0808");
        assertNotEquals(158, host.main.mnMpSystemSound);

        host.code("M0304");
        // In instrument mode M0801 sounds 165 and paints orange near the bottom right of the
        // screen but not near the bottom left.
        host.code("M0801");
        assertEquals(165, host.main.mnMpSystemSound);
        assertEquals(Color.rgb(255, 140, 0), host.screenshot().getPixel(1920 - 100, 1000));
        assertNotEquals(Color.rgb(255, 140, 0), host.screenshot().getPixel(100, 1000));

        // A sheet code leaves instrument mode, so the same item no longer sounds 165.
        host.code("M0405");
        host.code("M0801");
        assertNotEquals(165, host.main.mnMpSystemSound);

        // a mode code ends the instrument too
        host.code("M0304");
        // M0800 sets game state 101 and leaves the instrument.
        host.code("M0800");
        assertEquals(101, host.main.mGameView.mThread.m_nGameStartOrNot);
        host.code("M0801");
        assertNotEquals(165, host.main.mnMpSystemSound);
    }

    @Test
    public void theRecordListPlaysTheSelectedTuneNoteByNote() throws Exception {
        // Each .mir line holds a note and a length in ms, and the last line of two.mir has no
        // length. notes.txt is not a .mir file, so the list holds only the two tunes.
        File dir = new File("/sdcard//MTB-100_SOUND/");
        dir.mkdirs();
        Files.write(new File(dir, "one.mir").toPath(), "C3 1000\nE3 1000\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "two.mir").toPath(), "D#2 1000\nA#5\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "notes.txt").toPath(), "C3\n".getBytes(StandardCharsets.UTF_8));

        // The first M0304 enters instrument mode and the second opens the record list.
        host.code("M0304");
        host.code("M0304");
        RecordListActivity list = (RecordListActivity) host.front();
        assertEquals(2, list.mListRecord.size());
        // M0105 selects the first entry, and two M0104 codes leave the selection at the second.
        host.code("M0105");
        assertEquals(0, list.mSelectedPosition);
        host.code("M0104");
        host.code("M0104");
        assertEquals(1, list.mSelectedPosition);

        host.code("M0504");
        // The list order is not fixed, so the expected file names follow whichever tune sits at
        // position 1. A note maps to a piano file with a two-digit octave, for example D#2 to
        // D#02.mid, and after the first note's 1000 ms the second note's file is set.
        String strTune = list.mListRecord.get(1);
        assertEquals(strTune.equals("two.mir") ? "D#02.mid" : "C03.mid", host.main.mStrPianoFile);
        host.settle(1000);
        assertEquals(strTune.equals("two.mir") ? "A#05.mid" : "E03.mid", host.main.mStrPianoFile);
    }
}
