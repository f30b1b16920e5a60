/*
 * Checks what sheet items do when their codes arrive. An item's picture shows centred with its
 * sound, and a moving picture follows. Repeated codes cycle through stored videos. The general
 * game asks for an item number. Items of functions 6 to 8 play series of sounds. Tutoring sheet
 * M0400 asks again until it gets the right item. Pictures are compared with the screen by one
 * pixel near the top-left corner of the centred image, and the picture comes from the sheet item's
 * presentive image address and size in the content file.
 */
package com.calvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sheet item content, general games, items of functions 6-8, tutoring sheets and item videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemsTest {

    AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.finish();
    }

    private Bitmap ItemPicture(int nItem) {
        // Item numbers count from 1 and the sheet array from 0, so item 2 is read at index 1.
        DataStorageSheetItem item = host.main.m_DataStorageSheet.m_aDataStorageSheetItem[nItem - 1];
        return host.main.GetContentsBitmap(item.m_lPresentiveImageStarAddr, item.m_lPresentiveImageStartSize);
    }

    /** The picture is the one drawn centred on the screen (compared near its top-left corner). */
    private void AssertShown(Bitmap picture) {
        Bitmap frame = host.screenshot();
        // A 400×300 picture on the 1920×1080 frame gives nLeft 760 and nTop 390, so picture pixel
        // (10, 10) is compared with frame pixel (770, 400).
        int nLeft = (frame.getWidth() - picture.getWidth()) / 2;
        int nTop = (frame.getHeight() - picture.getHeight()) / 2;
        assertEquals(picture.getPixel(10, 10), frame.getPixel(nLeft + 10, nTop + 10));
    }


    @Test
    public void anItemShowsItsPictureWithItsSoundThenMoves() {
        host.start();
        host.code("M0405");
        // M0807 selects item 2: its picture and sound start at once with no moving picture, and
        // once the sound ends the moving picture runs at step 1.
        host.code("M0807");
        GameThread thread = host.main.mGameView.mThread;
        AssertShown(ItemPicture(2));
        assertTrue(host.main.mp.isPlaying());
        assertNull(thread.mBitmapMoving);

        host.settle(AppHost.SOUND_LENGTH_MS);
        assertNotNull(thread.mBitmapMoving);
        assertEquals(1, thread.mnMoveDrawStart);
    }

    @Test
    public void anItemWithStoredVideosPlaysThemInTurn() throws Exception {
        host.start();
        // The two video ids are stored and read in before the sheet is chosen. Each M0808 then
        // plays the next one and wraps back to the first, and another item's code stops the video,
        // which the status reports as "-".
        AppHost.writeStore("videoOne", "videoTwo");
        host.main.ReadYoutubeProcess();
        host.code("M0405");
        host.code("M0808");
        assertTrue(host.status().endsWith("video=videoOne"));
        host.code("M0808");
        assertTrue(host.status().endsWith("video=videoTwo"));
        host.code("M0808");
        assertTrue(host.status().endsWith("video=videoOne"));
        host.code("M0807");
        assertTrue(host.status().endsWith("video=-"));
    }

    @Test
    public void aGeneralGameTakesRightAndWrongItems() {
        host.start();
        host.code("M0405");
        // Item 19 starts the general game with function 0; the asked item is drawn from 1 to 17,
        // never 9.
        host.code(AppHost.ItemCode(19));
        GameThread thread = host.main.mGameView.mThread;
        assertEquals(0, GameThread.mnFunction);
        int nAsked = thread.mnTempRandomValue01;
        assertTrue(nAsked >= 1 && nAsked <= 17 && nAsked != 9);

        // Answering 2 when 1 is asked, and otherwise 1, makes the answer surely wrong: count 1 and
        // system sound 11. The asked item gives step 6, sound 24 and its own picture, and after
        // that sound step 1 asks again.
        host.code(AppHost.ItemCode(nAsked == 1 ? 2 : 1));
        assertEquals(1, thread.m_nGameCurrentCountInTotovilGame);
        assertEquals(11, host.main.mnMpSystemSound);

        host.code(AppHost.ItemCode(nAsked));
        assertEquals(6, thread.mnMoveDrawStart);
        assertEquals(24, host.main.mnMpSystemSound);
        AssertShown(ItemPicture(nAsked));

        host.settle(AppHost.SOUND_LENGTH_MS);
        assertEquals(1, thread.mnMoveDrawStart);
    }

    @Test
    public void aCodeWhileTheAnswerShowsIsIgnoredAndTheNextQuestionComes() {
        host.start();
        host.code("M0405");
        host.code(AppHost.ItemCode(19));
        GameThread thread = host.main.mGameView.mThread;
        // The same wrong code is sent three times; the third shows the answer at step 6 with sound
        // 24. A fourth code during that sound changes nothing, and the next question comes at step
        // 1 only when the sound ends.
        String strWrong = AppHost.ItemCode(thread.mnTempRandomValue01 == 1 ? 2 : 1);
        for (int nWrong = 1; nWrong <= 3; nWrong++) {
            host.code(strWrong);
        }
        assertEquals(6, thread.mnMoveDrawStart);
        host.code(strWrong);
        assertEquals(6, thread.mnMoveDrawStart);
        assertEquals(24, host.main.mnMpSystemSound);

        host.settle(AppHost.SOUND_LENGTH_MS);
        assertEquals(1, thread.mnMoveDrawStart);
    }

    @Test
    public void anItemPressedDuringAnotherItemsSoundKeepsItsOwnPicture() {
        host.start();
        host.code("M0405");
        // Item 25 is pressed while M0808's sound still plays; after one sound the screen keeps
        // item 25's picture, and the first item's moving picture never starts.
        host.code("M0808");
        host.code(AppHost.ItemCode(25));
        host.settle(AppHost.SOUND_LENGTH_MS);
        assertNull(host.main.mGameView.mThread.mBitmapMoving);
        AssertShown(ItemPicture(25));
    }

    @Test
    public void itemsOfFunctionsSixToEight() {
        host.start();
        host.code("M0405");
        host.code(AppHost.ItemCode(25));
        AssertShown(ItemPicture(25));
        assertTrue(host.main.mp.isPlaying());

        // "duck": four letter sounds in turn
        host.code(AppHost.ItemCode(26));
        // After three sounds the fourth letter sound is still playing, and one more sound length
        // later the player has stopped.
        host.settle(3 * AppHost.SOUND_LENGTH_MS);
        assertTrue(host.main.mp.isPlaying());
        host.settle(AppHost.SOUND_LENGTH_MS);
        assertFalse(host.main.mp.isPlaying());

        // three information sounds in turn
        host.code(AppHost.ItemCode(28));
        // Two sounds in, the third information sound plays, and after one more sound length
        // nothing plays.
        host.settle(2 * AppHost.SOUND_LENGTH_MS);
        assertTrue(host.main.mp.isPlaying());
        host.settle(AppHost.SOUND_LENGTH_MS);
        assertFalse(host.main.mp.isPlaying());
    }

    @Test
    public void aTutoringSheetAsksAgainAfterAWrongItemAndMovesOnAfterTheRightOne() {
        host.start();
        // M0400 opens a tutoring sheet whose answer, after the start sound, is 2, 4 or 6.
        host.code("M0400");
        host.settle(AppHost.SOUND_LENGTH_MS);
        GameThread thread = host.main.mGameView.mThread;
        int nAnswer = thread.mnTutoringAnswer;
        assertTrue(nAnswer == 2 || nAnswer == 4 || nAnswer == 6);
        Bitmap question = thread.m_TotovilBitmap;

        // Item 4 when the answer is 2, and item 2 otherwise, is wrong: the question bitmap is
        // swapped, and after the sound the same answer is still asked.
        host.code(AppHost.ItemCode(nAnswer == 2 ? 4 : 2));
        assertNotEquals(question, thread.m_TotovilBitmap);
        host.settle(AppHost.SOUND_LENGTH_MS);
        assertEquals(nAnswer, thread.mnTutoringAnswer);

        // The right item sets step 2, and after its sound step 1 asks for a different answer.
        host.code(AppHost.ItemCode(nAnswer));
        assertEquals(2, thread.mnMoveDrawStart);
        host.settle(AppHost.SOUND_LENGTH_MS);
        assertEquals(1, thread.mnMoveDrawStart);
        assertNotEquals(nAnswer, thread.mnTutoringAnswer);
    }
}
