/*
 * Collects a new group's name, notice and optional logo, then submits them through
 * QunLiaoHttp.create. Name and notice are edited on EditTextActivity and the logo is chosen with
 * ImagePickActivity. Their results come back through onActivityResult, which fills the text views
 * and imageUrl. Tapping the head bar's right text validates both texts and builds the request map
 * with the app's coordinates. When an image was picked it uploads the logo to OSS first, and on a
 * successful create it returns RESULT_OK and closes.
 */
package com.tech.connect.qunliao;

import android.app.Activity;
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
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.QunLiaoHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateQunLiaoActivity extends BaseActivity {
    private ImageView iv;
    private TextView tvName;
    private TextView tvNote;

    /**
     * Holds the first picked image as returned by the picker and is null until the picker returns
     * one. When non-empty, submission uploads it and adds the resulting OSS path as "logo".
     */
    private String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qunliao);
        getHeadBar().setTitle("创建群").setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = tvName.getText().toString().trim();
                final String notice = tvNote.getText().toString().trim();
                // Validation stops at the first blank field with a toast, so a missing name is
                // reported before a missing notice and nothing is sent.
                if (isEmpty(name)) {
                    showToast("请输入群名称");
                    return;
                }
                if (isEmpty(notice)) {
                    showToast("请输入群公告");
                    return;
                }
                // Coordinates come from CurrentInfo.getAppInfo(). The map is final because the
                // upload callback adds "logo" to it before sending.
                final Map<String, Object> map = new HashMap<>();
                map.put("lat", CurrentInfo.getAppInfo().lat);
                map.put("lng", CurrentInfo.getAppInfo().lng);
                map.put("name", name);
                map.put("notice", notice);
                if (!isEmpty(imageUrl)) {
                    showDialog();
                    // The create request is sent only after the upload finishes. On success the
                    // returned ossPath becomes "logo"; on failure the dialog is hidden, a toast is
                    // shown and no create request goes out.
                    OssClient.getInstance().update(activity,
                            ParamsUtil.getInstance().create(OssClient.FileType.Image, imageUrl),
                            new OssClient.UpdateListener() {
                                @Override
                                public void onFinish(final boolean isSuccess, final String ossPath) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSuccess) {
                                                map.put("logo", ossPath);
                                                update(map);
                                            } else {
                                                hideDialog();
                                                showToast("图片上传失败");
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    // Without a picked image the map is sent with no "logo" key.
                    update(map);
                }
            }
        });

        initView();
    }

    /**
     * Sends the map to QunLiaoHttp.create and shows a progress dialog from onStart. The server's
     * message is toasted whatever the outcome. Only success sets RESULT_OK, which the group list
     * uses to reload, and closes the screen, so a failed create leaves the form as filled.
     */
    private void update(Map<String, Object> map) {
        QunLiaoHttp.create(map, new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, String data, String msg) {
                hideDialog();
                showToast(msg);
                if (success) {
                    setResult(Activity.RESULT_OK);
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
                // Request code 1001 is matched in onActivityResult to read the picked image.
                ImagePickActivity.comeIn(activity, false, true, 1001);
            }
        });

        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed as "data" so the editor starts from it. Request 1 is
                // for the name and 3 is for the notice, and the edited text comes back under the
                // same key.
                Intent intent = new Intent(activity, EditTextActivity.class);
                intent.putExtra("data", tvName.getText().toString().trim());
                jump2Activity(intent, 1);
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
        // Results are ignored unless the child returned RESULT_OK with an Intent, so a cancelled
        // pick or edit leaves the fields unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1001) {
                // Only the first picked entry is kept. If the list extra is absent, imageUrl keeps
                // its previous value and the view is redrawn from it.
                ArrayList<String> list = data.getStringArrayListExtra("Data_selectImages");
                if (list != null) {
                    imageUrl = list.get(0);
                }
                // An empty imageUrl falls back to the add-image placeholder drawable; both cases
                // are center-cropped.
                if (isEmpty(imageUrl)) {
                    ImageLoader.getInstance().load(activity, R.drawable.icon_image_adder, iv,
                            new RequestOptions().centerCrop());
                } else {
                    ImageLoader.getInstance().load(activity, imageUrl, iv,
                            new RequestOptions().centerCrop());
                }
            } else if (requestCode == 1) {
                String name = data.getStringExtra("data");
                tvName.setText(name);
            } else if (requestCode == 3) {
                String name = data.getStringExtra("data");
                tvNote.setText(name);
            }
        }
    }
}
