package unnamed

import timber.log.Timber
import java.io.File

/**
 * Log tree of internal debugging: everything to logcat.
 */
class DebugLogTreeDefault : Timber.DebugTree()

/**
 * Log tree of a host app that enables logs: each line appended to proview-sdk.log in the temporary
 * folder (the app's cache folder on Android).
 */
class FileLogTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            File(System.getProperty("java.io.tmpdir"), "proview-sdk.log")
                .appendText("${System.currentTimeMillis()} $priority ${tag ?: ""}: $message\n")
        } catch (e: Exception) {
            // logging must never fail the caller
        }
    }
}

/**
 * Log tree of a host app that disables logs: nothing is logged.
 */
class SilentLogTree : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int) = false

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
}
