/*
 * Connects a FilterDialogFragment to its inflated layout: the constructor looks up each required
 * view by id, stores it in the fragment's fields, and attaches click listeners that send the
 * search and clear buttons to the fragment's search() and clear() methods. The two button views
 * are also kept in this object so that unbind() can detach their listeners later. unbind() nulls
 * every field the constructor set and may run only once; a second call throws
 * IllegalStateException.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.SearchView;
import cat.bcn.bcnsostenible.views.TitleExpandableView;
import cat.bcn.mapabs.R;

public class FilterDialogFragment_ViewBinding implements Unbinder {
  public FilterDialogFragment target;

  public View searchButtonView;

  public View clearButtonView;

  public FilterDialogFragment_ViewBinding(final FilterDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.tevNeighborhood = Utils.findRequiredViewAsType(source, R.id.tev_neighborhood, "field 'tevNeighborhood'", TitleExpandableView.class);
    target.tevDistrict = Utils.findRequiredViewAsType(source, R.id.tev_district, "field 'tevDistrict'", TitleExpandableView.class);
    target.tevCategory = Utils.findRequiredViewAsType(source, R.id.tev_categories, "field 'tevCategory'", TitleExpandableView.class);
    view = Utils.findRequiredView(source, R.id.btn_filter_search, "field 'btnFilterSearch' and method 'search'");
    Utils.castView(view, R.id.btn_filter_search, "field 'btnFilterSearch'", Button.class);
    searchButtonView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // calls search() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter_clear, "field 'btnFilterClean' and method 'clear'");
    target.btnFilterClean = Utils.castView(view, R.id.btn_filter_clear, "field 'btnFilterClean'", Button.class);
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.src_search, "field 'searchView'", SearchView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.src_scrollview, "field 'scrollView'", android.widget.ScrollView.class);
  }

  @Override
  public void unbind() {
    FilterDialogFragment target = this.target;
    // A null target marks that unbind already ran, and clearing it just below makes any later call
    // fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tevNeighborhood = null;
    target.tevDistrict = null;
    target.tevCategory = null;
    target.btnFilterClean = null;
    target.searchView = null;
    target.scrollView = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the buttons no
    // longer reference it.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
