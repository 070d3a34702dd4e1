package com.seltevex.android.lib.media;

/**
 * Contract for a camera controller that can start, stop and record video to a file.
 */
public interface CameraActions {

    void startRecording();

    void stopRecording();

    void setOutputFile(String file);

    void toggleCamera();

    void setFocusMode(String mode);

    void release();

    void setVideoPath(String videoPath);
}
