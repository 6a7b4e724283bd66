/*
 * Wires each view field of MineFragment to its id in the inflated layout and clears the fields
 * again on unbind. The constructor looks up every id under source and casts it to the field's
 * type. Utils.findRequiredViewAsType fails when a view is missing or has another type, and names
 * the field in its message. unbind nulls the same fields and then the target, so it can succeed
 * only once.
 */
package com.tech.connect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralviria.common.view.CircleImageView;
import com.tech.connect.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value marks bindings that are already cleared.
   */
  protected T target;

  @UiThread
  public MineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.ivCode, "field 'ivCode'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSexAndAge = Utils.findRequiredViewAsType(source, R.id.tvSexAndAge, "field 'tvSexAndAge'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.ivVip, "field 'ivVip'", ImageView.class);
    target.tvVipDate = Utils.findRequiredViewAsType(source, R.id.tvVipDate, "field 'tvVipDate'", TextView.class);
    target.tvVipCharge = Utils.findRequiredViewAsType(source, R.id.tvVipCharge, "field 'tvVipCharge'", TextView.class);
    target.llVipInfo = Utils.findRequiredViewAsType(source, R.id.llVipInfo, "field 'llVipInfo'", LinearLayout.class);
    target.ivAccount = Utils.findRequiredViewAsType(source, R.id.ivAccount, "field 'ivAccount'", ImageView.class);
    target.rlAccount = Utils.findRequiredViewAsType(source, R.id.rlAccount, "field 'rlAccount'", RelativeLayout.class);
    target.ivKefu = Utils.findRequiredViewAsType(source, R.id.ivKefu, "field 'ivKefu'", ImageView.class);
    target.rlKefu = Utils.findRequiredViewAsType(source, R.id.rlKefu, "field 'rlKefu'", RelativeLayout.class);
    target.ivShangwu = Utils.findRequiredViewAsType(source, R.id.ivShangwu, "field 'ivShangwu'", ImageView.class);
    target.rlShangwu = Utils.findRequiredViewAsType(source, R.id.rlShangwu, "field 'rlShangwu'", RelativeLayout.class);
    target.ivYaoQing = Utils.findRequiredViewAsType(source, R.id.ivYaoQing, "field 'ivYaoQing'", ImageView.class);
    target.rlYaoQing = Utils.findRequiredViewAsType(source, R.id.rlYaoQing, "field 'rlYaoQing'", RelativeLayout.class);
    target.ivYoujiang = Utils.findRequiredViewAsType(source, R.id.ivYoujiang, "field 'ivYoujiang'", ImageView.class);
    target.rlYoujiang = Utils.findRequiredViewAsType(source, R.id.rlYoujiang, "field 'rlYoujiang'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the check and the clearing act on the same reference.
    T target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.ivCode = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvSexAndAge = null;
    target.ivEdit = null;
    target.tvInfo = null;
    target.ivVip = null;
    target.tvVipDate = null;
    target.tvVipCharge = null;
    target.llVipInfo = null;
    target.ivAccount = null;
    target.rlAccount = null;
    target.ivKefu = null;
    target.rlKefu = null;
    target.ivShangwu = null;
    target.rlShangwu = null;
    target.ivYaoQing = null;
    target.rlYaoQing = null;
    target.ivYoujiang = null;
    target.rlYoujiang = null;
    target.ivBack = null;

    // Clearing target drops the reference to the fragment and arms the guard above for any later
    // call.
    this.target = null;
  }
}
