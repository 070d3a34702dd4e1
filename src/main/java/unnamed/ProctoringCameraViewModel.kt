/*
 * Holds a proctoring camera's session and state. The state LiveData and the segment uploader are
 * both created lazily, so neither is built until it is first read.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * State of a proctoring camera and the uploader of its recorded segments.
 */
class ProctoringCameraViewModel(
    application: Application,
    @JvmField val session: ProviewSession
) : AndroidViewModel(application) {
    @JvmField
    val stateLiveDataLazy = lazy { MutableLiveData<ProctorState>() }

    @JvmField
    var proctorState: ProctorState = ProctorState.Idle

    @JvmField
    val videoUploader = lazy { ProctorVideoUploader() }

    /**
     * Reading the value creates the LiveData on the first call and returns that same instance
     * afterwards.
     */
    fun getStateLiveData(): MutableLiveData<ProctorState> = stateLiveDataLazy.value
}
