/*
 * Builds a Retrofit instance that converts JSON bodies with Gson and lets service methods return
 * RxJava 2 types such as Single.
 */
package unnamed

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of the SDK's backend at ApiConfig.baseUrl.
 */
object ProviewRetrofit {
    /**
     * Every call builds a new instance.
     */
    @JvmStatic
    fun getProviewRetrofit(isDebug: Boolean): Retrofit = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
