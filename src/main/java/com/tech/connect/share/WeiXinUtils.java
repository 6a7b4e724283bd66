/*
 * Wraps the WeChat open SDK to share text, images, emoji, web pages, mini-program cards and app
 * data, to start login authorization, and to answer requests that arrive from WeChat. Every path
 * goes through the static mApi, which regToWx creates and registers. Most senders call regToWx
 * lazily when mApi is null, then stop with a toast if WeChat is not installed. They build a
 * WXMediaMessage holding a media object and thumbnail bytes. The message is sent either as a
 * SendMessageToWX.Req, when the app starts a share, or as a GetMessageFromWX.Resp, which reuses
 * the transaction from the Bundle WeChat delivered. Most methods catch and print any exception.
 */
package com.tech.connect.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tech.connect.ConnectApp;
import com.tech.connect.util.BitmapUtils;
import com.tech.connect.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

public class WeiXinUtils {




    /**
     * Thumbnail size passed to readThumbDataCompress for web page and mini-program shares; image
     * and emoji thumbnails use CONT_THUMB_IMAGE_SIZE instead.
     */
    private static final int CONT_THUMB_LONG_SIZE = 150;
    public static final int CONT_THUMB_IMAGE_SIZE = 220;
    public static final int CONT_THUMB_BYTE_SIZE = 30720;
    /**
     * Shared by every method and instance; regToWx assigns it, and each constructor call replaces
     * it.
     */
    public static IWXAPI mApi;

    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String SCOPE = "snsapi_userinfo";

    public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    public static final String MINI_PROGRAM_PATH = "pages/play/play?vid=";

    /**
     * Set to false by sendTextReq and to the caller's flag by sendImageReq and sendEmojiReq before
     * the installed check, so it changes even when nothing is sent.
     */
    public static boolean LastIsColorful = false;

    private Activity mActivity;
    private Context mContext;
    protected Handler mHandler;

    /**
     * Registers with the application context rather than the activity.
     */
    public WeiXinUtils(Activity mActivity,Handler mHandler) {
        this.mActivity = mActivity;
        this.mContext = mActivity.getApplicationContext();

        this.mHandler = mHandler;

        regToWx(mContext);
    }

    /**
     * True when at least one activity can handle the intent, which lets callers skip startActivity
     * when it would find no target.
     */
    public static boolean hasApplication(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * Sends the image file straight to an explicit WeChat activity as a file Uri, bypassing mApi.
     * It does nothing when no activity resolves the intent.
     */
    public static void sendImageReqIntent(Context context,File file) {

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*;");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        if (hasApplication(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void regToWx(Context context) {
        // If createWXAPI or registerApp throws, the exception is only printed, and mApi keeps
        // whatever it held before.
        try {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            mApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
            // 将应用的appId注册到微信
            mApi.registerApp("YOUR_WX_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no lazy registration, so regToWx must have run first or mApi.sendReq throws a
     * NullPointerException here.
     */
    public static void sendAuth() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = "wechat_sdk_chuanbang";
        mApi.sendReq(req);
    }

    /**
     * The text serves as both the object text and the message description. The scene is passed to
     * the SDK unchanged.
     */
    public static void sendTextReq(String text, int scene) {
        try {
            LastIsColorful = false;

            if (mApi == null) {
                regToWx(ConnectApp.getConnectApp());
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            // 初始化一个WXTextObject对象，填写分享的文本内容
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // With the current millis at 123, this gives "text123".
            req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = scene;
            // 调用api接口发送数据到微信
            mApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers a text request from WeChat. The transaction is read from the incoming Bundle so that
     * WeChat can match this response to its request.
     */
    public static void sendTextResp(Bundle bundle, String text) {
        try {
            if (mApi == null) {
                regToWx(ConnectApp.getConnectApp());
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            // 初始化一个WXTextObject对象，填写分享的文本内容
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            // 构造一个Resp
            GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
            resp.transaction = getTransaction(bundle);
            resp.message = msg;
            // 调用api接口发送数据到微信
            mApi.sendResp(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An instance method, although it reads only static state. The path in object is used both as
     * the image and as the source for a 220-pixel thumbnail. The scene is always a chat session.
     */
    public void sendImageReq(String object, boolean isColorful) {
        try {
            LastIsColorful = isColorful;

            if (mApi == null) {
                regToWx(ConnectApp.getConnectApp());
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = object;

            WXMediaMessage msg = new WXMediaMessage(imgObj);
            Bitmap bitmap = BitmapUtils.decodeFile(new File(object), CONT_THUMB_IMAGE_SIZE);
            msg.thumbData = BitmapUtils.readThumbDataCompress(bitmap, CONT_THUMB_IMAGE_SIZE, true);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses raw millis with no type prefix, unlike buildTransaction.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
            mApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendImageReq but sent as a response, with the thumbnail decoded through
     * decodeFileForWeixin. Its transaction is newly built, not taken from an incoming request.
     */
    public static void sendImageResp(String object) {
        try {
            if (mApi == null) {
                regToWx(ConnectApp.getConnectApp());
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = object;

            WXMediaMessage msg = new WXMediaMessage(imgObj);
            Bitmap thumbBitmap = BitmapUtils.decodeFileForWeixin(new File(object));
            msg.thumbData = BitmapUtils.readThumbDataCompress(thumbBitmap, CONT_THUMB_IMAGE_SIZE, true);

            final GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
            resp.transaction = buildTransaction("send_local_image");
            resp.message = msg;
            mApi.sendResp(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEmojiReq(String object, String thumb, boolean isColorful) {
        try {
            LastIsColorful = isColorful;

            if (mApi == null) {
                regToWx(ConnectApp.getConnectApp());
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            final WXEmojiObject emojiObject = new WXEmojiObject();
            emojiObject.emojiPath = object;

            WXMediaMessage msg = new WXMediaMessage(emojiObject);

            // A given thumbnail path is preferred; otherwise the thumbnail is decoded and
            // compressed from the emoji file itself.
            if (!TextUtils.isEmpty(thumb)) {
                msg.thumbData = BitmapUtils.readThumbData(thumb);
            } else {
                Bitmap bitmap = BitmapUtils.decodeFileForWeixin(new File(object));
                msg.thumbData = BitmapUtils.readThumbDataCompress(bitmap, CONT_THUMB_IMAGE_SIZE, true);
            }

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
            mApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Response form of sendEmojiReq. The transaction comes from the request Bundle, and
     * LastIsColorful is left unchanged.
     */
    public static void sendEmojiResp(Bundle bundle, String object, String thumb) {
        try {
            if (mApi == null) {
                regToWx(ConnectApp.getConnectApp());
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            final WXEmojiObject emojiObject = new WXEmojiObject();
            emojiObject.emojiPath = object;

            WXMediaMessage msg = new WXMediaMessage(emojiObject);

            if (!TextUtils.isEmpty(thumb)) {
                msg.thumbData = BitmapUtils.readThumbData(thumb);
            } else {
                Bitmap bitmap = BitmapUtils.decodeFileForWeixin(new File(object));
                msg.thumbData = BitmapUtils.readThumbDataCompress(bitmap, CONT_THUMB_IMAGE_SIZE, true);
            }

            final GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
            resp.transaction = getTransaction(bundle);
            resp.message = msg;
            mApi.sendResp(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scene 1 selects a chat session and any other value selects the timeline. The description is
     * set only when non-empty. The bitmap is compressed at CONT_THUMB_LONG_SIZE with the flag
     * false.
     */
    public static void sendReq(Context context,String webpageUrl, String title,
                               String description, Bitmap bitmap, int scene) {
        try {
            if (mApi == null) {
                regToWx(context);
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            new WXAppExtendObject();
            WXWebpageObject webpage = new WXWebpageObject(webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = title;
            if(!TextUtils.isEmpty(description))
                msg.description = description;
            msg.thumbData = BitmapUtils.readThumbDataCompress(bitmap, CONT_THUMB_LONG_SIZE, false);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if(scene == 1)
                req.scene = SendMessageToWX.Req.WXSceneSession;
            else
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMiniReq(Context context, String webpageUrl, String title,
                                   String description, Bitmap bitmap, String vid){
        // Unlike most senders this has no try/catch, so SDK or thumbnail exceptions reach the
        // caller.
        if (mApi == null) {
            regToWx(context);
        }
        if (!mApi.isWXAppInstalled()) {
            ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                    "本机未安装微信，请安装微信后分享");
            return;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = MINI_PROGRAM_ID;     // 小程序原始id
        // vid is inserted unencoded and description is URI-encoded. For example, vid "42" with
        // description "Hi" gives "pages/play/play?vid=42&title=Hi&source=app".
        miniProgramObj.path = MINI_PROGRAM_PATH + vid + "&title=" + Uri.encode(description) + "&source=app";            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        // Mini-program cards always go to a chat session, and the web page URL is kept for clients
        // that cannot open them.
        miniProgramObj.miniprogramType = 0;  // 正式版:0,测试版:1,体验版:2
        WXMediaMessage msg = new WXMediaMessage();
        msg.description =  description;
        msg.title =  title;
        msg.mediaObject = miniProgramObj;
        msg.thumbData = BitmapUtils.readThumbDataCompress(bitmap, CONT_THUMB_LONG_SIZE, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        mApi.sendReq(req);
    }

    /**
     * A null type gives just the millis; otherwise the type is prefixed, so type "appdata" at
     * millis 123 gives "appdata123".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Rebuilds WeChat's request from the Bundle it delivered in order to read its transaction id.
     */
    private static String getTransaction(Bundle bundle) {
        final GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
        return req.transaction;
    }

    /**
     * Reads the file at path into the app-data object and extracts a 150 by 150 thumbnail from the
     * same file. It then sends the message with scene set to 0 and a transaction prefixed
     * "appdata".
     */
    public static void shareAppDataToFriend(Context context,String title, String path,
                                            String description, String extInfo) {
        try {
            if (mApi == null) {
                regToWx(context);
            }
            if (!mApi.isWXAppInstalled()) {
                ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),
                        "本机未安装微信，请安装微信后分享");
                return;
            }

            WXAppExtendObject appdata = new WXAppExtendObject();
            appdata.fileData = WeixinShareUtil.readFromFile(path, 0, -1);
            appdata.extInfo = extInfo;

            WXMediaMessage msg = new WXMediaMessage();
            msg.setThumbImage(WeixinShareUtil.extractThumbNail(path, 150, 150, true));
            msg.title = title;
            msg.description = description;
            msg.mediaObject = appdata;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("appdata");
            req.message = msg;
            req.scene = 0;
            if (mApi != null) {
                mApi.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
