/*
 * Builds the screen for a section answered on screen. onCreate reads the running interview session
 * and the parcelled section state, then gets a ScrollableSectionViewModel made from the state's
 * questions and answers. The base class reaches that view model through getSectionPresenter. If
 * the session or the state is missing, skipObserve is set and the view model is never assigned.
 * Once observing starts, each progress update rewrites the header timer.
 */
package unnamed

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seltevex.candidate.R
import com.seltevex.candidate.engageapp.CandidateApplication
import com.seltevex.candidate.engageapp.core.session.states.BaseState

/**
 * The section screen for the sections answered on screen: multiple choice, essay and external. Its
 * state (argument "arg_section_state") carries the questions and the answers already given.
 */
class ScrollableSectionFragment : BaseSectionFragment() {

    private lateinit var viewModel: ScrollableSectionViewModel

    override fun getSectionPresenter(): ScrollableSectionViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        val session = CandidateApplication.getInterviewSession()
        val state = arguments?.getParcelable<BaseState.BaseAnswerSectionState>("arg_section_state")
        if (session != null && state != null) {
            interviewState = state
            // ViewModelProvider keeps one view model for each fragment owner. The factory runs
            // only when none is stored yet, so a recreated fragment keeps the questions and
            // answers from the first creation.
            viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = ScrollableSectionViewModel(
                    CandidateApplication.getInstance(), session, state.getQuestions(), state.getAnswers()) as T
            }).get(ScrollableSectionViewModel::class.java)
        } else {
            // On this path viewModel stays unassigned. Both the flag and the view model are
            // settled before super.onCreate runs.
            skipObserve = true
        }
        super.onCreate(savedInstanceState)
    }

    override fun setupSpecificViews() {
    }

    /** The section's time left shows in the header's timer as mm:ss. */
    override fun observeStateChanges() {
        super.observeStateChanges()
        sectionPresenter.progressLiveData.observe(viewLifecycleOwner, Observer {
            // remainingTime is taken as milliseconds, and integer division truncates: 125400 gives
            // 125 seconds, shown as "02:05".
            val seconds = it.remainingTime / 1000
            mView.findViewById<AppCompatTextView>(R.id.tvSeltevexTimer).text = "%02d:%02d".format(seconds / 60, seconds % 60)
        })
    }
}
