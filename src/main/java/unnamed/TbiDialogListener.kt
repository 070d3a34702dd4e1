/*
 * Supplies a TBI status dialog listener that ignores dismissal.
 */
package unnamed

class TbiDialogListener: TbiStatusDialogFragment.TbiStatusListener {
    override fun onDismiss() {
        // do nothing
    }
}
