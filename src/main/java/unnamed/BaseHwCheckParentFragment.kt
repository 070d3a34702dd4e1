package unnamed

import androidx.fragment.app.Fragment

/**
 * Base of the hardware check parents, which host one step fragment at a time.
 */
abstract class BaseHwCheckParentFragment : Fragment()
