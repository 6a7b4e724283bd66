/*
 * Sets up each app process at launch and provides static ways back to the login screen. In the
 * main process only, onCreate stores the instance, starts the RongIM and JPush SDKs, starts logcat
 * capture, and registers read receipts and a contact-card extension. In every process it also
 * tracks activities through AppManager and builds the shared image options. The contact-card
 * provider caches each fetched user in RongUserInfoManager, and the card click handler reads that
 * cache to open a profile. toLogin and toLoginWithParam use the stored instance, so they rely on
 * the main process having run onCreate.
 */
package com.tech.connect;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.rongcloud.contactcard.ContactCardExtensionModule;
import cn.rongcloud.contactcard.IContactCardClickListener;
import cn.rongcloud.contactcard.IContactCardInfoProvider;
import cn.rongcloud.contactcard.message.ContactMessage;

import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.activity.LoginActivity;
import com.tech.connect.activity.OtherInfoActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.util.FileUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目Application
 */

public class ConnectApp extends Application {
    /**
     * Assigned only inside the main-process branch of onCreate, so it stays null in any other
     * process. getConnectApp, toLogin and toLoginWithParam all read it.
     */
    private static ConnectApp mConnectApp;  //当前Application实例
    /**
     * 极光推送相关
     */
    private static String registrationID;

    /**
     * Returns whatever was last stored. That is the value read in onCreate or one passed to
     * setRegistrationID, so in a non-main process it stays null unless the setter was called
     * there.
     */
    public static String getRegistrationID() {
        Log.d("JPush", "getRegistrationID = " + registrationID);
        return registrationID;
    }

    public static void setRegistrationID(String registrationID) {
        ConnectApp.registrationID = registrationID;
    }

    /**
     * 存放图片的选项,如下:
     * 加载一张图片时候显示的图片
     * 这里我都设置了相同的图片
     * 效果为 : 图片加载之前都显示为这一张图片
     */
    private static DisplayImageOptions options;

    /**
     * Null before onCreate and in any process other than the main one.
     */
    public static ConnectApp getConnectApp() {
        return mConnectApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate because classes from secondary dex files must be
        // reachable before any of them is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A secondary process started by an SDK runs under a name such as the package name plus a
        // ":suffix", so it skips this SDK setup. If getCurProcessName returns null, equals yields
        // false and the setup is skipped too.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            //初始化application
            mConnectApp = this;
            // 初始化 融云SDK
            RongIM.init(this);
            //初始化
            ZXingLibrary.initDisplayOpinion(this);
            // 初始化 JPush
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            // Read right after init and kept in the static field for getRegistrationID.
            registrationID = JPushInterface.getRegistrationID(this);
            Log.d("JPush", "registration = " + registrationID);
            //日志收集
            saveCrashLog2File();
            //已读回执会话类型设置
            initRongIMListener();

            // Runs after RongIM.init, so the card module joins an already initialised IM kit.
            initRongIMExtension();
        }

        //注册Activity的生命周期回调函数，对Activity进行管理
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Keeps AppManager's list matching the live activities; finishAllActivityExceptOne
                // in toLogin works on this list.
                AppManager.getInstance().addActivity(activity);
                LogTool.e("onActivityCreated    " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing destroyed activities keeps AppManager from holding finished ones.
                AppManager.getInstance().removeActivity(activity);
            }
        });
        // Built in every process, outside the main-process check, and shared through getOptions.
        // The fade-in lasts 300 ms, and the same portrait drawable covers empty URIs, failures and
        // loading.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.de_default_portrait) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.de_default_portrait)
                .showImageOnLoading(R.drawable.de_default_portrait)
                .displayer(new FadeInBitmapDisplayer(300))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 日志保存
     */

    private void saveCrashLog2File() {
        // The directory sits under the app's internal files dir and is created on first run only.
        String path = getFilesDir().toString() + "/acrash";
        if (!FileUtils.isFileExit(path)) {
            FileUtils.createDir(path);
        }
        String filePath = path + "/app_log.txt";
        try {
            // exec starts logcat as a separate process and returns at once, and logcat keeps
            // writing timestamped lines to the file. An IOException is only logged, and startup
            // continues.
            Runtime.getRuntime().exec(
                    String.format("logcat -v time -f %s", filePath)
            );
        } catch (IOException e) {
            LogTool.i("saveCrashLog2File", "onCreate: ---------logcat ERROR !!");
            e.printStackTrace();
        }
    }

    /**
     * 设置已读回执
     */
    private void initRongIMListener() {
        // Read receipts apply to these three conversation types only.
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP
                , Conversation.ConversationType.DISCUSSION
        };
        //设置哪些类型的会话支持已读回执
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationTypes);
    }

    private void initRongIMExtension() {
        // Gives the contact-card panel its data, either the whole contact list or a single user,
        // always through the callback passed in.
        IContactCardInfoProvider imageProvider = new IContactCardInfoProvider() {

            @Override
            public void getContactAllInfoProvider(final IContactCardInfoCallback contactInfoCallback) {
                Map<String, Object> map = MyHttp.getMap();
                MyHttp.contacts(map, new BaseEntityOb<List<UserInfo>>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, List<UserInfo> data, String errorMessage) {
                        // An empty list is handled like a failure, and the callback receives null
                        // instead of an empty list.
                        if (isSuccess && data != null && data.size() > 0) {
                            List<io.rong.imlib.model.UserInfo> contacts = new ArrayList<>();
                            io.rong.imlib.model.UserInfo tone;
                            for (UserInfo contact : data) {
                                // The server id is turned into the IM user id as text, so id 42
                                // becomes "42". A missing headImage becomes Uri.parse(""), not a
                                // null Uri.
                                tone = new io.rong.imlib.model.UserInfo(String.valueOf(contact.id), contact.getNickName(), Uri.parse(TextUtils.isEmpty(contact.headImage) ? "" : contact.headImage));
                                contacts.add(tone);
                                // Caching each contact lets the card click handler find its name
                                // and portrait later without another request.
                                RongUserInfoManager.getInstance().setUserInfo(tone);
                            }
                            contactInfoCallback.getContactCardInfoCallback(contacts);
                        } else {
                            contactInfoCallback.getContactCardInfoCallback(null);
                        }
                    }
                });
            }

            @Override
            public void getContactAppointedInfoProvider(String id, String name, String portraitUri, IContactCardInfoCallback contactInfoCallback) {
                // The single-user lookup is keyed only by id; the name and portraitUri passed in
                // are not used.
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                UserHttp.userInfo(map, new BaseEntityOb<UserInfo>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, UserInfo data, String errorMessage) {
                        if (isSuccess && data != null) {
                            // Same conversion as the contact list, and the user is cached as well,
                            // so a later click on this card finds it.
                            io.rong.imlib.model.UserInfo tone = new io.rong.imlib.model.UserInfo(String.valueOf(data.id), data.getNickName(), Uri.parse(TextUtils.isEmpty(data.headImage) ? "" : data.headImage));
                            RongUserInfoManager.getInstance().setUserInfo(tone);
                            List<io.rong.imlib.model.UserInfo> contacts = new ArrayList<>();
                            contacts.add(tone);
                            contactInfoCallback.getContactCardInfoCallback(contacts);
                        } else {
                            contactInfoCallback.getContactCardInfoCallback(null);
                        }
                    }
                });
            }
        };

        //设置联系人消息点击事件
        IContactCardClickListener contactClickListener = new IContactCardClickListener() {
            @Override
            public void onContactCardClick(View view, ContactMessage mContactMessage) {
                ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the user info cached by the providers above, or the card id when
                        // nothing is cached. The user id must be numeric, or Long.parseLong throws
                        // NumberFormatException.
                        io.rong.imlib.model.UserInfo mRongUserInfo = RongUserInfoManager.getInstance().getUserInfo(mContactMessage.getId());
                        // With no cached entry, only the id from the card is known, so the name
                        // and portrait stay null.
                        if (mRongUserInfo == null) {
                            mRongUserInfo = new io.rong.imlib.model.UserInfo(mContactMessage.getId(), null, null);
                        }
                        Uri portraitUri = mRongUserInfo.getPortraitUri();
                        UserInfo mCacheUserInfo = new UserInfo(Long.parseLong(mRongUserInfo.getUserId()), mRongUserInfo.getName(),
                                portraitUri == null ? "" : portraitUri.toString());
                        Intent intent = new Intent(view.getContext(), OtherInfoActivity.class);
                        // Only the numeric id is passed to the profile screen; the name and
                        // portrait built above are not sent.
                        intent.putExtra("uid", mCacheUserInfo.id);
                        view.getContext().startActivity(intent);
                    }
                });
            }
        };

        //添加到RongIM自定义面板中
        RongExtensionManager.getInstance().registerExtensionModule(new ContactCardExtensionModule(imageProvider, contactClickListener));
    }


    /**
     * 获取当前进程名称
     */
    public String getCurProcessName(Context context) {
        // Matches this process's pid against the running processes and returns that process's
        // name, or null if none match.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null here makes onCreate skip the main-process setup.
        if (activityManager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Null until onCreate has run in the current process.
     */
    public static DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * 跳转至登录
     */
    public static void toLogin() {
        Intent intent = new Intent(mConnectApp, LoginActivity.class);
        // NEW_TASK is needed because the start comes from the Application context, not an
        // Activity. CLEAR_TOP reuses an existing LoginActivity and closes those above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        mConnectApp.startActivity(intent);
        // The stored account is cleared whatever the login screen does next.
        CurrentInfo.clearAccount();
        // Closes every tracked activity except LoginActivity instances, so pressing back cannot
        // return to screens that need a signed-in user.
        AppManager.getInstance().finishAllActivityExceptOne(LoginActivity.class);
    }

    /**
     * 跳转至登录并将账号密码填充
     */
    public static void toLoginWithParam(String userPhone, String userPassword) {
        Intent intent = new Intent(mConnectApp, LoginActivity.class);
        intent.putExtra("phone", userPhone);
        // The phone and password travel as extras under the keys "phone" and "pwd"; after that the
        // steps are the same as in toLogin.
        intent.putExtra("pwd", userPassword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        mConnectApp.startActivity(intent);
        CurrentInfo.clearAccount();
        AppManager.getInstance().finishAllActivityExceptOne(LoginActivity.class);
    }
}
