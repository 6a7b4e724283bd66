/*
 * Asks for camera and microphone permission, and only when both pass makes the SurfaceView
 * visible; its surface callbacks then open the back camera and start the preview. The record
 * button toggles on whether mediaRecorder is set. startRecord unlocks the camera and hands it to a
 * MediaRecorder writing to videoFile. stopRecord stops and releases the recorder, relocks the
 * camera and uses a thumbnail to decide whether the recording succeeded. camera, mediaRecorder and
 * videoFile are shared across these steps, so stopRecord relies on startRecord having run first.
 */
package com.ralviria.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.ImageUtils;
import com.ralviria.common.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;

/**
 * 视频录制: the back camera's preview and one button that starts and stops recording an .mp4 into
 * the app's movie folder. A recording comes back as RESULT_OK with "videoFilePath" and
 * "videoThumbPath" (a .jpg of one of its frames); closing leaves RESULT_CANCELED.
 */
public class RecordVideoActivity extends CommonBaseActivity {

    /**
     * The request code passed to showPermissionDialog, matched again in onResult4Permission.
     */
    private final int Code_Permission = 991;

    private SurfaceView surfaceView;
    private Button record;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private File videoFile;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RecordVideoActivity.class), requestCode);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_record_video);
        surfaceView = findViewById(R.id.surfaceView);
        record = findViewById(R.id.record);
        // The surface exists only while the view is shown (after the permissions pass), and the
        // camera is held only while it exists.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                camera = Camera.open();
                // Rotates the preview by 90 degrees; setOrientationHint(90) in startRecord gives
                // the recording the same turn.
                camera.setDisplayOrientation(90);
                try {
                    // If attaching the surface fails, the error is only printed and startPreview
                    // still runs.
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Leaving the screen drops an unfinished recording.
                if (mediaRecorder != null) {
                    releaseRecorder();
                }
                // Frees the camera while the surface is gone; surfaceCreated opens it again when
                // the surface returns.
                camera.release();
                camera = null;
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives the default RESULT_CANCELED.
                destroyActivity();
            }
        });
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaRecorder is non-null exactly while a recording runs, so it doubles as the
                // button's state.
                if (mediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        checkPermission(Code_Permission);
    }

    private void checkPermission(final int requestCode) {
        if (PermissionUtils.isPermissionPass(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            surfaceView.setVisibility(View.VISIBLE);
        } else {
            PermissionUtils.requestPermission(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean hasAllPass, PermissionUtils.PermissionState... states) {
                    if (hasAllPass) {
                        surfaceView.setVisibility(View.VISIBLE);
                    } else {
                        showPermissionDialog(requestCode, "需要摄像头，麦克风权限");
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void startRecord() {
        videoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before MediaRecorder.setCamera can use it; releaseRecorder
        // locks it back for the preview.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs its sources set before the output format, and the format before the
        // encoders, size and file; reordering these calls throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(640, 480);
        // 2 × 1024 × 1024 = 2,097,152 bits per second.
        mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            // Releasing also relocks the camera and resets the button text, so a later press can
            // try again.
            releaseRecorder();
            showToast("录制失败");
            return;
        }
        mediaRecorder.start();
        record.setText("停止");
    }

    private void stopRecord() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // A stop right after the start leaves no video, so no thumbnail below.
        }
        releaseRecorder();
        // The thumbnail is taken from the written file; null means no readable video came out.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) {
            showToast("录制失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("videoFilePath", videoFile.getAbsolutePath());
        // saveBitmap answers null when it cannot write, and the extra then carries null.
        data.putExtra("videoThumbPath", ImageUtils.saveBitmap(this, thumb));
        // The result is set before finishing so that the caller's onActivityResult receives the
        // paths.
        setResult(Activity.RESULT_OK, data);
        destroyActivity();
    }

    private void releaseRecorder() {
        mediaRecorder.release();
        mediaRecorder = null;
        // Takes the camera back from the released recorder so the preview can keep using it.
        camera.lock();
        record.setText("录制");
    }

    @Override
    protected void onResult4Permission(int requestCode) {
        super.onResult4Permission(requestCode);
        // Back from the settings page: ask again.
        if (requestCode == Code_Permission) {
            checkPermission(requestCode);
        }
    }
}
