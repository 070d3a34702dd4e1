/*
 * Shows the end-of-assessment screen, choosing between a completed panel, an already-completed
 * panel and a live-session variant of the completed panel according to the launching Intent.
 * onCreate first settles the screen type and access token, then calls updateForScreenType to
 * toggle the two panels, and finally wires the close, yes and no buttons and the rating bar to
 * listeners that receive this activity. Every view lookup goes through findCachedViewById, which
 * keeps a per-activity map from view id to view. Back navigation clears the task and restarts at
 * the splash screen.
 */
package com.seltevex.candidate.engageapp.feature.completeandfeedback.complete;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.R$id;
import com.seltevex.candidate.engageapp.core.BaseActivity;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.candidate.utils.customviews.seltevex.SelteVexRatingBar;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import unnamed.RatingChangeListener;
import unnamed.ViewClickListener;
import unnamed.ProviewUtilsKt;

public final class AssessmentCompleteActivity extends BaseActivity {
    /**
     * Taken from the IntentAccessToken extra or, failing that, from the token of an
     * AssessmentCompletedState. It stays null when neither is present.
     */
    public String accessToken;
    /**
     * Stays null when the Intent has neither an access token nor a screen type, and then onCreate
     * toggles no panel.
     */
    public ScreenType screenType;
    /**
     * Created lazily on the first call to findCachedViewById.
     */
    public HashMap<Integer, View> viewCache;

    public enum ScreenType {
        ALREADY_COMPLETED,
        COMPLETED,
        LIVE_SESSION
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task. The splash Intent
        // then starts with CLEAR_TOP and NEW_TASK and passes false for arg_redirect_playstore.
        finishAffinity();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("arg_redirect_playstore", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        String stringExtra;
        super.onCreate(bundle);
        setContentView(R.layout.activity_assessment_complete);
        Intent intent = getIntent();
        // An access-token extra takes priority and means a live session. Only without it are the
        // screen type and the saved state read.
        if (intent == null || (stringExtra = intent.getStringExtra("IntentAccessToken")) == null) {
            Intent fallbackIntent = getIntent();
            if (fallbackIntent != null) {
                Serializable serializableExtra = fallbackIntent.getSerializableExtra("IntentScreenType");
                if (serializableExtra != null) {
                    // A Serializable of any other type makes this cast throw ClassCastException.
                    this.screenType = (ScreenType) serializableExtra;
                    // The session's end hands its token on in its completed state.
                    Parcelable state = fallbackIntent.getParcelableExtra("StateOfActivity");
                    // If the state is missing or of another type, the token stays null but the
                    // screen type still applies.
                    if (state instanceof BaseState.AssessmentCompletedState) {
                        this.accessToken = ((BaseState.AssessmentCompletedState) state).token;
                    }
                    updateForScreenType(this.screenType);
                }
            }
        } else {
            this.accessToken = stringExtra;
            this.screenType = ScreenType.LIVE_SESSION;
            updateForScreenType(ScreenType.LIVE_SESSION);
        }
        // Each button is looked up inside its own panel. checkNotNullExpressionValue throws if the
        // layout lacks that panel.
        View closeParent = findCachedViewById(R$id.layoutAlreadyCompleted);
        Intrinsics.checkNotNullExpressionValue(closeParent, "layoutAlreadyCompleted");
        ((AppCompatButton) closeParent.findViewById(R$id.btnClose)).setOnClickListener(new ViewClickListener(0, this));
        View yesParent = findCachedViewById(R$id.layoutCompleted);
        Intrinsics.checkNotNullExpressionValue(yesParent, "layoutCompleted");
        ((AppCompatTextView) yesParent.findViewById(R$id.btnYes)).setOnClickListener(new ViewClickListener(1, this));
        View noParent = findCachedViewById(R$id.layoutCompleted);
        Intrinsics.checkNotNullExpressionValue(noParent, "layoutCompleted");
        ((AppCompatTextView) noParent.findViewById(R$id.btnNo)).setOnClickListener(new ViewClickListener(2, this));
        ((SelteVexRatingBar) findCachedViewById(R$id.seltevexRatingBar)).setRatingChangeListener(new RatingChangeListener(this));
    }

    /**
     * Shows exactly one of the two panels. ALREADY_COMPLETED shows layoutAlreadyCompleted and
     * hides layoutCompleted, and COMPLETED does the reverse. LIVE_SESSION does the same as
     * COMPLETED after replacing the header and description with the session-completed texts. A
     * null type matches no branch and changes nothing.
     */
    public final void updateForScreenType(ScreenType screenType) {
        if (screenType != ScreenType.ALREADY_COMPLETED) {
            if (screenType != ScreenType.COMPLETED) {
                if (screenType == ScreenType.LIVE_SESSION) {
                    View headerParent = findCachedViewById(R$id.layoutCompleted);
                    Intrinsics.checkNotNullExpressionValue(headerParent, "layoutCompleted");
                    TextView headerView = (AppCompatTextView) headerParent.findViewById(R$id.tvCompleteHeader);
                    Intrinsics.checkNotNullExpressionValue(headerView, "layoutCompleted.tvCompleteHeader");
                    headerView.setText(getString(R.string.session_completed));
                    View descriptionParent = findCachedViewById(R$id.layoutCompleted);
                    Intrinsics.checkNotNullExpressionValue(descriptionParent, "layoutCompleted");
                    TextView descriptionView = (AppCompatTextView) descriptionParent.findViewById(R$id.tvCompleteDescription);
                    Intrinsics.checkNotNullExpressionValue(descriptionView, "layoutCompleted.tvCompleteDescription");
                    descriptionView.setText(getString(R.string.info_thanks_for_attending_session));
                    View completedLayout = findCachedViewById(R$id.layoutCompleted);
                    Intrinsics.checkNotNullExpressionValue(completedLayout, "layoutCompleted");
                    ProviewUtilsKt.visible(completedLayout);
                    View alreadyCompletedLayout = findCachedViewById(R$id.layoutAlreadyCompleted);
                    Intrinsics.checkNotNullExpressionValue(alreadyCompletedLayout, "layoutAlreadyCompleted");
                    ProviewUtilsKt.gone(alreadyCompletedLayout);
                }
                return;
            }
            View completedLayout = findCachedViewById(R$id.layoutCompleted);
            Intrinsics.checkNotNullExpressionValue(completedLayout, "layoutCompleted");
            ProviewUtilsKt.visible(completedLayout);
            View alreadyCompletedLayout = findCachedViewById(R$id.layoutAlreadyCompleted);
            Intrinsics.checkNotNullExpressionValue(alreadyCompletedLayout, "layoutAlreadyCompleted");
            ProviewUtilsKt.gone(alreadyCompletedLayout);
            return;
        }
        View completedLayout = findCachedViewById(R$id.layoutCompleted);
        Intrinsics.checkNotNullExpressionValue(completedLayout, "layoutCompleted");
        ProviewUtilsKt.gone(completedLayout);
        View alreadyCompletedLayout = findCachedViewById(R$id.layoutAlreadyCompleted);
        Intrinsics.checkNotNullExpressionValue(alreadyCompletedLayout, "layoutAlreadyCompleted");
        ProviewUtilsKt.visible(alreadyCompletedLayout);
    }

    /**
     * The first call for an id runs findViewById and stores the result, and later calls return the
     * stored view. A null result is stored too, but get then returns null, so the next call
     * searches again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }

    /**
     * Hides both result panels and shows the pre-feedback panel. It takes the activity as a
     * parameter, so it is called with an instance rather than on this.
     */
    public static final void showPreFeedback(AssessmentCompleteActivity assessmentCompleteActivity) {
        View completedLayout = assessmentCompleteActivity.findCachedViewById(R$id.layoutCompleted);
        Intrinsics.checkNotNullExpressionValue(completedLayout, "layoutCompleted");
        ProviewUtilsKt.gone(completedLayout);
        View alreadyCompletedLayout = assessmentCompleteActivity.findCachedViewById(R$id.layoutAlreadyCompleted);
        Intrinsics.checkNotNullExpressionValue(alreadyCompletedLayout, "layoutAlreadyCompleted");
        ProviewUtilsKt.gone(alreadyCompletedLayout);
        View preFeedbackLayout = assessmentCompleteActivity.findCachedViewById(R$id.layoutPreFeedback);
        Intrinsics.checkNotNullExpressionValue(preFeedbackLayout, "layoutPreFeedback");
        ProviewUtilsKt.visible(preFeedbackLayout);
    }
}
