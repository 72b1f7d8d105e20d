/*
 * Drives the pick-a-song-from-storage path end to end under Robolectric. A provider registered
 * under the media authority serves two rows, and the select screen opens the music list, where the
 * search box narrows them. A tap returns the chosen path, and the preview dialog hands that path
 * to the next screen. Both static files must be set before the provider is set up, because the
 * provider reads them whenever it is queried.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A beat from the device's music: listed from MediaStore, searched, picked, then previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Static because Robolectric builds MediaRows itself and passes it nothing. The test sets both
     * before any query, which would otherwise fail on null.
     */
    static File golden, street;

    /** The device's MediaStore with two songs. */
    public static class MediaRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns follow whatever projection the caller asks for, but each row holds
            // exactly two values, title then path. A projection of any other length makes addRow
            // throw. The uri, selection and sort order are ignored, so no filtering happens here.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Golden Era", golden.getPath()});
            cursor.addRow(new Object[]{"Street Cypher", street.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void songFromStorageIsSearchedPickedAndPreviewed() {
        AppRun.media();
        golden = new File(AppRun.SAMPLE, "hekrbmyeyvxh/Rap/Golden_Era.mp3").getAbsoluteFile();
        street = new File(AppRun.SAMPLE, "hekrbmyeyvxh/Rap/Street_Cypher.mp3").getAbsoluteFile();
        Robolectric.setupContentProvider(MediaRows.class, "media");

        Activity select = AppRun.start(HARRY_SelectSongActivity.class);
        select.findViewById(R.id.storage).performClick();
        Activity songs = AppRun.next(select, HARRY_MusicListActivity.class);
        ListView list = songs.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        EditText search = songs.findViewById(R.id.search);
        // Matching ignores case: CYPH keeps only Street Cypher, and an empty query brings both
        // rows back.
        search.setText("CYPH");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
        search.setText("street");

        // With the filter at street only one row is left, so position 0 is Street Cypher, not the
        // provider's first row.
        list.performItemClick(null, 0, 0);
        // Runs until the list screen is finishing, so its result is set before it is checked.
        AppRun.until(songs::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertEquals(street.getPath(), HARRY_Help.mMusicPath);

        // Robolectric does not pass the list screen's result back to the select screen on its own,
        // so it is delivered by hand. The path travels through HARRY_Help.mMusicPath, since this
        // intent carries no extras.
        shadowOf(select).receiveResult(new Intent(select, HARRY_MusicListActivity.class), Activity.RESULT_OK, null);
        Dialog preview = BeatTest.preview();
        assertEquals("Street_Cypher.mp3", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        preview.findViewById(R.id.ok).performClick();
        // The OK button must start the next screen for a result, with the chosen path under the mp
        // extra.
        Intent trim = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(street.getPath(), trim.getStringExtra("mp"));
    }
}
