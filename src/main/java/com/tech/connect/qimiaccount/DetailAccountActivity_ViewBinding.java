/*
 * Connects each view field of DetailAccountActivity to its layout view by id, and clears those
 * references again. The constructor looks up every view under the given source. The required
 * lookups throw, naming the field, when an id is absent or has the wrong view type, so layout ids
 * and field names must stay in step. unbind nulls the same fields in the same way.
 */
package com.tech.connect.qimiaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

/**
 * The generic target type lets a subclass of the activity reuse these bindings.
 */
public class DetailAccountActivity_ViewBinding<T extends DetailAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DetailAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvQinmiName = Utils.findRequiredViewAsType(source, R.id.tvQinmiName, "field 'tvQinmiName'", TextView.class);
    target.tvQinmiEdit = Utils.findRequiredViewAsType(source, R.id.tvQinmiEdit, "field 'tvQinmiEdit'", TextView.class);
    target.tvDayMoney = Utils.findRequiredViewAsType(source, R.id.tvDayMoney, "field 'tvDayMoney'", TextView.class);
    target.tvMonthMoney = Utils.findRequiredViewAsType(source, R.id.tvMonthMoney, "field 'tvMonthMoney'", TextView.class);
    target.tvYearMoney = Utils.findRequiredViewAsType(source, R.id.tvYearMoney, "field 'tvYearMoney'", TextView.class);
    // Underline views are bound as plain View, so no type check applies to them.
    target.vDay = Utils.findRequiredView(source, R.id.v_day, "field 'vDay'");
    target.llDay = Utils.findRequiredViewAsType(source, R.id.llDay, "field 'llDay'", LinearLayout.class);
    target.vMonth = Utils.findRequiredView(source, R.id.v_month, "field 'vMonth'");
    target.llMonth = Utils.findRequiredViewAsType(source, R.id.llMonth, "field 'llMonth'", LinearLayout.class);
    target.vYear = Utils.findRequiredView(source, R.id.v_year, "field 'vYear'");
    target.llYear = Utils.findRequiredViewAsType(source, R.id.llYear, "field 'llYear'", LinearLayout.class);
    target.llSelectDate = Utils.findRequiredViewAsType(source, R.id.llSelectDate, "field 'llSelectDate'", LinearLayout.class);
    target.tvAccountId = Utils.findRequiredViewAsType(source, R.id.tvAccountId, "field 'tvAccountId'", TextView.class);
    target.tvRatio = Utils.findRequiredViewAsType(source, R.id.tvRatio, "field 'tvRatio'", TextView.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tvIncome, "field 'tvIncome'", TextView.class);
    target.tvSelectDate = Utils.findRequiredViewAsType(source, R.id.tvSelectDate, "field 'tvSelectDate'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tvMonth, "field 'tvMonth'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'tvYear'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tvOpen, "field 'tvOpen'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvQinmiName = null;
    target.tvQinmiEdit = null;
    target.tvDayMoney = null;
    target.tvMonthMoney = null;
    target.tvYearMoney = null;
    target.vDay = null;
    target.llDay = null;
    target.vMonth = null;
    target.llMonth = null;
    target.vYear = null;
    target.llYear = null;
    target.llSelectDate = null;
    target.tvAccountId = null;
    target.tvRatio = null;
    target.tvIncome = null;
    target.tvSelectDate = null;
    target.tvDay = null;
    target.tvMonth = null;
    target.tvYear = null;
    target.tvOpen = null;

    // Clearing target marks this binding as spent.
    this.target = null;
  }
}
