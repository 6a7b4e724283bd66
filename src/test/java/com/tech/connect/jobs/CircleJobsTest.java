/*
 * Exercises the service circle (picture and video posts, likes, comments, sharing, replies,
 * deletion, publishing) and the favourites and follows lists through real activities under
 * Robolectric. Setup data is mostly created straight through the server API with tokens from
 * token(...), and only the steps under test go through the UI after signIn. The class helpers wrap
 * AppTestCase's navigation and call methods to reach the circle and to create picture posts and
 * uploads. Lists fill asynchronously, so rows are looked up by their text with rowWith, or by
 * position with row. That lookup happens only after waitUntil has seen an adapter or the expected
 * item count.
 */
package com.tech.connect.jobs;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tangdou.libijk.core.IjkVideoView;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyGuanZhuActivity;
import com.tech.connect.activity.OtherInfoActivity;
import com.tech.connect.activity.ShouCangActivity;
import com.tech.connect.zhaofuwu.PublishQuanZiActivity;
import com.tech.connect.zhaofuwu.QuanZiActivity;
import com.tech.connect.zhaofuwu.QuanZiDetailActivity;
import com.tech.connect.zhaofuwu.QuanZiImageFragment;
import com.tech.connect.zhaofuwu.QuanZiMineActivity;
import com.tech.connect.zhaofuwu.QuanZiVideoDetailActivity;
import com.tech.connect.zhaofuwu.QuanZiVideoFragment;
import com.tech.connect.zhaofuwu.ZhaoFuWuFuWuViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs H1–H5 (service circle) and N1–N2 (favourites and follows). */
public class CircleJobsTest extends AppTestCase {

    @Test
    public void h1_browseCirclePictures() throws Exception {
        // The author exists only through the API, with a nickname set so the row can be matched by
        // its name.
        String authorToken = token(register("secret1"), "secret1");
        api(authorToken, "v1/private/user/update", "{\"nickName\":\"阿花\"}");
        picturePost(authorToken, "h1新作品");

        Activity circle = openCircle(signIn(register("secret1"), "secret1"));
        RecyclerView list = pictures(circle);
        // The row is looked up again on every use, because after a like or comment the list may
        // rebind and a held View could show stale text.
        Supplier<View> post = () -> rowWith(list, R.id.tvContent, "h1新作品");
        assertEquals("阿花", text(post.get(), R.id.tvName));

        post.get().findViewById(R.id.tvPraise).performClick();
        // The label carries the count, so "点赞(1)" proves the like reached the list.
        waitUntil("the like", () -> "点赞(1)".equals(text(post.get(), R.id.tvPraise)));
        assertEquals("点赞成功", toast());

        post.get().findViewById(R.id.tvComment).performClick();
        answerEditor(circle, "拍得真好");
        waitUntil("the comment", () -> "评论(1)".equals(text(post.get(), R.id.tvComment)));
        assertEquals("评论成功", toast());

        post.get().findViewById(R.id.tvShare).performClick();
        // Sharing opens a dialog; its QQ entry only toasts, because QQ is not installed here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareqq).performClick();
        assertEquals("本机未安装QQ，请安装QQ后分享", toast());

        post.get().findViewById(R.id.tvChat).performClick();
        // Chat opens a private conversation keyed by the author's user id and titled with the
        // nickname set above.
        assertEquals("阿花", conversation(Conversation.ConversationType.PRIVATE, userId(authorToken)).getConversationTitle());
    }

    @Test
    public void h2_watchCircleVideo() throws Exception {
        String phone = register("secret1");
        String myToken = token(phone, "secret1");
        // Posted as PublishQuanZiActivity sends it after the uploads (h3 records one through the app).
        String id = call(myToken, "v1/service-circle/create", "{\"content\":\"h2视频\",\"containsImage\":0,\"containsVideo\":1,"
                + "\"videos\":\"" + upload("clip.mp4") + "\",\"videoCover\":\"" + upload("cover.jpg") + "\"}").toString();

        Activity circle = openCircle(signIn(phone, "secret1"));
        // Switches from the picture tab to the video tab, whose fragment holds its own list.
        circle.findViewById(R.id.rbVideo).performClick();
        RecyclerView videos = fragmentView(circle, QuanZiVideoFragment.class).findViewById(R.id.recycler);
        waitUntil("the videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        rowWith(videos, R.id.tvContent, "h2视频").performClick();
        Activity video = follow(circle);
        assertTrue(video instanceof QuanZiVideoDetailActivity);
        // The detail screen starts playback on open.
        assertTrue(((IjkVideoView) video.findViewById(R.id.play_video_ijkView)).isPlaying());

        video.findViewById(R.id.llPraise).performClick();
        waitUntil("the like", () -> "1".equals(text(video, R.id.tvPraise)));
        video.findViewById(R.id.llFavorite).performClick();
        ImageView favourite = video.findViewById(R.id.ivFavorite);
        // No toast is awaited for collecting, so the swapped icon resource is the sign of success.
        waitUntil("the collection", () -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.icon_shoucang_s);

        video.findViewById(R.id.tv_input).performClick();
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message);
        input.setText("好看");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_send_message).performClick();
        // This screen writes the count with full-width parentheses "（1）", unlike the "(1)" of the
        // picture list.
        waitUntil("the comment", () -> "评论（1）".equals(text(video, R.id.comment)));
        assertEquals("评论成功", toast());

        video.findViewById(R.id.comment).performClick();
        Activity comments = follow(video);
        RecyclerView list = comments.findViewById(R.id.recycler);
        assertEquals("好看", text(row(list, 0), R.id.tvMessage));
        row(list, 0).performClick();
        // Tapping a comment offers choices; the first one opens the reply dialog.
        choose(0);
        ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.etSubmit).setText("谢谢");
        ShadowDialog.getLatestDialog().findViewById(R.id.btSubmit).performClick();
        waitUntil("the reply", () -> "回复：谢谢".equals(text(row(list, 0), R.id.tvReMessage)));
        // The server keeps the reply in the first comment's replyList.
        JSONObject kept = api(myToken, "/v1/service-circle/info", "{\"id\":" + id + "}").getJSONObject("obj");
        assertEquals("谢谢", kept.getJSONArray("comments").getJSONObject(0).getJSONArray("replyList").getJSONObject(0).getString("content"));

        video.findViewById(R.id.llChat).performClick();
        // On the user's own video, llChat asks to delete the post; the dialog's confirm button
        // carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the deletion", video::isFinishing);
        assertEquals("删除成功", toast());
        // The returned result is what makes the circle reload its video list without the deleted
        // post.
        returnResult(circle, video);
        waitUntil("the list without it", () -> rowWith(videos, R.id.tvContent, "h2视频") == null);
    }

    @Test
    public void h3_publishCirclePost() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        Activity circle = openCircle(main);
        // Waits for the picture list before tapping the header, so the circle has finished
        // loading.
        pictures(circle);
        headRight(circle).performClick();
        Activity publish = follow(circle);
        assertTrue(publish instanceof PublishQuanZiActivity);
        type(publish, R.id.et, "h3我的作品");
        ViewGroup adder = publish.findViewById(R.id.imageAdder);
        // The first slot of the image adder picks one picture, matching the single image asserted
        // below.
        pickImage(publish, adder.getChildAt(0));
        headRight(publish).performClick();
        waitUntil("the post sent", publish::isFinishing);
        returnResult(circle, publish);

        RecyclerView list = pictures(circle);
        waitUntil("the new post", () -> rowWith(list, R.id.tvContent, "h3我的作品") != null);
        View post = rowWith(list, R.id.tvContent, "h3我的作品");
        assertEquals(1, ((RecyclerView) post.findViewById(R.id.recyclerImage)).getAdapter().getItemCount());

        // A video post needs a recording: closing the recorder gives none.
        circle.findViewById(R.id.rbVideo).performClick();
        headRight(fragmentView(circle, QuanZiVideoFragment.class)).performClick();
        Activity videoPost = follow(circle);
        type(videoPost, R.id.et, "h3我的视频");
        // Granting camera and audio lets the recorder open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        videoPost.findViewById(R.id.ivCover).performClick();
        Activity recorder = follow(videoPost);
        recorder.findViewById(R.id.close).performClick();
        returnResult(videoPost, recorder);
        headRight(videoPost).performClick();
        // Closing the recorder yields no clip, so publishing is refused.
        assertEquals("请拍摄视频", toast());

        videoPost.findViewById(R.id.ivCover).performClick();
        Activity camera = follow(videoPost);
        SurfaceView preview = camera.findViewById(R.id.surfaceView);
        // Surfaces are never created on their own in this environment, so each registered callback
        // is told by hand; the camera preview starts only after that.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The first record click starts recording; the second, after the file is written, stops
        // it.
        camera.findViewById(R.id.record).performClick();
        // What the device writes while it records: the video, and a frame its thumbnail reads.
        String clip = shadowOf((MediaRecorder) field(camera, MediaRecorder.class)).getOutputPath();
        // The shadow recorder writes nothing, so the clip bytes are put there for the upload to
        // send.
        Files.write(Paths.get(clip), "h3 clip".getBytes());
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Metadata and a 320×240 frame at 1,000,000 µs (one second into the 2000 ms clip) let the
        // thumbnail step build a cover.
        ShadowMediaMetadataRetriever.addFrame(clip, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        camera.findViewById(R.id.record).performClick();
        returnResult(videoPost, camera);
        headRight(videoPost).performClick();
        waitUntil("the video post sent", videoPost::isFinishing);

        // A fresh circle screen, so the list is loaded again from the server.
        Activity again = openCircle(main);
        again.findViewById(R.id.rbVideo).performClick();
        RecyclerView videos = fragmentView(again, QuanZiVideoFragment.class).findViewById(R.id.recycler);
        waitUntil("the video post", () -> videos.getAdapter() != null && rowWith(videos, R.id.tvContent, "h3我的视频") != null);
        // The first item of the video page is taken as the post just sent; its stored text and
        // URLs are checked.
        JSONObject sent = api("v1/service-circle/page", "{\"containsVideo\":1}").getJSONArray("content").getJSONObject(0);
        assertEquals("h3我的视频", sent.getString("content"));
        try (InputStream video = new URL(sent.getString("videos")).openStream(); InputStream cover = new URL(sent.getString("videoCover")).openStream()) {
            // The uploaded video holds exactly the bytes written at the recorder's path.
            assertEquals("h3 clip", new String(video.readAllBytes()));
            // Only the cover's first byte is checked: the cover is a generated image, not the text
            // that was written for the clip.
            assertEquals(0xFF, cover.read());
        }
    }

    @Test
    public void h4_viewOnePersonsCircle() throws Exception {
        String otherToken = token(register("secret1"), "secret1");
        api(otherToken, "v1/private/user/update", "{\"nickName\":\"小周\"}");
        picturePost(otherToken, "h4别人的");
        String phone = register("secret1");
        picturePost(token(phone, "secret1"), "h4我的");
        MainActivity main = signIn(phone, "secret1");

        // From the "mine" tab, the tvLookServer entry opens the user's own circle.
        Activity mine = openSection(main, R.id.tvLookServer, R.id.tab4);
        Activity myCircle = follow(mine);
        assertTrue(myCircle instanceof QuanZiMineActivity);
        RecyclerView myPosts = pictures(myCircle);
        // One post of this user gives two items, and the post sits at position 1.
        assertEquals(2, myPosts.getAdapter().getItemCount());
        assertEquals("h4我的", text(row(myPosts, 1), R.id.tvContent));
        // The header offers a publish button on one's own circle.
        assertEquals("发布", ((TextView) headRight(myCircle)).getText().toString());
        myCircle.findViewById(R.id.rbVideo).performClick();
        headRight(fragmentView(myCircle, QuanZiVideoFragment.class)).performClick();
        // Publishing from the own video tab opens the publish screen with the cover slot shown.
        assertEquals(View.VISIBLE, follow(myCircle).findViewById(R.id.ivCover).getVisibility());

        Activity circle = openCircle(main);
        // Tapping the other user's avatar in the circle opens their profile.
        rowWith(pictures(circle), R.id.tvContent, "h4别人的").findViewById(R.id.ivHead).performClick();
        Activity profile = follow(circle);
        assertTrue(profile instanceof OtherInfoActivity);
        // The profile's circle strip appears only after the profile data loads.
        waitUntil("the profile's circle strip", () -> profile.findViewById(R.id.llDynamic).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.llDynamic).performClick();
        Activity theirCircle = follow(profile);
        assertTrue(theirCircle instanceof QuanZiActivity);
        RecyclerView theirPosts = pictures(theirCircle);
        // As in the own circle, one post gives two items: row 0 carries the owner's name and row 1
        // the post.
        assertEquals(2, theirPosts.getAdapter().getItemCount());
        assertEquals("小周", text(row(theirPosts, 0), R.id.tvName));
        assertEquals("h4别人的", text(row(theirPosts, 1), R.id.tvContent));
        // Another user's circle has no header action.
        assertNull(headRight(theirCircle));
    }

    @Test
    public void h5_openCirclePost() throws Exception {
        String author = register("secret1");
        String authorToken = token(author, "secret1");
        // The author offers a service in category 12, which the service list below shows as its
        // category path.
        api(authorToken, "v1/service/create", "{\"serviceCategoryId\":12,\"price\":80}");
        picturePost(authorToken, "h5修空调");

        // Someone else comments, collects and looks at what the author offers.
        Activity circle = openCircle(signIn(register("secret1"), "secret1"));
        Activity detail = openPost(circle, "h5修空调");
        detail.findViewById(R.id.llDetail).performClick();
        // llDetail offers choices; the first one opens the comment editor.
        choose(0);
        answerEditor(detail, "多少钱");
        waitUntil("the comment", () -> "评论成功".equals(toast()));
        detail.findViewById(R.id.tvCollect).performClick();
        waitUntil("the collection", () -> "收藏成功".equals(toast()));
        // tvYuedan lists the author's services; exactly one was created above.
        detail.findViewById(R.id.tvYuedan).performClick();
        Activity services = follow(detail);
        RecyclerView serviceList = services.findViewById(R.id.recycler);
        waitUntil("the author's services", () -> serviceList.getAdapter() != null && serviceList.getAdapter().getItemCount() == 1);
        assertEquals("生活服务/维修安装", text(row(serviceList, 0), R.id.tvInfo));
        row(serviceList, 0).findViewById(R.id.llYueDanRoot).performClick();
        assertTrue(follow(services) instanceof ZhaoFuWuFuWuViewActivity);

        // The author deletes the post.
        circle = openCircle(signIn(author, "secret1"));
        detail = openPost(circle, "h5修空调");
        detail.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        // A separate final variable, because detail is reassigned and the lambda can only capture
        // an effectively final one.
        Activity deleted = detail;
        waitUntil("the deletion", deleted::isFinishing);
        assertEquals("删除成功", toast());
        // Handing the result back is what makes the circle reload without the post.
        returnResult(circle, detail);
        RecyclerView list = pictures(circle);
        waitUntil("the circle without the post", () -> rowWith(list, R.id.tvContent, "h5修空调") == null);
    }

    @Test
    public void n1_seeAndRemoveFavourites() throws Exception {
        String authorToken = token(register("secret1"), "secret1");
        // A friend-circle moment and a service-circle post by the same author, so the favourites
        // list can show one of each.
        String momentId = call(authorToken, "v1/friend-circle/create", "{\"content\":\"n1朋友圈\"}").toString();
        String postId = picturePost(authorToken, "n1服务圈");
        String phone = register("secret1");
        String myToken = token(phone, "secret1");
        // Type 40 goes with the moment's id and type 20 with the service-circle post's id.
        api(myToken, "v1/common/collect/create", "{\"type\":40,\"typeId\":" + momentId + "}");
        api(myToken, "v1/common/collect/create", "{\"type\":20,\"typeId\":" + postId + "}");

        MainActivity main = signIn(phone, "secret1");
        Activity favourites = openFromTab(main, R.id.tab4, R.id.rlShoucang);
        RecyclerView list = favourites.findViewById(R.id.recycler);
        waitUntil("the favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The post collected last is listed first.
        assertEquals("n1服务圈", text(row(list, 0), R.id.tvContent));
        assertEquals("n1朋友圈", text(row(list, 1), R.id.tvContent));

        // Row 0 is tapped both times, because removing it moves the remaining favourite up.
        row(list, 0).findViewById(R.id.tvCancel).performClick();
        waitUntil("one removed", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.tvCancel).performClick();
        waitUntil("both removed", () -> list.getAdapter().getItemCount() == 0);

        // A fresh screen reloads from the server, proving both removals were stored and not only
        // dropped from the adapter.
        RecyclerView again = open(ShouCangActivity.class).findViewById(R.id.recycler);
        waitUntil("the favourites again", () -> again.getAdapter() != null);
        assertEquals(0, again.getAdapter().getItemCount());
    }

    @Test
    public void n2_seeAndRemoveFollows() throws Exception {
        String phone = userFollowingTwoServices();

        MainActivity main = signIn(phone, "secret1");
        Activity personal = openFromTab(main, R.id.tab4, R.id.rlGerenzhongxin);
        personal.findViewById(R.id.tvGuanZhu).performClick();
        Activity follows = follow(personal);
        RecyclerView list = follows.findViewById(R.id.recycler);
        waitUntil("the follows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The repair service, followed last, is listed first.
        assertEquals("维修安装", text(row(list, 0), R.id.tvTitle));
        assertEquals("家政保洁", text(row(list, 1), R.id.tvTitle));

        // Row 0 again both times, because the list shifts after each removal.
        row(list, 0).findViewById(R.id.tvUnFollow).performClick();
        waitUntil("one removed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("已取消关注", toast());
        row(list, 0).findViewById(R.id.tvUnFollow).performClick();
        waitUntil("both removed", () -> list.getAdapter().getItemCount() == 0);

        // Reopening shows the server kept no follow.
        RecyclerView again = open(MyGuanZhuActivity.class).findViewById(R.id.recycler);
        waitUntil("the follows again", () -> again.getAdapter() != null);
        assertEquals(0, again.getAdapter().getItemCount());
    }

    @Test
    public void n2_unfollowTappedTwice() throws Exception {
        String phone = userFollowingTwoServices();
        signIn(phone, "secret1");
        RecyclerView list = open(MyGuanZhuActivity.class).findViewById(R.id.recycler);
        waitUntil("the follows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The baseline toast count, so the wait below counts only the answers to the two taps.
        int toasts = ShadowToast.shownToastCount();
        // The same row view is held and tapped twice before either answer arrives.
        View unfollow = row(list, 0).findViewById(R.id.tvUnFollow);
        unfollow.performClick();
        unfollow.performClick();
        // Each tap gets its own answer toast, yet only one follow is removed.
        waitUntil("both answers", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // ---- helpers of this class ----

    /** A new user who follows a cleaning and a repair service; returns the phone. */
    private static String userFollowingTwoServices() throws Exception {
        String providerToken = token(register("secret1"), "secret1");
        // Categories 11 and 12 give the cleaning and the repair service; call's result is used as
        // each new id.
        String cleaning = call(providerToken, "v1/service/create", "{\"serviceCategoryId\":11,\"price\":50}").toString();
        String repair = call(providerToken, "v1/service/create", "{\"serviceCategoryId\":12,\"price\":80}").toString();
        String phone = register("secret1");
        String myToken = token(phone, "secret1");
        // Type 20 with a service id, the same type used for following services in n2.
        api(myToken, "v1/common/follow/create", "{\"type\":20,\"typeId\":" + cleaning + "}");
        api(myToken, "v1/common/follow/create", "{\"type\":20,\"typeId\":" + repair + "}");
        return phone;
    }

    /** [Skills] ▸ 圈子: the service circle. */
    private static Activity openCircle(MainActivity main) throws Exception {
        // The tab3 entry in the skills section opens the circle screen.
        Activity circle = follow(openSection(main, R.id.tvLookServer, R.id.tab3));
        assertTrue(circle instanceof QuanZiActivity);
        return circle;
    }

    /** The picture list of a circle screen, once loaded. */
    private static RecyclerView pictures(Activity circle) {
        RecyclerView list = fragmentView(circle, QuanZiImageFragment.class).findViewById(R.id.recycler);
        // The adapter is set only once the first load is done, so its presence marks the list as
        // ready.
        waitUntil("the pictures", () -> list.getAdapter() != null);
        return list;
    }

    /** Taps a picture post of the circle and opens its detail screen. */
    private static Activity openPost(Activity circle, String content) throws Exception {
        // The post is found by its text, so other posts on the shared server don't affect which
        // row is tapped.
        rowWith(pictures(circle), R.id.tvContent, content).performClick();
        Activity detail = follow(circle);
        assertTrue(detail instanceof QuanZiDetailActivity);
        return detail;
    }

    /** A picture post of the user, as PublishQuanZiActivity sends it after the upload; its id. */
    private static String picturePost(String token, String content) {
        // The body mirrors a picture post with a single uploaded image; call's result is returned
        // as the new post's id.
        return call(token, "v1/service-circle/create", "{\"content\":\"" + content + "\",\"containsImage\":1,\"containsVideo\":0,"
                + "\"images\":\"" + upload("photo.jpg") + "\"}").toString();
    }

    /** A file put on the server as OssClient puts it; its URL. */
    private static String upload(String name) {
        // Posts the file's text body with no token; call's result is the stored file's URL.
        return call(null, "upload/" + name, "bytes of " + name).toString();
    }
}
