package unnamed

import com.seltevex.android.sdk.proview.data.models.tbi.TBIInputData
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Callback
import java.io.File

/**
 * Sends a recording to the audio check API; the answer arrives on the callback.
 */
class AudioCheckRepository(private val service: SeltevexApiService) {
    fun checkAudio(file: File, tbiInputData: TBIInputData, callback: Callback<AudioCheckResponse>) {
        val audio = MultipartBody.Part.createFormData("audio", file.name, RequestBody.create(MediaType.parse("audio/wav"), file))
        val isTbi = RequestBody.create(MediaType.parse("text/plain"), tbiInputData.isTbi.toString())
        service.checkAudio(audio, isTbi).enqueue(callback)
    }
}
