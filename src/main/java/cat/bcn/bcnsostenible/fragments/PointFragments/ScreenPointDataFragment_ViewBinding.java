/*
 * Binds ScreenPointDataFragment's views from an inflated layout, wires its continue button, and
 * releases both on unbind. The constructor looks up four required views by id and assigns them
 * straight into the fragment's fields. It also attaches a debouncing click listener to the
 * continue button that calls OnClickContinue. unbind may run only once: a second call throws
 * because the target reference is already cleared.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.NonScrollableListView;
import cat.bcn.bcnsostenible.views.TitleExpandableView;
import cat.bcn.mapabs.R;

public class ScreenPointDataFragment_ViewBinding implements Unbinder {
  public ScreenPointDataFragment target;

  /**
   * Kept only so unbind can detach the click listener from the continue button.
   */
  public View btnContinueView;

  public ScreenPointDataFragment_ViewBinding(final ScreenPointDataFragment target,
      View source) {
    this.target = target;

    View view;
    target.tevCategories = Utils.findRequiredViewAsType(source, R.id.tev_categories, "field 'tevCategories'", TitleExpandableView.class);
    target.lvSelectedCategories = Utils.findRequiredViewAsType(source, R.id.nlv_selected_categories, "field 'lvSelectedCategories'", NonScrollableListView.class);
    target.txtNamePoint = Utils.findRequiredViewAsType(source, R.id.txt_name_point, "field 'txtNamePoint'", EditText.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'OnClickContinue'");
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClickContinue();
      }
    });
  }

  @Override
  public void unbind() {
    ScreenPointDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are nulled so the fragment no longer holds views from a layout that has
    // been unbound.
    target.tevCategories = null;
    target.lvSelectedCategories = null;
    target.txtNamePoint = null;
    target.txtDescription = null;

    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
