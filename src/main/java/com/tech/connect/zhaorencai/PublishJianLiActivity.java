/*
 * Shows an editing screen for an ItemJianLi record: profile details of the current user, three
 * category picks (salary, work experience, education), an introduction text, a set of images, and
 * collapsible lists of work and education entries. onCreate reads an optional record from the
 * "datas" extra and fills the views through initData, then loadJianLi refetches it by id and calls
 * initData again with the server copy. The header's right button checks the agreement box and the
 * three picks, then createOrUpdate uploads the images first and then sends either an update, when
 * mItemJianLi exists, or a create. Sub-screens that edit entries return under request code 10001,
 * which triggers another loadJianLi.
 */
package com.tech.connect.zhaorencai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.EducationExperienceList;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.WorkExperienceListBean;
import com.tech.connect.util.CatUtils;
import com.tech.connect.view.IndexImageLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishJianLiActivity extends BaseActivity {

    private TextView tvName;

    private ImageView ivSex;

    private TextView tvAge;

    private TextView tvAddress;

    private TextView tvSign;

    private IndexImageLayout viewPager;

    private TextView tvMoney;

    private TextView tvDate;

    private TextView tvStudy;

    private LinearLayout llJob;

    private ImageView ivMoreJob;

    private RecyclerView jobRecycler;

    private LinearLayout llStudy;

    private ImageView ivMoreStudy;

    private RecyclerView studyRecycler;

    private TextView tvNote;

    private CheckBox checkbox;

    private BaseAdapter<WorkExperienceListBean, BaseHolder> jobAdapter;

    /**
     * Full list of work entries taken from the record in initData; the expand and collapse
     * handlers read this field at click time, so they always use the latest record's list.
     */
    private List<WorkExperienceListBean> allJobList = new ArrayList<>();
    /**
     * The list the job adapter is bound to. initJobAdapter refills it in place instead of
     * replacing it, because the adapter keeps this same list object and would otherwise show stale
     * data.
     */
    private List<WorkExperienceListBean> allJobSrcList = new ArrayList<>();
    /**
     * Created lazily by the first initStudyAdapter call and then reused; later calls only change
     * allStudySrcList and notify.
     */
    private BaseAdapter<EducationExperienceList, BaseHolder> studyAdapter;
    private List<EducationExperienceList> allStudyList = new ArrayList<>();
    /**
     * Backing list of the study adapter, refilled in place by initStudyAdapter in the same way as
     * allJobSrcList.
     */
    private List<EducationExperienceList> allStudySrcList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianli_edit);
        getHeadBar().setTitle("合作信息");

        // The checks run in a fixed order: agreement box, then salary, work experience and
        // education, and each failure shows its own toast and stops. createOrUpdate reads .value
        // from all three selections without null checks, so it relies on this guard having passed.
        getHeadBar().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkbox.isChecked()) {
                    showToast("请阅读并同意发布规则");
                    return;
                }
                if (selectMoneyCat == null) {
                    showToast("请选择年薪");
                    return;
                }
                if (selectDateCat == null) {
                    showToast("请选择工作经验");
                    return;
                }
                if (selectStudyCat == null) {
                    showToast("请选择学历");
                    return;
                }
                createOrUpdate();
            }
        });
        // initView must run before initData, because initData writes into the views and the
        // adapters' RecyclerViews that initView looks up.
        initView();
        // A null extra means no record exists yet; initData then shows only the user's profile
        // with empty lists, and loadJianLi returns without a request.
        mItemJianLi = (ItemJianLi) getIntent().getSerializableExtra("datas");
        initData(mItemJianLi);
        loadJianLi();
    }

    /**
     * 薪水
     */
    private ItemCatSub selectMoneyCat;

    /**
     * 工作经验
     */
    private ItemCatSub selectDateCat;

    /**
     * 学历
     */
    private ItemCatSub selectStudyCat;


    /**
     * Null until a record exists. It decides between update and create on submit, gates the
     * add-entry buttons, and is replaced by loadJianLi or loadMyJianLiData with the server's copy.
     */
    private ItemJianLi mItemJianLi;

    /**
     * Fills the screen from a record, or from the current user alone when the record is null. It
     * can run twice on one screen, once with the intent copy and again with the server copy, so
     * every view and selection it touches is fully rewritten each time.
     */
    private void initData(ItemJianLi jain) {
        UserInfo userInfo;
        if (jain != null) {
            userInfo = CurrentInfo.getUserInfo();
            allJobList = jain.workExperienceList;
            allStudyList = jain.educationExperienceList;

            // With more than one entry the row becomes a toggle, and the selected state of
            // ivMoreJob tracks whether the list is expanded. For example, with 3 entries the list
            // first shows 1; a click shows all 3 with the down arrow, and another click shows 1
            // again with the right arrow.
            if (allJobList.size() > 1) {
                ivMoreJob.setVisibility(View.VISIBLE);
                ivMoreJob.setSelected(false);
                ivMoreJob.setImageResource(R.drawable.icon_arrow_right);
                llJob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ivMoreJob.isSelected()) {
                            ivMoreJob.setSelected(false);
                            ivMoreJob.setImageResource(R.drawable.icon_arrow_right);
                            WorkExperienceListBean b = allJobList.get(0);
                            List<WorkExperienceListBean> list = new ArrayList<>();
                            list.add(b);
                            initJobAdapter(list);
                        } else {
                            ivMoreJob.setSelected(true);
                            ivMoreJob.setImageResource(R.drawable.icon_arrow_down);
                            initJobAdapter(allJobList);
                        }
                    }
                });
            } else {
                // With zero or one entry there is nothing to expand, so the arrow is hidden and
                // the row's click listener is removed; a click on the arrow then reaches a row
                // with no listener.
                ivMoreJob.setVisibility(View.GONE);
                llJob.setOnClickListener(null);
            }

            // Same toggle as for work entries, driven by ivMoreStudy's selected state over
            // allStudyList.
            if (allStudyList.size() > 1) {
                ivMoreStudy.setVisibility(View.VISIBLE);
                ivMoreStudy.setSelected(false);
                ivMoreStudy.setImageResource(R.drawable.icon_arrow_right);
                llStudy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ivMoreStudy.isSelected()) {
                            ivMoreStudy.setSelected(false);
                            ivMoreStudy.setImageResource(R.drawable.icon_arrow_right);
                            EducationExperienceList b = allStudyList.get(0);
                            List<EducationExperienceList> list = new ArrayList<>();
                            list.add(b);
                            initStudyAdapter(list);
                        } else {
                            ivMoreStudy.setSelected(true);
                            ivMoreStudy.setImageResource(R.drawable.icon_arrow_down);
                            initStudyAdapter(allStudyList);
                        }
                    }
                });
            } else {
                ivMoreStudy.setVisibility(View.GONE);
                llStudy.setOnClickListener(null);
            }

            // The initial collapsed view shows only the first entry. When the list is empty the
            // adapter is cleared.
            if (!allJobList.isEmpty()){
                WorkExperienceListBean b = allJobList.get(0);
                List<WorkExperienceListBean> list = new ArrayList<>();
                list.add(b);
                initJobAdapter(list);
            } else {
                initJobAdapter(null);
            }
            if (!allStudyList.isEmpty()){
                EducationExperienceList b = allStudyList.get(0);
                List<EducationExperienceList> list = new ArrayList<>();
                list.add(b);
                initStudyAdapter(list);
            } else {
                initStudyAdapter(null);
            }

            // Selections are rebuilt from the record's numeric ids rather than from a dialog pick.
            // For example, salaryId 3 becomes value "3", and the label is the name CatUtils finds
            // for "3" in the "salary" list. This lets an existing record pass the submit checks
            // without the user picking again.
            selectMoneyCat = new ItemCatSub();
            selectMoneyCat.value = jain.salaryId + "";
            selectMoneyCat.description = CatUtils.getInstance().getCatName(CatUtils.getInstance().getCatListByCode("salary"), selectMoneyCat.value);
            tvMoney.setText(selectMoneyCat.description);

            selectStudyCat = new ItemCatSub();
            selectStudyCat.value = jain.educationId + "";
            selectStudyCat.description = CatUtils.getInstance().getCatName(CatUtils.getInstance().getCatListByCode("education"), selectStudyCat.value);
            tvStudy.setText(selectStudyCat.description);

            selectDateCat = new ItemCatSub();
            selectDateCat.value = jain.workingId + "";
            selectDateCat.description = CatUtils.getInstance().getCatName(CatUtils.getInstance().getCatListByCode("work"), selectDateCat.value);
            tvDate.setText(selectDateCat.description);

            tvNote.setText(jain.introduce);

            // The images are replaced only when the record has a non-empty avatar string;
            // otherwise the pager keeps its current content.
            if (isNotEmpty(jain.avatar)) {
                viewPager.updateImages(ImageApi.getImages(jain.avatar), 0);
            }

        } else {
            // Without a record both lists are cleared through the adapters, and the selections
            // stay as they are.
            userInfo = CurrentInfo.getUserInfo();
            initJobAdapter(null);
            initStudyAdapter(null);
        }

        // The profile header always comes from CurrentInfo's user, never from the record. Gender 0
        // shows the women icon and any other value shows the man icon.
        tvName.setText(userInfo.getNickName());
        if (userInfo.gender == 0) {
            ivSex.setImageResource(R.drawable.icon_women);
        } else {
            ivSex.setImageResource(R.drawable.icon_man);
        }
        tvAge.setText(String.valueOf(userInfo.age));
        tvAddress.setText(userInfo.cityName);
        // An empty sign still yields a label, using the fixed placeholder text after the same
        // prefix.
        if (isNotEmpty(userInfo.sign)) {
            tvSign.setText("签名：" + userInfo.sign);
        } else {
            tvSign.setText("签名：暂无签名");
        }


    }

    /**
     * Looks up the views and wires every click handler. It also sets up both RecyclerViews without
     * adapters, which initJobAdapter and initStudyAdapter attach later.
     */
    private void initView() {
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_SERVICE");//服务协议
            }
        });

        findViewById(R.id.ivEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked images come back in onActivityResult under request code 996.
                ImagePickActivity.comeIn(activity, true, 6, 996);
            }
        });

        // New entries can only be added once a record exists, because the edit screen receives the
        // record through "datas". Its result under 10001 reloads the record so the new entry
        // appears.
        findViewById(R.id.tvAddJob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemJianLi != null) {
                    Intent intent = new Intent(activity, EditJobJingLiActivity.class);
                    intent.putExtra("datas", mItemJianLi);
                    jump2Activity(intent, 10001);
                } else {
                    showToast("请先创建简历");
                }
            }
        });
        findViewById(R.id.tvAddStudy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemJianLi != null) {
                    Intent intent = new Intent(activity, EditStudyJingLiActivity.class);
                    intent.putExtra("datas", mItemJianLi);
                    jump2Activity(intent, 10001);
                } else {
                    showToast("请先创建简历");
                }
            }
        });


        viewPager = (IndexImageLayout) findViewById(R.id.viewPager);

        tvName = (TextView) findViewById(R.id.tvName);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvSign = (TextView) findViewById(R.id.tvSign);

        tvMoney = (TextView) findViewById(R.id.tvMoney);

        tvStudy = (TextView) findViewById(R.id.tvStudy);
        tvDate = (TextView) findViewById(R.id.tvDate);

        llJob = (LinearLayout) findViewById(R.id.llJob);

        llStudy = (LinearLayout) findViewById(R.id.llStudy);


        ivMoreJob = (ImageView) findViewById(R.id.ivMoreJob);
        // Clicking an arrow forwards to its row, so the arrow and the row share one toggle handler
        // and one selected state.
        ivMoreJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llJob.performClick();
            }
        });
        ivMoreStudy = (ImageView) findViewById(R.id.ivMoreStudy);
        ivMoreStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llStudy.performClick();
            }
        });

        jobRecycler = (RecyclerView) findViewById(R.id.jobRecycler);
        jobRecycler.addItemDecoration(new HLineDivider());
        // Vertical scrolling is turned off on the layout manager, so these lists never scroll by
        // themselves.
        jobRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false; //禁止滑动
            }
        });
        studyRecycler = (RecyclerView) findViewById(R.id.studyRecycler);
        studyRecycler.addItemDecoration(new HLineDivider());
        studyRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false; //禁止滑动
            }
        });

        tvNote = (TextView) findViewById(R.id.tvNote);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

        // The existing introduction is passed as "data" only when a record with non-empty text
        // exists; otherwise the editor opens without it. Either way the result comes back under
        // 10003.
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemJianLi != null && !isEmpty(mItemJianLi.introduce)) {
                    Intent intent = new Intent(activity, EditTextActivity.class);
                    intent.putExtra("data", mItemJianLi.introduce);
                    jump2Activity(intent, 10003);
                } else {
                    jump2Activity(EditTextActivity.class, 10003);
                }
            }
        });


        // The dialog lists the "salary" categories, and the chosen item object itself becomes
        // selectMoneyCat, so its value is what createOrUpdate sends as salaryId.
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ItemCatSub> list = CatUtils.getInstance().getCatListByCode("salary");
                new ItemsDialog<>(activity, list, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        dialog.dismiss();
                        selectMoneyCat = list.get(position);
                        tvMoney.setText(selectMoneyCat.description);
                    }
                }).show();

            }
        });
        // Same pattern for the "work" categories; the choice sets selectDateCat, which is later
        // sent as workingId.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ItemCatSub> list = CatUtils.getInstance().getCatListByCode("work");
                new ItemsDialog<>(activity, list, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        dialog.dismiss();
                        selectDateCat = list.get(position);
                        tvDate.setText(selectDateCat.description);
                    }
                }).show();
            }
        });
        // Same pattern for the "education" categories; the choice sets selectStudyCat, which is
        // later sent as educationId.
        tvStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ItemCatSub> list = CatUtils.getInstance().getCatListByCode("education");
                new ItemsDialog<>(activity, list, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        dialog.dismiss();
                        selectStudyCat = list.get(position);
                        tvStudy.setText(selectStudyCat.description);
                    }
                }).show();
            }
        });

        // Starts the pager empty; initData fills it afterwards if the record has an avatar.
        viewPager.updateImages(null, 0);
    }


    /**
     * Only RESULT_OK results are handled, and a cancelled sub-screen changes nothing. Each branch
     * matches the request code its launcher used: 996 images, 10001 entry edits, 10003
     * introduction text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 996) {
                ArrayList<String> datas = data.getStringArrayListExtra("Data_selectImages");
                // A non-empty selection replaces every image in the pager, not just some of them.
                if (!datas.isEmpty()) {
                    viewPager.updateImages(datas, 0);
                }
            } else if (requestCode == 10001) {
                loadJianLi();
            } else if (requestCode == 10003) {
                if (data != null) {
                    String cont = data.getStringExtra("data");
                    // The new text is also stored on the record, so reopening the editor shows it
                    // even before any server save.
                    if (mItemJianLi != null) {
                        mItemJianLi.introduce = cont;
                    }
                    tvNote.setText(cont);
                }
            }

        }
    }


    /**
     * Does nothing until a record exists. On success it replaces mItemJianLi and runs initData
     * again, which resets the lists, both toggles and the three selections to the server's values.
     */
    private void loadJianLi() {
        if (mItemJianLi == null) return;
        Map<String, Object> params = JianLiHttp.getMap();
        params.put("id", mItemJianLi.id);
        JianLiHttp.info(params, new BaseEntityOb<ItemJianLi>() {
            @Override
            public void onDataDeal(boolean requestResult, ItemJianLi datas, String msg) {
                if (requestResult && datas != null) {
                    mItemJianLi = datas;
                    initData(datas);
                }
            }
        });
    }

    /**
     * Copies the given entries into allJobSrcList, treating null as empty, and creates and
     * attaches the adapter on the first call only. Every call ends with notifyDataSetChanged, so
     * passing the first entry alone or the whole list is enough to switch between collapsed and
     * expanded views.
     */
    private void initJobAdapter(List<WorkExperienceListBean> bean) {
        allJobSrcList.clear();
        if (bean != null) allJobSrcList.addAll(bean);
        if (jobAdapter == null) {
            jobAdapter = new BaseAdapter<WorkExperienceListBean, BaseHolder>(R.layout.item_layout_jinli, allJobSrcList) {
                @Override
                protected void convert(BaseHolder holder, final int position) {
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvDate = holder.getView(R.id.tvDate);
                    TextView tvJob = holder.getView(R.id.tvJob);
                    TextView tvExtra = holder.getView(R.id.tvExtra);
                    TextView tvEdit = holder.getView(R.id.tvEdit);
                    tvEdit.setVisibility(View.VISIBLE);

                    // Rows read from the bound source list, not from allJobList, so the position
                    // matches what is displayed.
                    WorkExperienceListBean bean = allJobSrcList.get(position);
                    if (!TextUtils.isEmpty(bean.companyName)) {
                        tvName.setText(bean.companyName);
                    }
                    if (!TextUtils.isEmpty(bean.startDate)) {
                        // Only startDate is checked; the row shows start and end joined by a dash.
                        tvDate.setText(bean.startDate + "-" + bean.endDate);
                    }
                    if (bean.occupationCategoryName != null && !TextUtils.isEmpty(bean.occupationCategoryName.name)) {
                        tvJob.setText("行业：" + bean.occupationCategoryName.name);
                    }
                    if (!TextUtils.isEmpty(bean.description)) {
                        tvExtra.setText("描述：" + bean.description);
                    }
                    // The edit screen gets the whole record plus the row position. Because the
                    // displayed list is the first entry or an in-order copy of all entries, row
                    // position 0 or n is also index 0 or n in the record's work list.
                    tvEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, EditJobJingLiActivity.class);
                            intent.putExtra("datas", mItemJianLi);
                            intent.putExtra("position", position);
                            jump2Activity(intent, 10001);
                        }
                    });

                }
            };
            jobRecycler.setAdapter(jobAdapter);
        }
        jobAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors initJobAdapter for education entries: it refills allStudySrcList in place, attaches
     * the adapter once, and notifies on every call.
     */
    private void initStudyAdapter(List<EducationExperienceList> bean) {
        allStudySrcList.clear();
        if (bean != null) allStudySrcList.addAll(bean);
        if (studyAdapter == null) {
            studyAdapter = new BaseAdapter<EducationExperienceList, BaseHolder>(R.layout.item_layout_jinli, allStudySrcList) {
                @Override
                protected void convert(BaseHolder holder, final int position) {
                    EducationExperienceList sub = allStudySrcList.get(position);
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvDate = holder.getView(R.id.tvDate);
                    TextView tvJob = holder.getView(R.id.tvJob);
                    TextView tvExtra = holder.getView(R.id.tvExtra);
                    TextView tvEdit = holder.getView(R.id.tvEdit);
                    tvEdit.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(sub.schoolName)) {
                        tvName.setText(sub.schoolName);
                    }
                    if (!TextUtils.isEmpty(sub.startDate)) {
                        tvDate.setText(sub.startDate + "-" + sub.endDate);
                    }
                    if (!TextUtils.isEmpty(sub.educationName)) {
                        tvJob.setText("学历：" + sub.educationName);
                    }
                    if (!TextUtils.isEmpty(sub.professionalName)) {
                        tvExtra.setText("专业：" + sub.professionalName);
                    }


                    // As with jobs, the position passed to the editor equals the entry's index in
                    // the record's education list, because the displayed list keeps the record's
                    // order.
                    tvEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, EditStudyJingLiActivity.class);
                            intent.putExtra("datas", mItemJianLi);
                            intent.putExtra("position", position);
                            jump2Activity(intent, 10001);
                        }
                    });
                }
            };
            studyRecycler.setAdapter(studyAdapter);
        }
        studyAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the request in two stages. The location codes go into params first, then the images
     * are uploaded, and only after a successful upload are the remaining fields added and the
     * request sent.
     */
    private void createOrUpdate() {
        final Map<String, Object> params = JianLiHttp.getMap();
        params.put("areaCode", CurrentInfo.getAppInfo().getAreaCode());
        params.put("cityCode", CurrentInfo.getAppInfo().getCityCode());
        params.put("provinceCode", CurrentInfo.getUserInfo().provinceCode);

        // Every image in the pager, as returned by getAllList, is wrapped as an Image upload item
        // for OssClient.
        List<String> localImages = viewPager.getAllList();
        List list = new ArrayList<>();
        for (String str : localImages) {
            list.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, str));
        }
        // 先上传图片，成功后再提交简历
        OssClient.getInstance().update(activity, list, new OssClient.UpdatesListener() {
            @Override
            public void onFinish(final boolean isSuccess, List<OssResult> results, final List<String> urls) {

                // The upload callback does not touch the views directly; all follow-up work is
                // posted through handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            // The avatar field is built from the URLs returned by the upload, not
                            // from the local paths held by the pager.
                            params.put("avatar", ImageApi.getImageParams(urls));
                            params.put("educationId", selectStudyCat.value);
                            params.put("introduce", tvNote.getText().toString().trim());
                            params.put("lat", CurrentInfo.getAppInfo().lat);
                            params.put("lng", CurrentInfo.getAppInfo().lng);
                            params.put("salaryId", selectMoneyCat.value);
                            params.put("workingId", selectDateCat.value);
                            // An existing record is updated by its id as resumeId; the progress
                            // dialog is shown when the request starts and hidden on its result.
                            if (mItemJianLi != null) {
                                params.put("resumeId", mItemJianLi.id);
                                JianLiHttp.update(params, new BaseEntityOb<Object>() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        showDialog();
                                    }

                                    @Override
                                    public void onDataDeal(boolean requestResult, Object datas, String msg) {
                                        // The server message is shown; the screen closes with
                                        // RESULT_OK only when the request succeeded.
                                        hideDialog();
                                        showToast(msg);
                                        if (requestResult) {
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    }
                                });
                            }else{
                                // Create ignores the returned data. On success it sets RESULT_OK
                                // but keeps the screen open and calls loadMyJianLiData to obtain
                                // the stored record, so that later submits go through the update
                                // branch.
                                JianLiHttp.create(params, new BaseEntityOb<String>() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        showDialog();
                                    }

                                    @Override
                                    public void onDataDeal(boolean requestResult, String datas, String msg) {
                                        hideDialog();
                                        if (!requestResult) {
                                            showToast(msg);
                                            return;
                                        }
                                        showToast("创建完成，请继续完善信息");
                                        setResult(Activity.RESULT_OK);
                                        loadMyJianLiData();
                                    }
                                });
                            }
                        } else {
                            // When the upload fails no request is sent, and the picks and text
                            // stay on screen for another attempt.
                            showToast("图片上传失败");
                        }
                    }
                });

            }
        });


    }

    /**
     * Requests page 1 of the user's records with page size 5 and adopts whichever item the server
     * lists first as mItemJianLi. It does not call initData, so the views keep what the user
     * entered; an empty or failed result leaves mItemJianLi unchanged.
     */
    private void loadMyJianLiData(){
        Map<String,Object> params = MyHttp.getMap();
        params.put("pageNumber", "1");
        params.put("pageSize", "5");
        MyHttp.resumePage(params, new BaseEntityOb<PagerModel<ItemJianLi>>() {
            @Override
            public void onDataDeal(boolean requestResult, PagerModel<ItemJianLi> datas, String msg) {
                List<ItemJianLi> list = null;
                if (requestResult&&datas!=null){
                    list = datas.content;
                }
                if (list!=null){
                    if (!list.isEmpty()){
                        mItemJianLi = list.get(0);
                    }
                }

            }
        });

    }
}
