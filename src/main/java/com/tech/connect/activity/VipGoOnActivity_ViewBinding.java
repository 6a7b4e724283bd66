/*
 * Binds seven views from the given source view into the matching fields of a VipGoOnActivity
 * target, and clears them again on unbind. The constructor does all lookups at once and fills the
 * fields before the activity uses them. unbind reverses this by nulling each field and then
 * dropping the target. That final null acts as a guard, so a binding can be unbound only once.
 */
package com.tech.connect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

public class VipGoOnActivity_ViewBinding<T extends VipGoOnActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind; unbind uses it to detect a second call.
   */
  protected T target;

  @UiThread
  public VipGoOnActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup by id must find a view of the named class; the quoted text names the field in
    // the error raised when it does not.
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tvUserId, "field 'tvUserId'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.ivVip, "field 'ivVip'", ImageView.class);
    target.tvVipName = Utils.findRequiredViewAsType(source, R.id.tvVipName, "field 'tvVipName'", TextView.class);
    target.rcvVips = Utils.findRequiredViewAsType(source, R.id.rcvVips, "field 'rcvVips'", RecyclerView.class);
    target.tvVipDes = Utils.findRequiredViewAsType(source, R.id.tvVipDes, "field 'tvVipDes'", TextView.class);
    target.tvVipMoney = Utils.findRequiredViewAsType(source, R.id.tvVipMoney, "field 'tvVipMoney'", TextView.class);
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btnOpen, "field 'btnOpen'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUserId = null;
    target.ivVip = null;
    target.tvVipName = null;
    target.rcvVips = null;
    target.tvVipDes = null;
    target.tvVipMoney = null;
    target.btnOpen = null;

    // Cleared last so that the check above catches repeated unbinds.
    this.target = null;
  }
}
