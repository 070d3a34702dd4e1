/*
 * Maps failures onto exception types: the SDK's SeltevexException through ExceptionMapper, and the
 * app's own SeltevexException through CandidateExceptionMapper. Each one leaves a throwable that
 * already has the target type unchanged. The four factories build the SDK's subtypes from the
 * exception's localized message, or an empty string when there is none, with -1 and 0 as the last
 * two arguments.
 */
package unnamed

import android.content.Context
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import com.seltevex.candidate.utils.exception.SeltevexException as CandidateSeltevexException

/** Turns any failure into the SDK's SeltevexException by its kind: network, client, server or other. */
object ExceptionMapper {
    val networkErrorTypes: Set<Class<*>> = setOf(
        UnknownHostException::class.java, ConnectException::class.java,
        SocketTimeoutException::class.java, SSLHandshakeException::class.java
    )
    val clientErrorTypes: Set<Class<*>> = setOf(IllegalArgumentException::class.java, IllegalStateException::class.java)
    val serverErrorTypes: Set<Class<*>> = setOf(HttpException::class.java)

    /**
     * An Exception goes through toException. Any other Throwable, such as an Error, is wrapped in
     * an Exception and becomes a DefaultException.
     */
    fun fromThrowable(throwable: Throwable, context: Context): SeltevexException = when (throwable) {
        is SeltevexException -> throwable
        is Exception -> throwable.toException(context)
        else -> defaultException(Exception(throwable), context)
    }

    fun networkException(exception: Exception, context: Context): SeltevexException =
        SeltevexException.NetworkException(exception.localizedMessage ?: "", exception, -1, 0)

    fun clientException(exception: Exception, context: Context): SeltevexException =
        SeltevexException.InternalException(exception.localizedMessage ?: "", exception, -1, 0)

    fun serverException(exception: Exception, context: Context): SeltevexException =
        SeltevexException.ServerException(exception.localizedMessage ?: "", exception, -1, 0)

    fun defaultException(exception: Exception, context: Context): SeltevexException =
        SeltevexException.DefaultException(exception.localizedMessage ?: "", exception, -1, 0)
}

/** Turns any failure into the app's SeltevexException (code -1: no message resource). */
object CandidateExceptionMapper {
    /**
     * Anything that is not already the app's exception becomes its default one through
     * toDefaultException.
     */
    fun fromThrowable(throwable: Throwable, context: Context): CandidateSeltevexException =
        throwable as? CandidateSeltevexException ?: throwable.toDefaultException()
}
