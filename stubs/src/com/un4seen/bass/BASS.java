// Stand-in for the BASS audio engine (com.un4seen.bass), which no registry serves: no sound and no
// DSP. A stream is a handle for a file that exists; its info, length (the file's bytes), position,
// play state, attributes and effects with their parameters are kept per handle. A decoding
// channel's BASS_ChannelGetData hands on the file's bytes, and an encoder attached to it writes
// them to its file. Only the members that the app calls.
package com.un4seen.bass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_SAMPLE_LOOP = 4;
    public static final int BASS_MUSIC_RAMP = 0x200;
    public static final int BASS_MUSIC_PRESCAN = 0x20000;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ATTRIB_VOL = 2;

    public static final int BASS_FX_DX8_CHORUS = 0;
    public static final int BASS_FX_DX8_DISTORTION = 2;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;

    public static class BASS_CHANNELINFO {
        public int freq, chans, flags, ctype, origres, plugin, sample;
        public String filename;
    }

    public static class BASS_DX8_CHORUS {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
        public int lWaveform, lPhase;
    }

    public static class BASS_DX8_DISTORTION {
        public float fGain, fEdge;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix, fDepth, fFrequency, fDelay;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter, fBandwidth, fGain;
    }

    public static class BASS_DX8_REVERB {
        public float fReverbMix, fReverbTime;
    }

    /** What the stand-in keeps of one channel. */
    static class Channel {
        final String file;
        final int flags;
        final long length;
        Channel source;
        long position;
        boolean playing;
        InputStream data;
        OutputStream encoder;
        final Map<Integer, Float> attributes = new HashMap<>();
        final Map<Integer, Object[]> effects = new LinkedHashMap<>(); // fx handle -> {type, parameters}

        Channel(String file, int flags) {
            this.file = file;
            this.flags = flags;
            this.length = new File(file).length();
        }
    }

    static final Map<Integer, Channel> channels = new HashMap<>();
    static final Map<Integer, Integer> fxOwners = new HashMap<>();
    static int nextHandle = 1;
    /**
     * One static code shared by every thread, whereas BASS keeps the last error per thread.
     */
    static int error = BASS_OK;

    static synchronized int add(Channel channel) {
        int handle = nextHandle++;
        channels.put(handle, channel);
        return handle;
    }

    static synchronized Channel get(int handle) {
        Channel channel = channels.get(handle);
        error = channel == null ? BASS_ERROR_HANDLE : BASS_OK;
        return channel;
    }

    /**
     * Always reports success without opening any output device, where BASS_Init in BASS sets up
     * the chosen device and can fail.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        return true;
    }

    public static int BASS_ErrorGetCode() {
        return error;
    }

    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (file == null || !new File(file).isFile()) {
            error = BASS_ERROR_FILEOPEN;
            return 0;
        }
        return add(new Channel(file, flags));
    }

    /**
     * Loads any existing file as a plain stream, while BASS_MusicLoad in BASS only accepts
     * MOD-style music files.
     */
    public static int BASS_MusicLoad(String file, long offset, long length, int flags, int freq) {
        return BASS_StreamCreateFile(file, offset, length, flags);
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel channel = channels.remove(handle);
        if (channel == null) {
            error = BASS_ERROR_HANDLE;
            return false;
        }
        fxOwners.values().removeIf(owner -> owner == handle);
        close(channel);
        if (channel.source != null && (channel.flags & BASS_FX.BASS_FX_FREESOURCE) != 0) {
            channels.values().remove(channel.source);
            close(channel.source);
        }
        return true;
    }

    static void close(Channel channel) {
        try {
            if (channel.data != null) channel.data.close();
            if (channel.encoder != null) channel.encoder.close();
        } catch (IOException ignored) {
        }
        channel.data = null;
        channel.encoder = null;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Channel channel = get(handle);
        if (channel == null) return false;
        info.freq = 44100;
        info.chans = 2;
        info.flags = channel.flags;
        info.filename = channel.file;
        return true;
    }

    /**
     * The mode argument is ignored here; every length is in file bytes.
     */
    public static long BASS_ChannelGetLength(int handle, int mode) {
        Channel channel = get(handle);
        return channel == null ? -1 : channel.length;
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        Channel channel = get(handle);
        return channel == null ? -1 : channel.position;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel channel = get(handle);
        if (channel == null) return false;
        channel.position = Math.max(0, Math.min(pos, channel.length));
        return true;
    }

    /** 16-bit stereo at 44.1 kHz. */
    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        // Every channel counts as this format whatever its file holds, so 176400 bytes is always
        // one second. BASS uses the channel's own rate and channel count.
        return get(handle) == null ? -1 : pos / (44100.0 * 4);
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        return get(handle) == null ? -1 : (long) (pos * 44100 * 4);
    }

    /**
     * Playing only sets a flag: the position stays put, where in BASS it advances as the channel
     * plays.
     */
    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = get(handle);
        if (channel == null) return false;
        if (restart) channel.position = 0;
        channel.playing = true;
        return true;
    }

    public static boolean BASS_ChannelPause(int handle) {
        Channel channel = get(handle);
        if (channel == null) return false;
        channel.playing = false;
        return true;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel channel = get(handle);
        if (channel == null) return false;
        channel.attributes.put(attrib, value);
        return true;
    }

    /**
     * The priority is ignored; effects are kept in the order they were set.
     */
    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Channel channel = get(handle);
        if (channel == null) return 0;
        int fx = nextHandle++;
        channel.effects.put(fx, new Object[]{type, null});
        fxOwners.put(fx, handle);
        return fx;
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Channel channel = get(handle);
        if (channel == null || channel.effects.remove(fx) == null) return false;
        fxOwners.remove(fx);
        return true;
    }

    public static synchronized boolean BASS_FXSetParameters(int fx, Object parameters) {
        Integer owner = fxOwners.get(fx);
        if (owner == null) {
            error = BASS_ERROR_HANDLE;
            return false;
        }
        channels.get(owner).effects.get(fx)[1] = parameters;
        return true;
    }

    /**
     * Hands on the next bytes of the channel's file (its source's, for a tempo stream) to the
     * buffer and to an attached encoder; -1 at the end, which also closes the encoder's file.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel channel = get(handle);
        if (channel == null) return -1;
        try {
            if (channel.data == null) {
                channel.data = new FileInputStream(channel.file);
                channel.data.skip(channel.position);
            }
            byte[] bytes = new byte[Math.min(length, buffer.capacity())];
            int read = channel.data.read(bytes);
            if (read == -1) {
                close(channel);
                error = BASS_ERROR_ENDED;
                return -1;
            }
            buffer.clear();
            buffer.put(bytes, 0, read);
            channel.position += read;
            if (channel.encoder != null) channel.encoder.write(bytes, 0, read);
            return read;
        } catch (IOException e) {
            close(channel);
            error = BASS_ERROR_FILEOPEN;
            return -1;
        }
    }

    static boolean startEncoder(int handle, String file) {
        Channel channel = get(handle);
        if (channel == null) return false;
        try {
            channel.encoder = new FileOutputStream(file);
            return true;
        } catch (IOException e) {
            error = BASS_ERROR_FILEOPEN;
            return false;
        }
    }
}
