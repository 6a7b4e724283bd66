/*
 * Collects an identity certificate submission: the user picks a certificate type from the
 * "cert-type" category list, enters its number and adds photos, and the submit handler checks the
 * number with a per-type validator before uploading anything. Photos are uploaded through
 * OssClient first; the returned URLs are added to the request map, and update() posts it with
 * AuthHttp.authCard. An ID card uses two photo slots uploaded one after the other, front then
 * back, while every other type uses only the first slot. selectCat is the shared state: it drives
 * the slot layout and the validator, and it must be set before anything is sent.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.api.AuthHttp;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ImageApi;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.BusinessUtils;
import com.tech.connect.util.CatUtils;
import com.tech.connect.util.IdCardUtil;
import com.tech.connect.view.ImageAdder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实名认证
 */
public class AuthCardActivity extends BaseActivity {

    private EditText etNum;
    private ImageAdder imageAdder;
    private ImageAdder imageAdder1;
    private TextView tvCat;
    private TextView tvDes;
    private TextView tvDes1;
    /**
     * Type chosen in the dialog; it is null until the first choice, and submit stops while it is
     * null. Its description picks both the slot layout and the number validator.
     */
    private ItemCatSub selectCat;
    /**
     * Shown and hidden together with the second image slot, so it is visible only for the ID-card
     * type.
     */
    private View v1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_card_or_skill);
        getHeadBar().setTitle("身份认证");
        initView();
        loadData();
    }

    private void initView() {
        tvCat = (TextView) findViewById(R.id.tvCat);
        // The listener reads tvDes, tvDes1, imageAdder, imageAdder1 and v1, which are assigned
        // further down; this works because the dialog only opens on a click, after initView has
        // finished.
        tvCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched on each click, and the dialog's position is looked up in
                // this same list instance, so the index and the item stay aligned.
                final List<ItemCatSub> catListByCode = CatUtils.getInstance().getCatListByCode("cert-type");
                final ItemsDialog itemsDialog = new ItemsDialog(activity, catListByCode, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog itemsDialog, int position) {
                        itemsDialog.dismiss();
                        ItemCatSub item = catListByCode.get(position);
                        selectCat = item;
                        tvCat.setText(selectCat.description);
                        tvDes.setText(selectCat.description + "的照片");
                        // The choice is made by display text: only the exact description "身份证" (ID
                        // card) gets two single-image slots, one for each face, each bound with
                        // its own arguments. Any other type rebinds the first slot as in the
                        // initial setup and hides the second slot, its label and v1.
                        if (selectCat.description.equals("身份证")) {
                            imageAdder.bindContext(activity, 1, 991);
                            imageAdder1.bindContext(activity, 1, 992);
                            tvDes.setText(selectCat.description + "正面照");
                            tvDes1.setText(selectCat.description + "反面照");
                            tvDes1.setVisibility(View.VISIBLE);
                            imageAdder1.setVisibility(View.VISIBLE);
                            v1.setVisibility(View.VISIBLE);
                        } else {
                            imageAdder.bindContext(activity, 6);
                            tvDes1.setVisibility(View.GONE);
                            imageAdder1.setVisibility(View.GONE);
                            v1.setVisibility(View.GONE);
                        }
                    }
                });
                itemsDialog.show();
            }
        });
        etNum = (EditText) findViewById(R.id.etNum);

        tvDes = (TextView) findViewById(R.id.tvDes);
        imageAdder = (ImageAdder) findViewById(R.id.imageAdder);

        tvDes1 = (TextView) findViewById(R.id.tvDes1);
        imageAdder1 = (ImageAdder) findViewById(R.id.imageAdder1);
        v1 = findViewById(R.id.v1);

        findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: type, number, first photo set, second photo set,
                // number format. The first failure shows its toast and returns before the dialog
                // opens or any upload starts.
                if (selectCat == null) {
                    showToast("请选择证件类型");
                    return;
                }
                String num = etNum.getText().toString().trim();
                if (isEmpty(num)) {
                    showToast("请输入证件号码");
                    return;
                }
                final List<String> images = imageAdder.getImages();
                if (images.isEmpty()) {
                    if (selectCat.description.equals("身份证")) {
                        showToast("请选择身份证正面照");
                    } else {
                        showToast("请选择证件照片");
                    }
                    return;
                }
                final List<String> images1 = imageAdder1.getImages();
                // The back photo is required only for the ID card; for other types images1 is read
                // but never uploaded.
                if (images1.isEmpty() && selectCat.description.equals("身份证")) {
                    showToast("请选择身份证反面照");
                    return;
                }
                // ok starts as true, so a type whose description matches none of these branches
                // passes with only the non-empty check.
                boolean ok = true;
                if (selectCat.description.equals("护照")) {
                    ok = personPassport(num);
                } else if (selectCat.description.equals("港澳通行证")) {
                    ok = personExitEntry(num);
                } else if (selectCat.description.equals("银行卡号")) {
                    ok = checkBankCard(num);
                } else if (selectCat.description.equals("营业执照")) {
                    ok = BusinessUtils.isBusinesslicense15(num).equals("true");
                } else if (selectCat.description.equals("身份证")) {
                    IdCardUtil card = new IdCardUtil(num);
                    ok = card.isCorrect() == 0;
                }
                if (!ok) {
                    showToast("请输入有效的证件号码");
                    return;
                }
                // "type" carries the category value, not the shown description; the image URLs are
                // added to this same map once the uploads finish.
                final Map<String, Object> map = AuthHttp.getMap();
                map.put("type", selectCat.value);
                map.put("certNo", num);
                // This progress dialog is closed by hideDialog on every upload-failure path and in
                // update()'s server callback.
                showDialog();
                final List<ParamsUtil.ParamsTwo<OssClient.FileType, String>> files = new ArrayList<>();
                final List<ParamsUtil.ParamsTwo<OssClient.FileType, String>> files1 = new ArrayList<>();
                for (String url : images) {
                    ParamsUtil.ParamsTwo<OssClient.FileType, String> fileContent = ParamsUtil.getInstance().create(OssClient.FileType.Image, url);
                    files.add(fileContent);
                }
                for (String url : images1) {
                    ParamsUtil.ParamsTwo<OssClient.FileType, String> fileContent = ParamsUtil.getInstance().create(OssClient.FileType.Image, url);
                    files1.add(fileContent);
                }
                // For non-ID types the first batch is sent as "image". For the ID card the first
                // batch is stored as "faceImage", then the second upload starts, and the map is
                // sent only after that upload succeeds, with "backImage" added. A failure in
                // either step shows the upload error and closes the dialog without sending.
                OssClient.getInstance().update(activity, files, new OssClient.UpdatesListener() {
                    @Override
                    public void onFinish(final boolean isSuccess, List<OssResult> ossResults, final List<String> urlList) {
                        if (!selectCat.description.equals("身份证")) {
                            // The UI work that follows the upload callback is posted through
                            // handler instead of running inside the callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        map.put("image", ImageApi.getImageParams(urlList));
                                        update(map);
                                    } else {
                                        showToast("图片上传失败");
                                        hideDialog();
                                    }
                                }
                            });
                        } else {
                            if (isSuccess) {
                                // 正面照上传成功后再上传反面照
                                map.put("faceImage", ImageApi.getImageParams(urlList));
                                // Started from inside the first callback, so the back upload
                                // begins only after the front upload succeeds, and map already
                                // holds faceImage by the time update() runs.
                                OssClient.getInstance().update(activity, files1, new OssClient.UpdatesListener() {
                                    @Override
                                    public void onFinish(final boolean isSuccess, List<OssResult> ossResults, final List<String> urlList) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isSuccess) {
                                                    map.put("backImage", ImageApi.getImageParams(urlList));
                                                    update(map);
                                                } else {
                                                    showToast("图片上传失败");
                                                    hideDialog();
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                        hideDialog();
                                    }
                                });
                            }
                        }
                    }
                });

            }
        });
        imageAdder.bindContext(activity, 6);
        imageAdder1.bindContext(activity, 6);
    }

    /**
     * Sends the collected map. On success it sets RESULT_OK, which makes AuthInfoActivity reload
     * its labels, and closes the screen. In both cases the dialog is hidden and the server's msg
     * is shown.
     */
    private void update(Map<String, Object> map) {
        AuthHttp.authCard(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean isOk, Object entity, String msg) {
                if (isOk) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
                hideDialog();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every pick result is forwarded unchanged to both adders, whichever slot started the
        // pick.
        if (imageAdder != null) {
            imageAdder.onImagePickResult(requestCode, resultCode, data);
        }
        if (imageAdder1 != null) {
            imageAdder1.onImagePickResult(requestCode, resultCode, data);
        }
    }

    /**
     * Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by a lowercase x.
     * matches() must cover the whole string and is case-sensitive, so "…X" with an uppercase X
     * fails.
     */
    public boolean personIdValidation(String papers) {
        String simplePapers = "[0-9]{17}x";
        String regxPapers = "[0-9]{15}";
        String regxLongPapers = "[0-9]{18}";
        if ((papers.matches(simplePapers)) || (papers.matches(regxPapers)) || (papers.matches(regxLongPapers))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * matches() must cover the whole input, so the ^ and $ anchors add nothing. Inside the square
     * brackets the | characters are literal members of the set, not alternation. For example,
     * "G12345678" matches through the [S|s|G|g]\d{8} branch.
     */
    public boolean personPassport(String papers) {
        String regxPapers = "^1[45][0-9]{7}|([P|p|S|s]\\d{7})|([S|s|G|g]\\d{8})|([Gg|Tt|Ss|Ll|Qq|Dd|Aa|Ff]\\d{8})|([H|h|M|m]\\d{8,10})$";

        if (papers.matches(regxPapers)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One uppercase letter followed by exactly eight digits, such as "H12345678"; a lowercase
     * letter or any extra character fails.
     */
    public boolean personExitEntry(String papers) {
        String regxPapers = "[A-Z]\\d{8}";

        if (papers.matches(regxPapers)) {
            return true;
        } else {
            return false;
        }
    }


    // 银行卡校验
    public static boolean checkBankCard(String card) {
        // Splits off the last character as the expected check digit and recomputes it from the
        // rest; "125" passes because the prefix "12" yields '5'.
        String first15Num = card.substring(0, card.length() - 1);
        char checkCode = getBankCardCheckCode(first15Num);

        // 'N' marks a prefix that is empty after trimming or is not all digits, so such input is
        // rejected before the last character is compared.
        if (checkCode == 'N') {
            return false;
        }
        if (card.charAt(card.length() - 1) != checkCode) {
            // 校验-最后一位校验码
            return false;
        } else {
            return true;
        }
    }


    /**
     * Computes a Luhn check digit. Walking from the rightmost digit, every other digit, starting
     * with that first one, is doubled, and a two-digit result is reduced to the sum of its digits
     * (8 → 16 → 7). The digit that brings the total up to a multiple of 10 is returned. For "12":
     * 2 doubles to 4, plus 1 gives 5, so the result is '5'.
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null
                || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // A sum already divisible by 10 gives '0'; otherwise the result is 10 minus the remainder,
        // so a sum of 67 gives '3'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    private void loadData() {

    }


}
