/*
 * Base of each hardware-check step. It holds the step's state, asks the parent to move on, and
 * shows or clears the step's error. The state stays null until initialize or setCurrentState runs,
 * so proceed falls back to getState. A permission request made in proceed comes back through
 * onRequestPermissionsResult, which re-enters the flow through navigateToStep.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.seltevex.android.sdk.proview.Proview
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.feature.base.State

/**
 * A step of the hardware check. proceed() hands the next state to the parent (HwCheckView); from
 * the permission step it first asks for the camera and microphone: granted goes on through
 * navigateToStep, refused stays on the step with its message.
 */
abstract class BaseFragment : Fragment() {
    private var currentState: State? = null

    /**
     * The dialog is built on first use, so the fragment must be attached to a context then. Later
     * back presses show the same dialog, and answering no just closes it.
     */
    val exitAppDialog: AlertDialog by lazy {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.proview_exit_hw_check)
            .setPositiveButton(R.string.proview_yes) { _, _ -> hwCheckFireCallbackAndReturn(106) }
            .setNegativeButton(R.string.proview_no, null)
            .create()
    }

    abstract fun getState(): State

    open fun onBackPressed() {
        exitAppDialog.show()
    }

    open fun onShow() {}

    open fun onReset() {}

    open fun navigateToStep() {
        proceed()
    }

    open fun onRetry() {}

    open fun setupViews() {}

    open fun onErrorShown() {}

    open fun onErrorCleared() {}

    fun initialize() {
        currentState = getState()
    }

    fun setCurrentState(state: State) {
        currentState = state
    }

    /**
     * An empty message means no error: nothing is toasted and onErrorCleared runs. Any other text
     * is toasted, then onErrorShown runs.
     */
    fun setErrorMessage(message: String) {
        if (message.isEmpty()) {
            onErrorCleared()
        } else {
            toastString(message)
            onErrorShown()
        }
    }

    fun resetPageState() = setErrorMessage("")

    // Logged, and kept as an event of the proctoring session when there is one.
    fun reportEvent(event: PermissionEvent) {
        clientLogI("Hardware check event : ${event.name}")
        if (SessionController.isInitialized()) {
            // Without a current session id, the event is only logged.
            val sessionId = SessionController.session().currentSessionId() ?: return
            Proview.get().getProviewRepository().storeEvent(ProViewEvent(sessionId, event.name))
            Proview.get().startProviewEventUploadService()
        }
    }

    fun proceed(): Unit {
        val state = currentState ?: getState()
        // Both permissions are requested again when either is missing, for example camera granted
        // and microphone not. The step then waits for the result instead of moving on.
        if (state == State.PERMISSION && PERMISSIONS.any { !hasPermission(it) }) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS)
            return
        }
        (parentFragment as? HwCheckView)?.onStateChanged(state.next())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_PERMISSIONS) {
            return
        }
        // An empty result array, as for an interrupted request, counts as refused. The default
        // navigateToStep calls proceed, which now finds both permissions granted and moves on.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            navigateToStep()
        } else {
            onRetry()
            setErrorMessage(getString(R.string.proview_permissions_refused))
        }
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 701
        private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }
}
