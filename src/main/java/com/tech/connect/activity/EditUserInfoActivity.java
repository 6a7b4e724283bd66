/*
 * Lets the user edit their profile: initData seeds the fields and labels from
 * CurrentInfo.getUserInfo(), and each row opens a dialog or a sub-activity whose result
 * onActivityResult writes back into both a field and its TextView. Saving checks the address, nick
 * name, real name and age. If a head or cover image was picked locally, it uploads them through
 * OssClient and maps the returned URLs to headImage/backgroundImage. update then sends every field
 * in one UserHttp.updateUserInfo call, and on success stores the returned user, sets RESULT_OK and
 * closes. initView must run before initData, because initData writes into the views that initView
 * looks up.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.dialog.NumChooseDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.NumUtils;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemCat;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.CatUtils;
import com.tech.connect.zhaorencai.RenCaiCatChoose2Activity;
import com.tech.connect.zhaorencai.SchoolChooseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditUserInfoActivity extends BaseActivity {

  /**
   * Local path of a newly picked head image; null or empty means there is nothing to upload. It is
   * reset to "" after a successful save so a later save does not upload it again.
   */
  private String imageUrl;
  /**
   * Local path of a newly picked cover image, with the same empty and reset rules as imageUrl.
   */
  private String imageBackUrl;
  private String nickName;
  private String realName;
  /**
   * The save check rejects only negative values, so 0 passes.
   */
  private int age;
  /**
   * Holds the category value sent to the server, while tvSex shows the matching description.
   */
  private String gender;
  /**
   * The three location codes pass the save check if any one of them is non-empty; initData seeds
   * provinceCode and areaCode, but cityCode is set only by the city chooser.
   */
  private String provinceCode;
  private String cityCode;
  private String areaCode;
  private float height;
  private float weight;
  private String marriage;
  private String study;
  private String sign;
  /**
   * Sent only when non-empty; it is seeded from the stored profile and replaced by the school
   * chooser's id.
   */
  private String mSchoolId;
  /**
   * Set only by the occupation chooser (request 2018) and sent only when non-empty, so an
   * untouched occupation is left out of the request.
   */
  private String mOccupationCategoryId;
  private String mSchoolName;

  private ImageView ivHead;
  private ImageView ivCover;
  private TextView tvNickName;
  private TextView tvName;
  private TextView tvAge;
  private TextView tvSex;
  private TextView tvAddress;
  private TextView tvHeight;
  private TextView tvWeight;
  private TextView tvMarry;
  private TextView tvStudy;
  private TextView tvZhiye;
  private TextView tvSign;
  private ItemCat selectSchoolCat;

  private TextView tvSchool;

  /**
   * The layout supplies its own back (ivBack) and save (tvSave) controls instead of the shared
   * head bar.
   */
  @Override protected boolean isShowHeadBar() {
    return false;
  }

  @Override protected void initImmersionBar(ImmersionBar immersionBar) {
    immersionBar.fitsSystemWindows(false).keyboardEnable(true).init();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_userinfo);
    // Must precede initData, which sets text and images on the views looked up here.
    initView();
    initData();
  }

  private void initView() {
    findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passes when any one code is set. For example, a profile with a stored provinceCode
        // passes even if no city was chosen.
        if (isEmpty(cityCode) && isEmpty(areaCode) && isEmpty(provinceCode)) {
          showToast("请选择地址");
          return;
        }
        if (isEmpty(nickName)) {
          showToast("请填写昵称");
          return;
        }

        if (isEmpty(realName)) {
          showToast("请填写姓名");
          return;
        }

        if (age < 0) {
          showToast("请选择年龄");
          return;
        }

        // Head image is added before cover; results are matched back by srcUrl, not by position.
        List files = new ArrayList<>();
        if (!isEmpty(imageUrl)) {
          files.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, imageUrl));
        }
        if (!isEmpty(imageBackUrl)) {
          files.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, imageBackUrl));
        }
        // Uploads happen only when a new local image was picked; otherwise update runs directly
        // with no image keys.
        if (files.size() > 0) {
          showDialog();
          OssClient.getInstance().update(activity, files, new OssClient.UpdatesListener() {
            @Override public void onFinish(final boolean isSuccess, final List<OssResult> results,
                List<String> ossUrls) {
              // Result handling is posted through handler so that the dialog, toast and update
              // calls run on the handler's thread.
              handler.post(new Runnable() {
                @Override public void run() {
                  Map<String, Object> maps = new HashMap<>();
                  LogTool.e(results);
                  LogTool.e("imageUrl " + imageUrl);
                  LogTool.e("imageBackUrl " + imageBackUrl);
                  if (isSuccess) {
                    // Each successful result is matched to the path it came from. For example, if
                    // the head was /a.jpg and the cover /b.jpg, the result with srcUrl /a.jpg puts
                    // its aliUrl under headImage. A failed single result adds no key, and when
                    // both paths are equal only headImage gets it.
                    for (OssResult result : results) {
                      if (result.isSuccess) {
                        //保存的数据
                        if (isSame(imageUrl, result.srcUrl)) {
                          maps.put("headImage", result.aliUrl);
                        } else if (isSame(imageBackUrl, result.srcUrl)) {
                          maps.put("backgroundImage", result.aliUrl);
                        }
                      }
                    }
                    update(maps);
                  } else {
                    // On overall failure nothing is saved and imageUrl/imageBackUrl are kept, so
                    // the next save retries the upload.
                    hideDialog();
                    showToast("图片上传失败");
                  }
                }
              });
            }
          });
        } else {
          update(null);
        }
      }
    });

    tvSchool = (TextView) findViewById(R.id.tvSchool);

    ivCover = (ImageView) findViewById(R.id.ivCover);
    ivCover.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Request code 992 routes the picked path to imageBackUrl in onActivityResult.
        ImagePickActivity.comeIn(activity, false, true, 992);
      }
    });

    ivHead = (ImageView) findViewById(R.id.ivHead);
    ivHead.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Request code 991 routes the picked path to imageUrl in onActivityResult.
        ImagePickActivity.comeIn(activity, false, true, 991);
      }
    });

    tvNickName = (TextView) findViewById(R.id.tvNickName);
    tvNickName.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        // Passes the shown text as "data"; the edited text comes back under request code 1.
        String nickName = tvNickName.getText().toString().trim();
        intent.putExtra("data", nickName);
        jump2Activity(intent, 1);
      }
    });

    tvName = (TextView) findViewById(R.id.tvName);
    tvName.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        String name = tvName.getText().toString().trim();
        intent.putExtra("data", name);
        jump2Activity(intent, 2);
      }
    });

    tvAge = (TextView) findViewById(R.id.tvAge);
    tvAge.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        NumChooseDialog dialog = new NumChooseDialog(activity);
        dialog.setOnClickListener(new NumChooseDialog.ClickListener() {
          // Stores the chosen number in age and shows it with the 岁 suffix.
          @Override public void enter(BaseDialog dialog, int currentNum) {
            dialog.dismiss();
            age = currentNum;
            tvAge.setText(String.valueOf(currentNum) + "岁");
          }
        });
        dialog.show();
      }
    });

    tvSex = (TextView) findViewById(R.id.tvSex);
    tvSex.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Options come from the "gender" category list; the description is shown and the value is
        // stored.
        final List<ItemCatSub> items = CatUtils.getInstance().getCatListByCode("gender");

        ItemsDialog dialog = new ItemsDialog(activity, items, new ItemsDialog.ItemChooseListener() {
          @Override public void choose(ItemsDialog dialog, int position) {
            dialog.dismiss();
            ItemCatSub itemCatSub = items.get(position);
            tvSex.setText(itemCatSub.description);
            gender = itemCatSub.value;
          }
        });
        dialog.show();
      }
    });

    tvAddress = (TextView) findViewById(R.id.tvAddress);
    tvAddress.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        jump2Activity(CityChooseActivity.class, 10001);
      }
    });

    tvHeight = (TextView) findViewById(R.id.tvHeight);
    tvHeight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, EditNumActivity.class);
        String cur = tvHeight.getText().toString().trim();
        // Strips the two-character "cm" suffix that initData and onActivityResult append, for
        // example "175cm" becomes "175". This relies on the text always ending with that unit.
        String data = cur.substring(0, cur.length() - 2);
        intent.putExtra("data", data);
        jump2Activity(intent, 3);
      }
    });

    tvWeight = (TextView) findViewById(R.id.tvWeight);
    tvWeight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String cur = tvWeight.getText().toString().trim();
        // Strips the two-character "kg" suffix in the same way, for example "60kg" becomes "60".
        String data = cur.substring(0, cur.length() - 2);
        Intent intent = new Intent(activity, EditNumActivity.class);
        intent.putExtra("data", data);
        jump2Activity(intent, 4);
      }
    });

    tvMarry = (TextView) findViewById(R.id.tvMarry);
    tvMarry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Same pattern as gender, using the "marriage" category.
        final List<ItemCatSub> items = CatUtils.getInstance().getCatListByCode("marriage");
        ItemsDialog dialog = new ItemsDialog(activity, items, new ItemsDialog.ItemChooseListener() {
          @Override public void choose(ItemsDialog dialog, int position) {
            ItemCatSub item = items.get(position);
            dialog.dismiss();
            tvMarry.setText(item.description);
            marriage = item.value;
          }
        });
        dialog.show();
      }
    });

    tvStudy = (TextView) findViewById(R.id.tvStudy);
    tvStudy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Same pattern, using the "education" category; study is set only here.
        final List<ItemCatSub> items = CatUtils.getInstance().getCatListByCode("education");
        ItemsDialog dialog = new ItemsDialog(activity, items, new ItemsDialog.ItemChooseListener() {
          @Override public void choose(ItemsDialog dialog, int position) {
            ItemCatSub item = items.get(position);
            dialog.dismiss();
            tvStudy.setText(item.description);
            study = item.value;
          }
        });
        dialog.show();
      }
    });

    tvZhiye = (TextView) findViewById(R.id.tvZhiye);
    tvZhiye.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Request 2018 returns "mainCat" and "subCat", handled in onActivityResult.
        jump2Activity(RenCaiCatChoose2Activity.class, 2018);
      }
    });

    tvSign = (TextView) findViewById(R.id.tvSign);
    tvSign.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        String data = tvSign.getText().toString().trim();
        intent.putExtra("data", data);
        jump2Activity(intent, 5);
      }
    });
    tvSchool.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Request 6 returns the chosen school as an ItemCat under "data".
        jump2Activity(SchoolChooseActivity.class, 6);
      }
    });
  }

  /**
   * Fields hold codes and values, while the TextViews show the separate *Name labels from the same
   * UserInfo.
   */
  private void initData() {
    UserInfo info = CurrentInfo.getUserInfo();
    // schoolName is an object, so it is null-checked before its name is read.
    if (info.schoolName != null && isNotEmpty(info.schoolName.name)) {
      mSchoolName = info.schoolName.name;
    }
    mSchoolId = info.schoolId;
    nickName = info.getSourceNickName();
    realName = info.realName;
    age = info.age;
    gender = String.valueOf(info.gender);
    provinceCode = info.provinceCode;
    areaCode = info.areaCode;
    height = info.height;
    weight = info.weight;
    marriage = String.valueOf(info.marriage);
    sign = info.sign;
    ImageLoader.getInstance().loadHead(activity, info.headImage, ivHead);
    ImageLoader.getInstance().load(activity, info.backgroundImage, ivCover);

    tvNickName.setText(info.getSourceNickName());
    tvName.setText(info.realName);
    tvAge.setText(String.valueOf(info.age) + "岁");
    tvSex.setText(info.genderName);
    tvSchool.setText(mSchoolName);
    String proName = info.provinceName;
    String cityName = info.cityName;
    // Builds "province city", with a space only after a non-empty province; both missing gives an
    // empty label.
    StringBuilder builder = new StringBuilder();
    if (isNotEmpty(proName)) {
      builder.append(proName);
      builder.append(" ");
    }
    if (isNotEmpty(cityName)) {
      builder.append(cityName);
    }
    String address = builder.toString();
    tvAddress.setText(address);
    // These unit suffixes are what the height and weight click handlers strip off again.
    tvHeight.setText(NumUtils.getScale2String(info.height) + "cm");
    tvWeight.setText(NumUtils.getScale2String(info.weight) + "kg");
    tvMarry.setText(info.marriageName);
    tvStudy.setText(info.educationName);
    // Shown as "parent/name" only when a name exists; mOccupationCategoryId is not seeded here.
    if (info.occupationCategoryName != null && isNotEmpty(info.occupationCategoryName.name)) {
      tvZhiye.setText(info.occupationCategoryName.parentName
          + "/"
          + info.occupationCategoryName.name);
    }

    tvSign.setText(info.sign);
  }

  /**
   * Dispatches on the request code set by each row; results that are not RESULT_OK are ignored, so
   * cancelling leaves fields unchanged.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == 1) {
        String str = data.getStringExtra("data");
        tvNickName.setText(str);
        nickName = str;
      } else if (requestCode == 2) {
        String str = data.getStringExtra("data");
        tvName.setText(str);
        realName = str;
      } else if (requestCode == 3) {
        String str = data.getStringExtra("data");
        // An unparsable number keeps the previous height, which is then shown again.
        try {
          height = Float.parseFloat(str);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        tvHeight.setText(NumUtils.getScale2String(height) + "cm");
      } else if (requestCode == 4) {
        String str = data.getStringExtra("data");
        try {
          weight = Float.parseFloat(str);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        tvWeight.setText(NumUtils.getScale2String(weight) + "kg");
      } else if (requestCode == 5) {
        String str = data.getStringExtra("data");
        sign = str;
        tvSign.setText(sign);
      } else if (requestCode == 6) {
        // Only the id is sent on save; the name is used for display.
        selectSchoolCat = (ItemCat) data.getSerializableExtra("data");
        //只传递一个ID过去
        mSchoolId = selectSchoolCat.id;
        tvSchool.setText(selectSchoolCat.name);
      } else if (requestCode == 10001) {
        Serializable serializable = data.getSerializableExtra("data");
        // The city chooser sets only cityCode, while provinceCode and areaCode keep their earlier
        // values.
        if (serializable != null && serializable instanceof City) {
          City city = (City) serializable;
          cityCode = String.valueOf(city.id);
          tvAddress.setText(city.name);
        }
      } else if (requestCode == 991) {
        // Only the first selected path is used.
        ArrayList<String> list = data.getStringArrayListExtra("Data_selectImages");
        if (list != null && !list.isEmpty()) {
          imageUrl = list.get(0);
          ImageLoader.getInstance().loadHead(activity, imageUrl,
              ivHead);
        }
      } else if (requestCode == 992) {
        ArrayList<String> list = data.getStringArrayListExtra("Data_selectImages");
        if (list != null && !list.isEmpty()) {
          imageBackUrl = list.get(0);
          ImageLoader.getInstance()
              .load(activity, imageBackUrl,
                  ivCover);
        }
      } else if (requestCode == 2018) {
        Serializable obj1 = data.getSerializableExtra("mainCat");
        Serializable obj2 = data.getSerializableExtra("subCat");
        // The sub category's id is what gets sent; the label joins the main and sub names, for
        // example "IT/Android".
        if (obj2 != null && obj2 instanceof CatChoose) {
          CatChoose cat2 = (CatChoose) obj2;
          CatChoose cat1 = (CatChoose) obj1;
          mOccupationCategoryId = cat2.id;
          tvZhiye.setText(cat1.name + "/" + cat2.name);
        }
      }
    }
  }

  /**
   * Starts from UserHttp.getMap(), then merges the uploaded image URLs (if any) and then every
   * edited field, so image keys appear only when an upload succeeded. Occupation and school are
   * added only when non-empty, and lat/lng come from the current app info.
   */
  private void update(Map<String, Object> sourceMaps) {
    Map<String, Object> params = UserHttp.getMap();
    if (sourceMaps != null) {
      params.putAll(sourceMaps);
    }
    params.put("nickName", nickName);
    params.put("realName", realName);
    params.put("age", age);
    params.put("gender", gender);
    params.put("provinceCode", provinceCode);
    params.put("cityCode", cityCode);
    params.put("areaCode", areaCode);
    params.put("height", height);
    params.put("weight", weight);
    params.put("marriage", marriage);
    params.put("educationId", study);
    params.put("sign", sign);
    if (isNotEmpty(mOccupationCategoryId)) {
      params.put("occupationCategoryId", mOccupationCategoryId);
    }
    if (isNotEmpty(mSchoolId)) {
      params.put("schoolId", mSchoolId);
    }

    params.put("lat", CurrentInfo.getAppInfo().lat);
    params.put("lng", CurrentInfo.getAppInfo().lng);
    UserHttp.updateUserInfo(params, new BaseEntityOb<UserInfo>() {
      // On the upload path showDialog was already called before the upload started.
      @Override public void onStart() {
        super.onStart();
        showDialog();
      }

      @Override public void onDataDeal(boolean isSuccess, UserInfo userInfo, String msg) {
        // The server message is shown for both outcomes.
        hideDialog();
        showToast(msg);
        if (isSuccess) {
          // Replaces the stored user info and clears the picked image paths before returning
          // RESULT_OK to the caller.
          CurrentInfo.setDataInfoByLogIn(userInfo);
          imageUrl = "";
          imageBackUrl = "";
          setResult(RESULT_OK);
          destroyActivity();
        }
      }
    });
  }
}
