/*
 * Shows the current app locale in a label; tapping the label opens LocaleDialog as a child bottom
 * sheet. The label is refreshed on every resume and after each selection. Selections are passed up
 * to the activity or the parent fragment. When only one locale exists, the label is removed from
 * the layout entirely.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.seltevex.candidate.R

class SelectLocaleFragment : Fragment(), LocaleDialog.ISelectLocale {

    private fun updateCurrentLocale() {
        // With a single locale there is nothing to choose, so the label is set to gone instead of
        // invisible.
        if (AppLocale.values().size > 1) {
            // If the fragment has no context, the label keeps its previous text and visibility.
            context?.let { context ->
                requireView().findViewById<TextView>(R.id.tvCurrentLocale)
                    .text = LocaleProvider(context).currentLocale.displayName
                requireView().findViewById<TextView>(R.id.tvCurrentLocale).visible()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvCurrentLocale).gone()
        }
    }

    override fun onLocaleSelected(locale: AppLocale) {
        updateCurrentLocale()
        // The activity is checked first, so the parent fragment is told only when the activity
        // does not implement ISelectLocale. If neither implements it, the selection goes no
        // further.
        val parentActivity: FragmentActivity? = activity
        val parentFragment: Fragment? = this.parentFragment

        if (parentActivity is LocaleDialog.ISelectLocale) {
            parentActivity.onLocaleSelected(locale)
        } else if (parentFragment is LocaleDialog.ISelectLocale) {
            parentFragment.onLocaleSelected(locale)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_select_locale, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the locale each time the fragment becomes visible, so a change made elsewhere
        // shows up here too.
        updateCurrentLocale()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvCurrentLocale).setOnClickListener {
            // Shown on the child fragment manager, which makes this fragment the dialog's parent.
            LocaleDialog().show(childFragmentManager, "SelectLocaleBottomSheetDialog")
        }
    }
}
