/*
 * Robolectric tests of ShowPageViewActivity, which shows the page named by its intent's
 * "urlToLoad" extra in a WebView. They inspect the WebView through ShadowWebView and the clients
 * the activity installed. The tests cover page loading, the progress bar, ad requests answered
 * through ContentBlocker, the image wrapper, handing video links to other apps, back navigation,
 * lifecycle forwarding and the offline warning. open builds a new activity each time and rebinds
 * the generated binding to its content view, so client() and binding are only valid after open.
 */
package com.ixvanor.allnewspapers.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.databinding.ActivityShowWebpageViewBinding;
import com.ixvanor.allnewspapers.utils.ContentBlocker;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static com.ixvanor.allnewspapers.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowPageViewActivityTest {
    private StubServer server;
    private ActivityController<ShowPageViewActivity> controller;
    private ShowPageViewActivity activity;
    private ActivityShowWebpageViewBinding binding;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test; stopServer shuts it down after each one.
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private WebView open(String url) {
        // "itemName" is fixed, so every test's page uses the same title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPageViewActivity.class)
                .putExtra("urlToLoad", url).putExtra("itemName", "Sayfa");
        controller = Robolectric.buildActivity(ShowPageViewActivity.class, intent).setup();
        activity = controller.get();
        // Child 0 of the content frame is the root of the activity's layout, which is what the
        // generated binding expects.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        binding = ActivityShowWebpageViewBinding.bind(content);
        return binding.webview;
    }

    private WebViewClient client() {
        return shadowOf(binding.webview).getWebViewClient();
    }

    /**
     * Minimal request: only the URL varies. It is never the main frame, never a redirect, has no
     * gesture, uses GET and carries no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pageOfTheStandInLoadsAndTheProgressBarReaches100() throws Exception {
        WebView webView = open(server.url("/pages/sabah-postasi.html"));
        assertEquals(server.url("/pages/sabah-postasi.html"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // No dialog appears while the network is left as Robolectric provides it. Compare the last
        // test.
        assertNull(ShadowDialog.getLatestDialog());

        // The chrome client copies the reported progress straight into the bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, binding.pkProgressBar.getProgress());

        String link = server.url("/pages/aksam-gazetesi.html");
        // Runs the page-load callbacks first, so the link below is followed from a page that has
        // finished loading.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        // Returning true means the activity loads the link itself. settle lets queued work run,
        // after which the bar reads 100.
        assertTrue(client().shouldOverrideUrlLoading(webView, link));
        settle(100);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertEquals(100, binding.pkProgressBar.getProgress());
    }

    @Test
    public void adHostGetsAnEmptyAnswerAndOtherRequestsPass() throws Exception {
        WebView webView = open(server.url("/pages/spor-sayfasi.html"));
        WebResourceResponse ad = client().shouldInterceptRequest(webView,
                request("https://securepubads.g.doubleclick.net/tag/js/gpt.js"));
        assertEquals("text/plain", ad.getMimeType());
        // The answer is not null, so the WebView uses it instead of fetching. read() returning -1
        // on the first byte shows the body is empty.
        assertEquals(-1, ad.getData().read());
        // A null answer lets the WebView fetch the request normally.
        assertNull(client().shouldInterceptRequest(webView, request(server.url("/pages/spor-sayfasi.html"))));
    }

    @Test
    public void blockerMatchesListedHostsAndTheirSubdomainsOnly() {
        // A URL matches only when its host equals a listed host or ends with "." plus one, case
        // ignored: AD.Taboola.com matches. A longer name such as notdoubleclick.net, the host
        // appearing only in the path, and a URL with no host do not match.
        ContentBlocker blocker = new ContentBlocker();
        assertTrue(blocker.isAdURL("https://doubleclick.net/x.js"));
        assertTrue(blocker.isAdURL("http://AD.Taboola.com/feed?id=1"));
        assertFalse(blocker.isAdURL("https://notdoubleclick.net/x.js"));
        assertFalse(blocker.isAdURL("https://example.com/doubleclick.net/x.js"));
        assertFalse(blocker.isAdURL("javascript:void(0)"));
    }

    @Test
    public void jpgShowsInTheZoomingWrapper() {
        String url = server.url("/gazete-mansetleri/bugun.jpg");
        WebView webView = open(url);
        // A .jpg under /gazete-mansetleri/ is wrapped in an img page through loadDataWithBaseURL
        // instead of loadUrl, so getLastLoadedUrl stays null.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("<img src='" + url + "'"));
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUseWideViewPort());
        assertTrue(webView.getSettings().getBuiltInZoomControls());
    }

    @Test
    public void wrapperEscapesTheAddressAndAnImageWithAQueryIsOnlyZoomed() {
        // The /gazete-mansetleri/ path alone triggers the wrapper, with no .jpg. Inside the
        // single-quoted src, ' becomes &#39;, > &gt;, < &lt; and & &amp;.
        WebView webView = open("http://h/gazete-mansetleri/a'><b>&c");
        String data = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(data.contains("<img src='http://h/gazete-mansetleri/a&#39;&gt;&lt;b&gt;&amp;c'"));

        // A .jpg with a query string is not wrapped. It is loaded by URL with the wide viewport
        // still on.
        webView = open("http://h/a.jpg?w=1");
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
        assertEquals("http://h/a.jpg?w=1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUseWideViewPort());
    }

    @Test
    public void videoLinkGoesToAnAppThatTakesItOrShowsTheToast() {
        WebView webView = open(server.url("/pages/spor-sayfasi.html"));
        // No app can take the .mp4 link, but the call still returns true and only shows the toast.
        assertTrue(client().shouldOverrideUrlLoading(webView, "http://h/mac.mp4"));
        assertEquals("Bağlantıyı açabilecek bir uygulama bulunamadı.", ShadowToast.getTextOfLatestToast());

        String video = "http://h/video/ozet";
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "Player";
        // Registering a resolver for the VIEW intent of this exact URI makes an app available. The
        // link has no file extension, so the /video/ path alone sends it out.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(video)), player);
        assertTrue(client().shouldOverrideUrlLoading(webView, video));
        assertEquals(video, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesBackInTheHistoryAndClosesAtItsStart() {
        WebView webView = open(server.url("/pages/sabah-postasi.html"));
        // Two history entries: the first back press goes to the earlier page and the second, at
        // the start, finishes.
        shadowOf(webView).pushEntryToHistory(server.url("/pages/sabah-postasi.html"));
        shadowOf(webView).pushEntryToHistory(server.url("/pages/aksam-gazetesi.html"));
        activity.onBackPressed();
        assertEquals(server.url("/pages/sabah-postasi.html"), webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backRules() {
        // A blank page closes the screen even with history behind it.
        WebView webView = open(server.url("/pages/sabah-postasi.html"));
        shadowOf(webView).pushEntryToHistory(server.url("/pages/sabah-postasi.html"));
        // The current entry is about:blank, so back finishes without calling goBack.
        shadowOf(webView).pushEntryToHistory("about:blank");
        activity.onBackPressed();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());

        // History the list does not show is still walked back.
        webView = open(server.url("/pages/sabah-postasi.html"));
        // canGoBack is forced true while the shadow's history list is empty, and goBack is still
        // called once.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // The back key walks back too; the up arrow closes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseResumeAndDestroyReachTheWebView() {
        WebView webView = open(server.url("/pages/sabah-postasi.html"));
        // Each lifecycle step is forwarded to the WebView. Destroy also clears the WebView's
        // history before destroying it.
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void withoutNetworkTheWarningShowsAndItsButtonCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is set to disconnected before open because the check runs while the activity
        // is created.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        open(server.url("/pages/sabah-postasi.html"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_internet_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the messages the button click queued on the main looper before checking that the
        // screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
