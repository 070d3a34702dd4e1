package com.seltevex.android.lib.media;

/**
 * What the camera wizard reports to its host: camera and recording errors, a started recording and
 * a saved video. The wizard does not call the start, stop and release commands.
 */
public interface CameraActions {

    void startRecording();

    void stopRecording();

    void onVideoSaved(String path);

    void onRecordingStarted();

    void onCameraError(String message);

    void release();

    void onRecordingError(String message);
}
