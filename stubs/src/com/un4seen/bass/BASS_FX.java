// Stand-in for BASS_FX (com.un4seen.bass), the tempo and effects add-on of the BASS stand-in: a
// tempo stream wraps its source channel. Only the members that the app calls.
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_FX_FREESOURCE = 0x10000;
    public static final int BASS_BFX_CHANALL = -1;
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;

    public static final int BASS_FX_BFX_FREEVERB = 0x10007;
    public static final int BASS_FX_BFX_CHORUS = 0x1000d;
    public static final int BASS_FX_BFX_ECHO2 = 0x10010;
    public static final int BASS_FX_BFX_BQF = 0x10013;
    public static final int BASS_FX_BFX_AUTOWAH = 0x10015;

    public static class BASS_BFX_FREEVERB {
        public float fDryMix, fWetMix, fRoomSize, fDamp, fWidth;
        public int lMode, lChannel;
    }

    public static class BASS_BFX_BQF {
        public int lFilter, lChannel;
        public float fCenter, fGain, fBandwidth, fQ, fS;
    }

    public static class BASS_BFX_AUTOWAH {
        public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_CHORUS {
        public float fDryMix, fWetMix, fFeedback, fMinSweep, fMaxSweep, fRate;
        public int lChannel;
    }

    public static class BASS_BFX_ECHO2 {
        public float fDryMix, fWetMix, fFeedback, fDelay;
        public int lChannel;
    }

    /**
     * Unlike BASS_FX, this does no tempo or pitch processing: the new handle only records the
     * source and plays the same file.
     */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        BASS.Channel source = BASS.get(chan);
        if (source == null) return 0;
        BASS.Channel tempo = new BASS.Channel(source.file, flags);
        tempo.source = source;
        return BASS.add(tempo);
    }

    /**
     * Unlike BASS_FX, this frees nothing. It only reports whether the handle exists.
     */
    public static boolean BASS_FX_BPM_Free(int handle) {
        return BASS.get(handle) != null;
    }
}
