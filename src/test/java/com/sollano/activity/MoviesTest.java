/*
 * Walks the movies part of the app: a logged-in MainActivity opens MoviesActivity, whose tabs,
 * banner, LED text and grid lead to XWebViewActivity pages and on to DisplayActivity playback. No
 * web engine runs here. The helpers play the engine's part by calling the clients that the app
 * installed on the system WebView under each X5 view (page loaded, title received, link clicked),
 * and the tests check what the app loads or starts in answer. The test server's Store sets the
 * movie config, the free plays and the account's VIP dates that these paths depend on.
 */
package com.sollano.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bralevo.AppTestBase;
import com.bralevo.R;
import com.bralevo.activity.MainActivity;
import com.bralevo.data.cache.UserDataCache;
import com.sollano.adapter.TabLayoutAdapter;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import java.time.LocalDate;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoviesTest extends AppTestBase {
    /**
     * Base of every movie URL that the tests expect the app to load or start.
     */
    private static final String HOST = "http://movies.example:8082/";

    private MoviesActivity movies() throws Exception {
        // An account is cached first, as MainActivity expects after login, before its movies entry
        // is tapped.
        UserDataCache.getSingle().setAccount("13800000000");
        tap(open(MainActivity.class), "影视");
        MoviesActivity movies = (MoviesActivity) follow(awaitStarted(MoviesActivity.class));
        // Returns only once at least one tab exists, that is, after the groups from the server
        // have been filled in.
        await(() -> ((TabLayout) movies.findViewById(R.id.movies_tablayout)).getTabCount() > 0);
        return movies;
    }

    /** The system web view under the X5 one, which the host records. */
    private static android.webkit.WebView web(View root, int id) {
        return (android.webkit.WebView) ((WebView) root.findViewById(id)).getView();
    }

    /** What the web engine does when a page has loaded. */
    private static void loaded(android.webkit.WebView w, String url, String title) {
        // History is pushed first so that back, forward and getUrl see the page; then the title
        // and finished callbacks are called in the order an engine would call them.
        shadowOf(w).pushEntryToHistory(url);
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
    }

    private static void link(android.webkit.WebView w, String url) {
        // Only the client's decision runs: a link the client does not load itself leaves
        // getLastLoadedUrl unchanged, which is how the tests tell refused links apart.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    private XWebViewActivity movie(int position) throws Exception {
        GridView grid = movies().findViewById(R.id.movies_main_movie);
        // The grid item is clicked with its position used as both the position and the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (XWebViewActivity) follow(awaitStarted(XWebViewActivity.class));
    }

    @Test
    public void moviesShowsGroupsBannerLedAndButtons() throws Exception {
        MoviesActivity movies = movies();
        TabLayout tabs = movies.findViewById(R.id.movies_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("电视剧", tabs.getTabAt(2).getText());
        View root = movies.getWindow().getDecorView();
        assertTrue(shows(root, "星际远航 独家上线") && shows(root, "山河故人") && shows(root, "新片速递"));
        String led = ((TextView) movies.findViewById(R.id.movies_main_led)).getText().toString();
        // The LED text must hold the account with its middle four digits masked (13800000000 gives
        // 138****0000) and a 3 from the server data; the text itself is the failure message.
        assertTrue(led, led.contains("138****0000") && led.contains("3"));

        ViewGroup pages = (ViewGroup) ((ViewGroup) movies.findViewById(R.id.movies_main_banner)).getChildAt(0);
        // The first banner page opens its item in XWebViewActivity with title and url, an empty
        // btn_id and the item itself as serializable data.
        pages.getChildAt(0).performClick();
        Intent intent = awaitStarted(XWebViewActivity.class);
        assertEquals("星际远航 独家上线", intent.getStringExtra("title"));
        assertEquals(HOST + "v/1002.html", intent.getStringExtra("url"));
        assertEquals("", intent.getStringExtra("btn_id"));
        assertNotNull(intent.getSerializableExtra("data"));

        ViewPager pager = movies.findViewById(R.id.movies_viewpager);
        pager.setCurrentItem(2);
        // 100 ms of idle lets the pager build the third tab's fragment before its view is read.
        idle(100);
        View tv = ((TabLayoutAdapter) pager.getAdapter()).getItem(2).getView();
        android.webkit.WebView w = web(tv, R.id.movies_item_web_view);
        assertEquals(HOST + "list/tv.html", shadowOf(w).getLastLoadedUrl());
        // A link with a foreign scheme is not loaded, while a link on the movie host loads in the
        // same view.
        link(w, "youku://play?id=1");
        assertEquals(HOST + "list/tv.html", shadowOf(w).getLastLoadedUrl());
        link(w, HOST + "v/2001.html");
        assertEquals(HOST + "v/2001.html", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void webPageNavigatesAndPlays() throws Exception {
        XWebViewActivity page = movie(0);
        android.webkit.WebView w = web(page.getWindow().getDecorView(), R.id.xweb_view_web_view);
        assertEquals(HOST + "v/1001.html", shadowOf(w).getLastLoadedUrl());
        loaded(w, HOST + "v/1001.html", "山河故人");
        assertEquals("山河故人", ((TextView) page.findViewById(R.id.center_title)).getText().toString());
        // After onPageFinished the page runs injected JavaScript through a javascript: URL, with a
        // base64 image in place of the [-imgb64-] placeholder.
        String js = shadowOf(w).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("base64,iVBOR") && !js.contains("[-imgb64-]"));

        // Free play passes url, title and the id taken from the page path (1001 from v/1001.html)
        // to DisplayActivity.
        tap(page, "免费播放");
        Intent play = awaitStarted(DisplayActivity.class);
        assertEquals(HOST + "v/1001.html", play.getStringExtra("url"));
        assertEquals("山河故人", play.getStringExtra("title"));
        assertEquals("1001", play.getStringExtra("btn_id"));

        link(w, "bilibili://video/1");
        link(w, "http://ads.example/a.html");
        // Both the foreign-scheme link and the foreign-host link were refused, so the last loaded
        // URL is still the injected script.
        assertEquals(js, shadowOf(w).getLastLoadedUrl());
        link(w, HOST + "list/movie.html");
        loaded(w, HOST + "list/movie.html", "电影");
        // A list page is not a video page, so the play button is not shown.
        assertFalse(shows(page.getWindow().getDecorView(), "免费播放"));
        // History now holds v/1001 then list/movie; back, forward and home move along it, and home
        // lands on the first entry.
        page.findViewById(R.id.web_bottom_back).performClick();
        assertEquals(HOST + "v/1001.html", w.getUrl());
        page.findViewById(R.id.web_bottom_forward).performClick();
        assertEquals(HOST + "list/movie.html", w.getUrl());
        page.findViewById(R.id.web_bottom_back_home).performClick();
        assertEquals(HOST + "v/1001.html", w.getUrl());
        page.findViewById(R.id.web_bottom_refresh).performClick();
        assertEquals(1, shadowOf(w).getReloadInvocations());
        // Forward returns to list/movie, so the first BACK key goes back in history and only the
        // second, with no history left, finishes the page.
        page.findViewById(R.id.web_bottom_forward).performClick();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HOST + "v/1001.html", w.getUrl());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void usedUpPlaysPromptBeforePlayingOnceVipIsPast() throws Exception {
        // There are no free plays left, and VIP1 expires today: playing still goes straight to
        // DisplayActivity, so an expiry date of today still counts as valid.
        server.store().freePlays = 0;
        Store.Account account = server.store().account("13800000000");
        account.vip1 = "1";
        account.expdate = LocalDate.now().toString();
        XWebViewActivity page = movie(1);
        android.webkit.WebView w = web(page.getWindow().getDecorView(), R.id.xweb_view_web_view);
        loaded(w, HOST + "v/1002.html", "星际远航");
        // A PlayVideo link on the movie host is the page's play request; its id matches the page
        // path.
        link(w, HOST + "PlayVideo?id=1002");
        assertEquals(HOST + "v/1002.html", awaitStarted(DisplayActivity.class).getStringExtra("url"));

        // Moving the expiry to yesterday makes the same link show the used-up prompt instead.
        account.expdate = LocalDate.now().minusDays(1).toString();
        link(w, HOST + "PlayVideo?id=1002");
        await(() -> dialog() != null && dialog().isShowing());
        View prompt = dialog().getWindow().getDecorView();
        assertTrue(shows(prompt, "今日免费次数已用完，开通会员后可继续观看"));
        // The back button closes the prompt and starts nothing; the watch button on the next
        // prompt plays anyway.
        tap(prompt, "返回");
        assertFalse(dialog().isShowing());
        assertEquals(null, nextStarted());
        link(w, HOST + "PlayVideo?id=1002");
        await(() -> dialog().isShowing());
        tap(dialog().getWindow().getDecorView(), "观看");
        assertEquals(HOST + "v/1002.html", awaitStarted(DisplayActivity.class).getStringExtra("url"));
    }

    @Test
    public void displayLoadsDefaultAndChosenLines() {
        // default_line 2 in the movie config makes DisplayActivity load the play/2 route first;
        // choosing line three switches to play/3.
        server.store().config.getJSONObject("movie").put("default_line", 2);
        Intent intent = new Intent(app, DisplayActivity.class).putExtra("url", HOST + "v/1001.html")
                .putExtra("title", "山河故人").putExtra("btn_id", "1001");
        DisplayActivity display = open(DisplayActivity.class, intent);
        android.webkit.WebView w = web(display.getWindow().getDecorView(), R.id.display_web_view);
        await(() -> shadowOf(w).getLastLoadedUrl() != null);
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith(HOST + "play/2?url="));
        View progress = display.findViewById(R.id.display_progress);
        // Progress 100 hides the bar, and a lower value such as 30 shows it again.
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        assertEquals(View.GONE, progress.getVisibility());
        tap(display, "线路三");
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith(HOST + "play/3?url="));
        // Only the chosen line's text turns main_blue.
        int blue = ContextCompat.getColor(app, R.color.main_blue);
        assertEquals(blue, ((TextView) display.findViewById(R.id.display_line_three)).getCurrentTextColor());
        assertFalse(blue == ((TextView) display.findViewById(R.id.display_line_one)).getCurrentTextColor());
        display.findViewById(R.id.right_image_refresh).performClick();
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void displayShowsTheServersRefusal() {
        // An empty url is refused, and the refusal is expected as the toast text.
        open(DisplayActivity.class, new Intent(app, DisplayActivity.class).putExtra("url", "").putExtra("title", ""));
        await(() -> "播放地址为空".equals(toast()));
    }

    @Test
    public void testScreenOpensWithThreeTabs() {
        // TestActivity's tab row has three tabs, the third being settings.
        TabLayout tabs = open(TestActivity.class).findViewById(R.id.test_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("设置", tabs.getTabAt(2).getText());
    }
}
