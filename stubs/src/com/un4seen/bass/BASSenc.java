// Stand-in for BASSenc (com.un4seen.bass), the encoder add-on of the BASS stand-in: what passes
// through the channel is written to the file unchanged. Only the members that the app calls.
package com.un4seen.bass;

public class BASSenc {
    /** Returns an encoder handle, 0 when the channel or the file can't be had. */
    public static int BASS_Encode_Start(int handle, String file, int flags, Object proc, Object user) {
        return BASS.startEncoder(handle, file) ? handle : 0;
    }
}
