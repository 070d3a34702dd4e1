/*
 * Runs the SDK's hardware check screen under Robolectric and checks which step, text and toast it
 * shows and what it reports through the callback. The tests vary the conditions: permissions
 * granted or refused, a fake front camera, a faked preview surface and a synthetic microphone. The
 * stub backend judges each audio check and records the result, which one test reads back. Each
 * screen test builds HWCheckActivity from the intent the SDK started, then clicks through the
 * steps, idling the main looper after each click. The last test drives the session-side listener
 * and controller without any screen.
 */
package com.seltevex.android.sdk.proview.feature.hwcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.seltevex.android.sdk.proview.DeviceTestSupport.addFrontCamera;
import static com.seltevex.android.sdk.proview.DeviceTestSupport.idle;
import static com.seltevex.android.sdk.proview.DeviceTestSupport.sleep;
import static com.seltevex.android.sdk.proview.DeviceTestSupport.surfaceAvailable;
import static com.seltevex.stubbackend.StubBackendRule.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.seltevex.android.sdk.proview.R;
import com.seltevex.android.sdk.proview.SeltevexProview;
import com.seltevex.android.sdk.proview.callback.HWCheckCallback;
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;
import com.seltevex.stubbackend.StubBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AudioCheckFragment;
import unnamed.BaseFragment;
import unnamed.HwCheckController;
import unnamed.HwCheckListener;
import unnamed.HwCheckState;
import unnamed.HwPermissionsFragment;
import unnamed.SessionRepository;

/** P3: the hardware check as SeltevexProview starts it, against the stub backend's audio check. */
@RunWith(RobolectricTestRunner.class)
public class HwCheckTest {
    /**
     * One stub backend for the class; its audioChecks array records each audio check it judged.
     */
    private static StubBackend backend;
    /**
     * Filled by the callback below and compared as a whole list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final HWCheckCallback callback = new HWCheckCallback() {
        @Override public void onHwCheckComplete() { results.add("complete"); }
        @Override public void onHwCheckFailure(String message) { results.add("failure:" + message); }
        @Override public void onHwCheckCancelled() { results.add("cancelled"); }
    };
    private Application app;
    private HWCheckActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.fromDataFile().start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("seltevex.sdk.api.url");
    }

    @Before
    public void setUp() {
        // Reset before each test because one test points this property at an unreachable address.
        System.setProperty("seltevex.sdk.api.url", backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void p3_automatedCheckRunsPermissionsCameraAudioAndSuccess() {
        // With both permissions granted, the permission step passes on Next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        addFrontCamera(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from a plain activity, so the screen's intent is read from that activity's
        // shadow.
        SeltevexProview.get().initiateAutomatedHWCheck(host, callback, new TBIInputData(false));
        open(shadowOf(host).getNextStartedActivity());
        assertEquals("Step 1 of 3", text(R.id.tvStep));

        click(R.id.btNext);
        assertEquals("Step 2 of 3", text(R.id.tvStep));
        // The video step needs the preview surface to come up; no result is reported yet.
        surfaceAvailable(activity, R.id.texture);
        assertTrue(results.isEmpty());

        click(R.id.btVideoCheckNext);
        assertEquals("Step 3 of 3", text(R.id.tvStep));
        // A tone of amplitude 8000 is expected to pass the backend's audio check, as the playback
        // continue button and the stored result show.
        record(8000);
        waitUntil(() -> activity.findViewById(R.id.btPlaybackContinue) != null);
        JsonArray checks = backend.data.getAsJsonArray("audioChecks");
        assertTrue(checks.get(checks.size() - 1).getAsJsonObject().get("passed").getAsBoolean());

        click(R.id.btPlaybackContinue);
        assertEquals(app.getString(R.string.proview_txt_pre_flight_proview_success_title), text(R.id.tvPlaceHolderTitle));
        click(R.id.btStartTest);
        // Only the final button reports complete, and it closes the screen.
        assertEquals(List.of("complete"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void p3_notEnoughSpeechShowsSupportContactAndErrorsShowTheirMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Started from the application context, so the intent is read from the app's shadow;
        // record() then expects the audio step first.
        SeltevexProview.get().initiateAutomatedInMiddleHwCheck(app, callback);
        open(shadowOf(app).getNextStartedActivity());
        // Silence at amplitude 0 is expected to show the support contact group and the
        // not-enough-speech heading.
        record(0);
        waitUntil(() -> activity.findViewById(R.id.groupContactSupport).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.proview_not_enough_speech_detected), text(R.id.tv_hw_check_error_heading));

        // the audio check API out of reach: its error is shown and the record button is back
        System.setProperty("seltevex.sdk.api.url", "http://127.0.0.1:9/");
        SeltevexProview.get().initiateAutomatedInMiddleHwCheck(app, callback);
        open(shadowOf(app).getNextStartedActivity());
        // With the backend unreachable, the failure's message, which names the host, appears in a
        // toast and the button reads record again.
        record(8000);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertEquals(app.getString(R.string.proview_record), text(R.id.bt_record));
        assertTrue(results.isEmpty());
    }

    @Test
    public void p3_refusedPermissionsKeepTheStepAndBackCancels() {
        // No permissions are granted here, so Next asks for them.
        SeltevexProview.get().initiateAutomatedHWCheck(app, callback, new TBIInputData(true));
        open(shadowOf(app).getNextStartedActivity());
        click(R.id.btNext);
        // Reads back the request code so the denial can be answered with that same code.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(request, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(app.getString(R.string.proview_permissions_refused), ShadowToast.getTextOfLatestToast());
        // A refusal shows a toast and keeps the permissions step in place.
        assertTrue(step() instanceof HwPermissionsFragment);

        // Back opens the exit dialog, and confirming it with the positive button cancels the
        // check.
        activity.onBackPressed();
        ((BaseFragment) step()).getExitAppDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("cancelled"), results);
    }

    @Test
    public void p3_sessionListenerForwardsResultsToItsController() {
        List<Object> seen = new CopyOnWriteArrayList<>();
        // The controller's listener records each forwarded outcome, so their order can be checked.
        HwCheckController controller = new HwCheckController(new HwCheckController.Listener() {
            @Override public void onClose() { seen.add("closed"); }
            @Override public void onComplete(SessionRepository.NavigationTarget target) { seen.add(target); }
            @Override public void onState(BaseState state) { seen.add(((HwCheckState) state).getErrorMessage()); }
        });
        SessionRepository.NavigationTarget target = new SessionRepository.NavigationTarget(new BaseState.PlayerState("intro.mp4"));
        HwCheckListener listener = new HwCheckListener(controller, target);
        // Each failure report becomes a state carrying its message, even when the same message
        // comes twice.
        listener.onHwCheckFailure("Camera not found.");
        listener.onHwCheckFailure("Camera not found.");
        // Complete forwards the navigation target the listener was built with; cancel closes.
        listener.onHwCheckComplete();
        listener.onHwCheckCancelled();
        assertEquals(List.of("Camera not found.", "Camera not found.", target, "closed"), seen);
        // one pending action, which rebuilds the check's state
        assertEquals(1, controller.pendingActions.size());
        // The queued action builds a state with no error message.
        assertEquals(null, ((HwCheckState) controller.pendingActions.get(0).invoke()).getErrorMessage());
        // the mid-interview check's listener ignores every outcome
        new HwCheckListener().onHwCheckFailure("ignored");
    }

    private void open(Intent intent) {
        // setup takes the activity to resumed; the idle runs what its start posted.
        activity = Robolectric.buildActivity(HWCheckActivity.class, intent).setup().get();
        idle();
    }

    private Fragment step() {
        // The current step is nested: the hwCheckContainer fragment holds it in its child fragment
        // manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.hwCheckContainer)
                .getChildFragmentManager().findFragmentById(R.id.container_state_fragment);
    }

    // records 3 s from a microphone giving a tone of the amplitude (faster than real time), then
    // stops
    private void record(int amplitude) {
        AtomicInteger samples = new AtomicInteger();
        // Installs the source the shadow AudioRecord reads samples from.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A sine wave advancing 0.1 radian per sample, scaled to the amplitude; with
                    // 0, every sample is silent.
                    data[offset + i] = (short) (amplitude * Math.sin(samples.getAndIncrement() * 0.1));
                }
                // Each read pauses 5 ms so the recording thread yields instead of spinning.
                sleep(5);
                return size;
            }
        });
        assertTrue(step() instanceof AudioCheckFragment);
        click(R.id.bt_record);
        assertEquals(app.getString(R.string.proview_stop), text(R.id.bt_record));
        // Waits for 48,000 samples, the 3 s at 16,000 samples per second, then the next click
        // stops recording.
        waitUntil(() -> samples.get() >= 3 * 16000);
        click(R.id.bt_record);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles after each click so posted fragment changes and callbacks have run before the next
        // assertion.
        idle();
    }
}
