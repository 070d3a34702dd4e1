/*
 * True unless null or empty; whitespace-only strings count as non-empty.
 */
package unnamed

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()
