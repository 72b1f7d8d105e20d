/*
 * The constructor fills the settings for one voice from its id. Each known id creates only the
 * effects it uses, and pitch and rate stay 0 unless its case sets them. An id outside the five
 * cases gets no effects and zero pitch and rate. Getters return the stored objects themselves, so
 * a caller that changes a field changes this profile.
 */
package harry.bjg.rapmusicstudiowithbeatsv.model;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

/**
 * One voice of assets/superherovoice.json. The id names the voice's images (hero/<id>_button.png)
 * and decides its effects, pitch (semitones) and rate (percent); an effect the voice doesn't use
 * is null.
 */
public class AudioProfile {
    private final String id;
    private BASS_FX.BASS_BFX_AUTOWAH autowah;
    private BASS_FX.BASS_BFX_CHORUS chorus;
    private BASS_FX.BASS_BFX_ECHO2 echo2;
    private BASS_FX.BASS_BFX_FREEVERB freeverb;
    private BASS.BASS_DX8_CHORUS dx8Chorus;
    private BASS.BASS_DX8_DISTORTION dx8Distortion;
    private BASS.BASS_DX8_FLANGER dx8Flanger;
    private BASS.BASS_DX8_PARAMEQ dx8Parameq;
    private BASS.BASS_DX8_REVERB dx8Reverb;
    /**
     * 0 for every voice whose case doesn't set them.
     */
    private float tempoPitch, tempoRate;

    public AudioProfile(String id) {
        this.id = id;
        // A switch on a String compares by content; a null id throws NullPointerException here.
        switch (id) {
            case "deep":
                // Deep: six semitones down plus a DX8 peak of +10 dB at 150 Hz, 18 semitones wide,
                // and reverb mixed at -10 dB with a 1200 ms tail.
                tempoPitch = -6;
                dx8Parameq = new BASS.BASS_DX8_PARAMEQ();
                dx8Parameq.fCenter = 150;
                dx8Parameq.fBandwidth = 18;
                dx8Parameq.fGain = 10;
                dx8Reverb = new BASS.BASS_DX8_REVERB();
                dx8Reverb.fReverbMix = -10;
                dx8Reverb.fReverbTime = 1200;
                break;
            case "high":
                // High: seven semitones up and the rate raised by 10 percent, with a light DX8
                // chorus at 30 percent wet.
                tempoPitch = 7;
                tempoRate = 10;
                dx8Chorus = new BASS.BASS_DX8_CHORUS();
                dx8Chorus.fWetDryMix = 30;
                dx8Chorus.fDepth = 20;
                dx8Chorus.fFrequency = 3;
                dx8Chorus.fDelay = 8;
                break;
            case "robot":
                // Robot stacks a BASS_FX chorus, DX8 distortion and a DX8 flanger, and leaves
                // pitch and rate at 0.
                chorus = new BASS_FX.BASS_BFX_CHORUS();
                chorus.fDryMix = 0.5f;
                chorus.fWetMix = 0.9f;
                chorus.fFeedback = 0.5f;
                chorus.fMinSweep = 1;
                chorus.fMaxSweep = 2;
                chorus.fRate = 10;
                // BASS_BFX_CHANALL applies the effect to every channel of the stream.
                chorus.lChannel = BASS_FX.BASS_BFX_CHANALL;
                dx8Distortion = new BASS.BASS_DX8_DISTORTION();
                dx8Distortion.fGain = -18;
                dx8Distortion.fEdge = 15;
                dx8Flanger = new BASS.BASS_DX8_FLANGER();
                dx8Flanger.fWetDryMix = 50;
                dx8Flanger.fDepth = 100;
                dx8Flanger.fFrequency = 8;
                dx8Flanger.fDelay = 2;
                break;
            case "echo":
                // Echo: full dry signal plus repeats 0.3 s apart at half feedback, then a
                // large-room freeverb.
                echo2 = new BASS_FX.BASS_BFX_ECHO2();
                echo2.fDryMix = 1;
                echo2.fWetMix = 0.6f;
                echo2.fFeedback = 0.5f;
                echo2.fDelay = 0.3f;
                echo2.lChannel = BASS_FX.BASS_BFX_CHANALL;
                freeverb = new BASS_FX.BASS_BFX_FREEVERB();
                freeverb.fDryMix = 1;
                freeverb.fWetMix = 0.8f;
                freeverb.fRoomSize = 0.9f;
                freeverb.fDamp = 0.5f;
                freeverb.fWidth = 1;
                freeverb.lChannel = BASS_FX.BASS_BFX_CHANALL;
                break;
            case "alien":
                // Alien: three semitones up with an autowah whose wet mix is set above its dry
                // mix.
                tempoPitch = 3;
                autowah = new BASS_FX.BASS_BFX_AUTOWAH();
                autowah.fDryMix = 0.5f;
                autowah.fWetMix = 1.5f;
                autowah.fFeedback = 0.5f;
                autowah.fRate = 2;
                autowah.fRange = 4.3f;
                autowah.fFreq = 50;
                autowah.lChannel = BASS_FX.BASS_BFX_CHANALL;
                break;
        }
    }

    public String getId() {
        return id;
    }

    public BASS_FX.BASS_BFX_AUTOWAH getAutowah() {
        return autowah;
    }

    public BASS_FX.BASS_BFX_CHORUS getChorus() {
        return chorus;
    }

    public BASS_FX.BASS_BFX_ECHO2 getEcho2() {
        return echo2;
    }

    public BASS_FX.BASS_BFX_FREEVERB getFreeverb() {
        return freeverb;
    }

    public BASS.BASS_DX8_CHORUS getDx8Chorus() {
        return dx8Chorus;
    }

    public BASS.BASS_DX8_DISTORTION getDx8Distortion() {
        return dx8Distortion;
    }

    public BASS.BASS_DX8_FLANGER getDx8Flanger() {
        return dx8Flanger;
    }

    public BASS.BASS_DX8_PARAMEQ getDx8Parameq() {
        return dx8Parameq;
    }

    public BASS.BASS_DX8_REVERB getDx8Reverb() {
        return dx8Reverb;
    }

    public float getTempoPitch() {
        return tempoPitch;
    }

    public float getTempoRate() {
        return tempoRate;
    }
}
