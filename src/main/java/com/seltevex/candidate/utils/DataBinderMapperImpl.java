/*
 * Data-binding mapper for a module that declares no binding layouts. Its lookup tables are empty
 * apart from BR id 0, named "_all". Both getDataBinder methods only check that a known layout's
 * root view has a tag, then return null. getLayoutId returns 0 for any tag. collectDependencies
 * lists the base-adapters mapper so the data binding framework can also consult it.
 */
package com.seltevex.candidate.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created with capacity 0 and never filled, so get returns the default 0 for every layout id.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    public static class LayoutIdLookup {
        public static final HashMap<String, Integer> ids = new HashMap<>(0);
    }
    public static class BrIdLookup
    {
        public static final SparseArray<String> names = new SparseArray<>(1);

        static {
            BrIdLookup.names.put(0, "_all");
        }
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For any layoutId, the lookup gives 0, the condition is false, and null is returned
        // without the tag being read.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component,
                                         View[] views, int layoutId) {
        // Checks for a null or empty array before reading views[0].
        if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutIdLookup.ids.get(tag);
            // A tag with no entry maps to 0, the same value as a null tag.
            return tmpVal == null ? 0 : tmpVal.intValue();
        }
    }
    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name; any other id returns null from SparseArray.get.
        return BrIdLookup.names.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        // The framework resolves bindings from this dependency's mapper as well as this one.
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

}
