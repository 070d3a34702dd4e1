/*
 * Returns one prebuilt ViewModel instance to ViewModelProvider for any requested class, unchecked.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(
    private val viewModel: ViewModel?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (viewModel as T)
    }
}
