/*
 * Maps data-binding layout tags to binding classes for the single settings layout. layoutIds links
 * the settings layout resource to internal key 1, and getLayoutId maps the tag
 * "layout/gc_activity_settings_0" back to that resource. getDataBinder turns a root view with the
 * right tag into a GcActivitySettingsBindingImpl. The only dependency it lists is the base
 * adapters mapper.
 */
package com.normerex.smarttools.nova;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.GcActivitySettingsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_GCACTIVITYSETTINGS = 1;
    /**
     * Holds one entry, filled by the static block below.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.gc_activity_settings, LAYOUT_GCACTIVITYSETTINGS);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The result depends only on the view's tag: a null tag throws RuntimeException, the
        // settings tag builds a binding, and any other tag throws IllegalArgumentException.
        int localizedLayoutId = layoutIds.get(R.layout.gc_activity_settings);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch(localizedLayoutId) {
                    case LAYOUT_GCACTIVITYSETTINGS:
                        if("layout/gc_activity_settings_0".equals(tag)) {
                            return new GcActivitySettingsBindingImpl(view);
                        }

                        throw new IllegalArgumentException("The tag for gc_activity_settings is invalid. Received: " + tag);
                    default:
                        return null;
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // An empty array returns null; otherwise the result is null unless the first view has no
        // tag, in which case it throws.
        if(views.length != 0) {
            if(layoutIds.get(R.layout.gc_activity_settings) > 0 && views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Includes the library's base adapters mapper, so its bindings are looked up as well.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final int getLayoutId(String tag) {
        // Any other tag, including null, yields 0.
        return "layout/gc_activity_settings_0".equals(tag) ? R.layout.gc_activity_settings : 0;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        return null;
    }
}
