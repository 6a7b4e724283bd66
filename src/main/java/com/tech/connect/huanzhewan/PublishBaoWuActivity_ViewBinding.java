/*
 * Connects PublishBaoWuActivity's @BindView fields to views under a given root view. The
 * constructor finds each id in source and assigns the view, cast to the field's type. unbind sets
 * every field and the stored target back to null. The fields are usable only once this binding has
 * been built, which happens in ButterKnife.bind.
 */
package com.tech.connect.huanzhewan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;
import com.tech.connect.view.ImageAdder;

/**
 * Holds the activity until unbind; the same object must not be unbound twice.
 */
public class PublishBaoWuActivity_ViewBinding<T extends PublishBaoWuActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PublishBaoWuActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from source or the
    // view has another type, so the layout must contain all eleven ids.
    target.mTvBaowuCategory = Utils.findRequiredViewAsType(source, R.id.tvBaowuCategory, "field 'mTvBaowuCategory'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'mTvDescription'", TextView.class);
    target.mTvChange = Utils.findRequiredViewAsType(source, R.id.tvChange, "field 'mTvChange'", TextView.class);
    target.mTvForeverChange = Utils.findRequiredViewAsType(source, R.id.tvForeverChange, "field 'mTvForeverChange'", TextView.class);
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'mTvCategory'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvRequest = Utils.findRequiredViewAsType(source, R.id.tvRequest, "field 'mTvRequest'", TextView.class);
    target.mTvRule = Utils.findRequiredViewAsType(source, R.id.tvRule, "field 'mTvRule'", TextView.class);
    target.mTvOwnTitle = Utils.findRequiredViewAsType(source, R.id.tvOwnTitle, "field 'mTvOwnTitle'", TextView.class);
    target.imageAdder = Utils.findRequiredViewAsType(source, R.id.imageAdder, "field 'imageAdder'", ImageAdder.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvBaowuCategory = null;
    target.mTvDescription = null;
    target.mTvChange = null;
    target.mTvForeverChange = null;
    target.mTvCategory = null;
    target.mTvTitle = null;
    target.mTvRequest = null;
    target.mTvRule = null;
    target.mTvOwnTitle = null;
    target.imageAdder = null;
    target.mCheckbox = null;

    // Dropping the target last marks this binding as cleared.
    this.target = null;
  }
}
