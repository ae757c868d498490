/*
 * Serves data binding lookups for this module, which has no bound layouts of its own. The layout
 * table is empty, so both getDataBinder variants return null and getLayoutId returns 0 for every
 * tag. The only field id is 0, for _all. collectDependencies lists one mapper per library and
 * feature module, so the binding framework can consult those for layouts this mapper does not
 * know.
 */
package com.welvovel;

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
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The lookup starts empty and is never filled, so get returns its default 0, the tag check is
    // skipped and the method returns null.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before views[0] is read, since that read would otherwise
    // throw.
    if(views == null || views.length == 0) {
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as any unknown tag, since the layout map is empty.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Yields _all for id 0 and null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Initial capacity 17 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(17);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.example.analysis.DataBinderMapperImpl());
    result.add(new com.example.app_state.DataBinderMapperImpl());
    result.add(new com.example.common.DataBinderMapperImpl());
    result.add(new com.example.core.database.DataBinderMapperImpl());
    result.add(new com.example.core.serverapi.DataBinderMapperImpl());
    result.add(new com.example.export.DataBinderMapperImpl());
    result.add(new com.example.login.DataBinderMapperImpl());
    result.add(new com.example.ui.DataBinderMapperImpl());
    result.add(new com.welvovel.core.coach.DataBinderMapperImpl());
    result.add(new com.welvovel.core.datastore.DataBinderMapperImpl());
    result.add(new com.welvovel.core.sensor.DataBinderMapperImpl());
    result.add(new com.welvovel.feature.lockscreen.DataBinderMapperImpl());
    result.add(new com.welvovel.features.common.DataBinderMapperImpl());
    result.add(new com.welvovel.history.DataBinderMapperImpl());
    result.add(new com.welvovel.management.DataBinderMapperImpl());
    result.add(new com.welvovel.training.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
