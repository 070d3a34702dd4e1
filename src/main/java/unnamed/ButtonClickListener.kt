/*
 * Routes footer button taps to the section view model by the numeric action code set in
 * AutomatedSectionFragment.updateFooterLayout.
 */
package unnamed

import android.view.View
import timber.log.Timber

class ButtonClickListener(val action: Int, private val fragment: AutomatedSectionFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        // 0 starts recording and logs its result, 1 submits the recorded path or "file not found",
        // 2 logs a retake event and retakes, 3 moves to the next question; any other code does
        // nothing.
        when (action) {
            0 -> {
                Timber.i("startRecording%s", "${fragment.getSectionPresenter().startRecording()}")
            }
            1 -> {
                Timber.i("baseSectionViewModel.stopRecording()")
                val recordingFile = (fragment.currentAnswerFragment as AutomatedAnswerFragment).getRecordedFilePath()
                if (recordingFile != null) {
                    Timber.i("Path returned")
                    fragment.getSectionPresenter().submitRecordingPath(recordingFile)
                } else {
                    Timber.i("Path not found")
                    fragment.getSectionPresenter().submitRecordingPath("file not found")
                }
            }
            2 -> {
                fragment.logEvent(AssessmentEvent.AUTOMATED_RETAKE)
                fragment.getSectionPresenter().retakeQuestion()
            }
            3 -> {
                fragment.getSectionPresenter().moveToNextQuestion()
            }
        }
    }
}
