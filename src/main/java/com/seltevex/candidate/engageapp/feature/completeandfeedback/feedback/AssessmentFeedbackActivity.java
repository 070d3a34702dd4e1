/*
 * Collects a star rating and a set of feedback points from the candidate after an assessment, then
 * reacts to the submit states published by the view model. onCreate reads the token, the
 * live-session flag and the preselected rating from the launching intent. It builds the point list
 * from the flag and the rating, and wires the rating bar, the buttons and a state observer. View
 * states are rendered by onViewState. Pressing back finishes the task's affinity and restarts at
 * the splash screen.
 */
package com.seltevex.candidate.engageapp.feature.completeandfeedback.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.CandidateApplication;
import com.seltevex.candidate.engageapp.R$id;
import com.seltevex.candidate.engageapp.core.BaseStateActivity;
import com.seltevex.candidate.engageapp.core.session.states.BaseState;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.ThankYouActivity;
import com.seltevex.candidate.engageapp.feature.splash.SplashActivity;
import com.seltevex.candidate.utils.customviews.seltevex.SelteVexRatingBar;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.AnalyticsScreen;
import unnamed.AppComponent;
import unnamed.AssessmentFeedBackViewModel;
import unnamed.AssessmentFeedbackRepository;
import unnamed.AssessmentFeedbackRepositoryImpl;
import unnamed.FeedbackClickListener;
import unnamed.FeedbackPoint;
import unnamed.FeedbackPointsAdapter;
import unnamed.FeedbackRatingListener;
import unnamed.FeedbackStateObserver;
import unnamed.FeedbackViewState;
import unnamed.ProviewUtilsKt;
import unnamed.ViewModelFactory;

/**
 * Shows a rating bar with feedback points and submits the candidate's feedback.
 */
public final class AssessmentFeedbackActivity extends BaseStateActivity {
    /**
     * Companion.start writes the same three extra keys that onCreate reads back.
     */
    public static final AssessmentFeedbackActivity.Companion Companion = new AssessmentFeedbackActivity.Companion();
    public AssessmentFeedBackViewModel assessmentFeedbackViewModel;
    /**
     * Filled from the "CToken" extra, and replaced by the completed state's token when that extra
     * is present.
     */
    public String token;
    public FeedbackPointsAdapter feedbackAdapter;
    public boolean liveSession;
    public AssessmentFeedbackRepository feedbackRepository;
    /**
     * Created lazily by findCachedViewById; keyed by view id.
     */
    public HashMap<Integer, View> viewCache;
    /**
     * Replaced in onCreate by the intent's "preSelectedRating", which falls back to 3 when that
     * extra is absent.
     */
    public int currentRating = 1;

    /**
     * The flags are tested in the order loading, navigate, error, so a state with several flags
     * set takes only the first matching branch. A state with none set changes nothing. The
     * navigate branch leaves the progress bar and the disabled submit button as they are.
     */
    public static final void onViewState(AssessmentFeedbackActivity activity, FeedbackViewState state) {
        // Disabling submit while loading blocks a second submission until an error re-enables it.
        if (state.isLoading) {
            TextView submitButton = (AppCompatTextView) activity.findCachedViewById(R$id.btnSubmit);
            submitButton.setEnabled(false);
            ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R$id.progressBar);
            ProviewUtilsKt.visible(progressBar);
        } else if (state.isNavigate) {
            if ("mainbrand".equals("partnerbrand")) {
                activity.finishAffinity();
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("arg_redirect_playstore", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                // Opens the thank-you screen with the review prompt turned off.
                Intent intent = new Intent(activity, ThankYouActivity.class);
                intent.putExtra("intent_show_review", false);
                activity.startActivity(intent);
            }
        } else if (state.isError) {
            // Undoes the loading branch so the candidate can retry, then toasts the error text.
            TextView submitButton = (AppCompatTextView) activity.findCachedViewById(R$id.btnSubmit);
            submitButton.setEnabled(true);
            ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R$id.progressBar);
            ProviewUtilsKt.gone(progressBar);
            ProviewUtilsKt.toast(activity, state.errorMessage);
        }
    }

    @Override
    public void onStateChanged(Fragment fragment, BaseState state) {
    }

    @Override
    public void onBackPressed() {
        // finishAffinity runs before the splash screen starts, and the new-task and clear-top
        // flags start it in a fresh stack, so back cannot return to this feedback screen.
        finishAffinity();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("arg_redirect_playstore", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The order matters. liveSession must be read before buildFeedbackPoints runs, and
     * setContentView must come before the first findCachedViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_feedback);
        Intent tokenIntent = getIntent();
        if (tokenIntent != null) {
            // If the extra is missing, token keeps its current value, which is null on a new
            // instance.
            String stringExtra = tokenIntent.getStringExtra("CToken");
            if (stringExtra != null) {
                token = stringExtra;
            }
        }
        Intent stateIntent = getIntent();
        Parcelable completedState;
        if (stateIntent != null) {
            completedState = stateIntent.getParcelableExtra("StateOfActivity");
        } else {
            completedState = null;
        }
        // When the intent carries a completed-assessment state, its token overrides the "CToken"
        // value read above.
        if (completedState instanceof BaseState.AssessmentCompletedState) {
            token = ((BaseState.AssessmentCompletedState) completedState).token;
        }
        Intent sessionIntent = getIntent();
        if (sessionIntent != null) {
            liveSession = sessionIntent.getBooleanExtra("isLiveSession", false);
        }
        Intent ratingIntent = getIntent();
        if (ratingIntent != null) {
            // Example: start(context, token, 5, true) gives currentRating 5. In live mode that
            // produces six points, with experience first.
            currentRating = ratingIntent.getIntExtra("preSelectedRating", 3);
            List<FeedbackPoint> feedbackPoints = buildFeedbackPoints(currentRating);
            feedbackAdapter = new FeedbackPointsAdapter(feedbackPoints);
        }
        AppComponent component = CandidateApplication.Companion.getAppComponent();
        // The repository talks to the candidate API service taken from the application component.
        this.feedbackRepository = new AssessmentFeedbackRepositoryImpl(component.candidateApiServiceProvider.get());
        CandidateApplication application = CandidateApplication.Companion.getInstance();
        AssessmentFeedBackViewModel viewModel = new AssessmentFeedBackViewModel(application, this.feedbackRepository);
        // ViewModelProviders returns the instance already stored for this activity if there is
        // one. The model built on the line above is used only when none is stored.
        this.assessmentFeedbackViewModel = ViewModelProviders.of(this, new ViewModelFactory(viewModel)).get(AssessmentFeedBackViewModel.class);
        RecyclerView feedbackPointsRecyclerView = (RecyclerView) findCachedViewById(R$id.feedbackPointsRecyclerView);
        feedbackPointsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedbackPointsRecyclerView.setAdapter(feedbackAdapter);
        ((SelteVexRatingBar) findCachedViewById(R$id.selteVexRatingBar)).setRatingChangeListener(new FeedbackRatingListener(this));
        ((SelteVexRatingBar) findCachedViewById(R$id.selteVexRatingBar)).setDefaultRating(currentRating);
        ((AppCompatTextView) findCachedViewById(R$id.btnSubmit)).setOnClickListener(new FeedbackClickListener(0, this));
        ((AppCompatTextView) findCachedViewById(R$id.btnDismiss)).setOnClickListener(new FeedbackClickListener(1, this));
        // Subscribes with this activity as lifecycle owner, so updates arrive only while the
        // screen is active.
        this.assessmentFeedbackViewModel.viewState.getValue().observe(this, new FeedbackStateObserver(this));
        // Records a feedback screen view with no extra parameters.
        CandidateApplication.Companion.getAnalytics().trackScreen(AnalyticsScreen.FEEDBACK, null);
    }

    /**
     * Builds the feedback points for the given rating; a rating of 5 adds the experience point first.
     */
    public final List<FeedbackPoint> buildFeedbackPoints(int selectedRating) {
        // The live-session branch and the other branch share these categories. Each branch then
        // adds categories of its own.
        FeedbackPoint.AssessmentFeedbackCategory experience = FeedbackPoint.AssessmentFeedbackCategory.EXPERIENCE;
        FeedbackPoint.AssessmentFeedbackCategory performance = FeedbackPoint.AssessmentFeedbackCategory.PERFORMANCE;
        FeedbackPoint.AssessmentFeedbackCategory errorHandling = FeedbackPoint.AssessmentFeedbackCategory.ERROR_HANDLING;
        FeedbackPoint.AssessmentFeedbackCategory instructions = FeedbackPoint.AssessmentFeedbackCategory.INSTRUCTIONS;
        FeedbackPoint.AssessmentFeedbackCategory userInterface = FeedbackPoint.AssessmentFeedbackCategory.INTERFACE;
        List<FeedbackPoint> result;
        // Live sessions get audio/video quality, interface, instructions, error handling and
        // performance, five points in all.
        if (liveSession) {
            FeedbackPoint.AssessmentFeedbackCategory audioVideoQuality = FeedbackPoint.AssessmentFeedbackCategory.AUDIO_VIDEO_QUALITY;
            List<FeedbackPoint> points = CollectionsKt.arrayListOf(
                    new FeedbackPoint(audioVideoQuality, false, FeedbackPoint.titleOf(audioVideoQuality, this)),
                    new FeedbackPoint(userInterface, false, FeedbackPoint.titleOf(userInterface, this)),
                    new FeedbackPoint(instructions, false, FeedbackPoint.titleOf(instructions, this)),
                    new FeedbackPoint(errorHandling, false, FeedbackPoint.titleOf(errorHandling, this)),
                    new FeedbackPoint(performance, false, FeedbackPoint.titleOf(performance, this)));
            // Only a rating of exactly 5 adds the experience point, at index 0. Ratings 1 to 4
            // leave the list unchanged, so a live session shows 5 points, or 6 at a rating of 5.
            if (selectedRating == 5) {
                points.add(0, new FeedbackPoint(experience, false, FeedbackPoint.titleOf(experience, this)));
            }
            // toList copies the mutable list into a read-only list that is handed to the adapter.
            result = CollectionsKt.toList(points);
        } else {
            // Other sessions get interface, hardware check, instructions, error handling,
            // performance and questions. That makes six points, or seven at a rating of 5.
            FeedbackPoint.AssessmentFeedbackCategory hardwareCheck = FeedbackPoint.AssessmentFeedbackCategory.HW_CHECK;
            FeedbackPoint.AssessmentFeedbackCategory questions = FeedbackPoint.AssessmentFeedbackCategory.QUESTIONS;
            List<FeedbackPoint> points = CollectionsKt.arrayListOf(
                    new FeedbackPoint(userInterface, false, FeedbackPoint.titleOf(userInterface, this)),
                    new FeedbackPoint(hardwareCheck, false, FeedbackPoint.titleOf(hardwareCheck, this)),
                    new FeedbackPoint(instructions, false, FeedbackPoint.titleOf(instructions, this)),
                    new FeedbackPoint(errorHandling, false, FeedbackPoint.titleOf(errorHandling, this)),
                    new FeedbackPoint(performance, false, FeedbackPoint.titleOf(performance, this)),
                    new FeedbackPoint(questions, false, FeedbackPoint.titleOf(questions, this)));
            if (selectedRating == 5) {
                points.add(0, new FeedbackPoint(experience, false, FeedbackPoint.titleOf(experience, this)));
            }
            result = CollectionsKt.toList(points);
        }
        return result;
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void finishBeforeNavigation() {
    }

    /**
     * Looks up a view by id, caching the result.
     */
    public View findCachedViewById(int id) {
        // The map is created on first use, so lookups work at any time after setContentView.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A miss stores the null result. The next call sees null again and repeats findViewById,
        // so views that appear later are still found.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The activity is started from the given context without any new-task flag, so a
         * non-activity context would need one added.
         */
        public final void start(Context context, String token, int preSelectedRating, boolean isLiveSession) {
            Intent intent = new Intent(context, AssessmentFeedbackActivity.class);
            intent.putExtra("CToken", token);
            intent.putExtra("preSelectedRating", preSelectedRating);
            intent.putExtra("isLiveSession", isLiveSession);
            context.startActivity(intent);
        }
    }
}
