package com.bravovio.hatkaraoke;

import static com.bravovio.hatkaraoke.AppRun.assertPagesOnce;
import static com.bravovio.hatkaraoke.AppRun.assertRows;
import static com.bravovio.hatkaraoke.AppRun.follow;
import static com.bravovio.hatkaraoke.AppRun.openTabs;
import static com.bravovio.hatkaraoke.AppRun.shown;
import static com.bravovio.hatkaraoke.AppRun.tab;
import static com.bravovio.hatkaraoke.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.hatkaraoke.ManHinhDanhSachCaSi.ManHinhBaiHatCaSi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import youtubedataapi.YouTubeDataApiStandIn;

/**
 * The lists of ActivityTabLayout and a singer's songs, against the YouTube Data API stand-in and
 * its shipped catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void startStandIn() throws Exception {
        YouTubeDataApiStandIn.start();
    }

    @Test
    public void nhacTreTabListsTheSearchInCatalogOrderSkippingChannels() {
        // The catalog's second hit is a channel, which has no videoId.
        assertRows(videos(tab(openTabs(), 0)), 49,
                "Em Của Ngày Hôm Qua - Mỹ Tâm | Karaoke Nhạc Trẻ Tone Nữ",
                "Nơi Này Có Anh - Mỹ Tâm | Karaoke Nhạc Trẻ Tone Nữ");
    }

    @Test
    public void nhacVangTabListsBoleroMostViewedFirst() {
        // All 50 results have a videoId, so the full page shows.
        assertRows(videos(tab(openTabs(), 1)), 50,
                "Những Đồi Hoa Sim - Như Quỳnh | Karaoke Nhạc Bolero Tone Nữ",
                "Nỗi Buồn Gác Trọ - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam");
    }

    @Test
    public void karaokeRemixTabListsItsPlaylistSkippingDeletedEntries() {
        // The playlist's third entry is a deleted video, which has no thumbnails.
        assertRows(videos(tab(openTabs(), 2)), 49,
                "Em Của Ngày Hôm Qua - Mỹ Tâm | Karaoke Nhạc Trẻ Tone Nữ",
                "Đắp Mộ Cuộc Tình - Như Quỳnh | Karaoke Nhạc Bolero Tone Nữ",
                "Lạc Trôi - Mỹ Tâm | Karaoke Nhạc Trẻ Tone Nữ");
    }

    @Test
    public void arirangKaraokeTabListsItsPlaylist() {
        assertRows(videos(tab(openTabs(), 3)), 50,
                "Con Đường Mang Tên Em - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam",
                "Tàu Đêm Năm Cũ - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam");
    }

    @Test
    public void arirangNhacTreTabListsItsPlaylist() {
        assertRows(videos(tab(openTabs(), 4)), 50,
                "Em Của Ngày Hôm Qua - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam",
                "Nơi Này Có Anh - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam");
    }

    @Test
    public void singersTabListsSingersAndATapOpensTheirSongs() {
        ActivityTabLayout tabs = openTabs();
        ListView singers = tab(tabs, 5).findViewById(R.id.lvdanhsachcasi);
        // Three rows, one per singer that the fragment adds.
        assertEquals(3, singers.getCount());
        View row = singers.getAdapter().getView(1, null, singers);
        // The row's text is the name with the prefix "Ca Sĩ: ", while the intent extra checked
        // below holds the bare name.
        assertEquals("Ca Sĩ: Đàm Vĩnh Hưng", ((TextView) row.findViewById(R.id.tencasi)).getText().toString());

        singers.performItemClick(row, 1, 0);
        Intent songs = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ManHinhBaiHatCaSi.class.getName(), songs.getComponent().getClassName());
        assertEquals("Đàm Vĩnh Hưng", songs.getStringExtra("tencasi"));
        // This is the second singer's name as encoded by Uri.encode, then "%20karaoke",
        // maxResults=50 and the key field's value.
        assertEquals("https://www.googleapis.com/youtube/v3/search?part=snippet&q=%C4%90%C3%A0m%20V%C4%A9nh%20H%C6%B0ng"
                + "%20karaoke&maxResults=50&key=YOUR_YOUTUBE_API_KEY", songs.getStringExtra("linkvideocasi"));
    }

    @Test
    public void aSingersSongsAreTheSearchForTheirName() {
        ActivityTabLayout tabs = openTabs();
        ListView singers = tab(tabs, 5).findViewById(R.id.lvdanhsachcasi);
        // A null view is enough, since the click listener reads only the position.
        singers.performItemClick(null, 2, 0);
        ManHinhBaiHatCaSi songs = follow(tabs, ManHinhBaiHatCaSi.class);
        assertEquals("Những Bài Hát Hay Nhất Của: Như Quỳnh", ((TextView) songs.findViewById(R.id.tvtieudecasi)).getText().toString());
        // This search answers with 30 items, fewer than maxResults, so the list holds 30 rows.
        assertRows(songs.findViewById(R.id.lvdanhsachbaihatcasi), 30,
                "Con Đường Xưa Em Đi - Như Quỳnh | Karaoke Nhạc Bolero Tone Nữ",
                "Đắp Mộ Cuộc Tình - Như Quỳnh | Karaoke Nhạc Bolero Tone Nữ");
    }

    @Test
    public void scrollingATabToTheEndAddsItsNextPageAndNothingAfterTheLast() throws Exception {
        // The Remix and Arirang playlists hold a deleted video on their second page too.
        int[] rows = {60, 60, 57, 56, 55};
        String[][] pages = {
                {"Cơn Mưa Ngang Qua - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam", "Đi Để Trở Về - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam"},
                {"Đời Tôi Cô Đơn - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam", "Lính Xa Nhà - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam"},
                {"Những Đồi Hoa Sim - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam", "Thằng Điên - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam"},
                {"Về Đâu Mái Tóc Người Thương - Như Quỳnh | Karaoke Nhạc Bolero Tone Nữ", "Đêm Buồn Tỉnh Lẻ - Như Quỳnh | Karaoke Nhạc Bolero Tone Nữ"},
                {"Hoa Nở Không Màu - Mỹ Tâm | Karaoke Nhạc Trẻ Tone Nữ", "Chúng Ta Không Thuộc Về Nhau - Mỹ Tâm | Karaoke Nhạc Trẻ Tone Nữ"}};
        ActivityTabLayout tabs = openTabs();
        // Only the five video tabs page; position 5, the singers tab, is not checked here.
        for (int position = 0; position < rows.length; position++) {
            ListView list = videos(tab(tabs, position));
            // The tab beside it loads its first page too; the network fails below only for this one.
            ListView next = videos(shown(tabs, position + 1));
            waitFor(() -> list.getCount() > 0 && (next == null || next.getCount() > 0));
            assertPagesOnce(list, rows[position], pages[position][0], pages[position][1]);
        }
    }

    @Test
    public void aSingersSongsPageOnLikeTheTabs() throws Exception {
        ActivityTabLayout tabs = openTabs();
        ListView singers = tab(tabs, 5).findViewById(R.id.lvdanhsachcasi);
        singers.performItemClick(null, 1, 0);
        ListView songs = follow(tabs, ManHinhBaiHatCaSi.class).findViewById(R.id.lvdanhsachbaihatcasi);
        assertRows(songs, 50, "Em Của Ngày Hôm Qua - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam");
        // The songs list grows from the 50 rows asserted above to 60.
        assertPagesOnce(songs, 60, "Thói Đời - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam",
                "Con Đường Mang Tên Em - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam");
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorTextInsteadOfTheList() throws Exception {
        YouTubeDataApiStandIn.stop();
        try {
            View nhacTre = tab(openTabs(), 0);
            TextView error = nhacTre.findViewById(R.id.tvthongbaoloi);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            // The list is INVISIBLE rather than GONE, so it keeps its place in the layout.
            assertEquals(View.INVISIBLE, videos(nhacTre).getVisibility());
        } finally {
            YouTubeDataApiStandIn.start();
        }
    }

    private static ListView videos(View tab) {
        return tab.findViewById(R.id.lvdanhsachnhac);
    }
}
