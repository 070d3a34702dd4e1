/*
 * Retrofit turns each method into an HTTP request against the configured base URL, and the session
 * endpoints put the session id in the path. The preflight and status calls return RxJava Singles.
 * The event and video uploads return Calls that the caller executes itself.
 */
package unnamed

import com.google.gson.JsonObject
import com.seltevex.android.sdk.proview.ProviewConfiguration
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The SDK's backend: preflight initialization, session status, event and video upload.
 */
interface ProviewApiService {
    @POST("proview/v1/preflight")
    fun initialize(@Body configuration: ProviewConfiguration): Single<PreFlightInitResponse>

    @PUT("proview/v1/sessions/{sessionId}/status")
    fun updateSessionStatus(@Path("sessionId") sessionId: String, @Body status: JsonObject): Single<JsonObject>

    @POST("proview/v1/sessions/{sessionId}/events")
    fun uploadEvent(@Path("sessionId") sessionId: String, @Body event: ProViewEvent): Call<JsonObject>

    /**
     * Sent as a multipart form: the segment number is a text part named index, and the file is a
     * part whose name the caller sets.
     */
    @Multipart
    @POST("proview/v1/sessions/{sessionId}/videos")
    fun uploadVideo(
        @Path("sessionId") sessionId: String,
        @Part("index") index: RequestBody,
        @Part video: MultipartBody.Part
    ): Call<JsonObject>
}
