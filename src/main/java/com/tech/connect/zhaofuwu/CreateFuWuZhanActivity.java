/*
 * Collects the details of a new service station and submits them. Tapping the image, name,
 * category or notice opens a picker or editor activity, and onActivityResult copies the returned
 * value into the matching view or field. The header's finish action checks that a name, a
 * sub-category and a notice are set, then builds the request map with the current location. When
 * an image was chosen, it uploads the image first and adds the returned URL as the logo before
 * calling update. A successful create closes the screen with RESULT_OK.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.activity.ZhaoFuwuChooseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.FuWuZhanHttp;
import com.tech.connect.model.CatChoose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateFuWuZhanActivity extends BaseActivity {

    /**
     * Differs from request codes 1, 2 and 3, used for the name, category and notice screens, so
     * onActivityResult can tell the results apart.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 1001;

    private ImageView iv;
    private TextView tvName;
    private TextView tvCat;
    private TextView tvNote;
    /**
     * Used only to build the category label; only subCat's id is sent, as "type".
     */
    private CatChoose mainCat;
    private CatChoose subCat;
    /**
     * Local path of the picked image, or null when none was picked. A non-empty value makes the
     * finish action upload the image before creating the station.
     */
    private String imageUrl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fuwuzhan);
        getHeadBar().setTitle("创建服务站").setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are read back from the TextViews, which onActivityResult fills from
                // the editor screens.
                final String name = tvName.getText().toString().trim();
                String note = tvNote.getText().toString().trim();

                if (isEmpty(name)) {
                    showToast("请输入服务站名称");
                    return;
                }
                // Checking subCat alone is enough because onActivityResult sets mainCat and subCat
                // together.
                if (subCat == null) {
                    showToast("请选择服务站分类");
                    return;
                }
                if (isEmpty(note)) {
                    showToast("请输入服务站公告");
                    return;
                }

                final Map<String, Object> map = new HashMap<>();
                // Location comes from the shared app info at submit time, not from anything chosen
                // on this screen.
                map.put("lat", CurrentInfo.getAppInfo().lat);
                map.put("lng", CurrentInfo.getAppInfo().lng);
                map.put("name", name);
                map.put("notice", note);
                map.put("type", subCat.id);

                // With an image, the progress dialog is shown before the upload, and the station
                // is created only after the upload reports success, with the uploaded URL stored
                // as "logo". Without an image, the map goes straight to update with no logo key.
                if (!isEmpty(imageUrl)) {
                    showDialog();
                    OssClient.getInstance().update(activity, ParamsUtil.getInstance().create(OssClient.FileType.Image, imageUrl), new OssClient.UpdateListener() {
                        @Override
                        public void onFinish(final boolean success, final String url) {
                            // The upload result is posted through the activity's handler, and only
                            // then are the map, dialog and toast touched.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        map.put("logo", url);
                                        update(map);
                                    } else {
                                        // A failed upload drops the request; the dialog is hidden
                                        // here because update never runs.
                                        hideDialog();
                                        showToast("图片上传失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    update(map);
                }
            }
        });
        initView();
    }

    /**
     * Sends the create request. onStart shows the progress dialog, and onDataDeal always hides it
     * and shows the server message, so the user also sees the reason for a failure. RESULT_OK is
     * set and the activity closed only on success, which tells the caller that a station was
     * created.
     */
    private void update(Map<String, Object> map) {
        FuWuZhanHttp.create(map, new BaseEntityOb<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, String item, String msg) {
                hideDialog();
                showToast(msg);
                if (success) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }

    private void initView() {
        iv = (ImageView) findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickActivity.comeIn(activity, false, true, REQUEST_CODE_SELECT_IMAGE);
            }
        });

        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                // The current text is passed as "data" so the editor starts from it, and request
                // code 1 routes the edited text back to tvName.
                intent.putExtra("data", tvName.getText().toString().trim());
                jump2Activity(intent, 1);
            }
        });

        tvCat = (TextView) findViewById(R.id.tvCat);
        tvCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2; the result is read as CatChoose objects under "mainCat" and
                // "subCat".
                jump2Activity(ZhaoFuwuChooseActivity.class, 2);
            }
        });

        tvNote = (TextView) findViewById(R.id.tvNote);
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                intent.putExtra("data", tvNote.getText().toString().trim());
                jump2Activity(intent, 3);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the earlier values stay in
        // place.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
                ArrayList<String> result = data.getStringArrayListExtra("Data_selectImages");
                // If the list is null, imageUrl keeps its earlier value. Only the first path is
                // taken, so one image is used.
                if (result != null) {
                    imageUrl = result.get(0);
                }
                // A null or empty path falls back to the add-image icon, so the tile shows the
                // adder again.
                if (isEmpty(imageUrl)) {
                    ImageLoader.getInstance().load(activity, R.drawable.icon_image_adder, iv, new RequestOptions().centerCrop());
                } else {
                    ImageLoader.getInstance().load(activity, imageUrl, iv, new RequestOptions().centerCrop());
                }
            } else if (requestCode == 1) {
                String name = data.getStringExtra("data");
                tvName.setText(name);
            } else if (requestCode == 2) {
                Serializable mainCat = data.getSerializableExtra("mainCat");
                Serializable subCat = data.getSerializableExtra("subCat");
                // Both extras must be present and be CatChoose, otherwise the earlier choice is
                // kept. The label joins the two names, so a main category "A" and a sub-category
                // "B" show as "A/B".
                if (mainCat != null && subCat != null && mainCat instanceof CatChoose && subCat instanceof CatChoose) {
                    this.mainCat = (CatChoose) mainCat;
                    this.subCat = (CatChoose) subCat;
                    tvCat.setText(this.mainCat.name + "/" + this.subCat.name);
                }
            } else if (requestCode == 3) {
                String notice = data.getStringExtra("data");
                tvNote.setText(notice);
            }
        }
    }
}
