/*
 * Loads the categories and their songs from the sample server into OnlineActivity's pager. It then
 * checks tab switching, search filtering, and that tapping a song downloads it once into .data and
 * previews it. The second test checks the message shown when nothing answers. songs reads a page's
 * list from its fragment's view. tap clears earlier dialogs before clicking a row, so
 * BeatTest.preview waits for the new preview and not an old one.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * Online beats: categories as tabs, each page its songs, search, download, preview.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    static ListView songs(OnlineActivity online, int page) {
        // The page's fragment must already have a view, so callers lay the screen out before
        // calling this.
        return online.pagerAdapter.getItem(page).getView().findViewById(R.id.lyric_list);
    }

    static Dialog tap(ListView list, int position) {
        // Without the reset, the previous preview could still be the latest dialog and satisfy the
        // wait.
        ShadowDialog.reset();
        // The row's view is not needed; the click is given only the position, with id 0.
        list.performItemClick(null, position, 0);
        return BeatTest.preview();
    }

    @Test
    public void categoriesAndSongsComeFromTheServerAndATapDownloadsOnce() throws Exception {
        AppRun.media();
        HttpServer server = AppRun.server();
        OnlineActivity online = AppRun.start(OnlineActivity.class);
        // The sample holds two categories, so the pager has two pages.
        AppRun.until(() -> online.pagerAdapter.getCount() == 2);
        AppRun.layout(online);
        // The first page has three songs and the second has two.
        AppRun.until(() -> songs(online, 0).getCount() == 3 && songs(online, 1).getCount() == 2);

        // Tabs: the first starts pressed; tapping the second moves the pressed image there.
        assertEquals(View.VISIBLE, online.pressedTabImages.get(0).getVisibility());
        online.tabImages.get(1).performClick();
        assertEquals(1, online.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, online.pressedTabImages.get(1).getVisibility());
        assertEquals(View.GONE, online.pressedTabImages.get(0).getVisibility());

        // A name inside another's ("Golden" in "Golden_Era.mp3") gets its own song.
        ListView rap = songs(online, 0);
        Dialog preview = tap(rap, 0);
        assertEquals("Golden.mp3", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        // Closing the preview releases its player.
        MediaPlayer player = OnlineActivity.mp;
        // cancel takes the same route as a back press or a tap outside the dialog.
        preview.cancel();
        AppRun.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // After a search the tapped row's song is the one downloaded and previewed.
        ((EditText) online.pagerAdapter.getItem(0).getView().findViewById(R.id.search)).setText("street");
        // Searching for "street" leaves a single row.
        assertEquals(1, rap.getCount());
        // Position 0 of the filtered list must map to Street_Cypher, not to the unfiltered first
        // song.
        preview = tap(rap, 0);
        assertEquals("Street_Cypher.mp3", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        File saved = new File(HARRY_Help.getFolderPath(online), ".data/Street_Cypher.mp3");
        // The saved copy has the same byte length as the file on the server.
        assertEquals(new File(AppRun.SAMPLE, "hekrbmyeyvxh/Rap/Street_Cypher.mp3").length(), saved.length());
        preview.cancel();

        // The second tap plays the saved copy: no server needed.
        server.stop(0);
        assertNotNull(tap(rap, 0).findViewById(R.id.play_pause));
    }

    @Test
    public void withTheServerStoppedTheScreenSaysSo() {
        // No server answers on port 1, so both the category and the song requests fail.
        AppRun.pointAt("http://127.0.0.1:1/");
        OnlineActivity online = AppRun.start(OnlineActivity.class);
        AppRun.until(() -> AppRun.find(online.getWindow().getDecorView(), "Network Error") != null);
        // No categories arrived, so the pager has no pages, and the screen stays open with the
        // error text.
        assertEquals(0, online.pagerAdapter.getCount());
        assertTrue(!online.isFinishing());
    }
}
