/*
 * Builds the drawer from the categories, three fixed entries and the stored user lists, and fills
 * one swipe-refresh list with the rows of whatever is chosen. What is shown is held in category,
 * showingFavorites and shownList, which each show method sets and onUiReload reads to load the
 * same thing again. Drawer choices wait for the drawer to close through the main handler; category
 * rows come from one HTTP request per category, user lists through ListService, favourites from
 * FavoritesManager. The first rows appear only after the favourites are read, when either init
 * callback calls onUiReady.
 */
package com.ixvanor.allnewspapers.views;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.android.CASBannerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.ixvanor.allnewspapers.BuildConfig;
import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.adapters.NewsItem;
import com.ixvanor.allnewspapers.databinding.ActivityListNewsPapersBinding;
import com.ixvanor.allnewspapers.databinding.ContentListNewsPapersBinding;
import com.ixvanor.allnewspapers.databinding.NavHeaderListNewsPapersBinding;
import com.ixvanor.allnewspapers.enums.Category;
import com.ixvanor.allnewspapers.persistance.database.ListDatabase;
import com.ixvanor.allnewspapers.persistance.entity.MList;
import com.ixvanor.allnewspapers.persistance.service.ListService;
import com.ixvanor.allnewspapers.remoteconfig.ConfigList;
import com.ixvanor.allnewspapers.utils.FavoritesManager;
import com.ixvanor.allnewspapers.utils.TickerManager;
import com.ixvanor.allnewspapers.utils.WeatherManager;
import com.ixvanor.library.gui.NavigationDrawerActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ads.AdManager;
import sdk.CAS;

/**
 * The main screen: the newspapers of a category, the favourites or a user list, chosen in the
 * drawer.
 */
public class ListNewsPapers extends NavigationDrawerActivity implements FavoritesManager.InitCallback {
    /**
     * A category's rows are fetched from this address plus the category's key, unless a system
     * property gives another base.
     */
    static final String NEWSPAPERS_URL = "https://newspapers.invalid/";
    /**
     * Drawer groups: onNavigationItemSelected picks the action by group and reads the item id as a
     * category ordinal or a list id; the three single entries use id 0.
     */
    static final int GROUP_CATEGORIES = 1;
    static final int GROUP_FAVORITES = 2;
    static final int GROUP_LISTS = 3;
    static final int GROUP_RATES = 4;
    static final int GROUP_SUMMARY = 5;
    /**
     * How long drawer choices wait after closeDrawer before they run.
     */
    static final long DRAWER_CLOSE_MS = 250;
    static final String WEATHER_CITY = "İstanbul";
    /**
     * Default banner unit, used when no system property names another.
     */
    static final String BANNER_AD_UNIT = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Background pool for executeTask; a cached pool starts threads as needed, so tasks may run at
     * the same time.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    ContentListNewsPapersBinding contentBinding;
    ActivityListNewsPapersBinding drawerBinding;
    final ItemAdapter<NewsItem> itemAdapter = new ItemAdapter<>();
    final FastAdapter<NewsItem> fastAdapter = FastAdapter.with(itemAdapter);
    final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Same order as the GROUP_LISTS drawer entries were added and as the names in the add-to-list
     * dialog, whose chosen index handleDialogClick reads back here.
     */
    final List<MList> lists = new ArrayList<>();
    ListNewsPapersListener listener;
    ListService listService;
    /**
     * The first enum value until a category is chosen; onUiReady shows this one.
     */
    Category category = Category.values()[0];
    boolean showingFavorites;
    /**
     * Non-null while a user list is shown; onUiReload checks it before showingFavorites, and
     * showCategory and showFavorites clear it.
     */
    MList shownList;
    TickerManager tickerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views the drawer activity's layout already holds instead of inflating new
        // ones.
        drawerBinding = ActivityListNewsPapersBinding.bind(findViewById(R.id.drawer_layout));
        contentBinding = ContentListNewsPapersBinding.bind(findViewById(R.id.content_list_news_papers));
        listener = new ListNewsPapersListener(this);

        contentBinding.rvNewslist.setLayoutManager(new LinearLayoutManager(this));
        contentBinding.rvNewslist.setAdapter(fastAdapter);
        fastAdapter.withOnClickListener(listener);
        contentBinding.swipeContainer.setOnRefreshListener(listener);

        Menu menu = drawerBinding.navView.getMenu();
        // Each category's item id is its ordinal, so Category.values()[id] finds it again on a
        // tap.
        for (Category c : Category.values()) {
            menu.add(GROUP_CATEGORIES, c.ordinal(), 0, c.getTitle());
        }
        // Fixed entries with id 0; their group alone decides what they do.
        menu.add(GROUP_FAVORITES, 0, 0, R.string.favorites);
        menu.add(GROUP_RATES, 0, 0, R.string.currency_rates);
        menu.add(GROUP_SUMMARY, 0, 0, R.string.daily_summary);

        NavHeaderListNewsPapersBinding header = NavHeaderListNewsPapersBinding.bind(drawerBinding.navView.getHeaderView(0));
        WeatherManager.getWeatherForCity(this, WEATHER_CITY, new HeaderWeatherCallback(header.weatherText, header.weatherIcon));

        // Plain banners only when ADMOB is on and CAS off; with CAS on, its own banner and
        // optional interstitial are used whatever ADMOB says.
        if (adsEnabled(this) && !switchOn(this, ConfigList.CAS)) {
            MobileAds.initialize(this, new AdInitializationListener(this, contentBinding.reklam, 0));
        }
        if (switchOn(this, ConfigList.CAS)) {
            CAS.buildManager().withCasId(BuildConfig.APPLICATION_ID)
                    .withAdTypes(AdType.Banner, AdType.Interstitial)
                    .withTestAdMode(BuildConfig.DEBUG)
                    .initialize(this);
            loadCasBanner(this, contentBinding.reklam);
            if (switchOn(this, ConfigList.CASINTERSTITIAL)) {
                CAS.manager.loadInterstitial();
            }
        }
        // Started here and stopped in onDestroy, so its main-thread loops last as long as the
        // screen.
        tickerManager = new TickerManager(contentBinding.tickerView.tickerText);
        tickerManager.start();

        ListDatabase database = new ListDatabase(this);
        listService = new ListService(database);
        // Each stored list reaches putList and becomes a drawer entry.
        listService.getLists(this::putList);
        // No category is shown yet: the first rows wait for either init callback, so the
        // favourites are known when rows are first drawn.
        FavoritesManager.init(database, this);
    }

    @Override
    protected void onDestroy() {
        // Drops the ticker's pending posts before the activity goes, so they stop setting text on
        // its view.
        tickerManager.stop();
        super.onDestroy();
    }

    @Override
    public void onInitComplete() {
        onUiReady(this);
    }

    @Override
    public void onInitError(Exception e) {
        // A favourites read that failed still lets the screen show its category.
        onUiReady(this);
    }

    @Override
    public int getToolbarResourceId() {
        return R.id.toolbar;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_list_news_papers;
    }

    @Override
    public int getNavigationViewResourceId() {
        return R.id.nav_view;
    }

    @Override
    public int getDrawerResourceId() {
        return R.id.drawer_layout;
    }

    @Override
    public int getDrawerListMenuResourceId() {
        return R.menu.list_news_papers;
    }

    @Override
    public boolean getScreenOnWhenReading() {
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closing starts first; category, favourites and list choices run DRAWER_CLOSE_MS later,
        // while rates and summary open their screen at once.
        drawerBinding.drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        switch (item.getGroupId()) {
            case GROUP_CATEGORIES:
                scheduleWithCallback(this, () -> showCategory(Category.values()[id]));
                break;
            case GROUP_FAVORITES:
                scheduleWithCallback(this, this::showFavorites);
                break;
            case GROUP_RATES:
                startActivity(new Intent(this, CurrencyRatesActivity.class));
                break;
            case GROUP_SUMMARY:
                startActivity(new Intent(this, DailySummaryActivity.class));
                break;
            default:
                // GROUP_LISTS, and any group not matched above, treat the id as a user list's id;
                // the answer goes to the listener.
                scheduleWithCallback(this, () -> listService.getList(id, listener));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_list) {
            // Opens with an empty field; the typed name is handed to the listener rather than
            // checked here.
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.new_list))
                    .input(getString(R.string.list_name), "", listener)
                    .positiveText(getString(R.string.create))
                    .negativeText(getString(R.string.cancel))
                    .show();
            return true;
        }
        if (item.getItemId() == R.id.action_refresh) {
            runRefresh(this);
            return true;
        }
        return false;
    }

    void showCategory(Category c) {
        // Clears the other two view states, so reloads and favourite updates treat the screen as a
        // category.
        category = c;
        showingFavorites = false;
        shownList = null;
        setTitle(c.getTitle());
        // Loading is posted to the main handler rather than started here; the runnable carries the
        // category and a second runnable.
        postWithCallback(this, new ListNewsPapersTaskRunnable(this, c, new ListNewsPapersActionRunnable(this, 4), 0));
    }

    void showFavorites() {
        showingFavorites = true;
        shownList = null;
        setTitle(R.string.favorites);
        // A copy read from memory, so no request is needed; onUiReset still stops a spinner a
        // category load may have started.
        itemAdapter.set(FavoritesManager.getFavorites());
        onUiReset(this);
    }

    /**
     * A row's list button: in a user list it offers to take the row out of it, elsewhere it asks
     * which list the row goes to.
     */
    public void showListDialog(int position) {
        // Inside a user list the button removes; otherwise it adds, which needs at least one list
        // to exist.
        if (shownList != null) {
            new MaterialDialog.Builder(this)
                    .title(shownList.getName())
                    .content(getString(R.string.remove_from_list, itemAdapter.getAdapterItem(position).getName()))
                    .positiveText(getString(R.string.remove))
                    .negativeText(getString(R.string.cancel))
                    .onPositive(new ListDialogCallback(this, position, 1))
                    .show();
        } else if (lists.isEmpty()) {
            Toast.makeText(this, R.string.no_lists, Toast.LENGTH_LONG).show();
        } else {
            CharSequence[] names = new CharSequence[lists.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = lists.get(i).getName();
            }
            // Starts with no choice (-1) and the callback accepts each pick; pressing Add with
            // nothing picked does nothing, as handleDialogClick skips index -1.
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.add_to_list))
                    .items(names)
                    .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> true)
                    .positiveText(getString(R.string.add))
                    .negativeText(getString(R.string.cancel))
                    .onPositive(new ListDialogCallback(this, position, 0))
                    .show();
        }
    }

    /** Puts the list into the drawer, or updates the one there with the same id. */
    void putList(MList mList) {
        // Matched by id, so a list read again replaces its old copy without a second drawer entry.
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getId() == mList.getId()) {
                lists.set(i, mList);
                return;
            }
        }
        lists.add(mList);
        // The menu id is the list id cast to int, which onNavigationItemSelected hands back to
        // getList.
        drawerBinding.navView.getMenu().add(GROUP_LISTS, (int) mList.getId(), 0, mList.getName());
    }

    /** The switch ConfigList.ADMOB of the app's settings turns the banners on; it is on by default. */
    static boolean adsEnabled(Context context) {
        // Reads the same remoteconfig preferences file as switchOn but defaults to true, so ads
        // run until the switch is stored as false.
        return context.getSharedPreferences("remoteconfig", Context.MODE_PRIVATE).getBoolean(ConfigList.ADMOB.name(), true);
    }

    /** A switch of the app's settings other than ADMOB (CAS, CASINTERSTITIAL): off when not set. */
    static boolean switchOn(Context context, ConfigList key) {
        return context.getSharedPreferences("remoteconfig", Context.MODE_PRIVATE).getBoolean(key.name(), false);
    }

    /** Puts a banner into the ad container and loads it. */
    static void loadBanner(Context context, LinearLayout reklam) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(System.getProperty("allnewspapers.admob.banner", BANNER_AD_UNIT));
        // Emptied first, so the container never holds more than the one banner added here.
        reklam.removeAllViews();
        reklam.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** With ConfigList.CAS on, the SDK's banner takes the ad container; the started manager gives its CAS ID. */
    static void loadCasBanner(Context context, LinearLayout reklam) {
        CASBannerView banner = new CASBannerView(context);
        reklam.removeAllViews();
        reklam.addView(banner);
        banner.loadAd();
    }

    static void onAdsInitialized(ListNewsPapers papers, LinearLayout reklam, InitializationStatus status) {
        // The initialization status is not looked at; the banner loads once the SDK reports it has
        // started.
        loadBanner(papers, reklam);
    }

    public static void executeTask(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void completeTask(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void postWithCallback(ListNewsPapers papers, Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs the task in the background, then updates the rows shown. */
    static void executeWithCallback(ListNewsPapers papers, Runnable runnable) {
        // The task runs on the pool; only the follow-up runnable is posted back to the main
        // thread, where the views can be changed.
        executeTask(() -> {
            runnable.run();
            completeTask(new ListNewsPapersActionRunnable(papers, 3));
        });
    }

    /** Runs the task once the drawer has closed. */
    static void scheduleWithCallback(ListNewsPapers papers, Runnable runnable) {
        // Posted with a delay on the main thread, so the task runs there after the close animation
        // has had DRAWER_CLOSE_MS.
        MAIN.postDelayed(runnable, DRAWER_CLOSE_MS);
    }

    /** Starts loading a category: the spinner turns, then the request goes out. */
    static void startCategoryTask(ListNewsPapers papers, Category category, Runnable onFinished) {
        onUiRefresh(papers);
        // Cancels this client's earlier requests, so a slower answer for a previous category is
        // not shown after this one.
        papers.client.cancelAllRequests(true);
        // The request itself is posted again to the main handler, after the spinner has been
        // turned on.
        postWithCallback(papers, new ListNewsPapersTaskRunnable(papers, category, onFinished, 1));
    }

    static void runCategoryTask(ListNewsPapers papers, Category category, Runnable onFinished) {
        String url = System.getProperty("allnewspapers.newspapers.url", NEWSPAPERS_URL) + category.getKey();
        papers.client.get(url, new NewsListResponseHandler(papers, category, onFinished));
    }

    /** The favourites are read: the first category shows. */
    static void onUiReady(ListNewsPapers papers) {
        papers.showCategory(papers.category);
    }

    static void onUiRefresh(ListNewsPapers papers) {
        papers.contentBinding.swipeContainer.setRefreshing(true);
    }

    /** Loads again what is shown: the category, the favourites or the user list. */
    static void onUiReload(ListNewsPapers papers) {
        // A user list goes first, then favourites, then the category; only the list and category
        // paths load from outside memory.
        if (papers.shownList != null) {
            papers.listService.getList(papers.shownList.getId(), papers.listener);
        } else if (papers.showingFavorites) {
            papers.showFavorites();
        } else {
            papers.showCategory(papers.category);
        }
    }

    /** A favourite changed: the stars are drawn again, and the favourites list follows. */
    static void onUiUpdate(ListNewsPapers papers) {
        if (papers.showingFavorites) {
            // Favourites are read again so an item just removed leaves the list; other views only
            // redraw their rows.
            papers.itemAdapter.set(FavoritesManager.getFavorites());
        } else {
            papers.fastAdapter.notifyDataSetChanged();
        }
    }

    /** New rows are shown: the spinner stops and the list starts at its top. */
    static void onUiReset(ListNewsPapers papers) {
        papers.contentBinding.swipeContainer.setRefreshing(false);
        // Back to the top, since the new rows have nothing to do with the old scroll place.
        papers.contentBinding.rvNewslist.scrollToPosition(0);
    }

    static void runRefresh(ListNewsPapers papers) {
        onUiReload(papers);
    }

    /**
     * A row tap; the page opens in the in-app browser. With CASINTERSTITIAL on and the SDK's
     * interstitial ready, the ad shows first and the browser opens when it is closed.
     */
    static boolean runItemClick(ListNewsPapers papers, View view, IAdapter adapter, IItem item, int position) {
        // The adapter holds only NewsItem rows, so the cast holds.
        NewsItem newsItem = (NewsItem) item;
        Intent intent = new Intent(papers, ShowPageViewActivity.class);
        intent.putExtra("urlToLoad", newsItem.getUrl());
        intent.putExtra("itemName", newsItem.getName());
        AdManager manager = CAS.manager;
        // All three must hold: the switch, a manager that is set, and a loaded interstitial;
        // otherwise the page opens straight away.
        if (switchOn(papers, ConfigList.CASINTERSTITIAL) && manager != null && manager.isInterstitialReady()) {
            manager.showInterstitial(papers, new PageAdCallback(papers, intent));
        } else {
            papers.startActivity(intent);
        }
        return true;
    }

    static void runDialogInput(ListNewsPapers papers, MaterialDialog dialog, CharSequence input) {
        // Trimmed, so a name of spaces only counts as empty and gets the toast.
        String name = input.toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(papers, R.string.list_name_empty, Toast.LENGTH_LONG).show();
        } else {
            papers.listService.createList(name, papers.listener);
        }
    }

    /** A list was made or read: it is in the drawer and shows. */
    static void runListReceived(ListNewsPapers papers, MList mList) {
        // A null answer changes nothing on screen.
        if (mList == null) {
            return;
        }
        papers.putList(mList);
        papers.shownList = mList;
        papers.showingFavorites = false;
        papers.setTitle(mList.getName());
        // Rows are a copy of the list's items in their order, which lets handleDialogConfirm pass
        // a row position as the item's place in the list.
        papers.itemAdapter.set(new ArrayList<>(mList.getItems()));
        onUiReset(papers);
    }

    /** The list chosen in the dialog is read afresh before the row is added to it. */
    static void handleDialogClick(ListNewsPapers papers, int position, MaterialDialog dialog, DialogAction action) {
        // -1 when no list was picked.
        int chosen = dialog.getSelectedIndex();
        if (chosen >= 0) {
            NewsItem item = papers.itemAdapter.getAdapterItem(position);
            // The index maps into lists, in the order the dialog's names were built from it.
            papers.listService.getList(papers.lists.get(chosen).getId(), new NewsItemListCallback(papers, item, 0));
        }
    }

    /** Takes the row out of the list shown. */
    static void handleDialogConfirm(ListNewsPapers papers, int position, MaterialDialog dialog, DialogAction action) {
        papers.listService.removeItem(papers.shownList, position, papers.listener);
    }

    static void handleListForItem(ListNewsPapers papers, NewsItem item, MList mList) {
        papers.listService.addItem(mList, item, new NewsItemListCallback(papers, item, 1));
    }

    static void applyListToItem(ListNewsPapers papers, NewsItem item, MList mList) {
        // The list as returned after addItem replaces the cached one, so lists keeps the current
        // copy for later dialogs.
        papers.putList(mList);
        Toast.makeText(papers, papers.getString(R.string.added_to_list, item.getName(), mList.getName()), Toast.LENGTH_SHORT).show();
    }
}
