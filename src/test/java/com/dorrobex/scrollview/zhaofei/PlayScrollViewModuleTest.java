/*
 * Drives PlayScrollViewModule through a Robolectric Host. Each test calls module methods by name
 * with JSON params and checks the answer strings the host records, the views added to host.window
 * and the state of the shadowed MediaPlayers. ROWS is the shared input and is opened at position
 * 1, the row with overlay styles and a small video. setUp registers the event listener first, so
 * later player and page events are recorded under addEventListener. The helpers find the pager, a
 * page and its overlay, and synthesize taps, long presses and flings on the main looper's virtual
 * clock.
 */
package com.dorrobex.scrollview.zhaofei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrobex.scrollview.music.MarqueeTextView;
import com.dorrobex.scrollview.widget.BDCloudVideoView;

import engine.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayScrollViewModuleTest {

    /**
     * Four rows, but only two become pages: the third has an empty uid and the fourth has no
     * videoUrl. Opening row u2 creates two players, index 0 for the main video and index 1 for the
     * small one, whose volume is 1.
     */
    private static final String ROWS = "{rect: {x: 0, y: 0, w: 320, h: 470}, position: 1, userData: ["
            + "{uid: 'u1', videoUrl: 'https://v.test/1.mp4', styles: [{type: 'text', x: 1, y: 2, w: 100, h: 20, text: 'Hi', gravity: 2, vertical: 2}]},"
            + "{uid: 'u2', videoUrl: 'https://v.test/2.mp4', styles: [{type: 'button', x: 270, y: 200, w: 40, h: 40, pic: 'https://v.test/like.png'},"
            + " {type: 'button', x: 0, y: 0, w: 40, h: 40}, {type: 'text', x: 10, y: 400, w: 200, h: 30, text: 'Hello'}],"
            + " smallVideo: {x: 200, y: 20, w: 100, h: 150, videoUrl: 'https://v.test/s2.mp4', volume: 1}},"
            + "{uid: '', videoUrl: 'https://v.test/3.mp4'}, {uid: 'u4'}]}";

    private Host host;
    /** The device's media players, in the order the module made them. */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Lines passed to the host's callback are discarded. Assertions read host.answers and the
        // return value of call instead.
        host = new Host(line -> { });
        // Records every MediaPlayer the shadow creates, in creation order. This is how the tests
        // tell the main player (0) from the small one (1) and from a newly shown page's player
        // (2).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registered before any open, so the expected event strings below all start with
        // addEventListener.
        call("addEventListener", "{}");
    }

    /**
     * As the assertions show, " -> " marks an answer through a callback, " -> error" marks an
     * error answer, and " = " marks a value returned directly by a getter.
     */
    private String call(String method, String params) throws Exception {
        return host.call("PlayScrollViewModule", method, new JSONObject(params));
    }

    private String last() {
        // The most recent answer. Asynchronous events are read only after the looper has run.
        return host.answers.get(host.answers.size() - 1);
    }

    private RecyclerView pager() {
        // The module's pager is the window's last child; a count of 1 after close means only the
        // host's own child remains.
        return (RecyclerView) host.window.getChildAt(host.window.getChildCount() - 1);
    }

    private View page(int position) {
        // Returns null for a position that the layout manager has not laid out.
        return pager().getLayoutManager().findViewByPosition(position);
    }

    private RelativeLayout overlay() {
        // The overlay of page 1, where ROWS opens. Its children are the style views and the small
        // player.
        return (RelativeLayout) page(1).findViewById(R.id.mMainBtnsView);
    }

    private static void later(long millis) {
        // Advances the paused main looper on the virtual clock, running due messages such as
        // gesture timeouts and scroll settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, long downTime) {
        // One pointer at (x, 300). All events of a gesture share one downTime so that a detector
        // sees them as one sequence.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 300, 0));
    }

    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, 100, down);
        // Same x and downTime with no move in between, so the gesture is a tap, not a fling.
        touch(view, MotionEvent.ACTION_UP, 100, down);
    }

    @Test
    public void openScrollVideoPlaysThePositionPage() throws Exception {
        // The last answer is onPrepared for xh 1, with itemData equal to u2's row as JSONObject
        // serializes it. This proves that index 1 after filtering is u2.
        assertEquals("PlayScrollViewModule.addEventListener -> {\"status\":true,\"evenType\":\"onPrepared\",\"xh\":1,"
                + "\"itemData\":" + new JSONObject(ROWS).getJSONArray("userData").getJSONObject(1) + "}", open());
        // The open call itself answers once with status true, before the events arrive.
        assertTrue(host.answers.contains("PlayScrollViewModule.openScrollVideo -> {\"status\":true}"));
        // Page selection is reported just before onPrepared.
        assertTrue(host.answers.get(host.answers.size() - 2).contains("\"evenType\":\"onPageSelected\",\"xh\":1,"));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager().getLayoutParams();
        // The height comes from rect.h converted from dip, so 470 gives dipToPix(470) pixels.
        assertEquals(com.uzmap.pkg.uzcore.UZCoreUtil.dipToPix(470), lp.height);
        // Only the two usable rows become pages.
        assertEquals(2, pager().getAdapter().getItemCount());
        assertEquals("PlayScrollViewModule.isPlaying = {\"status\":true,\"isPlaying\":true}", call("isPlaying", "{}"));
        assertTrue(players.get(0).isLooping() && players.get(1).isLooping());
        // The small video's volume of 1 is applied to player 1.
        assertEquals(1f, shadowOf(players.get(1)).getLeftVolume(), 0);
        assertEquals("PlayScrollViewModule.smallIsPlaying = {\"status\":true,\"isPlaying\":true}", call("smallIsPlaying", "{}"));
    }

    private String open() throws Exception {
        call("openScrollVideo", ROWS);
        return last();
    }

    @Test
    public void tooFewUsableRowsAnswerAnError() throws Exception {
        // With minCount 3 and only two usable rows, opening fails with this message. The window
        // keeps its single child, so nothing was added.
        assertEquals("PlayScrollViewModule.openScrollVideo -> error {\"status\":false} {\"msg\":\"userData size must be more than 3\"}",
                call("openScrollVideo", ROWS.replace("position: 1", "minCount: 3")));
        assertEquals(1, host.window.getChildCount());
    }

    @Test
    public void minCountAndPositionRules() throws Exception {
        // A minCount of 0 is answered with a bound of 1, and a single row does not pass it.
        assertEquals("PlayScrollViewModule.openScrollVideo -> error {\"status\":false} {\"msg\":\"userData size must be more than 1\"}",
                call("openScrollVideo", "{minCount: 0, userData: [{uid: 'u1'}]}"));
        call("openScrollVideo", ROWS.replace("position: 1", "position: 2"));
        // Position 2 is past the two usable pages, so page 0 is selected instead.
        assertTrue(host.answers.get(host.answers.size() - 2).contains("\"evenType\":\"onPageSelected\",\"xh\":0,"));
    }

    @Test
    public void reopeningReplacesThePagerAndItsPlayers() throws Exception {
        open();
        RecyclerView first = pager();
        open();
        // Still two children: the old pager is gone and a new one stands in its place.
        assertEquals(2, host.window.getChildCount());
        assertFalse(first == pager());
        // Both players of the first pager reach END, meaning they were released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void pagingPlaysTheSettledPageAndStopsTheOneThatLeft() throws Exception {
        open();
        pager().smoothScrollToPosition(0);
        // 3000 ms on the virtual clock lets the smooth scroll settle.
        later(3000);
        assertTrue(last().contains("\"evenType\":\"onPageSelected\",\"xh\":0,\"itemData\":{\"uid\":\"u1\""));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        // Page 0 gets a new player at index 2, while both players of the page that left are
        // released.
        assertTrue(players.get(2).isPlaying());
        // Row u1 has no small video, so the small-player query fails.
        assertEquals("PlayScrollViewModule.smallIsPlaying = {\"status\":false,\"msg\":\"small video is no runing\"}",
                call("smallIsPlaying", "{}"));
    }

    @Test
    public void hideShowAndClose() throws Exception {
        // Before open, every call that needs the pager answers an error through its callback.
        for (String method : new String[] {"hideScrollVideo", "showScrollVideo", "closeScrollVideo", "updateVideoStyle", "addVideoData"}) {
            assertEquals("PlayScrollViewModule." + method + " -> error {\"status\":false} {\"msg\":\"openScrollVideo is no runing\"}",
                    call(method, "{}"));
        }
        open();
        call("hideScrollVideo", "{}");
        // Hide makes the pager INVISIBLE rather than removing it.
        assertEquals(View.INVISIBLE, pager().getVisibility());
        assertEquals("PlayScrollViewModule.showScrollVideo -> {\"status\":true}", call("showScrollVideo", "{}"));
        assertEquals(View.VISIBLE, pager().getVisibility());
        RecyclerView shown = pager();
        call("closeScrollVideo", "{}");
        // Close detaches the pager and releases both players.
        assertNull(shown.getParent());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void updateVideoStyleRebuildsTheOverlaysAndKeepsTheSmallPlayer() throws Exception {
        open();
        // For row u2 the overlay holds the pictured button, the text and then the small player;
        // the button without a pic makes no view.
        View small = overlay().getChildAt(2);
        call("updateVideoStyle", "{styles: [{type: 'music', x: 200, y: 300, w: 1, h: 1, pic: 'https://v.test/disc.png', pic2: 'https://v.test/c.gif'},"
                + " {type: 'seekBar', x: 10, y: 440, w: 300, h: 4, progress: 30}, {type: 'autoText', x: 10, y: 410, w: 150, h: 20, text: 'Song'},"
                + " {type: 'text', x: 1, y: 1, w: 10, h: 10}]}");
        // Three new style views plus the kept small player. The text style without text adds
        // nothing.
        assertEquals(4, overlay().getChildCount());
        // The small player survives the rebuild, moves to the front and keeps playing.
        assertSame(small, overlay().getChildAt(0));
        assertTrue(players.get(1).isPlaying());
        View music = overlay().getChildAt(1);
        // The music view is 100 dip wide, whatever w the style gives.
        assertEquals(com.uzmap.pkg.uzcore.UZCoreUtil.dipToPix(100), music.getLayoutParams().width);
        assertEquals(View.VISIBLE, music.findViewById(R.id.musicPic2).getVisibility());
        assertEquals(30, ((SeekBar) overlay().getChildAt(2)).getProgress());
        assertTrue(overlay().getChildAt(3) instanceof MarqueeTextView);
        music.findViewById(R.id.musicPic).performClick();
        // Clicking the disc reports onBtnClick for xh 1 along with the current styles list.
        assertTrue(last(), last().contains("\"evenType\":\"onBtnClick\",\"xh\":1,") && last().contains("\"styles\":[{\"type\":\"music\""));
        call("updateVideoStyle", "{}");
        // An empty style update clears every style view and keeps only the small player.
        assertEquals(1, overlay().getChildCount());
        assertSame(small, overlay().getChildAt(0));
    }

    @Test
    public void addVideoDataAddsALastRowThatThePagerReaches() throws Exception {
        open();
        // A new row needs both uid and videoUrl.
        assertEquals("PlayScrollViewModule.addVideoData -> error {\"status\":false} {\"msg\":\"uid or videoUrl is null\"}",
                call("addVideoData", "{uid: 'u9'}"));
        call("addVideoData", "{uid: 'u9', videoUrl: 'https://v.test/9.mp4'}");
        // The added row comes after the two pages, making three.
        assertEquals("PlayScrollViewModule.itemCount = {\"status\":true,\"count\":3}", call("itemCount", "{}"));
        pager().smoothScrollToPosition(2);
        later(3000);
        // The appended row can be reached by scrolling and reports xh 2.
        assertTrue(last().contains("\"evenType\":\"onPageSelected\",\"xh\":2,\"itemData\":{\"uid\":\"u9\""));
    }

    @Test
    public void mainPlayerControls() throws Exception {
        for (String method : new String[] {"pause", "play", "setVolume"}) {
            assertEquals("PlayScrollViewModule." + method + " -> error {\"status\":false} {\"msg\":\"openScrollVideo is no runing\"}",
                    call(method, "{}"));
        }
        // Getters return their failure as a value instead of through the error callback.
        for (String method : new String[] {"getDuration", "getCurrentPosition", "isPlaying", "itemCount"}) {
            assertEquals("PlayScrollViewModule." + method + " = {\"status\":false,\"msg\":\"openScrollVideo is no runing\"}",
                    call(method, "{}"));
        }
        open();
        call("pause", "{}");
        assertEquals("PlayScrollViewModule.isPlaying = {\"status\":true,\"isPlaying\":false}", call("isPlaying", "{}"));
        call("play", "{}");
        assertTrue(players.get(0).isPlaying());
        call("setVolume", "{volume: 0}");
        assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0);
        // The duration is what the shadowed player reports, in milliseconds.
        assertEquals("PlayScrollViewModule.getDuration = {\"status\":true,\"duration\":10000}", call("getDuration", "{}"));
        // Advancing the clock by 1500 ms moves the playing position by the same amount.
        later(1500);
        assertEquals("PlayScrollViewModule.getCurrentPosition = {\"status\":true,\"currentPosition\":1500}",
                call("getCurrentPosition", "{}"));
    }

    @Test
    public void smallPlayerControls() throws Exception {
        for (String method : new String[] {"smallPause", "smallPlay", "smallVolume"}) {
            assertEquals("PlayScrollViewModule." + method + " -> error {\"status\":false} {\"msg\":\"small video is no runing\"}",
                    call(method, "{}"));
        }
        open();
        call("smallPause", "{}");
        assertEquals("PlayScrollViewModule.smallIsPlaying = {\"status\":true,\"isPlaying\":false}", call("smallIsPlaying", "{}"));
        // Pausing the small player leaves the main one playing.
        assertTrue(players.get(0).isPlaying());
        call("smallPlay", "{}");
        assertTrue(players.get(1).isPlaying());
        call("smallVolume", "{volume: 0}");
        assertEquals(0f, shadowOf(players.get(1)).getLeftVolume(), 0);
    }

    @Test
    public void buttonAndTextTapsReportTheirStyle() throws Exception {
        open();
        overlay().getChildAt(0).performClick();
        // The click reports onBtnClick with the clicked style object itself as clickData.
        assertTrue(last().contains("\"evenType\":\"onBtnClick\",\"xh\":1,")
                && last().endsWith(",\"clickData\":{\"type\":\"button\",\"x\":270,\"y\":200,\"w\":40,\"h\":40,\"pic\":\"https:\\/\\/v.test\\/like.png\"}}"));
        // The button without a pic made no view, so the overlay holds the button, the text and the
        // small player.
        assertEquals(3, overlay().getChildCount());
        overlay().getChildAt(1).performClick();
        assertTrue(last().contains("\"evenType\":\"onTextClick\"") && last().contains("\"clickData\":{\"type\":\"text\""));
    }

    @Test
    public void textStylesMapGravityAndVertical() throws Exception {
        // Opens on page 0 to reach row u1, whose text style has gravity 2 and vertical 2.
        call("openScrollVideo", ROWS.replace("position: 1", "position: 0"));
        TextView text = (TextView) ((ViewGroup) page(0).findViewById(R.id.mMainBtnsView)).getChildAt(0);
        // That pair maps to right and bottom gravity.
        assertEquals(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM, text.getGravity());
    }

    @Test
    public void gesturesOnTheOverlay() throws Exception {
        open();
        tap(overlay());
        // A lone tap is reported as onSingleTapUp only after the double-tap timeout has passed.
        later(ViewConfiguration.getDoubleTapTimeout() + 10);
        assertTrue(last().contains("\"evenType\":\"onSingleTapUp\",\"xh\":1,"));
        tap(overlay());
        later(100);
        // The two taps are 100 ms apart, inside the double-tap timeout, so they count as a double
        // tap.
        tap(overlay());
        later(ViewConfiguration.getDoubleTapTimeout() + 10);
        assertTrue(last().contains("\"evenType\":\"onDoubleTap\",\"xh\":1,"));
        long down = SystemClock.uptimeMillis();
        touch(overlay(), MotionEvent.ACTION_DOWN, 100, down);
        // Holding past the long-press timeout before lifting reports a long press.
        later(ViewConfiguration.getLongPressTimeout() + 10);
        touch(overlay(), MotionEvent.ACTION_UP, 100, down);
        assertTrue(last().contains("\"evenType\":\"onLongPress\",\"xh\":1,"));
        // Moving from x 250 to 50 reports a left move, and from 50 to 250 a right move.
        fling(250, 50);
        assertTrue(last().contains("\"evenType\":\"onMoveLeft\",\"xh\":1,"));
        fling(50, 250);
        assertTrue(last().contains("\"evenType\":\"onMoveRight\",\"xh\":1,"));
    }

    /**
     * Down, move and up 10 ms apart over 200 px. The final wait lets any pending tap timeout run
     * out before the next gesture.
     */
    private void fling(float from, float to) {
        long down = SystemClock.uptimeMillis();
        touch(overlay(), MotionEvent.ACTION_DOWN, from, down);
        later(10);
        touch(overlay(), MotionEvent.ACTION_MOVE, (from + to) / 2, down);
        later(10);
        touch(overlay(), MotionEvent.ACTION_UP, to, down);
        later(ViewConfiguration.getDoubleTapTimeout() + 10);
    }

    @Test
    public void tappingAPlayerSwapsTheTwo() throws Exception {
        open();
        ViewGroup root = (ViewGroup) page(1).findViewById(R.id.mRootVideo);
        // The main player is the first child of the page root, and the small one is child 2 of the
        // overlay.
        BDCloudVideoView main = (BDCloudVideoView) root.getChildAt(0);
        BDCloudVideoView small = (BDCloudVideoView) overlay().getChildAt(2);
        // Tapping the small player swaps the two views: it becomes the root's first child and the
        // main one joins the overlay.
        tap(small);
        later(ViewConfiguration.getDoubleTapTimeout() + 10);
        assertTrue(last().contains("\"evenType\":\"onSwitchPlayer\",\"xh\":1,"));
        assertSame(small, root.getChildAt(0));
        assertTrue(overlay().indexOfChild(main) >= 0);
        // Tapping the former main player, now the small one, swaps them back, and both keep
        // playing.
        tap(main);
        later(ViewConfiguration.getDoubleTapTimeout() + 10);
        assertSame(main, root.getChildAt(0));
        assertTrue(overlay().indexOfChild(small) >= 0);
        assertTrue(players.get(0).isPlaying() && players.get(1).isPlaying());
        // A page left while swapped comes back as a fresh row, its main player in the root.
        tap(small);
        later(ViewConfiguration.getDoubleTapTimeout() + 10);
        pager().smoothScrollToPosition(0);
        later(3000);
        pager().smoothScrollToPosition(1);
        later(3000);
        // The main video view sits under the root again, and the rebuilt page's small player is
        // playing.
        assertSame(page(1).findViewById(R.id.mRootVideo), page(1).findViewById(R.id.mVideoView).getParent());
        assertEquals("PlayScrollViewModule.smallIsPlaying = {\"status\":true,\"isPlaying\":true}", call("smallIsPlaying", "{}"));
    }

    @Test
    public void playerEventsReachTheListener() throws Exception {
        open();
        View cover = page(1).findViewById(R.id.mThumbBackground);
        later(500);
        // Half a second after open, the cover has faded out completely.
        assertEquals(0f, cover.getAlpha(), 0);
        // Buffering info from the main player is forwarded as events for xh 1.
        shadowOf(players.get(0)).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertTrue(last().contains("\"evenType\":\"onBufferingStart\",\"xh\":1,"));
        shadowOf(players.get(0)).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(last().contains("\"evenType\":\"onBufferingEnd\",\"xh\":1,"));
        // An error is reported, and half a second later the cover is fully shown again.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(last().contains("\"evenType\":\"onErrorVideo\",\"xh\":1,"));
        later(500);
        assertEquals(1f, cover.getAlpha(), 0);
    }

    @Test
    public void pageCloseRemovesThePagerAndStopsBothPlayers() throws Exception {
        open();
        // Closing the host page removes the pager and releases both players without any call to
        // closeScrollVideo.
        host.close();
        assertEquals(1, host.window.getChildCount());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }
}
