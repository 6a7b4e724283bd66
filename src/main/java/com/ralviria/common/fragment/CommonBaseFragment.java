/*
 * Provides a shared base for fragments. It wraps each subclass's content view in a common layout
 * with an optional head bar and keeps a reference to the host activity. It also offers helpers for
 * toasts, a progress dialog, child-fragment transactions and string checks. The host must be a
 * CommonBaseActivity, because onAttach casts to it. Subclasses supply their content by overriding
 * onCreateView(LayoutInflater) and isShowHeadBar, and the framework's onCreateView calls both. The
 * dialog, toast and main-thread handler are shared fields that onDestroy tears down together.
 */
package com.ralviria.common.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.HeadBar;

/**
 * Fragment BaseFragment，少写一点重复代码
 */
public class CommonBaseFragment extends Fragment {
    /**
     * Set in onAttach and null before attachment, which is why destroyActivity checks it first.
     */
    protected CommonBaseActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so delayed dialog dismissals run on the UI thread; onDestroy
     * clears every callback queued on it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;
    private HeadBar baseHeadBar;
    /**
     * Recorded by showDialog and read by hideDialog to keep the dialog visible for at least 1000
     * ms; it stays 0 until the first show.
     */
    private long dialogStartShowTime;
    /**
     * Tags delayed dismissals so that showDialog can cancel only those, without removing other
     * messages on the handler.
     */
    private final Object dialogDismissToken = new Object();

    /**
     * Hook for subclasses to supply content; the default null means nothing is added to the root
     * layout.
     */
    protected View onCreateView(LayoutInflater inflater) {
        return null;
    }

    protected boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    protected boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    protected boolean isSame(String a, String b) {
        return TextUtils.equals(a, b);
    }

    protected boolean isNotSame(String a, String b) {
        return !TextUtils.equals(a, b);
    }

    protected void destroyActivity() {
        if (activity != null) {
            activity.destroyActivity();
        }
    }

    protected void jump2Activity(Class clazz) {
        if (clazz != null)
            startActivity(new Intent(getContext(), clazz));
    }

    protected boolean isShowHeadBar() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the shared frame with attachToRoot false, because the framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.common_fragment_base, container, false);
        LinearLayout rootLayout = view.findViewById(R.id.baseFragmentRootLayout);
        baseHeadBar = view.findViewById(R.id.baseFragmentHeadBar);
        View vLine = view.findViewById(R.id.baseFragmentVLine);
        // The head bar and its divider line are always shown or hidden together.
        if (isShowHeadBar()) {
            baseHeadBar.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        } else {
            baseHeadBar.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
        View contentView = onCreateView(inflater);
        // Subclass content is added to the root layout and fills it in both directions.
        if (contentView != null) {
            rootLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    protected HeadBar getHeadBar() {
        return baseHeadBar;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not a CommonBaseActivity.
        this.activity = (CommonBaseActivity) context;
    }

    protected void showLog(Object o) {
        // Logs at error level through LogTool; o must not be null, since toString is called on it.
        LogTool.e("Log->  " + o.toString());
    }

    protected void showToast(String message) {
        if (TextUtils.isEmpty(message)) return;
        if (getContext() == null) {
            return;
        }
        // One Toast is created on first use and then reused, so a new message replaces the current
        // toast's text instead of queueing another toast.
        if (toast == null) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    @Override
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (handler != null) {
            // A null token removes every pending callback, including delayed dialog dismissals
            // that would otherwise run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    protected void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            // Back press may cancel the dialog, but touches outside it do not.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("请稍后...");
        }
        // Restarts the minimum-display clock and cancels any dismissal scheduled by an earlier
        // hideDialog, so a quick hide followed by a show does not close the new dialog.
        dialogStartShowTime = DateUtil.getCurrentTimeInMillis();
        handler.removeCallbacksAndMessages(dialogDismissToken);
        progressDialog.show();
    }

    protected void hideDialog() {
        // Keeps the dialog up for at least 1000 ms after showDialog. If it was shown 300 ms ago, a
        // dismissal is posted for uptime plus 700 ms; if it was shown 1500 ms ago, it is dismissed
        // at once. If showDialog never ran, the start time is 0, so the immediate branch runs and
        // the null check covers the missing dialog.
        long useTime = DateUtil.getCurrentTimeInMillis() - dialogStartShowTime;
        if (useTime <= 1000) {
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }, dialogDismissToken, SystemClock.uptimeMillis() + 1000 - useTime);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void addFragment(int id, Fragment fragment) {
        // Adds only fragments not yet added; show and hide below act only on added fragments,
        // while replace acts on any non-null one. All of them commit while allowing state loss, so
        // they do not throw after state is saved, but the change may be lost on restore.
        if (fragment != null && !fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(id, fragment).commitAllowingStateLoss();
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public void replaceFragment(int id, Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

}
