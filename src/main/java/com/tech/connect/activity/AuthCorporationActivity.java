/*
 * Collects a company certificate: a name, a number that must pass
 * BusinessUtils.isBusinesslicense15, and at least one photo. On submit the photos are uploaded
 * through OssClient, the returned URLs are stored in the request map under "images", and update()
 * posts the map with AuthHttp.authCompany. The progress dialog opened before the upload is closed
 * either on upload failure or in the server callback. Photo picks come back through
 * onActivityResult to the single ImageAdder.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.api.AuthHttp;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ImageApi;
import com.tech.connect.util.BusinessUtils;
import com.tech.connect.view.ImageAdder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业认证
 */

public class AuthCorporationActivity extends BaseActivity {
    private EditText etSkillName;
    private EditText etNum;
    private ImageAdder imageAdder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_corporation);
        getHeadBar().setTitle("企业认证");
        initView();
        loadData();
    }

    private void initView() {
        etSkillName = (EditText) findViewById(R.id.etSkillName);
        etNum = (EditText) findViewById(R.id.etNum);
        imageAdder = (ImageAdder) findViewById(R.id.imageAdder);
        findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: name, number, number format, photos. Each failure
                // shows a toast and returns before the dialog opens or anything is uploaded.
                String certName = etSkillName.getText().toString().trim();
                if (isEmpty(certName)) {
                    showToast("请输入证书名称");
                    return;
                }
                final String certNo = etNum.getText().toString().trim();
                if (isEmpty(certNo)) {
                    showToast("请输入证书编号");
                    return;
                }

                // The validator reports its result as a String; only the exact text "true" counts
                // as valid, and any other returned text is rejected.
                String code = BusinessUtils.isBusinesslicense15(certNo);
                if (!code.equals("true")) {
                    showToast("请输入有效的证件号码");
                    return;
                }
                List<String> images = imageAdder.getImages();
                if (images.isEmpty()) {
                    showToast("请选择证书照片");
                    return;
                }
                // certName and certNo are added now; "images" is added only after the upload
                // reports success, so the request is never sent without photo URLs.
                final Map<String, Object> map = AuthHttp.getMap();
                map.put("certName", certName);
                map.put("certNo", certNo);
                showDialog();
                List<ParamsUtil.ParamsTwo<OssClient.FileType, String>> files = new ArrayList<>();
                for (String url : images) {
                    ParamsUtil.ParamsTwo<OssClient.FileType, String> fileContent = ParamsUtil.getInstance().create(OssClient.FileType.Image, url);
                    files.add(fileContent);
                }
                OssClient.getInstance().update(activity, files, new OssClient.UpdatesListener() {
                    @Override
                    public void onFinish(final boolean isSuccess, List<OssResult> ossResults, final List<String> urlList) {
                        // The upload result is handled through handler.post, and update() is
                        // started from there rather than from the upload callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isSuccess) {
                                    map.put("images", ImageApi.getImageParams(urlList));
                                    update(map);
                                } else {
                                    showToast("图片上传失败");
                                    hideDialog();
                                }
                            }
                        });
                    }
                });

            }
        });
        // Bound after the submit listener is set, with the same arguments AuthCardActivity uses
        // for its single-slot types.
        imageAdder.bindContext(activity, 6);
    }

    private void update(Map<String, Object> map) {
        // Closes with RESULT_OK only when isOk, so a refused submit keeps the entered data.
        AuthHttp.authCompany(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean isOk, Object entity, String msg) {
                hideDialog();
                showToast(msg);
                if (isOk) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageAdder != null) {
            imageAdder.onImagePickResult(requestCode, resultCode, data);
        }
    }

    private void loadData() {

    }


}
