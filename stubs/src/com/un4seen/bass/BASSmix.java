// Stand-in for BASSmix (com.un4seen.bass), the mixer add-on of the BASS stand-in: a mixer is a
// handle with no source. Only the members that the app calls.
package com.un4seen.bass;

public class BASSmix {
    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        return BASS.add(new BASS.Channel("", flags));
    }
}
