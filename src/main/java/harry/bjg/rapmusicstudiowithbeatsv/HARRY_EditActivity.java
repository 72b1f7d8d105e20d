/*
 * Plays a beat file and a recorded voice file together as two looping tempo streams. The user sets
 * each stream's volume and applies filters, reverb, chorus, pitch, rate and preset voice profiles
 * to the voice stream, then saves a mix. Paths come from HARRY_Help.mMusicPath (beat, chan1) and
 * HARRY_Help.mAudioPath (voice, chan2). init opens both streams, fills the effect parameter
 * structs and builds four fragment pages whose callbacks add, tune or remove effect handles on
 * chan2. A daemon Timer polls the shorter stream every 100 ms to move the seek bar and restart
 * both streams at its end; pausing cancels it and playing schedules a new one. Saving runs on an
 * AsyncTask: saveAudio re-renders the voice file with the enabled effects into a fixed file, then
 * FFmpeg mixes it with the beat at the chosen volumes into a new timestamped file.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSmix;

import harry.bjg.rapmusicstudiowithbeatsv.adapter.HARRY_TabsPagerAdapter;
import harry.bjg.rapmusicstudiowithbeatsv.appopenad.AppOpenManager;
import harry.bjg.rapmusicstudiowithbeatsv.fragment.HARRY_BiQuadFragment;
import harry.bjg.rapmusicstudiowithbeatsv.fragment.HARRY_ChorusFragment;
import harry.bjg.rapmusicstudiowithbeatsv.fragment.HARRY_ReverbFragment;
import harry.bjg.rapmusicstudiowithbeatsv.fragment.HARRY_VoiceChangeFragment;
import harry.bjg.rapmusicstudiowithbeatsv.model.AudioProfile;
import harry.bjg.rapmusicstudiowithbeatsv.view.HARRY_MixingVolumeVisualizerView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the listeners of the two vertical volume sliders, the position seek bar and the four
 * effect fragments. Every control's callback therefore lands in a method of this class, which
 * edits a volume, a parameter struct or an effect handle.
 */
public class HARRY_EditActivity extends AppCompatActivity implements
        OnRangeChangedListener,
        SeekBar.OnSeekBarChangeListener,
        HARRY_BiQuadFragment.BiQuadEventListener,
        HARRY_ReverbFragment.ReverbFragEventListener,
        HARRY_ChorusFragment.ChorusFragEventListener,
        HARRY_VoiceChangeFragment.VoiceChangeListener {

    String TAG = "HARRY_EditActivity";

    ImageView back, done;
    /**
     * Static, so it is shared by every instance; onCreate resets it to 0, and nothing else in this
     * class reads or writes it.
     */
    public static int showAds = 0;
    ImageView tab1, tab2, tab3, tab4;
    TextView title, beatText, voiceOneText;
    LinearLayout lay1, lay2, child_lay;
    ImageView playPause;
    RoundedImageView music_bg, audio_bg;
    VerticalRangeSeekBar voiceOneSeek, beatSeek;
    SeekBar musicSeekBar;
    ImageView eq1, eq2;
    HARRY_MixingVolumeVisualizerView beatVolumeVisualizer, voiceOneVolumeVisualizer;
    HARRY_TabsPagerAdapter pagerAdapter;
    ProgressDialog progress;
    ViewPager viewPager;
    Activity mContext;
    /**
     * musicPath1 is played on chan1 and is FFmpeg input 0 when saving. musicPath2 is played on
     * chan2, takes all the effects, and is the only file saveAudio re-renders.
     */
    String musicPath1, musicPath2;


    // declared variable for handle and channel
    int chan1, chan2, bpmChan = 0, mix;
    /**
     * Handles returned by BASS_ChannelSetFX on chan2 for the switchable effects. Each is replaced
     * when its switch turns on and is used to remove the effect when the switch turns off. The
     * apply methods push the matching struct below to whichever handle is stored here.
     */
    int reverbHandle, chorusHandle, lowPassHandle, highPassHandle;
    Timer timerBeatPos;
    timerTask_BeatPos timerTaskBeatPos;
    /**
     * Whichever of chan1 and chan2 has the smaller byte length; it is compared in bytes, not
     * seconds. Its length is the seek bar's max, and its position drives both the progress display
     * and the loop restart.
     */
    int shortestChannel;
    /**
     * Values from the voice-change sliders. They are applied to chan2 at once, and saveAudio
     * reuses them only while isVoiceChangeEnabled is set.
     */
    float tempoPitch = 0.0f;
    float tempoRate = 0.0f;
    /**
     * Stream volumes in the 0..1 range used by BASS_ATTRIB_VOL; a slider value of 50 gives 0.5.
     * They are also written into the FFmpeg volume filters when saving.
     */
    float vo1 = 0.5f, vo2 = 0.5f;
    /**
     * The four switch flags decide which live effects saveAudio rebuilds on the rendered voice
     * stream; nothing else reads them.
     */
    boolean isChorusEnabled = false;
    boolean isFreeverbEnabled = false;
    boolean isHighPassEnabled = false;
    boolean isLowPassEnabled = false;

    /**
     * Starts true because initMusicFiles begins playback; playMusic, onPause and the done button
     * keep it in step with the pause and play calls.
     */
    boolean isMusicPlaying = true;
    boolean isVoiceChangeEnabled = false;

    /**
     * Preset chosen in the voice-change page. It is set by superHeroClick and cleared whenever the
     * voice switch changes, and saveAudio reads it only when isVoiceChangeEnabled is true.
     */
    AudioProfile currentAudioProfile;

    // channel info
    BASS.BASS_CHANNELINFO info1 = new BASS.BASS_CHANNELINFO();
    /**
     * Filled from the voice decoder before it is wrapped; its sample rate bounds the filter
     * frequency sliders in initViewPagerAdapter.
     */
    BASS.BASS_CHANNELINFO info2 = new BASS.BASS_CHANNELINFO();

    //audio objects for audio fx setings
    BASS_FX.BASS_BFX_FREEVERB freeverb = new BASS_FX.BASS_BFX_FREEVERB();
    /**
     * Live effect parameter structs. The fragment callbacks change single fields and then push the
     * whole struct again, so untouched fields keep the defaults set in initAudioSettings.
     */
    BASS.BASS_DX8_CHORUS chorus = new BASS.BASS_DX8_CHORUS();
    BASS_FX.BASS_BFX_BQF biQuadLowPass = new BASS_FX.BASS_BFX_BQF();
    BASS_FX.BASS_BFX_BQF biQuadHighPass = new BASS_FX.BASS_BFX_BQF();

    BASS.BASS_DX8_PARAMEQ dx8Parameq = new BASS.BASS_DX8_PARAMEQ();
    // fx handles of the voice profile effects, one slot per effect type
    ArrayList<Integer> handles = new ArrayList<>();


    AdView adView;
    private FrameLayout adContainerView;
    /**
     * Loaded in onCreate and checked with isLoaded only after a successful mix. If it is not ready
     * by then, the result opens without an ad.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_edit);

        showAds = 0;

        mContext = this;
        HARRY_Help.FS(mContext);

        //LOAD ADS
        loadBanner();
        loadInterstitial();


        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pausing first stops both streams and cancels the position timer, so the timer cannot
        // seek or restart the streams while the save runs. Clearing isMusicPlaying makes the next
        // play tap resume.
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppOpenManager.isShowArea = false;

                isMusicPlaying = false;
                pauseAllEvents();
                new saveAudioAsync().execute();

            }
        });

        // Created once and reused by every save; onPreExecute shows it, and it is dismissed on
        // every exit path of the save task and of the FFmpeg callback.
        progress = HARRY_Help.setPD(mContext, "Saving Audio...", false);

        // init must run before setLay, because setLay sizes tab1 to tab4, and those views are
        // looked up only inside initViewPagerAdapter, which init calls.
        init();
        setLay();
    }

    void init() {
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        music_bg = findViewById(R.id.music_bg);
        audio_bg = findViewById(R.id.audio_bg);
        beatText = findViewById(R.id.beatText);
        voiceOneText = findViewById(R.id.voiceOneText);
        child_lay = findViewById(R.id.child_lay);
        beatVolumeVisualizer = findViewById(R.id.beatMixingVolume);
        eq1 = findViewById(R.id.eq1);
        beatSeek = findViewById(R.id.beatSeekBar);
        voiceOneVolumeVisualizer = findViewById(R.id.voiceOneMixingVolume);
        eq2 = findViewById(R.id.eq2);
        voiceOneSeek = findViewById(R.id.voiceOneSeekbar);
        musicSeekBar = findViewById(R.id.musicSeekBar);
        playPause = findViewById(R.id.playPause);

        musicPath1 = HARRY_Help.mMusicPath;
        musicPath2 = HARRY_Help.mAudioPath;
        // Both paths are set through HARRY_Help by earlier screens; if either is missing, the user
        // is told and the activity is finished.
        if (musicPath2 == null || musicPath1 == null){
            Toast.makeText(mContext, "Something went wrong please try again", Toast.LENGTH_LONG).show();
            finish();
        }

        // Order matters: initMusicFiles uses the visualizer views found above and fills info2,
        // which initViewPagerAdapter reads for the filter ranges.
        initMusicFiles();
        initAudioSettings(); // it will set audio properties
        initViewPagerAdapter();

        // Set before the listeners are attached, so these calls do not reach onRangeChanged. The
        // 50 matches the 0.5 defaults of vo1 and vo2 already applied to the channels.
        voiceOneSeek.setProgress(50f);
        beatSeek.setProgress(50f);

        beatSeek.setOnRangeChangedListener(this);
        voiceOneSeek.setOnRangeChangedListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);

    }

    /**
     * Applies fonts and fixed pixel sizes and margins through HARRY_Help to views already found by
     * init.
     */
    void setLay() {
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        beatText.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        voiceOneText.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));

        HARRY_Help.setSize(back, 80, 80, false);
        HARRY_Help.setSize(done, 80, 80, false);

        HARRY_Help.setSize(lay1, 462, 540, false);
        HARRY_Help.setSize(lay2, 462, 540, false);

        HARRY_Help.setMargin(lay1, 0, 60, 0, 0, false);
        HARRY_Help.setMargin(lay2, 60, 60, 0, 0, false);

        HARRY_Help.setSize(music_bg, 172, 380, false);
        HARRY_Help.setSize(audio_bg, 172, 380, false);

        HARRY_Help.setSize(beatVolumeVisualizer, 172, 380, false);
        HARRY_Help.setSize(voiceOneVolumeVisualizer, 172, 380, false);
        HARRY_Help.setSize(eq1, 172, 380, false);
        HARRY_Help.setSize(eq2, 172, 380, false);

        beatVolumeVisualizer.setColor("#2328FB");
        voiceOneVolumeVisualizer.setColor("#EC2D97");

        HARRY_Help.setSize(beatSeek, 81, 380, false);
        HARRY_Help.setSize(voiceOneSeek, 81, 380, false);
        HARRY_Help.setMargin(beatSeek, 50, 0, 0, 0, false);
        HARRY_Help.setMargin(voiceOneSeek, 50, 0, 0, 0, false);

        HARRY_Help.setSize(playPause, 90, 90, false);
        HARRY_Help.setSize(child_lay, 1080, 160, false);

        HARRY_Help.setSize(tab1, 248, 110, false);
        HARRY_Help.setSize(tab2, 248, 110, false);
        HARRY_Help.setSize(tab3, 248, 110, false);
        HARRY_Help.setSize(tab4, 248, 110, false);
        HARRY_Help.setMargin(tab2, 15, 0, 0, 0, false);
        HARRY_Help.setMargin(tab3, 15, 0, 0, 0, false);
        HARRY_Help.setMargin(tab4, 15, 0, 0, 0, false);
    }

    /**
     * Opens both files, wraps them in tempo streams, sets the start volumes, starts playback and
     * the position timer, and prepares the nine profile handle slots.
     */
    public void initMusicFiles() {

        // A failure is only logged, so opening the streams is still attempted. BASS also reports
        // failure when it is already initialised in the process.
        if (!BASS.BASS_Init(1, 44100, 0)) {
            Log.e(TAG, "init: failed to init BASS " + BASS.BASS_ErrorGetCode());
        }


        // free the channel if it is already present and for reuse

        BASS_FX.BASS_FX_BPM_Free(bpmChan);
        // Frees any earlier handles before reuse; on the first call chan1, chan2 and bpmChan are
        // still 0.
        BASS.BASS_StreamFree(chan1);
        BASS.BASS_StreamFree(chan2);


        // create decoding streams, falling back to loading as music
        if ((chan1 = BASS.BASS_StreamCreateFile(musicPath1, 0, 0, BASS.BASS_STREAM_DECODE)) == 0
                && (chan1 = BASS.BASS_MusicLoad(musicPath1, 0, 0, BASS.BASS_STREAM_DECODE | BASS.BASS_MUSIC_RAMP | BASS.BASS_MUSIC_PRESCAN, 1)) == 0) {
            // Reached only when both the plain stream and the music-module loader returned 0 for
            // the beat file.
            HARRY_Help.showLog("isn't playable");
            Toast.makeText(mContext, "Failed to load file first ", Toast.LENGTH_LONG).show();
            finish();
        }

        // Same two-step open for the voice file; because of the short-circuit &&, BASS_MusicLoad
        // is tried only after BASS_StreamCreateFile returns 0.
        if ((chan2 = BASS.BASS_StreamCreateFile(musicPath2, 0, 0, BASS.BASS_STREAM_DECODE)) == 0
                && (chan2 = BASS.BASS_MusicLoad(musicPath2, 0, 0, BASS.BASS_STREAM_DECODE | BASS.BASS_MUSIC_RAMP | BASS.BASS_MUSIC_PRESCAN, 1)) == 0) {
            HARRY_Help.showLog("isn't playable");
            Toast.makeText(mContext, "Failed to load file second ", Toast.LENGTH_LONG).show();
            finish();
        }


        // setting channel info to an object
        BASS.BASS_ChannelGetInfo(chan1, info1);
        // Read from the raw decoders, before chan1 and chan2 are replaced by their tempo wrappers.
        BASS.BASS_ChannelGetInfo(chan2, info2);

        // create tempo object from above channel
        chan1 = BASS_FX.BASS_FX_TempoCreate(chan1, BASS_FX.BASS_FX_FREESOURCE | BASS.BASS_SAMPLE_LOOP);
        // From here on, chan1 and chan2 hold the playable tempo streams, so every later volume,
        // position, pitch and effect call acts on them. FREESOURCE ties the decoder's lifetime to
        // the wrapper, and the LOOP flag makes the stream loop.
        chan2 = BASS_FX.BASS_FX_TempoCreate(chan2, BASS_FX.BASS_FX_FREESOURCE | BASS.BASS_SAMPLE_LOOP);

        if (chan1 != 0 && chan2 != 0) {

            BASS.BASS_ChannelSetAttribute(chan1, BASS.BASS_ATTRIB_VOL, vo1);
            BASS.BASS_ChannelSetAttribute(chan2, BASS.BASS_ATTRIB_VOL, vo2);
            // The visualizer's fill fraction mirrors the channel volume, as onRangeChanged keeps
            // doing later.
            beatVolumeVisualizer.setAnimationPart(vo1);
            voiceOneVolumeVisualizer.setAnimationPart(vo2);
            playVisualizerAnim();

            // get full length of channels
            long len1 = BASS.BASS_ChannelGetLength(chan1, BASS.BASS_POS_BYTE);
            long len2 = BASS.BASS_ChannelGetLength(chan2, BASS.BASS_POS_BYTE);

            // Example: a beat of 9,000,000 bytes and a voice of 5,000,000 bytes makes chan2 the
            // shortest channel, with a seek bar max of 5,000,000. The cast to int bounds the seek
            // range to int values.
            if (len1 > len2) {
                shortestChannel = chan2;
                musicSeekBar.setMax((int) len2);
            } else {
                shortestChannel = chan1;
                musicSeekBar.setMax((int) len1);
            }

            // The two streams are started one after the other; their positions are only realigned
            // by setChannelProgress on a seek or at the loop point.
            BASS.BASS_ChannelPlay(chan1, false);
            HARRY_Help.showLog("playing channel 1");
            BASS.BASS_ChannelPlay(chan2, false);
            HARRY_Help.showLog("playing channel 2");

            // here we are creating a mix channel
            mix = BASSmix.BASS_Mixer_StreamCreate(44100, 1, 0); // mono mixer stream
            BASS.BASS_ChannelSetAttribute(mix, 86016, 2.0f);

            // The timer starts here because playback has just begun, which matches the initial
            // isMusicPlaying value of true.
            reScheduleTimer();

            // Nine zero slots, one for each profile effect type, in the index order used by
            // applyAudioProfiles (0 autowah to 8 freeverb). They must exist before any handles.get
            // or handles.set.
            for (int i = 0; i < 9; i++) {
                handles.add(0);
            }

            setDx8Parameq();
            setFreeVerb();
        } else {
            HARRY_Help.showLog("Failed to create new stream");
            BASS.BASS_StreamFree(chan1);
            BASS.BASS_StreamFree(chan2);
            Toast.makeText(mContext, "Failed to load file second", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setDx8Parameq() {
        BASS.BASS_FXSetParameters(handles.get(1), dx8Parameq);

    }

    private void setFreeVerb() {
        BASS.BASS_FXSetParameters(handles.get(0), freeverb);
    }

    /**
     * Default values for the live effect structs. Nothing is applied to a channel here; each
     * struct reaches chan2 only when its switch adds the effect and the apply method runs.
     */
    private void initAudioSettings() {

        // setting for reverb
        freeverb.fRoomSize = 0.5f;
        freeverb.fWidth = 1f;
        freeverb.fDamp = 0.5f;
        freeverb.fWetMix = 0.9f;
        freeverb.fDryMix = 0.3f;
        freeverb.lMode = 0;
        freeverb.lChannel = BASS_FX.BASS_BFX_CHANALL;

        // setting for chorus
        chorus.lWaveform = 1;
        chorus.lPhase = 4;
        chorus.fWetDryMix = 50;
        chorus.fFrequency = 5.8f;
        chorus.fFeedback = -50;
        chorus.fDepth = 100;
        chorus.fDelay = 5;

        // setting for low pass
        biQuadLowPass.fBandwidth = 0;
        biQuadLowPass.fCenter = 200;
        biQuadLowPass.fGain = 0;
        biQuadLowPass.fQ = 0;
        biQuadLowPass.fS = 1;
        biQuadLowPass.lChannel = BASS_FX.BASS_BFX_CHANALL;
        biQuadLowPass.lFilter = 7;

        // setting for high pass
        // data is same but difference in filter
        biQuadHighPass.fBandwidth = 0;
        biQuadHighPass.fCenter = 100;
        biQuadHighPass.fGain = 0;
        biQuadHighPass.fQ = 0;
        biQuadHighPass.fS = 1;
        biQuadHighPass.lChannel = BASS_FX.BASS_BFX_CHANALL;
        biQuadHighPass.lFilter = 8;


        // setting for equalizer
        dx8Parameq.fGain = 0f;
        dx8Parameq.fBandwidth = 18f;
        dx8Parameq.fCenter = 100f;

    }

    /**
     * Builds the four effect pages and the tab buttons that select them. The order in which
     * fragments are added must match the tab indexes 0 to 3 used in onPageSelected and onclick.
     */
    private void initViewPagerAdapter() {
        viewPager = findViewById(R.id.viewPager);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab4 = findViewById(R.id.tab4);
        pagerAdapter = new HARRY_TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // All tabs are reset to their unpressed image first, so exactly one tab shows as
                // pressed after each page change.
                unpressAll();
                if (i == 0)
                    tab1.setImageResource(R.drawable.equilizer_press);
                if (i == 1)
                    tab2.setImageResource(R.drawable.reverb_press);
                if (i == 2)
                    tab3.setImageResource(R.drawable.duet_press);
                if (i == 3)
                    tab4.setImageResource(R.drawable.voice_press);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        onclick(tab1, 0);
        onclick(tab2, 1);
        onclick(tab3, 2);
        onclick(tab4, 3);

        // The activity registers itself as each fragment's listener, so a change in a page calls
        // back into the matching filter, reverb, chorus or voice method here.
        HARRY_BiQuadFragment biQuadFragment = new HARRY_BiQuadFragment();
        biQuadFragment.connectInterFace(this);
        // Both filter frequency ranges run from 1 to just under half the voice file's sample rate;
        // for 44100 Hz, the upper bound is 44100 / 2 - 2 = 22048.
        biQuadFragment.setRange(1, info2.freq / 2 - 2, 1, info2.freq / 2 - 2);
        pagerAdapter.addFragment(biQuadFragment, "");

        HARRY_ReverbFragment reverbFragment = new HARRY_ReverbFragment();
        reverbFragment.connectInterFace(this);

        Bundle bundle = new Bundle();
        bundle.putString("vishtechno_header", "Reverb");
        reverbFragment.setArguments(bundle);
        pagerAdapter.addFragment(reverbFragment, "");

        HARRY_ChorusFragment mChorusFragment = new HARRY_ChorusFragment();
        mChorusFragment.connectInterFace(this);
        pagerAdapter.addFragment(mChorusFragment, "");

        HARRY_VoiceChangeFragment mVoiceChangeFragment = new HARRY_VoiceChangeFragment();
        mVoiceChangeFragment.setOnChangeListener(this);
        pagerAdapter.addFragment(mVoiceChangeFragment, "");


        pagerAdapter.notifyDataSetChanged();
        // A limit of 5 exceeds the four pages, so no page is destroyed when it goes off screen,
        // and each page keeps its switch and slider state while the user swipes.
        viewPager.setOffscreenPageLimit(5);
    }

    // play animation in visualizer view
    public void playVisualizerAnim() {
        beatVolumeVisualizer.setAnimate(true);
        voiceOneVolumeVisualizer.setAnimate(true);
    }

    // schedule a timer in every 100 milli second
    public void reScheduleTimer() {
        // A new Timer is built on each call because a cancelled java.util.Timer cannot schedule
        // again. The true flag makes its thread a daemon, and the first run comes after 100 ms.
        timerBeatPos = new Timer("alertTimer", true);
        timerTaskBeatPos = new timerTask_BeatPos();
        timerBeatPos.schedule(timerTaskBeatPos, 100L, 100L);
    }

    /**
     * position is a byte offset in shortestChannel, the seek bar's unit. Each channel is set to the
     * same time, in its own bytes, since the two files may differ in rate and channels. This is
     * called from the UI thread on a drag and from the timer thread at the end of a loop.
     */
    public void setChannelProgress(int position) {
        Log.i(TAG, "setChannelProgress: " + position);
        // Converts through seconds: if the shortest stream carries 176400 bytes per second,
        // position 352800 becomes 2.0 s, which is then turned into each channel's own byte offset.
        double seconds = BASS.BASS_ChannelBytes2Seconds(shortestChannel, position);
        BASS.BASS_ChannelSetPosition(chan1, BASS.BASS_ChannelSeconds2Bytes(chan1, seconds), BASS.BASS_POS_BYTE);
        HARRY_Help.showLog("channel 1 seek error");
        BASS.BASS_ChannelSetPosition(chan2, BASS.BASS_ChannelSeconds2Bytes(chan2, seconds), BASS.BASS_POS_BYTE);
        HARRY_Help.showLog("channel 2 seek error");
    }

    /**
     * Order: audio resumes first, then the visualizers, then a fresh timer to replace the one
     * pauseAllEvents cancelled.
     */
    public void playAllEvents() {
        playAllMusic();
        playVisualizerAnim();
        reScheduleTimer();
    }

    public void playAllMusic() {
        playPause.setImageResource(R.drawable.pause2);
        BASS.BASS_ChannelPlay(chan1, false);
        HARRY_Help.showLog("playing channel 1");
        BASS.BASS_ChannelPlay(chan2, false);
        HARRY_Help.showLog("playing channel 2");

    }


    /**
     * Cancelling the timer stops both the seek bar updates and the loop restart until
     * playAllEvents schedules a new timer.
     */
    public void pauseAllEvents() {
        pauseAllMusic();
        pauseVisualizerAnim();
        timerBeatPos.cancel();

    }

    public void pauseAllMusic() {
        playPause.setImageResource(R.drawable.play2);
        BASS.BASS_ChannelPause(chan1);
        BASS.BASS_ChannelPause(chan2);

    }

    public void pauseVisualizerAnim() {
        beatVolumeVisualizer.setAnimate(false);
        voiceOneVolumeVisualizer.setAnimate(false);
    }

    /**
     * Value is the BASS volume level, where 0 is silent and 1 is full.
     */
    public void changeVolumeOfChannel(int channel, float value) {
        BASS.BASS_ChannelSetAttribute(channel, BASS.BASS_ATTRIB_VOL, value);
    }

    void onclick(View v, final int pos) {
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewPager.setCurrentItem(pos);
            }
        });
    }

    void unpressAll() {
        tab1.setImageResource(R.drawable.equilizer_unpress);
        tab2.setImageResource(R.drawable.reverb_unpress);
        tab3.setImageResource(R.drawable.duet_unpress);
        tab4.setImageResource(R.drawable.voice_unpress);
    }

    /**
     * Toggles on isMusicPlaying rather than on the BASS channel state, so the flag must stay in
     * step with every other pause or play path.
     */
    public void playMusic(View v) {
        if (isMusicPlaying) {
            isMusicPlaying = false;
            pauseAllEvents();
        } else {
            isMusicPlaying = true;
            playAllEvents();
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    /**
     * Both sliders share this handler and are told apart by view id. For the beat slider, a left
     * value of 75 sets the visualizer fraction, chan1's volume and vo1 to 0.75; vo1 and vo2 are
     * later used in the FFmpeg mix.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        switch (view.getId()) {
            case R.id.beatSeekBar:
                beatVolumeVisualizer.setAnimationPart(leftValue / 100);
                changeVolumeOfChannel(chan1, leftValue / 100);
                vo1 = leftValue / 100;
                break;
            case R.id.voiceOneSeekbar:
                voiceOneVolumeVisualizer.setAnimationPart(leftValue / 100);
                changeVolumeOfChannel(chan2, leftValue / 100);
                vo2 = leftValue / 100;
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only user drags seek the streams. The timer's own setProgress calls arrive with fromUser
     * false, so they do not cause a seek back into the streams.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int max = seekBar.getMax();
        switch (seekBar.getId()) {
            case R.id.musicSeekBar:
                if (fromUser)
                    setChannelProgress(progress);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }



    /**
     * Runs on the timer's background thread every 100 ms. It reads the length and position of
     * shortestChannel, restarts both streams near the end, and posts the position to the seek bar.
     */
    private class timerTask_BeatPos extends TimerTask {

        public void run() {
            final long len1 = BASS.BASS_ChannelGetLength(shortestChannel, BASS.BASS_POS_BYTE);
            final long pos1 = BASS.BASS_ChannelGetPosition(shortestChannel, BASS.BASS_POS_BYTE);
            double time1 = BASS.BASS_ChannelBytes2Seconds(shortestChannel, len1);
            // Example: a length of 10.00 s and a position of 9.90 s differ by 0.10 s, which is
            // under 0.15, so both streams are set back to the start.
            double pos2 = BASS.BASS_ChannelBytes2Seconds(shortestChannel, pos1);

            // restart both channels when the shorter one reaches its end; the 150 ms window is
            // longer than the 100 ms poll, so a poll falls in it even when one runs late
            if (Math.abs(time1 - pos2) < 0.15) {
                setChannelProgress(0);
            }

            // The seek bar is only touched on the UI thread; pos1 is cast to int to match the int
            // max set in initMusicFiles.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicSeekBar.setProgress((int) pos1);
                }
            });

        }
    }


    // high pass filter methods
    @Override
    public void onHighPassFCenterChange(float value) {
        // Changes one field and pushes the whole struct to the current high-pass handle; the
        // struct keeps the value, so a later enable applies it too.
        biQuadHighPass.fCenter = value;
        applyHighPassFilter();
    }

    @Override
    public void onHighPassRangeChange(float value) {
        Log.i(TAG, "onHighPassRangeChange: " + value);
        biQuadHighPass.fGain = value;
        applyHighPassFilter();
    }

    /**
     * Turning the switch on adds a new BQF effect to chan2 and stores its handle; turning it off
     * removes the effect through that handle, and the flag decides whether saveAudio rebuilds it.
     */
    @Override
    public void onHighPassSwitchCheckChange(boolean status) {
        isHighPassEnabled = status;
        if (status) {
            highPassHandle = BASS.BASS_ChannelSetFX(chan2, BASS_FX.BASS_FX_BFX_BQF, 0);
            applyHighPassFilter();
        } else {
            BASS.BASS_ChannelRemoveFX(chan2, highPassHandle);
        }
    }

    // low pass filter methods
    @Override
    public void onLowPassFCenterChange(float value) {
        biQuadLowPass.fCenter = value;
        applyLowPassFilter();
    }

    @Override
    public void onLowPassRangeChange(float value) {
        biQuadLowPass.fGain = value;
        applyLowPassFilter();
    }

    @Override
    public void onLowPassSwitchCheckChange(boolean status) {
        isLowPassEnabled = status;
        if (status) {
            // Low-pass and high-pass are two separate BQF instances on chan2 with their own
            // handles, so both can be active at once.
            lowPassHandle = BASS.BASS_ChannelSetFX(chan2, BASS_FX.BASS_FX_BFX_BQF, 0);
            applyLowPassFilter();
        } else {
            BASS.BASS_ChannelRemoveFX(chan2, lowPassHandle);
        }
    }

    /**
     * Re-sends every field of biQuadHighPass to the stored handle, so any single change reaches
     * the filter along with all other current settings.
     */
    public void applyHighPassFilter() {
        BASS.BASS_FXSetParameters(highPassHandle, biQuadHighPass); // calls the method to apply effect (you can apply on multiple streams/handles)
        HARRY_Help.showLog("applyHighPassFilter");
    }

    public void applyLowPassFilter() {
        BASS.BASS_FXSetParameters(lowPassHandle, biQuadLowPass); // calls the method to apply effect (you can apply on multiple streams/handles)
        HARRY_Help.showLog("applyLowPassFilter");
    }

    // reverb methods

    @Override
    public void onReverbSeekChange(float value) {
        freeverb.fRoomSize = value;
        applyReverb();
    }

    @Override
    public void onReverbSwitchChange(boolean status) {
        isFreeverbEnabled = status;
        if (status) {
            // The live reverb uses the Freeverb effect with the shared freeverb struct; the same
            // struct is used again by saveAudio when isFreeverbEnabled is set.
            reverbHandle = BASS.BASS_ChannelSetFX(chan2, BASS_FX.BASS_FX_BFX_FREEVERB, 0);
            applyReverb();
        } else {
            BASS.BASS_ChannelRemoveFX(chan2, reverbHandle);
        }
    }

    public void applyReverb() {
        BASS.BASS_FXSetParameters(reverbHandle, freeverb); // calls the method to apply effect (you can apply on multiple streams/handles)
        HARRY_Help.showLog("reverbHandle");
    }

    // chorus methods
    @Override
    public void fDelayChange(float value) {
        // Each chorus callback stores one field, then applyChorus sends the full struct to the
        // current chorus handle.
        chorus.fDelay = value;
        Log.i(TAG, "fDelayChange: " + value);
        applyChorus();
    }

    @Override
    public void fDepthChange(float value) {
        chorus.fDepth = value;
        Log.i(TAG, "fDepthChange: " + value);
        applyChorus();
    }

    @Override
    public void fFeedbackChange(float value) {
        chorus.fFeedback = value;
        Log.i(TAG, "fFeedbackChange: " + value);
        applyChorus();
    }

    @Override
    public void fFrequencyChange(float value) {
        chorus.fFrequency = value;
        Log.i(TAG, "fFrequencyChange: " + value);
        applyChorus();
    }

    @Override
    public void fWetDryMixChange(float value) {
        chorus.fWetDryMix = value;
        Log.i(TAG, "fWetDryMixChange: " + value);
        applyChorus();
    }

    @Override
    public void onChorusSwitchChange(boolean status) {
        isChorusEnabled = status;
        if (status) {
            // The switchable chorus is the DX8 chorus with its own handle; it is separate from the
            // chorus slots used by voice profiles, so a profile and the switch can both add a
            // chorus.
            chorusHandle = BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_CHORUS, 0);
            HARRY_Help.showLog("chorus handle error");
            applyChorus();
        } else {
            BASS.BASS_ChannelRemoveFX(chan2, chorusHandle);
        }
    }


    public void applyChorus() {

        BASS.BASS_FXSetParameters(chorusHandle, chorus); // calls the method to apply effect (you can apply on multiple streams/handles)
        HARRY_Help.showLog("chorusHandle");
    }

    //*************  voice change methods ************//
    public void superHeroClick(AudioProfile audioProfile, int position) {
        // The profile is kept for saveAudio, the adapter marks the chosen row, and the previous
        // profile's effects are removed before the new ones are added, so presets do not stack.
        currentAudioProfile = audioProfile;
        HARRY_VoiceChangeFragment.superHero_adapter.setPos(position);
        setDefaultAudioProfile();
        applyAudioProfiles(audioProfile);
    }

    /**
     * Resets the voice-change sliders and chan2's tempo and pitch to 0, then removes every effect
     * stored in the nine profile slots. Effects added by the reverb, chorus and filter switches
     * use other handles and stay on chan2.
     */
    void setDefaultAudioProfile() {
        HARRY_VoiceChangeFragment.voiceTempoPitch.setProgress(0.0f);
        HARRY_VoiceChangeFragment.voiceTempoRate.setProgress(0.0f);

        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, 0.0f);
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, 0.0f);

        for (int i = 0; i < handles.size(); i++)
            BASS.BASS_ChannelRemoveFX(chan2, handles.get(i));

    }


    /**
     * Each non-null effect struct in the profile gets its own slot index and a new effect on
     * chan2; slots for null structs are left unchanged. The profile's pitch and rate are applied
     * last and replace any slider values.
     */
    void applyAudioProfiles(AudioProfile audioProfile) {

        if (audioProfile.getAutowah() != null) {
            handles.set(0, BASS.BASS_ChannelSetFX(chan2, BASS_FX.BASS_FX_BFX_AUTOWAH, 0));
            BASS.BASS_FXSetParameters(handles.get(0), audioProfile.getAutowah());
        }

        if (audioProfile.getChorus() != null) {
            handles.set(1, BASS.BASS_ChannelSetFX(chan2, BASS_FX.BASS_FX_BFX_CHORUS, 0));
            BASS.BASS_FXSetParameters(handles.get(1), audioProfile.getChorus());
        }
        if (audioProfile.getDx8Chorus() != null) {
            handles.set(2, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_CHORUS, 0));
            BASS.BASS_FXSetParameters(handles.get(2), audioProfile.getDx8Chorus());
        }

        if (audioProfile.getDx8Distortion() != null) {
            handles.set(3, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_DISTORTION, 0));
            BASS.BASS_FXSetParameters(handles.get(3), audioProfile.getDx8Distortion());
        }
        if (audioProfile.getDx8Flanger() != null) {
            handles.set(4, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_FLANGER, 0));
            BASS.BASS_FXSetParameters(handles.get(4), audioProfile.getDx8Flanger());
        }
        if (audioProfile.getDx8Parameq() != null) {
            handles.set(5, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_PARAMEQ, 0));
            BASS.BASS_FXSetParameters(handles.get(5), audioProfile.getDx8Parameq());
        }
        if (audioProfile.getDx8Reverb() != null) {
            handles.set(6, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_REVERB, 0));
            BASS.BASS_FXSetParameters(handles.get(6), audioProfile.getDx8Reverb());
        }
        if (audioProfile.getEcho2() != null) {
            handles.set(7, BASS.BASS_ChannelSetFX(chan2, BASS_FX.BASS_FX_BFX_ECHO2, 0));
            BASS.BASS_FXSetParameters(handles.get(7), audioProfile.getEcho2());
        }
        if (audioProfile.getFreeverb() != null) {
            handles.set(8, BASS.BASS_ChannelSetFX(chan2, BASS_FX.BASS_FX_BFX_FREEVERB, 0));
            BASS.BASS_FXSetParameters(handles.get(8), audioProfile.getFreeverb());
        }

        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, audioProfile.getTempoPitch());
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, audioProfile.getTempoRate());
    }

    /**
     * Applied to chan2 whether or not the voice switch is on; saveAudio reuses the value only when
     * isVoiceChangeEnabled is true.
     */
    @Override
    public void onTempoPitchChange(float value) {
        Log.i(TAG, "onTempoPitchChange: pitch " + value);
        tempoPitch = value;
        applyVoiceChangeFilter();
    }

    @Override
    public void onTempoRateChange(float value) {
        Log.i(TAG, "onTempoRateChange: rate " + value);
        tempoRate = value;
        applyVoiceChangeFilter();
    }

    /**
     * Any toggle clears the chosen profile and its effects and deselects the adapter row (-1).
     * Turning on applies the current slider values; turning off sets pitch and rate back to 0.
     */
    @Override
    public void onVoiceSwitchChange(boolean flags) {
        isVoiceChangeEnabled = flags;

        setDefaultAudioProfile();   // for make in default audio profiles
        HARRY_VoiceChangeFragment.superHero_adapter.setPos(-1);
        currentAudioProfile = null;

        if (flags) {
            applyVoiceChangeFilter();
        } else {
            applyVoiceChangeFilter(0.0f, 0.0f);
        }

    }

    private void applyVoiceChangeFilter() {
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, tempoPitch);
        HARRY_Help.showLog("TempoPitch");
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, tempoRate);
        HARRY_Help.showLog("TempoRate");
    }

    /**
     * The parameters shadow the fields of the same name, so this overload sets chan2 without
     * changing the stored slider values.
     */
    private void applyVoiceChangeFilter(float tempoPitch, float tempoRate) {
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, tempoPitch);
        HARRY_Help.showLog("TempoPitch");
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, tempoRate);
        HARRY_Help.showLog("TempoRate");
    }

    /**
     * Leaving the screen pauses playback and cancels the timer; the check keeps an already paused
     * screen from being paused again. Nothing resumes playback when the screen returns.
     */
    @Override
    public void onPause() {
        if (isMusicPlaying) {
            isMusicPlaying = false;
            pauseAllEvents();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The tempo streams free their decoders and effects with them.
        BASS.BASS_StreamFree(chan1);
        BASS.BASS_StreamFree(chan2);
        BASS.BASS_StreamFree(mix);
        super.onDestroy();
    }

    /**
     * Runs on the save task's background thread, so user messages are posted with runOnUiThread.
     * It renders only the voice file with the chosen effects and returns the written path, or null
     * on failure.
     */
    public String saveAudio() {

        // Fixed name, so each save overwrites the previous intermediate file; the timestamped mix
        // made afterwards is the lasting result.
        String path = HARRY_Help.getFolderPath(mContext) + "/.data/"+"Saved.mp3";

        // A fresh decoder of the voice file, independent of chan2, so the live playback position
        // and live effect handles do not affect the rendered output.
        int streamHandle = BASS.BASS_StreamCreateFile(musicPath2, 0, 0, BASS.BASS_STREAM_DECODE);
        HARRY_Help.showLog("stream create");

        if (streamHandle == 0) {
            BASS.BASS_StreamFree(streamHandle);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Failed to save.Please try again", Toast.LENGTH_LONG).show();
                }
            });
            return null;
        }

        // BASS_STREAM_DECODE makes the tempo stream one that is pulled with BASS_ChannelGetData
        // rather than played; FREESOURCE frees streamHandle along with it.
        int finalHandle = BASS_FX.BASS_FX_TempoCreate(streamHandle, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);


        // Slider pitch and rate are set first; when a profile is chosen, its own values then
        // replace them, the same precedence that applyAudioProfiles gives during playback.
        if (isVoiceChangeEnabled) {

            BASS.BASS_ChannelSetAttribute(finalHandle, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, tempoPitch);
            BASS.BASS_ChannelSetAttribute(finalHandle, BASS_FX.BASS_ATTRIB_TEMPO, tempoRate);

            if (currentAudioProfile != null) {
                //setting main pitch for make sure when save it doesnt change
                BASS.BASS_ChannelSetAttribute(finalHandle, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, currentAudioProfile.getTempoPitch());
                BASS.BASS_ChannelSetAttribute(finalHandle, BASS_FX.BASS_ATTRIB_TEMPO, currentAudioProfile.getTempoRate());

                if (currentAudioProfile.getAutowah() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS_FX.BASS_FX_BFX_AUTOWAH, 0), currentAudioProfile.getAutowah());
                }
                if (currentAudioProfile.getChorus() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS_FX.BASS_FX_BFX_CHORUS, 0), currentAudioProfile.getChorus());
                }
                if (currentAudioProfile.getFreeverb() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS_FX.BASS_FX_BFX_FREEVERB, 0), currentAudioProfile.getFreeverb());
                }
                if (currentAudioProfile.getDx8Chorus() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS.BASS_FX_DX8_CHORUS, 0), currentAudioProfile.getDx8Chorus());
                }

                if (currentAudioProfile.getDx8Distortion() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS.BASS_FX_DX8_DISTORTION, 0), currentAudioProfile.getDx8Distortion());
                }
                if (currentAudioProfile.getDx8Flanger() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS.BASS_FX_DX8_FLANGER, 0), currentAudioProfile.getDx8Flanger());
                }
                if (currentAudioProfile.getDx8Parameq() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS.BASS_FX_DX8_PARAMEQ, 0), currentAudioProfile.getDx8Parameq());
                }
                if (currentAudioProfile.getDx8Reverb() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS.BASS_FX_DX8_REVERB, 0), currentAudioProfile.getDx8Reverb());
                }
                if (currentAudioProfile.getEcho2() != null) {
                    BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS_FX.BASS_FX_BFX_ECHO2, 0), currentAudioProfile.getEcho2());
                }
            }
        }

        // The switch effects are added after any profile effects and read the same structs the
        // live controls last edited, so the saved sound follows the settings heard on chan2.
        if (isChorusEnabled) {
            Log.i(TAG, "saveAudio: chorus applied");
            BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS.BASS_FX_DX8_CHORUS, 0), chorus);
        }
        if (isFreeverbEnabled) {
            Log.i(TAG, "saveAudio: freever applied");
            BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS_FX.BASS_FX_BFX_FREEVERB, 0), freeverb);
        }
        if (isLowPassEnabled) {
            Log.i(TAG, "saveAudio: lowpass applied");
            BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS_FX.BASS_FX_BFX_BQF, 0), biQuadLowPass);
        }
        if (isHighPassEnabled) {
            Log.i(TAG, "saveAudio: highpass applied");
            BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(finalHandle, BASS_FX.BASS_FX_BFX_BQF, 0), biQuadHighPass);
        }


        // The encoder is attached to finalHandle, and each later BASS_ChannelGetData call pulls
        // audio through the tempo stage and effects, which the encoder writes to path.
        if (BASSenc.BASS_Encode_Start(finalHandle, path, 64, null, 0) != 0) {
            HARRY_Help.showLog("save start");

            try {
                // The data read into buf is discarded; the loop exists only to drive decoding
                // until the stream ends.
                ByteBuffer buf = ByteBuffer.allocateDirect(20000);
                int c = 0;
                while (c != -1) {   // loop as long as BASS_ChannelGetData does not return -1 (error/end)
                    Log.i(TAG, "saveAudio: ongoing " + c);
                    c = BASS.BASS_ChannelGetData(finalHandle, buf, buf.capacity()); // get some data from the tempo channel
                }
            } catch (Exception e) {
                HARRY_Help.showLog("v");
                Log.e(TAG, "saveAudio: ", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Failed to save", Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            }

        } else {
            // The encoder could not start, e.g. when the folder can't be written: nothing is
            // rendered, so nothing is mixed.
            BASS.BASS_StreamFree(finalHandle);
            HARRY_Help.Toast(mContext, "Failed to save.Please try again");
            return null;
        }

        // Freeing the tempo stream also frees streamHandle because of FREESOURCE.
        BASS.BASS_StreamFree(finalHandle);
        return path;
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground renders the voice file off
     * it, and onPostExecute starts the FFmpeg mix with the returned path.
     */
    private class saveAudioAsync extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            return saveAudio();
        }

        @Override
        public void onPostExecute(String s) {
            // Uses the current time in milliseconds, so each save gets a new output name in the
            // app folder.
            String outPutPath = HARRY_Help.getFolderPath(mContext) + "/Rap_Audio_" + System.currentTimeMillis() + ".mp3";
            super.onPostExecute(s);

            // A null result means saveAudio has already told the user about the failure, so only
            // the dialog is closed.
            if (s == null) {
                progress.dismiss();
                return;
            }

            // Input 0 is the beat and input 1 the rendered voice. Each first stream is scaled by
            // vo1 or vo2, then amix combines them, ending with the shorter input. Example: vo1 0.5
            // and vo2 0.8 give "[0:0]volume=0.5[a];[1:0]volume= 0.8[b];...". "-y" overwrites an
            // existing file of the same name.
            String[] cmdAudioMixer = {"-y", "-i", musicPath1, "-i", s, "-filter_complex",
                    "[0:0]volume=" + vo1 + "[a];[1:0]volume= " + vo2 + "[b];[a][b]amix=inputs=2:duration=shortest[z]",
                    "-map", "[z]", "-preset", "ultrafast", outPutPath};

            HARRY_Help.showLog("Start Save");

            FFmpeg.executeAsync(cmdAudioMixer, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {

                    // Return code 0 means success and 255 means cancelled, which closes the dialog;
                    // any other code also closes it and tells the user. When an interstitial is
                    // loaded, navigation waits until it closes; otherwise it happens at once. Both
                    // paths set mMusicPath to the mixed file, open the player, and finish the
                    // selection screens and this one.
                    if (returnCode == 0) {
                        if (interstitialAd.isLoaded()){
                            // The flag stays true while the interstitial is up and is cleared in
                            // onAdClosed, before navigating.
                            AppOpenManager.needToShow = true;
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    AppOpenManager.needToShow = false;
                                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                                    progress.dismiss();
                                    HARRY_Help.showLog("Success Save");
                                    HARRY_Help.mMusicPath = outPutPath;
                                    HARRY_Help.nextwithnew(mContext, HARRY_MusicPlayerActivity.class);
                                    if (HARRY_SelectSongActivity.mContext!=null)    HARRY_SelectSongActivity.mContext.finish();
                                    if (OnlineActivity.mContext!=null)  OnlineActivity.mContext.finish();
                                    finish();
                                }
                            });
                            interstitialAd.show();
                        }else {
                            Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                            progress.dismiss();
                            HARRY_Help.showLog("Success Save");
                            HARRY_Help.mMusicPath = outPutPath;
                            HARRY_Help.nextwithnew(mContext, HARRY_MusicPlayerActivity.class);
                            if (HARRY_SelectSongActivity.mContext!=null)    HARRY_SelectSongActivity.mContext.finish();
                            if (OnlineActivity.mContext!=null)  OnlineActivity.mContext.finish();
                            finish();
                        }

                    } else if (returnCode == 255) {

                        Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                        progress.dismiss();

                    } else {

                        Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                        progress.dismiss();
                        Toast.makeText(mContext, "Failed to save", Toast.LENGTH_LONG).show();

                    }
                }
            });

        }
    }


    //  **********   Ads methods ****************
    private void loadBanner() {
        // Builds the banner in code, adds it to the container, sizes it with getAdSize, then loads
        // an ad request built by ConsentSDK.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(HARRY_SplashActivity.banner_Edit);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Adaptive banner sizes take a width in dp, so the pixel width is divided by the density: for
     * example, 1080 px at density 2.625 gives 411 dp, with the fraction dropped by the int cast.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loading starts in onCreate so the ad has the whole editing session to become ready; the
     * FFmpeg success path checks isLoaded and navigates without it if it is not ready.
     */
    private void loadInterstitial(){
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(HARRY_SplashActivity.fullscreen_Edit);

        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }

}
