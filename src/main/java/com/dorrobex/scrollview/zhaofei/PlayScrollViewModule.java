/*
 * Shows a vertically paging feed of videos over the web view and exposes it to script through the
 * jsmethod_ entry points. openScrollVideo parses the userData rows into PlayerInfo objects, builds
 * a RecyclerView with a vertical PagerLayoutManager and MyAdapter, and inserts it into the current
 * window. The pager listener then calls playVideo for each newly selected page, and playVideo
 * copies that page's main player, small player and overlay layer into module fields. The play,
 * pause, volume and query entry points act only on those fields, so they report an error until a
 * page has played. Overlays such as buttons, text, seek bars, music discs and a small video are
 * built by setStyleUI from BtnStyles lists, and every user event goes back through the one context
 * stored by addEventListener.
 */
package com.dorrobex.scrollview.zhaofei;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.scrollview.music.MarqueeTextView;
import com.dorrobex.scrollview.music.Music;
import com.dorrobex.scrollview.music.Music2;
import com.dorrobex.scrollview.widget.BDCloudVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * An instance holds at most one open feed. Reopening stops the previous players and removes the
 * previous view before building a new one. The fields below are shared between the entry points,
 * the pager listener, the adapter's bind callbacks and the gesture listeners, and each of them
 * reads the current page through indexRow.
 */
public class PlayScrollViewModule extends UZModule {

    /**
     * Set by addEventListener. Every event is sent with success(ret, false), which leaves the
     * callback open for later events. While this is null, no event is sent at all, although the
     * views and players still react to touches.
     */
    private UZModuleContext addEventContext;

    /**
     * Non-null from openScrollVideo until closeScrollVideo or onClean. The hide, show and close
     * entry points check it to know whether a feed view exists.
     */
    private BetterRecyclerView mRecyclerView;
    /**
     * Created by openScrollVideo. addVideoData checks it, rather than mRecyclerView, to decide
     * whether a feed has been opened.
     */
    private MyAdapter mAdapter;



    /**
     * The current page's players, taken from its item view by playVideo. pause, play, setVolume
     * and the sync getters use mPlayer. The small* entry points use mSmallPlayer, which stays null
     * when the current page has no "video" style in its overlay layer.
     */
    private BDCloudVideoView mPlayer,mSmallPlayer;
    /**
     * The current page's main container and overlay layer. The swap gesture moves players between
     * these two. updateVideoStyle rebuilds mBtnsView and treats a null value as "no page has
     * played yet".
     */
    private FrameLayout rootVideo;
    private RelativeLayout mBtnsView;
    /**
     * Layout params read from the two players in playVideo, before any swap. The swap gives
     * whichever player enters the root container bigParams and whichever enters the overlay
     * smallParams, so the two players trade sizes and positions.
     */
    private ViewGroup.LayoutParams bigParams,smallParams;
    /**
     * False while the main player is in its root container. True after a swap has placed the main
     * player in the overlay layer. playVideo resets it for each new page.
     */
    private boolean mIsInShowBig = false;
    /**
     * Position in list of the page now showing. It starts as the clamped position given to
     * openScrollVideo and changes in onPageSelected. Click and swap events and updateVideoStyle
     * read it at the moment they run.
     */
    private int indexRow;

    /**
     * The module's own list of rows. Positions in events index into it. MyAdapter keeps a separate
     * copy, so rows appended here reach the screen only through setData in addVideoData.
     */
    private ArrayList<PlayerInfo> list = new ArrayList<>();

    public PlayScrollViewModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Only one listener is kept. A second call replaces the stored context, and later events go
     * only to the newer callback.
     */
    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        addEventContext = moduleContext;
    }

    /**
     * Validates and parses the rows, tears down any feed that is already open, then builds,
     * inserts and wires a new pager. minCount below 1 is raised to 1. For example, minCount 3 with
     * four entries of which two lack videoUrl passes the first check but fails the second, with
     * the same message.
     */
    public void jsmethod_openScrollVideo(final UZModuleContext moduleContext) {

        final JSONArray userData = moduleContext.optJSONArray("userData");
        String backgroundColor = moduleContext.optString("backgroundColor");
        int minCount = moduleContext.optInt("minCount",1);
        int position = moduleContext.optInt("position",0);
        if (minCount <= 0) {
            minCount = 1;
        }
        // This first check counts raw array entries. Rows skipped during parsing are caught by the
        // second check, which counts only the kept rows.
        if (userData == null || userData.length() < minCount) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "userData size must be more than " + minCount);
            moduleContext.error(ret, err, true);
            return;
        }

        // Rows are parsed into the shared list before the second count check. A call that fails
        // that check has therefore already replaced the previous rows in list, while the adapter
        // still holds its own earlier copy.
        list.clear();
        for (int i=0;i<userData.length();i++) {
            JSONObject userInfo = userData.optJSONObject(i);
            // optString returns an empty string for a missing key, and the emptiness checks below
            // treat that as absent. scalingMode defaults to 4 and imageType to 0.
            final String uid = userInfo.optString("uid");
            String imageBackground = userInfo.optString("placeholderColor");
            String placeholderImage = userInfo.optString("placeholderImage");
            String imageUrl = userInfo.optString("imageUrl");
            int imageType = userInfo.optInt("imageType", 0);
            String videoUrl = userInfo.optString("videoUrl");
            int scalingMode = userInfo.optInt("scalingMode",4);
            JSONObject options = userInfo.optJSONObject("options");

            // Rows without uid or videoUrl are dropped here without error. Positions in events
            // count only the kept rows: with three rows where the second lacks videoUrl, the third
            // row is reported as position 1.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(videoUrl)) {
                continue;
            }

            PlayerInfo playerInfo = new PlayerInfo();
            // The whole JSON row is kept and returned as itemData in every event for this page.
            playerInfo.setData(userInfo);
            playerInfo.setUid(uid);
            playerInfo.setImageUrl(makeRealPath(imageUrl));
            // A placeholder color is kept only when it starts with "#". Otherwise onBindViewHolder
            // falls back to black for both the cover and the placeholder.
            if (!TextUtils.isEmpty(imageBackground) && imageBackground.startsWith("#")) {
                playerInfo.setImageBackground(imageBackground);
            }
            if (!TextUtils.isEmpty(placeholderImage)) {
                playerInfo.setPlaceholderImage(makeRealPath(placeholderImage));
            }
            playerInfo.setImageType(imageType);
            playerInfo.setUrl(makeRealPath(videoUrl));
            playerInfo.setScalingMode(scalingMode);

            // When isLocalCache is not given, the default is the opposite of checkIsLive on the
            // resolved URL. A URL ending in ".m3u8" over http defaults to false, and one ending in
            // ".mp4" defaults to true.
            boolean isLocalCache = userInfo.optBoolean("isLocalCache", !checkIsLive(playerInfo.getUrl()));
            playerInfo.setLocalCache(isLocalCache);
            playerInfo.setLocalCachePath(makeRealPath("cache://"));

            playerInfo.setOptions(options);

            JSONArray styles = userInfo.optJSONArray("styles");
            // Unknown types and entries that lack their required field are dropped by
            // convertStyleToList, so the list may be shorter than the styles array.
            List<BtnStyles> stylesList = convertStyleToList(styles);

            // A smallVideo with a non-empty videoUrl becomes one more BtnStyles of type "video",
            // appended after the other styles so its view is added last. It is also stored as the
            // row's videoData, where playVideo reads its volume and updateVideoStyle re-appends
            // it.
            JSONObject smallVideo = userInfo.optJSONObject("smallVideo");
            if (smallVideo != null) {
                int x = smallVideo.optInt("x", 0);
                int y = smallVideo.optInt("y", 0);
                int w = smallVideo.optInt("w", 0);
                int h = smallVideo.optInt("h", 0);
                String smallVideoUrl = smallVideo.optString("videoUrl");
                int smallScalingMode = smallVideo.optInt("scalingMode", 4);
                // The volume defaults to 0. playVideo passes it to both channels of the small
                // player, so without a volume key the small video starts silent.
                int volume = smallVideo.optInt("volume", 0);

                if (!TextUtils.isEmpty(smallVideoUrl)) {
                    // Unlike the main URL, the small video URL is checked and stored as given,
                    // without passing through makeRealPath.
                    boolean smallIsLocalCache = smallVideo.optBoolean("isLocalCache", !checkIsLive(smallVideoUrl));

                    BtnStyles btnStyles = new BtnStyles();
                    btnStyles.setX(x);
                    btnStyles.setY(y);
                    btnStyles.setW(w);
                    btnStyles.setH(h);
                    btnStyles.setType("video");
                    btnStyles.setScalingMode(smallScalingMode);
                    btnStyles.setUrl(smallVideoUrl);
                    btnStyles.setLocalCache(smallIsLocalCache);
                    btnStyles.setLocalCachePath(makeRealPath("cache://"));
                    btnStyles.setVolume(volume);
                    btnStyles.setData(smallVideo);
                    stylesList.add(btnStyles);
                    playerInfo.setVideoData(btnStyles);
                }
            }

            playerInfo.setStyles(stylesList);
            list.add(playerInfo);
        }

        // Second check, on the rows that survived parsing.
        if (list.size() < minCount) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "userData size must be more than " + minCount);
            moduleContext.error(ret, err, true);
            return;
        }
        // Out-of-range positions fall back to the first page. With three kept rows, position 5 or
        // -1 both give indexRow 0.
        if (position >= 0 && position < list.size()) {
            indexRow = position;
        } else {
            indexRow = 0;
        }
        // The previous feed's players are stopped and all per-page fields are reset before the new
        // view exists. Without this, a reopened feed would leave the old pages' players running,
        // and the entry points would still act on them.
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            mPlayer = null;
        }
        if (mSmallPlayer != null) {
            mSmallPlayer.stopPlayback();
            mSmallPlayer = null;
        }
        bigParams = null;
        smallParams = null;
        mBtnsView = null;
        mIsInShowBig = false;
        if (mRecyclerView != null) {
            removeViewFromCurWindow(mRecyclerView);
            mRecyclerView = null;
        }
        mRecyclerView = new BetterRecyclerView(context());
        // Turns off the overscroll edge effect at the first and last page.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Only a value starting with "#" is parsed. Anything else, including an empty value, gives
        // a black background.
        if (!TextUtils.isEmpty(backgroundColor) && backgroundColor.startsWith("#")) {
            mRecyclerView.setBackgroundColor(UZCoreUtil.parseColor(backgroundColor));
        } else {
            mRecyclerView.setBackgroundColor(Color.BLACK);
        }
        PagerLayoutManager mLayoutManager = new PagerLayoutManager(context(), OrientationHelper.VERTICAL);
        mAdapter = new MyAdapter();
        // setData copies the list, so the adapter's rows stay fixed until setData is called again.
        mAdapter.setData(list);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // setDefaultFocusHighlightEnabled exists only from API 26, so the call is guarded by the
        // SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mRecyclerView.setDefaultFocusHighlightEnabled(false);
        }

        // Scrolling to the start page before insertion means the first laid-out page is indexRow.
        // Its playback starts later, when the layout manager calls onInitComplete.
        mRecyclerView.scrollToPosition(indexRow);

        // Position and size come from RectUtils reading this call's parameters, and the view is
        // inserted with RectUtils' fixedOn and fixed settings.
        RelativeLayout.LayoutParams params = RectUtils.getRlpByContext(moduleContext);
        insertViewToCurWindow(mRecyclerView,params,RectUtils.fixedOn,RectUtils.fixed);
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            // Plays the start page once the layout manager reports its first item view. indexRow
            // still holds the clamped start position at this point.
            @Override
            public void onInitComplete(View itemView) {
                playVideo(indexRow,itemView);
            }

            // Called for a page leaving the screen. It stops the player with id mVideoView and the
            // first BDCloudVideoView found in the overlay layer. Then it fades the cover back to
            // full opacity, so the page shows its cover again until onInfo reports new rendering.
            @Override
            public void onPageRelease(boolean isNext,int position,View itemView) {
                if (itemView != null) {
                    BDCloudVideoView videoView = itemView.findViewById(R.id.mVideoView);
                    if (videoView != null){
                        videoView.stopPlayback();
                    }
                    RelativeLayout mBtnsView = itemView.findViewById(R.id.mMainBtnsView);
                    int childCount = mBtnsView.getChildCount();
                    // The loop stops at the first player found, because setStyleUI adds at most
                    // one small player per page from the row's single smallVideo.
                    for (int i = 0;i < childCount;i++) {
                        View childView = mBtnsView.getChildAt(i);
                        if (childView instanceof BDCloudVideoView) {
                            BDCloudVideoView video = (BDCloudVideoView) childView;
                            video.stopPlayback();
                            break;
                        }
                    }
                    LinearLayout thumbly = itemView.findViewById(R.id.mThumbBackground);
                    // Opacity goes back to 1 here, and the rendering-start case in onInfo takes it
                    // back to 0, so a returning page does not show a stale frame.
                    thumbly.animate().alpha(1).start();
                }
            }

            // Plays only when the selected position differs from indexRow, so a settle on the page
            // already playing does not restart it or repeat the onPageSelected event.
            @Override
            public void onPageSelected(int position,boolean isBottom,View itemView) {
                if(indexRow != position){
                    indexRow = position;
                    playVideo(indexRow,itemView);
                }
            }
        });


        // Success is reported once the view is inserted. Playback starts later, through the pager
        // listener.
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    /**
     * Sends onPageSelected, clears the previous page's small-player state, then copies the new
     * page's views into the module fields and starts both players looping. With a null itemView
     * only the event is sent and the small-player fields are cleared, while mPlayer, rootVideo and
     * mBtnsView keep their previous values.
     */
    private void playVideo(int position,View itemView) {
        PlayerInfo player = list.get(position);
        if (addEventContext != null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", true);
            // Every event in this module uses the key "evenType" for its kind and "xh" for the
            // page position, and listeners must read those exact keys.
            setJSONObject(ret, "evenType", "onPageSelected");
            setJSONObject(ret, "xh", position);
            setJSONObject(ret, "itemData", player.getData());
            addEventContext.success(ret, false);
        }
        // The small player and both param sets are cleared first, because the new page may have no
        // small video. In that case mSmallPlayer stays null and the small* entry points report an
        // error.
        if (mSmallPlayer != null) {
            mSmallPlayer.stopPlayback();
            mSmallPlayer = null;
            bigParams = null;
            smallParams = null;
        }
        // A freshly played page has its players where setStyleUI and the layout put them: main in
        // the root container, small in the overlay. That is the state false describes.
        mIsInShowBig = false;
        if (itemView != null) {
            rootVideo = itemView.findViewById(R.id.mRootVideo);
            mPlayer = itemView.findViewById(R.id.mVideoView);
            mBtnsView = itemView.findViewById(R.id.mMainBtnsView);
            // Read before any swap, so bigParams always describes the main player's original place
            // in its container.
            bigParams = mPlayer.getLayoutParams();
            int childCount = mBtnsView.getChildCount();
            // The small player is the first BDCloudVideoView child of the overlay layer, as added
            // by setStyleUI for the row's "video" style.
            for (int i = 0;i < childCount;i++) {
                View childView = mBtnsView.getChildAt(i);
                if (childView instanceof BDCloudVideoView) {
                    mSmallPlayer = (BDCloudVideoView) childView;
                    smallParams = mSmallPlayer.getLayoutParams();
                    break;
                }
            }
            mPlayer.setLooping(true);
            mPlayer.start();
            // Only a smallVideo entry produces a "video" style, and it sets videoData at the same
            // time, so videoData is present whenever a small player is found here.
            if (mSmallPlayer != null){
                mSmallPlayer.setVolume(player.getVideoData().getVolume(), player.getVideoData().getVolume());
                mSmallPlayer.setLooping(true);
                mSmallPlayer.start();
            }
        }
    }

    /**
     * Changes only the view's visibility. The players keep running and the view keeps its place,
     * so showScrollVideo restores it as it was.
     */
    public void jsmethod_hideScrollVideo(UZModuleContext moduleContext) {

        if (mRecyclerView == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        mRecyclerView.setVisibility(View.INVISIBLE);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    /**
     * Needs a feed opened by openScrollVideo and not yet closed. It only restores the visibility
     * of a hidden feed.
     */
    public void jsmethod_showScrollVideo(UZModuleContext moduleContext) {

        if (mRecyclerView == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    /**
     * Stops both current players and removes the feed view. list, mAdapter, indexRow and the event
     * context are left as they are, so addVideoData still finds an adapter after close.
     */
    public void jsmethod_closeScrollVideo(UZModuleContext moduleContext) {

        if (mRecyclerView == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            mPlayer = null;
        }
        if (mSmallPlayer != null) {
            mSmallPlayer.stopPlayback();
            mSmallPlayer = null;
        }
        bigParams = null;
        smallParams = null;
        removeViewFromCurWindow(mRecyclerView);
        mRecyclerView = null;
        mBtnsView = null;

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    /**
     * Replaces the current page's overlays with a new styles array. setStyleUI runs with isUpdate
     * true, so the player already in the layer is put back and "video" styles are skipped, and the
     * small player keeps playing rather than being recreated. The stored row is updated too, so a
     * later rebind and later itemData reflect the new styles.
     */
    public void jsmethod_updateVideoStyle(UZModuleContext moduleContext) {

        // mBtnsView is set only by playVideo with an item view, so this fails until a page has
        // actually played.
        if (mBtnsView == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }

        JSONArray styles = moduleContext.optJSONArray("styles");
        List<BtnStyles> stylesList = convertStyleToList(styles);
        setStyleUI(mBtnsView, stylesList, true);

        PlayerInfo page = list.get(indexRow);
        if (page.getVideoData() != null) {
            // videoData is appended after setStyleUI has run, so it draws nothing now but lets a
            // later rebind of this page rebuild its small video.
            stylesList.add(page.getVideoData());
        }

        JSONObject data = page.getData();
        // Writes the new array into the JSON row itself, which is the itemData sent with events.
        // If styles is absent, JSONObject.put with a null value removes the key from the row.
        setJSONObject(data, "styles", styles);
        page.setStyles(stylesList);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    /**
     * Appends one row, parsed like an openScrollVideo row, and updates the adapter through
     * DiffUtil so that existing pages keep their views. Here the stored JSON row is the whole
     * parameter object of this call, not an element of a userData array.
     */
    public void jsmethod_addVideoData(UZModuleContext moduleContext) {

        if (mAdapter == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }

        String uid = moduleContext.optString("uid");
        String imageBackground = moduleContext.optString("placeholderColor");
        String placeholderImage = moduleContext.optString("placeholderImage");
        String imageUrl = moduleContext.optString("imageUrl");
        int imageType = moduleContext.optInt("imageType", 0);
        String videoUrl = moduleContext.optString("videoUrl");
        int scalingMode = moduleContext.optInt("scalingMode",4);

        // Where openScrollVideo skips a row without uid or videoUrl, this call reports an error
        // and adds nothing.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(videoUrl)) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "uid or videoUrl is null");
            moduleContext.error(ret, err, true);
            return;
        }

        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.setUid(uid);
        playerInfo.setImageUrl(makeRealPath(imageUrl));
        if (!TextUtils.isEmpty(imageBackground) && imageBackground.startsWith("#")) {
            playerInfo.setImageBackground(imageBackground);
        }
        if (!TextUtils.isEmpty(placeholderImage)) {
            playerInfo.setPlaceholderImage(makeRealPath(placeholderImage));
        }
        playerInfo.setImageType(imageType);
        playerInfo.setUrl(makeRealPath(videoUrl));
        playerInfo.setScalingMode(scalingMode);

        boolean isLocalCache = moduleContext.optBoolean("isLocalCache", !checkIsLive(playerInfo.getUrl()));
        playerInfo.setLocalCache(isLocalCache);
        playerInfo.setLocalCachePath(makeRealPath("cache://"));

        JSONArray styles = moduleContext.optJSONArray("styles");
        List<BtnStyles> stylesList = convertStyleToList(styles);

        JSONObject smallVideo = moduleContext.optJSONObject("smallVideo");
        if (smallVideo != null) {
            int x = smallVideo.optInt("x", 0);
            int y = smallVideo.optInt("y", 0);
            int w = smallVideo.optInt("w", 0);
            int h = smallVideo.optInt("h", 0);
            // Only this entry point reads lineColor for the small video. Small videos from
            // openScrollVideo carry no line color.
            String smallLineColor = smallVideo.optString("lineColor");
            String smallVideoUrl = smallVideo.optString("videoUrl");
            int smallScalingMode = smallVideo.optInt("scalingMode", 4);
            int volume = smallVideo.optInt("volume", 0);

            if (!TextUtils.isEmpty(smallVideoUrl)) {
                boolean smallIsLocalCache = smallVideo.optBoolean("isLocalCache", !checkIsLive(smallVideoUrl));

                BtnStyles btnStyles = new BtnStyles();
                btnStyles.setX(x);
                btnStyles.setY(y);
                btnStyles.setW(w);
                btnStyles.setH(h);
                btnStyles.setType("video");
                btnStyles.setLineColor(smallLineColor);
                btnStyles.setScalingMode(smallScalingMode);
                btnStyles.setUrl(smallVideoUrl);
                btnStyles.setLocalCache(smallIsLocalCache);
                btnStyles.setLocalCachePath(makeRealPath("cache://"));
                btnStyles.setVolume(volume);
                btnStyles.setData(smallVideo);
                stylesList.add(btnStyles);
                playerInfo.setVideoData(btnStyles);
            }
        }

        playerInfo.setStyles(stylesList);
        playerInfo.setData(moduleContext.get());
        list.add(playerInfo);

        // The old list is the adapter's copy and list already contains the new row. With three
        // unchanged rows the diff is a single insertion at position 3, so only that page gets
        // bound.
        ArrayList<PlayerInfo> oldPlayerInfo = mAdapter.getData();
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MyCallback(oldPlayerInfo, list), true);
        // The adapter must hold the new rows before the updates are dispatched, so that
        // getItemCount and onBindViewHolder match the insertion the RecyclerView is told about.
        mAdapter.setData(list);
        result.dispatchUpdatesTo(mAdapter);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    /**
     * Pauses whatever mPlayer refers to, which is the current page's main player even when a swap
     * has moved it into the overlay layer.
     */
    public void jsmethod_pause(UZModuleContext moduleContext) {

        if (mPlayer == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        mPlayer.pause();
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    public void jsmethod_play(UZModuleContext moduleContext) {

        if (mPlayer == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        mPlayer.start();
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    /**
     * Synchronous calls return their answer directly. A missing player is reported in the same
     * object with status false and a msg key, not through an error callback.
     */
    public ModuleResult jsmethod_getDuration_sync(UZModuleContext moduleContext) {
        ModuleResult result = null;

        if (mPlayer == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            result = new ModuleResult(ret);
        } else {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", true);
            // The duration is whatever mPlayer.getDuration returns at the moment of the call.
            setJSONObject(ret, "duration", mPlayer.getDuration());
            result = new ModuleResult(ret);
        }
        return result;
    }

    public ModuleResult jsmethod_getCurrentPosition_sync(UZModuleContext moduleContext) {
        ModuleResult result = null;

        if (mPlayer == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            result = new ModuleResult(ret);
        } else {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", true);
            setJSONObject(ret, "currentPosition", mPlayer.getCurrentPosition());
            result = new ModuleResult(ret);
        }
        return result;
    }

    public void jsmethod_setVolume(UZModuleContext moduleContext) {

        if (mPlayer == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "openScrollVideo is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        // A missing volume gives 0, and the same value is applied to both channels.
        int volume = moduleContext.optInt("volume", 0);
        mPlayer.setVolume(volume, volume);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    public ModuleResult jsmethod_isPlaying_sync(UZModuleContext moduleContext) {
        ModuleResult result = null;

        if (mPlayer == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            result = new ModuleResult(ret);
        } else {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", true);
            setJSONObject(ret, "isPlaying", mPlayer.isPlaying());
            result = new ModuleResult(ret);
        }
        return result;
    }

    /**
     * The check is on mPlayer, not on list, so the count is available only after a page has
     * played, even though list is already filled.
     */
    public ModuleResult jsmethod_itemCount_sync(UZModuleContext moduleContext) {
        ModuleResult result = null;

        if (mPlayer == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "openScrollVideo is no runing");
            result = new ModuleResult(ret);
        } else {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", true);
            setJSONObject(ret, "count", list.size());
            result = new ModuleResult(ret);
        }
        return result;
    }

    /**
     * The small* entry points act on the current page's small player. They fail with "small video
     * is no runing" when that page has no small video or no page has played yet.
     */
    public void jsmethod_smallPause(UZModuleContext moduleContext) {

        if (mSmallPlayer == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "small video is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        mSmallPlayer.pause();
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    public void jsmethod_smallPlay(UZModuleContext moduleContext) {

        if (mSmallPlayer == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "small video is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        mSmallPlayer.start();
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    public void jsmethod_smallVolume(UZModuleContext moduleContext) {

        if (mSmallPlayer == null) {
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(err, "msg", "small video is no runing");
            moduleContext.error(ret, err, true);
            return;
        }
        // A missing volume gives 0, which silences the small player on both channels.
        int volume = moduleContext.optInt("volume", 0);
        mSmallPlayer.setVolume(volume, volume);

        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }

    public ModuleResult jsmethod_smallIsPlaying_sync(UZModuleContext moduleContext) {
        ModuleResult result = null;

        if (mSmallPlayer == null) {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", false);
            setJSONObject(ret, "msg", "small video is no runing");
            result = new ModuleResult(ret);
        } else {
            JSONObject ret = new JSONObject();
            setJSONObject(ret, "status", true);
            setJSONObject(ret, "isPlaying", mSmallPlayer.isPlaying());
            result = new ModuleResult(ret);
        }
        return result;
    }


    /**
     * Called by the host framework when the module is cleaned. It removes the view and stops both
     * players, much as closeScrollVideo does, but without a callback to report to.
     */
    @Override
    protected void onClean() {
        super.onClean();
        if (mRecyclerView != null) {
            this.removeViewFromCurWindow(mRecyclerView);
            mRecyclerView = null;
        }
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            mPlayer = null;
        }
        if (mSmallPlayer != null) {
            mSmallPlayer.stopPlayback();
            mSmallPlayer = null;
        }
        bigParams = null;
        smallParams = null;
        mBtnsView = null;
    }

    public boolean checkIsLive(String currentUrl) {
        return !TextUtils.isEmpty(currentUrl) && currentUrl != null && (currentUrl.startsWith("rtmp://") || currentUrl.startsWith("rtsp://") || (currentUrl.startsWith("http") && currentUrl.endsWith(".m3u8")));
    }

    /**
     * Skips empty keys and ignores any exception from put, such as the JSONException thrown for a
     * non-finite number. Callers can therefore chain calls without try blocks, but a failed put
     * silently leaves the key missing.
     */
    public void setJSONObject(JSONObject data, String key, Object value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                data.put(key, value);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Converts a styles array into BtnStyles in array order, and that order is also the order in
     * which setStyleUI adds the views, so later entries draw on top. button and music entries
     * without pic, and text and autoText entries without text, are skipped. Unknown types are
     * dropped. A null array gives an empty, mutable list, to which callers append the small video.
     */
    private List<BtnStyles> convertStyleToList(JSONArray styles) {
        List<BtnStyles> stylesList = new ArrayList<>();
        if (styles != null) {
            for (int j = 0; j < styles.length(); j++) {
                JSONObject style = styles.optJSONObject(j);
                String type = style.optString("type");
                int x = style.optInt("x", 0);
                int y = style.optInt("y", 0);
                int w = style.optInt("w", 0);
                int h = style.optInt("h", 0);
                String picPath = style.optString("pic");
                String picPath2 = style.optString("pic2");
                String text = style.optString("text");

                BtnStyles btnStyles;
                // isRadius later picks ImageViewPlus over LineImageView, and lineColor is passed
                // to whichever view is built.
                if ("button".equals(type)) {
                    if (TextUtils.isEmpty(picPath)) {
                        continue;
                    }
                    boolean isRadius = style.optBoolean("isRadius", false);
                    String lineColor = style.optString("lineColor");
                    btnStyles = new BtnStyles();
                    btnStyles.setX(x);
                    btnStyles.setY(y);
                    btnStyles.setW(w);
                    btnStyles.setH(h);
                    btnStyles.setType(type);
                    btnStyles.setPicPath(makeRealPath(picPath));
                    btnStyles.setData(style);
                    btnStyles.setLineColor(lineColor);
                    btnStyles.setRadius(isRadius);
                    stylesList.add(btnStyles);
                } else if ("text".equals(type)) {
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    // textSize defaults to 12 and is passed to TextView.setTextSize, which reads
                    // it as scaled pixels.
                    int textSize = style.optInt("textSize", 12);
                    String textColor = style.optString("textColor");
                    int gravity = style.optInt("gravity", 0);
                    int vertical = style.optInt("vertical", 0);
                    btnStyles = new BtnStyles();
                    btnStyles.setX(x);
                    btnStyles.setY(y);
                    btnStyles.setW(w);
                    btnStyles.setH(h);
                    btnStyles.setType(type);
                    btnStyles.setText(text);
                    btnStyles.setTextSize(textSize);
                    // A missing textColor becomes white here. setStyleUI also turns a parsed value
                    // of 0 into white.
                    if (!TextUtils.isEmpty(textColor)) {
                        btnStyles.setTextColor(UZCoreUtil.parseColor(textColor));
                    } else {
                        btnStyles.setTextColor(Color.WHITE);
                    }
                    if (gravity == 1) {
                        btnStyles.setGravity(Gravity.LEFT);
                    } else if (gravity == 2) {
                        btnStyles.setGravity(Gravity.RIGHT);
                    } else {
                        btnStyles.setGravity(Gravity.CENTER);
                    }
                    if (vertical == 1) {
                        btnStyles.setVertical(Gravity.CENTER);
                    } else if (vertical == 2) {
                        btnStyles.setVertical(Gravity.BOTTOM);
                    } else {
                        btnStyles.setVertical(Gravity.TOP);
                    }
                    btnStyles.setData(style);
                    stylesList.add(btnStyles);
                } else if ("seekBar".equals(type)) {
                    int progress = style.optInt("progress");
                    String leftColor = style.optString("leftColor");
                    String rightColor = style.optString("rightColor");
                    btnStyles = new BtnStyles();
                    btnStyles.setX(x);
                    btnStyles.setY(y);
                    btnStyles.setW(w);
                    btnStyles.setH(h);
                    btnStyles.setType(type);
                    btnStyles.setProgress(progress);
                    if (!TextUtils.isEmpty(leftColor)) {
                        btnStyles.setLeftColor(UZCoreUtil.parseColor(leftColor));
                    } else {
                        btnStyles.setLeftColor(Color.BLUE);
                    }
                    if (!TextUtils.isEmpty(rightColor)) {
                        btnStyles.setRightColor(UZCoreUtil.parseColor(rightColor));
                    } else {
                        btnStyles.setRightColor(Color.GREEN);
                    }
                    btnStyles.setData(style);
                    stylesList.add(btnStyles);
                } else if ("music".equals(type)) {
                    if (TextUtils.isEmpty(picPath)) {
                        continue;
                    }
                    // isAnimation defaults to true, so a music disc rotates unless the style turns
                    // it off.
                    boolean isAnimation = style.optBoolean("isAnimation",true);
                    btnStyles = new BtnStyles();
                    btnStyles.setX(x);
                    btnStyles.setY(y);
                    btnStyles.setW(w);
                    btnStyles.setH(h);
                    btnStyles.setType(type);
                    btnStyles.setPicPath(makeRealPath(picPath));
                    btnStyles.setPicPath2(makeRealPath(picPath2));
                    btnStyles.setData(style);
                    // For "music", the radius flag carries "isAnimation", default true.
                    // setStyleUI uses it to decide whether the disc rotates.
                    btnStyles.setRadius(isAnimation);
                    stylesList.add(btnStyles);
                } else if ("autoText".equals(type)) {
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    int textSize = style.optInt("textSize", 12);
                    String textColor = style.optString("textColor");
                    int gravity = style.optInt("gravity");
                    btnStyles = new BtnStyles();
                    btnStyles.setX(x);
                    btnStyles.setY(y);
                    btnStyles.setW(w);
                    btnStyles.setH(h);
                    btnStyles.setType(type);
                    btnStyles.setText(text);
                    btnStyles.setTextSize(textSize);
                    if (!TextUtils.isEmpty(textColor)) {
                        btnStyles.setTextColor(UZCoreUtil.parseColor(textColor));
                    } else {
                        btnStyles.setTextColor(Color.WHITE);
                    }
                    if (gravity == 1) {
                        btnStyles.setGravity(Gravity.LEFT);
                    } else if (gravity == 2) {
                        btnStyles.setGravity(Gravity.RIGHT);
                    } else {
                        btnStyles.setGravity(Gravity.CENTER);
                    }
                    btnStyles.setData(style);
                    stylesList.add(btnStyles);

                }
            }
        }
        return stylesList;
    }

    /**
     * Rebuilds one overlay layer from a style list, adding one view per style in list order. Each
     * view is placed by x and y margins and sized by w and h, all converted with dipToPix.
     * isUpdate is true only from updateVideoStyle, which acts on the current page's layer. From
     * onBindViewHolder it is false, and a "video" style creates a new small player there.
     */
    private void setStyleUI(RelativeLayout mainBtnsView, List<BtnStyles> stylesList, boolean isUpdate) {
        mainBtnsView.removeAllViews();
        // removeAllViews above also detached whichever player sat in the buttons layer. On an
        // update that player is re-added, even with no styles, so playback survives a style
        // change. mIsInShowBig decides whether that player is the main one or the small one.
        if (isUpdate && mSmallPlayer != null) {
            if (mIsInShowBig) {
                mainBtnsView.addView(mPlayer, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                mainBtnsView.addView(mSmallPlayer, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        if (stylesList == null || stylesList.size() == 0) {
            return;
        }
        // Each listener below captures its own style, so clickData is that entry's JSON, while xh
        // and itemData are read from indexRow when the click happens.
        for (final BtnStyles style:stylesList) {
            if ("button".equals(style.getType())) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(style.getW()),UZCoreUtil.dipToPix(style.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(style.getX());
                params.topMargin = UZCoreUtil.dipToPix(style.getY());

                RequestOptions options = new RequestOptions();
                // DiskCacheStrategy.ALL caches both the fetched source and the transformed result
                // on disk.
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                if (style.isRadius()) {
                    ImageViewPlus imageView = new ImageViewPlus(context(),style.getLineColor());
                    // The ".gif" test is case-sensitive, so a path ending in ".GIF" goes through
                    // the static-image branch with centerCrop.
                    if (style.getPicPath().endsWith(".gif")) {
                        Glide
                                .with(context())
                                .asGif()
                                .load(style.getPicPath())
                                .apply(options)
                                .into(imageView);

                    } else {
                        Glide
                                .with(context())
                                .load(style.getPicPath())
                                .apply(options.centerCrop().dontAnimate())
                                .into(imageView);
                    }
                    // ImageViewPlus reports taps through OnSpeakListener rather than a click
                    // listener, and the tap is sent as an onBtnClick event.
                    imageView.setOnSpeakListener(new ImageViewPlus.OnSpeakListener() {
                        @Override
                        public void onSpeakListener() {
                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBtnClick");
                                setJSONObject(ret, "xh", indexRow);
                                setJSONObject(ret, "itemData", list.get(indexRow).getData());
                                setJSONObject(ret, "clickData", style.getData());
                                addEventContext.success(ret, false);
                            }
                        }
                    });
                    mainBtnsView.addView(imageView, params);
                } else {
                    LineImageView imageView = new LineImageView(context(),style.getLineColor());
                    if (style.getPicPath().endsWith(".gif")) {
                        Glide
                                .with(context())
                                .asGif()
                                .load(style.getPicPath())
                                .apply(options)
                                .into(imageView);

                    } else {
                        Glide
                                .with(context())
                                .load(style.getPicPath())
                                .apply(options.centerCrop().dontAnimate())
                                .into(imageView);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBtnClick");
                                setJSONObject(ret, "xh", indexRow);
                                setJSONObject(ret, "itemData", list.get(indexRow).getData());
                                setJSONObject(ret, "clickData", style.getData());
                                addEventContext.success(ret, false);
                            }
                        }
                    });
                    mainBtnsView.addView(imageView, params);
                }

            } else if ("text".equals(style.getType())) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(style.getW()),UZCoreUtil.dipToPix(style.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(style.getX());
                params.topMargin = UZCoreUtil.dipToPix(style.getY());

                TextView textView = new TextView(context());
                textView.setText(style.getText());
                textView.setTextSize(style.getTextSize());
                // Combining the two flags gives one gravity, for example LEFT|CENTER for gravity 1
                // and vertical 1.
                textView.setGravity(style.getGravity() | style.getVertical());
                // A parsed color of 0, such as "#00000000", is indistinguishable from unset here
                // and becomes white.
                if (style.getTextColor() != 0) {
                    textView.setTextColor(style.getTextColor());
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (addEventContext != null) {
                            JSONObject ret = new JSONObject();
                            setJSONObject(ret, "status", true);
                            setJSONObject(ret, "evenType", "onTextClick");
                            setJSONObject(ret, "xh", indexRow);
                            setJSONObject(ret, "itemData", list.get(indexRow).getData());
                            setJSONObject(ret, "clickData", style.getData());
                            addEventContext.success(ret, false);
                        }
                    }
                });
                mainBtnsView.addView(textView,params);
            } else if ("seekBar".equals(style.getType())) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(style.getW()),UZCoreUtil.dipToPix(style.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(style.getX());
                params.topMargin = UZCoreUtil.dipToPix(style.getY());

                SeekBarPlus seekBar = new SeekBarPlus(context());
                // With a maximum of 100, progress reads as a percentage. At progress 30, the left
                // 30 percent of the width shows the progress color over the background color.
                seekBar.setMax(100);
                seekBar.setProgress(style.getProgress());
                // The thumb is removed, so only the two colored layers are drawn.
                seekBar.setThumb(null);
                GradientDrawable progressBg = new GradientDrawable();
                progressBg.setColor(style.getLeftColor());
                GradientDrawable progressContent = new GradientDrawable();
                progressContent.setColor(style.getRightColor());
                ClipDrawable progressClip = new ClipDrawable(progressContent, Gravity.LEFT,ClipDrawable.HORIZONTAL);
                Drawable[] progressDrawables ={progressBg,progressClip};
                LayerDrawable progressLayerDrawable = new LayerDrawable(progressDrawables);
                // ProgressBar finds its layers by these ids and sets the level of the progress
                // layer, which the ClipDrawable uses to show only the left part.
                progressLayerDrawable.setId(0,android.R.id.background);
                progressLayerDrawable.setId(1,android.R.id.progress);
                seekBar.setProgressDrawable(progressLayerDrawable);
                mainBtnsView.addView(seekBar,params);
            } else if ("video".equals(style.getType())) {
                // On an update the existing small player was already put back above, so a "video"
                // style must not build a second one.
                if (isUpdate) continue;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(style.getW()),UZCoreUtil.dipToPix(style.getH()));
                params.leftMargin = UZCoreUtil.dipToPix(style.getX());
                params.topMargin = UZCoreUtil.dipToPix(style.getY());
                BDCloudVideoView videoView = new BDCloudVideoView(context());
                // scalingMode maps to the player's aspect ratio as 2 to 1, 3 to 2, 4 to 3, 5 to 4,
                // 6 to 5 and anything else to 0. The default of 4 therefore gives 3. This mapping
                // differs from setAspectRatioZf, which the main players use.
                if (style.getScalingMode() == 2) {
                    videoView.setAspectRatio(1);
                } else if (style.getScalingMode() == 3) {
                    videoView.setAspectRatio(2);
                } else  if (style.getScalingMode() == 4) {
                    videoView.setAspectRatio(3);
                } else  if (style.getScalingMode() == 5) {
                    videoView.setAspectRatio(4);
                } else if (style.getScalingMode() == 6) {
                    videoView.setAspectRatio(5);
                } else {
                    videoView.setAspectRatio(0);
                }
                videoView.setLocalCache(style.isLocalCache());
                videoView.setLocalCachePath(style.getLocalCachePath());
                videoView.setVideoPath(style.getUrl());
                // A single tap on this small player swaps it into the root container.
                final GestureDetector smallDetector = new GestureDetector(activity(), new SmallVideoGestureListener(false));
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (smallDetector.onTouchEvent(motionEvent)) {

                        }
                        // Returning true makes the small player consume every touch, so the
                        // overlay's gesture detector never sees touches that land on it.
                        return true;
                    }
                });
                mainBtnsView.addView(videoView, params);
            } else if ("music".equals(style.getType())) {
                // The music view always has a fixed size of 100 by 80 dp. The style's w and h are
                // ignored and only x and y place it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(100),UZCoreUtil.dipToPix(80));
                params.leftMargin = UZCoreUtil.dipToPix(style.getX());
                params.topMargin = UZCoreUtil.dipToPix(style.getY());

                LayoutInflater inflater = LayoutInflater.from(activity());
                View musicView = inflater.inflate(R.layout.scroll_music_view, null);
                Music music1 = musicView.findViewById(R.id.music1);
                Music2 music2 = musicView.findViewById(R.id.music2);
                RelativeLayout musiclayout = musicView.findViewById(R.id.musiclayout);
                ImageViewPlus imageView = musicView.findViewById(R.id.musicPic);
                ImageViewPlus imageView2 = musicView.findViewById(R.id.musicPic2);
                // One full turn around the view's center every 4000 ms at constant speed, repeated
                // without end. It is started only when the style's animation flag is set.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(4000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                if (style.getPicPath().endsWith(".gif")) {
                    Glide
                            .with(context())
                            .asGif()
                            .load(style.getPicPath())
                            .apply(options)
                            .into(imageView);
                    if (style.isRadius()) {
                        musiclayout.startAnimation(rotateAnimation);
                        // The two music views are visible only while the disc rotates, and are
                        // hidden when animation is off.
                        music1.setVisibility(View.VISIBLE);
                        music2.setVisibility(View.VISIBLE);
                    } else {
                        music1.setVisibility(View.GONE);
                        music2.setVisibility(View.GONE);
                    }
                } else {
                    Glide
                            .with(context())
                            .load(style.getPicPath())
                            .apply(options.centerCrop().dontAnimate())
                            .into(imageView);
                    if (style.isRadius()) {
                        musiclayout.startAnimation(rotateAnimation);
                        music1.setVisibility(View.VISIBLE);
                        music2.setVisibility(View.VISIBLE);
                    } else {
                        music1.setVisibility(View.GONE);
                        music2.setVisibility(View.GONE);
                    }
                }
                // The second image is optional. An empty pic2 hides it, and then it has no tap
                // listener.
                if (TextUtils.isEmpty(style.getPicPath2())){
                    imageView2.setVisibility(View.GONE);
                } else {
                    RequestOptions options2 = new RequestOptions();
                    options2.diskCacheStrategy(DiskCacheStrategy.ALL);
                    imageView2.setVisibility(View.VISIBLE);
                    if (style.getPicPath2().endsWith(".gif")) {
                        Glide
                                .with(context())
                                .asGif()
                                .load(style.getPicPath2())
                                .apply(options)
                                .into(imageView2);

                    } else {
                        Glide
                                .with(context())
                                .load(style.getPicPath2())
                                .apply(options2.centerCrop().dontAnimate())
                                .into(imageView2);
                    }
                    imageView2.setOnSpeakListener(new ImageViewPlus.OnSpeakListener() {
                        @Override
                        public void onSpeakListener() {
                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBtnClick");
                                setJSONObject(ret, "xh", indexRow);
                                setJSONObject(ret, "itemData", list.get(indexRow).getData());
                                setJSONObject(ret, "clickData", style.getData());
                                addEventContext.success(ret, false);
                            }
                        }
                    });
                }
                imageView.setOnSpeakListener(new ImageViewPlus.OnSpeakListener() {
                    @Override
                    public void onSpeakListener() {
                        if (addEventContext != null) {
                            JSONObject ret = new JSONObject();
                            setJSONObject(ret, "status", true);
                            setJSONObject(ret, "evenType", "onBtnClick");
                            setJSONObject(ret, "xh", indexRow);
                            setJSONObject(ret, "itemData", list.get(indexRow).getData());
                            setJSONObject(ret, "clickData", style.getData());
                            addEventContext.success(ret, false);
                        }
                    }
                });
                // The music view is added to the layer without a parent at inflate time, so these
                // params are the only layout it gets.
                mainBtnsView.addView(musicView, params);
            } else if ("autoText".equals(style.getType())) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZCoreUtil.dipToPix(style.getW()),UZCoreUtil.dipToPix(style.getH()));
                        params.leftMargin = UZCoreUtil.dipToPix(style.getX());
                        params.topMargin = UZCoreUtil.dipToPix(style.getY());
                        MarqueeTextView textView = new MarqueeTextView(context());
                        textView.setText(style.getText());
                        textView.setTextSize(style.getTextSize());
                        // Only horizontal gravity is applied, because the autoText parsing stores
                        // no vertical value.
                        textView.setGravity(style.getGravity());
                        if (style.getTextColor() != 0) {
                            textView.setTextColor(style.getTextColor());
                        } else {
                            textView.setTextColor(Color.WHITE);
                        }
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (addEventContext != null) {
                                    JSONObject ret = new JSONObject();
                                    setJSONObject(ret, "status", true);
                                    setJSONObject(ret, "evenType", "onTextClick");
                                    setJSONObject(ret, "xh", indexRow);
                                    setJSONObject(ret, "itemData", list.get(indexRow).getData());
                                    setJSONObject(ret, "clickData", style.getData());
                                    addEventContext.success(ret, false);
                                }
                            }
                        });
                        mainBtnsView.addView(textView,params);
            }

        }
    }

    /**
     * Treats rows as equal when the MD5 of uid, imageUrl and url matches. areItemsTheSame compares
     * hash codes of the two digest strings, and areContentsTheSame compares the strings
     * themselves. A row whose styles or options change while those three fields stay the same
     * counts as unchanged, so it is not rebound.
     */
    private class MyCallback extends DiffUtil.Callback {
        private ArrayList<PlayerInfo> oldList;
        private ArrayList<PlayerInfo> newList;

        MyCallback(ArrayList<PlayerInfo> oldList, ArrayList<PlayerInfo> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            String oldMd5 = UZCoreUtil.toMD5(oldList.get(oldItemPosition).getUid() + oldList.get(oldItemPosition).getImageUrl() + oldList.get(oldItemPosition).getUrl());
            String newMd5 = UZCoreUtil.toMD5(newList.get(newItemPosition).getUid() + newList.get(newItemPosition).getImageUrl() + newList.get(newItemPosition).getUrl());
            return oldMd5.hashCode() == newMd5.hashCode();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            String oldMd5 = UZCoreUtil.toMD5(oldList.get(oldItemPosition).getUid() + oldList.get(oldItemPosition).getImageUrl() + oldList.get(oldItemPosition).getUrl());
            String newMd5 = UZCoreUtil.toMD5(newList.get(newItemPosition).getUid() + newList.get(newItemPosition).getImageUrl() + newList.get(newItemPosition).getUrl());
            return oldMd5.equals(newMd5);
        }
    }

    /**
     * Aspect mapping for the main players: scalingMode 2 gives 0, 3 gives 1, 4 gives 3, 5 gives 4,
     * 6 gives 5 and anything else gives 2. The default scalingMode of 4 therefore gives 3.
     */
    private void setAspectRatioZf(BDCloudVideoView videoView, int scalingMode) {
        if (scalingMode == 2) {
            videoView.setAspectRatio(0);
        } else if (scalingMode == 3) {
            videoView.setAspectRatio(1);
        } else  if (scalingMode == 4) {
            videoView.setAspectRatio(3);
        } else  if (scalingMode == 5) {
            videoView.setAspectRatio(4);
        } else if (scalingMode == 6) {
            videoView.setAspectRatio(5);
        } else {
            videoView.setAspectRatio(2);
        }
    }

    /**
     * The flag tells which player the detector is attached to. true is used for the main player
     * bound in onBindViewHolder, and false for the small player built in setStyleUI.
     */
    public class SmallVideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fixed when the listener is created, so each instance always takes the same branch in
         * onSingleTapConfirmed.
         */
        private boolean mIsBig;
        public SmallVideoGestureListener(boolean isBig) {
            mIsBig = isBig;
        }

        // Swaps the main and the small player between the root container and the buttons layer
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Works on the module fields, so it always acts on the page that playVideo last
            // captured. Clearing the root container first detaches whichever player was there, so
            // the addView calls below do not find a child that already has a parent.
            rootVideo.removeAllViews();
            // The main player moves back to the root container with bigParams, and the small
            // player moves back into the overlay with smallParams. The other branch does the
            // reverse: the small player fills the root container with bigParams and the main
            // player takes smallParams in the overlay.
            if (mIsBig) {
                mBtnsView.removeView(mPlayer);
                rootVideo.addView(mPlayer,ViewGroup.LayoutParams.MATCH_PARENT,bigParams);
                mBtnsView.addView(mSmallPlayer,ViewGroup.LayoutParams.MATCH_PARENT,smallParams);
                // mIsInShowBig records which player sits in the buttons layer. setStyleUI
                // reads it when an update rebuilds that layer.
                mIsInShowBig = false;
            } else {
                mBtnsView.removeView(mSmallPlayer);
                rootVideo.addView(mSmallPlayer,ViewGroup.LayoutParams.MATCH_PARENT,bigParams);
                mBtnsView.addView(mPlayer,ViewGroup.LayoutParams.MATCH_PARENT,smallParams);
                mIsInShowBig = true;
            }
            // onSwitchPlayer is sent after every confirmed tap on either player, with the current
            // page's data.
            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onSwitchPlayer");
                setJSONObject(ret, "xh", indexRow);
                setJSONObject(ret, "itemData", list.get(indexRow).getData());
                addEventContext.success(ret, false);
            }
            return true;
        }
    }

    /**
     * Reports taps, long presses and horizontal flings on a page's overlay layer. mPosition is the
     * bound position, so these events report the page the touch happened on, not indexRow.
     */
    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * distance is in pixels and velocity in pixels per second, which are the units
         * GestureDetector passes to onFling.
         */
        private int distance = 100;
        private int velocity = 200;
        private int mPosition;

        public ScrollGestureListener(int position) {
           mPosition = position;
        }

        /**
         * Sent as onDoubleTap. Because GestureDetector delivers single taps only through
         * onSingleTapConfirmed, a double tap does not also produce onSingleTapUp.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onDoubleTap");
                setJSONObject(ret, "xh", mPosition);
                setJSONObject(ret, "itemData", list.get(mPosition).getData());
                addEventContext.success(ret, false);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onSingleTapUp");
                setJSONObject(ret, "xh", mPosition);
                setJSONObject(ret, "itemData", list.get(mPosition).getData());
                addEventContext.success(ret, false);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            if (addEventContext != null) {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "onLongPress");
                setJSONObject(ret, "xh", mPosition);
                setJSONObject(ret, "itemData", list.get(mPosition).getData());
                addEventContext.success(ret, false);
            }
        }

        /**
         * A fling counts as left or right when the horizontal travel is more than 100 pixels and
         * the horizontal speed is more than 200. For example, a fling from x=400 to x=250 at -900
         * px/s gives 150 > 100 and 900 > 200, so onMoveLeft is sent. Returning false leaves the
         * fling unconsumed.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > distance && Math.abs(velocityX) > velocity) {
                if (addEventContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "onMoveLeft");
                    setJSONObject(ret, "xh", mPosition);
                    setJSONObject(ret, "itemData", list.get(mPosition).getData());
                    addEventContext.success(ret, false);
                }
            }
            if (e2.getX() - e1.getX() > distance && Math.abs(velocityX) > velocity) {
                if (addEventContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "onMoveRight");
                    setJSONObject(ret, "xh", mPosition);
                    setJSONObject(ret, "itemData", list.get(mPosition).getData());
                    addEventContext.success(ret, false);
                }
            }
            return false;
        }
    }


    /**
     * The adapter keeps its own copy of the rows, so that addVideoData can diff the module's list
     * against it.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Holds the copy made by setData. addVideoData diffs the module's list against it before
         * calling setData again.
         */
        private ArrayList<PlayerInfo> data;

        public MyAdapter(){

        }

        public ArrayList<PlayerInfo> getData() {
            return data;
        }

        /**
         * Copies the given list, so rows appended to the module's list do not change the adapter
         * until the next setData.
         */
        public void setData(ArrayList<PlayerInfo> data) {
            this.data = new ArrayList<>(data);
        }

        @NonNull
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_item_view_pager, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Binds one row: the cover color and image, the main player's source, options, scaling and
         * listeners, then touch handling and the overlay layer. The player callbacks send the
         * bound position, and look up itemData in the module's list at that position.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final PlayerInfo page = data.get(position);
            // Black unless the row has a placeholder color. This one value colors the cover
            // background, the image background and the placeholder used when there is no
            // placeholder image.
            int color = Color.BLACK;
            if (!TextUtils.isEmpty(page.getImageBackground())) {
                color = UZCoreUtil.parseColor(page.getImageBackground());
            }
            holder.thumbly.setBackgroundColor(color);
            // imageType 1 gives FIT_CENTER, 2 gives CENTER_CROP and anything else, including the
            // default 0, gives FIT_XY.
            if (page.getImageType() == 1) {
                holder.img_thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (page.getImageType() == 2){
                holder.img_thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.img_thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.dontAnimate();
            if (!TextUtils.isEmpty(page.getPlaceholderImage())){
                // The placeholder image is read as a local bitmap through UZUtility and shown
                // while Glide loads imageUrl.
                Bitmap bitmap = UZUtility.getLocalImage(page.getPlaceholderImage());
                Drawable drawable = new BitmapDrawable(context().getResources(), bitmap);
                options.placeholder(drawable);
                Glide
                        .with(context())
                        .load(page.getImageUrl())
                        .apply(options)
                        .into(holder.img_thumb);

            }else {
                options.placeholder(new ColorDrawable(color));
                Glide
                        .with(context())
                        .load(page.getImageUrl())
                        .apply(options)
                        .into(holder.img_thumb);
            }
            holder.img_thumb.setBackgroundColor(color);
            holder.videoViewBig.setOptions(page.getOptions());
            setAspectRatioZf(holder.videoViewBig, page.getScalingMode());
            // On a playback error the cover goes back to full opacity and onErrorVideo is sent.
            // Returning true marks the error as handled by this listener.
            holder.videoViewBig.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    holder.thumbly.animate().alpha(1).start();
                    if (addEventContext != null) {
                        JSONObject ret = new JSONObject();
                        setJSONObject(ret, "status", true);
                        setJSONObject(ret, "evenType", "onErrorVideo");
                        setJSONObject(ret, "xh", position);
                        setJSONObject(ret, "itemData", list.get(position).getData());
                        addEventContext.success(ret, false);
                    }
                    return true;
                }
            });
            // Buffering start and end become events. The first rendered frame fades the cover out
            // over 300 ms, and onPageRelease and the error listener are the places that bring it
            // back.
            holder.videoViewBig.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBufferingStart");
                                setJSONObject(ret, "xh", position);
                                setJSONObject(ret, "itemData", list.get(position).getData());
                                addEventContext.success(ret, false);
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            if (addEventContext != null) {
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret, "status", true);
                                setJSONObject(ret, "evenType", "onBufferingEnd");
                                setJSONObject(ret, "xh", position);
                                setJSONObject(ret, "itemData", list.get(position).getData());
                                addEventContext.success(ret, false);
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            holder.thumbly.animate().alpha(0).setDuration(300).start();
                            break;
                    }
                    return true;
                }
            });


            holder.videoViewBig.setLocalCache(page.isLocalCache());
            holder.videoViewBig.setLocalCachePath(page.getLocalCachePath());
            // Only sets the source. Playback starts when playVideo calls start on this player
            // after the page is selected.
            holder.videoViewBig.setVideoPath(page.getUrl());
            holder.videoViewBig.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    if (addEventContext != null) {
                        JSONObject ret = new JSONObject();
                        setJSONObject(ret, "status", true);
                        setJSONObject(ret, "evenType", "onPrepared");
                        setJSONObject(ret, "xh", position);
                        setJSONObject(ret, "itemData", list.get(position).getData());
                        addEventContext.success(ret, false);
                    }
                }
            });
            // A single tap on the main player runs the swap with mIsBig true. This listener also
            // consumes all touches on the player.
            final GestureDetector smallDetector = new GestureDetector(activity(), new SmallVideoGestureListener(true));
            holder.videoViewBig.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (smallDetector.onTouchEvent(motionEvent)) {

                    }
                    return true;
                }
            });
            // Uses the bound position, so double taps, long presses and flings on this page's
            // overlay report this page.
            final GestureDetector gestureDetector = new GestureDetector(activity(), new ScrollGestureListener(position));
            holder.mainBtnsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {

                    }
                    return true;
                }
            });

            // isUpdate is false, so every bind builds a new small player from the row's "video"
            // style, together with the other overlays.
            setStyleUI(holder.mainBtnsView, page.getStyles(),false);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Looks up the page layout's views once per holder, so binds do not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            FrameLayout rootVideo;
            LinearLayout thumbly;
            ImageView img_thumb;
            BDCloudVideoView videoViewBig;
            RelativeLayout mainBtnsView;

            public ViewHolder(View itemView) {
                super(itemView);
                rootVideo = itemView.findViewById(R.id.mRootVideo);
                thumbly = itemView.findViewById(R.id.mThumbBackground);
                img_thumb = itemView.findViewById(R.id.mThumbView);
                videoViewBig = itemView.findViewById(R.id.mVideoView);
                mainBtnsView = itemView.findViewById(R.id.mMainBtnsView);
            }
        }
    }
}
