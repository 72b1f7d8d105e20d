/*
 * Drives the recording screen through its headset alert and countdown to a take, then the mixer
 * through its volume sliders, three effects pages and a voice profile. It checks that saving
 * renders a mix with the same effects as playback. Two more tests cover failing saves and a
 * missing vocal. The take is made by copying a sample MP3 over the recorder's path. EffectsAdded
 * notes every effect type set on every BASS channel in call order, which lets the test compare the
 * playback channel with the last channel given effects. drag sends a touch down and up at
 * fractions of a view's size; BeatTest uses it too.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.un4seen.bass.BASS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recording a vocal over the beat, mixing it with effects and saving the mix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordMixTest.EffectsAdded.class)
public class RecordMixTest {
    /**
     * Serves as the recorded take, and as the bytes the saved vocal must match.
     */
    static final File VOCAL = new File(AppRun.SAMPLE, "hekrbmyeyvxh/Trap/Night_Drive.mp3");

    static View page(HARRY_EditActivity edit, int page, int id) {
        // Reads a view from one effects page's fragment, which must already have its view.
        return edit.pagerAdapter.getItem(page).getView().findViewById(id);
    }

    /** A finger put down and lifted at these parts of the slider's width and height. */
    static void drag(View slider, float x, float y) {
        // Both events share one timestamp. Coordinates are relative to the view, so x 0.5 and y
        // 0.25 is the middle of the width, a quarter of the way down.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, slider.getWidth() * x, slider.getHeight() * y, 0));
        }
    }

    /** Notes the type of each effect given to a channel, then lets the stand-in add it. */
    @Implements(BASS.class)
    public static class EffectsAdded {
        /**
         * LinkedHashMap keeps channels in the order they first got an effect, so the last entry is
         * the latest channel to get its first effect.
         */
        static final Map<Integer, List<Integer>> types = new LinkedHashMap<>();

        @Implementation
        protected static int BASS_ChannelSetFX(int handle, int type, int priority) {
            // The type is noted before forwarding, so a call that then fails is still counted.
            types.computeIfAbsent(handle, h -> new ArrayList<>()).add(type);
            // The reflector's @Direct call runs the implementation that would have run without
            // this method, so it does not call itself again.
            return reflector(Real.class).BASS_ChannelSetFX(handle, type, priority);
        }

        @ForType(BASS.class)
        interface Real {
            @Static
            @Direct
            int BASS_ChannelSetFX(int handle, int type, int priority);
        }
    }

    /** The voice rows whose image load asks Glide for the pressed image. */
    static List<Integer> pressedRows(RecyclerView voices) throws Exception {
        // Glide keeps a load's request in the view's tag. The request's private "model" field
        // holds what was asked for and is read by reflection. getDeclaredField only looks at the
        // request's own class.
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < voices.getAdapter().getItemCount(); row++) {
            Object request = voices.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.voice_img).getTag();
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            if (String.valueOf(model.get(request)).endsWith("_press_button.png")) rows.add(row);
        }
        return rows;
    }

    @Test
    public void vocalIsRecordedMixedWithEffectsAndSaved() throws Exception {
        AppRun.media();
        String folder = HARRY_Help.getFolderPath(RuntimeEnvironment.getApplication());
        // The beat is copied into .data, and the recording screen reads it through mMusicPath.
        HARRY_Help.mMusicPath = AppRun.copy(new File("src/main/assets/beats/Old_School.mp3"), new File(folder, ".data/Old_School.mp3")).getPath();
        // The controller is kept so the screen can be paused and resumed during the countdown.
        ActivityController<HARRY_AudioRecordActivity> screen = Robolectric.buildActivity(HARRY_AudioRecordActivity.class).setup();
        HARRY_AudioRecordActivity record = screen.get();

        // No headset: the alert first, then the countdown, then the take.
        record.findViewById(R.id.start_rec).performClick();
        // Pressing ok on the no-headset alert is what starts the countdown.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertNotEquals(null, countdown.findViewById(R.id.count));
        // Leaving during the countdown stops it; coming back counts down again.
        screen.pause();
        // Five seconds of looper time pass while the screen is paused, and the take must still not
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(record.isRec);
        assertFalse(countdown.isShowing());
        screen.resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppRun.until(() -> record.isRec);
        // The recorder writes to record.mp3 in the app's .data folder.
        assertEquals(HARRY_Help.getFolderPath(record) + "/.data/record.mp3", HARRY_Help.mAudioPath);
        // The recorder's output is replaced with the sample vocal, so the later byte and length
        // checks compare against a known file.
        AppRun.copy(VOCAL, new File(HARRY_Help.mAudioPath));
        record.findViewById(R.id.start_rec).performClick();

        HARRY_EditActivity edit = (HARRY_EditActivity) AppRun.next(record, HARRY_EditActivity.class);
        AppRun.layout(edit);
        // The slider is vertical with full volume at the top, so a touch a quarter of the way down
        // gives 1 - 0.25 = 0.75.
        drag(edit.findViewById(R.id.beatSeekBar), 0.5f, 0.25f);
        assertEquals(0.75f, edit.vo1, 0.05f);
        // Likewise, 0.9 of the way down gives 1 - 0.9 = 0.1 for the voice.
        drag(edit.findViewById(R.id.voiceOneSeekbar), 0.5f, 0.9f);
        assertEquals(0.1f, edit.vo2, 0.05f);

        page(edit, 0, R.id.LowPassSwitch).performClick();
        ((RangeSeekBar) page(edit, 0, R.id.lowPassfCenterSeek)).setProgress(1000);
        assertTrue(edit.isLowPassEnabled);
        // A non-zero handle shows that the low-pass effect was set on a channel; the switch alone
        // turns it on.
        assertNotEquals(0, edit.lowPassHandle);
        assertEquals(1000f, edit.biQuadLowPass.fCenter, 0f);

        page(edit, 1, R.id.reverbSwitch).performClick();
        drag(page(edit, 1, R.id.reverbSeek), 0.5f, 0.5f);
        assertNotEquals(0, edit.reverbHandle);
        // A touch at the slider's middle gives a room size of 0.5.
        assertEquals(0.5f, edit.freeverb.fRoomSize, 0.05f);

        page(edit, 2, R.id.chrousSwitch).performClick();
        ((RangeSeekBar) page(edit, 2, R.id.fWetDryMix)).setProgress(70);
        ((RangeSeekBar) page(edit, 2, R.id.fFeedback)).setProgress(-20);
        assertNotEquals(0, edit.chorusHandle);
        assertEquals(70f, edit.chorus.fWetDryMix, 0f);
        assertEquals(-20f, edit.chorus.fFeedback, 0f);

        // No voice shows pressed until one is tapped; a voice applies its effects and pitch.
        page(edit, 3, R.id.voiceChangeSwitch).performClick();
        RecyclerView voices = (RecyclerView) page(edit, 3, R.id.superhero_list);
        // The voice list gets its adapter later, so the looper is run until it is there.
        AppRun.until(() -> voices.getAdapter() != null);
        // Page 3 is made current and laid out, so the rows have view holders to inspect.
        edit.viewPager.setCurrentItem(3);
        AppRun.layout(edit);
        assertEquals(List.of(), pressedRows(voices));
        voices.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRun.layout(edit);
        assertEquals(List.of(3), pressedRows(voices));
        // Row 3 is the "echo" profile, and its effects take handles 7 and 8.
        assertEquals("echo", edit.currentAudioProfile.getId());
        assertNotEquals(0, (int) edit.handles.get(7));
        assertNotEquals(0, (int) edit.handles.get(8));

        edit.findViewById(R.id.done).performClick();
        // Saving finishes later; the next started activity marks the end.
        AppRun.until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // The render (the last channel given effects) gets the effects that playback has.
        List<Integer> render = new ArrayList<>(EffectsAdded.types.values()).get(EffectsAdded.types.size() - 1);
        List<Integer> playback = EffectsAdded.types.get(edit.chan2);
        // The two channels may add the same effects in different orders, so both lists are sorted
        // and compared as sets of types with counts.
        render.sort(null);
        playback.sort(null);
        assertEquals(playback, render);
        // The vocal is saved to .data/Saved.mp3 unchanged.
        assertArrayEquals(Files.readAllBytes(VOCAL.toPath()), Files.readAllBytes(new File(HARRY_Help.getFolderPath(edit), ".data/Saved.mp3").toPath()));
        File mix = new File(HARRY_Help.mMusicPath);
        // The mix is saved as Rap_Audio_<digits>.mp3, and mMusicPath now points at it.
        assertTrue(mix.getName().matches("Rap_Audio_\\d+\\.mp3"));
        // The mix lasts as long as the vocal, within 0.1 s.
        assertEquals(AppRun.seconds(VOCAL), AppRun.seconds(mix), 0.1);
        AppRun.next(edit, HARRY_MusicPlayerActivity.class);
    }

    @Test
    public void aSaveThatFailsClosesItsDialogAndSaysSo() throws Exception {
        AppRun.media();
        File folder = new File(HARRY_Help.getFolderPath(RuntimeEnvironment.getApplication()));
        // The beat sits outside .data, so it survives when .data is swapped for a file below.
        File beat = AppRun.copy(new File("src/main/assets/beats/Old_School.mp3"), new File(folder, "beat.mp3"));
        HARRY_Help.mMusicPath = beat.getPath();
        HARRY_Help.mAudioPath = AppRun.copy(VOCAL, new File(folder, "vocal.mp3")).getPath();
        HARRY_EditActivity edit = AppRun.start(HARRY_EditActivity.class);

        // The working folder can't be made: the render can't start, so nothing is mixed.
        File data = new File(folder, ".data");
        data.delete();
        // createNewFile returning true proves that ".data" is now a plain file, so the working
        // folder cannot be made.
        assertTrue(data.createNewFile());
        edit.findViewById(R.id.done).performClick();
        // Each failing save must still dismiss its progress dialog; the test waits for that before
        // reading the toast.
        AppRun.until(() -> !edit.progress.isShowing());
        assertEquals("Failed to save.Please try again", ShadowToast.getTextOfLatestToast());

        // The beat is gone: the mix fails.
        data.delete();
        // The plain file is removed so .data can be made again. Only the missing beat then makes
        // the mix fail, which gives a toast with different text.
        beat.delete();
        edit.findViewById(R.id.done).performClick();
        AppRun.until(() -> !edit.progress.isShowing());
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void mixerLeavesWhenTheVocalIsMissing() {
        AppRun.media();
        HARRY_Help.mMusicPath = new File("src/main/assets/beats/Old_School.mp3").getAbsolutePath();
        // The vocal path points nowhere, so loading the second file fails and the screen closes
        // with a toast.
        HARRY_Help.mAudioPath = "/nowhere/record.mp3";
        HARRY_EditActivity edit = AppRun.start(HARRY_EditActivity.class);
        assertEquals("Failed to load file second", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }
}
