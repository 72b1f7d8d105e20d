/*
 * Covers the main screen's two buttons: start opens the song list, and my creation lists the mix
 * files in the app's folder. Tapping a row opens the player for that file. Two files named like
 * saved mixes are copied into the folder first; Boom_Bap gives the 10-second one, which makes its
 * row easy to recognise by its length. The test then pauses the player, seeks it and waits for the
 * shown position.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The main screen's two ways, my creations and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    @Test
    public void mainScreenStartsASongOrListsTheCreationsAndPlaysTheTappedOne() throws Exception {
        // Gives each player its file's real length, so the player can show "00:10".
        AppRun.media();
        Activity main = AppRun.start(HARRY_MainActivity.class);
        main.findViewById(R.id.start).performClick();
        AppRun.next(main, HARRY_SelectSongActivity.class);

        String folder = HARRY_Help.getFolderPath(main);
        // Both files are named like saved mixes, Rap_Audio_<number>.mp3, so the creations list
        // picks them up.
        AppRun.copy(new File("src/main/assets/beats/Boom_Bap.mp3"), new File(folder, "Rap_Audio_1000.mp3"));
        AppRun.copy(new File(AppRun.SAMPLE, "hekrbmyeyvxh/Rap/Golden_Era.mp3"), new File(folder, "Rap_Audio_2000.mp3"));
        main.findViewById(R.id.mycreation).performClick();
        Activity creations = AppRun.next(main, HARRY_MyCreationActivity.class);
        AppRun.layout(creations);
        RecyclerView list = creations.findViewById(R.id.list);
        // Only the two copied files are listed.
        assertEquals(2, list.getAdapter().getItemCount());

        // Newest first: the second row is the older, 10 s mix.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Rap_Audio_1000.mp3", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        row.itemView.performClick();
        Activity player = AppRun.next(creations, HARRY_MusicPlayerActivity.class);
        // The tap sets the static mMusicPath to the file's absolute path, and the player reads it
        // from there.
        assertEquals(new File(folder, "Rap_Audio_1000.mp3").getAbsolutePath(), HARRY_Help.mMusicPath);
        assertEquals("Rap_Audio_1000.mp3", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals("00:10", ((TextView) player.findViewById(R.id.end_time)).getText().toString());

        // Pause, seek, play.
        player.findViewById(R.id.play_pause).performClick();
        // After a pause the button shows the play2 drawable.
        assertEquals(R.drawable.play2, shadowOf(((android.widget.ImageView) player.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId());
        SeekBar seek = player.findViewById(R.id.player_seek);
        // fromUser true makes the player seek. 4000 ms shows as "00:04", and the start-time text
        // only changes once the looper runs.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 4000, true);
        AppRun.until(() -> "00:04".contentEquals(((TextView) player.findViewById(R.id.start_time)).getText()));
    }
}
