package unnamed

/**
 * Base URLs of the SDK's backend, set by SeltevexProview.init from the environment. The system
 * property seltevex.sdk.api.url, when set, takes the place of baseUrl (tests and the start command
 * point it at the stub backend).
 */
object ApiConfig {
    @JvmStatic
    var baseUrl: String = ""
        get() = System.getProperty("seltevex.sdk.api.url") ?: field

    @JvmStatic
    var v4BaseUrl: String = ""
}
