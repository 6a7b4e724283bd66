/*
 * Builds one screen that either creates or edits a shared account. The mode depends on whether the
 * launching intent carries a serializable "info" model. Rows on the screen open dialogs, or launch
 * EditTextActivity for a result, to fill five string fields: partner id, lock password, rate, work
 * period and work time. On submit, those fields are checked in a fixed order, packed into a map
 * and sent through BillAccountHttp.create or BillAccountHttp.update. When the server reports
 * success, the activity returns RESULT_OK and finishes.
 */
package com.tech.connect.qimiaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.InputDialog;
import com.ralviria.common.dialog.TimeIntervalChooseDialog;
import com.ralviria.common.dialog.WeekChooseDialog;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.activity.ForgotPasswordAccountActivity;
import com.tech.connect.activity.ResetPasswordAccountActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.BillAccountHttp;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.model.QinmiAccountModel;
import com.tech.connect.util.ToastUtil;

import java.util.Map;

public class CreateAccountActivity extends BaseActivity implements View.OnClickListener {

    private QinmiAccountModel mQinmiAccountModel;
    private LinearLayout mLlTerm;
    private RelativeLayout mRlResetPassword;
    private CheckBox mCheckBox;
    private TextView mTvMyId;
    private TextView mTvPassShow;
    private TextView mTvWeekPeriod;
    private TextView mTvWeekTime;
    private TextView mTvTaId;
    private TextView mTvRate;
    private TextView mTvPass;
    private TextView mTvResetPass;
    private TextView mTvForgetPass;
    private TextView mTvWeekPeriodTip;
    private TextView mTvWeekTimeTip;
    private TextView mTvRateTip;
    private TextView mTvPassTip;
    /**
     * Request codes 11 and 12 are kept distinct from codes 1 and 2, which are used for
     * EditTextActivity results. This lets onActivityResult tell all four launched screens apart.
     */
    public final int request_code_forgot_pass = 11;
    public final int request_code_reset_pass = 12;

    private String closeUserId = "";//ta的用户id
    /**
     * Together with closeUserId, these strings are the form state that createAccount and
     * updateAccount submit. Dialogs, onActivityResult and updateUI fill them, and any one left
     * empty blocks submission.
     */
    private String lockPassword = "";
    private String rate = "";
    /**
     * Holds a comma-separated list of digits that convertWeek maps to weekday labels. The default
     * "1," already passes the non-empty check if the week dialog is never opened.
     */
    private String workPeriod = "1,";
    private String workTime = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        initUI();
    }

    /**
     * Every row container is routed to this activity's onClick, while the rule link opens the
     * terms page with its own listener. updateUI runs last because it writes into the views bound
     * above.
     */
    private void initUI() {
        getHeadBar().setTitle("添加亲密账户");

        mTvResetPass = (TextView) findViewById(R.id.tv_reset_password);
        mTvForgetPass = (TextView) findViewById(R.id.tv_forget_password);
        mLlTerm = (LinearLayout) findViewById(R.id.ll_term);
        mRlResetPassword = (RelativeLayout) findViewById(R.id.rl_reset_pass);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mTvMyId = (TextView) findViewById(R.id.tv_my_id);
        mTvPassShow = (TextView) findViewById(R.id.tv_show_pass);
        mTvWeekPeriod = (TextView) findViewById(R.id.tv_week_period);
        mTvWeekTime = (TextView) findViewById(R.id.tv_week_time);
        mTvTaId = (TextView) findViewById(R.id.tv_ta_id);
        mTvRate = (TextView) findViewById(R.id.tv_rate);
        mTvPass = (TextView) findViewById(R.id.tv_password);
        mTvWeekPeriodTip = (TextView) findViewById(R.id.tv_week_period_tip);
        mTvWeekTimeTip = (TextView) findViewById(R.id.tv_week_time_tip);
        mTvRateTip = (TextView) findViewById(R.id.tv_rate_tip);
        mTvPassTip = (TextView) findViewById(R.id.tv_password_tip);
        findViewById(R.id.ll_work_week).setOnClickListener(this);
        findViewById(R.id.ll_work_time).setOnClickListener(this);
        findViewById(R.id.ll_rate).setOnClickListener(this);
        findViewById(R.id.ll_ta_id).setOnClickListener(this);
        findViewById(R.id.ll_password).setOnClickListener(this);
        mTvPassShow.setOnClickListener(this);
        findViewById(R.id.btEnter).setOnClickListener(this);
        mTvResetPass.setOnClickListener(this);
        mTvForgetPass.setOnClickListener(this);
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_SERVICE");
            }
        });
        updateUI();
    }

    /**
     * Mode is chosen by the "info" extra. With a model, fields are copied from it, the terms row
     * is hidden and the reset/forgot row is shown. Without one, the reset row is hidden and the
     * rate defaults.
     */
    private void updateUI() {
        mTvMyId.setText(CurrentInfo.getUserInfo().id + "");
        mQinmiAccountModel = (QinmiAccountModel) getIntent().getSerializableExtra("info");
        if (mQinmiAccountModel != null) {
            getHeadBar().setTitle("修改亲密账户");
            mLlTerm.setVisibility(View.GONE);
            mRlResetPassword.setVisibility(View.VISIBLE);
            workPeriod = mQinmiAccountModel.workPeriod;
            workTime = mQinmiAccountModel.workTime;
            rate = mQinmiAccountModel.rate + "";
            closeUserId = mQinmiAccountModel.closeUserId + "";
            // The lock password is cleared even in edit mode, so the user must enter it again
            // before updateAccount's password check passes.
            lockPassword = "";
            mTvWeekPeriodTip.setText(convertWeek(mQinmiAccountModel.workPeriod));
            mTvWeekTimeTip.setText(mQinmiAccountModel.workTime);
            mTvTaId.setText(mQinmiAccountModel.closeUserId + "");
            mTvRateTip.setText(mQinmiAccountModel.getRate() + "");
            mTvPassShow.setVisibility(View.GONE);
            mTvPassTip.setHint("请输入您的锁定密码");
        } else {
            getHeadBar().setTitle("添加亲密账户");
            // The rate is stored as a fraction, the same form dialogRate produces: 0.15
            // corresponds to entering 15.
            rate = "0.15";
            mRlResetPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The EditTextActivity intent is built for every click but only used by the partner-id and
        // password rows. Request codes 1 and 2 tell onActivityResult which field the returned
        // "data" string belongs to.
        Intent intent = new Intent(activity, EditTextActivity.class);
        switch (v.getId()) {
            case R.id.ll_rate:
                dialogRate();
                break;
            case R.id.ll_work_time:
                dialogTime();
                break;
            case R.id.ll_work_week:
                dialogWeek();
                break;
            case R.id.ll_ta_id:
                // In edit mode a click on the partner-id row does nothing, so closeUserId keeps
                // the value copied from the model.
                if (mQinmiAccountModel == null) {//修改时不能改ta的id
                    jump2Activity(intent, 1);
                }
                break;
            case R.id.btEnter:
                if(mQinmiAccountModel != null){
                    updateAccount();
                }else{
                    createAccount();
                }
                break;
            case R.id.ll_password:
                jump2Activity(intent, 2);
                break;
            case R.id.tv_show_pass:
                showPass();
                break;
            // Both password branches read mQinmiAccountModel.id, so they depend on edit mode,
            // where updateUI makes the reset row visible.
            case R.id.tv_forget_password:
                Intent intent1 = new Intent(this, ForgotPasswordAccountActivity.class);
                intent1.putExtra("id", mQinmiAccountModel.id + "");
                jump2Activity(intent1, request_code_forgot_pass);
                break;
            case R.id.tv_reset_password:
                Intent intent2 = new Intent(this, ResetPasswordAccountActivity.class);
                intent2.putExtra("id", mQinmiAccountModel.id + "");
                jump2Activity(intent2, request_code_reset_pass);
                break;
            default:
                break;
        }
    }

    private void showPass() {
        // Replaces the "******" mask set in onActivityResult with the stored lock password in
        // plain text.
        mTvPassTip.setText(lockPassword);
    }

    private void dialogTime() {
        TimeIntervalChooseDialog dialog = new TimeIntervalChooseDialog(activity);
        TimeIntervalChooseDialog.ClickListener clickListener = new TimeIntervalChooseDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog, TimeIntervalChooseDialog.Hour hourState, TimeIntervalChooseDialog.Minute minuteState,
                              TimeIntervalChooseDialog.Hour hourEnd, TimeIntervalChooseDialog.Minute minuteEnd) {
                // The displayed and stored value has the form start~end. If DateUtil flags the
                // pair, a toast is shown, the dialog stays open and workTime is left unchanged for
                // another pick.
                String time = hourState + ":" + minuteState + "~" + hourEnd + ":" + minuteEnd;
                if (DateUtil.isComputingHHmmTime(hourState + ":" + minuteState, hourEnd + ":" + minuteEnd)) {
                    showToast(getResources().getString(R.string.time_start_greater_end));
                } else {
                    workTime = time;
                    mTvWeekTimeTip.setText(workTime);
                    dialog.dismiss();
                }
                LogTool.e("TimeIntervalChooseDialog", "" + time);
            }
        };
        dialog.setOnClickListener(clickListener);
        dialog.show();

    }

    private void dialogWeek() {
        WeekChooseDialog dialog = new WeekChooseDialog(activity);
        WeekChooseDialog.ClickListener clickListener = new WeekChooseDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog, String workPeriod2) {
                workPeriod = workPeriod2;
                mTvWeekPeriodTip.setText(convertWeek(workPeriod2));
                dialog.dismiss();
            }
        };
        dialog.setOnClickListener(clickListener);
        dialog.show();
        // setData is called after show. It only pre-selects in edit mode, and it uses the model's
        // stored period rather than any choice made earlier on this screen.
        if (mQinmiAccountModel != null && !TextUtils.isEmpty(mQinmiAccountModel.workPeriod)) {
            dialog.setData(mQinmiAccountModel.workPeriod);
        }
    }
    /**
     * Each digit is replaced in turn. The labels contain no ASCII digits, so the order is safe:
     * "1,3," becomes "周一,周三,".
     */
    private String convertWeek(String workPeriod){
        return workPeriod
                .replace("1","周一")
                .replace("2","周二")
                .replace("3","周三")
                .replace("4","周四")
                .replace("5","周五")
                .replace("6","周六")
                .replace("7","周日");
    }

    //输入比例
    protected void dialogRate() {
        InputDialog dialog = new InputDialog(activity);
        // The dialog cannot be cancelled, so it stays up until the listener hides the keyboard or
        // the dialog itself closes.
        dialog.setCancelable(false);
        InputDialog.ClickListener clickListener = new InputDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog, String content) {
                if (TextUtils.isEmpty(content)) {
                    showToast("请填写共享比例");
                    return;
                }
                try {
                    // Input is read as a percentage and stored as a fraction: "15" gives 0.15,
                    // while "100" gives 1.0 and is rejected by the check below.
                    float rate_float = Float.parseFloat(content) * 1f / 100f;
                    if (rate_float >= 1) {
                        showToast("共享比例不能大于100%");
                        return;
                    }
                    rate = rate_float + "";
                    // The tip shows the percentage exactly as typed, while rate holds the divided
                    // value.
                    mTvRateTip.setText("" + content);
                    ((InputDialog) dialog).hideSoftInput();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
        dialog.setOnClickListener(clickListener);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens or a missing intent are ignored, leaving the earlier field values
        // untouched.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {//ta的用户id
                closeUserId = data.getStringExtra("data");
                mTvTaId.setText(closeUserId);
            } else if (requestCode == 2) {//锁定密码
                lockPassword = data.getStringExtra("data");
                mTvPassTip.setText("******");
            } else if (requestCode == request_code_forgot_pass) {
                showToast("密码修改成功");
            } else if (requestCode == request_code_reset_pass) {
                showToast("修改锁定密码成功");
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns without
     * sending anything. Terms acceptance comes first, then each field in turn, then the
     * self-check.
     */
    private void createAccount() {

        if (!mCheckBox.isChecked()) {
            ToastUtil.getInstance().showToastShort(this, "请同意亲密账户协议");
            return;
        }
        if (isEmpty(closeUserId)) {
            showToast("请输入ta的连程号");
            return;
        }
        if (isEmpty(lockPassword)) {
            showToast("请输入锁定密码");
            return;
        }
        if (isEmpty(rate)) {
            showToast("请输入共享比例");
            return;
        }
        if (isEmpty(workPeriod)) {
            showToast("请选择工作周期");
            return;
        }
        if (isEmpty(workTime)) {
            showToast("请选择工作时间");
            return;
        }
        // Both ids are compared as strings, so the partner id must match the current user's id
        // text exactly to be rejected.
        if (closeUserId.equals(CurrentInfo.getUserInfo().id + "")) {
            showToast("请不要把自己添加为亲密账户");
            return;
        }
        Map<String, Object> map = BillAccountHttp.getMap();
        map.put("closeUserId", closeUserId);
        // Only the create request trims the password; updateAccount sends it unchanged.
        map.put("lockPassword", lockPassword.trim());
        map.put("rate", rate);
        map.put("workPeriod", workPeriod);
        map.put("workTime", workTime);
        // Only the success case is handled here. It returns RESULT_OK so the caller can tell that
        // an account was created.
        BillAccountHttp.create(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean success, Object data, String msg) {
                if (success) {
                    ToastUtil.getInstance().showToastShort(CreateAccountActivity.this, "创建成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
    /**
     * Runs the same checks as createAccount except the self-id check, and adds the model's id so
     * the server knows which record to change.
     */
    private void updateAccount() {
        if (!mCheckBox.isChecked()) {
            ToastUtil.getInstance().showToastShort(this, "请同意亲密账户协议");
            return;
        }
        if (isEmpty(closeUserId)) {
            showToast("请输入ta的连程号");
            return;
        }
        if (isEmpty(lockPassword)) {
            showToast("请输入锁定密码");
            return;
        }
        if (isEmpty(rate)) {
            showToast("请输入共享比例");
            return;
        }
        if (isEmpty(workPeriod)) {
            showToast("请选择工作周期");
            return;
        }
        if (isEmpty(workTime)) {
            showToast("请选择工作时间");
            return;
        }


        Map<String, Object> map = BillAccountHttp.getMap();
        map.put("closeUserId", closeUserId);
        map.put("lockPassword", lockPassword);
        // The id comes from the model passed in "info", which this method relies on being present;
        // onClick only calls it when it is.
        map.put("id", mQinmiAccountModel.id);
        map.put("rate", rate);
        map.put("workPeriod", workPeriod);
        map.put("workTime", workTime);
        BillAccountHttp.update(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean success, Object data, String msg) {
                if (success) {
                    ToastUtil.getInstance().showToastShort(CreateAccountActivity.this, "修改成功");
                    setResult(RESULT_OK);
                    finish();
                }else{
                    // Unlike createAccount, a failed update shows the server's message to the
                    // user.
                    ToastUtil.getInstance().showToastShort(CreateAccountActivity.this, msg);
                }
            }
        });
    }

}
