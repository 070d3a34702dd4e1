package unnamed

/**
 * A value made by its initializer on first use, then kept.
 */
class LazyValue<T>(initializer: () -> T) {
    private val lazy = lazy(initializer)

    fun getValue(): T = lazy.value
}
