/*
 * Base activity that wraps every page in a shared layout with a head bar, then adds helpers for
 * toasts, the soft keyboard, fragments, navigation and a progress dialog. During onCreate it asks
 * isShowRoot, isShowHeadBar and isImmersionBarEnabled, so subclasses override these hooks with
 * fixed answers. Subclasses must call setContentView after super.onCreate, because only then does
 * baseRootLayout exist to receive the page. The main-thread handler holds the progress dialog's
 * delayed dismiss. onDestroy clears that handler along with the toast, the dialog and the
 * immersion bar.
 */
package com.ralviria.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.R;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.PermissionUtils;
import com.ralviria.common.view.HeadBar;

/**
 * 基础Activity
 */
public class CommonBaseActivity extends AppCompatActivity {

    /**
     * The base layout loaded in onCreate, which holds the head bar. It stays null when
     * isShowRoot() returns false, and the setContentView overrides then set the view on the window.
     */
    private LinearLayout baseRootLayout;
    /**
     * Null when isShowRoot() is false, so getHeadBar() then returns null.
     */
    private HeadBar headBar;
    /**
     * A single Toast is reused, so a new message replaces the text of the one on screen instead of
     * queuing another.
     */
    private Toast toast;
    /**
     * Built lazily by the first showDialog() call and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Main-looper handler that carries dismissDialogRunnable; onDestroy removes everything posted
     * to it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private ImmersionBar mImmersionBar;
    /**
     * Set by showDialog(); hideDialog() subtracts it from the current time to get how long the
     * dialog has been visible.
     */
    private long dialogStartShowTime;
    /**
     * Posted by hideDialog() to end the minimum display time. It checks isShowing() again because
     * the user may already have cancelled the dialog with back.
     */
    private final Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isShowRoot()) {
            // Calls super directly so the base layout becomes the window content; the overrides
            // below are for the subclass page.
            super.setContentView(R.layout.common_activity_base);
            initBaseView();
        }

        if (isImmersionBarEnabled()) {
            //透明栏状态
            mImmersionBar = ImmersionBar.with(this);
            // The instance is kept so onDestroy can destroy it, and subclasses style it in
            // initImmersionBar.
            initImmersionBar(mImmersionBar);
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 是否使用基础布局
     */
    protected boolean isShowRoot() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root layout params from the resource; the next
        // overload applies MATCH_PARENT in both directions instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Every setContentView variant ends here. With the base layout, the page view goes into
     * baseRootLayout below the head bar instead of replacing the window content.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view != null && baseRootLayout != null) {
            // Removing first lets the same view be set again: it moves to the end rather than
            // being added twice. A different view is appended below any earlier ones.
            baseRootLayout.removeView(view);
            baseRootLayout.addView(view, params);
        } else if (view != null) {
            super.setContentView(view, params);
        }
    }

    /**
     * 获取头部
     */
    protected HeadBar getHeadBar() {
        return headBar;
    }

    private void initBaseView() {
        this.baseRootLayout = (LinearLayout) findViewById(R.id.baseActivityRootLayout);
        this.headBar = (HeadBar) findViewById(R.id.baseActivityHeadBar);
        View vLine = findViewById(R.id.baseActivityVLine);

        // The head bar and its divider line always share the visibility chosen by isShowHeadBar().
        this.headBar.setVisibility(isShowHeadBar() ? View.VISIBLE : View.GONE);
        vLine.setVisibility(isShowHeadBar() ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示头部
     */
    protected boolean isShowHeadBar() {
        return true;
    }

    protected boolean isEmpty(String str) {
        // TextUtils treats null as empty, and TextUtils.equals returns true when both strings are
        // null.
        return TextUtils.isEmpty(str);
    }

    protected boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    protected boolean isSame(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    protected boolean isNotSame(String str1, String str2) {
        return !TextUtils.equals(str1, str2);
    }

    /**
     * Called once from onCreate, and only when isImmersionBarEnabled() is true.
     */
    protected void initImmersionBar(ImmersionBar immersionBar) {
        //子类重写以设置沉浸式样式
    }

    public void destroyActivity() {
        // The keyboard is hidden before finish, while the focused view still has a window token.
        hideSoftInput();
        super.finish();
    }

    protected void destroyActivityWithAnimal() {
        hideSoftInput();
        super.finish();
        // Called after finish so the fade applies to this closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        if (toast != null) {
            toast.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (handler != null) {
            // A null token removes every pending callback, including a delayed dialog dismiss.
            handler.removeCallbacksAndMessages(null);
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }

    protected void showLog(Object object) {
        if (object == null) {
            LogTool.e("Log->  " + "null");
        } else {
            LogTool.e("Log->  " + object.toString());
        }
    }

    public void jump2Activity(Class clazz) {
        if (clazz != null) {
            startActivity(new Intent(CommonBaseActivity.this, clazz));
        }
    }

    public void jump2Activity(Class clazz, int requestCode) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            startActivityForResult(intent, requestCode);
        }
    }

    public void jump2Activity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void jump2Activity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void showToast(String msg) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        hideSoftInput();
        super.onBackPressed();
    }

    protected void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED with toggle hides the keyboard when it is already showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    protected void hideSoftInput() {
        try {
            View view = getCurrentFocus();
            if (view == null) {
                // With nothing focused, a fresh unattached View gives a null token; any exception
                // is only printed.
                view = new View(this);
            }
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager == null) {
                return;
            }
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFragment(int id, Fragment fragment) {
        if (fragment != null && !fragment.isAdded()) {
            // Adds only if the fragment is not already added. commitAllowingStateLoss does not
            // throw after state is saved, but the change can be lost on restore.
            getSupportFragmentManager().beginTransaction().add(id, fragment).commitAllowingStateLoss();
        }
    }

    public void showFragment(Fragment fragment) {
        // show and hide act only on fragments already added.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public void replaceFragment(int id, Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public void showDialog() {
        // Showing a dialog on a finishing activity is skipped.
        if (isFinishing()) {
            return;
        }

        hideSoftInput();

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            // Back cancels the dialog, but a touch outside does not.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("请稍后...");
        }

        // Cancels a pending delayed dismiss, so a hide quickly followed by a show does not close
        // the new dialog.
        handler.removeCallbacks(dismissDialogRunnable);
        dialogStartShowTime = DateUtil.getCurrentTimeInMillis();
        progressDialog.show();
    }

    public void hideDialog() {
        if (isFinishing()) {
            return;
        }

        // Example: hide 300 ms after show posts the dismiss 500 ms later, for 800 ms total. At
        // 1000 ms it dismisses at once. Without a prior show, the start time is 0 and this takes
        // the immediate path.
        long dialogTime = DateUtil.getCurrentTimeInMillis() - dialogStartShowTime;
        if (dialogTime > 800) {//已显示超过800毫秒则直接隐藏
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            handler.removeCallbacks(dismissDialogRunnable);
            handler.postDelayed(dismissDialogRunnable, 800 - dialogTime);
        }
    }

    /**
     * Hook called from onActivityResult for every request code, not only permission ones.
     */
    protected void onResult4Permission(int requestCode) {

    }

    protected void toSetting(int requestCode) {
        // The settings screen is opened for a result, so coming back triggers onResult4Permission
        // with the same requestCode.
        PermissionUtils.toAppSetting(CommonBaseActivity.this, requestCode, getPackageName());
    }

    protected void showPermissionDialog(final int requestCode, String msg) {
        // A new dialog on each call. It is not cancelable, so only its enter button closes it,
        // which then opens app settings.
        final NoticeDialog addVolumeDialog = new NoticeDialog(CommonBaseActivity.this);
        addVolumeDialog.setMsg(msg);
        addVolumeDialog.setCancelable(false);
        addVolumeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog baseDialog) {
                baseDialog.dismiss();
                toSetting(requestCode);
            }
        });
        addVolumeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, for every result.
        onResult4Permission(requestCode);
    }
}
