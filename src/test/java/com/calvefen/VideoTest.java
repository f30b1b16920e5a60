/*
 * Covers video search, storing and watching. M0407 opens a screen with four tabs whose list is
 * filled from a search served by the test stub's catalogue.tsv. A result leads to a detail screen
 * and then to a store screen, where touching (127, 307) puts the video in the first slot of the
 * store file and the app's slot data. M0307 opens the stored videos, or a no-data screen when none
 * are stored. Each video screen's polling thread must end when it is closed or remade.
 */
package com.calvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Video search, storing a video in a slot, and watching stored videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {

    /**
     * Line index 2 of the store holds the first slot's title and index 3 its thumbnail URL.
     */
    static final Path STORE = Path.of("/sdcard//NatureObservation_youtube/friendy_nature.cbt");
    AppHost host;

    @Before
    public void setUp() {
        host = new AppHost().start();
    }

    @After
    public void tearDown() {
        host.finish();
    }

    /** Titles of the catalogue holding "animal", newest (column 2) or most viewed (column 4) first. */
    private List<String> Expected(int nColumn, int nFrom, int nTo) throws Exception {
        // Every line is split on tabs, and lines starting with "#" are skipped. Rows whose title
        // (column 1) contains "animal" in lower case are kept. Column 2 is sorted as text,
        // descending, and column 4 as a long, descending. The slice [nFrom, nTo) is returned, so
        // Expected(2, 0, 13) is the first page of 13 newest titles.
        List<String[]> rows = new ArrayList<String[]>();
        for (String strLine : Files.readAllLines(Path.of("stubs/youtube-search/catalogue.tsv"))) {
            String[] row = strLine.split("\t");
            if (!strLine.startsWith("#") && row[1].toLowerCase().contains("animal")) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> nColumn == 2 ? b[2].compareTo(a[2]) : Long.compare(Long.parseLong(b[4]), Long.parseLong(a[4])));
        List<String> titles = new ArrayList<String>();
        for (String[] row : rows) {
            titles.add(row[1]);
        }
        return titles.subList(nFrom, nTo);
    }

    private List<String> Shown() {
        List<String> titles = new ArrayList<String>();
        ListView list = (ListView) host.view("list");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map, and its KEY_TITLE entry is the title shown.
            titles.add(((java.util.HashMap<?, ?>) list.getAdapter().getItem(i)).get(CustomizedListView.KEY_TITLE).toString());
        }
        return titles;
    }

    private void Search() {
        host.code("M0407");
        host.text("editText", "animal");
        host.click("buttonSearch");
        // The 1000 ms wait lets the search answer arrive and fill the list.
        host.settle(1000);
    }

    @Test
    public void searchListsMatchingTitlesInTheTabsOrderAndPages() throws Exception {
        Search();
        assertEquals(CustomTabListFragActivity.class, host.front().getClass());
        assertEquals(Expected(2, 0, 13), Shown());

        // made again, the screen holds only its four tabs
        host.recreate();
        assertEquals(4, ((CustomTabListFragActivity) host.front()).getSupportFragmentManager().getFragments().size());
        host.text("editText", "animal");
        host.click("buttonSearch");
        host.settle(1000);

        // The third tab lists by view count, column 4.
        host.click("bt_tab3");
        host.settle(1000);
        assertEquals(Expected(4, 0, 13), Shown());

        ListView list = (ListView) host.view("list");
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible row 5 plus 8 visible rows reaches the total of 13, and the idle scroll
        // state then loads the next page, so after 1000 ms the list holds 26 titles.
        scroll.onScroll(list, 5, 8, 13);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle(1000);
        assertEquals(Expected(4, 0, 26), Shown());
    }

    @Test
    public void storingFillsAnEmptySlotAndAsksBeforeReplacing() throws Exception {
        Search();
        // The first result opens its detail screen, next_btn opens the store screen, and the touch
        // fills the empty first slot, both in the file and in the app's main slot data.
        host.item("list", 0);
        assertEquals(YoutubeDetailActivity.class, host.front().getClass());
        host.click("next_btn");
        host.settle(500);
        host.touch(127, 307);
        assertEquals(CustomTabListFragActivity.class, host.front().getClass());
        String strFirst = Expected(2, 0, 1).get(0);
        List<String> lines = Files.readAllLines(STORE);
        assertEquals(strFirst, lines.get(2));
        MyApplication app = (MyApplication) host.main.getApplicationContext();
        assertEquals(strFirst, app.m_classBeeHouseClassMain.m_classBeeHouse[0].m_classBeeIcon[0].m_strContents);

        // A second result aimed at the filled slot opens the custom dialog, and the stored title
        // does not change until it is answered.
        host.item("list", 1);
        host.click("next_btn");
        host.settle(500);
        host.touch(127, 307);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertEquals(strFirst, Files.readAllLines(STORE).get(2));
        // the dialog asks whether to keep the stored video: YES keeps it, NO replaces it
        dialog.findViewById(R.id.imageYes).performClick();
        host.settle(100);
        assertEquals(strFirst, Files.readAllLines(STORE).get(2));
        host.touch(127, 307);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageNo).performClick();
        host.settle(100);
        String strSecond = Expected(2, 1, 2).get(0);
        assertEquals(strSecond, Files.readAllLines(STORE).get(2));
        assertEquals(strSecond, app.m_classBeeHouseClassMain.m_classBeeHouse[0].m_classBeeIcon[0].m_strContents);

        // M0307 leaves the store for the main screen; again, it opens the stored videos
        host.code("M0307");
        assertSame(host.main, host.front());
        host.code("M0307");
        assertEquals(GameYoutubeActivity.class, host.front().getClass());
        // On the play screen the play slot data holds the replacing title too.
        assertEquals(strSecond, app.m_classBeeHouseClassPlay.m_classBeeHouse[0].m_classBeeIcon[0].m_strContents);
    }

    @Test
    public void storedVideosPlayOnTheMainScreen() throws Exception {
        // From the stored-video screen, M0807 returns to the main screen and plays vidB there,
        // M0806 stays and shows a toast, and M0407 opens the search.
        AppHost.writeStore("vidA", "vidB");
        host.main.ReadYoutubeProcess();
        host.code("M0307");
        assertEquals(GameYoutubeActivity.class, host.front().getClass());
        host.code("M0807");
        assertSame(host.main, host.front());
        assertTrue(host.status().endsWith("video=vidB"));

        host.code("M0307");
        host.code("M0806");
        assertEquals(GameYoutubeActivity.class, host.front().getClass());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        host.code("M0407");
        assertEquals(CustomTabListFragActivity.class, host.front().getClass());
    }

    @Test
    public void aThumbnailThatIsNoPictureLeavesItsIconEmpty() throws Exception {
        AppHost.writeStore("vidA", "vidB");
        List<String> lines = Files.readAllLines(STORE);
        // The thumbnail URL now points at the local search endpoint, whose answer is no picture,
        // so the first icon's bitmap stays null.
        lines.set(3, "http://127.0.0.1:" + AppHost.sSearchPort + "/youtube/v3/search");
        Files.write(STORE, lines);
        host.main.ReadYoutubeProcess();
        host.code("M0307");
        assertNull(((GameYoutubeActivity) host.front()).m_BeeIcon[0][0].m_bitmap2);

        // Storing still reaches the store screen after that.
        Search();
        host.item("list", 0);
        host.click("next_btn");
        host.settle(500);
        assertEquals(ProcessYoutubeStoreActivity.class, host.front().getClass());
    }

    @Test
    public void closedOrRemadeVideoScreensStopPolling() throws Exception {
        // With no stored videos M0307 opens the no-data screen, and back ends its thread.
        host.code("M0307");
        NoDataActivity noData = (NoDataActivity) host.front();
        host.back();
        AppHost.AssertEnded(noData.mThread);

        AppHost.writeStore("vidA");
        host.main.ReadYoutubeProcess();
        host.code("M0307");
        GameYoutubeActivity videos = (GameYoutubeActivity) host.front();
        // Remaking the stored-video screen ends the first instance's thread.
        host.recreate();
        AppHost.AssertEnded(videos.mThread);

        Search();
        host.item("list", 0);
        YoutubeDetailActivity detail = (YoutubeDetailActivity) host.front();
        // Back on the detail screen ends its thread.
        host.back();
        AppHost.AssertEnded(detail.mThread);
    }

    @Test
    public void withoutStoredVideosTheNoDataScreenLeadsToTheSearch() {
        host.code("M0307");
        assertEquals(NoDataActivity.class, host.front().getClass());
        // image_next leads to the search and clears canRun3 on the main game thread.
        host.click("image_next");
        assertEquals(CustomTabListFragActivity.class, host.front().getClass());
        assertFalse(host.main.mGameView.mThread.canRun3);
    }
}
