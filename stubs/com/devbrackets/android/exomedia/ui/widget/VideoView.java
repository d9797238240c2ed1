// Stand-in for ExoMedia 4.x's VideoView: not the real library. A FrameLayout that hands playback
// on to Android's own android.widget.VideoView inside it. Only the members this app calls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private android.widget.VideoView player;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Android's VideoView sizes itself to the video's aspect ratio within this frame, and the
        // centre gravity places it like ScaleType.FIT_CENTER.
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (onErrorListener != null) {
                    onErrorListener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
                }
                // Handled here, so Android's VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    public void setVideoURI(Uri uri) {
        player.setVideoURI(uri);
    }

    public void setVideoPath(String path) {
        player.setVideoPath(path);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        // FIT_CENTER is the only scale type, and the layout in init() already gives it.
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        // The inner VideoView always keeps the video's aspect ratio.
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Stops playback and drops the current source; a new one may be set afterwards.
     */
    public void reset() {
        player.stopPlayback();
    }

    public void stopPlayback() {
        player.stopPlayback();
    }
}
