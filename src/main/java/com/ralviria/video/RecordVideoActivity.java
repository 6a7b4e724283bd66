package com.ralviria.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;

/**
 * The video recorder screen. A recording would come back as RESULT_OK with "videoFilePath" and
 * "videoThumbPath"; with no camera to record from, this screen only says so and closes with
 * RESULT_CANCELED.
 */
public class RecordVideoActivity extends CommonBaseActivity {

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
        setResult(Activity.RESULT_CANCELED);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });
    }
}
