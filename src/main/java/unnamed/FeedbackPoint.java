/*
 * Models the rows of the feedback checklist. Each category constant holds a string resource id for
 * its title, and titleOf resolves that id through a Context. A FeedbackPoint pairs a category with
 * a title and a mutable selected flag, which the checklist adapter writes as its box is ticked.
 */
package unnamed;

import android.content.Context;

import com.seltevex.candidate.R;

/** One point of the feedback checklist: its category, its title and whether it is ticked. */
public final class FeedbackPoint {
    public final AssessmentFeedbackCategory category;
    /**
     * This is the only mutable field: the adapter writes the check box state here, and
     * getSelectedCategories reads it back.
     */
    public boolean selected;
    public final String title;

    public FeedbackPoint(AssessmentFeedbackCategory category, boolean selected, String title) {
        this.category = category;
        this.selected = selected;
        this.title = title;
    }

    public static String titleOf(AssessmentFeedbackCategory category, Context context) {
        return context.getString(category.titleRes);
    }

    /**
     * The constant names, not the titles, are what the adapter collects for ticked points, so
     * renaming a constant changes what is submitted.
     */
    public enum AssessmentFeedbackCategory {
        EXPERIENCE(R.string.feedback_point_experience),
        PERFORMANCE(R.string.feedback_point_performance),
        ERROR_HANDLING(R.string.feedback_point_error_handling),
        INSTRUCTIONS(R.string.feedback_point_instructions),
        INTERFACE(R.string.feedback_point_interface),
        AUDIO_VIDEO_QUALITY(R.string.feedback_point_audio_video_quality),
        HW_CHECK(R.string.feedback_point_hw_check),
        QUESTIONS(R.string.feedback_point_questions);

        public final int titleRes;

        AssessmentFeedbackCategory(int titleRes) {
            this.titleRes = titleRes;
        }
    }
}
