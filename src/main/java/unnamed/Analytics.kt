package unnamed

import android.os.Bundle
import timber.log.Timber

/**
 * The app's analytics: screen views, developer and product events, each kept in memory in the
 * order logged and written to the log.
 */
class Analytics {
    val events = mutableListOf<String>()
    private var screenLoaded = false

    fun isScreenLoadedFirstTime(): Boolean {
        val first = !screenLoaded
        screenLoaded = true
        return first
    }

    fun trackScreen(screen: AnalyticsScreen, bundle: Bundle?) = log("screen", screen.name, bundle)

    fun logDevEvent(event: AnalyticsScreen, bundle: Bundle?) = log("dev", event.name, bundle)

    fun logProductEvent(event: FirebaseProductEvent, bundle: Bundle?) = log("product", event.name(), bundle)

    private fun log(kind: String, name: String, bundle: Bundle?) {
        val params = bundle?.keySet()?.sorted()?.joinToString(",") { "$it=${bundle.get(it)}" } ?: ""
        val event = "$kind:$name($params)"
        events.add(event)
        Timber.d(event)
    }
}
