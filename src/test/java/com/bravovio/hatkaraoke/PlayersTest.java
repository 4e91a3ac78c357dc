package com.bravovio.hatkaraoke;

import static com.bravovio.hatkaraoke.AppRun.assertPagesOnce;
import static com.bravovio.hatkaraoke.AppRun.assertRows;
import static com.bravovio.hatkaraoke.AppRun.follow;
import static com.bravovio.hatkaraoke.AppRun.openTabs;
import static com.bravovio.hatkaraoke.AppRun.tab;
import static com.bravovio.hatkaraoke.AppRun.titles;
import static com.bravovio.hatkaraoke.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.bravovio.hatkaraoke.ManHinhDanhSachCaSi.ManHinhBaiHatCaSi;
import com.bravovio.hatkaraoke.ManHinhDanhSachCaSi.ManHinhPlayVideoDSCasi;
import com.bravovio.hatkaraoke.PlayYoutubeHome.ManHinhPlayVideoHome;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import youtubedataapi.YouTubeDataApiStandIn;

/**
 * The players, opened by a tap on a row of a tab list or of a singer's songs, against the YouTube
 * Data API stand-in and its shipped catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * This is the first row added by the Remix list's second page, at index 49, right after the 49
     * rows it was handed.
     */
    private static final String BL50 = "Những Đồi Hoa Sim - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam";

    @Before
    public void startStandIn() throws Exception {
        // Runs before each test, so the tab lists and the players' lists can load.
        YouTubeDataApiStandIn.start();
    }

    @Test
    public void aTabRowPlaysBesideTheSameListWithThatRowChecked() {
        ManHinhPlayVideoHome player = follow(tapRemixRow(3), ManHinhPlayVideoHome.class);
        waitFor(() -> "bl04".equals(playing(player)));
        ListView list = player.findViewById(R.id.lvdanhsachplay);
        // The player shows the same 49 rows as the Remix tab, so a row index means the same song
        // in both.
        assertEquals(49, titles(list).size());
        assertEquals("Duyên Phận - Như Quỳnh | Karaoke Nhạc Bolero Tone Nữ", titles(list).get(3));
        // The checked row is the one tapped in the tab, position 3.
        assertEquals(3, list.getCheckedItemPosition());
        // Fullscreen before any tap here reloads the video that plays.
        ((YouTubePlayerView) player.findViewById(R.id.myyoutube)).setFullscreen(true);
        assertEquals("bl04", playing(player));
    }

    @Test
    public void aSingersSongPlaysBesideTheSongs() {
        ManHinhPlayVideoDSCasi player = playSingersSong(0);
        waitFor(() -> "nt31".equals(playing(player)));
        ListView list = player.findViewById(R.id.lvdanhsachplay);
        // The player lists the singer's 50 songs, in the same order as the songs screen.
        assertEquals(50, titles(list).size());
        assertEquals("Em Của Ngày Hôm Qua - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam", titles(list).get(0));
        assertEquals(0, list.getCheckedItemPosition());
        ((YouTubePlayerView) player.findViewById(R.id.myyoutube)).setFullscreen(false);
        assertEquals("nt31", playing(player));
    }

    @Test
    public void aTapOnAnotherRowPlaysItAndFullscreenReloadsIt() {
        ManHinhPlayVideoHome player = follow(tapRemixRow(0), ManHinhPlayVideoHome.class);
        waitFor(() -> "nt01".equals(playing(player)));
        ListView list = player.findViewById(R.id.lvdanhsachplay);
        // A null view is enough; the player reacts to position 5 alone.
        list.performItemClick(null, 5, 5);
        assertEquals("bl06", playing(player));

        YouTubePlayerView youtube = player.findViewById(R.id.myyoutube);
        // A video loaded from outside the list, such as a related one, must not survive the
        // fullscreen change. The reload goes back to the last row played, bl06.
        youtube.loadVideo("a related video");
        youtube.setFullscreen(true);
        assertEquals("bl06", playing(player));
    }

    @Test
    public void theTabPlayerPagesThePlaylistItWasHandedAndNothingAfterItsLast() throws Exception {
        ManHinhPlayVideoHome player = follow(tapRemixRow(0), ManHinhPlayVideoHome.class);
        // The Remix list goes from 49 rows to 57, matching the tab's own paging in ListsTest.
        assertPagesOnce(player.findViewById(R.id.lvdanhsachplay), 57, BL50, "Thằng Điên - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam");
    }

    @Test
    public void theSingersPlayerPagesTheSearchAndNothingAfterItsLast() throws Exception {
        assertPagesOnce(playSingersSong(0).findViewById(R.id.lvdanhsachplay), 60, "Thói Đời - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam",
                "Con Đường Mang Tên Em - Đàm Vĩnh Hưng | Karaoke Nhạc Bolero Tone Nam");
    }

    @Test
    public void withoutNetworkThePlayersSaySoAndATapOnARowChangesNothing() {
        // With no active network info, the device reports no connection to the players.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // The toast count is reset before each player, so the check for exactly one toast applies
        // to that player alone.
        ShadowToast.reset();
        assertSaysNoNetworkAndTapsChangeNothing(follow(tapRemixRow(0), ManHinhPlayVideoHome.class));
        ShadowToast.reset();
        assertSaysNoNetworkAndTapsChangeNothing(playSingersSong(0));
    }

    /** Opens the Karaoke Remix tab and taps a row once the list shows. */
    private static ActivityTabLayout tapRemixRow(int row) {
        ActivityTabLayout tabs = openTabs();
        ListView remix = tab(tabs, 2).findViewById(R.id.lvdanhsachnhac);
        waitFor(() -> remix.getCount() > 0);
        // The row index is passed both as position and as id; the view is null.
        remix.performItemClick(null, row, row);
        return tabs;
    }

    /** Opens the second singer's songs and taps a row once the list shows. */
    private static ManHinhPlayVideoDSCasi playSingersSong(int row) {
        ActivityTabLayout tabs = openTabs();
        ListView singers = tab(tabs, 5).findViewById(R.id.lvdanhsachcasi);
        // Position 1 is the second singer, whose search returns 50 songs on its first page.
        singers.performItemClick(null, 1, 1);
        ManHinhBaiHatCaSi songs = follow(tabs, ManHinhBaiHatCaSi.class);
        ListView list = songs.findViewById(R.id.lvdanhsachbaihatcasi);
        assertRows(list, 50, "Em Của Ngày Hôm Qua - Đàm Vĩnh Hưng | Karaoke Nhạc Trẻ Tone Nam");
        list.performItemClick(null, row, row);
        return follow(songs, ManHinhPlayVideoDSCasi.class);
    }

    private static void assertSaysNoNetworkAndTapsChangeNothing(Activity player) {
        // Exactly one toast: the no-network message shows once per player, not once per tap.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Không có kết nối mạng ! Vui lòng kiểm tra lại", ShadowToast.getTextOfLatestToast());
        ((ListView) player.findViewById(R.id.lvdanhsachplay)).performItemClick(null, 1, 1);
        // An empty text means no video was ever loaded, not even on the row tap.
        assertEquals("", playing(player));
    }

    private static String playing(Activity player) {
        // The view behind R.id.myyoutube is read as text here; Launcher casts the same id to
        // TextView.
        return ((YouTubePlayerView) player.findViewById(R.id.myyoutube)).getText().toString();
    }
}
