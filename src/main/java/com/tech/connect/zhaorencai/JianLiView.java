/*
 * Shows a scrollable profile card built from an ItemJianLi and a UserInfo. The constructor
 * inflates layout_jianli and caches its child views once, and each update call repaints them.
 * update shows the verification badges, splits the avatar string into pager images, fills the text
 * rows and sets up the work and education lists collapsed to their first entry. Tapping a list's
 * header or arrow switches it between that entry and the full list by passing one or the other to
 * initJobAdapter or initStudyAdapter, which refill the adapter's backing copy. The CallBack given
 * to update gets onStart before any view changes and onFinish after the last one.
 */
package com.tech.connect.zhaorencai;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.CallBack;
import com.tech.connect.model.EducationExperienceList;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.WorkExperienceListBean;
import com.tech.connect.view.IndexImageLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JianLiView extends NestedScrollView {

    private ImageView ivSex;

    /**
     * Verification badge row and its icons: update drives iv_shenfen from isMobileAuth, iv_card
     * from isIdentityAuth, iv_skill from isSkillAuth and iv_company from isCompanyAuth.
     */
    public LinearLayout llRenzheng;
    public ImageView iv_skill, iv_shenfen, iv_card, iv_company;

    private ImageView ivMoreJob, ivMoreStudy;

    private IndexImageLayout viewPager;

    private TextView tvName, tvJob, tvDate, tvMoney, tvAddress, tvNote, tvSign, tvStudy, tvBir;

    private RecyclerView jobRecycler, studyRecycler;

    private BaseAdapter<WorkExperienceListBean, BaseHolder> jobAdapter;
    private BaseAdapter<EducationExperienceList, BaseHolder> studyAdapter;
    /**
     * Full work list from the latest update. It is the same list object as
     * item.workExperienceList, and the header click listener reads it to expand the list or to
     * take its first entry.
     */
    private List<WorkExperienceListBean> allJobList = new ArrayList<>();
    /**
     * Backing list for jobAdapter. convert reads rows from it and it is the list given to the
     * adapter, so initJobAdapter clears and refills it in place instead of assigning a new list.
     */
    private List<WorkExperienceListBean> allJobSrcList = new ArrayList<>();
    /**
     * Full education list from the latest update, shared with item.educationExperienceList in the
     * same way as allJobList.
     */
    private List<EducationExperienceList> allStudyList = new ArrayList<>();
    /**
     * Backing list for studyAdapter, refilled in place by initStudyAdapter for the same reason as
     * allJobSrcList.
     */
    private List<EducationExperienceList> allStudySrcList = new ArrayList<>();

    private View llJob, llStudy;

    private LinearLayout ll_Job;

    private ItemJianLi item;

    public CallBack callBack;

    public JianLiView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with attachToRoot true makes the layout this view's child. initView must run
     * afterwards because every findViewById there searches that inflated tree.
     */
    public JianLiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_jianli, this, true);
        initView();
    }

    private void initView() {
        llRenzheng = (LinearLayout) findViewById(R.id.llRenzheng);
        iv_skill = (ImageView) this.findViewById(R.id.iv_skill);
        iv_shenfen = (ImageView) this.findViewById(R.id.iv_shenfen);
        iv_card = (ImageView) this.findViewById(R.id.iv_card);
        iv_company = (ImageView) this.findViewById(R.id.iv_company);

        viewPager = (IndexImageLayout) findViewById(R.id.viewPager);

        tvName = (TextView) findViewById(R.id.tvName);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvJob = (TextView) findViewById(R.id.tvJob);
        ll_Job = (LinearLayout) findViewById(R.id.ll_Job);

        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvStudy = (TextView) findViewById(R.id.tvStudy);
        tvBir = (TextView) findViewById(R.id.tvBir);

        llJob = findViewById(R.id.llJob);
        ivMoreJob = (ImageView) findViewById(R.id.ivMoreJob);
        // The arrow forwards its click to the header, so both use the toggle listener that update
        // installs on llJob. With one entry or fewer, update removes that listener and hides the
        // arrow.
        ivMoreJob.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llJob.performClick();
            }
        });
        jobRecycler = (RecyclerView) findViewById(R.id.jobRecycler);
        jobRecycler.addItemDecoration(new HLineDivider());
        // Turning off the list's own vertical scrolling leaves vertical drags to the enclosing
        // NestedScrollView.
        jobRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滚动
                return false;
            }
        });

        llStudy = findViewById(R.id.llStudy);
        ivMoreStudy = (ImageView) findViewById(R.id.ivMoreStudy);
        ivMoreStudy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llStudy.performClick();
            }
        });
        studyRecycler = (RecyclerView) findViewById(R.id.studyRecycler);
        studyRecycler.addItemDecoration(new HLineDivider());
        studyRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滚动
                return false;
            }
        });

        tvNote = (TextView) findViewById(R.id.tvNote);

        // Primes the image pager with a null list at index 0 before any update supplies avatar
        // URLs.
        viewPager.updateImages(null, 0);
    }

    /**
     * Copies the given list into allJobSrcList, with null giving an empty list. It creates the
     * adapter and attaches it to jobRecycler on the first call only, then notifies on every call
     * so the rows match the new contents. For example, the collapsed state passes a one-item list
     * and shows one row, while expanding passes allJobList and shows all of its entries.
     */
    private void initJobAdapter(List<WorkExperienceListBean> allJobList) {
        allJobSrcList.clear();
        if (allJobList != null) { allJobSrcList.addAll(allJobList); }

        if (jobAdapter == null) {
            jobAdapter = new BaseAdapter<WorkExperienceListBean, BaseHolder>(R.layout.item_layout_jinli, allJobSrcList) {
                @Override
                protected void convert(BaseHolder holder, final int position) {
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvDate = holder.getView(R.id.tvDate);
                    TextView tvJob = holder.getView(R.id.tvJob);
                    TextView tvExtra = holder.getView(R.id.tvExtra);
                    TextView tvEdit = holder.getView(R.id.tvEdit);
                    // The row layout is shared with the education list and carries an edit label,
                    // which this list always hides.
                    tvEdit.setVisibility(GONE);

                    WorkExperienceListBean item = allJobSrcList.get(position);
                    if (!TextUtils.isEmpty(item.companyName)) {
                        tvName.setText(item.companyName);
                    }
                    if (!TextUtils.isEmpty(item.startDate)) {
                        // The date reads as start-end. It is cleared when there is no start date,
                        // so a reused row does not keep another entry's date.
                        tvDate.setText(item.startDate + "-" + item.endDate);
                    } else {
                        tvDate.setText("");
                    }
                    // The industry line needs both the category object and a non-empty name;
                    // otherwise it is removed from the row.
                    if (item.occupationCategoryName != null && !TextUtils.isEmpty(item.occupationCategoryName.name)) {
                        tvJob.setText("行业：" + item.occupationCategoryName.name);
                        tvJob.setVisibility(View.VISIBLE);
                    } else {
                        tvJob.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.description)) {
                        tvExtra.setText("描述：" + item.description);
                        tvExtra.setVisibility(View.VISIBLE);
                    } else {
                        tvExtra.setVisibility(View.GONE);
                    }
                }
            };
            jobRecycler.setAdapter(jobAdapter);
        }
        jobAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same flow as initJobAdapter for education entries: null becomes an empty list,
     * the adapter is created once on studyRecycler, and each call ends with a full refresh. Rows
     * use the same item layout, with schoolName as the title, educationName on the second line and
     * professionalName on the third.
     */
    private void initStudyAdapter(List<EducationExperienceList> allStudyList) {
        allStudySrcList.clear();
        if (allStudyList != null) { allStudySrcList.addAll(allStudyList); }

        if (studyAdapter == null) {
            studyAdapter = new BaseAdapter<EducationExperienceList, BaseHolder>(R.layout.item_layout_jinli, allStudySrcList) {
                @Override
                protected void convert(BaseHolder holder, final int position) {
                    EducationExperienceList item = allStudySrcList.get(position);

                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvDate = holder.getView(R.id.tvDate);
                    TextView tvJob = holder.getView(R.id.tvJob);
                    TextView tvExtra = holder.getView(R.id.tvExtra);
                    TextView tvEdit = holder.getView(R.id.tvEdit);
                    tvEdit.setVisibility(GONE);

                    if (!TextUtils.isEmpty(item.schoolName)) {
                        tvName.setText(item.schoolName);
                    }

                    if (!TextUtils.isEmpty(item.startDate)) {
                        tvDate.setText(item.startDate + "-" + item.endDate);
                    }

                    if (!TextUtils.isEmpty(item.educationName)) {
                        tvJob.setText("学历：" + item.educationName);
                        tvJob.setVisibility(View.VISIBLE);
                    } else {
                        tvJob.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(item.professionalName)) {
                        tvExtra.setText("专业：" + item.professionalName);
                        tvExtra.setVisibility(View.VISIBLE);
                    } else {
                        tvExtra.setVisibility(View.GONE);
                    }
                }
            };
            studyRecycler.setAdapter(studyAdapter);
        }
        studyAdapter.notifyDataSetChanged();
    }

    /**
     * Repaints the card for one profile. info, item and both of item's experience lists are read
     * without null checks, so callers must pass all of them non-null. The callback, if given, is
     * stored and brackets the work with onStart and onFinish.
     */
    public void update(ItemJianLi item, UserInfo info, CallBack callBack) {
        if (callBack != null) { callBack.onStart(); }
        this.callBack = callBack;
        this.item = item;

        // The badge row appears only if mobile, identity, skill or company auth equals 1.
        if (info.isMobileAuth == 1 || info.isIdentityAuth == 1 || info.isSkillAuth == 1
                || info.isCompanyAuth == 1) {
            // Inside the row each icon is toggled by its own flag. For example, if only mobile and
            // skill equal 1, just iv_shenfen and iv_skill are shown.
            llRenzheng.setVisibility(View.VISIBLE);
            // 手机认证
            if (info.isMobileAuth == 1) {
                iv_shenfen.setVisibility(View.VISIBLE);
            } else {
                iv_shenfen.setVisibility(View.GONE);
            }
            // 身份认证
            if (info.isIdentityAuth == 1) {
                iv_card.setVisibility(View.VISIBLE);
            } else {
                iv_card.setVisibility(View.GONE);
            }
            // 技能认证
            if (info.isSkillAuth == 1) {
                iv_skill.setVisibility(View.VISIBLE);
            } else {
                iv_skill.setVisibility(View.GONE);
            }
            // 企业认证
            if (info.isCompanyAuth == 1) {
                iv_company.setVisibility(View.VISIBLE);
            } else {
                iv_company.setVisibility(View.GONE);
            }
        } else {
            llRenzheng.setVisibility(View.GONE);
        }
        // The avatar field may hold several URLs separated by ";". "a.jpg;b.jpg" gives two pager
        // images, a value without ";" gives one, and null or empty gives none. String.split drops
        // trailing empty parts, so "a.jpg;" also gives one.
        String avatar = this.item.avatar;
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.contains(";")) {
                list.addAll(Arrays.asList(avatar.split(";")));
            } else {
                list.add(avatar);
            }
        }

        if (list.isEmpty()) {
            // INVISIBLE hides the pager when there are no images but keeps its space in the
            // layout.
            viewPager.setVisibility(View.INVISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
        viewPager.updateImages(list, 0);

        // These are references to item's lists, not copies. The click listeners below read these
        // fields, so they always act on the most recent item.
        allJobList = item.workExperienceList;
        allStudyList = item.educationExperienceList;

        // Each update restarts in the collapsed state and clears any expanded state left by an
        // earlier item. The arrow's selected state is what marks a list as expanded.
        ivMoreJob.setSelected(false);
        ivMoreJob.setImageResource(R.drawable.icon_arrow_right);
        // With zero or one entry there is nothing to expand, so the arrow is hidden and the
        // listener from an earlier update is removed.
        if (allJobList.size() <= 1) {
            ivMoreJob.setVisibility(View.GONE);
            llJob.setOnClickListener(null);
        } else {
            ivMoreJob.setVisibility(View.VISIBLE);
            // Toggles on the arrow's selected state. If expanded, the list collapses to a fresh
            // one-item list holding the first entry; if collapsed, it expands to allJobList. With
            // three entries, the first tap shows three rows and a down arrow, and the next shows
            // one row and a right arrow.
            llJob.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ivMoreJob.isSelected()) {
                        ivMoreJob.setSelected(false);
                        ivMoreJob.setImageResource(R.drawable.icon_arrow_right);
                        WorkExperienceListBean workExperienceListBean = allJobList.get(0);
                        List<WorkExperienceListBean> list = new ArrayList<>();
                        list.add(workExperienceListBean);
                        initJobAdapter(list);
                    } else {
                        ivMoreJob.setSelected(true);
                        ivMoreJob.setImageResource(R.drawable.icon_arrow_down);
                        initJobAdapter(allJobList);
                    }
                }
            });
        }

        // The education list gets the same reset and toggle as the work list above.
        ivMoreStudy.setSelected(false);
        ivMoreStudy.setImageResource(R.drawable.icon_arrow_right);
        if (allStudyList.size() <= 1) {
            ivMoreStudy.setVisibility(View.GONE);
            llStudy.setOnClickListener(null);
        } else {
            ivMoreStudy.setVisibility(View.VISIBLE);
            llStudy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ivMoreStudy.isSelected()) {
                        ivMoreStudy.setSelected(false);
                        ivMoreStudy.setImageResource(R.drawable.icon_arrow_right);
                        EducationExperienceList educationExperienceList = allStudyList.get(0);
                        List<EducationExperienceList> list = new ArrayList<>();
                        list.add(educationExperienceList);
                        initStudyAdapter(list);
                    } else {
                        ivMoreStudy.setSelected(true);
                        ivMoreStudy.setImageResource(R.drawable.icon_arrow_down);
                        initStudyAdapter(allStudyList);
                    }
                }
            });
        }

        // Both lists start collapsed to their first entry. An empty list clears its adapter.
        if (!allJobList.isEmpty()) {
            WorkExperienceListBean workExperienceListBean = allJobList.get(0);
            List<WorkExperienceListBean> jobList = new ArrayList<>();
            jobList.add(workExperienceListBean);
            initJobAdapter(jobList);
        } else {
            initJobAdapter(null);
        }

        if (!allStudyList.isEmpty()) {
            EducationExperienceList educationExperienceList = allStudyList.get(0);
            List<EducationExperienceList> studyList = new ArrayList<>();
            studyList.add(educationExperienceList);
            initStudyAdapter(studyList);
        } else {
            initStudyAdapter(null);
        }

        //地址
        if (!TextUtils.isEmpty(item.cityName)) {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(item.cityName);
        } else {
            tvAddress.setVisibility(View.GONE);
        }
        if (info != null) {
            tvName.setText(info.getNickName());

            //签名
            if (!TextUtils.isEmpty(info.sign)) {
                tvSign.setText("个人签名：" + info.sign);
                tvSign.setVisibility(View.VISIBLE);
            } else {
                tvSign.setVisibility(View.GONE);
            }
            //性别
            if (info.gender == 1) {
                //男
                ivSex.setImageResource(R.drawable.icon_man);
            } else if (info.gender == 0) {
                //女
                ivSex.setImageResource(R.drawable.icon_women);
            } else {
                // Gender values other than 1 and 0 hide the icon.
                ivSex.setVisibility(View.GONE);
            }
        }
        //工作
        if (info.occupationCategoryName == null || TextUtils.isEmpty(info.occupationCategoryName.name)) {
            // When there is no category name, both the industry label and its container row are
            // hidden.
            ll_Job.setVisibility(View.GONE);
            tvJob.setVisibility(View.GONE);
        } else {
            tvJob.setText(info.occupationCategoryName.name);
            tvJob.setVisibility(View.VISIBLE);
            ll_Job.setVisibility(View.VISIBLE);
        }
        tvMoney.setText("" + item.salaryName);
        // Concatenating with "" hands setText a string. For a numeric age this avoids TextView's
        // int overload, which takes a resource id.
        tvBir.setText("" + info.age);
        tvDate.setText(item.workingName);
        tvNote.setText(item.introduce);
        // Education text comes from item first and falls back to info. When both are empty, the
        // label keeps its previous text.
        if (!TextUtils.isEmpty(item.educationName)) {
            tvStudy.setText(item.educationName);
        } else if (!TextUtils.isEmpty(info.educationName)) {
            tvStudy.setText(info.educationName);
        }

        // onFinish runs only if every step above completed without throwing.
        if (callBack != null) { callBack.onFinish(); }
    }
}
