/*
 * Builds a new team from a name, a category, a notice and an optional logo, and submits it through
 * TeamHttp.create. The name and notice are edited in EditTextActivity (request codes 1 and 3), the
 * category is picked in ZhaoFuwuChooseActivity (code 2) and the image in ImagePickActivity (code
 * 1001); onActivityResult routes each result back into the views and fields. The header "完成"
 * action validates the form and builds the request map with the current location. If an image was
 * picked it is uploaded through OssClient first and its remote path is added as "logo", and only
 * then does update send the request; success returns RESULT_OK and closes the screen.
 */
package com.tech.connect.zhaorencai;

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
import com.tech.connect.api.TeamHttp;
import com.tech.connect.model.CatChoose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建团队
 */
public class CreateTeamActivity extends BaseActivity {

    /**
     * The text of tvName and tvNote is read back at submit time, so these views are the only
     * storage for the name and the notice.
     */
    private TextView tvName, tvCat, tvNote;

    /**
     * Only subCat.id is sent, as "type", and mainCat only feeds the label; subCat stays null until
     * a category is chosen, which blocks submission.
     */
    private CatChoose mainCat, subCat;
    private ImageView iv;
    /**
     * Local path of the picked image; null or empty means no logo, and the upload step is skipped.
     */
    private String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fuwuzhan);
        getHeadBar()
                .setTitle("创建团队")
                .setRightText("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in the order name, category, notice, and the first failure
                        // shows its toast and returns, so only one message appears per tap.
                        final String name = tvName.getText().toString().trim();
                        String notice = tvNote.getText().toString().trim();
                        if (isEmpty(name)) {
                            showToast("请输入团队名称");
                            return;
                        }
                        if (subCat == null) {
                            showToast("请选择团队分类");
                            return;
                        }
                        if (isEmpty(notice)) {
                            showToast("请输入团队公告");
                            return;
                        }
                        // Declared final so the upload callback can still add "logo" to it before
                        // sending.
                        final Map<String, Object> map = new HashMap<>();
                        map.put("lat", CurrentInfo.getAppInfo().lat);
                        map.put("lng", CurrentInfo.getAppInfo().lng);
                        map.put("name", name);
                        map.put("notice", notice);
                        map.put("type", subCat.id);
                        // With an image, the create request waits for the upload; the dialog shown
                        // here stays visible through the request, because update's onStart shows
                        // it again and only onDataDeal hides it.
                        if (!isEmpty(imageUrl)) {
                            showDialog();
                            OssClient.getInstance().update(activity, ParamsUtil.getInstance().create(OssClient.FileType.Image, imageUrl),
                                    new OssClient.UpdateListener() {
                                        @Override
                                        public void onFinish(final boolean isSuccess, final String ossPath) {
                                            // Posting through handler runs the upload result on
                                            // the handler's thread before views are touched and
                                            // the request is started.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isSuccess) {
                                                        // The stored logo is the path returned by the
                                                        // upload, not the local file path.
                                                        map.put("logo", ossPath);
                                                        update(map);
                                                    } else {
                                                        // On upload failure no team request is sent, and the
                                                        // form keeps its values so the user can try again.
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
     * Sends the collected map to TeamHttp.create; the server message is always shown, and only on
     * success does the screen set RESULT_OK and close so the caller can react.
     */
    private void update(Map<String, Object> map) {
        TeamHttp.create(map, new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                hideDialog();
                showToast(msg);
                if (isSuccess) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }

    /**
     * Each editor is started with its own request code, and onActivityResult dispatches on that
     * code.
     */
    private void initView() {
        iv = (ImageView) findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1001 must match the check in onActivityResult, or the picked image is never
                // read.
                ImagePickActivity.comeIn(activity, false, true, 1001);
            }
        });
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                // The current text goes out under "data" so the editor opens prefilled, and the
                // edited text comes back under the same key.
                intent.putExtra("data", tvName.getText().toString().trim());
                jump2Activity(intent, 1);
            }
        });
        tvCat = (TextView) findViewById(R.id.tvCat);
        tvCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is expected to return "mainCat" and "subCat" extras holding
                // CatChoose objects.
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
        // A cancelled result or a null intent is ignored, leaving the earlier values in place.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001) {
                ArrayList<String> temp = data.getStringArrayListExtra("Data_selectImages");

                // Only the first selected path is used; a null list keeps the previous imageUrl.
                if (temp != null) {
                    imageUrl = temp.get(0);
                }
                // An empty path shows the placeholder add icon again instead of a blank image.
                if (isEmpty(imageUrl)) {
                    ImageLoader.getInstance().load(activity, R.drawable.icon_image_adder, iv, new RequestOptions().centerCrop());
                } else {
                    ImageLoader.getInstance().load(activity, imageUrl, iv, new RequestOptions().centerCrop());
                }
            } else if (requestCode == 1) {
                String string = data.getStringExtra("data");
                tvName.setText(string);
            } else if (requestCode == 2) {
                Serializable ser1 = data.getSerializableExtra("mainCat");
                Serializable ser2 = data.getSerializableExtra("subCat");
                // Both extras must be CatChoose, otherwise the earlier choice stays; the label
                // shows "main/sub", e.g. "A/B".
                if (ser1 != null && ser2 != null && ser1 instanceof CatChoose && ser2 instanceof CatChoose) {
                    mainCat = (CatChoose) ser1;
                    subCat = (CatChoose) ser2;
                    tvCat.setText(mainCat.name + "/" + subCat.name);
                }
            } else if (requestCode == 3) {
                String string = data.getStringExtra("data");
                tvNote.setText(string);
            }
        }
    }
}
