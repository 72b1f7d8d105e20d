// Stand-in for mobile-ffmpeg's callback (com.arthenica.mobileffmpeg), which no registry serves.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
