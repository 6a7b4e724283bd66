/*
 * Collects a certificate name, a certificate number and one or more photos, uploads the photos,
 * then submits everything through AuthHttp.authSkill. The confirm handler validates in order
 * (name, number, at least one image), builds the request map, shows a loading dialog and starts
 * the upload. The upload callback either adds the uploaded image parameters and calls update, or
 * reports failure. The dialog stays up across both network steps and is hidden only when one of
 * them ends, and picker results reach imageAdder through onActivityResult.
 */
package com.tech.connect.activity;

import android.app.Activity;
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
import com.tech.connect.view.ImageAdder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : 技能认证
 */

public class AuthSkillActivity extends BaseActivity {
  private EditText etSkillName;
  private EditText etNum;
  private ImageAdder imageAdder;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth_skill);
    getHeadBar().setTitle("技能认证");
    initView();
    loadData();
  }

  private void loadData() {
  }

  private void initView() {
    etSkillName = findViewById(R.id.etSkillName);
    etNum = findViewById(R.id.etNum);
    imageAdder = findViewById(R.id.imageAdder);
    findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final String certName = etSkillName.getText().toString().trim();
        if (isEmpty(certName)) {
          showToast("请输入证书名称");
          return;
        }
        final String certNo = etNum.getText().toString().trim();
        if (isEmpty(certNo)) {
          showToast("请输入证书编号");
          return;
        }
        List<String> images = imageAdder.getImages();
        if (images.isEmpty()) {
          showToast("请选择证书照片");
          return;
        }
        // Starts from AuthHttp.getMap() rather than an empty map. It is final because the upload
        // callback adds the images entry to this same map later.
        final Map<String, Object> map = AuthHttp.getMap();
        map.put("certName", certName);
        map.put("certNo", certNo);
        showDialog();
        // Builds one upload parameter of type Image per selected path and sends them all to
        // OssClient in a single batch.
        List ossParams = new ArrayList<>();
        for (String imagePath : images) {
          ossParams.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, imagePath));
        }
        OssClient.getInstance().update(activity, ossParams, new OssClient.UpdatesListener() {
          @Override
          public void onFinish(final boolean isSuccess, List<OssResult> list, final List<String> list2) {
            // The upload result is handed to handler, so the toast, the dialog and the next
            // request run from its thread rather than from the upload callback's.
            handler.post(new Runnable() {
              @Override
              public void run() {
                if (isSuccess) {
                  // list2 is converted by ImageApi.getImageParams into the images field before the
                  // authentication request is sent.
                  map.put("images", ImageApi.getImageParams(list2));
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
    // Binds the picker to this activity; its pick results come back through onActivityResult
    // below.
    imageAdder.bindContext(activity, 6);
  }

  private void update(Map<String, Object> map) {
    AuthHttp.authSkill(map, new BaseEntityOb<Object>() {
      @Override
      public void onDataDeal(boolean isSuccess, Object data, String message) {
        hideDialog();
        showToast(message);
        // Closes with RESULT_OK only when isSuccess is true. Otherwise the screen stays open with
        // the entered data and the toast of message shows the outcome.
        if (isSuccess) {
          setResult(Activity.RESULT_OK);
          destroyActivity();
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every activity result is forwarded unfiltered, so imageAdder receives the raw requestCode,
    // resultCode and data.
    if (imageAdder != null) {
      imageAdder.onImagePickResult(requestCode, resultCode, data);
    }
  }
}
