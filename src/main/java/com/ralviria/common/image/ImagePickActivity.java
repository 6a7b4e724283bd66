/*
 * Runs an image picker screen that lists device photos from the media store in a three-column grid
 * grouped by folder, lets the user pick one or several, shoot a new photo, or crop a single pick,
 * and returns the chosen file paths to the caller. Launch extras set the mode flags in onCreate.
 * ImageLoad queries the media store, builds folder groups and hands them to loadData, whose
 * callback fills the shared allImages list through initAdapter. ImageItemAdapter holds the
 * selection and reports changes, and ImageFolderAdapter switches folders. Every finishing path
 * puts an ArrayList of path strings under Data_selectImages with RESULT_OK before closing.
 */
package com.ralviria.common.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.PermissionUtils;
import com.ralviria.common.view.GridOffsetsItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class ImagePickActivity extends CommonBaseActivity {

    /**
     * Intent extra keys: Data_selectImages carries the result ArrayList of absolute paths, and the
     * others carry launch options read once in onCreate.
     */
    public static final String Data_selectImages = "Data_selectImages";
    public static final String Data_isAlbum = "Data_isAlbum";
    public static final String Data_isMulti = "Data_isMulti";
    public static final String Data_maxChoose = "Data_maxChoose";
    public static final String Data_isCropper = "Data_isCropper";

    /**
     * Request codes for the permission retry, the camera capture and the cropper; onActivityResult
     * and onResult4Permission tell the flows apart by these values.
     */
    private final int Code_Permission = 991;
    private final int Code_Capture = 992;
    private final int Code_Cropper = 993;
    /**
     * Bundle key under which the pending capture file path survives the activity being recreated
     * while the camera app is in front.
     */
    private static final String State_tempImageFile = "State_tempImageFile";

    private ImageView back;
    private TextView des;
    private TextView enter;
    private RecyclerView recycler;
    private RecyclerView recyclerFolder;
    private RelativeLayout bottom;
    private RelativeLayout folder;
    private TextView folderName;
    private TextView preview;
    private ImageItemAdapter imageItemAdapter;
    private ImageFolderAdapter folderAdapter;
    /**
     * Pixel edge length of one square grid cell; camera tile, image tiles and thumbnail decode
     * sizes all use it.
     */
    private int mImageSize;

    /**
     * Both lists are created once and refilled in place; allImages is the very list handed to
     * ImageItemAdapter, so refilling it and notifying the adapter changes what the grid shows.
     */
    private List<ImageFolder> allImageFolders = new ArrayList<>();
    private List<ImageItem> allImages = new ArrayList<>();

    private boolean isAlbum;
    private boolean isMulti;
    private int maxChoose;
    private File tempImageFile;
    private boolean isCropper;
    private View folderChooseView;
    private View spacer;

    /**
     * Opens the picker in single mode with startActivity, so the caller gets no result back; only
     * the album flag is passed.
     */
    public static void comeIn(Activity activity, boolean isAlbum) {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putExtra(Data_isAlbum, isAlbum);
        intent.putExtra(Data_isMulti, false);
        activity.startActivity(intent);
    }

    /**
     * Multi or single mode with an explicit selection cap, started for a result under requestCode.
     */
    public static void comeIn(Activity activity, boolean isMulti, int max, int requestCode) {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putExtra(Data_isMulti, isMulti);
        intent.putExtra(Data_maxChoose, max);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like the overload above, but without a cap, so onCreate falls back to a maximum of 6.
     */
    public static void comeIn(Activity activity, boolean isMulti, int requestCode) {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putExtra(Data_isMulti, isMulti);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With isCropper true and isMulti false, tapping an image opens ImageCropperActivity instead
     * of returning the pick at once.
     */
    public static void comeIn(Activity activity, boolean isMulti, boolean isCropper, int requestCode) {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putExtra(Data_isMulti, isMulti);
        intent.putExtra(Data_isCropper, isCropper);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initImmersionBar(ImmersionBar bar) {
        bar.statusBarColor(R.color.common_color_image_picker)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_image_picker);
        Intent intent = getIntent();
        isAlbum = intent.getBooleanExtra(Data_isAlbum, false);
        // Defaults when an extra is missing: multi mode on, album and cropper off, maximum 6.
        isMulti = intent.getBooleanExtra(Data_isMulti, true);
        isCropper = intent.getBooleanExtra(Data_isCropper, false);
        maxChoose = intent.getIntExtra(Data_maxChoose, 6);
        // Restores the capture target saved in onSaveInstanceState so a result arriving after
        // recreation can still find the photo file.
        if (savedInstanceState != null && savedInstanceState.getString(State_tempImageFile) != null) {
            tempImageFile = new File(savedInstanceState.getString(State_tempImageFile));
        }
        // Three equal columns after removing a 12 dp total margin; on a 1080 px wide screen where
        // dip2px(12) gives 36, each cell is (1080 - 36) / 3 = 348 px.
        mImageSize = (AndroidUtil.getScreenWidth(this) - AndroidUtil.dip2px(12)) / 3;
        initView();
        // initView must run first, because the load callback calls initAdapter, which writes to
        // folderName and the recycler.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The callback gets ImageLoad's folder list and copies it into allImageFolders, which the
        // folder panel adapter also reads.
        new ImageLoad(this, new DataLoadListener() {
            @Override
            public void loadFinish(ArrayList<ImageFolder> imageFolders) {
                allImageFolders.clear();
                allImageFolders.addAll(imageFolders);
                // With no folders the grid shows only the camera tile under the fallback label;
                // otherwise index 0 is the all-images group that ImageLoad puts first.
                if (imageFolders.isEmpty()) {
                    initAdapter(null);
                } else {
                    initAdapter(allImageFolders.get(0));
                }
            }
        });
    }

    /**
     * init view
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });
        des = (TextView) findViewById(R.id.des);
        enter = (TextView) findViewById(R.id.enter);
        // The confirm button and its running count label appear only in multi mode and stay
        // disabled until onSelectChange reports at least one pick.
        enter.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        enter.setEnabled(false);
        enter.setText("确定(" + "0" + "/" + maxChoose + ")");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the selected paths in selection order; an empty list is still returned
                // with RESULT_OK if the adapter was never built.
                ArrayList<String> paths = new ArrayList<>();
                if (imageItemAdapter != null) {
                    List<ImageItem> selectImages = imageItemAdapter.getSelectImages();
                    for (ImageItem item : selectImages) {
                        paths.add(item.path);
                    }
                }
                Intent data = new Intent();
                data.putExtra(Data_selectImages, paths);
                setResult(Activity.RESULT_OK, data);
                destroyActivity();
            }
        });
        recycler = (RecyclerView) findViewById(R.id.recycler);
        folderChooseView = findViewById(R.id.folderChooseView);
        spacer = findViewById(R.id.spacer);
        // Tapping the area outside the folder list goes through the folder header's toggle, so an
        // open panel closes.
        spacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folder.performClick();
            }
        });
        recyclerFolder = (RecyclerView) findViewById(R.id.recyclerFolder);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        folder = (RelativeLayout) findViewById(R.id.folder);
        // Toggles the folder panel between shown and gone; the panel adapter is built on the first
        // open and reuses allImageFolders.
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderAdapter == null) {
                    folderAdapter = new ImageFolderAdapter(ImagePickActivity.this, allImageFolders);
                    recyclerFolder.setLayoutManager(new LinearLayoutManager(ImagePickActivity.this, LinearLayoutManager.VERTICAL, false));
                    recyclerFolder.setAdapter(folderAdapter);
                    folderAdapter.setOnclickLister(new FolderClickListener() {
                        @Override
                        public void folderClick(ImageFolder folder, int position) {
                            // Choosing a folder hides the panel and refills the grid with that
                            // folder's images; the adapter and its selection are kept.
                            folderChooseView.setVisibility(View.GONE);
                            initAdapter(folder);
                        }
                    });
                }
                // Refreshes the panel on every open, since the loader may have refilled
                // allImageFolders in the meantime.
                folderAdapter.notifyDataSetChanged();
                if (folderChooseView.getVisibility() == View.VISIBLE) {
                    folderChooseView.setVisibility(View.GONE);
                } else {
                    folderChooseView.setVisibility(View.VISIBLE);
                }
            }
        });
        folderName = (TextView) findViewById(R.id.folderName);
        preview = (TextView) findViewById(R.id.preview);
        // Preview, like confirm, exists only in multi mode and opens the selected images in
        // ImageShowActivity starting from the first.
        preview.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        preview.setEnabled(false);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageItemAdapter != null) {
                    ArrayList<String> pa = new ArrayList<>();
                    List<ImageItem> selectImages = imageItemAdapter.getSelectImages();
                    for (ImageItem item : selectImages) {
                        pa.add(item.path);
                    }
                    ImageShowActivity.showImages(ImagePickActivity.this, pa, 0);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initAdapter(ImageFolder imageFolder) {
        // Empties the shared list first, so a folder whose images list is null ends up as an empty
        // grid rather than keeping the old images.
        allImages.clear();
        if (imageFolder == null) {
            folderName.setText("全部");
        } else {
            folderName.setText(imageFolder.name);
            if (imageFolder.images != null) {
                allImages.addAll(imageFolder.images);
            }
        }
        // Builds the grid adapter, layout, spacing and listeners only once; later calls just
        // refill allImages and notify, so picks made in one folder stay selected after switching.
        if (imageItemAdapter == null) {
            // The third argument makes the adapter always put a camera tile at position 0.
            imageItemAdapter = new ImageItemAdapter(this, isMulti, true, maxChoose, allImages);
            recycler.setLayoutManager(new GridLayoutManager(this, 3));
            // Adds a 3 dp gap between cells on both axes, matching the margin subtracted when
            // mImageSize was computed.
            GridOffsetsItemDecoration offsets = new GridOffsetsItemDecoration(1);
            offsets.setVerticalItemOffsets(AndroidUtil.dip2px(3));
            offsets.setHorizontalItemOffsets(AndroidUtil.dip2px(3));
            recycler.addItemDecoration(offsets);
            imageItemAdapter.setImageClickListener(new ImageClickListener() {
                @Override
                public void imageClick(List<ImageItem> items, ImageItem item, int realPosition) {
                    // The adapter calls this listener only when it is in single mode, so the
                    // preview branch is reached there through isAlbum, and opens the viewer over
                    // the whole current folder at the tapped index.
                    if (isMulti || isAlbum) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (ImageItem i : items) {
                            paths.add(i.path);
                        }
                        ImageShowActivity.showImages(ImagePickActivity.this, paths, realPosition);
                    } else {
                        // In single mode with cropping on, the chosen path goes to the cropper,
                        // and the cropped result is handled under Code_Cropper in
                        // onActivityResult.
                        if (isCropper) {
                            Intent intent = new Intent(ImagePickActivity.this, ImageCropperActivity.class);
                            intent.putExtra("imagePath", item.path);
                            jump2Activity(intent, Code_Cropper);
                        } else {
                            // The tapped image's path goes first, followed by any paths already
                            // held in the adapter's selection.
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(item.path);
                            if (imageItemAdapter != null) {
                                List<ImageItem> selectImages = imageItemAdapter.getSelectImages();
                                for (ImageItem i : selectImages) {
                                    paths.add(i.path);
                                }
                            }
                            Intent data = new Intent();
                            data.putExtra(Data_selectImages, paths);
                            setResult(Activity.RESULT_OK, data);
                            destroyActivity();
                        }
                    }
                }
            });
            imageItemAdapter.setCameraClickListener(new CameraClickListener() {
                @Override
                public void cameraClick() {
                    // The adapter calls this only while the selection is below maxChoose; storage
                    // and camera permission are checked before the camera starts.
                    checkPermission(Code_Permission);
                }
            });
            imageItemAdapter.setSelectChangeListener(new SelectChangeListener() {
                @Override
                public void onSelectChange(List<ImageItem> selectImages) {
                    // Buttons are enabled only while something is selected; labels show count over
                    // cap, for example 2 picks with a cap of 6 gives (2/6).
                    if (selectImages.isEmpty()) {
                        enter.setEnabled(false);
                        preview.setEnabled(false);
                    } else {
                        enter.setEnabled(true);
                        preview.setEnabled(true);
                    }
                    enter.setText("确定(" + selectImages.size() + "/" + maxChoose + ")");
                    preview.setText("预览(" + selectImages.size() + ")");
                }
            });
            recycler.setAdapter(imageItemAdapter);
        }
        imageItemAdapter.notifyDataSetChanged();
    }

    private void checkPermission(final int requestCode) {
        // Both storage write and camera permission are needed, because the camera writes its
        // output into a file this app creates.
        if (PermissionUtils.isPermissionPass(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
            toTake();
        } else {
            PermissionUtils.requestPermission(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean hasAllPass, PermissionUtils.PermissionState... states) {
                    if (hasAllPass) {
                        toTake();
                    } else {
                        // On refusal a dialog is shown tagged with the request code, and
                        // onResult4Permission uses that code to run this check again.
                        showPermissionDialog(requestCode, "需要外部存储，摄像头权限");
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    private void toTake() {
        // The temp file must be stored in the field before launching, because onActivityResult
        // reads the result from this file rather than from the returned Intent.
        tempImageFile = AndroidUtil.getTempImageFile(ImagePickActivity.this);
        jump2Activity(AndroidUtil.getCaptureImageIntent(AndroidUtil.getFileUri(this, tempImageFile)), Code_Capture);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture path only when a capture was started.
        if (tempImageFile != null) {
            outState.putString(State_tempImageFile, tempImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Code_Capture) {
                // Accepts the capture only if a readable, non-empty regular file was written;
                // otherwise the picker stays open and no result is set.
                if (tempImageFile.exists() && tempImageFile.isFile() && tempImageFile.canRead() && tempImageFile.length() > 0) {
                    // Hands the new photo to AndroidUtil.notifyMedia, then returns it first,
                    // followed by any images already selected in the grid.
                    AndroidUtil.notifyMedia(ImagePickActivity.this, tempImageFile);
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(tempImageFile.getAbsolutePath());
                    if (imageItemAdapter != null) {
                        List<ImageItem> selectImages = imageItemAdapter.getSelectImages();
                        for (ImageItem item : selectImages) {
                            paths.add(item.path);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra(Data_selectImages, paths);
                    setResult(Activity.RESULT_OK, intent);
                    destroyActivity();
                }
            } else if (requestCode == Code_Cropper) {
                ArrayList<String> paths = new ArrayList<>();
                // The cropper reports its output path under the same imagePath key used to launch
                // it, and that single path becomes the result.
                paths.add(data.getStringExtra("imagePath"));
                Intent intent = new Intent();
                intent.putExtra(Data_selectImages, paths);
                setResult(Activity.RESULT_OK, intent);
                destroyActivity();
            }
        }
    }

    @Override
    protected void onResult4Permission(int requestCode) {
        super.onResult4Permission(requestCode);
        // Only the camera permission flow is retried here; other request codes pass through to the
        // base class alone.
        if (requestCode == Code_Permission) {
            checkPermission(requestCode);
        }
    }

    @Override
    protected boolean isShowHeadBar() {
        // The screen draws its own top bar with back and confirm, so the shared header bar is
        // hidden.
        return false;
    }

    /**
     * 图片信息加载完成回调
     */
    interface DataLoadListener {
        /**
         * Receives the grouped folders once the media store cursor has been read, on each delivery
         * from the loader.
         */
        void loadFinish(ArrayList<ImageFolder> imageFolders);
    }

    /**
     * 加载图片信息
     */
    private class ImageLoad implements LoaderManager.LoaderCallbacks<Cursor> {

        private final FragmentActivity activity;
        private final DataLoadListener loadListener;
        /**
         * Reused across deliveries and passed as is to the listener, which copies its contents
         * rather than keeping it.
         */
        private ArrayList<ImageFolder> imageFolders = new ArrayList<>();
        //loader 查询参数
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED};

        public ImageLoad(FragmentActivity activity, DataLoadListener loadListener) {
            this.activity = activity;
            this.loadListener = loadListener;
            // Starting loader 0 right in the constructor ties the query to the activity's
            // LoaderManager, which calls back onCreateLoader and then onLoadFinished.
            activity.getSupportLoaderManager().initLoader(0, null, this);
        }

        /**
         * 查询所有图片
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries every external image with the projection above, newest first by date added
            // (index 6), so the first image seen for each folder is its most recent one.
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null,
                    IMAGE_PROJECTION[6] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Clearing first keeps a repeated delivery from the loader from duplicating folders.
            imageFolders.clear();
            if (data != null) {
                ArrayList<ImageItem> allImages = new ArrayList<>();
                while (data.moveToNext()) {
                    String imageName = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String imagePath = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    File file = new File(imagePath);
                    // Skips rows whose file no longer exists on disk or is empty, so stale media
                    // store entries never reach the grid.
                    if (!file.exists() || file.length() <= 0) {
                        continue;
                    }
                    long imageSize = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    int imageWidth = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                    int imageHeight = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                    String imageMimeType = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                    long imageAddTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                    ImageItem imageItem = new ImageItem();
                    imageItem.name = imageName;
                    imageItem.path = imagePath;
                    imageItem.size = imageSize;
                    imageItem.width = imageWidth;
                    imageItem.height = imageHeight;
                    imageItem.mimeType = imageMimeType;
                    imageItem.addTime = imageAddTime;
                    allImages.add(imageItem);
                    //找到对应的父级文件夹
                    File folderFile = new File(imagePath).getParentFile();
                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.name = folderFile.getName();
                    imageFolder.path = folderFile.getAbsolutePath();
                    // A newly seen folder takes the current image as its cover, which is the
                    // newest because of the query order; later images are appended to it.
                    if (!imageFolders.contains(imageFolder)) {
                        ArrayList<ImageItem> images = new ArrayList<>();
                        images.add(imageItem);
                        imageFolder.cover = imageItem;
                        imageFolder.images = images;
                        imageFolders.add(imageFolder);
                    } else {
                        ImageFolder folder = imageFolders.get(imageFolders.indexOf(imageFolder));
                        folder.images.add(imageItem);
                    }
                }
                // The synthetic all-images group goes to index 0 only when at least one image
                // survived the file checks, so an empty device yields an empty folder list.
                if (data.getCount() > 0 && allImages.size() > 0) {
                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.name = "所有图片";
                    imageFolder.path = "/";
                    imageFolder.cover = allImages.get(0);
                    imageFolder.images = allImages;
                    imageFolders.add(0, imageFolder);
                }
            }
            if (loadListener != null)
                loadListener.loadFinish(imageFolders);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Image Items
     */
    private class ImageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Settings are fixed at construction; the picker always passes isShowCamera as true.
         */
        private final boolean isMulti;
        private final boolean isShowCamera;
        private final int maxChoose;
        private List<ImageItem> allImages;
        /**
         * Held in tap order and kept across folder switches; result paths come out in this same
         * order.
         */
        private List<ImageItem> selectImages = new ArrayList<>();
        private ImageClickListener imageClickListener;
        private CameraClickListener cameraClickListener;
        private SelectChangeListener selectChangeListener;
        private FragmentActivity context;
        private static final int ITEM_TYPE_CAMERA = 0;
        private static final int ITEM_TYPE_NORMAL = 1;

        public ImageItemAdapter(FragmentActivity context, boolean isMulti, boolean isShowCamera, int maxChoose,
                                List<ImageItem> images) {
            this.context = context;
            this.allImages = images;
            this.isMulti = isMulti;
            this.maxChoose = maxChoose;
            this.isShowCamera = isShowCamera;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // View type 0 is the camera tile and type 1 an image tile, as decided by
            // getItemViewType.
            if (viewType == ITEM_TYPE_CAMERA) {
                return new CameraViewHolder(inflater.inflate(R.layout.common_item_image_picker_camera, parent, false));
            } else {
                return new ImageViewHolder(inflater.inflate(R.layout.common_item_image_picker_image, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CameraViewHolder) {
                CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
                cameraViewHolder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize));
                cameraViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera does nothing once the cap is reached, since a captured photo
                        // would be added on top of the current selection.
                        if (selectImages.size() >= maxChoose) {
                            return;
                        }
                        if (cameraClickListener != null)
                            cameraClickListener.cameraClick();
                    }
                });
                cameraViewHolder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize));
            } else if (holder instanceof ImageViewHolder) {
                ImageViewHolder im = (ImageViewHolder) holder;
                // Adapter positions are shifted by the camera tile: with the camera shown,
                // position 3 maps to allImages index 2.
                int realPosition = isShowCamera ? position - 1 : position;
                final ImageItem item = allImages.get(realPosition);
                final int realPostion = realPosition;
                im.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In multi mode tapping the thumbnail toggles selection just like the
                        // checkbox; in single mode the tap goes to imageClickListener with the
                        // unshifted list index.
                        if (isMulti) {
                            if (selectImages.contains(item)) {
                                selectImages.remove(item);
                            } else {
                                // Adding past the cap is ignored without notice; removing is
                                // always allowed.
                                if (selectImages.size() >= maxChoose) {
                                    return;
                                }
                                selectImages.add(item);
                            }
                            if (selectChangeListener != null) {
                                selectChangeListener.onSelectChange(selectImages);
                            }
                            // Only this tile is redrawn to update its checkbox, while the activity
                            // updates the button labels through the listener.
                            notifyItemChanged(position);
                        } else {
                            if (imageClickListener != null) {
                                imageClickListener.imageClick(allImages, item, realPostion);
                            }
                        }
                    }
                });
                // The checkbox icon reflects selection each time a tile is bound, so recycled
                // views never show a stale state.
                if (selectImages.contains(item)) {
                    im.handler.setImageResource(R.drawable.common_image_picker_checkbox_checked);
                } else {
                    im.handler.setImageResource(R.drawable.common_image_picker_checkbox_normal);
                }

                // Same toggle as the thumbnail tap, kept for the checkbox view, which is hidden in
                // single mode.
                im.handler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectImages.contains(item)) {
                            selectImages.remove(item);
                        } else {
                            if (selectImages.size() >= maxChoose) {
                                return;
                            }
                            selectImages.add(item);
                        }

                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectChange(selectImages);
                        }
                        notifyItemChanged(position);
                    }
                });
                im.handler.setVisibility(isMulti ? View.VISIBLE : View.GONE);
                im.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize));
                // Requests a thumbnail decoded at cell size instead of the full image.
                ImageLoader.getInstance().load(context, item.path, im.iv,
                        new RequestOptions[]{new ImageOptions().override(mImageSize, mImageSize)});
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // One extra slot for the camera tile, so an empty folder still shows the camera.
            if (isShowCamera) {
                return allImages.size() + 1;
            } else {
                return allImages.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isShowCamera) {
                if (position == 0) {
                    return ITEM_TYPE_CAMERA;
                }
                return ITEM_TYPE_NORMAL;
            } else {
                return ITEM_TYPE_NORMAL;
            }
        }

        /**
         * Returns the live selection list itself, which callers read to build results and preview
         * lists.
         */
        public List<ImageItem> getSelectImages() {
            return selectImages;
        }

        public void setImageClickListener(ImageClickListener imageClickListener) {
            this.imageClickListener = imageClickListener;
        }

        public void setCameraClickListener(CameraClickListener cameraClickListener) {
            this.cameraClickListener = cameraClickListener;
        }

        public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
            this.selectChangeListener = selectChangeListener;
        }
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {

        /**
         * The camera tile needs no view references; its click and size are set in
         * onBindViewHolder.
         */
        public CameraViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * iv shows the thumbnail and handler is the checkbox view toggled in multi mode.
         */
        ImageView iv;
        ImageView handler;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            handler = (ImageView) itemView.findViewById(R.id.handler);
        }
    }


    /**
     * Callback contracts between the adapters and the activity: folder choice, single-mode image
     * tap, camera tile tap, and selection change with the full current selection.
     */
    public interface FolderClickListener {
        void folderClick(ImageFolder folder, int position);
    }

    public interface ImageClickListener {
        void imageClick(List<ImageItem> images, ImageItem item, int realPosition);
    }

    public interface CameraClickListener {
        void cameraClick();
    }

    public interface SelectChangeListener {
        void onSelectChange(List<ImageItem> images);
    }

    /**
     * 文件
     */
    private class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderHolder> {

        private FragmentActivity context;
        private FolderClickListener folderClickListener;
        private List<ImageFolder> allImageFolders;

        public ImageFolderAdapter(FragmentActivity context, List<ImageFolder> folders) {
            this.context = context;
            this.allImageFolders = folders;
        }

        @Override
        public ImageFolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_image_picker_folder,
                    parent, false);
            return new ImageFolderHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageFolderHolder holder, final int position) {
            // Every folder built by ImageLoad has a non-null images list and cover, which this
            // binding relies on for the count and the cover thumbnail.
            final ImageFolder imageFolder = allImageFolders.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folderClickListener != null) {
                        folderClickListener.folderClick(imageFolder, position);
                    }
                }
            });
            holder.folderName.setText(imageFolder.name);
            // Shows the number of images in the folder, the all-images group included.
            holder.imageCount.setText("共" + imageFolder.images.size() + "张");
            ImageLoader.getInstance().load(context, imageFolder.cover.path, holder.cover,
                    new RequestOptions[]{new ImageOptions().override(mImageSize, mImageSize)});
        }

        @Override
        public int getItemCount() {
            return allImageFolders.size();
        }

        /**
         * Set once, when the panel is first opened, before any folder row can be tapped.
         */
        public void setOnclickLister(FolderClickListener listener) {
            this.folderClickListener = listener;
        }
    }


    /**
     * 文件ViewHOlder
     */
    private class ImageFolderHolder extends RecyclerView.ViewHolder {

        /**
         * Views of one folder row: cover thumbnail, check icon, name and image count.
         */
        ImageView cover, folderCheck;
        TextView folderName, imageCount;

        public ImageFolderHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            folderName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            imageCount = (TextView) itemView.findViewById(R.id.tv_image_count);
            folderCheck = (ImageView) itemView.findViewById(R.id.iv_folder_check);
        }
    }
}
