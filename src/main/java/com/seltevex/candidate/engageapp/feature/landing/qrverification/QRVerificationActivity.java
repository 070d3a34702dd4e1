/*
 * Scans a QR code with the camera to verify an assessment. onCreate adds the footer, builds a
 * QrScanner whose results go to a QrResultHandler, places the scanner view in its container and
 * wires two click listeners. onStart asks for camera permission each time, and the scanner is
 * started only from onPermissionGranted; onStop and onDestroy stop it. Verification outcomes
 * arrive through the static handleVerificationState and handleVerificationError, which update the
 * progress bar or the not-supported layout, or open the completed screen, and then call
 * resumeScanner. Views are looked up through viewCache, and tablet layouts also drive a
 * SoftInputHelper through the lifecycle.
 */
package com.seltevex.candidate.engageapp.feature.landing.qrverification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.base.permissions.BasePermissionActivity;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import unnamed.AnalyticsScreen;
import unnamed.AssessmentEvent;
import unnamed.FooterFragment;
import unnamed.LoadingView;
import unnamed.ProviewUtilsKt;
import unnamed.QrClickListener;
import unnamed.QrPermissionHelper;
import unnamed.QrResultHandler;
import unnamed.QrScanner;
import unnamed.SoftInputHelper;
import unnamed.VerificationPresenter;
import unnamed.VerificationState;

public final class QRVerificationActivity extends BasePermissionActivity implements LoadingView {
    public QrScanner scanner;
    public SoftInputHelper softInputHelper;
    /**
     * Maps a view id to the view found for it. The map is created on first lookup and never
     * cleared.
     */
    public HashMap<Integer, View> viewCache;

    /**
     * Matches ".link" anywhere in the text, so "abc.link/x" and "a.links" are both true. A null
     * code throws a NullPointerException.
     */
    public static final boolean isLink(String code) {
        return code.contains(".link");
    }

    public static final void handleVerificationError(QRVerificationActivity activity, Throwable error) {
        // The progress bar is hidden before any branch, whatever the error.
        ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R.id.progress_bar);
        ProviewUtilsKt.gone(progressBar);
        if (error instanceof SeltevexException.VerificationException) {
            SeltevexException.VerificationException verificationException = (SeltevexException.VerificationException) error;
            // NOT_SUPPORTED swaps the verify group for the not-supported layout,
            // ALREADY_COMPLETED opens the already-completed screen, and anything else shows a
            // localized toast.
            SeltevexException.VerificationException.ErrorType type = verificationException.type;
            if (type == SeltevexException.VerificationException.ErrorType.NOT_SUPPORTED) {
                Group group = (Group) activity.findCachedViewById(R.id.group_verify);
                ProviewUtilsKt.gone(group);
                View notSupported = activity.findCachedViewById(R.id.layout_not_supported);
                ProviewUtilsKt.visible(notSupported);
            } else if (type != SeltevexException.VerificationException.ErrorType.ALREADY_COMPLETED) {
                // The message is passed through toTranslatedErrorMessage before the toast, unlike
                // the deep-link screen, which shows it raw.
                ProviewUtilsKt.toast(activity, ProviewUtilsKt.toTranslatedErrorMessage(verificationException.getMessage(), activity));
            } else {
                AssessmentCompleteActivity.ScreenType screenType = AssessmentCompleteActivity.ScreenType.ALREADY_COMPLETED;
                Intent intent = new Intent(activity, AssessmentCompleteActivity.class);
                intent.putExtra("IntentScreenType", screenType);
                intent.putExtra("IntentAccessToken", (String) null);
                activity.startActivity(intent);
            }
        } else if (error != null) {
            String localizedMessage = error.getLocalizedMessage();
            if (localizedMessage != null) {
                ProviewUtilsKt.toast(activity, ProviewUtilsKt.toTranslatedErrorMessage(localizedMessage, activity));
            }
        }
        // Every branch ends here, including NOT_SUPPORTED and ALREADY_COMPLETED, so the scanner is
        // re-armed even when another screen or layout takes over.
        activity.resumeScanner();
    }

    /**
     * The flags are checked in order: loading, then success, then error, and the first true one
     * wins. A state with none of them set changes nothing. The loading branch shows progress
     * without resuming the scanner.
     */
    public static final void handleVerificationState(QRVerificationActivity activity, VerificationState state) {
        if (state.isLoading) {
            ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R.id.progress_bar);
            ProviewUtilsKt.visible(progressBar);
        } else if (state.isSuccess) {
            Bundle bundle = new Bundle();
            bundle.putString("verification_type", VerificationPresenter.LinkType.QR_CODE.value);
            // Unlike the deep-link screen, success here only logs the event and resumes scanning;
            // any navigation happens outside these lines.
            ProviewUtilsKt.logEvent(activity, AssessmentEvent.VERIFIED, bundle);
            ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R.id.progress_bar);
            ProviewUtilsKt.gone(progressBar);
            activity.resumeScanner();
        } else if (state.isError) {
            ProviewUtilsKt.toast(activity, ProviewUtilsKt.toTranslatedErrorMessage(state.errorMessage, activity));
            activity.resumeScanner();
        }
    }

    /**
     * Reverses the swap made for the NOT_SUPPORTED verification error case.
     */
    public static final void showVerifyGroup(QRVerificationActivity activity) {
        Group group = (Group) activity.findCachedViewById(R.id.group_verify);
        ProviewUtilsKt.visible(group);
        View notSupported = activity.findCachedViewById(R.id.layout_not_supported);
        ProviewUtilsKt.gone(notSupported);
    }

    /**
     * A null result is stored too, but the next get returns null again, so a missing id repeats
     * findViewById on every call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    // Hides the progress and lets the scanner deliver results to this screen again
    public final void resumeScanner() {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(R.id.progress_bar);
        ProviewUtilsKt.gone(progressBar);
        QrScanner qrScanner = this.scanner;
        // The scanner is null until onCreate builds it, so an early call only hides the progress
        // bar.
        if (qrScanner != null) {
            ZBarScannerView scannerView = qrScanner.scannerView;
            scannerView.setResultHandler(qrScanner);
            CameraPreview preview = scannerView.preview;
            // If the view has no camera preview yet, only the result handler is re-attached.
            if (preview != null) {
                preview.showCameraPreview();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qrverification);
        CandidateApplication application = CandidateApplication.instance;
        // Both the application instance and appComponent must be set before this screen is
        // created; otherwise onCreate fails with a NullPointerException.
        if (application == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (CandidateApplication.appComponent == null) {
            throw null;
        }
        // The same tablet flag gates onPause, onResume and onDestroy, so the helper exists
        // whenever those methods use it.
        if (getResources().getBoolean(R.bool.tablet)) {
            this.softInputHelper = new SoftInputHelper(this);
        }
        // A screen restored from saved state gets the footer back from the fragment manager.
        // commitAllowingStateLoss lets the footer be added even after state was saved, but that
        // add can then be lost on restore.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.containerFooter, new FooterFragment()).commitAllowingStateLoss();
        }
        // The scanner view is added to the container here but is not started; starting waits for
        // the permission grant.
        this.scanner = new QrScanner(this, new QrResultHandler(this));
        FrameLayout frameLayout = (FrameLayout) findCachedViewById(R.id.container_scanner);
        frameLayout.addView(this.scanner.scannerView);
        ((AppCompatTextView) findCachedViewById(R.id.tvActivationCode)).setOnClickListener(new QrClickListener(0, this));
        View notSupported = findCachedViewById(R.id.layout_not_supported);
        ((AppCompatButton) notSupported.findViewById(R.id.btnCloseButton)).setOnClickListener(new QrClickListener(1, this));
        // Unlike the deep-link screen, this screen is tracked through the application's analytics
        // object rather than logEvent.
        CandidateApplication.Companion.getAnalytics().trackScreen(AnalyticsScreen.QR_CODE_SCREEN, null);
    }

    @Override
    public void onDestroy() {
        QrScanner qrScanner = this.scanner;
        if (qrScanner != null) {
            // The scanner is stopped before super.onDestroy runs. The stop in onStop has usually
            // run already by this point.
            qrScanner.stop();
        }
        super.onDestroy();
        if (getResources().getBoolean(R.bool.tablet)) {
            this.softInputHelper.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getResources().getBoolean(R.bool.tablet)) {
            this.softInputHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.tablet)) {
            this.softInputHelper.onResume();
        }
    }

    @Override
    public void onStop() {
        // The scanner stops whenever the screen is no longer visible and is started again only
        // from onPermissionGranted, which the permission request in onStart reaches.
        super.onStop();
        QrScanner qrScanner = this.scanner;
        if (qrScanner != null) {
            qrScanner.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requesting permission on each start re-checks it after the user returns, for example
        // from the settings screen.
        QrPermissionHelper.requestCameraPermission(this);
    }

    @Override
    public void hideLoading() {
        // layout_demo_loading is a separate view from progress_bar, which the verification
        // handlers use.
        View loading = findCachedViewById(R.id.layout_demo_loading);
        ProviewUtilsKt.gone(loading);
    }

    @Override
    public void showLoading() {
        View loading = findCachedViewById(R.id.layout_demo_loading);
        ProviewUtilsKt.visible(loading);
    }

    @Override
    public void onPermissionDenied() {
        // The same text is passed to both the inline permission message and the settings prompt.
        String message = getString(R.string.msg_permission_required_qr_camera);
        showPermissionMessage(message, true);
        showPermissionSettingsMessage(message);
    }

    @Override
    public void onPermissionGranted() {
        hidePermissionMessage();
        QrScanner qrScanner = this.scanner;
        if (qrScanner != null) {
            qrScanner.start();
        }
    }

    @Override
    public void onPermissionRationale() {
        showPermissionMessage(getString(R.string.msg_permission_required_qr_camera), true);
    }

    @Override
    public void onPermissionRefused() {
        // A refusal closes the screen, since scanning cannot run without the camera.
        finish();
    }

    @Override
    public void onPermissionRequest() {
        // The request goes through the same helper used in onStart, so the grant, denial and
        // rationale callbacks come back the same way.
        QrPermissionHelper.requestCameraPermission(this);
    }
}
