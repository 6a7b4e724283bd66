/*
 * Shows one circle video post passed in the intent extra "data": it plays the post's video and
 * lets the user like it, collect it, comment on it, delete it, or open related screens. onCreate
 * checks the extra and then calls initView, initData and loadData in that order. initView binds
 * views and listeners, and initData fills them from mItemQuznZi. loadData fetches fresh post info
 * and, on success, runs initView and initData again. The praise, collect and comment callbacks
 * change mItemQuznZi in place so the counts on screen stay in step with it. Only praise sends the
 * changed item back to the caller, through setResultData.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.DateUtil;
import com.tangdou.libijk.core.IjkVideoView;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.PengYouQuznHttp;
import com.tech.connect.api.QuznZiHttp;
import com.tech.connect.dialog.InputTextDialog;
import com.tech.connect.model.ItemComment;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.event.CollectModel;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class QuanZiVideoDetailActivity extends BaseActivity {

    /**
     * Post being shown. loadData replaces it, and the network callbacks mutate its obj in place.
     */
    private ItemQuznZi mItemQuznZi;
    /**
     * Caller's index for this post, defaulting to 0. setResultData returns it unchanged so the
     * caller can find the entry to update.
     */
    private int position;
    private RelativeLayout mRlQuanziPlayer;
    private ImageView ivPlay;
    private ImageView ivCover;
    private IjkVideoView mIjkVideoView;
    private String mVideoUrl;
    /**
     * isPrepare becomes true only in the player's onPrepared callback. Until then, a tap on the
     * player area also shows the loading dialog.
     */
    private boolean isPrepare,isPause;
    private InputTextDialog mInputTextDialog;
    private TextView input;
    /**
     * Despite its name, llChat's click asks to confirm and then deletes the post, and it is shown
     * only to the post's author.
     */
    private LinearLayout llPraise,llFavorite,llChat;
    private View llInput;
    /**
     * yuedan opens QuanZiYueDanListActivity for the post's user, and is hidden when that user is a
     * friend.
     */
    private TextView tvPraise,tvFavorite,yuedan;
    private ImageView ivFavorite;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvDate;
    private TextView comment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quanzi_video_detail);
        getHeadBar().setTitle("服务圈视频");

        Intent intent = getIntent();
        Serializable obj = intent.getSerializableExtra("data");
        position = intent.getIntExtra("position", 0);
        // A missing extra or one of the wrong type closes the screen before any view is bound.
        // Every later method can therefore assume mItemQuznZi is non-null.
        if (obj == null || !(obj instanceof ItemQuznZi)) {
            showToast("数据不可用");
            destroyActivity();
            return;
        }

        mItemQuznZi = (ItemQuznZi) obj;
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
        loadData();
    }
    private void initData() {
        mVideoUrl = mItemQuznZi.videos;
        // With no URL the player gets no source and only a toast is shown, while the cover and
        // text below are still filled in.
        if (!isEmpty(mVideoUrl)){
            mIjkVideoView.setVideoURI(Uri.parse(mVideoUrl));
        }else {
            showToast("视频地址错误");
        }
        ImageLoader.getInstance().load(activity,mItemQuznZi.videoCover,ivCover);
        // These stay empty when obj or its user is null, so the image loader and the name view
        // receive empty strings rather than a user's data.
        String headImg = "";
        String Name = "";
        if (mItemQuznZi.obj!= null&&mItemQuznZi.obj.user!=null){
            headImg = mItemQuznZi.obj.user.headImage;
            Name = mItemQuznZi.obj.user.getNickName();
        }
        ImageLoader.getInstance().load(activity,headImg,ivHead);
        tvName.setText(Name);
        // The content view is collapsed when there is no text, so it takes no space in the layout.
        if (isEmpty(mItemQuznZi.content)){
            tvContent.setVisibility(View.GONE);
        }else {
            tvContent.setVisibility(View.VISIBLE);
        }
        tvContent.setText(mItemQuznZi.content);
        tvDate.setText(DateUtil.getSmartDate(mItemQuznZi.createTime));
        if (mItemQuznZi.obj != null) {
            // tvFavorite shows commentCount, the same number the comment label shows, not a
            // favorites count.
            tvPraise.setText("" + mItemQuznZi.obj.likeCount);
            tvFavorite.setText("" + mItemQuznZi.obj.commentCount);
            comment.setText("评论（" + mItemQuznZi.obj.commentCount + "）");
            // A non-null collect object means the current user has collected this post. collect()
            // toggles this same field.
            if (mItemQuznZi.obj.collect != null) {
                ivFavorite.setImageResource(R.drawable.icon_shoucang_s);
            } else {
                ivFavorite.setImageResource(R.drawable.icon_shoucang_f);
            }
        }else {
            // Without obj, every count is shown as zero and the favorite icon keeps whatever image
            // the layout gives it.
            tvPraise.setText("0");
            tvFavorite.setText("0");
            comment.setText("评论（" + 0 + "）");
        }
    }

    private void initView() {
        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
        mRlQuanziPlayer = (RelativeLayout) findViewById(R.id.rl_quanzi_player);
        llInput = findViewById(R.id.llInput);
        tvPraise = (TextView) findViewById(R.id.tvPraise);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        llPraise = (LinearLayout) findViewById(R.id.llPraise);
        llFavorite = (LinearLayout) findViewById(R.id.llFavorite);
        llChat = (LinearLayout) findViewById(R.id.llChat);
        // The delete control is visible only when the post's author id equals the logged-in user's
        // id.
        if (mItemQuznZi.obj != null && mItemQuznZi.obj.user != null&&mItemQuznZi.obj.user.id == CurrentInfo.getUserInfo().id) {
            llChat.setVisibility(View.VISIBLE);
        } else {
            llChat.setVisibility(View.GONE);
        }

        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog dialog = new NoticeDialog(activity);
                dialog.setMsg("确认删除？");

                dialog.setOnClickListener(new NoticeDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog) {
                        dialog.dismiss();

                        Map<String, Object> map = PengYouQuznHttp.getMap();
                        map.put("id", mItemQuznZi.id);
                        // On success the screen returns result code 1001 and finishes. The server
                        // message is toasted whether or not the delete succeeded.
                        QuznZiHttp.delete(map, new BaseEntityOb<Object>() {
                            @Override
                            public void onDataDeal(boolean success, Object obj, String msg) {
                                if (success) {
                                    setResult(1001);
                                    finish();
                                }
                                showToast(msg);
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        input = (TextView) findViewById(R.id.tv_input);
        comment = (TextView) findViewById(R.id.comment);
        // A new input dialog is created on each initView call, so the call from loadData replaces
        // the one made in onCreate.
        mInputTextDialog = new InputTextDialog(this, R.style.TransparentDialog);
        mInputTextDialog.setOnTextSendListener(new InputTextDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                // Blank text is rejected here, so comment() never sends an empty content value.
                if (isEmpty(msg)) {
                    showToast("请输入内容");
                    return;
                }
                comment(msg, mItemQuznZi);
                AndroidUtil.hideInputMethod(QuanZiVideoDetailActivity.this);
            }

            @Override
            public void onShow(int softInputHeight) {
            }

            @Override
            public void onCancel() {

            }
        });
        llPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praise();
            }
        });
        llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collect();
            }
        });
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInputDialog();
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the count is zero only a toast is shown. Otherwise the locally held
                // comments list, including any comments added by comment(), is passed to
                // CommentListActivity.
                if (mItemQuznZi.obj.commentCount == 0){
                    showToast("评论列表为空");
                }else {
                    Intent intent = new Intent(QuanZiVideoDetailActivity.this,CommentListActivity.class);
                    intent.putExtra("datas",(Serializable) mItemQuznZi.obj.comments);
                    jump2Activity(intent);
                }
            }
        });
        yuedan = (TextView) findViewById(R.id.yuedan);
         // yuedan is shown in every case except when the post's user is present and isFriend
         // equals 1.
         if (mItemQuznZi != null&& mItemQuznZi.obj != null&&mItemQuznZi.obj.user != null&& mItemQuznZi.obj.user.isFriend == 1) {
             yuedan.setVisibility(View.GONE);
         }else {
             yuedan.setVisibility(View.VISIBLE);
         }
        yuedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuanZiVideoDetailActivity.this,QuanZiYueDanListActivity.class);
                    intent.putExtra("user",mItemQuznZi.obj.user);
                    jump2Activity(intent);

            }
        });

        ivCover = (ImageView) findViewById(R.id.ivCover);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        mRlQuanziPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.hideInputMethod(QuanZiVideoDetailActivity.this);
                // Tapping before the video is prepared shows the loading dialog. The onPrepared or
                // onError callback hides it again. The tap then still goes on to toggle playback.
                if (!isPrepare) {
                    showDialog();
                }
                if (mIjkVideoView == null){
                    showToast("播放器出错，请退出重试");
                    return;
                }
                // Tapping toggles playback: a playing video is paused and the play icon appears,
                // otherwise it starts and the overlays are hidden.
                if (mIjkVideoView.isPlaying()) {
                    mIjkVideoView.pause();
                    pausePlayer();
                } else {
                    mIjkVideoView.start();
                    startPlayer();
                }
            }
        });
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvDate = (TextView) findViewById(R.id.tvDate);

        mIjkVideoView = (IjkVideoView) findViewById(R.id.play_video_ijkView);
        mIjkVideoView.setAspectRatio(1);

        mIjkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                isPrepare = true;
                hideDialog();
            }
        });

        mIjkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                hideDialog();
                // On completion the video is rewound to 0 and started again, so it loops until
                // paused or destroyed.
                if (mIjkVideoView!=null&&!mIjkVideoView.isPlaying()){
                    mIjkVideoView.seekTo(0);
                    mIjkVideoView.start();
                }

            }
        });
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatUtil.toUsesrMessage(activity, mItemQuznZi.obj.user);
            }
        });
        mIjkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                showToast("播放出错，请退出重试");
                hideDialog();
                return false;
            }
        });
    }


    private void showInputDialog() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog window to the full screen width and asks for the keyboard to appear
        // with it. Nothing is shown if the dialog has no window.
        if (mInputTextDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = mInputTextDialog.getWindow().getAttributes();
            lp.width = dm.widthPixels;
            mInputTextDialog.getWindow().setAttributes(lp);
            mInputTextDialog.setCancelable(true);
            mInputTextDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mInputTextDialog.show();
        }
    }

    private void startPlayer() {
        // The play icon hides at once, but the cover is removed only 600 ms later through the
        // handler. Once the cover is gone, later starts post nothing more.
        ivPlay.setVisibility(View.GONE);
        if (ivCover.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivCover.setVisibility(View.GONE);
                }
            }, 600);
        }
    }

    private void pausePlayer() {
        ivPlay.setVisibility(View.VISIBLE);
    }

    // 提交评论
    private void comment(String content, final ItemQuznZi item) {
        Map<String, Object> params = HttpUtils.getMap();
        params.put("content", content);
        params.put("typeId", item.id);
        // Comments are sent with type 50, the same value praise() sends, while collect() uses 20.
        params.put("type", 50);

        HttpUtils.comment(params, new BaseEntityOb<ItemComment>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, ItemComment data, String msg) {
                hideDialog();
                showToast(msg);
                // The input text is cleared on any successful response, even when no comment data
                // comes back.
                if (success) {
                    input.setText("");
                }
                if (!success || data == null) {
                    return;
                }
                // obj is created if missing so the local count and list can be updated. For
                // example, commentCount 3 becomes 4 and the label reads 评论（4）.
                if (item.obj== null){
                    item.obj = new ItemQuznZi.ObjBean();
                }
                item.obj.commentCount++;
                ItemComment comment = new ItemComment();
                comment.content = data.content;
                comment.createTime = data.createTime;
                comment.id = data.id;
                comment.replyList = data.replyList;
                // The new comment's user is the logged-in user's info object as returned by
                // CurrentInfo, so the comment appears under the current user without another
                // request.
                comment.user = CurrentInfo.getUserInfo();
                comment.user.setNickName(CurrentInfo.getUserInfo().getNickName());
                comment.user.headImage= CurrentInfo.getUserInfo().headImage;
                if (item.obj.comments == null){
                    item.obj.comments = new ArrayList<ItemComment>();
                }
                item.obj.comments.add(comment);
                QuanZiVideoDetailActivity.this.comment.setText("评论（" + item.obj.commentCount + "）");
                // The keyboard is hidden again one second later. onTextSend already hides it right
                // after the request is sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.hideInputMethod(QuanZiVideoDetailActivity.this);
                    }
                }, 1000);
            }
        });
    }

    // 点赞
    private void praise() {
        Map<String, Object> params = HttpUtils.getMap();
        params.put("typeId", mItemQuznZi.id);
        params.put("type", 50);

        HttpUtils.praise(params, new BaseEntityOb<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Integer data, String msg) {
                if (success) {
                    // The server returns the new like count, which replaces the local value
                    // instead of adding to it. setResultData then hands the updated item and
                    // position back to the caller.
                    mItemQuznZi.obj.likeCount = data.intValue();
                    tvPraise.setText("" + mItemQuznZi.obj.likeCount);
                    setResultData();
                }

                hideDialog();
                showToast(msg);
            }
        });
    }

    // 收藏
    private void collect() {
        Map<String, Object> params = HttpUtils.getMap();
        params.put("typeId", mItemQuznZi.id);
        params.put("type", 20);

        HttpUtils.collect(params, new BaseEntityOb<CollectModel>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, CollectModel data, String msg) {
                // This is a toggle. If the post is already collected, the icon and state are
                // cleared only when the call succeeds. If not, they are set only when the call
                // succeeds.
                if (mItemQuznZi.obj.collect != null && success) {
                    ivFavorite.setImageResource(R.drawable.icon_shoucang_f);
                    mItemQuznZi.obj.collect = null;
                } else if (success) {
                    ivFavorite.setImageResource(R.drawable.icon_shoucang_s);
                    mItemQuznZi.obj.collect = data;
                }

                // The loading dialog is hidden whether or not the call succeeded, and unlike
                // praise and comment no toast is shown.
                hideDialog();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background pauses a playing video and shows the play icon, so onResume can
        // start it again.
        if (mIjkVideoView.isPlaying()) {
            mIjkVideoView.pause();
            pausePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the video starts
        // without a tap. The null check covers a player already released by onDestroy.
        if (mIjkVideoView!=null&&!mIjkVideoView.isPlaying()){
            mIjkVideoView.start();
            startPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop must come before release, because release sets mIjkVideoView to null and stop
        // returns early on null.
        stop();
        release();
    }
    private void stop() {
        if (mIjkVideoView == null) {
            return;
        }
        // Playback is stopped only if the video is still playing. A paused or finished video goes
        // straight to release.
        if (mIjkVideoView.isPlaying()) {
            mIjkVideoView.stopPlayback();
        }
    }

    private void release() {
        if (mIjkVideoView == null) {
            return;
        }
        mIjkVideoView.release(true);
        // Clearing the field makes the null checks in onResume, the completion listener and the
        // player tap handler see the released player as absent.
        mIjkVideoView = null;
    }
    private void setResultData() {
        Intent i = new Intent();
        i.putExtra("data", mItemQuznZi);
        i.putExtra("position", position);
        // The caller receives RESULT_OK with the updated post under "data" and its index under
        // "position".
        setResult(RESULT_OK, i);
    }

    private void loadData(){
        Map<String,Object> params = QuznZiHttp.getMap();
        params.put("id",mItemQuznZi.id);
        // Asks the server for the latest version of the post by id. On failure or an empty
        // response the data from the intent stays on screen.
        QuznZiHttp.info(params, new BaseEntityOb<ItemQuznZi>() {
            @Override
            public void onDataDeal(boolean success, ItemQuznZi obj, String msg) {
                if (success&&obj != null){
                    // On success the fresh post replaces the old one and both setup steps run
                    // again. This rebinds every listener, creates a new input dialog and sets the
                    // video URI again from the refreshed data.
                    mItemQuznZi = obj;
                    initView();
                    initData();
                }
            }
        });

    }
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

}
