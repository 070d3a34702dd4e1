/*
 * A layout view that fronts the proctoring camera. init creates a real camera only when a session
 * is initialized, stores it, and hands it the host fragment or activity together with the
 * listener. The four proctoring calls then forward to that camera; before a successful init they
 * log and report error 124 to the listener instead. The listener is stored before the session
 * check, so a failed init still reaches it, while a call made before any init only logs.
 */
package com.seltevex.android.sdk.proview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.seltevex.android.sdk.proview.R;
import com.seltevex.android.sdk.proview.view.listeners.ProctorCameraListener;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;
import unnamed.ProviewSession;
import unnamed.ProviewUtilsKt;

@Keep
public final class ProctorCameraView extends FrameLayout implements SeltevexProctorCamera {
    /**
     * Set on every init that passes its null checks, including one that then fails the session
     * check.
     */
    public ProctorCameraListener proctorCameraListener;
    /**
     * Null until an init succeeds; each successful init replaces it with a new camera.
     */
    public SeltevexProctorCamera seltevexProctorCamera;

    public ProctorCameraView(Context context, AttributeSet attributeSet) {
        // Both arguments are checked before FrameLayout's constructor runs, so building this view
        // in code needs a non-null AttributeSet.
        super(checkParameter(context, "context"), checkParameter(attributeSet, "attributeSet"));
    }

    @Override 
    public void init(Fragment fragment, ProctorCameraListener cameraListener) {
        if (fragment == null) {
            NullChecks.throwParameterIsNull("fragment");
            throw null;
        } else if (cameraListener != null) {
            this.proctorCameraListener = cameraListener;
            // A camera is created only when a session is initialized. Otherwise the listener gets
            // error 124 and seltevexProctorCamera keeps its previous value.
            if (ProviewSession.Companion.isInitialized()) {
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // getId() passes this view's own id as the container that the camera places its
                // wizard fragment into, so the view's id decides where the wizard appears.
                this.seltevexProctorCamera = SeltevexProctorCamera.Companion.createCamera(context, getId(), ProviewSession.Companion.getCurrentSession());
                // The new camera gets the same fragment and listener, and registers itself on the
                // fragment's lifecycle.
                this.seltevexProctorCamera.init(fragment, cameraListener);
                return;
            }
            giveErrorCallback();
        } else {
            NullChecks.throwParameterIsNull("cameraListener");
            throw null;
        }
    }

    @Override 
    public void pauseProctoring() {
        // The field is read once into a local before forwarding; with no camera yet, the call
        // becomes error 124.
        SeltevexProctorCamera camera = this.seltevexProctorCamera;
        if (camera != null) {
            camera.pauseProctoring();
        } else {
            giveErrorCallback();
        }
    }

    @Override 
    public void resumeProctoring() {
        SeltevexProctorCamera camera = this.seltevexProctorCamera;
        if (camera != null) {
            camera.resumeProctoring();
        } else {
            giveErrorCallback();
        }
    }

    @Override 
    public void startProctoring() {
        SeltevexProctorCamera camera = this.seltevexProctorCamera;
        if (camera != null) {
            camera.startProctoring();
        } else {
            giveErrorCallback();
        }
    }

    @Override 
    public void stopProctoring() {
        SeltevexProctorCamera camera = this.seltevexProctorCamera;
        if (camera != null) {
            camera.stopProctoring();
        } else {
            giveErrorCallback();
        }
    }

    private final void giveErrorCallback() {
        String message = getContext().getString(R.string.proview_error_session_not_initialized);
        // The second argument is only a label for the null check's failure message.
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri\u2026_session_not_initialized)");
        ProviewUtilsKt.clientLogE(this, "Proctoring failed : " + message);
        ProctorCameraListener cameraListener = this.proctorCameraListener;
        if (cameraListener != null) {
            // 124 is the only code this view reports; errors raised by the camera itself reach the
            // listener through the camera's own onError.
            cameraListener.onError(124);
        }
    }

    @Override
    public void init(AppCompatActivity appCompatActivity, ProctorCameraListener cameraListener) {
        if (appCompatActivity == null) {
            NullChecks.throwParameterIsNull("activity");
            throw null;
        } else if (cameraListener != null) {
            this.proctorCameraListener = cameraListener;
            // Same flow as the fragment overload, with the activity as the host.
            if (ProviewSession.Companion.isInitialized()) {
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                this.seltevexProctorCamera = SeltevexProctorCamera.Companion.createCamera(context, getId(), ProviewSession.Companion.getCurrentSession());
                this.seltevexProctorCamera.init(appCompatActivity, cameraListener);
                return;
            }
            giveErrorCallback();
        } else {
            NullChecks.throwParameterIsNull("cameraListener");
            throw null;
        }
    }

    // Null check done before the super constructor runs
    private static <T> T checkParameter(T value, String name) {
        if (value != null) {
            return value;
        }
        NullChecks.throwParameterIsNull(name);
        throw null;
    }
}
