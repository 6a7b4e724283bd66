// Stand-in for the ijkplayer-based IjkVideoView: android.widget.VideoView (setVideoURI, start, pause,
// isPlaying, seekTo, stopPlayback) with the ijk listener setters handed on from MediaPlayer's.
package com.tangdou.libijk.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends VideoView {

    private final IMediaPlayer player = new IMediaPlayer() {
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // VideoView always fits the video in the view; the mode is not used.
    public void setAspectRatio(int aspectRatio) {
    }

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(player);
            }
        });
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(player);
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(player, what, extra);
            }
        });
    }

    // Releases the player as stopPlayback does; VideoView keeps no target state to clear.
    public void release(boolean clearTargetState) {
        stopPlayback();
    }
}
