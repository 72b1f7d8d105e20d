/*
 * Follows a built-in beat from the song list through a preview dialog, the trim screen and the
 * preview screen to the recording screen. The other tests cover the preview screen's cleanup, its
 * guard against an unprepared player, and the trim screen's two failure toasts. setUp makes each
 * MediaPlayer report its file's real length, so shown times such as "00:10" and the length of a
 * cut file can be checked. preview waits for the dialog that has the preview's layout, and
 * OnlineTest reuses it. cut sets both seek bars as a drag would and then presses done.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A built-in beat: listed, previewed, trimmed, played on the preview screen, then on to
 * recording.
 */
@RunWith(RobolectricTestRunner.class)
public class BeatTest {

    @Before
    public void setUp() {
        // Runs before each test, so every player created along the way is given its file's ffprobe
        // length.
        AppRun.media();
    }

    static Dialog preview() {
        // Requiring play_pause makes the wait pass only for a dialog with the preview layout, not
        // for just any latest dialog.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.play_pause) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        // Assumes the id names a TextView inside the dialog; any other id gives a
        // NullPointerException or a ClassCastException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks start and end as a user's drags would, and cuts. */
    static void cut(Activity edit, int start, int end) {
        // Each pair is a seek bar id and the progress it gets. The start bar is set before the end
        // bar.
        for (int[] pick : new int[][]{{R.id.startSeek, start}, {R.id.endSeek, end}}) {
            SeekBar seek = edit.findViewById(pick[0]);
            seek.setProgress(pick[1]);
            // When code calls setProgress, the listener hears fromUser false. Calling the listener
            // again with true is what makes the screen treat the change as a user's drag.
            shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, pick[1], true);
        }
        edit.findViewById(R.id.done).performClick();
    }

    @Test
    public void builtInBeatIsPreviewedTrimmedAndPlayed() {
        Activity select = AppRun.start(HARRY_SelectSongActivity.class);
        AppRun.layout(select);
        RecyclerView list = select.findViewById(R.id.music_list);
        // The list holds the three built-in beats.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Dialog dialog = preview();
        assertEquals("Boom_Bap.mp3", text(dialog, R.id.title));
        // "00:10" is the beat's ffprobe length from AppRun.media, shown as minutes and seconds.
        assertEquals("00:10", text(dialog, R.id.end_time));
        // Previewing copies the beat out of the assets into .data under the app's folder.
        assertTrue(new File(HARRY_Help.getFolderPath(select), ".data/Boom_Bap.mp3").isFile());
        MediaPlayer player = ((HARRY_SelectSongActivity) select).mp;
        dialog.findViewById(R.id.ok).performClick();
        // Idling lets the dialog's dismissal run, which releases the player kept above (state
        // END).
        AppRun.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        Activity edit = AppRun.next(select, HARRY_Music_Edit.class);
        // Progress is in milliseconds, so cutting from 2000 to 6000 keeps 6000 - 2000 = 4000 ms,
        // the 4.0 s checked below.
        cut(edit, 2000, 6000);
        // The cut finishes later, so the looper is run until the screen closes.
        AppRun.until(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(4.0, AppRun.seconds(new File(HARRY_Help.mMusicPath)), 0.1);

        // Robolectric does not send the trim screen's result back by itself, so it is handed to
        // the song list here. Its onActivityResult is what starts the preview screen.
        shadowOf(select).receiveResult(new Intent(select, HARRY_Music_Edit.class), Activity.RESULT_OK, null);
        Activity preview = AppRun.next(select, HARRY_LT_Activity.class);
        // "00:04" is the 4-second cut.
        assertEquals("00:04", ((TextView) preview.findViewById(R.id.end_time)).getText().toString());
        preview.findViewById(R.id.ok).performClick();
        AppRun.next(preview, HARRY_AudioRecordActivity.class);
    }

    @Test
    public void previewScreenLetsGoOfItsPlayerAndIgnoresPlayForABeatItCantRead() {
        // The preview screen takes its beat from the static mMusicPath.
        HARRY_Help.mMusicPath = new File("src/main/assets/beats/Boom_Bap.mp3").getAbsolutePath();
        ActivityController<HARRY_LT_Activity> screen = Robolectric.buildActivity(HARRY_LT_Activity.class).setup();
        HARRY_LT_Activity preview = screen.get();
        MediaPlayer player = preview.mp;
        // Once set up, the screen has its seek-bar updater posted on seekHandler.
        assertTrue(preview.seekHandler.hasCallbacks(preview.run));
        preview.findViewById(R.id.ok).performClick();
        // Going all the way to destroy must remove the updater and release the player.
        screen.pause().stop().destroy();
        assertFalse(preview.seekHandler.hasCallbacks(preview.run));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A device's player throws when started or sought unprepared; a finger on play or on the
        // seek bar must not reach it.
        HARRY_Help.mMusicPath = "/nowhere/beat.mp3";
        HARRY_LT_Activity unreadable = Robolectric.buildActivity(HARRY_LT_Activity.class).setup().get();
        // With ASSERT, the shadow fails the test on any call that the player's state forbids.
        shadowOf(unreadable.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Layout gives the views a size, since drag touches at fractions of the width and height.
        AppRun.layout(unreadable);
        RecordMixTest.drag(unreadable.findViewById(R.id.play_pause), 0.5f, 0.5f);
        RecordMixTest.drag(unreadable.findViewById(R.id.player_seek), 0.5f, 0.5f);
        AppRun.idle();
        // IDLE shows that the player was never prepared, started or sought.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(unreadable.mp).getState());
    }

    @Test
    public void trimKeepsTheScreenWhenTheCutCantBeMade() throws Exception {
        // The beat is copied to the temp folder, so the trim works on a file outside the assets.
        File beat = AppRun.copy(new File("src/main/assets/beats/Trap_Night.mp3"), new File(System.getProperty("java.io.tmpdir"), "Trap_Night.mp3"));
        Activity edit = Robolectric.buildActivity(HARRY_Music_Edit.class, new Intent().putExtra("mp", beat.getPath())).setup().get();

        // The end is before the start, so the cut is refused with a toast and ffmpeg never runs.
        cut(edit, 6000, 2000);
        AppRun.idle();
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());

        // The working folder can't be written: ffmpeg fails.
        File data = new File(HARRY_Help.getFolderPath(edit), ".data");
        data.delete();
        // delete only removes an empty folder or nothing at all, so createNewFile returning true
        // proves that ".data" is now a plain file.
        assertTrue(data.createNewFile());
        cut(edit, 2000, 6000);
        AppRun.until(() -> "Failed to cut the beat".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed cut the screen stays open, so the user can try again.
        assertFalse(edit.isFinishing());
    }
}
