// Stand-in for the data-binding runtime's androidx.databinding.ViewDataBinding (not served on Maven
// Central).
package androidx.databinding;

/** A binding generated for one layout. */
public abstract class ViewDataBinding {
}
