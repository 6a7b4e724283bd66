/*
 * Lets the user create a new post or edit an existing one, using text plus either a recorded video
 * or a set of images, and sends it to the friend-circle API (PengYouQuznHttp) when in_type is 1 or
 * to the service-circle API (QuznZiHttp) otherwise. onCreate reads the launch extras, finds the
 * views in initView and pre-fills them from the edited item in loadData. The header button's
 * handler checks the input, uploads any local files through OssClient, then calls createQuanzi or
 * updateQuanzi depending on whether an item was passed in. After a successful update,
 * updateQuanziReponse writes the saved values back into the item and returns it to the caller. The
 * fields mVideoCover, mVideoPath and mAllImages carry the final URLs from the submit step to that
 * response step.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.ralviria.video.RecordVideoActivity;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.PengYouQuznHttp;
import com.tech.connect.api.QuznZiHttp;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.view.ImageAdder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishQuanZiActivity extends BaseActivity {

    /**
     * Read once from the "isVideo" extra; it decides which views are shown and which branch of the
     * submit handler runs for the life of the screen.
     */
    private boolean isVideo;
    private ImageAdder imageAdder;
    private ImageView ivVideo;
    /**
     * Filled either by onActivityResult with the recorder's local output or by loadData with the
     * edited item's stored values; on submit, a path containing "http" is treated as already
     * uploaded.
     */
    private String videoFilePath; //视频路径
    private String videoThumbPath; //视频缩略图

    private EditText et;
    /**
     * Non-null means edit mode: submits go to updateQuanzi with the item's id, and the item is
     * returned with its changes in the result.
     */
    private ItemQuznZi mItemQuznZi;
    /**
     * Defaults to -1 when the caller passed no "position", and in that case it is left out of the
     * result intent.
     */
    private int mPosition;
    /**
     * mVideoCover and mVideoPath are set just before updateQuanzi so that updateQuanziReponse can
     * copy the final URLs into the item.
     */
    private String mVideoCover;
    private String mVideoPath;
    /**
     * Set only on edit paths that send images; while it stays empty, updateQuanziReponse marks the
     * item as having no images.
     */
    private String mAllImages;// 图片全部地址
    private int inType; //1-朋友圈 其他-服务圈

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Submit handler: it validates the input, uploads local files, then creates or updates the
        // post; each failed check shows a toast and returns before any dialog is opened.
        getHeadBar().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String content = et.getText().toString().trim();

                // One parameter map is shared by every branch and filled step by step; only the id
                // key differs between circle types.
                final Map<String, Object> map = QuznZiHttp.getMap();
                map.put("cityCode", CurrentInfo.getAppInfo().getCityCode());
                map.put("areaCode", CurrentInfo.getAppInfo().getAreaCode());
                map.put("content", content);
                if (isVideo) {
                    if (isEmpty(videoFilePath)) {
                        showToast("请拍摄视频");
                        return;
                    }

                    // The containsImage and containsVideo flags are sent only for the service
                    // circle.
                    if (inType != 1) {
                        map.put("containsImage", 0);
                        map.put("containsVideo", 1);
                    }

                    showDialog();
                    // An unchanged video in edit mode still holds the remote URL that loadData
                    // copied in, so the upload is skipped and the existing URLs are resent.
                    if (videoFilePath.contains("http")) { //编辑视频 videoFilePath -视频地址 没改变，直接用
                        mVideoCover = videoThumbPath;
                        mVideoPath = videoFilePath;
                        if (inType == 1) {
                            map.put("friendCircleId", mItemQuznZi.id);
                        } else {
                            map.put("serviceCircleId", mItemQuznZi.id);
                        }
                        map.put("videos", videoFilePath);
                        map.put("videoCover", videoThumbPath);
                        updateQuanzi(map);
                    } else {
                        // The order matters: the thumbnail goes first and the video second,
                        // because the callback reads the results by index 0 and 1.
                        List<ParamsUtil.ParamsTwo<OssClient.FileType, String>> upds = new ArrayList<>();
                        upds.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, videoThumbPath));
                        upds.add(ParamsUtil.getInstance().create(OssClient.FileType.Video, videoFilePath));
                        OssClient.getInstance().update(activity, upds, new OssClient.UpdatesListener() {
                            @Override
                            public void onFinish(boolean success, List<OssResult> ossResults, List<String> paths) {
                                // The result is handled in a Runnable posted to handler rather
                                // than inside the upload callback, so the dialog, toast and
                                // request calls run there.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success) {
                                            String coverPath = ossResults.get(0).aliUrl;
                                            String videoPath = ossResults.get(1).aliUrl;
                                            map.put("videoCover", coverPath);
                                            map.put("videos", videoPath);
                                            if (mItemQuznZi != null) {
                                                // 编辑视频
                                                mVideoCover = coverPath;
                                                mVideoPath = videoPath;
                                                if (inType == 1) {
                                                    map.put("friendCircleId", mItemQuznZi.id);
                                                } else {
                                                    map.put("serviceCircleId", mItemQuznZi.id);
                                                }
                                                updateQuanzi(map);
                                            } else {
                                                // 新增视频
                                                createQuanzi(map);
                                            }
                                        } else {
                                            hideDialog();
                                            showToast("视频上传失败");
                                        }
                                    }
                                });
                            }
                        });
                    }

                } else {
                    // Image mode: a post may have text only, images only, or both; it is refused
                    // only when both are empty.
                    final List<String> images = imageAdder.getImages();
                    if (isEmpty(content) && images.isEmpty()) {
                        showToast("请输入内容或者选择图片");
                        return;
                    }

                    if (!images.isEmpty()) {

                        if (inType != 1) {
                            map.put("containsImage", 1);
                            map.put("containsVideo", 0);
                        }

                        showDialog();
                        final List<ParamsUtil.ParamsTwo<OssClient.FileType, String>> list = new ArrayList<>();
                        final List<String> netImages = new ArrayList<>();
                        // Splits the list into URLs that are already remote (loaded from the
                        // edited item) and local paths to upload. For example, editing a post with
                        // 2 existing images and 1 new one gives netImages of size 2 and list of
                        // size 1.
                        for (String image : images) {
                            // 编辑 图片都是网络地址
                            if (image.contains("http://") || image.contains("https://")) {
                                netImages.add(image);
                                continue;
                            }
                            list.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, image));
                        }

                        // In edit mode with no new local images, the upload is skipped entirely
                        // and the remote URLs are sent as they are.
                        if (list.size() == 0 && mItemQuznZi != null) {
                            mAllImages = ImageApi.getImageParams(netImages);
                            map.put("images", ImageApi.getImageParams(netImages));
                            if (inType == 1) {
                                map.put("friendCircleId", mItemQuznZi.id);
                            } else {
                                map.put("serviceCircleId", mItemQuznZi.id);
                            }
                            updateQuanzi(map);
                            return;
                        }

                        OssClient.getInstance().update(activity, list, new OssClient.UpdatesListener() {
                            @Override
                            public void onFinish(boolean success, List<OssResult> ossResults, List<String> paths) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success) {
                                            if (!netImages.isEmpty()) {//如果编辑状态 并且有原来的图片 那么需要holde不改变的图片
                                                // The kept remote images are appended after the
                                                // newly uploaded ones. For example, existing A and B
                                                // plus a new c give the order [c', A, B] in the
                                                // saved image list.
                                                paths.addAll(netImages);
                                            }
                                            // ImageApi.getImageParams turns the URL list into the
                                            // single value stored under "images"; the same value
                                            // is kept in mAllImages for the returned item.
                                            map.put("images", ImageApi.getImageParams(paths));
                                            if (mItemQuznZi != null) {
                                                mAllImages = ImageApi.getImageParams(paths);
                                                if (inType == 1) {
                                                    map.put("friendCircleId", mItemQuznZi.id);
                                                } else {
                                                    map.put("serviceCircleId", mItemQuznZi.id);
                                                }
                                                updateQuanzi(map);
                                            } else {
                                                createQuanzi(map);
                                            }
                                        } else {
                                            hideDialog();
                                            showToast("图片上传失败");
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        if (inType != 1) { //不包含视频也不包含图片
                            map.put("containsImage", 1);
                            map.put("containsVideo", 0);
                        }

                        // Text-only post: no upload is needed, so the request is sent straight
                        // away.
                        if (mItemQuznZi != null) {
                            if (inType == 1) {
                                map.put("friendCircleId", mItemQuznZi.id);
                            } else {
                                map.put("serviceCircleId", mItemQuznZi.id);
                            }
                            updateQuanzi(map);
                        } else {
                            createQuanzi(map);
                        }
                    }
                }


            }
        });
        setContentView(R.layout.activity_publish_quanzi);

        Intent intent = getIntent();
        // A missing extra gives 0, which selects the service circle.
        inType = intent.getIntExtra("in_type", 0);
        if(inType ==1){
            getHeadBar().setTitle("朋友圈");
        }else{
            getHeadBar().setTitle("服务圈");
        }
        isVideo = intent.getBooleanExtra("isVideo", false);
        // Null when the screen was opened to create a post; loadData and the submit handler both
        // branch on it.
        mItemQuznZi = (ItemQuznZi) intent.getSerializableExtra("datas");
        mPosition = intent.getIntExtra("position", -1);
        // initView must run before the visibility toggles and loadData, because both use the views
        // it looks up.
        initView();
        if (isVideo) {
            imageAdder.setVisibility(View.GONE);
            ivVideo.setVisibility(View.VISIBLE);
        } else {
            imageAdder.setVisibility(View.VISIBLE);
            ivVideo.setVisibility(View.GONE);
        }
        loadData();
    }

    /**
     * On success it returns RESULT_OK with no data and closes the screen. On failure it only hides
     * the dialog, so the user stays on the form with the input intact.
     */
    private void createQuanzi(Map<String, Object> map) {
        if(inType ==1){
            PengYouQuznHttp.create(map, new BaseEntityOb() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }
                @Override
                public void onDataDeal(boolean success, Object data, String errmsg) {
                    hideDialog();
                    if (success) {
                        setResult(RESULT_OK);
                        destroyActivity();
                    }
                }
            });
        }else{
            QuznZiHttp.create(map, new BaseEntityOb() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }
                @Override
                public void onDataDeal(boolean success, Object data, String errmsg) {
                    hideDialog();
                    if (success) {
                        setResult(RESULT_OK);
                        destroyActivity();
                    }
                }
            });
        }
    }

    /**
     * Same endpoint choice as createQuanzi, but on success it hands off to updateQuanziReponse so
     * the caller receives the edited item.
     */
    private void updateQuanzi(Map<String, Object> map) {
        if(inType ==1){
            PengYouQuznHttp.update(map, new BaseEntityOb() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }
                @Override
                public void onDataDeal(boolean success, Object data, String errmsg) {
                    hideDialog();
                    if (success) {
                        updateQuanziReponse();
                    }
                }
            });
        }else{
            QuznZiHttp.update(map, new BaseEntityOb() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }
                @Override
                public void onDataDeal(boolean success, Object data, String errmsg) {
                    hideDialog();
                    if (success) {
                        updateQuanziReponse();
                    }
                }
            });
        }
    }

    /**
     * Runs only after a successful update, so the item reflects what the server accepted; the
     * content is read again from the text field.
     */
    private void updateQuanziReponse() {
        Intent intent = new Intent();
        mItemQuznZi.content = et.getText().toString().trim();
        // In image mode, an edit that ends with no images sets containsImage to 0 and leaves the
        // item's images field unchanged.
        if (!isVideo) {
            if (!isEmpty(mAllImages)) {
                mItemQuznZi.containsImage = 1; //包含图片
                mItemQuznZi.images = mAllImages;
            } else {
                mItemQuznZi.containsImage = 0;
            }
        } else {
            mItemQuznZi.videoCover = mVideoCover;
            mItemQuznZi.videos = mVideoPath;
        }

        // The position is sent back only if the caller supplied one, so a caller that passed none
        // receives no "position" extra.
        if (mPosition != -1) {
            intent.putExtra("position", mPosition);
        }
        intent.putExtra("datas", mItemQuznZi);
        setResult(RESULT_OK, intent);
        destroyActivity();
    }


    /**
     * Clicking the video area opens the recorder with request code 996; onActivityResult matches
     * on this code to read the recorded paths.
     */
    private void initView() {
        et = findViewById(R.id.et);
        imageAdder = findViewById(R.id.imageAdder);
        ivVideo = findViewById(R.id.ivCover);
        imageAdder.bindContext(activity, 6);
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordVideoActivity.start(activity, 996);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every successful result is passed to imageAdder first, including the 996 video result,
        // which is then handled separately below.
        if (resultCode == RESULT_OK) {
            imageAdder.onImagePickResult(requestCode, resultCode, data);
        }
        if(requestCode == 996 && resultCode == RESULT_OK) {
            // If the recorder returns no data, a toast is shown and the previous video paths are
            // kept.
            if (data != null) {
                videoFilePath = data.getStringExtra("videoFilePath");
                videoThumbPath = data.getStringExtra("videoThumbPath");
                ImageLoader.getInstance().load(activity, videoThumbPath, ivVideo);
            }else{
                showToast("视频不可用");
            }
        }
    }

    private void loadData() {
        if (mItemQuznZi != null) {
            if (!isEmpty(mItemQuznZi.content)) {
                et.setText(mItemQuznZi.content);
                et.setSelection(mItemQuznZi.content.length());
            }
            if (!isVideo) {
                // Existing image URLs are passed through onImagePickResult with result code -1
                // (Activity.RESULT_OK) and the "Data_selectImages" extra, as if they had just been
                // picked. On submit, their http/https prefix marks them as already uploaded.
                if(!isEmpty(mItemQuznZi.images)) {
                    ArrayList<String> imagesList = ImageApi.getImages(mItemQuznZi.images);
                    Intent intent = new Intent();
                    intent.putExtra("Data_selectImages", imagesList);
                    imageAdder.onImagePickResult(991, -1, intent);
                }
            } else {
                // The stored cover and video URLs go into the same fields the recorder fills, so
                // submitting without re-recording takes the no-upload branch.
                videoThumbPath = mItemQuznZi.videoCover; //mVideoCover 视频缩略图
                videoFilePath = mItemQuznZi.videos; // 视频地址
                ImageLoader.getInstance().load(activity, videoThumbPath, ivVideo);
            }
        }
    }
}
