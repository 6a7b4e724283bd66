/*
 * Lets the user publish a treasure for exchange. Tap handlers set up in initView open a text
 * editor or a two-level category chooser for each field, and onActivityResult writes what comes
 * back into the matching TextView and, for categories, into the CatChoose fields. The header's 完成
 * action reads those views and stops with a toast at the first missing value. It then builds a
 * request map, uploads the picked images through OssClient and hands the map to update, which
 * posts it with BaowuHttp. On success the screen returns RESULT_OK and closes; on upload or server
 * failure it stays open with its inputs intact.
 */
package com.tech.connect.huanzhewan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaowuHttp;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.model.CatChoose;
import com.tech.connect.view.ImageAdder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishBaoWuActivity extends BaseActivity {

    @BindView(R.id.tvBaowuCategory)
    TextView mTvBaowuCategory;
    @BindView(R.id.tvDescription)
    TextView mTvDescription;
    @BindView(R.id.tvChange)
    TextView mTvChange;
    @BindView(R.id.tvForeverChange)
    TextView mTvForeverChange;
    @BindView(R.id.tvCategory)
    TextView mTvCategory;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRequest)
    TextView mTvRequest;
    @BindView(R.id.tvRule)
    TextView mTvRule;
    @BindView(R.id.tvOwnTitle)
    TextView mTvOwnTitle;
    @BindView(R.id.imageAdder)
    ImageAdder imageAdder;
    @BindView(R.id.checkbox)
    CheckBox mCheckbox;
    /**
     * Treasure category picked through request code 4. Only the sub choice's id is sent, as
     * treasureCategoryId, while the main choice only feeds the shown text. Both fields are null
     * until a valid pick and are reset to null when a pick returns incomplete extras.
     */
    private CatChoose subBaowuCat,mainBaowuCat;
    /**
     * Exchange category picked through request code 3 and used the same way: subCat.id becomes
     * changeCategoryId, and mainCat is used only for the shown text.
     */
    private CatChoose subCat,mainCat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click handler is attached before setContentView, but it reads the bound views only
        // when tapped, and by then ButterKnife.bind has run.
        getHeadBar().setTitle("发布宝物交换").setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one image is required, and the upload below is built from this list.
                final List<String> images = imageAdder.getImages();
                if (images.isEmpty()) {
                    showToast("请添加图片");
                    return;
                }

                String title = mTvTitle.getText().toString().trim();
                String baowuCategory = mTvBaowuCategory.getText().toString().trim();
                String description = mTvDescription.getText().toString().trim();
                String category = mTvCategory.getText().toString().trim();
                String ownTitle = mTvOwnTitle.getText().toString().trim();//宝物名称
                final String request = mTvRequest.getText().toString().trim();
                String type="1";

                // Checks run in screen order and return at the first failure, so each tap shows at
                // most one toast.
                if(isEmpty(ownTitle)){showToast("请填写宝物名称");return;}
                if (isEmpty(baowuCategory)) {showToast("请选择宝物类别");return;}
                if(isEmpty(description)){showToast("请填写宝物描述");return;}
                // initView selects mTvChange at start, and each toggle deselects the other.
                if(!mTvChange.isSelected() && !mTvForeverChange.isSelected()){ showToast("请选择交换类型");return;}
                if (mTvCategory.isSelected()) {
                    type = "1";
                }else if(mTvForeverChange.isSelected()){
                    type = "2";
                }
                // In the code shown, the category texts are written only by onActivityResult,
                // together with their CatChoose pair. That is why a non-empty text is taken to
                // mean subCat and subBaowuCat are set when the map below reads their ids.
                if(isEmpty(category)){ showToast("请选择交换类别");return;}
                if(isEmpty(title)){ showToast("请填写交换标题");return;}
                if(isEmpty(request)){ showToast("请填写交换要求");return;}
                if(!mCheckbox.isChecked()) { showToast("请阅读发布规则");return;}

                final Map<String, Object> params = new HashMap<>();
                // Location comes from CurrentInfo at tap time; update writes cityCode and areaCode
                // again just before sending.
                params.put("cityCode", CurrentInfo.getAppInfo().getCityCode());
                params.put("areaCode", CurrentInfo.getAppInfo().getAreaCode());
                params.put("changeCategoryId", subCat.id);
                params.put("changeRequire", request);//交换要求
                params.put("lat", CurrentInfo.getAppInfo().lat);
                params.put("lng", CurrentInfo.getAppInfo().lng);
                params.put("changeTitle", title);
                params.put("description", description);
                params.put("name", ownTitle);//宝物名称
                params.put("treasureCategoryId", subBaowuCat.id);
                params.put("type", type);

                if (!images.isEmpty()) {
                    // The dialog shown here is hidden either on upload failure below or when
                    // update receives its server answer.
                    showDialog();
                    List params1 = new ArrayList<>();
                    for (String img : images) {
                        // Each local image path becomes one upload entry of type Image.
                        params1.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, img));
                    }
                    OssClient.getInstance().update(activity, params1, new OssClient.UpdatesListener() {
                        @Override
                        public void onFinish(final boolean flag, List<OssResult> outputs, final List<String> urls) {
                            // The result is posted through handler, so the toast, the dialog and
                            // the next request run on the thread handler belongs to rather than on
                            // whichever thread called onFinish.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (flag) {
                                        // The uploaded URLs, converted by ImageApi.getImageParams,
                                        // become the images entry; when flag is false nothing is
                                        // posted.
                                        params.put("images", ImageApi.getImageParams(urls));
                                        update(params);
                                    } else {
                                        hideDialog();
                                        showToast("图片上传失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    update(params);
                }

            }
        });
        setContentView(R.layout.activity_publish_baowu);
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        // Binds the image picker to this activity with 6 as its second argument; picked images
        // come back through onActivityResult.
        imageAdder.bindContext(this,6);

        mTvOwnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes tie each editor back to its field in onActivityResult: 1 is the
                // name, 2 the exchange title, 5 the description and 6 the exchange requirement.
                // Codes 3 and 4 open the category chooser for the exchange and treasure
                // categories.
                Intent intent = new Intent(activity, EditTextActivity.class);
                jump2Activity(intent,1);
            }
        });

        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                jump2Activity(intent,2);
            }
        });

        mTvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(HuanzhewanChooseActivity.class, 3);
            }
        });

        mTvBaowuCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(HuanzhewanChooseActivity.class, 4);
            }
        });

        mTvDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                jump2Activity(intent,5);
            }
        });

        mTvRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                jump2Activity(intent,6);
            }
        });

        imageAdder = (ImageAdder) findViewById(R.id.imageAdder);
        imageAdder.bindContext(this,6);
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms screen with the TYPE_ACT_SERVICE key; submitting separately
                // requires mCheckbox to be ticked.
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_SERVICE");
            }
        });

        // Starts with mTvChange selected; the two listeners below keep the options mutually
        // exclusive.
        mTvChange.setSelected(true);

        mTvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvChange.setSelected(true);
                mTvForeverChange.setSelected(false);
            }
        });

        mTvForeverChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvChange.setSelected(false);
                mTvForeverChange.setSelected(true);
            }
        });
    }

    private void loadData() {

    }

    /**
     * Sends the assembled map to create a listing. The map is changed in place: cityCode and
     * areaCode are overwritten with the current values from CurrentInfo.
     */
    private void update(Map<String, Object> params) {
        params.put("cityCode", CurrentInfo.getAppInfo().getCityCode());
        params.put("areaCode", CurrentInfo.getAppInfo().getAreaCode());
        BaowuHttp.create(params, new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the dialog when the request starts; onDataDeal hides it on either outcome.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean flag, Object data, String msg) {
                // The server message is shown for both success and failure.
                showToast(msg);
                hideDialog();
                if (flag) {
                    // RESULT_OK tells the caller a listing was created. On failure the screen
                    // stays open, so the user can retry with the same inputs.
                    setResult(RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so cancelling an editor or the chooser keeps the earlier
        // value.
        if(resultCode==RESULT_OK){
            // The image picker sees every OK result first, before the request-code dispatch below,
            // whichever screen the result came from.
            imageAdder.onImagePickResult(requestCode, resultCode, data);
            if(requestCode == 6){
                // Editors return their text in the data extra.
                String extra = data.getStringExtra("data");
                mTvRequest.setText(extra);
            }else if(requestCode==1){
                String extra = data.getStringExtra("data");
                mTvOwnTitle.setText(extra);
            }else if(requestCode==2){
                String extra = data.getStringExtra("data");
                mTvTitle.setText(extra);
            }else if(requestCode==5){
                String extra = data.getStringExtra("data");
                mTvDescription.setText(extra);
            }else if(requestCode == 3){
                Serializable serializable = data.getSerializableExtra("mainCat");
                Serializable serializable1 = data.getSerializableExtra("subCat");
                // Both extras must be present and be CatChoose. Otherwise the exchange category is
                // cleared, which makes the next submit stop at the category check.
                if (serializable == null || serializable1 == null || !(serializable instanceof CatChoose) || !(serializable1 instanceof CatChoose)) {
                    mainCat = null;
                    subCat = null;
                    mTvCategory.setText("");
                } else {
                    mainCat = (CatChoose) serializable;
                    subCat = (CatChoose) serializable1;
                    // Shown as main/sub: for example, a main name of Books and a sub name of
                    // Novels give Books/Novels.
                    mTvCategory.setText(mainCat.name + "/" + subCat.name);
                }
            }else if(requestCode==4){
                Serializable serializable = data.getSerializableExtra("mainCat");
                Serializable serializable1 = data.getSerializableExtra("subCat");
                // The same rule holds for the treasure category: an incomplete result clears both
                // choices and the text.
                if (serializable == null || serializable1 == null || !(serializable instanceof CatChoose) || !(serializable1 instanceof CatChoose)) {
                    mainBaowuCat = null;
                    subBaowuCat = null;
                    mTvBaowuCategory.setText("");
                } else {
                    mainBaowuCat = (CatChoose) serializable;
                    subBaowuCat = (CatChoose) serializable1;
                    mTvBaowuCategory.setText(mainBaowuCat.name + "/" + subBaowuCat.name);
                }
            }
        }
    }
}
