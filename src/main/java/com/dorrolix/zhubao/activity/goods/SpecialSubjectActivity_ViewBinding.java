/*
 * Copies eight required views from the inflated layout into SpecialSubjectActivity's @BindView
 * fields, in the form ButterKnife generates. Each lookup throws an exception quoting the field
 * description if the id is missing or the view is not of the given class. unbind sets the same
 * fields back to null so the activity stops holding the views, and it may run only once.
 */
package com.dorrolix.zhubao.activity.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.njcool.lzccommon.view.magicindicator.MagicIndicator;
import com.dorrolix.zhubao.R;

public class SpecialSubjectActivity_ViewBinding implements Unbinder {
  private SpecialSubjectActivity target;

  @UiThread
  public SpecialSubjectActivity_ViewBinding(SpecialSubjectActivity target) {
    // Searches from the decor view, so the layout must already be set and every id must sit under
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialSubjectActivity_ViewBinding(SpecialSubjectActivity target, View source) {
    this.target = target;

    // The activity's fields are package-private so that this class, in the same package, can
    // assign them directly.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.viewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPage'", ViewPager.class);
    target.imgBar = Utils.findRequiredViewAsType(source, R.id.img_bar, "field 'imgBar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.imbMore = Utils.findRequiredViewAsType(source, R.id.imb_more, "field 'imbMore'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is needed because this.target is cleared before the fields are reset through
    // it.
    SpecialSubjectActivity target = this.target;
    // A second unbind throws here instead of writing to an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBg = null;
    target.viewPage = null;
    target.imgBar = null;
    target.tvTitle = null;
    target.appBar = null;
    target.magicIndicator = null;
    target.pager = null;
    target.imbMore = null;
  }
}
