/*
 * Drives the proctoring SDK end to end against a stub backend that is started once per class; its
 * base URL reaches the SDK through a system property. Every SDK callback goes to one Recorder,
 * which appends a short tag to a shared log. Tests either compare the exact tag sequence or wait
 * for a tag when the result arrives asynchronously. Most tests open a real session through
 * openSession, then check both the backend's stored session JSON and the repository's local
 * queues. The upload services are run by invoking onHandleIntent on the test thread.
 */
package com.seltevex.android.sdk.proview;

import static com.seltevex.android.sdk.proview.DeviceTestSupport.idle;
import static com.seltevex.stubbackend.StubBackendRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevex.android.sdk.proview.analytics.ProviewAnalytics;
import com.seltevex.android.sdk.proview.callback.HWCheckCallback;
import com.seltevex.android.sdk.proview.callbacks.PreFlightCallback;
import com.seltevex.android.sdk.proview.callbacks.PreFlightInitializeCallback;
import com.seltevex.android.sdk.proview.config.Environment;
import com.seltevex.android.sdk.proview.core.uploaders.ProViewEventUploadService;
import com.seltevex.android.sdk.proview.core.uploaders.ProctorVideoUploadService;
import com.seltevex.android.sdk.proview.data.models.status.UploadStatus;
import com.seltevex.android.sdk.proview.feature.preflight.PreFlightActivity;
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewAbortSessionListener;
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewStartSessionListener;
import com.seltevex.android.sdk.proview.session.internal.callbacks.ProviewStopSessionListener;
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException;
import com.seltevex.android.sdk.proview.view.listeners.ProctorVideoUploadListener;
import com.google.gson.JsonObject;
import com.seltevex.stubbackend.StubBackend;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import retrofit2.HttpException;

import timber.log.Timber;
import unnamed.AnalyticsEventCallback;
import unnamed.ApiConfig;
import unnamed.ProViewEvent;
import unnamed.ProctorVideo;
import unnamed.ProviewRepository;
import unnamed.ProviewUtilsKt;
import unnamed.SessionController;
import unnamed.SilentLogTree;

/** Jobs P1, P2, P4, P7, P8, P9 of the proctoring SDK, against the SDK's stub backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ProviewSdkTest {
    /**
     * Shared by every test in the class; its data JSON holds what the SDK sent, which session()
     * reads.
     */
    private static StubBackend backend;
    /**
     * Network callbacks can add to this list from other threads while waitUntil polls it on the
     * test thread.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Recorder recorder = new Recorder();
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.fromDataFile().start(0);
        // The SDK takes its API base URL from this property; p1 shows that without it the chosen
        // Environment decides.
        System.setProperty("seltevex.sdk.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so later test classes don't inherit the address of a backend that has stopped.
        System.clearProperty("seltevex.sdk.api.url");
    }

    // the app's start (CandidateApplication) has initialised the SDK; no session is left from another test
    @Before
    public void resetSession() {
        app = RuntimeEnvironment.getApplication();
        // Passing null drops any session a previous test left, so each test starts with no session
        // and no pending preflight.
        SessionController.initialize(null);
        SessionController.setPendingPreFlight(null);
    }

    @Test
    public void p1_appStartInitialisesSdk() {
        ShadowApplication shadowApp = shadowOf(app);
        // The SDK's start is expected to have launched the event upload service before any other
        // service.
        assertEquals(ProViewEventUploadService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        List<Class<?>> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass());
        }
        assertTrue(receivers.contains(Proview.class) && receivers.contains(SeltevexProview.class));
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof SilentLogTree));
        // the video uploader starts 5 s later with the queued request key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // lastStartedService drains the queue, so this is the newest start.
        Intent video = lastStartedService();
        assertEquals(ProctorVideoUploadService.class.getName(), video.getComponent().getClassName());
        assertTrue(video.hasExtra("key_request"));
        // a started key leaves the queue, so the next request starts the service with a new key
        Proview.get().startProctorVideoUploadService$proview_android_sdk_internalReleaseWithoutMinify();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(video.getIntExtra("key_request", 0) != lastStartedService().getIntExtra("key_request", 0));
        // without the loopback setting the environment chooses the backend
        System.clearProperty("seltevex.sdk.api.url");
        // The finally restores the loopback URL even if the assertion fails, so the remaining
        // tests still reach the stub backend.
        try {
            SeltevexProview.init(app, false, Environment.STAGING);
            assertEquals("https://api-staging.sdk-backend.example/", ApiConfig.getBaseUrl());
        } finally {
            System.setProperty("seltevex.sdk.api.url", backend.baseUrl());
        }
    }

    @Test
    public void p1_hardwareCheckFailureReachesCallbackWithItsMessage() {
        // Registers the recorder as the hardware-check callback, then fires a result through the
        // SDK's helper without running any check screen.
        SeltevexProview.get().initiateAutomatedInMiddleHwCheck(host(), recorder);
        AppCompatActivity check = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only the message reaches the callback; the 105 passed here is not part of the logged
        // tag.
        ProviewUtilsKt.hwCheckFireCallbackAndReturn(check, 105, null, "No camera found");
        // Idling first lets any work posted to the main looper deliver the callback before the log
        // is read.
        idle();
        assertEquals(List.of("hw:failure:No camera found"), log);
    }

    @Test
    public void p2_preflightInitializesOnBackendAndCompletes() {
        String sessionId = openSession();
        assertTrue(log.contains("init:ok") && log.contains("preflight:complete"));
        // The backend stored the candidate id that openSession sent with its initialize call.
        assertEquals("cand-7", session(sessionId).get("candidateId").getAsString());
    }

    @Test
    public void p2_preflightErrorsReachTheCallback() {
        Proview proview = Proview.get();
        // Starting a preflight before any initialize fails at once with the not-initialized
        // message.
        proview.startPreflight(host(), recorder);
        // The backend refuses the wrong token, but init:failure arrives only after the network
        // round trip. That is why it comes second and the test waits for two entries.
        proview.initializePreFlight("wrong-token", "cand-7", "ext-7", "Math", recorder);
        waitUntil(() -> log.size() == 2);
        assertEquals(List.of("preflight:failure:PreFlight is not initialized yet.", "init:failure"), log);
        // opened with nothing pending it fails with its message
        Robolectric.buildActivity(PreFlightActivity.class).setup();
        idle();
        // log.get(2) is the third entry, the one added by this launch of the activity with nothing
        // pending.
        assertEquals("preflight:failure:" + app.getString(R.string.proview_error_session_not_initialized), log.get(2));
        // back on the preflight screen cancels it
        PreFlightActivity activity = startPreflight();
        activity.onBackPressed();
        idle();
        assertEquals("preflight:cancelled", log.get(log.size() - 1));
        assertFalse(SessionController.isInitialized());
    }

    @Test
    public void p4_sessionStartStopAbortReachBackendAndLogEvents() {
        Proview proview = Proview.get();
        // With no session open, start, stop, abort and the upload listener each fail with 124. The
        // log is checked without waiting, so these failures are reported synchronously.
        proview.startSession(recorder);
        proview.stopSession(recorder);
        proview.abortSession(recorder);
        proview.listenForVideoUploads(recorder);
        assertEquals(List.of("failure:124", "failure:124", "failure:124", "upload-error:124"), log);
        String sessionId = openSession();
        proview.startSession(recorder);
        waitUntil(() -> log.contains("started"));
        proview.stopSession(recorder);
        waitUntil(() -> log.contains("stopped"));
        // The backend keeps the session's status history in order: the start, then the stop.
        assertEquals("[\"STARTED\",\"COMPLETED\"]", session(sessionId).get("statuses").toString());
        List<String> events = new ArrayList<>();
        // Both session events are still queued locally, because no upload service has run in this
        // test.
        for (ProViewEvent event : repository().getPendingEvents()) {
            events.add(event.getName());
        }
        assertEquals(List.of("SESSION_STARTED", "SESSION_STOPPED"), events);
        // Aborting after a stop is still expected to succeed, and it leaves no initialized
        // session.
        proview.abortSession(recorder);
        waitUntil(() -> log.contains("aborted"));
        assertFalse(SessionController.isInitialized());
    }

    @Test
    public void p7_eventUploadServiceSendsPendingEvents() throws Exception {
        String sessionId = openSession();
        Proview.get().startSession(recorder);
        waitUntil(() -> log.contains("started"));
        // One run of the event upload service, on the test thread, sends the queued
        // SESSION_STARTED event.
        handle(Robolectric.buildService(ProViewEventUploadService.class).create().get(), new Intent());
        assertEquals("SESSION_STARTED", session(sessionId).getAsJsonArray("events").get(0).getAsJsonObject().get("name").getAsString());
        // Once every event is uploaded, the repository returns null rather than an empty list.
        assertNull(repository().getPendingEvents());
    }

    @Test
    public void p7_failedEventIsRetriedThenGivenUp() throws Exception {
        // The backend rejects every upload for a session it doesn't know, so each run of the
        // service fails this event.
        repository().storeEvent(new ProViewEvent("ps-unknown", "SESSION_STARTED", 0L, "e1", UploadStatus.PENDING, 0));
        ProViewEventUploadService service = Robolectric.buildService(ProViewEventUploadService.class).create().get();
        // Each failed run leaves the event FAILED and raises its retry count by one: 1, then 2,
        // then 3.
        for (int attempt = 1; attempt <= 3; attempt++) {
            handle(service, new Intent());
            ProViewEvent event = repository().getPendingEvents().get(0);
            assertEquals(UploadStatus.FAILED, event.getStatus());
            assertEquals(attempt, event.getRetryCount());
        }
        // The fourth run gives the event up, so nothing is left pending.
        handle(service, new Intent());
        assertNull(repository().getPendingEvents());
        // the failure keeps the backend's error as its message and cause
        ProViewEvent event = new ProViewEvent("ps-unknown", "SESSION_STARTED", 0L, "e2", UploadStatus.PENDING, 0);
        // Calling uploadEvent directly exposes the wrapped error: the HTTP status line becomes the
        // message and Retrofit's HttpException the cause.
        SeltevexException error = repository().uploadEvent(event).getError().getException();
        assertEquals("HTTP 404 Not Found", error.getMessage());
        assertTrue(error.getCause() instanceof HttpException);
    }

    @Test
    public void p8_videoUploadServiceSendsVideosAndReportsSessionCompletion() throws Exception {
        String sessionId = openSession();
        File video = File.createTempFile("segment", ".mp4");
        // These bytes must come back unchanged after the upload.
        byte[] bytes = {0, 1, 2, 13, 10, 45, 45, (byte) 255};
        Files.write(video.toPath(), bytes);
        repository().storeVideo(new ProctorVideo(sessionId, 1, video.getPath(), UploadStatus.PENDING));
        handle(Robolectric.buildService(ProctorVideoUploadService.class).create().get(), new Intent().putExtra("key_request", 7));
        // The backend keeps each segment base64-encoded under its index, here "1"; decoding must
        // give back the bytes written.
        assertArrayEquals(bytes, Base64.getDecoder().decode(session(sessionId).getAsJsonObject("videos").get("1").getAsString()));
        // A successful upload deletes the local file.
        assertFalse(video.exists());
        // progress is reported while the session runs, completion once it is stopped
        Proview proview = Proview.get();
        proview.listenForVideoUploads(recorder);
        // Registering the listener reports progress; 100 is expected once the only stored video
        // has been sent.
        waitUntil(() -> log.contains("progress:100"));
        proview.stopSession(recorder);
        waitUntil(() -> log.contains("session-complete"));
        // The backend's status history is expected to gain UPLOADED after the stop.
        waitUntil(() -> session(sessionId).get("statuses").toString().contains("UPLOADED"));
    }

    @Test
    public void p8_missingVideoIsDroppedAndFailedUploadRetriedThenGivenUp() throws Exception {
        // Segment 1 points to no file and is expected to be dropped from the queue.
        repository().storeVideo(new ProctorVideo("ps-unknown", 1, "/no/such/segment.mp4", UploadStatus.PENDING));
        File video = File.createTempFile("segment", ".mp4");
        // Segment 2 is an existing, empty file whose upload fails, because the backend doesn't
        // know the session.
        repository().storeVideo(new ProctorVideo("ps-unknown", 2, video.getPath(), UploadStatus.PENDING));
        ProctorVideoUploadService service = Robolectric.buildService(ProctorVideoUploadService.class).create().get();
        handle(service, new Intent().putExtra("key_request", 7));
        List<ProctorVideo> videos = repository().getUploadStatuses("ps-unknown");
        // Only segment 2 remains: it is FAILED and its file is kept for a retry.
        assertEquals(1, videos.size());
        assertEquals(UploadStatus.FAILED, videos.get(0).getStatus());
        assertTrue(video.exists());
        // the failure asks for another run of the service, 5 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ProctorVideoUploadService.class.getName(), lastStartedService().getComponent().getClassName());
        // Runs 2 to 4 fail the same video again, taking it past three failures.
        for (int run = 2; run <= 4; run++) {
            handle(service, new Intent().putExtra("key_request", 7));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Drains the restarts those runs queued, so the null check at the end sees only what the
        // fifth run asks for.
        lastStartedService();
        // past three failures no further run is asked for; this video and the next are still marked failed
        repository().storeVideo(new ProctorVideo("ps-unknown", 3, File.createTempFile("segment", ".mp4").getPath(), UploadStatus.PENDING));
        handle(service, new Intent().putExtra("key_request", 7));
        for (ProctorVideo failed : repository().getUploadStatuses("ps-unknown")) {
            assertEquals(UploadStatus.FAILED, failed.getStatus());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Null means the queue, emptied above, received no new start.
        assertNull(lastStartedService());
    }

    @Test
    public void p9_analyticsCallbackReceivesScreenEvents() {
        // Makes the recorder the analytics callback, so events and exceptions logged inside the
        // SDK are forwarded to it.
        ProviewAnalytics.getCallbackForProviewAnalyticsEvents(recorder);
        Bundle bundle = new Bundle();
        ProviewAnalytics.INSTANCE.logEvent$proview_android_sdk_internalReleaseWithoutMinify("proview_audio_test_failure", bundle);
        ProviewAnalytics.INSTANCE.logException$proview_android_sdk_internalReleaseWithoutMinify(new IllegalStateException("mic"));
        // Only the event name and the exception message are kept in the log.
        assertEquals(List.of("event:proview_audio_test_failure", "exception:mic"), log);
    }

    // initializes a preflight on the backend, runs it and returns the session it opened
    private String openSession() {
        // The accepted token opens the session. init:ok arrives asynchronously, so the test waits
        // before opening the preflight screen.
        Proview.get().initializePreFlight("PROVIEW-TOKEN-1", "cand-7", "ext-7", "Math", recorder);
        waitUntil(() -> log.contains("init:ok"));
        // Clicking the start button completes the preflight; the idle runs the work it posts
        // before the log is checked.
        startPreflight().findViewById(R.id.btStartPreFlight).performClick();
        idle();
        assertTrue(log.contains("preflight:complete"));
        // Returns the id of the session the controller now holds.
        return SessionController.session().currentSessionId();
    }

    private static JsonObject session(String sessionId) {
        // Reads while holding the backend's monitor and returns a deep copy, so later requests
        // can't change the caller's snapshot.
        synchronized (backend) {
            return backend.data.getAsJsonObject("proviewSessions").getAsJsonObject(sessionId).deepCopy();
        }
    }

    private PreFlightActivity startPreflight() {
        Activity host = host();
        // startPreflight only fires an intent; the test builds PreFlightActivity itself from that
        // recorded intent.
        Proview.get().startPreflight(host, recorder);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PreFlightActivity.class, started).setup().get();
    }

    private static Activity host() {
        // A plain, fully set-up activity to launch screens from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ProviewRepository repository() {
        return Proview.get().getProviewRepository$proview_android_sdk_internalReleaseWithoutMinify();
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Pops every queued start, so each call consumes the queue. It returns null when nothing
        // has started since the last drain.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    // runs one intent through the service on the test thread, as its worker thread would
    private static void handle(IntentService service, Intent intent) throws Exception {
        // getDeclaredMethod searches only the concrete service class, so that class must declare
        // onHandleIntent itself. setAccessible is needed because the method is protected.
        Method onHandleIntent = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        // Exceptions thrown by the service arrive wrapped in InvocationTargetException.
        onHandleIntent.invoke(service, intent);
    }

    /**
     * Each callback adds one tag, with any message, error code or progress appended, so tests can
     * compare whole sequences.
     */
    private final class Recorder implements PreFlightInitializeCallback, PreFlightCallback, ProviewStartSessionListener,
            ProviewStopSessionListener, ProviewAbortSessionListener, ProctorVideoUploadListener, AnalyticsEventCallback, HWCheckCallback {
        @Override public void onPreFlightInitializeSuccess() { log.add("init:ok"); }
        @Override public void onPreFlightInitializeFailure(int errorCode, String message) { log.add("init:failure"); }
        @Override public void onPreFlightComplete() { log.add("preflight:complete"); }
        @Override public void onPreFlightFailure(String message) { log.add("preflight:failure:" + message); }
        @Override public void onPreFlightCancelled() { log.add("preflight:cancelled"); }
        @Override public void onSessionStarted() { log.add("started"); }
        @Override public void onSessionStopped() { log.add("stopped"); }
        @Override public void onSessionAborted() { log.add("aborted"); }
        @Override public void onFailure(int errorCode) { log.add("failure:" + errorCode); }
        @Override public void uploadProgress(int progress) { log.add("progress:" + progress); }
        @Override public void onSessionComplete() { log.add("session-complete"); }
        @Override public void onError(int errorCode) { log.add("upload-error:" + errorCode); }
        @Override public void onEvent(String eventName, Bundle eventParams) { log.add("event:" + eventName); }
        @Override public void onException(Exception exception) { log.add("exception:" + exception.getMessage()); }
        @Override public void onHwCheckComplete() { log.add("hw:complete"); }
        @Override public void onHwCheckFailure(String message) { log.add("hw:failure:" + message); }
        @Override public void onHwCheckCancelled() { log.add("hw:cancelled"); }
    }
}
