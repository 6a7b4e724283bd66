/*
 * Robolectric tests that drive the app's profile and identity screens (profile summary and
 * editing, avatar, publications, QR code, verification, sharing, album, help, feedback and
 * membership) through real taps against the test server and helpers inherited from AppTestCase.
 * Each test registers and signs in a fresh account, walks from the 我的 view into a screen with
 * follow, and checks visible text, toasts, finishing state or server data. Screens that pick
 * photos read the Album content provider, whose static photo list is filled by albumPhoto before
 * the screen opens and emptied after every test. The helpers at the end share the repeated steps
 * for opening the auth center, finishing a verification and choosing a photo.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralviria.common.image.ImageShowActivity;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.AuthCardActivity;
import com.tech.connect.activity.AuthCorporationActivity;
import com.tech.connect.activity.AuthPhoneActivity;
import com.tech.connect.activity.AuthSkillActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyFaBuBaoWuActivity;
import com.tech.connect.activity.MyFaBuFuWuActivity;
import com.tech.connect.activity.MyFaBuJianLiActivity;
import com.tech.connect.activity.MyFaBuPeiLvYouActivity;
import com.tech.connect.activity.MyFaBuShenFenHuHuanActivity;
import com.tech.connect.activity.MyFaBuYaoLvYouActivity;
import com.tech.connect.activity.MyWanJiaActivity;
import com.tech.connect.activity.ShareActivity;
import com.tech.connect.api.CurrentInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1–B15: profile and identity. */
public class ProfileJobsTest extends AppTestCase {

    /**
     * Album.photos is static and so outlives a single test; clearing it here stops one test's
     * photos from showing up in the next test's picker counts.
     */
    @After
    public void emptyAlbum() {
        Album.photos.clear();
    }

    @Test
    public void b1_viewMyOwnProfileSummary() throws Exception {
        // The profile is set through the API rather than the edit screen, so this test checks only
        // how stored values are shown.
        MainActivity main = signIn(register("secret1"), "secret1");
        // the profile as the user set it earlier (on another device): kept by the server
        api("v1/private/user/update", "{\"nickName\":\"小林\",\"gender\":1,\"age\":25,\"provinceCode\":\"330000\","
                + "\"cityCode\":\"330100\",\"height\":175,\"weight\":60,\"headImage\":\"" + server.url() + "files/h.jpg\"}");

        View mine = mine(main);
        // The view fills in after the server answers, so the test waits on the name before reading
        // the other fields.
        waitUntil("the profile", () -> "小林".equals(text(mine, R.id.tvName)));
        assertEquals("男 25岁", text(mine, R.id.tvSexAndAge));
        // Traced from the update call above: provinceCode 330000 and cityCode 330100 appear as 浙江省
        // 杭州市, height 175 as 175.0cm and weight 60 as 60.0kg.
        assertEquals("浙江省 杭州市 175.0cm 60.0kg", text(mine, R.id.tvInfo));
        assertEquals("未认证", text(mine, R.id.tvRenzheng));
        // A new account holds no membership, so the VIP block is expected to be GONE; b15 checks
        // that this still holds after a failed purchase.
        assertEquals(View.GONE, mine.findViewById(R.id.llVipInfo).getVisibility());

        mine.findViewById(R.id.ivHead).performClick();
        Activity viewer = follow(main);
        assertTrue(viewer instanceof ImageShowActivity);
        // The avatar is the only image handed to the viewer, so the indicator reads 1/1.
        assertEquals("1/1", text(viewer, R.id.indicator));
    }

    @Test
    public void b2_editMyProfile() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        View mine = mine(main);
        mine.findViewById(R.id.ivEdit).performClick();
        Activity edit = follow(main);

        edit.findViewById(R.id.tvSave).performClick();
        // Saving before an address is chosen must be refused with a toast, and the screen stays
        // open for the steps below.
        assertEquals("请选择地址", toast());

        editText(edit, R.id.tvNickName, "阿明");
        editText(edit, R.id.tvName, "王明");
        edit.findViewById(R.id.tvAddress).performClick();
        Activity cities = follow(edit);
        RecyclerView list = cities.findViewById(R.id.recycler);
        // The city list loads asynchronously; more than four rows means the hot-city block at the
        // top has been filled.
        waitUntil("the cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4);
        row(list, 1).performClick(); // 杭州市, second of the hot cities
        // The picker's result is handed back to the edit screen by hand, since the test drives
        // activities itself.
        returnResult(edit, cities);
        assertEquals("杭州市", text(edit, R.id.tvAddress));

        edit.findViewById(R.id.tvSave).performClick();
        waitUntil("the save", () -> edit.isFinishing());
        assertEquals("修改成功", toast());
        // The local user info must already carry the new nickname once the save has finished.
        assertEquals("阿明", CurrentInfo.getUserInfo().getSourceNickName());

        // Signing in again reloads the profile from the server, which shows the edit was stored
        // remotely and not only in memory.
        MainActivity again = signIn(CurrentInfo.getUserInfo().mobile, "secret1");
        View mine2 = mine(again);
        waitUntil("the new profile", () -> "阿明".equals(text(mine2, R.id.tvName)) && text(mine2, R.id.tvInfo).startsWith("杭州市"));
    }

    @Test
    public void b3_changeAvatarByLongPress() throws Exception {
        // The photo has to be in the album before the picker queries the media store, so it is
        // added before sign-in.
        albumPhoto("beach.jpg");
        MainActivity main = signIn(register("secret1"), "secret1");
        View mine = mine(main);

        mine.findViewById(R.id.ivHead).performLongClick();
        Activity picker = follow(main);
        RecyclerView grid = picker.findViewById(R.id.recycler);
        // Two grid items means one camera tile plus the single photo added above.
        waitUntil("the album", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        row(grid, 1).findViewById(R.id.iv).performClick(); // the photo; 0 is the camera tile
        Activity cropper = follow(picker);
        waitUntil("the picture to crop", () -> ((ImageView) cropper.findViewById(R.id.CropImageView)).getDrawable() != null);
        cropper.findViewById(R.id.enter).performClick();
        // Results are returned in reverse order of opening: cropper to picker, then picker to the
        // main screen, which uploads the avatar.
        returnResult(picker, cropper);
        returnResult(main, picker);

        waitUntil("the saved avatar", () -> "修改成功".equals(toast()));
        String head = CurrentInfo.getUserInfo().headImage;
        // The new avatar must be a URL on the test server's files path, i.e. an uploaded copy, not
        // the local album file.
        assertTrue(head, head.startsWith(server.url() + "files/"));
        assertTrue(api("v1/private/user/info", "{}").toString().contains(head));
        // Downloading the URL and getting a non-empty body shows that the file was really stored.
        try (InputStream in = new URL(head).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void b4_openMyPublications() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        // published earlier with the resume editor (job I1)
        api("v1/talent/resume/create", "{\"introduce\":\"十年安卓开发\",\"salary\":\"1\",\"work\":\"1\"}");
        mine(main).findViewById(R.id.rlGerenzhongxin).performClick();
        Activity personal = follow(main);
        personal.findViewById(R.id.tvFaBu).performClick();
        Activity hub = follow(personal);

        // rows and screens are parallel arrays: entry i of one must match entry i of the other, so
        // both must keep the same length and order.
        int[] rows = {R.id.tvFuWu, R.id.tvPeiLvYou, R.id.tvYaoLvYou, R.id.tvJianLi, R.id.tvBaoWu, R.id.tvShenFenHuHuan};
        Class<?>[] screens = {MyFaBuFuWuActivity.class, MyFaBuPeiLvYouActivity.class, MyFaBuYaoLvYouActivity.class,
                MyFaBuJianLiActivity.class, MyFaBuBaoWuActivity.class, MyFaBuShenFenHuHuanActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // peekNextStartedActivity checks the started class without consuming the intent, so
            // follow on the next line can still open it.
            assertEquals(screens[i].getName(), shadowOf(hub).peekNextStartedActivity().getComponent().getClassName());
            Activity list = follow(hub);
            // Only the resume list is checked for content; the other five screens are only opened.
            if (list instanceof MyFaBuJianLiActivity) {
                RecyclerView recycler = list.findViewById(R.id.recycler);
                waitUntil("my resume", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1);
                assertEquals("十年安卓开发", text(row(recycler, 0), R.id.tvDes));
            }
        }
    }

    @Test
    public void b5_viewMyPlayers() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        mine(main).findViewById(R.id.rlGerenzhongxin).performClick();
        Activity personal = follow(main);
        personal.findViewById(R.id.tvWanJia).performClick();
        Activity players = follow(personal);
        assertTrue(players instanceof MyWanJiaActivity);
        // A shown head bar means the screen laid out and is visible.
        assertTrue(players.findViewById(R.id.baseActivityHeadBar).isShown());
    }

    @Test
    public void b6_showMyQrCode() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        mine(main).findViewById(R.id.ivCode).performClick();
        Activity qr = follow(main);
        ImageView code = qr.findViewById(R.id.iv_my_qr);
        waitUntil("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels copies the bitmap into ARGB ints, row stride w, which is the form
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The UTF-8 hint lets the decoder read the Chinese part of the payload correctly.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "utf-8")).getText();
        // The expected payload is the user's id, an underscore and a fixed Chinese phrase.
        assertEquals(CurrentInfo.getUserInfo().id + "_床前明月光，低头思故乡，举头望明月，低头思故乡。", read);
    }

    @Test
    public void b7_seeMyVerificationStatus() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        Activity auth = authCenter(main);
        assertEquals("未认证", text(auth, R.id.tvPhone));
        assertEquals("未认证", text(auth, R.id.tvCard));
        assertEquals("未认证", text(auth, R.id.tvSkill));
        // Parallel arrays again; getNextStartedActivity consumes each intent, so every click is
        // checked on its own without opening the screen.
        int[] rows = {R.id.tvPhone, R.id.tvCard, R.id.tvSkill, R.id.tvCompany};
        Class<?>[] screens = {AuthPhoneActivity.class, AuthCardActivity.class, AuthSkillActivity.class, AuthCorporationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            auth.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void b8_verifyMyPhoneNumber() throws Exception {
        String phone = register("secret1");
        MainActivity main = signIn(phone, "secret1");
        Activity auth = authCenter(main);
        auth.findViewById(R.id.tvPhone).performClick();
        Activity verify = follow(auth);

        type(verify, R.id.etPhone, phone);
        verify.findViewById(R.id.tvCode).performClick();
        waitUntil("the SMS code", () -> "验证码已发送".equals(toast()));
        // The code the test server issued for this phone, read back so the test can enter it.
        String code = server.lastSmsCode(phone);
        // Picks a wrong code that is sure to differ from the real one: if the real code is 000000
        // the wrong one is 111111, otherwise it is 000000.
        type(verify, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btEnter).performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        // A wrong code must leave the verification screen open so the user can try again.
        assertFalse(verify.isFinishing());

        type(verify, R.id.etCode, code);
        verify.findViewById(R.id.btEnter).performClick();
        verified(auth, verify, R.id.tvPhone);
        // Reopening the auth center reloads the status, which shows the verification was stored on
        // the server.
        assertEquals("已认证", text(authCenter(main), R.id.tvPhone));
    }

    @Test
    public void b9_verifyAnIdentityDocument() throws Exception {
        albumPhoto("card.jpg");
        MainActivity main = signIn(register("secret1"), "secret1");
        Activity auth = authCenter(main);
        auth.findViewById(R.id.tvCard).performClick();
        Activity card = follow(auth);

        card.findViewById(R.id.tvCat).performClick();
        // Choosing the ID card type switches the first photo prompt to the front side, which the
        // next line checks.
        choose("身份证");
        assertEquals("身份证正面照", text(card, R.id.tvDes));
        type(card, R.id.etNum, "11010519491231002X");
        addPhoto(card, R.id.imageAdder);
        card.findViewById(R.id.btEnter).performClick();
        // With only the front photo added, submitting must ask for the back photo held by the
        // second adder.
        assertEquals("请选择身份证反面照", toast());
        addPhoto(card, R.id.imageAdder1);
        card.findViewById(R.id.btEnter).performClick();

        verified(auth, card, R.id.tvCard);
        assertEquals("已认证", text(authCenter(main), R.id.tvCard));
    }

    @Test
    public void b9_documentNumbersAreCheckedByType() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        Activity auth = authCenter(main);
        auth.findViewById(R.id.tvCard).performClick();
        Activity card = follow(auth);
        type(card, R.id.etNum, "11010519491231002X");
        card.findViewById(R.id.btEnter).performClick();
        // A number without a chosen type is refused before anything else is checked.
        assertEquals("请选择证件类型", toast());

        albumPhoto("doc.jpg");
        card.findViewById(R.id.tvCat).performClick();
        choose("护照");
        addPhoto(card, R.id.imageAdder);
        card.findViewById(R.id.btEnter).performClick();
        // Under the passport type, the number still in the field must be refused.
        assertEquals("请输入有效的证件号码", toast());
        card.findViewById(R.id.tvCat).performClick();
        choose("银行卡号");
        // The two bank card numbers differ only in the last digit, so the check-digit rule decides
        // which is accepted: ending 0 is refused and ending 3 is accepted.
        type(card, R.id.etNum, "79927398710");
        card.findViewById(R.id.btEnter).performClick();
        assertEquals("请输入有效的证件号码", toast());
        type(card, R.id.etNum, "79927398713");
        card.findViewById(R.id.btEnter).performClick();
        waitUntil("the verification", () -> card.isFinishing());
        assertEquals("认证成功", toast());
    }

    @Test
    public void b10_verifyASkillCertificate() throws Exception {
        albumPhoto("cert.jpg");
        MainActivity main = signIn(register("secret1"), "secret1");
        Activity auth = authCenter(main);
        auth.findViewById(R.id.tvSkill).performClick();
        Activity skill = follow(auth);

        type(skill, R.id.etSkillName, "高级电工证");
        type(skill, R.id.etNum, "DG2018001");
        skill.findViewById(R.id.btEnter).performClick();
        // Name and number alone are not enough; the certificate photo is required.
        assertEquals("请选择证书照片", toast());
        addPhoto(skill, R.id.imageAdder);
        skill.findViewById(R.id.btEnter).performClick();

        verified(auth, skill, R.id.tvSkill);
        assertEquals("已认证", text(authCenter(main), R.id.tvSkill));
    }

    @Test
    public void b11_verifyMyCompany() throws Exception {
        albumPhoto("licence.jpg");
        MainActivity main = signIn(register("secret1"), "secret1");
        Activity auth = authCenter(main);
        // The company row starts as 企业未认证, the text authCenter waits for to know the status has
        // loaded.
        assertEquals("企业未认证", text(auth, R.id.tvCompany));
        auth.findViewById(R.id.tvCompany).performClick();
        Activity company = follow(auth);

        type(company, R.id.etSkillName, "杭州连程科技有限公司");
        // Like the bank card numbers, the two company numbers differ only in the final digit; the
        // one ending 7 must be refused and the one ending 6 accepted.
        type(company, R.id.etNum, "110108000000017");
        addPhoto(company, R.id.imageAdder);
        company.findViewById(R.id.btEnter).performClick();
        assertEquals("请输入有效的证件号码", toast());
        type(company, R.id.etNum, "110108000000016");
        company.findViewById(R.id.btEnter).performClick();

        verified(auth, company, R.id.tvCompany);
        auth.findViewById(R.id.tvCompany).performClick();
        // Once the company is verified, tapping its row must start no screen.
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void b12_inviteFriendsBySharingTheLink() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        mine(main).findViewById(R.id.rlYaoQing).performClick();
        Activity share = follow(main);
        assertTrue(share instanceof ShareActivity);

        share.findViewById(R.id.tvShareWeixin).performClick();
        // Robolectric has neither WeChat nor QQ installed, so each share button is expected to
        // show its not-installed toast.
        waitUntil("the WeChat notice", () -> "本机未安装微信，请安装微信后分享".equals(toast()));
        share.findViewById(R.id.tvShareqq).performClick();
        waitUntil("the QQ notice", () -> "本机未安装QQ，请安装QQ后分享".equals(toast()));
    }

    @Test
    public void b13_browseMyPhotoAlbum() throws Exception {
        albumPhoto("one.jpg");
        albumPhoto("two.jpg");
        MainActivity main = signIn(register("secret1"), "secret1");
        mine(main).findViewById(R.id.rlXiangce).performClick();
        Activity album = follow(main);
        RecyclerView grid = album.findViewById(R.id.recycler);
        // Three items: the camera tile plus the two photos added above.
        waitUntil("the album", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // The album opens on the folder holding all images.
        assertEquals("所有图片", text(album, R.id.folderName));

        row(grid, 2).findViewById(R.id.iv).performClick();
        Activity viewer = follow(album);
        assertTrue(viewer instanceof ImageShowActivity);
        // Row 2 is the second photo, so the viewer opens on image 2 of 2.
        assertEquals("2/2", text(viewer, R.id.indicator));
        // Opening the viewer must leave the album open underneath.
        assertFalse(album.isFinishing());
    }

    @Test
    public void b14_openHelpPagesAndSendFeedback() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        View mine = mine(main);
        mine.findViewById(R.id.rlKefu).performClick();
        Activity service = follow(main);
        // Both pages get their text after loading, so the test waits for a known phrase rather
        // than reading at once.
        waitUntil("the customer service page", () -> text(service, R.id.tv_content).contains("联系在线客服"));
        assertTrue(byText(service, "客服中心") != null);
        mine.findViewById(R.id.rlShangwu).performClick();
        Activity cooperation = follow(main);
        waitUntil("the cooperation page", () -> text(cooperation, R.id.tv_content).contains("商务合作请"));

        Activity me2 = meToo(main);
        me2.findViewById(R.id.rlKefu).performClick();
        Activity help = follow(me2);
        // The help row on this second screen opens a WebView, and the test checks the last URL it
        // loaded.
        assertEquals("http://m.connect-app.example/help/index",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        me2.findViewById(R.id.rlYoujiang).performClick();
        Activity feedback = follow(me2);
        feedback.findViewById(R.id.btEnter).performClick();
        // Empty feedback must be refused before anything is sent.
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.etContent, "希望增加夜间模式");
        feedback.findViewById(R.id.btEnter).performClick();
        waitUntil("the feedback", () -> feedback.isFinishing());
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void b15_buyAnSvipMembership() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        mine(main).findViewById(R.id.rlHuiyuanzhongxin).performClick();
        Activity vip = follow(main);
        assertEquals("开通", text(vip, R.id.tvCharge));
        vip.findViewById(R.id.tvCharge).performClick();
        Activity buy = follow(vip);
        RecyclerView plans = buy.findViewById(R.id.rcvVips);
        // Three membership plans are expected; row 1 is chosen, shown as 80.00 for a quarterly
        // card.
        waitUntil("the plans", () -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        row(plans, 1).performClick();
        assertEquals("80.00/季卡", text(buy, R.id.tvVipMoney));

        buy.findViewById(R.id.btnOpen).performClick();
        choose("余额");
        // Paying by balance is expected to fail with 付款失败.
        waitUntil("the balance refusal", () -> "付款失败".equals(toast()));

        buy.findViewById(R.id.btnOpen).performClick();
        choose("微信");
        // WeChat Pay can't proceed without WeChat installed, so only the notice toast appears.
        waitUntil("the WeChat notice", () -> "请先安装微信".equals(toast()));

        assertFalse(buy.isFinishing());
        // The membership call returning null confirms that neither failed payment granted SVIP.
        assertNull(call("v1/membership/user/svip", "{}"));
        View mine2 = mine(signIn(CurrentInfo.getUserInfo().mobile, "secret1"));
        // Waiting for the name means the profile has loaded before the VIP block is checked.
        waitUntil("the profile", () -> text(mine2, R.id.tvName).length() > 0);
        assertEquals(View.GONE, mine2.findViewById(R.id.llVipInfo).getVisibility());
    }

    // ---- helpers ----

    /** 我的 ▸ 认证中心, once the server's answer is shown. */
    private static Activity authCenter(MainActivity main) throws Exception {
        mine(main).findViewById(R.id.rlRenzhengzhongxin).performClick();
        Activity auth = follow(main);
        // Waits until the company row shows text other than 未认证; an unverified company reads 企业未认证
        // (see b11), so the wait ends once the server status has been applied.
        waitUntil("the verification status", () -> text(auth, R.id.tvCompany).length() > 0 && !"未认证".equals(text(auth, R.id.tvCompany)));
        return auth;
    }

    /** The verification screen closes with 认证成功 and the auth center shows its row 已认证. */
    private static void verified(Activity auth, Activity screen, int row) {
        // The screen finishes only after the server accepts the submission, so the toast is read
        // after this wait.
        waitUntil("the verification", screen::isFinishing);
        assertEquals("认证成功", toast());
        // Hands the verification result back to the auth center, which then refreshes the row
        // checked below.
        returnResult(auth, screen);
        waitUntil("the new status", () -> "已认证".equals(text(auth, row)));
    }

    /** Taps the image adder's add tile and picks the album's first photo. */
    private static void addPhoto(Activity screen, int adderId) throws Exception {
        ViewGroup adder = screen.findViewById(adderId);
        // The add tile is the adder's last child, after any photos already added.
        adder.getChildAt(adder.getChildCount() - 1).performClick();
        Activity picker = follow(screen);
        RecyclerView grid = picker.findViewById(R.id.recycler);
        // More than one item means at least one photo beside the camera tile at index 0.
        waitUntil("the album", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        // Row 1 is the album's first photo, since row 0 is the camera tile.
        row(grid, 1).findViewById(R.id.iv).performClick();
        // The picker's confirm button returns the selection to the calling screen.
        picker.findViewById(R.id.enter).performClick();
        returnResult(screen, picker);
    }

    /** A JPEG in the phone's photo album (the media store the picker reads). */
    private static File albumPhoto(String name) throws IOException {
        // Photos are kept under a DCIM folder in the app's external files directory; mkdirs makes
        // the folder on first use.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        // 64 by 48 matches the width and height Album.query reports for every photo.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // A filled rectangle gives the image some content, so the JPEG is not a blank frame.
        image.getGraphics().fillRect(8, 8, 30, 20);
        ImageIO.write(image, "jpg", file);
        // The path must be in the list before the picker queries, because query builds its rows
        // from this list.
        Album.photos.add(file);
        // Registers Album under the media authority that MediaStore URIs use, so the picker's
        // queries reach it; it is repeated on each call.
        Robolectric.setupContentProvider(Album.class, "media");
        return file;
    }

    /** The phone's media store: the photos the test has put in the album. */
    public static class Album extends ContentProvider {
        /**
         * Shared between albumPhoto and query, and emptied by emptyAlbum after each test.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns the caller asked for, in the same order, and one
            // row per photo in insertion order.
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : photos) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media.DISPLAY_NAME: row[i] = f.getName(); break;
                        case MediaStore.Images.Media.DATA: row[i] = f.getAbsolutePath(); break;
                        case MediaStore.Images.Media.SIZE: row[i] = f.length(); break;
                        case MediaStore.Images.Media.WIDTH: row[i] = 64; break;
                        case MediaStore.Images.Media.HEIGHT: row[i] = 48; break;
                        case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/jpeg"; break;
                        // Any other requested column, such as a date, gets the file's
                        // last-modified time in seconds: 1700000000000 ms becomes 1700000000.
                        default: row[i] = f.lastModified() / 1000;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready; it has no setup of its own.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are empty: the provider is only read, never written
            // through.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
