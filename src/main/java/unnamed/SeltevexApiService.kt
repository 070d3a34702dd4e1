package unnamed

import com.google.gson.annotations.Expose
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The audio check API: a recording goes up, the backend says whether it holds enough speech.
 */
interface SeltevexApiService {
    @Multipart
    @POST("proview/v1/audio-check")
    fun checkAudio(@Part audio: MultipartBody.Part, @Part("isTbi") isTbi: RequestBody): Call<AudioCheckResponse>
}

/**
 * The backend's verdict on a recording: passed, and the seconds of speech it found.
 */
class AudioCheckResponse(
    @Expose val passed: Boolean = false,
    @Expose val speechSeconds: Double = 0.0,
    @Expose val message: String? = null
)
