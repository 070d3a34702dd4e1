/*
 * Contract for a proctoring camera that a host binds through one of two init overloads and then
 * drives with start, pause, resume and stop. Extending LifecycleObserver lets an implementation
 * register itself on the host's lifecycle. Companion points at a single factory whose createCamera
 * is how ProctorCameraView builds its camera.
 */
package com.seltevex.android.sdk.proview.view;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.seltevex.android.sdk.proview.view.imp.SeltevexProctorCameraImp;
import com.seltevex.android.sdk.proview.view.listeners.ProctorCameraListener;

import unnamed.NullChecks;
import unnamed.ProviewSession;

@Keep
public interface SeltevexProctorCamera extends LifecycleObserver {
    /**
     * A shared singleton, so every use of Companion reaches the same factory instance.
     */
    public static final CameraFactory Companion = CameraFactory.INSTANCE;

    void init(Fragment fragment, ProctorCameraListener proctorCameraListener);

    void init(AppCompatActivity appCompatActivity, ProctorCameraListener proctorCameraListener);

    void pauseProctoring();

    void resumeProctoring();

    void startProctoring();

    void stopProctoring();

    public static final class CameraFactory {
        public static final CameraFactory INSTANCE = new CameraFactory();

        /**
         * Always returns a new SeltevexProctorCameraImp. Only the session is null-checked here;
         * context and containerId pass through unchecked.
         */
        public final SeltevexProctorCamera createCamera(Context context, @IdRes int containerId, ProviewSession seltevexProviewSession) {
            if (seltevexProviewSession != null) {
                return new SeltevexProctorCameraImp(context, containerId, seltevexProviewSession);
            }
            NullChecks.throwParameterIsNull("seltevexProviewSession");
            throw null;
        }
    }
}
