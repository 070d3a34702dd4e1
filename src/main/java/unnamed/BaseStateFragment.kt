package unnamed

import androidx.fragment.app.Fragment

/** Base of the fragments that show a step of the session or a state of a section. */
abstract class BaseStateFragment : Fragment()
