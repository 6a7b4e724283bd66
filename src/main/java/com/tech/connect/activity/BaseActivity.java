/*
 * Common base for the app's screens. It keeps a self reference for callbacks, styles the shared
 * head bar and binds ButterKnife views each time a layout is set. It also owns a
 * CompositeDisposable that subclasses fill through addDisposable, and that is disposed in
 * onDestroy before the parent teardown.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.AndroidUtil;
import com.tech.connect.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseActivity extends CommonBaseActivity {
  protected BaseActivity activity;
  private CompositeDisposable mCompositeDisposable;

  @Override
  protected void onDestroy() {
    dispose();
    super.onDestroy();
  }

  @Override
  protected void initImmersionBar(ImmersionBar immersionBar) {
    immersionBar.fitsSystemWindows(false).keyboardEnable(true).init();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before the head bar check, so activity is available to subclasses even on screens
    // without a head bar.
    activity = this;
    if (getHeadBar() == null) return;
    getHeadBar().setTv_titleColor(R.color.common_colorWhite);
    getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    getHeadBar().setBackgroundResource(R.drawable.icon_headbar);
    // Subclasses override isFullStateBar to return false when their head bar should not receive
    // the extra top padding.
    if (isFullStateBar()) {
      // 调整toolbar的外间距，和状态栏大小一致
      getHeadBar().setPadding(0, AndroidUtil.dip2px(25), 0, 0);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding has to follow super.setContentView because the views must already be inflated.
    ButterKnife.bind(this);
  }

  /**
   * description: 往disposableList中添加一个订阅者
   */
  public void addDisposable(Disposable disposable) {
    // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
    // created after dispose has run.
    if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
      mCompositeDisposable = new CompositeDisposable();
    }
    mCompositeDisposable.add(disposable);
  }

  /**
   * description: 释放所有订阅者相关资源
   */
  protected void dispose() {
    if (mCompositeDisposable != null) {
      mCompositeDisposable.dispose();
    }
  }

  protected boolean isFullStateBar() {
    return true;
  }
}
