package unnamed

import com.seltevex.candidate.engageapp.core.section.base.BaseSectionState

/** Retry of a failed section start: the section job runs again from the failed state. */
class PreStartRetryAction(private val fragment: BaseSectionFragment) : () -> Unit {
    override fun invoke() = fragment.launchSectionJob()
}

/** Retry of a failed question fetch (state is the failure shown). */
class PreQuestionRetryAction(private val fragment: BaseSectionFragment, private val state: BaseSectionState) : () -> Unit {
    override fun invoke() = fragment.sectionPresenter.retryLastAction()
}

/** Retry of a failed answer submit. */
class SubmitRetryAction(private val fragment: BaseSectionFragment) : () -> Unit {
    override fun invoke() = fragment.sectionPresenter.retryLastAction()
}

/** Retry of a failed section completion. */
class SectionCompleteRetryAction(private val fragment: BaseSectionFragment) : () -> Unit {
    override fun invoke() = fragment.sectionPresenter.retryLastAction()
}

/** After an error the section job goes on to the error's next state. */
class ErrorRetryAction(private val fragment: BaseSectionFragment) : () -> Unit {
    override fun invoke() = fragment.launchSectionJob()
}
