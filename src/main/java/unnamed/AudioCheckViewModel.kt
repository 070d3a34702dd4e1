/*
 * Sends a recording for the audio check and maps the reply to one AudioCheckResult in live data:
 * processing first, then passed, not enough speech, or an error with a message. Network answers
 * and failures reported by the recorder both go through postValue, so they may arrive from any
 * thread.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * One state of the audio check screen.
 */
data class AudioCheckResult(
    val isProcessing: Boolean = false,
    val isPassed: Boolean = false,
    val isNotEnoughSpeech: Boolean = false,
    val isError: Boolean = false,
    val errorMessage: String? = null
)

/**
 * Submits recordings for the audio check and publishes each result.
 */
class AudioCheckViewModel(application: Application, private val repository: AudioCheckRepository) :
    AndroidViewModel(application) {
    private val result = MutableLiveData<AudioCheckResult>()

    val checkResult: LiveData<AudioCheckResult>
        get() = result

    fun submit(file: File, tbiInputData: TBIInputData) {
        // Set synchronously, so submit must run on the main thread.
        result.value = AudioCheckResult(isProcessing = true)
        repository.checkAudio(file, tbiInputData, object : Callback<AudioCheckResponse> {
            override fun onResponse(call: Call<AudioCheckResponse>, response: Response<AudioCheckResponse>) {
                val body = response.body()
                result.postValue(when {
                    // A successful status with a null body counts as an error; a body with passed
                    // false means too little speech was heard.
                    response.isSuccessful && body != null ->
                        if (body.passed) AudioCheckResult(isPassed = true) else AudioCheckResult(isNotEnoughSpeech = true)
                    else -> AudioCheckResult(isError = true, errorMessage = errorMessage(response))
                })
            }

            override fun onFailure(call: Call<AudioCheckResponse>, t: Throwable) = fail(t.localizedMessage ?: t.toString())
        })
    }

    // The answer may come on a network thread.
    fun fail(message: String) {
        result.postValue(AudioCheckResult(isError = true, errorMessage = message))
    }

    private fun errorMessage(response: Response<*>): String = try {
        // Takes the message field of a JSON error body; a missing body, non-JSON text or a missing
        // field throws and gives the fallback, for example "Audio check failed (500)" on a 500
        // reply.
        JsonParser.parseString(response.errorBody()?.string()).asJsonObject.get("message").asString
    } catch (e: Exception) {
        "Audio check failed (${response.code()})"
    }
}
