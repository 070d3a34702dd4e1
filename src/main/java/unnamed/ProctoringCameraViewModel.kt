package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * State of a proctoring camera and the uploader of its recorded segments.
 */
class ProctoringCameraViewModel(
    application: Application,
    @JvmField val sessionStore: ProviewSession
) : AndroidViewModel(application) {
    @JvmField
    val stateLiveDataLazy = LazyValue { MutableLiveData<ProctorState>() }

    @JvmField
    var proctorState: ProctorState = ProctorState.Idle

    @JvmField
    val videoUploader = LazyValue { ProctorVideoUploader() }

    fun getStateLiveData(): MutableLiveData<ProctorState> = stateLiveDataLazy.getValue()
}
