package unnamed

/**
 * Titles the host app set with Proview.setNotificationTitles; the upload notification channel is
 * named after the title.
 */
object NotificationTitles {
    @JvmStatic
    var title: String? = null

    @JvmStatic
    var subTitle: String? = null
}
