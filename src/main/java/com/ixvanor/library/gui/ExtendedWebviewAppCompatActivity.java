/*
 * Hosts one WebView page in an AppCompat activity whose subclasses supply the layout, toolbar and
 * WebView ids and set urlToLoad and urlTitle before onCreate reads them. onCreate builds the
 * toolbar and progress bar, then installs a chrome client that mirrors load progress and a view
 * client that does several jobs: it blocks ad requests, re-serves JPEG, PNG and WebP images
 * through Glide, sends video and rtsp links to external apps and injects shared script after each
 * page. checkWideViewPort then either wraps a headline image in a local HTML page or leaves the
 * URL to load directly. Back handling walks WebView history before finishing, and the lifecycle
 * callbacks pause, resume and destroy the WebView.
 */
package com.ixvanor.library.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.utils.ByteArrayInOutStream;
import com.ixvanor.allnewspapers.utils.ContentBlocker;
import com.ixvanor.allnewspapers.utils.WebViewManager;
import com.ixvanor.library.util.impl.NetworkUtils;
import com.ixvanor.library.util.impl.WebviewUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public abstract class ExtendedWebviewAppCompatActivity extends AppCompatActivity
{
    protected WebView mWebView;
    protected ContentBlocker contentBlocker;
    protected Context context;
    /**
     * Refreshed from the WebView's current URL each time a page finishes, so it holds the address
     * actually shown rather than the one first requested.
     */
    protected String shareUrl;
    protected String urlTitle;
    protected boolean loadImages = true;
    protected boolean enableGpu = false;
    protected final boolean loadVideosExternal = true;

    private String urlToLoad;
    private String mUrl;
    // Set once checkWideViewPort has loaded the image wrapper, which then is the page.
    private boolean imageWrapped;

    /**
     * networkUtils serves the connectivity check in checkAndWarnNetworkStatus; webviewUtils
     * applies the base WebView settings in onCreate.
     */
    final NetworkUtils networkUtils = new NetworkUtils();
    final WebviewUtils webviewUtils = new WebviewUtils();

    /**
     * Found by id in onCreate and driven by both clients: it follows progress from 0 to 100 while
     * loading and is forced to 100 when a page finishes.
     */
    PKromeProgressbar pkProgressBar;


    /**
     * Static entry for the dialog button lambda; the dialog and which arguments are passed on, but
     * finishActivity only calls finish on the given activity.
     */
    public static void finishOnDialogClick(Activity activity, DialogInterface dialog, int which)
    {
        finishActivity(activity, dialog, which);
    }

    /**
     * Delegates to the given activity's private encoder; the image interception in onCreate calls
     * it with the enclosing activity.
     */
    public static InputStream getBitmapStream(final ExtendedWebviewAppCompatActivity activity, final Bitmap bitmap,
                                              final Bitmap.CompressFormat format)
    {
        return activity.getBitmapInputStream(bitmap, format);
    }

    /**
     * Compresses the whole bitmap at quality 80 into an in-memory buffer and returns a stream over
     * those bytes, so WebView reads the image from memory; PNG ignores the quality value because
     * it is lossless.
     */
    private InputStream getBitmapInputStream(final Bitmap bitmap, final Bitmap.CompressFormat format)
    {
        final ByteArrayInOutStream stream = new ByteArrayInOutStream(32);
        bitmap.compress(format, 80, stream);
        return stream.getInputStream();
    }

    private static void finishActivity(Activity activity, DialogInterface dialog, int which)
    {
        activity.finish();
    }

    /**
     * Checks connectivity against this activity but finishes the activity passed in. With no
     * connection it shows a non-cancelable dialog whose only button, OK, closes that activity;
     * with a connection it does nothing.
     */
    public void checkAndWarnNetworkStatus(final Activity activity)
    {
        if(!networkUtils.checkInternetConnection(this))
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.no_internet_title);
            alertDialog.setMessage(R.string.no_internet_message);

            alertDialog.setPositiveButton(R.string.ok,
                    (dialogInterface, which) -> finishOnDialogClick(activity, dialogInterface, which));
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    public void checkWideViewPort()
    {
        if (urlToLoad != null &&
                (urlToLoad.contains("getirmanset") || // Getirmanşet, gazete ön sayfa images
                        ((urlToLoad.contains("/gazete-mansetleri/") || urlToLoad.contains(".jpg") || urlToLoad.contains(".jpeg")))))
        {
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setDisplayZoomControls(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // The initial scale is a percentage, so 50 starts the page at half scale; the built-in
            // zoom controls enabled above let the reader enlarge it.
            mWebView.setInitialScale(50);

            if(urlToLoad.endsWith(".jpg") || urlToLoad.endsWith(".jpeg") || urlToLoad.contains("/gazete-mansetleri/"))
            {
                // Escape the url so it cannot break out of the img attribute
                String safeUrl = urlToLoad.replace("&", "&amp;").replace("'", "&#39;")
                        .replace("<", "&lt;").replace(">", "&gt;");

                // The HTML parser decodes the entities back, so the img still requests the
                // original URL; for example the query "a=1&b=2" is written as "a=1&amp;b=2" and
                // fetched as "a=1&b=2". The flex body centers the image, and max-width scales it
                // down to the screen width.
                String htmlWrapper = "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=yes'>" +
                        "<style>" +
                        "body { margin: 0; padding: 0; background-color: #f0f0f0; display: flex; align-items: center; justify-content: center; height: 100vh; }" +
                        ".container { max-width: 100%; max-height: 100%; overflow: auto; text-align: center; }" +
                        "img { max-width: 100%; height: auto; display: inline-block; }" +
                        "</style>" +
                        "</head>" +
                        "<body>" +
                        "<div class='container'>" +
                        "<img src='" + safeUrl + "' alt='Gazete Manşeti'>" +
                        "</div>" +
                        "</body>" +
                        "</html>";

                // With a null base URL the data is loaded with about:blank as its base, so the
                // image has to come from the absolute URL in its src.
                mWebView.loadDataWithBaseURL(null, htmlWrapper, "text/html", "UTF-8", null);
                // onCreate reads this to skip its normal loadUrl. Nothing resets it, so it stays
                // true for the activity's lifetime.
                imageWrapped = true;
            }
        }
    }

    public String getUrlTitle()
    {
        return urlTitle;
    }

    public String getUrlToLoad() {
        return urlToLoad;
    }

    public String getmUrl() {
        return mUrl;
    }

    /**
     * Subclasses supply the layout, toolbar and WebView ids that onCreate inflates and looks up,
     * and whether the keep-screen-on flag is added.
     */
    public abstract int getToolbarResourceId();

    public abstract int getWebviewResourceId();

    public abstract int getLayoutResourceId();

    public abstract boolean getScreenOnWhenReading();

    /**
     * Finishes when there is no WebView, no back history, or a current URL that is null or
     * about:blank. Otherwise it steps back one history entry, whatever the previous entry holds.
     * Any exception along the way also falls back to finishing.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            if (mWebView != null && mWebView.canGoBack())
            {
                final WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                String currentPage = mWebView.getUrl();

                if (currentPage == null || currentPage.equals("about:blank"))
                {
                    finish();
                    super.onBackPressed();

                } else
                {
                    if (mWebBackForwardList.getCurrentIndex() > 0)
                    {
                        WebHistoryItem historyItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);

                        if (historyItem == null || historyItem.getUrl().equals("about:blank"))
                        {
                            mWebView.goBack();

                        } else
                        {
                            mWebView.goBack();
                        }

                    } else
                    {
                        mWebView.goBack();
                    }
                }

            } else
            {
                finish();
                super.onBackPressed();
            }

        }
        catch (Exception e)
        {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        if(getScreenOnWhenReading())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set before the clients are created, because their callbacks use context for Glide, the
        // package manager and toasts.
        context = this;

        Toolbar toolbar = findViewById(getToolbarResourceId());

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // urlTitle here and urlToLoad below are read during this method, so they must be set
        // before onCreate reaches these lines; a later setUrlTitle does not retitle the toolbar.
        setTitle(urlTitle);

        toolbar.setTitle(urlTitle);

        contentBlocker = new ContentBlocker();
        mWebView = findViewById(getWebviewResourceId());

        pkProgressBar = findViewById(R.id.pkProgressBar);
        pkProgressBar.setProgressColor(R.color.progress_bar);

        // Base settings go on before the clients are installed and before anything loads.
        webviewUtils.setWebViewParameters(mWebView, false, true);

        if (savedInstanceState != null)
        {
            try
            {
                // A restore failure is swallowed, and the page from urlToLoad is loaded below in
                // either case.
                mWebView.restoreState(savedInstanceState);

            } catch (Exception ignore) {}
        }

        final Activity activity = this;

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            // WebView reports progress from 0 to 100 and the window bar expects 0 to 10000, so 45
            // becomes 4500 here and 100 becomes 10000.
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // Activities and WebViews measure progress with different scales.
                activity.setProgress(progress * 100);

                pkProgressBar.setProgress(progress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                shareUrl = view.getUrl();
                pkProgressBar.setProgress(100);

                // When WebviewUtils holds script text, it is wrapped as (...)() and run as a
                // javascript: URL after every finished page, the image wrapper included. The text
                // must therefore be a function expression that is called immediately.
                if (WebviewUtils.getJsContent() != null && !WebviewUtils.getJsContent().isEmpty())
                {
                    String jsCode = "javascript:(" + WebviewUtils.getJsContent() + ")()";

                    view.loadUrl(jsCode);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                try
                {
                    // Only failures on rtsp links are handled. The stream is handed to an external
                    // viewer and the WebView steps back from the failed load; errors such as there
                    // being no app for the intent are swallowed.
                    if (failingUrl.contains("rtsp:"))
                    {
                        Uri uri = Uri.parse(failingUrl);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                        if(mWebView.canGoBack())
                            mWebView.goBack();
                    }

                } catch (Exception ignored)
                {

                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request)
            {
                // This callback runs on a WebView worker thread, which is what allows the blocking
                // Glide get() below. Ad URLs are answered with an empty text body before any image
                // handling, so blocked images are never fetched. An exception from the blocker is
                // ignored, and the request continues as if it were not blocked.
                final String urlString = request.getUrl().toString();

                try {
                    if(contentBlocker.isAdURL(urlString))
                    {
                        // Boş bir InputStream döndürüyoruz, böylece istek iptal edilmiş olur ve reklam yüklenmez.
                        final ByteArrayInputStream emptyStream = new ByteArrayInputStream("".getBytes());
                        return new WebResourceResponse("text/plain", "utf-8", emptyStream);
                    }
                } catch (Exception ignore)
                {

                }

                //Check if Image request
                String mimeType = null;

                // Only matching uses the lowercased URL; Glide loads the URL as given. Because
                // the checks use contains, a URL holding both ".png" and ".jpg" is served as JPEG.
                final String extension = urlString.toLowerCase(Locale.ROOT);

                // ALL caches both the downloaded original and the decoded result on disk, so
                // repeat visits can skip the network.
                DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;

                if (extension.contains(".jpg") || extension.contains(".jpeg"))
                {
                    try
                    {
                        // submit().get() blocks until Glide has downloaded and decoded the image,
                        // and the bitmap is then re-encoded as JPEG at quality 80, so the page
                        // receives a recompressed copy rather than the original bytes. Only
                        // ExecutionException and InterruptedException fall back to the default
                        // load.
                        final Bitmap bitmap = Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .diskCacheStrategy(diskCacheStrategy)
                                .load(urlString)
                                .submit()
                                .get();

                        mimeType = "image/jpeg";

                        return new WebResourceResponse(
                                mimeType,
                                "UTF-8",
                                getBitmapStream(ExtendedWebviewAppCompatActivity.this, bitmap, Bitmap.CompressFormat.JPEG));

                    } catch (ExecutionException | InterruptedException e)
                    {
                        return super.shouldInterceptRequest(view, request);
                    }

                } else if (extension.contains(".png"))
                {
                    try
                    {
                        // Same flow as the JPEG branch, with the bitmap re-encoded as PNG.
                        final Bitmap bitmap = Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .diskCacheStrategy(diskCacheStrategy)
                                .load(urlString)
                                .submit()
                                .get();

                        mimeType = "image/png";

                        return new WebResourceResponse(
                                mimeType,
                                "UTF-8",
                                getBitmapStream(ExtendedWebviewAppCompatActivity.this, bitmap, Bitmap.CompressFormat.PNG));

                    } catch (ExecutionException | InterruptedException e)
                    {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else if (extension.contains(".webp"))
                {
                    try
                    {
                        // Same flow again, with the bitmap re-encoded in the WEBP format.
                        final Bitmap bitmap = Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .diskCacheStrategy(diskCacheStrategy)
                                .load(urlString)
                                .submit()
                                .get();

                        mimeType = "image/webp";

                        return new WebResourceResponse(
                                mimeType,
                                "UTF-8",
                                getBitmapStream(ExtendedWebviewAppCompatActivity.this, bitmap, Bitmap.CompressFormat.WEBP));

                    } catch (ExecutionException | InterruptedException e) {
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                // Requests that are neither blocked nor matched as images get the default
                // handling, which lets WebView fetch them itself.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url)
            {
                if(url.contains(".mp4") || url.contains("WebTV") || url.contains("video.php")|| url.contains("/video") || url.contains("/playlist"))
                {
                    // Bağlantıyı "VIEW" amacıyla işleyen bir niyet oluşturun
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Bağlantıyı işleyebilecek uygun uygulamanın varlığını kontrol edin
                    List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // queryIntentActivities with MATCH_DEFAULT_ONLY lists only apps that accept
                    // the default category, the set startActivity can choose from. An empty list
                    // leads to the toast instead of an ActivityNotFoundException.
                    boolean isIntentSafe = activities.size() > 0;

                    if (isIntentSafe) // Eğer uygun bir uygulama varsa, bağlantıyı o uygulamada açın
                    {
                        startActivity(intent); // Bağlantıyı açın

                        // Returning true keeps the WebView from also loading the URL once the
                        // external app starts.
                        return true;

                    } else
                    {
                        // Uygun bir uygulama yoksa, bir hata mesajı gösterin
                        Toast.makeText(context, "Bağlantıyı açabilecek bir uygulama bulunamadı.", Toast.LENGTH_LONG).show();

                        // The WebView does not load the video URL even when no app can open it.
                        return true;
                    }
                }

                // Every other link is loaded into this same WebView and reported as handled, so
                // this override never hands a link to another browser.
                view.loadUrl(url);
                return true;
            }
        });

        // Runs before loadUrl so the zoom settings apply to the first load. A wrapped image is not
        // loaded again: that later load would replace the wrapper.
        checkWideViewPort();

        if (!imageWrapped)
            mWebView.loadUrl(urlToLoad);
    }

    @Override
    public void onDestroy()
    {
        WebViewManager.destroyWebView(mWebView);
        super.onDestroy();
    }

    /**
     * Relies on mWebView having been set in onCreate. A back key consumed here returns true
     * without reaching super.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        // The activity's own pause runs first and the WebView is paused after it; onResume mirrors
        // this, resuming the WebView after super.
        super.onPause();
        WebviewUtils.pauseWebview(mWebView);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        WebviewUtils.resumeWebview(mWebView);
    }

    /**
     * Sets the url title.
     * @param urlTitle Url title
     */
    public void setUrlTitle(final String urlTitle)
    {
        this.urlTitle = urlTitle;
    }

    /**
     * Sets the url.
     * @param urlToLoad Url to load
     */
    public void setUrlToLoad(String urlToLoad)
    {
        // Must be set before onCreate, which passes it to checkWideViewPort and to the initial
        // load.
        this.urlToLoad = urlToLoad;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
