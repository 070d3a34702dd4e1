// Stand-in for the data-binding runtime's androidx.databinding.DataBindingComponent (not served on
// Maven Central).
package androidx.databinding;

/** Supplies the binding adapters of a binding. */
public interface DataBindingComponent {
}
