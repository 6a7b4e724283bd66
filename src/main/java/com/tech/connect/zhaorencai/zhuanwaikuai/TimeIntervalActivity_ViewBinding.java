/*
 * Binds TimeIntervalActivity's two date TextViews by id, throwing if either is missing or is not a
 * TextView. unbind nulls both, and a second call throws IllegalStateException because target is
 * already cleared.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

public class TimeIntervalActivity_ViewBinding<T extends TimeIntervalActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TimeIntervalActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStartDate = null;
    target.tvEndDate = null;

    this.target = null;
  }
}
