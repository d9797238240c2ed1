/*
 * Lays playback controls over a video surface and drives the player only through a
 * MediaPlayerControlListener supplied by the host. The Builder inflates the controller, adds it
 * across a container and shows it. Button clicks and taps then call listener methods, while drags
 * seek, change the window brightness or change the music stream volume. One Handler times the
 * hiding of the bars, the periodic seek-bar refresh and the fading of a centre info text; show()
 * restarts the hide and refresh timers. While locked, button presses other than the lock button
 * are ignored, and so are drags.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.VideoDetail;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.R;

import java.util.Locale;

/**
 * On-screen controls of the local video player, laid over the video surface.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {

    /**
     * Delays are in milliseconds: the bars hide after 3 s without interaction, the info text hides
     * after 1 s, and the progress refreshes twice a second while the bars are shown.
     */
    private static final int HIDE_DELAY = 3000;
    private static final int INFO_DELAY = 1000;
    private static final int PROGRESS_INTERVAL = 500;
    // A horizontal drag across the whole view seeks this far.
    private static final int SEEK_SPAN = 120000;

    /**
     * These values record which drag is in progress. startGesture chooses one per drag, and it
     * resets to GESTURE_NONE when the finger lifts.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_VOLUME = 3;

    /**
     * The host implements this interface to report the player's state and carry out actions. The
     * controller keeps no playback state of its own besides its lock, repeat and screen-size
     * choices.
     */
    public interface MediaPlayerControlListener {
        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        boolean isComplete();

        void pause();

        void seekTo(int pos);

        void start();

        boolean isLandscape();

        void toggleRotateScreen();

        void changeScreenSize(String value);

        void zoomVideo(String value);

        void exit();

        void loadNextVideo();

        void loadPreviousVideo();
    }

    private final Activity mActivity;
    private final MediaPlayerControlListener mListener;
    private final ResizeSurfaceView mSurfaceView;
    /**
     * All three flags default to false in the Builder, so seeking, brightness and volume control
     * stay off unless they are enabled.
     */
    private final boolean mCanControlBrightness;
    private final boolean mCanControlVolume;
    private final boolean mCanSeekVideo;
    private final AudioManager mAudioManager;
    private final GestureDetector mGestureDetector;
    /**
     * The Handler is created on the thread that constructs the controller, so every posted
     * runnable runs there.
     */
    private final Handler mHandler = new Handler();

    private View mTopBar, mBottomBar, mZoomBar;
    private Button mLockButton, mRepeatButton, mRotateButton, mScreenSizeButton;
    private ImageButton mPlayPauseButton;
    private TextView mTitleText, mInfoText, mCurrentTimeText, mEndTimeText;
    private SeekBar mSeekBar;

    private boolean mShowing;
    private boolean mLocked;
    private boolean mRepeat;
    private boolean mDragging;
    /**
     * This is an index into ResizeSurfaceView.MODES. It starts at 0, the fit mode, and advances on
     * each press of the screen-size button.
     */
    private int mScreenSizeIndex;

    private int mGesture = GESTURE_NONE;
    private float mDownX, mDownY;
    /**
     * These values are captured when a drag starts, so every step of the drag is measured from the
     * starting values rather than added up step by step.
     */
    private int mStartPosition, mSeekTarget, mStartVolume;
    private float mStartBrightness;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The runnable reposts itself only while the controls are showing, and hide() also removes it,
     * so the loop stops either way.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowing) {
                updateProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable mHideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mInfoText.setVisibility(GONE);
        }
    };

    private VideoControllerView(Builder builder) {
        super(builder.activity);
        mActivity = builder.activity;
        mListener = builder.listener;
        mSurfaceView = builder.surfaceView;
        mCanControlBrightness = builder.canControlBrightness;
        mCanControlVolume = builder.canControlVolume;
        mCanSeekVideo = builder.canSeekVideo;
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(mActivity, new GestureListener());

        // The layout is inflated into this FrameLayout, and this has to happen before initViews
        // looks up its children.
        LayoutInflater.from(mActivity).inflate(R.layout.media_controller, this, true);
        initViews();
        setVideoTitle(builder.title);
    }

    private void initViews() {
        mTopBar = findViewById(R.id.controller_top);
        mBottomBar = findViewById(R.id.controller_bottom);
        mZoomBar = findViewById(R.id.controller_zoom);
        mTitleText = (TextView) findViewById(R.id.tv_title);
        mInfoText = (TextView) findViewById(R.id.tv_info);
        mCurrentTimeText = (TextView) findViewById(R.id.tv_current_time);
        mEndTimeText = (TextView) findViewById(R.id.tv_end_time);
        mLockButton = (Button) findViewById(R.id.btn_lock);
        mRepeatButton = (Button) findViewById(R.id.btn_repeat);
        mRotateButton = (Button) findViewById(R.id.btn_rotate);
        mScreenSizeButton = (Button) findViewById(R.id.btn_screen_size);
        mPlayPauseButton = (ImageButton) findViewById(R.id.btn_play_pause);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);

        mScreenSizeButton.setText(ResizeSurfaceView.MODES[mScreenSizeIndex]);
        // All of these buttons share onClick, which tells them apart by id.
        int[] buttons = {R.id.btn_exit, R.id.btn_lock, R.id.btn_repeat, R.id.btn_rotate,
                R.id.btn_screen_size, R.id.btn_zoom_in, R.id.btn_zoom_out, R.id.btn_previous,
                R.id.btn_play_pause, R.id.btn_next};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // Without seek permission the bar still shows progress but cannot be dragged.
        mSeekBar.setEnabled(mCanSeekVideo);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // The bars stay up for the whole drag; onStopTrackingTouch calls show() to restart
                // the 3 s timer.
                mHandler.removeCallbacks(mHideRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is read as thousandths of the duration. The long cast prevents
                    // overflow: a one-hour video gives 3,600,000 × 1000, which is beyond the int
                    // range.
                    int position = (int) ((long) mListener.getDuration() * progress / 1000);
                    // The player seeks on every change during the drag, not only when the thumb is
                    // released.
                    mListener.seekTo(position);
                    mCurrentTimeText.setText(stringForTime(position));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The lock button is handled before the lock check, so it can always undo itself.
        if (id == R.id.btn_lock) {
            mLocked = !mLocked;
            mLockButton.setText(mLocked ? R.string.controller_unlock : R.string.controller_lock);
            show();
            return;
        }
        if (mLocked) {
            return;
        }
        if (id == R.id.btn_exit) {
            mListener.exit();
            return;
        } else if (id == R.id.btn_play_pause) {
            if (mListener.isPlaying()) {
                mListener.pause();
            } else {
                // A finished video is rewound to 0 before starting, so play restarts it instead of
                // resuming at the end.
                if (mListener.isComplete()) {
                    mListener.seekTo(0);
                }
                mListener.start();
            }
        } else if (id == R.id.btn_repeat) {
            // The repeat flag is only stored and shown here; the host reads it through getRepeat.
            mRepeat = !mRepeat;
        } else if (id == R.id.btn_rotate) {
            mListener.toggleRotateScreen();
        } else if (id == R.id.btn_screen_size) {
            // The four modes cycle, with the last one wrapping back to the first.
            mScreenSizeIndex = (mScreenSizeIndex + 1) % ResizeSurfaceView.MODES.length;
            String mode = ResizeSurfaceView.MODES[mScreenSizeIndex];
            mScreenSizeButton.setText(mode);
            mListener.changeScreenSize(mode);
            showInfo(mode);
        } else if (id == R.id.btn_zoom_in) {
            mListener.zoomVideo(ResizeSurfaceView.ZOOM_IN);
        } else if (id == R.id.btn_zoom_out) {
            mListener.zoomVideo(ResizeSurfaceView.ZOOM_OUT);
        } else if (id == R.id.btn_next) {
            mListener.loadNextVideo();
        } else if (id == R.id.btn_previous) {
            mListener.loadPreviousVideo();
        }
        // Every press that gets this far re-shows the controls, which refreshes the labels and
        // restarts the hide timer.
        show();
    }

    /**
     * Shows the controls (only the unlock button while locked) and hides them again after 3 s.
     */
    public void show() {
        mShowing = true;
        int barsVisibility = mLocked ? GONE : VISIBLE;
        mTopBar.setVisibility(barsVisibility);
        mBottomBar.setVisibility(barsVisibility);
        mZoomBar.setVisibility(barsVisibility);
        mLockButton.setVisibility(VISIBLE);
        mRepeatButton.setText(mRepeat ? R.string.controller_repeat_on
                : R.string.controller_repeat_off);
        mRotateButton.setText(mListener.isLandscape() ? R.string.controller_to_portrait
                : R.string.controller_to_landscape);
        togglePausePlay();
        // Removing each runnable before posting it keeps exactly one progress loop and one pending
        // hide, however often show() is called.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    private void hide() {
        mShowing = false;
        mTopBar.setVisibility(GONE);
        mBottomBar.setVisibility(GONE);
        mZoomBar.setVisibility(GONE);
        mLockButton.setVisibility(GONE);
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.removeCallbacks(mProgressRunnable);
    }

    public void toggleControllerView() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Pauses only when the player is playing, then syncs the button and the keep-screen-on state
     * either way.
     */
    public void doPause() {
        if (mListener.isPlaying()) {
            mListener.pause();
        }
        togglePausePlay();
    }

    /**
     * Brings the play/pause button in line with the player's state.
     */
    public void togglePausePlay() {
        boolean playing = mListener.isPlaying();
        mPlayPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        // The screen stays on only while a video plays.
        if (mSurfaceView != null) {
            mSurfaceView.setKeepScreenOn(playing);
        }
    }

    public boolean isLocked() {
        return mLocked;
    }

    public boolean getRepeat() {
        return mRepeat;
    }

    public void setVideoTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Shows a short text in the centre for a moment.
     */
    public void showInfo(String text) {
        mInfoText.setText(text);
        mInfoText.setVisibility(VISIBLE);
        mHandler.removeCallbacks(mHideInfoRunnable);
        mHandler.postDelayed(mHideInfoRunnable, INFO_DELAY);
    }

    private void updateProgress() {
        // Refreshing is skipped while the user drags the seek bar, so the thumb is not pulled back
        // under the finger.
        if (mDragging) {
            return;
        }
        int position = mListener.getCurrentPosition();
        int duration = mListener.getDuration();
        if (duration > 0) {
            // This uses the same thousandths scale as the seek listener: 30,000 ms of 120,000 ms
            // gives 250. A zero duration leaves the bar unchanged instead of dividing by zero.
            mSeekBar.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage is multiplied by 10 to put it on the same 0–1000 scale.
        mSeekBar.setSecondaryProgress(mListener.getBufferPercentage() * 10);
        mCurrentTimeText.setText(stringForTime(position));
        mEndTimeText.setText(stringForTime(duration));
    }

    /**
     * Times are truncated to whole seconds: 65,000 ms gives "01:05", and 3,725,000 ms gives
     * "1:02:05", where the hour field is not zero-padded.
     */
    private static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first, which handles taps and drag steps; the
        // release of the finger is handled below.
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A seek drag only previews its target while it moves; the player seeks once, here,
            // when the finger lifts or the gesture is cancelled.
            if (mGesture == GESTURE_SEEK) {
                mListener.seekTo(mSeekTarget);
                show();
            }
            mGesture = GESTURE_NONE;
        }
        // Returning true claims the whole touch stream, so the later move and up events arrive
        // here.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending hide, refresh and info callback, so none of them runs after the view
        // leaves the window.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // The down point is the origin for the drag offsets that onScroll computes.
            mDownX = e.getX();
            mDownY = e.getY();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap shows or hides the controls even while locked.
            toggleControllerView();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While locked, drags have no effect but the event is still consumed.
            if (mLocked) {
                return true;
            }
            float dx = e2.getX() - mDownX;
            // dy is positive for an upward move, so dragging up raises the brightness or the
            // volume.
            float dy = mDownY - e2.getY();
            if (mGesture == GESTURE_NONE) {
                // The drag's direction is fixed by its first scroll step: a mostly horizontal drag
                // seeks, and a mostly vertical one adjusts brightness or volume.
                startGesture(Math.abs(dx) > Math.abs(dy));
            }
            if (mGesture == GESTURE_SEEK) {
                int duration = mListener.getDuration();
                // The whole view width maps to 120 s. Dragging half the width to the right from
                // 10,000 ms targets 70,000 ms, clamped to the range 0 to duration.
                mSeekTarget = Math.max(0, Math.min(duration,
                        mStartPosition + (int) (SEEK_SPAN * dx / getWidth())));
                showInfo(stringForTime(mSeekTarget) + " / " + stringForTime(duration));
            } else if (mGesture == GESTURE_BRIGHTNESS) {
                // A drag over the full height moves the brightness by 1.0, and the result is kept
                // between 0.01 and 1.
                float brightness = Math.max(0.01f,
                        Math.min(1f, mStartBrightness + dy / getHeight()));
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.screenBrightness = brightness;
                mActivity.getWindow().setAttributes(params);
                showInfo(getContext().getString(R.string.controller_brightness,
                        Math.round(brightness * 100)));
            } else if (mGesture == GESTURE_VOLUME) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // With a maximum of 15, dragging up a quarter of the height adds round(3.75) = 4
                // steps to the starting volume, clamped to the range 0 to max.
                int volume = Math.max(0, Math.min(max,
                        mStartVolume + Math.round(max * dy / getHeight())));
                // Flag 0 changes the volume without showing the system volume panel.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                // The percentage uses integer division, so 4 of 15 shows 26.
                showInfo(getContext().getString(R.string.controller_volume,
                        max > 0 ? volume * 100 / max : 0));
            }
            return true;
        }
    }

    /**
     * Picks what a drag controls from its first direction and where it started.
     */
    private void startGesture(boolean horizontal) {
        if (horizontal) {
            // When the chosen control is disabled, mGesture stays GESTURE_NONE, so the next scroll
            // step tries again from the drag's new direction.
            if (mCanSeekVideo) {
                mGesture = GESTURE_SEEK;
                mStartPosition = mListener.getCurrentPosition();
                mSeekTarget = mStartPosition;
            }
        } else if (mDownX < getWidth() / 2f) {
            if (mCanControlBrightness) {
                mGesture = GESTURE_BRIGHTNESS;
                mStartBrightness = mActivity.getWindow().getAttributes().screenBrightness;
                // A negative window brightness means no override is set. The starting value then
                // comes from the system setting, scaled from 0–255 to 0–1, with 128 used when the
                // setting is missing.
                if (mStartBrightness < 0) {
                    mStartBrightness = Settings.System.getInt(mActivity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
                }
            }
        } else if (mCanControlVolume) {
            mGesture = GESTURE_VOLUME;
            mStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Collects the controller's options before the view is made. The activity and the listener are
     * required; the title, the surface and the three permissions are optional.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title;
        private ResizeSurfaceView surfaceView;
        private boolean canControlBrightness;
        private boolean canControlVolume;
        private boolean canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(ResizeSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Creates the controller, adds it over the whole of the given container and shows it.
         */
        public VideoControllerView build(ViewGroup container) {
            // The constructor inflates the layout and looks up its views, so they already exist
            // when show() runs after the controller is added.
            VideoControllerView controller = new VideoControllerView(this);
            container.addView(controller, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.show();
            return controller;
        }
    }
}
