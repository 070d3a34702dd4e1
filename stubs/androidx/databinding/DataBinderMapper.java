// Stand-in for the data-binding runtime's androidx.databinding.DataBinderMapper (not served on
// Maven Central): the members the app's DataBinderMapperImpl overrides.
package androidx.databinding;

import android.view.View;

import java.util.List;

/** Maps layouts to their generated bindings; a module's mapper names the mappers it depends on. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    public List<DataBinderMapper> collectDependencies() {
        return java.util.Collections.emptyList();
    }
}
