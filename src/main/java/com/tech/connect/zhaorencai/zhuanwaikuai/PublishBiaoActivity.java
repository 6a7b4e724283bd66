/*
 * Collects the fields of a tender listing and submits it, either editing an item passed in the
 * intent or creating a new one prefilled from a locally saved draft. Each field view opens an
 * editor activity, chooser or date dialog, and the results come back through onActivityResult,
 * keyed by request code, into the views and into the fields mAmount, selectCity and the two
 * categories. On submit the code validates the view texts in order, saves a draft, and builds a
 * parameter map. It then uploads the images through OssClient and either calls the update endpoint
 * or hands the map to TenderPayActivity. The progress dialog opened before the upload is closed
 * either in the upload callback or in the update callback.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseDialog;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.DataUtil;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.NumberFormatUtil;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.activity.EditIntNumActivity;
import com.tech.connect.activity.EditNumActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.view.ImageAdder;
import com.tech.connect.zhaorencai.ZwkCatChoose2Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布招标
 */
public class PublishBiaoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvCompany;
    private TextView tvAddress;
    private TextView tvPoint;
    private TextView tvContent;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvMoney;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvCategory;
    private ImageAdder imageAdder;
    private Button btNext;
    private String startDate;
    private String endDate;
    /**
     * Set to true only when the intent carries an item. It decides the button label, whether
     * publicZhaobiao updates on the server or opens payment, and which callback hides the progress
     * dialog.
     */
    private boolean isEditBiao;//是否是编辑招标详情
    private City selectCity;
    /**
     * Holds the amount that is submitted and saved to the draft, in place of the tvMoney text.
     * Only setDefaultData and the request-code-5 result change it.
     */
    private double mAmount;
    /**
     * The draft written by saveCacheBiao, or the one read back by loadData.
     */
    private ItemZWKiHome mLocalItemZWKiHome;
    /**
     * The item being edited. publicZhaobiao reads its id and orderList.
     */
    private ItemZWKiHome mItemZWKiHome;
    /**
     * Set by setDefaultData or by the category chooser (request 10003). Category keys are sent or
     * saved only when it and industryCategoryParent are both non-null.
     */
    private CatChoose industryCategory;//行业子类目
    private CatChoose industryCategoryParent;//行业父类目

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("发布合作");
        setContentView(R.layout.activity_publish_biao);
        initView();
        // Must run after initView because setDefaultData writes into the views and loadData
        // relabels btNext.
        loadData();
    }

    private void initView() {
        tvCategory=(TextView)findViewById(R.id.tvCategory);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPoint = (TextView) findViewById(R.id.tvPoint);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        btNext = (Button) findViewById(R.id.btNext);

        tvCategory.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvPoint.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvMoney.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        btNext.setOnClickListener(this);

        imageAdder = (ImageAdder) findViewById(R.id.imageAdder);
        // Image picks come back through onActivityResult, which forwards other OK results to
        // onImagePickResult.
        imageAdder.bindContext(this, 3);
    }

    private void loadData() {
        //重新发布招标详情
        mItemZWKiHome = (ItemZWKiHome) getIntent().getSerializableExtra("itemZWKiHome");
        // An item in the intent takes precedence: the draft is not loaded and edit mode is kept.
        if (mItemZWKiHome != null) {
            isEditBiao = true;
            btNext.setText("修改");
            setDefaultData(mItemZWKiHome);
            return;
        }
        //加载本地保存的Biao
        mLocalItemZWKiHome = ItemZWKiHome.loadBiao();
        // A saved draft only prefills the fields; the screen stays in new-listing mode.
        if (mLocalItemZWKiHome != null) {
            setDefaultData(mLocalItemZWKiHome);
        }
        isEditBiao = false;
        btNext.setText("下一步");
    }

    private void setDefaultData(ItemZWKiHome mItemZWKiHome) {
        tvTitle.setText(mItemZWKiHome.title);
        tvCompany.setText(mItemZWKiHome.company);
        tvAddress.setText(mItemZWKiHome.cityName);
        tvContent.setText(mItemZWKiHome.content);
        tvEndDate.setText(mItemZWKiHome.tenderEndDate);
        tvStartDate.setText(mItemZWKiHome.tenderStartDate);
        startDate = mItemZWKiHome.tenderStartDate;
        endDate = mItemZWKiHome.tenderEndDate;
        tvMoney.setText(mItemZWKiHome.amount+"元");
        tvName.setText(mItemZWKiHome.contactName);
        tvPhone.setText(mItemZWKiHome.contactMobile);
        tvPoint.setText(mItemZWKiHome.tenderAddress);
        //行业类目
        tvCategory.setText(mItemZWKiHome.industryCategoryName);
        // Rebuilds selectCity from cityCode so that submit can send areaCode without reopening the
        // city chooser.
        selectCity=new City();
        selectCity.id=mItemZWKiHome.cityCode;
        selectCity.name=mItemZWKiHome.cityName;

        industryCategory=new CatChoose();
        // The numeric id is turned into a string to match the chooser's string ids; saveCacheBiao
        // parses it back with DataUtil.parseInt.
        industryCategory.id=""+mItemZWKiHome.industryCategoryId;
        industryCategory.name=mItemZWKiHome.industryCategoryName;

        industryCategoryParent=new CatChoose();
        industryCategoryParent.id=""+mItemZWKiHome.industryCategoryParentId;
        industryCategoryParent.name=mItemZWKiHome.industryCategoryParentName;

        //设置金额
        mAmount= NumberFormatUtil.formatNumberToDouble(mItemZWKiHome.amount);

    }

    @Override
    public void onClick(View v) {
        // Request codes: 1 to 7 for the editors, 10001 for city, 10002 for payment and 10003 for
        // category. onActivityResult dispatches on them.
        if (v==tvCategory){
            jump2Activity(ZwkCatChoose2Activity.class, 10003);
        }else if (v == tvTitle) {
            jump2Activity(new Intent(activity, EditTextActivity.class), 1);
        } else if (v == tvCompany) {
            jump2Activity(new Intent(activity, EditTextActivity.class), 2);
        } else if (v == tvAddress) {
            jump2Activity(CityChooseActivity.class, 10001);
        } else if (v == tvPoint) {
            jump2Activity(new Intent(activity, EditTextActivity.class), 3);
        } else if (v == tvContent) {
            jump2Activity(new Intent(activity, EditTextActivity.class), 4);
        } else if (v == tvStartDate) {
            DateChooseDialog dateChooseDialog = new DateChooseDialog(activity);
            dateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                @Override
                public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                    // The date is stored in the field only once it is accepted. On rejection the
                    // dialog stays open so another date can be picked.
                    String pickedDate = year + "-" + month + "-" + day;
                    // With no end date chosen yet, any start date is accepted. Otherwise
                    // isComputingTime(picked, end) returning true rejects it with a toast.
                    if (isNotEmpty(endDate)) {
                        if (DateUtil.isComputingTime(pickedDate, endDate)) {
                            String tip = getResources().getString(R.string.time_start_greater_end);
                            showToast(tip);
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
            dateChooseDialog.show();
        } else if (v == tvEndDate) {
            DateChooseDialog dateChooseDialog = new DateChooseDialog(activity);
            dateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                @Override
                public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                    String pickedDate = year + "-" + month + "-" + day;
                    // Mirrors the start-date check with the arguments in (start, picked) order, so
                    // both checks test the earlier date against the later one.
                    if (isNotEmpty(startDate)) {
                        if (DateUtil.isComputingTime(startDate, pickedDate)) {
                            String tip = getResources().getString(R.string.time_end_less_start);
                            showToast(tip);
                        } else {
                            endDate = pickedDate;
                            // The label is rebuilt from the same parts, so it matches endDate.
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
            dateChooseDialog.show();
        } else if (v == tvMoney) {
            jump2Activity(new Intent(activity, EditNumActivity.class), 5);
        } else if (v == tvName) {
            jump2Activity(new Intent(activity, EditTextActivity.class), 6);
        } else if (v == tvPhone) {
            jump2Activity(new Intent(activity, EditIntNumActivity.class), 7);
        } else if (v == btNext) {
            // Validation reads the view texts. The local startDate and endDate shadow the fields
            // of the same name.
            final String title = tvTitle.getText().toString().trim();
            final String company = tvCompany.getText().toString().trim();
            String category = tvCategory.getText().toString().trim();
            final String address = tvAddress.getText().toString().trim();
            final String point = tvPoint.getText().toString().trim();
            final String content = tvContent.getText().toString().trim();
            final String startDate = tvStartDate.getText().toString().trim();
            final String endDate = tvEndDate.getText().toString().trim();
            final String name = tvName.getText().toString().trim();
            final String phone = tvPhone.getText().toString().trim();
            String money = tvMoney.getText().toString().trim();

            // Checks run in this order, and the first empty value shows its toast and stops the
            // submit. A money text that has ever been set carries the "元" suffix, so it is never
            // empty.
            if (isEmpty(category)){
                showToast("请选择行业");
                return;
            }

            if (isEmpty(title)) {
                showToast("请填写项目标题");
                return;
            }
            if (isEmpty(company)) {
                showToast("请填写项目单位");
                return;
            }
            if (isEmpty(address)) {
                showToast("请填写项目所在地");
                return;
            }
            if (isEmpty(point)) {
                showToast("请填写任务地点");
                return;
            }
            if (isEmpty(content)) {
                showToast("请填写任务内容");
                return;
            }
            if (isEmpty(startDate)) {
                showToast("请选择开始时间");
                return;
            }
            if (isEmpty(endDate)) {
                showToast("请选择结束时间");
                return;
            }
            if (isEmpty(money)) {
                showToast("请填写任务金额");
                return;
            }
            if (isEmpty(name)) {
                showToast("请填写联系人");
                return;
            }
            if (isEmpty(phone)) {
                showToast("请填写联系电话");
                return;
            }

            //保存信息
            saveCacheBiao(title, company, address, point, content, startDate, endDate, name, phone);

            final Map<String, Object> datas = new HashMap<>();
            // The value comes from mAmount, not the view. For example, entering "1500" gives
            // mAmount 1500.0, which is sent as "1500.0".
            datas.put("amount", mAmount + "");
            // Relies on selectCity being set. tvAddress only gets text from setDefaultData or the
            // city result, and both of these also set selectCity.
            datas.put("areaCode", selectCity.id);
            datas.put("company", company);
            datas.put("contactMobile", phone);
            datas.put("contactName", name);
            datas.put("content", content);
            datas.put("tenderAddress", point);
            datas.put("tenderEndDate", endDate);
            datas.put("tenderStartDate", startDate);
            datas.put("title", title);

            if (industryCategory!=null && industryCategoryParent!=null){
                datas.put("industryCategoryId",industryCategory.id);
                datas.put("industryCategoryName",industryCategory.name);
                datas.put("industryCategoryParentId",industryCategoryParent.id);
                datas.put("industryCategoryParentName",industryCategoryParent.name);
            }
            // Images are checked last, after the draft is saved and the map is built. An empty
            // list means no upload and no dialog.
            final List<String> images = imageAdder.getImages();
            if (images.isEmpty()) {
                showToast("请选择附件");
                return;
            }
            //上传图片
            showDialog();
            List<ParamsUtil.ParamsTwo<OssClient.FileType, String>> listName = new ArrayList<>();
            for (String o : images) {
                // Each local path is wrapped as an Image-typed pair, keeping the picker's order.
                ParamsUtil.ParamsTwo<OssClient.FileType, String> pu = ParamsUtil.getInstance().create(OssClient.FileType.Image, o);
                listName.add(pu);
            }
            OssClient.getInstance().update(activity, listName, new OssClient.UpdatesListener() {
                @Override
                public void onFinish(final boolean isSucc, List<OssResult> rms, final List<String> urls) {
                    // The result is handled in a Runnable posted to handler, and that Runnable is
                    // where the views and dialog are touched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSucc){
                                // The uploaded URLs are converted by ImageApi.getImageParams into
                                // the tenderImages value before submitting.
                                datas.put("tenderImages", ImageApi.getImageParams(urls));
                                //提交数据
                                publicZhaobiao(datas);
                            }else {
                                showToast("图片上传失败,请重试");
                            }
                            // The progress dialog closes here on failure, and on success outside
                            // edit mode. In edit mode the update callback closes it.
                            if (!isSucc || !isEditBiao) hideDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the draft from the validated texts plus mAmount, the category objects and selectCity,
     * then persists it for loadData to read back.
     */
    private void saveCacheBiao(String title, String company, String cityName, String tenderAddress, String content, String tenderStartDate, String tenderEndDate, String contactName, String contactMobile) {
        mLocalItemZWKiHome = new ItemZWKiHome();
        mLocalItemZWKiHome.title = title;
        mLocalItemZWKiHome.company = company;
        mLocalItemZWKiHome.cityName = cityName;
        mLocalItemZWKiHome.content = content;
        mLocalItemZWKiHome.tenderEndDate = tenderEndDate;
        mLocalItemZWKiHome.tenderStartDate = tenderStartDate;
        mLocalItemZWKiHome.amount = mAmount + "";
        mLocalItemZWKiHome.contactName = contactName;
        mLocalItemZWKiHome.contactMobile = contactMobile;
        mLocalItemZWKiHome.tenderAddress = tenderAddress;

        if (industryCategory!=null && industryCategoryParent!=null){
            mLocalItemZWKiHome.industryCategoryName=industryCategory.name;
            mLocalItemZWKiHome.industryCategoryParentName=industryCategoryParent.name;
            mLocalItemZWKiHome.industryCategoryId= DataUtil.parseInt(industryCategory.id);
            mLocalItemZWKiHome.industryCategoryParentId=DataUtil.parseInt(industryCategoryParent.id);
        }

        if (selectCity!=null){
            // Both areaCode and cityCode take the same city id, cast to int. setDefaultData later
            // rebuilds selectCity from cityCode.
            mLocalItemZWKiHome.areaCode= (int) selectCity.id;
            mLocalItemZWKiHome.cityCode= (int) selectCity.id;
        }
        ItemZWKiHome.saveBiao(mLocalItemZWKiHome);
    }

    private void publicZhaobiao(final Map<String, Object> datas) {
        if (isEditBiao) {
            // Edit mode adds the edited item's id so the server updates that listing.
            datas.put("tenderId", mItemZWKiHome.id);
            ZhuanWaiKuaiHttp.updateZhaobiao(datas, new BaseEntityOb<Object>() {
                @Override
                public void onDataDeal(boolean isSuccess, Object obj, String errorMsg) {
                    if (isSuccess) {
                        // RESULT_OK is set before either branch, so the caller sees success
                        // whether payment follows or not.
                        PublishBiaoActivity.this.setResult(RESULT_OK);
                        // An edited item with no orders goes on to payment with the same map; one
                        // with orders just closes.
                        if (mItemZWKiHome.orderList == null || mItemZWKiHome.orderList.isEmpty()) {
                            //没有订单时跳转支付
                            Intent intent = new Intent(activity, TenderPayActivity.class);
                            intent.putExtra("datas", (HashMap) datas);
                            jump2Activity(intent, 10002);
                        } else {
                            //关闭界面
                            destroyActivity();
                        }
                    }
                    // Runs on success and on failure. This balances the upload callback, which
                    // leaves the dialog open in edit mode.
                    PublishBiaoActivity.this.hideDialog();
                }
            });
        } else {
            // A new listing is not sent to the server here. The map travels to TenderPayActivity
            // under "datas", and the cast to HashMap works because onClick built it as one.
            Intent intent = new Intent(activity, TenderPayActivity.class);
            intent.putExtra("datas", (HashMap) datas);
            jump2Activity(intent, 10002);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 10002) {
            finish();
            return;
        }

        if (resultCode == RESULT_OK && requestCode == 10003) {
            // mainCat is the parent category and subCat the child. The label shows the child's
            // name.
            Serializable object1= data.getSerializableExtra("mainCat");
            Serializable object2= data.getSerializableExtra("subCat");
            // Only the parent extra is type-checked; the child is cast as given.
            if (object1!=null &&  object1 instanceof CatChoose){
                industryCategory=(CatChoose)object2;
                industryCategoryParent=(CatChoose)object1;
                tvCategory.setText(industryCategory.name);
            }
            return;
        }

        // The city result requires non-null data before reading the "data" extra.
        if (resultCode == RESULT_OK && requestCode == 10001 && data != null) {
            Serializable object = data.getSerializableExtra("data");
            if (object != null && object instanceof City) {
                selectCity = (City) object;
                tvAddress.setText(selectCity.name);
            }
        } else if (resultCode == RESULT_OK) {
            imageAdder.onImagePickResult(requestCode, resultCode, data);

            // A null intent stops here, after the image adder has already seen the result.
            if (data == null) return;
            String text = data.getStringExtra("data");
            if (isEmpty(text)) return;
            // An empty returned text leaves the field unchanged, because the isEmpty check above
            // returns first.
            if (requestCode == 1) {
                tvTitle.setText(text);
            } else if (requestCode == 2) {
                tvCompany.setText(text);
            } else if (requestCode == 3) {
                tvPoint.setText(text);
            } else if (requestCode == 4) {
                tvContent.setText(text);
            } else if (requestCode == 5) {
                //输入的是价格
                try {
                    // The parsed value becomes the submitted amount. On NumberFormatException
                    // mAmount keeps its previous value.
                    mAmount = NumberFormatUtil.formatNumberToDouble(text);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The raw text is shown with the "元" suffix whether or not parsing succeeded.
                tvMoney.setText(text + "元");
            } else if (requestCode == 6) {
                tvName.setText(text);
            } else if (requestCode == 7) {
                tvPhone.setText(text);
            }
        }
    }
}
