/*
 * Lets the user pick a start date and an end date with DateChooseDialog and returns them to the
 * caller. Each picker checks its candidate against the other date already accepted with
 * DateUtil.isComputingTime, always passing start first and end second. When that returns true the
 * pick is rejected with a toast and the dialog stays open; otherwise the date is shown and stored.
 * The headbar "完成" action returns both as "startDate" and "endDate" extras with RESULT_OK, but
 * only once both have been accepted.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseDialog;
import com.ralviria.common.utils.DateUtil;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

/**
 * 自定义时间选择
 */
public class TimeIntervalActivity extends BaseActivity {

    @BindView(R.id.tvStartDate)
    TextView tvStartDate;
    @BindView(R.id.tvEndDate)
    TextView tvEndDate;

    /**
     * Last date built in a dialog; it is overwritten even when the pick is rejected, and is never
     * returned.
     */
    private String startDate;
    private String endDate;

    /**
     * Accepted dates, read back from the TextViews so they match what is shown; unset until a pick
     * passes the check.
     */
    private String mStartTime;
    private String mEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_interval);

        getHeadBar().setTitle("时间区间");

        getHeadBar().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first missing date is reported and the screen stays open.
                if (isEmpty(mStartTime)) {
                    showToast("请选择开始时间");
                    return;
                }
                if (isEmpty(mEndTime)) {
                    showToast("请选择结束时间");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("startDate", mStartTime);
                intent.putExtra("endDate", mEndTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        initView();
    }

    private void initView() {

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap; the accepted dates are the only state kept
                // between pickers.
                DateChooseDialog dateChooseDialog = new DateChooseDialog(activity);
                dateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {

                        // Joins the dialog's year, month and day objects with '-'; this string is
                        // both validated and displayed.
                        startDate = year + "-" + month + "-" + day;
                        // With no end date accepted yet, any start date is accepted.
                        if(isNotEmpty(mEndTime)) {
                            // Rejected pick: toast only, the dialog stays open and mStartTime
                            // keeps its old value.
                            if(DateUtil.isComputingTime(startDate,mEndTime)) {
                                showToast(getResources().getString(R.string.time_start_greater_end));
                            } else {
                                tvStartDate.setText(startDate);
                                mStartTime = tvStartDate.getText().toString();
                                dialog.dismiss();
                            }
                        } else {
                            tvStartDate.setText(startDate);
                            mStartTime = tvStartDate.getText().toString();
                            dialog.dismiss();
                        }
                    }
                });

                dateChooseDialog.show();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseDialog dateChooseDialog = new DateChooseDialog(activity);
                dateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {

                        endDate = year + "-" + month + "-" + day;
                        // With no start date accepted yet, any end date is accepted.
                        if(isNotEmpty(mStartTime)) {
                            // Stored start goes first and the candidate end second; on true the
                            // end is rejected and the dialog stays open.
                            if(DateUtil.isComputingTime(mStartTime,endDate)) {
                                showToast(getResources().getString(R.string.time_end_less_start));
                            } else {
                                // Rebuilt from year, month and day, giving the same text as
                                // endDate.
                                tvEndDate.setText(year + "-" + month + "-" + day);
                                mEndTime = tvEndDate.getText().toString();
                                dialog.dismiss();
                            }
                        } else {
                            tvEndDate.setText(year + "-" + month + "-" + day);
                            mEndTime = tvEndDate.getText().toString();
                            dialog.dismiss();
                        }
                    }
                });

                dateChooseDialog.show();
            }
        });
    }
}
