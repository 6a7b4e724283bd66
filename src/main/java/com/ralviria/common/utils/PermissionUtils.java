package com.ralviria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: check, ask (the answer comes to a listener), and open the app's system
 * settings page.
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * True when every one of perms is granted.
     */
    public static boolean isPermissionPass(Context context, String[] perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for perms through a hidden fragment, which receives the answer, removes
     * itself and reports to listener.
     */
    public static void requestPermission(FragmentActivity activity, PermissionListener listener, String... perms) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray("perms", perms);
        fragment.setArguments(args);
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static void toAppSetting(Activity activity, int requestCode, String packageName) {
        activity.startActivityForResult(getSettingIntent(packageName), requestCode);
    }

    public static void toAppSetting(Fragment fragment, int requestCode, String packageName) {
        fragment.startActivityForResult(getSettingIntent(packageName), requestCode);
    }

    private static Intent getSettingIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }

    public interface PermissionListener {
        void onPermission(boolean hasAllPass, PermissionState... states);
    }

    /**
     * One permission and whether it was granted.
     */
    public static class PermissionState {
        public final String permission;
        public final boolean isGranted;

        public PermissionState(String permission, boolean isGranted) {
            this.permission = permission;
            this.isGranted = isGranted;
        }
    }

    public static class PermissionFragment extends Fragment {

        private PermissionListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored after the process died has lost its listener and asks nothing.
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray("perms"), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An interrupted request answers with empty arrays: that is no grant.
            boolean hasAllPass = permissions.length > 0;
            PermissionState[] states = new PermissionState[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                states[i] = new PermissionState(permissions[i], granted);
                hasAllPass &= granted;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.onPermission(hasAllPass, states);
            }
        }
    }
}
