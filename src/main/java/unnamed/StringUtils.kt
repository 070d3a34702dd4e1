package unnamed

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

object StringUtils {
    @JvmStatic
    fun isNotNullOrEmpty(value: String?): Boolean = value.isNotNullOrEmpty()
}
