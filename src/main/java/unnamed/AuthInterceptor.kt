package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the proctoring session, when there is one, on each audio check request.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val sessionId = if (SessionController.isInitialized()) SessionController.session().currentSessionId() else null
        val request = chain.request()
        return chain.proceed(
            if (sessionId == null) request else request.newBuilder().header("Authorization", "Session $sessionId").build()
        )
    }
}
