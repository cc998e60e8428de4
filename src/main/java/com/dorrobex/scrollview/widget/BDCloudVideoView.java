/*
 * Plays one video in a FrameLayout by pairing an IjkMediaPlayer with a SurfaceView. setVideoPath
 * releases any earlier player, then builds and asynchronously prepares a new one with the stored
 * options, cache path and listeners. prepared, playWhenPrepared, volume and looping live in
 * fields, so start, setVolume and setLooping calls made before preparation take effect in
 * onPrepared. The surface callbacks attach or detach the display whenever both a surface and a
 * player exist, in whichever order they arrive. onMeasure sizes the SurfaceView from the
 * aspect-ratio mode and the video's dimensions.
 */
package com.dorrobex.scrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Shows one video through the ijk player. setVideoPath opens the player at once; start before it
 * is prepared starts it when prepared. The aspect ratio (0 fit, 1 fill, 2 wrap, 3 match, 4 16:9,
 * 5 4:3) is applied whenever the video is measured.
 */
public class BDCloudVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IjkMediaPlayer player;
    private String path;
    /**
     * Set true only in onPrepared and reset by stopPlayback; every player call that needs
     * preparation is guarded by it, so a null player is never touched while it is false.
     */
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean looping;
    /**
     * Kept even without a player and reapplied in onPrepared; the default is full volume.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /**
     * 0 (fit) by default; values outside 0 to 5 fall through onMeasure like fit.
     */
    private int aspectRatio;
    private JSONObject options;
    private boolean localCache;
    private String localCachePath;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        // Releases the previous player first and resets prepared and playWhenPrepared, so a new
        // path does not start unless start is called again.
        stopPlayback();
        this.path = path;
        player = new IjkMediaPlayer();
        if (options != null) {
            for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = options.opt(key);
                // Numbers are passed as long options, so 1.5 becomes 1; every other value,
                // booleans included, is passed as its string form.
                if (value instanceof Number) {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, key, ((Number) value).longValue());
                } else {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, key, String.valueOf(value));
                }
            }
        }
        // The cache file lives in localCachePath and is named by UZCoreUtil.toMD5(path), so the
        // same path always maps to the same file.
        if (localCache && localCachePath != null) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path",
                    new File(localCachePath, UZCoreUtil.toMD5(path)).getPath());
        }
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Order inside onPrepared: state first, then stored volume and looping, then
                // requestLayout so onMeasure can read the video size, then the caller's listener,
                // and finally start if it was requested.
                prepared = true;
                player.setVolume(leftVolume, rightVolume);
                player.setLooping(looping);
                requestLayout();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (playWhenPrepared) {
                    player.start();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // With no listener set, this returns false.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        try {
            player.setDataSource(path);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    /** Plays the video, opening it again when it was stopped. */
    public void start() {
        // After stopPlayback the player is null but the path remains, so start reopens the same
        // video; with no path at all, it only sets the flag.
        if (player == null && path != null) {
            setVideoPath(path);
        }
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        // Clearing the flag keeps a prepare that is still running from starting playback.
        playWhenPrepared = false;
        if (prepared) {
            player.pause();
        }
    }

    /** Stops and releases the player; start or setVideoPath opens a new one. */
    public void stopPlayback() {
        if (player != null) {
            // stop only applies to a prepared player, while release is always called.
            if (prepared) {
                player.stop();
            }
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        // Returns -1 while the duration is still unknown.
        return prepared ? player.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (prepared) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (prepared) {
            player.setLooping(looping);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Remeasures at once so the new mode takes effect without waiting for another layout.
        requestLayout();
    }

    /** Each entry is handed to the player as an option when the next video opens. */
    public void setOptions(JSONObject options) {
        // Only stored here; it takes effect at the next setVideoPath.
        this.options = options;
    }

    public void setLocalCache(boolean localCache) {
        this.localCache = localCache;
    }

    public void setLocalCachePath(String localCachePath) {
        this.localCachePath = localCachePath;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int videoWidth = prepared ? player.getVideoWidth() : 0;
        int videoHeight = prepared ? player.getVideoHeight() : 0;
        int w = width;
        int h = height;
        // Mode 2 uses the video's own pixel size, and mode 3 or a zero height fills the view.
        // Otherwise, for a 1080×1920 view and 16:9 video, fit gives h = 1080 / 1.778 = 607
        // (1080×607) and fill gives w = 1920 × 1.778 = 3413 (3413×1920). Modes 4 and 5 behave like
        // fit, and an unknown video size leaves the view's size unchanged.
        if (aspectRatio == 2 && videoWidth > 0 && videoHeight > 0) {
            w = videoWidth;
            h = videoHeight;
        } else if (aspectRatio != 3 && height > 0) {
            float ratio = aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 ? 4f / 3
                    : videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
            if (ratio > 0) {
                // Fit keeps the whole video inside the view; fill covers the view and crops.
                if ((ratio > (float) width / height) == (aspectRatio == 1)) {
                    w = (int) (height * ratio);
                } else {
                    h = (int) (width / ratio);
                }
            }
        }
        // The surface is measured exactly but the frame keeps its own size; Gravity.CENTER centres
        // a surface that is smaller or larger than it.
        surfaceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where the surface arrives after setVideoPath; when it arrives first,
        // setVideoPath attaches it.
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps a later setVideoPath from handing a destroyed surface to the
        // new player.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
