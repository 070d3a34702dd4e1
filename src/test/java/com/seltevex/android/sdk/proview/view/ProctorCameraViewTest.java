/*
 * Drives ProctorCameraView under Robolectric against a stub backend that is started once for the
 * class. Where a test needs a proctoring session, it first opens one through a preflight run. It
 * then adds a front camera, initializes the view with a listener that appends every callback to a
 * shared log, and makes the texture's surface available so the camera can open. The checks read
 * back that log, the notifications posted, and the SDK repository's queue of pending videos. A
 * MediaRecorder shadow that writes a file on stop makes each saved segment visible on disk.
 */
package com.seltevex.android.sdk.proview.view;

import static com.seltevex.android.sdk.proview.DeviceTestSupport.addFrontCamera;
import static com.seltevex.android.sdk.proview.DeviceTestSupport.idle;
import static com.seltevex.android.sdk.proview.DeviceTestSupport.surfaceAvailable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seltevex.stubbackend.StubBackendRule.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.seltevex.android.lib.media.widget.SoundMeter;
import com.seltevex.android.sdk.proview.Proview;
import com.seltevex.android.sdk.proview.R;
import com.seltevex.android.sdk.proview.callbacks.PreFlightCallback;
import com.seltevex.android.sdk.proview.callbacks.PreFlightInitializeCallback;
import com.seltevex.android.sdk.proview.feature.preflight.PreFlightActivity;
import com.seltevex.android.sdk.proview.view.imp.SeltevexProctorCameraImp;
import com.seltevex.android.sdk.proview.view.listeners.ProctorCameraListener;
import com.seltevex.stubbackend.StubBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CameraEventHandler;
import unnamed.CameraWizardFragment;
import unnamed.ProctorVideo;
import unnamed.SessionController;

/** P5: the proctoring camera as ProctorCameraView.init opens it, over a Robolectric camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProctorCameraViewTest.FileWritingMediaRecorder.class)
public class ProctorCameraViewTest {
    /**
     * Shared by every test in the class. Before any test runs, its base URL is put in the
     * seltevex.sdk.api.url system property.
     */
    private static StubBackend backend;
    /**
     * Holds callbacks in arrival order. A copy-on-write list lets appends from any thread and
     * reads from the test thread proceed without interfering.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Records success as "initialized" and failure as "error:" plus the code, so a test can check
     * a whole callback sequence with one list equality.
     */
    private final ProctorCameraListener listener = new ProctorCameraListener() {
        @Override public void onInitializeSuccess() { log.add("initialized"); }
        @Override public void onError(int errorCode) { log.add("error:" + errorCode); }
    };
    private Application app;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private ProctorCameraView view;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system pick a free port; the real address is read back through baseUrl.
        backend = StubBackend.fromDataFile().start(0);
        System.setProperty("seltevex.sdk.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later test classes from seeing a stopped backend's URL.
        System.clearProperty("seltevex.sdk.api.url");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SessionController.initialize(null);
        // Grants camera and microphone before the view exists, so the view never meets a
        // missing-permission state in these tests.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        view = new ProctorCameraView(activity, Robolectric.buildAttributeSet().build());
        view.setId(View.generateViewId());
        activity.setContentView(view);
    }

    @Test
    public void p5_proctoringRecordsSegmentsQueuesThemAndNotifiesFaces() throws Exception {
        // The session is opened before init. The second test shows that init without a session
        // reports 124.
        String sessionId = openSession();
        addFrontCamera(app);
        view.init(activity, listener);
        // Idling runs the queued init work. A log holding exactly one "initialized" entry shows
        // that no error came with it.
        idle();
        assertEquals(List.of("initialized"), log);
        // The cast reaches the wizard fragment behind the view's implementation, which does the
        // recording and face handling that the later steps probe.
        CameraWizardFragment camera = ((SeltevexProctorCameraImp) view.seltevexProctorCamera).getCameraWizard();
        // Making the texture's surface ready is what triggers the camera open.
        surfaceAvailable(activity, R.id.texture);

        view.startProctoring();
        SoundMeter meter = activity.findViewById(R.id.soundMeter);
        // The meter is given an amplitude source once recording has begun, so its arrival marks
        // the recorder as running.
        waitUntil(() -> meter.amplitudeSource != null);
        // a second start while recording is refused
        assertFalse(camera.startRecording());

        // the camera reports two faces in a capture result: the proctoring listener is told
        Field field = CameraWizardFragment.class.getDeclaredField("captureCallback");
        // captureCallback is private, so reflection fetches it and then calls its face handler
        // directly with a hand-built capture result.
        field.setAccessible(true);
        Object callback = field.get(camera);
        Method processFaceResult = callback.getClass().getDeclaredMethod("processFaceResult", CaptureResult.class);
        processFaceResult.setAccessible(true);
        // The result uses SIMPLE face-detect mode and two non-overlapping 10x10 faces, each with
        // score 90.
        processFaceResult.invoke(callback, TotalCaptureResultBuilder.newBuilder()
                        .set(CaptureResult.STATISTICS_FACE_DETECT_MODE, CaptureResult.STATISTICS_FACE_DETECT_MODE_SIMPLE)
                        .set(CaptureResult.STATISTICS_FACES, new Face[] {new Face(new Rect(0, 0, 10, 10), 90), new Face(new Rect(20, 0, 30, 10), 90)})
                        .build());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Waits for the first notification and compares its text with the multiple-faces string.
        // Two faces are therefore what produces this notice.
        waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.proview_event_multiple_faces_detected), shadowOf(shown).getContentText().toString());

        // each 30 s segment is saved into the session's video upload queue; stopping saves the last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Requiring a meter that is not stopped, after the first segment is queued, shows that the
        // next segment's recording resumed before proctoring is stopped.
        waitUntil(() -> pendingVideos().size() == 1 && !meter.stopped);
        view.stopProctoring();
        // Stopping queues the unfinished second segment, which brings the count to 2.
        waitUntil(() -> pendingVideos().size() == 2);
        // Segments carry the session id returned by openSession and are numbered from 1 in order.
        // Element 0 must have index 1, and element 1 must have index 2.
        for (int i = 0; i < 2; i++) {
            ProctorVideo video = pendingVideos().get(i);
            assertEquals(sessionId, video.getSessionId());
            assertEquals(i + 1, video.getIndex());
            assertTrue(new java.io.File(video.getPath()).exists());
        }
    }

    @Test
    public void p5_withoutSessionOrCameraTheListenerGetsTheErrorCode() {
        // With no session and no camera, init and startProctoring each report 124, which gives two
        // entries.
        view.init(activity, listener);
        view.startProctoring();
        assertEquals(List.of("error:124", "error:124"), log);

        // With a session but still no camera, init succeeds. The camera failure surfaces only when
        // the surface arrives and the open is attempted.
        openSession();
        view.init(activity, listener);
        idle();
        surfaceAvailable(activity, R.id.texture);
        assertEquals(List.of("error:124", "error:124", "initialized", "error:" + CameraEventHandler.CAMERA_ERROR), log);

        // the failed open gave its lock back: once there is a camera, the next surface opens it
        addFrontCamera(app);
        // The log is unchanged, so this second open produced no callback at all: no further
        // CAMERA_ERROR and no second "initialized".
        surfaceAvailable(activity, R.id.texture);
        assertEquals(List.of("error:124", "error:124", "initialized", "error:" + CameraEventHandler.CAMERA_ERROR), log);
    }

    /** P5: in a host fragment that is paused, the cut recording is not queued, and proctoring records again on resume. */
    @Test
    public void p5_pausedHostFragmentQueuesOnlyFinishedRecordings() {
        openSession();
        addFrontCamera(app);
        // The view is created inside a fragment here. commitNow creates the fragment's view at
        // once, so host.camera is set before init uses it.
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // init receives the fragment rather than the activity as its owner.
        host.camera.init(host, listener);
        idle();
        surfaceAvailable(activity, R.id.texture);
        host.camera.startProctoring();
        SoundMeter meter = activity.findViewById(R.id.soundMeter);
        waitUntil(() -> meter.amplitudeSource != null);

        // Pauses and then resumes the host activity while proctoring is active.
        controller.pause();
        idle();
        controller.resume();
        // Clearing the source and waiting for a new one proves that a fresh recording started
        // after the resume.
        meter.amplitudeSource = null;
        waitUntil(() -> meter.amplitudeSource != null);
        host.camera.stopProctoring();
        // Waits for the first entry, then idles so that any later save can land before the count
        // is taken. A count of 1 therefore rules out an extra entry from the interrupted
        // recording.
        waitUntil(() -> pendingVideos().size() > 0);
        idle();
        assertEquals(1, pendingVideos().size());
        assertTrue(new java.io.File(pendingVideos().get(0).getPath()).exists());
    }

    /** A fragment whose view is the proctoring camera view. */
    public static class Host extends Fragment {
        /**
         * Null until onCreateView runs, which happens during the commitNow in the test.
         */
        ProctorCameraView camera;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Built in code with an empty attribute set, in the same way setUp builds the
            // activity's view.
            camera = new ProctorCameraView(requireContext(), Robolectric.buildAttributeSet().build());
            camera.setId(View.generateViewId());
            return camera;
        }
    }

    /**
     * Reads the SDK's pending-video queue through the repository's internal accessor. A null list
     * becomes an empty one, so size checks made before anything is queued return 0.
     */
    private List<ProctorVideo> pendingVideos() {
        List<ProctorVideo> videos = Proview.get().getProviewRepository$proview_android_sdk_internalReleaseWithoutMinify().getPendingVideos();
        return videos == null ? new ArrayList<>() : videos;
    }

    // a preflight on the stub backend opens the proctoring session
    private String openSession() {
        // Thread-safe, because the initialize callback may arrive off the test thread. A failure
        // adds nothing, so the wait below would not end.
        List<String> steps = new CopyOnWriteArrayList<>();
        Proview.get().initializePreFlight("PROVIEW-TOKEN-1", "cand-5", "ext-5", "Math", new PreFlightInitializeCallback() {
            @Override public void onPreFlightInitializeSuccess() { steps.add("init"); }
            @Override public void onPreFlightInitializeFailure(int errorCode, String message) { }
        });
        waitUntil(() -> steps.contains("init"));
        // startPreflight launches PreFlightActivity from the host activity. The test builds that
        // activity from the captured intent and clicks its start button.
        Proview.get().startPreflight(activity, new PreFlightCallback() {
            @Override public void onPreFlightComplete() { }
            @Override public void onPreFlightFailure(String message) { }
            @Override public void onPreFlightCancelled() { }
        });
        Robolectric.buildActivity(PreFlightActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
                .findViewById(R.id.btStartPreFlight).performClick();
        idle();
        // The id of the session that the preflight opened, which segment checks compare against.
        return SessionController.session().currentSessionId();
    }

    /** Robolectric's recorder writes nothing: this one leaves a small file where it records. */
    @Implements(MediaRecorder.class)
    public static class FileWritingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own stop runs first. Then a fixed eight-byte header goes to the
            // recorder's output path, so the queued segment file exists.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (IOException e) {
                // Rethrown unchecked, so a failed write fails the test instead of being silently
                // ignored.
                throw new IllegalStateException(e);
            }
        }
    }
}
