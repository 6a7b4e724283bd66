/*
 * Lets the user edit one education entry of a resume passed in the intent under "datas", or create
 * a new one when "position" is absent. The school, major, education level and dates are filled
 * from pickers: a dialog for the level, a school-choosing screen and a text-entry screen whose
 * results come back through onActivityResult, and two date dialogs. Save runs checkSave and then
 * saveData, which sends an update when an existing entry was loaded and a create otherwise. Delete
 * removes a loaded entry through the server or just closes for a new one, and every successful
 * request ends the screen with RESULT_OK.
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
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.utils.DateUtil;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.model.EducationExperienceList;
import com.tech.connect.model.ItemCat;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.util.CatUtils;

import java.util.List;
import java.util.Map;

public class EditStudyJingLiActivity extends BaseActivity {


    private TextView tvCompany, tvStudy, tvJob, tvStartDate, tvEndDate;
    private EditText etNote;
    private ItemCat selectSchoolCat, selectProfessionalCat;
    private ItemCatSub selectStudyCat;
    private String startDate, endDate;

    /**
     * Index into the resume's educationExperienceList, or -1 when the caller passed none, which
     * means a new entry.
     */
    private int position;
    private ItemJianLi mItemJianLi;
    /**
     * mSchoolId, mProfessionalName and mEducationId are the values checkSave requires; they are
     * seeded from the loaded entry and then replaced by the pickers.
     */
    private String mSchoolId;
    private String mProfessionalName;
    private String mEducationId;
    /**
     * Non-null only when editing an existing entry; saveData and the delete button use it to
     * choose between update and create, and between deleting and just closing.
     */
    private EducationExperienceList mEducationExperienceList;

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {

        immersionBar
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("编辑教育经历");
        setContentView(R.layout.activity_edit_studyjingli);
        // Without a resume there is nothing to attach the entry to, so the screen closes at once.
        mItemJianLi = (ItemJianLi) getIntent().getSerializableExtra("datas");

        position = getIntent().getIntExtra("position", -1);

        if (mItemJianLi == null) {
            finish();
            return;
        }

        if (position != -1) {
            // For example, position 2 loads the third entry, whose fields seed the values that
            // checkSave validates.
            mEducationExperienceList = mItemJianLi.educationExperienceList.get(position);
            // Concatenating with "" turns whatever each field holds into its string form before it
            // is stored.
            mProfessionalName = mEducationExperienceList.professionalName + "";
            mEducationId = mEducationExperienceList.educationId + "";
            mSchoolId = mEducationExperienceList.schoolId + "";
        }

        initView();
    }

    private void initView() {
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvJob = (TextView) findViewById(R.id.tvJob);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        etNote = (EditText) findViewById(R.id.etNote);
        tvStudy = (TextView) findViewById(R.id.tvStudy);
        tvStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is kept final so the callback can map the chosen index i back to its
                // item; the item's value becomes mEducationId and its description is shown.
                final List<ItemCatSub> listByCode = CatUtils.getInstance().getCatListByCode("education");
                new ItemsDialog<>(activity, listByCode, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int i) {
                        dialog.dismiss();
                        selectStudyCat = listByCode.get(i);
                        mEducationId = selectStudyCat.value;
                        tvStudy.setText(selectStudyCat.description);
                    }
                }).show();
            }
        });

        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is matched in onActivityResult to read the chosen school.
                jump2Activity(SchoolChooseActivity.class, 1);
            }
        });

        tvJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 is matched in onActivityResult to read the typed major.
                jump2Activity(EditTextActivity.class, 2);
            }
        });

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseDialog dialog = new DateChooseDialog(activity);
                dialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                        String pickedDate = year + "-" + month + "-" + day;
                        // startDate and endDate are only set by these dialogs, not by the prefill
                        // below, so on an edited entry the first pick is accepted without
                        // comparison.
                        if (isNotEmpty(endDate)) {
                            // When DateUtil.isComputingTime(pickedDate, endDate) is true the pick
                            // is refused with the time_start_greater_end message and the dialog
                            // stays open for another choice.
                            if (DateUtil.isComputingTime(pickedDate, endDate)) {
                                showToast(getResources().getString(R.string.time_start_greater_end));
                            } else {
                                startDate = pickedDate;
                                tvStartDate.setText(startDate);
                                dialog.dismiss();
                            }
                        } else {
                            startDate = pickedDate;
                            tvStartDate.setText(startDate);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseDialog dialog = new DateChooseDialog(activity);
                dialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                        String pickedDate = year + "-" + month + "-" + day;

                        if (isNotEmpty(startDate)) {
                            // Same rule from the other side: the arguments keep the start first,
                            // and a true result refuses the end date with the time_end_less_start
                            // message.
                            if (DateUtil.isComputingTime(startDate, pickedDate)) {
                                showToast(getResources().getString(R.string.time_end_less_start));
                            } else {
                                endDate = pickedDate;
                                tvEndDate.setText(year + "-" + month + "-" + day);
                                dialog.dismiss();
                            }
                        } else {
                            endDate = pickedDate;
                            tvEndDate.setText(year + "-" + month + "-" + day);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
        // Prefill only touches the views; because checkSave and saveData read the date views'
        // text, prefilled dates count as chosen even though startDate and endDate stay null.
        if (mEducationExperienceList != null) {
            tvCompany.setText(mEducationExperienceList.schoolName);
            tvJob.setText(mEducationExperienceList.professionalName);
            if (!isEmpty(mEducationExperienceList.startDate)) {
                tvStartDate.setText(mEducationExperienceList.startDate);
            }
            if (isNotEmpty(mEducationExperienceList.endDate)) {

                tvEndDate.setText(mEducationExperienceList.endDate);
            }
            if (!isEmpty(mEducationExperienceList.description)) {
                etNote.setText(mEducationExperienceList.description);
                // Places the cursor after the loaded text so typing continues at its end.
                etNote.setSelection(mEducationExperienceList.description.length());
            }

        }
        findViewById(R.id.btDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new entry has nothing on the server yet, so closing is enough.
                if (mEducationExperienceList != null) {
                    delete();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSave()) {
                    saveData();
                }


            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown per
     * tap; the school, major and level come from fields, while the dates come from the visible
     * text.
     */
    private boolean checkSave() {
        if (isEmpty(mSchoolId)) {
            showToast("请选择学校");
            return false;
        }
        if (isEmpty(mProfessionalName)) {
            showToast("请填写专业");
            return false;
        }
        if (isEmpty(mEducationId)) {
            showToast("请选择学历");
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

    /**
     * Text fields are read from the views, while educationId and schoolId come from the fields set
     * by the pickers or the loaded entry.
     */
    private void saveData() {
        Map<String, Object> map = JianLiHttp.getMap();
        map.put("schoolName", tvCompany.getText().toString().trim());
        map.put("description", etNote.getText().toString().trim());
        map.put("endDate", tvEndDate.getText().toString().trim());
        map.put("startDate", tvStartDate.getText().toString().trim());
        map.put("professionalName", tvJob.getText().toString().trim());
        map.put("educationId", mEducationId);
        map.put("schoolId", mSchoolId);
        if (mItemJianLi != null) {
            // mItemJianLi is never null here because onCreate finishes without it.
            map.put("resumeId", mItemJianLi.id);
        }

        // An existing entry also sends its id so the server updates that record; otherwise a new
        // record is created.
        if (mEducationExperienceList != null) {
            map.put("educationExperienceId", mEducationExperienceList.id);
            JianLiHttp.updateEducation(map, new BaseEntityOb<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog is shown when the request starts and hidden in
                    // onDataDeal before the message is shown.
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean success, Object data, String message) {
                    hideDialog();
                    showToast(message);
                    if (success) {
                        // RESULT_OK tells the calling screen that the resume changed.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } else {
            JianLiHttp.createEducation(map, new BaseEntityOb<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean success, Object data, String message) {
                    hideDialog();
                    showToast(message);
                    if (success) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    private void delete() {
        Map<String, Object> map = JianLiHttp.getMap();
        // Only the entry id is sent; no progress dialog is shown for this request.
        map.put("id", mEducationExperienceList.id);
        JianLiHttp.deleteEducation(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean success, Object data, String message) {
                // On failure the message is still shown and the screen stays open.
                if (success) {
                    setResult(RESULT_OK);
                    finish();
                }
                showToast(message);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a missing intent leaves the current selection unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                // The school screen returns an ItemCat under "data"; its id feeds checkSave and
                // saveData, its name is shown.
                selectSchoolCat = (ItemCat) data.getSerializableExtra("data");
                mSchoolId = selectSchoolCat.id;
                tvCompany.setText(selectSchoolCat.name);
            } else if (requestCode == 2) {
                // The text screen returns a plain string under "data"; it becomes both the stored
                // major and the displayed text.
                String extra = data.getStringExtra("data");

                selectProfessionalCat = new ItemCat();

                selectProfessionalCat.name = extra;
                mProfessionalName = extra;
                tvJob.setText(selectProfessionalCat.name);
            }
        }
    }
}
