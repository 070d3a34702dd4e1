package unnamed

/**
 * Texts of the upload notifications; when unset the services use their own strings.
 */
object UploadMessages {
    @JvmStatic
    var proviewMessage: String? = null

    @JvmStatic
    var proctorMessage: String? = null
}
