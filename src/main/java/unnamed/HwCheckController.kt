package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.seltevex.candidate.engageapp.core.session.states.BaseState

/**
 * The hardware-check step of a session as HwCheckListener drives it: close and complete end the
 * step through its listener, setState shows a state; pendingActions hold the work to run again.
 */
class HwCheckController(private val listener: Listener) {
    interface Listener {
        fun onClose()

        fun onComplete(target: SessionRepository.NavigationTarget)

        fun onState(state: BaseState)
    }

    @JvmField
    val pendingActions: MutableList<() -> Any?> = mutableListOf()

    fun close() = listener.onClose()

    fun complete(target: SessionRepository.NavigationTarget) = listener.onComplete(target)

    fun setState(state: BaseState) = listener.onState(state)

    companion object {
        @JvmStatic
        fun buildState(controller: HwCheckController): BaseState = HwCheckState(null)

        @JvmStatic
        fun buildFailureState(controller: HwCheckController, message: String?): BaseState = HwCheckState(message)
    }
}

/**
 * The hardware-check step, with the message of a failed check.
 */
class HwCheckState(val errorMessage: String?) : BaseState(Type.HW_CHECK) {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HwCheckState> {
            override fun createFromParcel(parcel: Parcel): HwCheckState = Gson().fromJson(parcel.readString(), HwCheckState::class.java)

            override fun newArray(size: Int) = arrayOfNulls<HwCheckState>(size)
        }
    }
}
