package unnamed

/** The question view's height when its layout was last worked out. */
class LayoutState {
    @JvmField
    var lastHeight = 0
}
