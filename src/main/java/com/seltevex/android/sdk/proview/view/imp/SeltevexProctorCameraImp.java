/*
 * Runs one proctoring camera for a host activity or fragment. init stores the host's fragment
 * manager, registers this object on the host lifecycle, creates the view model, posts Started and
 * observes it; handleState then places the camera wizard into the container and calls
 * onInitializeSuccess. The start, pause, resume and stop calls drive recording, face detection and
 * the proctor manager's controller, launching controller work in GlobalScope coroutines. The
 * proctoring flag gates start and init, and decides whether lifecycle pause and resume act.
 */
package com.seltevex.android.sdk.proview.view.imp;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.seltevex.android.lib.media.CameraActions;
import com.seltevex.android.sdk.proview.Proview;
import com.seltevex.android.sdk.proview.core.services.HeadSetStateReceiver;
import com.seltevex.android.sdk.proview.notification.ProviewEventNotifications;
import com.seltevex.android.sdk.proview.view.SeltevexProctorCamera;
import com.seltevex.android.sdk.proview.view.listeners.ProctorCameraListener;
import com.seltevex.android.sdk.proview.view.listeners.ProctorEventListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import timber.log.Timber;

import unnamed.CameraActionsImpl;
import unnamed.CameraEventHandler;
import unnamed.CameraWizardFactory;
import unnamed.CameraWizardFragment;
import unnamed.FaceStatus;
import unnamed.NullChecks;
import unnamed.PauseProctoringCoroutine;
import unnamed.PermissionEvent;
import unnamed.ProctorManager;
import unnamed.ProctorState;
import unnamed.ProctorStateListener;
import unnamed.ProctoringCameraViewModel;
import unnamed.ProviewSession;
import unnamed.ProviewUtilsKt;
import unnamed.ReceiverManager;
import unnamed.ResumeProctoringCoroutine;
import unnamed.SaveProctorVideosContinuation;
import unnamed.SessionListener;
import unnamed.StartProctoringCoroutine;

public final class SeltevexProctorCameraImp implements SeltevexProctorCamera, ProctorStateListener, ProctorEventListener, ProctorManager.Callback, SessionListener {
    public final Context context;
    public final int containerId;
    /**
     * True between startProctoring and stopProctoring; pauseProctoring leaves it set, so the next
     * ON_RESUME resumes recording.
     */
    public boolean proctoring;
    /**
     * Built in the constructor and handed to the wizard in init; because the field is public and
     * mutable, init null-checks it first.
     */
    public CameraActions cameraActions;
    public final CameraEventHandler cameraEventHandler;
    public ProctorCameraListener proctorCameraListener;
    public final ProctorManager proctorManager;
    public final ReceiverManager receiverManager;
    /**
     * The Lazy holds one wizard fragment for the life of this object, so every transaction and
     * recording call works on the same instance.
     */
    public final Lazy<CameraWizardFragment> cameraWizardLazy;
    public final ProviewSession seltevexProviewSession;
    /**
     * Set only by init; a Started state arriving without it makes handleState throw
     * UninitializedPropertyAccessException.
     */
    public FragmentManager fragmentManager;
    /**
     * Set by setupViewModel; while it is null, observeState throws
     * UninitializedPropertyAccessException, and so does saveSessionState when a video path exists.
     */
    public ProctoringCameraViewModel proctoringCameraViewModel;

    public static final void handleState(SeltevexProctorCameraImp seltevexProctorCameraImp, ProctorState proctorState) {
        if (seltevexProctorCameraImp == null) {
            throw null;
        } else if (Intrinsics.areEqual(proctorState, ProctorState.Started.INSTANCE)) {
            FragmentManager manager = seltevexProctorCameraImp.fragmentManager;
            if (manager != null) {
                // replace swaps the wizard into containerId in place of any fragment already
                // there; commit schedules the transaction rather than running it at once.
                manager.beginTransaction().replace(seltevexProctorCameraImp.containerId, seltevexProctorCameraImp.getCameraWizard()).commit();
                ProviewUtilsKt.clientLogI(seltevexProctorCameraImp, "Proctoring session started");
                ProctorCameraListener cameraListener = seltevexProctorCameraImp.proctorCameraListener;
                if (cameraListener != null) {
                    cameraListener.onInitializeSuccess();
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("fragmentManager");
            throw null;
        }
    }

    public final void observeState(LifecycleOwner lifecycleOwner) {
        ProctoringCameraViewModel viewModel = this.proctoringCameraViewModel;
        if (viewModel != null) {
            // LiveData delivers to an observer only while its owner is at least started, and hands
            // it the latest value, so the Started posted in setupViewModel arrives once the host
            // starts.
            viewModel.getStateLiveData().observe(lifecycleOwner, new Observer<ProctorState>() {
                @Override
                public void onChanged(ProctorState state) {
                    Intrinsics.checkNotNullExpressionValue(state, "it");
                    SeltevexProctorCameraImp.handleState(SeltevexProctorCameraImp.this, state);
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("proctoringCameraViewModel");
            throw null;
        }
    }

    public SeltevexProctorCameraImp(Context context, int containerId, ProviewSession seltevexProviewSession) {
        this.context = context;
        this.containerId = containerId;
        this.seltevexProviewSession = seltevexProviewSession;
        this.receiverManager = new ReceiverManager(this.context, this.seltevexProviewSession);
        this.cameraEventHandler = new CameraEventHandler(this, this);
        this.proctorManager = new ProctorManager(this);
        this.cameraActions = new CameraActionsImpl(this.cameraEventHandler);
        // The wizard itself is not built here, only on the first getCameraWizard call.
        this.cameraWizardLazy = LazyKt.lazy(CameraWizardFactory.INSTANCE);
    }

    public final void saveSessionState() {
        // Stopping the recording yields the video path; with a null path nothing is saved, but
        // face detection is still turned off below.
        String filePath = getCameraWizard().stopRecordingVideo().videoPath;
        if (filePath != null) {
            ProctoringCameraViewModel viewModel = this.proctoringCameraViewModel;
            if (viewModel != null) {
                // The save runs in GlobalScope on the IO dispatcher, so it is not tied to the host
                // lifecycle, and this method returns before the save ends.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveProctorVideosContinuation(viewModel, filePath, null));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("proctoringCameraViewModel");
                throw null;
            }
        }
        getCameraWizard().faceDetectionState.enabled.set(false);
    }

    public final void setupViewModel(ViewModelStoreOwner viewModelStoreOwner) {
        // A new view model is built on each call, but ViewModelProvider uses the factory only when
        // the owner's store has no ProctoringCameraViewModel yet; otherwise it returns the stored
        // one, and Started is set on that.
        ViewModelProvider.Factory factory = ProviewUtilsKt.viewModelFactoryOf(new ProctoringCameraViewModel(Proview.get()
                .getApplicationContext$proview_android_sdk_internalReleaseWithoutMinify(), this.seltevexProviewSession));
        ProctoringCameraViewModel viewModel = new ViewModelProvider(viewModelStoreOwner, factory).get(ProctoringCameraViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(\n     \u2026eraViewModel::class.java)");
        this.proctoringCameraViewModel = viewModel;
        // Posting Started here lets the observer added next in observeState attach the camera
        // wizard and call onInitializeSuccess.
        viewModel.proctorState = ProctorState.Started.INSTANCE;
        viewModel.getStateLiveData().postValue(ProctorState.Started.INSTANCE);
        this.receiverManager.listener = this;
    }

    public final CameraWizardFragment getCameraWizard() {
        return this.cameraWizardLazy.getValue();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private final void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private final void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private final void onDestroy() {
        // The receiver is unregistered only when registered, and the flag is then cleared, since
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that isn't
        // registered.
        HeadSetStateReceiver headSetStateReceiver = this.receiverManager.headSetStateReceiver;
        if (headSetStateReceiver.registered) {
            Context receiverContext = headSetStateReceiver.context;
            if (receiverContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            receiverContext.unregisterReceiver(headSetStateReceiver);
            headSetStateReceiver.registered = false;
        }
        // The controller is cancelled when the host is destroyed, whether or not proctoring is on.
        this.proctorManager.controller.cancel();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private final void onPause() {
        if (this.proctoring) {
            pauseProctoring();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private final void onResume() {
        if (this.proctoring) {
            // While proctoring, every resume, including the one after a pause, reports
            // WINDOW_FOCUS_OUT before recording restarts.
            this.receiverManager.notifyEvent(PermissionEvent.WINDOW_FOCUS_OUT);
            resumeProctoring();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private final void onStop() {
    }

    @Override // com.seltevex.android.sdk.proview.view.SeltevexProctorCamera
    public void init(AppCompatActivity appCompatActivity, ProctorCameraListener cameraListener) {
        // The listener is replaced even when init is refused because proctoring is already
        // running.
        this.proctorCameraListener = cameraListener;
        if (!this.proctoring) {
            // The activity's support fragment manager places the wizard, so containerId is looked
            // up among the activity's views.
            FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
            this.fragmentManager = supportFragmentManager;
            appCompatActivity.getLifecycle().addObserver(this);
            setupViewModel(appCompatActivity);
            // observeState must follow setupViewModel, which sets proctoringCameraViewModel; in
            // the reverse order it would throw UninitializedPropertyAccessException.
            observeState(appCompatActivity);
            CameraWizardFragment cameraWizard = getCameraWizard();
            CameraActions actions = this.cameraActions;
            if (actions != null) {
                cameraWizard.cameraActions = actions;
            } else {
                NullChecks.throwParameterIsNull("cameraActions");
                throw null;
            }
        } else {
            ProviewUtilsKt.clientLogI(this, "Proctoring session is already in progress");
        }
    }

    @Override
    public void onError(int errorCode) {
        // Logs the code, then passes it unchanged to the host's listener if one is set.
        Timber.e(String.valueOf(errorCode));
        ProctorCameraListener cameraListener = this.proctorCameraListener;
        if (cameraListener != null) {
            cameraListener.onError(errorCode);
        }
    }

    @Override
    public void onFaceStatus(FaceStatus faceStatus) {
        // UNKNOWN is ignored.
        if (faceStatus != FaceStatus.NO_FACE) {
            if (faceStatus != FaceStatus.SINGLE_FACE) {
                if (faceStatus == FaceStatus.MULTIPLE_FACES) {
                    this.receiverManager.notifyEvent(PermissionEvent.MULTIPLE_FACES_DETECTED);
                }
            } else {
                this.receiverManager.notifyEvent(PermissionEvent.FACE_DETECTED);
            }
        } else if (getCameraWizard().isVisible()) {
            this.receiverManager.notifyEvent(PermissionEvent.FACE_NOT_DETECTED);
        }
    }

    @Override // com.seltevex.android.sdk.proview.view.listeners.ProctorEventListener
    public void onProctorEventNotify(PermissionEvent permissionEvent) {
        Application application = Proview.get().getApplicationContext$proview_android_sdk_internalReleaseWithoutMinify();
        // Shows the event's message, resolved with this camera's context, as a notification built
        // on the application context.
        ProviewEventNotifications.INSTANCE.show$proview_android_sdk_internalReleaseWithoutMinify(application, permissionEvent.getMessage(this.context));
    }

    @Override
    public void restartProctoring() {
        Timber.d("restartingProctoring");
        // stopProctoring clears proctoring, which lets startProctoring pass its guard; in the
        // other order, start would only log that proctoring is already in progress.
        stopProctoring();
        startProctoring();
    }

    @Override // com.seltevex.android.sdk.proview.view.SeltevexProctorCamera
    public void pauseProctoring() {
        Timber.d("pauseProctoring");
        // The video is saved and detection disabled first, then the controller is paused on the
        // Default dispatcher; proctoring stays true.
        saveSessionState();
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new PauseProctoringCoroutine(this.proctorManager.controller));
    }

    @Override // com.seltevex.android.sdk.proview.view.SeltevexProctorCamera
    public void resumeProctoring() {
        Timber.d("resumeProctoring");
        // Recording and detection restart at once, while the controller's resume is launched on
        // the Default dispatcher and may finish later.
        getCameraWizard().startRecording();
        getCameraWizard().faceDetectionState.enabled.set(true);
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ResumeProctoringCoroutine(this.proctorManager.controller));
    }

    @Override // com.seltevex.android.sdk.proview.view.SeltevexProctorCamera
    public void startProctoring() {
        Timber.d("startProctoring");
        // A second call while proctoring only logs, so the controller starts at most once per
        // start and stop cycle.
        if (!this.proctoring) {
            // active is switched on together with proctoring and switched off again in
            // stopProctoring.
            this.receiverManager.active = true;
            this.proctoring = true;
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new StartProctoringCoroutine(this.proctorManager.controller));
            getCameraWizard().startRecording();
            getCameraWizard().faceDetectionState.enabled.set(true);
            return;
        }
        ProviewUtilsKt.clientLogI(this, "Proctoring already in progress");
    }

    @Override // com.seltevex.android.sdk.proview.view.SeltevexProctorCamera
    public void stopProctoring() {
        Timber.d("stopProctoring");
        this.receiverManager.active = false;
        this.proctoring = false;
        saveSessionState();
        getCameraWizard().faceDetectionState.enabled.set(false);
        // stop has no guard, so calling it when not proctoring still saves the video and cancels
        // the controller.
        this.proctorManager.controller.cancel();
    }

    @Override // com.seltevex.android.sdk.proview.view.SeltevexProctorCamera
    public void init(Fragment fragment, ProctorCameraListener cameraListener) {
        this.proctorCameraListener = cameraListener;
        if (!this.proctoring) {
            // The wizard goes into the fragment's child fragment manager, so containerId is looked
            // up inside this fragment's view.
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "fragment.childFragmentManager");
            this.fragmentManager = childFragmentManager;
            fragment.getLifecycle().addObserver(this);
            setupViewModel(fragment);
            observeState(fragment);
            CameraWizardFragment cameraWizard = getCameraWizard();
            CameraActions actions = this.cameraActions;
            if (actions != null) {
                cameraWizard.cameraActions = actions;
            } else {
                NullChecks.throwParameterIsNull("cameraActions");
                throw null;
            }
        } else {
            ProviewUtilsKt.clientLogI(this, "Proctoring session is already in progress");
        }
    }
}
