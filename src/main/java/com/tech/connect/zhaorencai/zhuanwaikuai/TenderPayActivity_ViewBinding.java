/*
 * Binds TenderPayActivity's eight views by id from the given root view into its fields, and nulls
 * them in unbind. A missing id makes Utils.findRequiredView throw with the field named in the
 * message. A second unbind throws IllegalStateException, because the first one clears target.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

public class TenderPayActivity_ViewBinding<T extends TenderPayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TenderPayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.v_total_amount = Utils.findRequiredView(source, R.id.v_total_amount, "field 'v_total_amount'");
    target.v_amount_1 = Utils.findRequiredView(source, R.id.v_amount_1, "field 'v_amount_1'");
    target.v_amount_2 = Utils.findRequiredView(source, R.id.v_amount_2, "field 'v_amount_2'");
    target.v_amount_3 = Utils.findRequiredView(source, R.id.v_amount_3, "field 'v_amount_3'");
    target.v_amount_4 = Utils.findRequiredView(source, R.id.v_amount_4, "field 'v_amount_4'");
    target.v_amount_5 = Utils.findRequiredView(source, R.id.v_amount_5, "field 'v_amount_5'");
    // Deposit row bound alongside the total row and installment rows 1 to 5.
    target.v_deposit_amount = Utils.findRequiredView(source, R.id.v_deposit_amount, "field 'v_deposit_amount'");
    // Looked up and cast to Button; every other field here is a plain View.
    target.btNext = Utils.findRequiredViewAsType(source, R.id.btNext, "field 'btNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v_total_amount = null;
    target.v_amount_1 = null;
    target.v_amount_2 = null;
    target.v_amount_3 = null;
    target.v_amount_4 = null;
    target.v_amount_5 = null;
    target.v_deposit_amount = null;
    target.btNext = null;

    this.target = null;
  }
}
