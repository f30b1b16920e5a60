/*
 * Drives the game items of sheet M0405 by feeding item codes, spoken words and elapsed time
 * through AppHost, then reads GameThread fields to see which game runs (m_nGameStartOrNot), how
 * many wrong answers were counted (m_nGameCurrentCountInTotovilGame) and which drawing step is
 * active (mnMoveDrawStart). setUp starts the app, keeps the game view's thread and selects the
 * sheet, so every ItemCode number refers to an item of that sheet. A check made right after a code
 * sees the state before that code's sound has played out. host.settle lets the given milliseconds
 * pass so sounds finish and the game moves on, and the next code must wait for that.
 */
package com.calvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The games of function-4 items on theme sheet 1 of the sample content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {

    /**
     * Every sound the host plays lasts this long, so settle(SOUND) waits out one sound and
     * settle(2 * SOUND) two sounds in turn.
     */
    static final long SOUND = AppHost.SOUND_LENGTH_MS;
    AppHost host;
    GameThread thread;

    @Before
    public void setUp() {
        host = new AppHost().start();
        // The thread is read once, so each test expects the game view to keep this same thread
        // object while it runs.
        thread = host.main.mGameView.mThread;
        host.code("M0405");
    }

    @After
    public void tearDown() {
        host.finish();
    }

    private Bitmap CorrectPicture() {
        // The settings entry at the thread's current game position gives the address and size of
        // its first correct-answer image in the content file.
        DataStorageGameSettingItem game = host.main.m_DataStorageGameSetting.m_aDataStorageGameSettingItem[thread.m_nCurrentGamePos];
        return host.main.GetContentsBitmap(game.m_lCorrectAnswerImageAddr01, game.m_lCorrectAnswerImageSize01);
    }

    private void AssertCorrectPictureShown() {
        Bitmap picture = CorrectPicture();
        Bitmap frame = host.screenshot();
        // The check expects picture point (300, 60) to land at frame point (960, 400), which is
        // 140 px above the centre of the 1920×1080 screen, so moving the answer picture breaks it.
        assertEquals(picture.getPixel(300, 60), frame.getPixel(960, 540 - 140));
    }

    @Test
    public void answerGameTakesWrongThenRightAnswerAndEnds() {
        // Item 22 starts the answer game as state 1 and clears the theme title while it runs.
        host.code(AppHost.ItemCode(22));
        assertEquals(1, thread.m_nGameStartOrNot);
        assertNull(thread.mBitmapThemeTitle);
        // Item 1 is a wrong answer and raises the wrong count to 1; its sound must finish before
        // the next code is taken.
        host.code(AppHost.ItemCode(1));
        assertEquals(1, thread.m_nGameCurrentCountInTotovilGame);
        host.settle(SOUND);

        // Item 3 is right: the correct picture shows at once, and after its sound the game ends
        // with state 0 and the title back.
        host.code(AppHost.ItemCode(3));
        AssertCorrectPictureShown();
        host.settle(SOUND);
        assertEquals(0, thread.m_nGameStartOrNot);
        assertNotNull(thread.mBitmapThemeTitle);
    }

    @Test
    public void theWaitingTimeRunningOutCountsAsWrong() {
        // No code follows the start sound, so the 5000 ms wait is counted as one wrong answer
        // while the game stays in state 1.
        host.code(AppHost.ItemCode(22));
        host.settle(SOUND);
        assertEquals(0, thread.m_nGameCurrentCountInTotovilGame);
        host.settle(5000);
        assertEquals(1, thread.m_nGameCurrentCountInTotovilGame);
        assertEquals(1, thread.m_nGameStartOrNot);
    }

    @Test
    public void quizShowsTheAnswerAfterTheThirdWrongOneAndGoesOnToPictureMatching() {
        // Item 23 starts the quiz as state 3; after the start sound, step 1 asks for tutoring
        // answer 2.
        host.code(AppHost.ItemCode(23));
        assertEquals(3, thread.m_nGameStartOrNot);
        host.settle(SOUND);
        assertEquals(1, thread.mnMoveDrawStart);
        assertEquals(2, thread.mnTutoringAnswer);
        // The wrong counts run 1, 2, 3, and only the first two are waited out, because the third
        // shows the correct picture at once and that is checked before its sound ends.
        for (int nWrong = 1; nWrong <= 3; nWrong++) {
            host.code(AppHost.ItemCode(1));
            assertEquals(nWrong, thread.m_nGameCurrentCountInTotovilGame);
            if (nWrong < 3) {
                host.settle(SOUND);
            }
        }
        AssertCorrectPictureShown();
        host.settle(SOUND);
        // second question: 3 or 4, answer 3
        assertEquals(-2, thread.mnMoveDrawStart);
        // The second question needs two sounds to play before item 3 is taken as its answer.
        host.settle(2 * SOUND);
        host.code(AppHost.ItemCode(3));
        host.settle(SOUND);
        // no third quiz question: picture matching follows
        assertEquals(4, thread.m_nGameStartOrNot);
    }

    @Test
    public void theQuizsOwnItemEndsTheQuiz() {
        // The quiz's own item, sent again after the start sounds, ends it at once: state 0, title
        // back and the first choice picture cleared.
        host.code(AppHost.ItemCode(23));
        host.settle(2 * SOUND);
        host.code(AppHost.ItemCode(23));
        assertEquals(0, thread.m_nGameStartOrNot);
        assertNotNull(thread.mBitmapThemeTitle);
        assertNull(thread.mBitmapChoice[0]);
    }

    @Test
    public void pictureMatchingWantsBothPicturesInOrder() {
        // Item 24 starts picture matching as state 4, and after two sounds step 1 waits for the
        // first picture.
        host.code(AppHost.ItemCode(24));
        assertEquals(4, thread.m_nGameStartOrNot);
        host.settle(2 * SOUND);
        assertEquals(1, thread.mnMoveDrawStart);

        // Item 6 before item 5 counts as wrong and leaves step 1. Then 5 moves to step 2 and 6 to
        // step 4, and after that sound the next pair starts at step -2 with 7 to find first.
        host.code(AppHost.ItemCode(6));
        assertEquals(1, thread.m_nGameCurrentCountInTotovilGame);
        assertEquals(1, thread.mnMoveDrawStart);
        host.settle(SOUND);
        host.code(AppHost.ItemCode(5));
        assertEquals(2, thread.mnMoveDrawStart);
        host.settle(SOUND);
        host.code(AppHost.ItemCode(6));
        assertEquals(4, thread.mnMoveDrawStart);
        host.settle(SOUND);
        // the second pair: 7 then 8
        assertEquals(-2, thread.mnMoveDrawStart);
        assertEquals(7, thread.mnTempRandomValue01);
    }

    @Test
    public void quizPlayEndsAfterItsLastQuestion() {
        // M0600 opens quiz play as state 20; after the start sounds, item 1 gives step 5, item 3
        // counts as wrong, and item 2 answers the last question so the state returns to 0.
        host.code("M0600");
        assertEquals(20, thread.m_nGameStartOrNot);
        host.settle(2 * SOUND);
        host.code(AppHost.ItemCode(1));
        assertEquals(5, thread.mnMoveDrawStart);
        host.settle(3 * SOUND);
        host.code(AppHost.ItemCode(3));
        assertEquals(1, thread.m_nGameCurrentCountInTotovilGame);
        host.settle(SOUND);
        host.code(AppHost.ItemCode(2));
        host.settle(SOUND);
        assertEquals(0, thread.m_nGameStartOrNot);
    }

    @Test
    public void speakingPlayHearsTheWord() {
        // M0500 opens speaking play as state 21, and host.say feeds a recognised word: "dog" is
        // counted as wrong.
        host.code("M0500");
        assertEquals(21, thread.m_nGameStartOrNot);
        host.settle(2 * SOUND);
        host.say("dog");
        assertEquals(1, thread.m_nGameCurrentCountInTotovilGame);
        host.settle(SOUND);
        // silence until the waiting time runs out counts as a wrong word too
        host.settle(5000);
        assertEquals(2, thread.m_nGameCurrentCountInTotovilGame);
        host.settle(SOUND);
        // "Cow" moves to step 2, and "pig" after three sounds ends the play with state 0.
        host.say("Cow");
        assertEquals(2, thread.mnMoveDrawStart);
        host.settle(3 * SOUND);
        host.say("pig");
        host.settle(SOUND);
        assertEquals(0, thread.m_nGameStartOrNot);
    }
}
