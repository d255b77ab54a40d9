/*
 * Fills EditOrderAddressActivity's six view fields from its layout and sends taps on the district
 * and delete views to its onViewClicked. Those two views are also kept in this binder, so unbind
 * can remove their listeners after the activity's fields are nulled. A missing or mistyped view
 * fails at construction, and a second unbind throws IllegalStateException.
 */
package com.dorrolix.zhubao.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolix.zhubao.R;

public class EditOrderAddressActivity_ViewBinding implements Unbinder {
  private EditOrderAddressActivity target;

  private View tvDistrictView;

  private View tvDeleteView;

  @UiThread
  public EditOrderAddressActivity_ViewBinding(EditOrderAddressActivity target) {
    // Searches from the window's decor view, so every id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditOrderAddressActivity_ViewBinding(final EditOrderAddressActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // Found untyped and then cast, because the same View is stored in tvDistrict and also gets the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_district, "field 'tvDistrict' and method 'onViewClicked'");
    target.tvDistrict = Utils.castView(view, R.id.tv_district, "field 'tvDistrict'", TextView.class);
    tvDistrictView = view;
    // A debounced listener, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    // tv_delete also goes to onViewClicked, which handles it by view id.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbDefault = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'cbDefault'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditOrderAddressActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etPhone = null;
    target.tvDistrict = null;
    target.etAddress = null;
    target.tvDelete = null;
    target.cbDefault = null;

    // Listeners are removed through the binder's own references, since the activity's fields were
    // already cleared.
    tvDistrictView.setOnClickListener(null);
    tvDistrictView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
