/*
 * Edits or creates one work-experience entry of the resume passed in the "datas" extra. When a
 * "position" extra is given, the entry at that index is loaded and the form is prefilled; without
 * it the form starts empty and saving creates a new entry. The company name is edited in
 * EditTextActivity (code 1), the category is picked in RenCaiCatChoose2Activity (code 2), the two
 * dates come from DateChooseDialog with a start/end order check, and the description is typed into
 * etNote. Save runs checkSave and then updateWork or createWork, and delete calls deleteWork for
 * an existing entry or simply closes; each successful request returns RESULT_OK.
 */
package com.tech.connect.zhaorencai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseDialog;
import com.ralviria.common.utils.DateUtil;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.WorkExperienceListBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 编辑工作经历
 * 包含删除
 */
public class EditJobJingLiActivity extends BaseActivity {

    private TextView tvCompany, tvJob, tvStartDate, tvEndDate;

    /**
     * The resume being edited; its id is sent as "resumeId" when saving.
     */
    private ItemJianLi mItemJianLi;
    /**
     * The existing entry when editing; null means create mode, and this choice decides update
     * versus create and delete versus close.
     */
    private WorkExperienceListBean mWorkExperienceListBean;
    /**
     * Index into the resume's workExperienceList, or -1 when the extra is absent.
     */
    private int position;
    /**
     * startDate and endDate hold only dates picked in this session and are not seeded from the
     * stored entry, so the order check runs only when the other date was also picked here.
     */
    private String startDate;
    private String endDate;
    /**
     * Category id kept as a string; it comes from the stored entry or from the chooser, and
     * checkSave requires it to be non-empty.
     */
    private String mOccupationCategoryId;

    private EditText etNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("编辑合作介绍");
        setContentView(R.layout.activity_edit_jobjingli);
        mItemJianLi = (ItemJianLi) getIntent().getSerializableExtra("datas");
        position = getIntent().getIntExtra("position", -1);
        // Without a resume the screen closes and returns before initView, so no views are wired.
        if (mItemJianLi == null) {
            finish();
            return;
        }
        if (position != -1) {
            // position must be a valid index into workExperienceList when it is not -1.
            mWorkExperienceListBean = mItemJianLi.workExperienceList.get(position);
            // Concatenating with "" turns the stored id into the string form used by checkSave and
            // the request.
            mOccupationCategoryId = "" + mWorkExperienceListBean.occupationCategoryId;
        }
        initView();
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        // keyboardEnable lets the layout adjust for the soft keyboard so the description field can
        // stay in view while typing.
        immersionBar
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }

    private void initView() {
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvJob = (TextView) findViewById(R.id.tvJob);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        etNote = (EditText) findViewById(R.id.etNote);
        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                // The prefill comes from the stored entry, not from the currently shown text, so a
                // name edited earlier in this session is not passed back to the editor.
                if (mWorkExperienceListBean != null && !isEmpty(mWorkExperienceListBean.companyName)) {
                    intent.putExtra("data", mWorkExperienceListBean.companyName);
                }
                jump2Activity(intent, 1);
            }
        });
        tvJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(RenCaiCatChoose2Activity.class, 2);
            }
        });
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateChooseDialog dialog = new DateChooseDialog(activity);
                dialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog baseDialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                        // The date string joins the string forms of year, month and day with
                        // dashes, and that same string is what gets shown and later saved.
                        String pickedDate = year + "-" + month + "-" + day;
                        if (isNotEmpty(endDate)) {
                            // isComputingTime is given (start, end) in both dialogs; a true result
                            // shows a toast and leaves the dialog open so another date must be
                            // picked.
                            boolean isGreater = DateUtil.isComputingTime(pickedDate, endDate);
                            if (isGreater) {
                                showToast(getResources().getString(R.string.time_start_greater_end));
                            } else {
                                startDate = pickedDate;
                                tvStartDate.setText(startDate);
                                baseDialog.dismiss();
                            }
                        } else {
                            startDate = pickedDate;
                            tvStartDate.setText(startDate);
                            baseDialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateChooseDialog dialog = new DateChooseDialog(activity);
                dialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog baseDialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                        String pickedDate = year + "-" + month + "-" + day;
                        if (isNotEmpty(startDate)) {
                            // The arguments are in the same (start, end) order as in the
                            // start-date dialog, so both pickers enforce one rule.
                            boolean isGreater = DateUtil.isComputingTime(startDate, pickedDate);
                            if (isGreater) {
                                showToast(getResources().getString(R.string.time_end_less_start));
                            } else {
                                endDate = pickedDate;
                                tvEndDate.setText(year + "-" + month + "-" + day);
                                baseDialog.dismiss();
                            }
                        } else {
                            endDate = pickedDate;
                            tvEndDate.setText(year + "-" + month + "-" + day);
                            baseDialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
        // In edit mode the views are prefilled, and empty dates are skipped so the layout's hint
        // text stays.
        if (mWorkExperienceListBean != null) {
            tvCompany.setText(mWorkExperienceListBean.companyName);
            tvJob.setText(mWorkExperienceListBean.description);
            if (!isEmpty(mWorkExperienceListBean.startDate)) {
                tvStartDate.setText(mWorkExperienceListBean.startDate);
            }
            if (isNotEmpty(mWorkExperienceListBean.endDate)) {
                tvEndDate.setText(mWorkExperienceListBean.endDate);
            }
            if (!isEmpty(mWorkExperienceListBean.description)) {
                etNote.setText(mWorkExperienceListBean.description);
                // Moves the cursor to the end of the prefilled description.
                etNote.setSelection(mWorkExperienceListBean.description.length());
            }
        }
        findViewById(R.id.btDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stored entry sends a delete request; in create mode the button just
                // closes the screen.
                if (mWorkExperienceListBean != null) {
                    delete();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSave()) {
                    saveData();
                }
            }
        });
    }

    /**
     * Validates the shown text, not the date fields, so prefilled dates pass without reopening the
     * dialogs; checks stop at the first empty value.
     */
    private boolean checkSave() {
        String combanyName = tvCompany.getText().toString().trim();
        if (isEmpty(combanyName)) {
            showToast("请填写公司名称");
            return false;
        }
        if (isEmpty(mOccupationCategoryId)) {
            showToast("请选择行业名称");
            return false;
        }
        if (isEmpty(tvStartDate.getText().toString().trim())) {
            showToast("请选择开始时间");
            return false;
        }
        if (isEmpty(tvEndDate.getText().toString().trim())) {
            showToast("请选择结束时间");
            return false;
        }
        return true;
    }

    private void saveData() {
        // Starts from JianLiHttp's base map and adds the form values.
        Map<String, Object> params = JianLiHttp.getMap();
        params.put("companyName", tvCompany.getText().toString().trim());
        params.put("description", etNote.getText().toString().trim());
        params.put("endDate", tvEndDate.getText().toString().trim());
        params.put("startDate", tvStartDate.getText().toString().trim());

        // The category id is sent as a string.
        params.put("occupationCategoryId", mOccupationCategoryId);
        if (mItemJianLi != null) {
            params.put("resumeId", mItemJianLi.id);
        }
        // A stored entry is updated by its workExperienceId; otherwise a new entry is created.
        // Both callbacks show a dialog on start, toast the server message and close with RESULT_OK
        // on success.
        if (mWorkExperienceListBean != null) {
            params.put("workExperienceId", mWorkExperienceListBean.id);
            JianLiHttp.updateWork(params, new BaseEntityOb<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, Object data, String msg) {
                    hideDialog();
                    showToast(msg);
                    if (isSuccess) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } else {
            JianLiHttp.createWork(params, new BaseEntityOb<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, Object data, String msg) {
                    hideDialog();
                    showToast(msg);
                    if (isSuccess) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    private void delete() {
        Map<String, Object> params = JianLiHttp.getMap();
        // The delete request keys the entry as "id", unlike the update request's
        // "workExperienceId".
        params.put("id", mWorkExperienceListBean.id);
        JianLiHttp.deleteWork(params, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean isSuccess, Object data, String msg) {
                // No progress dialog is shown here; on failure the screen stays open and only the
                // message appears.
                if (isSuccess) {
                    setResult(RESULT_OK);
                    finish();
                }
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // "data" is read for every result but used only for request code 1.
            String string = data.getStringExtra("data");
            if (requestCode == 1) {
                tvCompany.setText(string);
            } else if (requestCode == 2) {
                Serializable ser1 = data.getSerializableExtra("mainCat");
                Serializable ser2 = data.getSerializableExtra("subCat");
                // instanceof is false for null, so a missing extra leaves the earlier category;
                // only the sub-category id is stored, while the label shows "main/sub".
                if (ser1 instanceof CatChoose && ser2 instanceof CatChoose) {
                    CatChoose catChoose = (CatChoose) ser2;
                    mOccupationCategoryId = catChoose.id;
                    tvJob.setText(((CatChoose) ser1).name + "/" + catChoose.name);
                }
            }
        }
    }
}
