/*
 * Robolectric tests that drive the ListNewsPapers screen against a StubServer, which serves a
 * newspapers.json file written into a fresh temporary directory before each test. Each test starts
 * the activity, waits until the refresh spinner stops with rows in the adapter, and then works the
 * drawer, rows, options menu and dialogs. It checks the adapter's row names, the screen title and
 * the latest toast. The write helper can replace the JSON partway through a test, so later loads
 * see the new content, and the server is stopped after every test.
 */
package com.ixvanor.allnewspapers.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.adapters.NewsItem;
import com.ixvanor.allnewspapers.utils.FavoritesManager;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.ixvanor.allnewspapers.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListNewsPapersTest {
    /**
     * Directory the server serves from; only its newspapers.json is written, and write overwrites
     * it in place.
     */
    private Path data;
    private StubServer server;
    private ListNewsPapers activity;

    @Before
    public void startServer() throws IOException {
        data = Files.createTempDirectory("newspapers");
        // In "ulusal" only A and B have non-empty names, so the list is expected to show just
        // those two. "/a" is relative and is expected to come back as server.url("/a"). The empty
        // "yerel" drives the empty-category case.
        write("{\"ulusal\": [{\"name\": \"A\", \"url\": \"/a\"}, {\"name\": \"B\", \"url\": \"http://b.example/\"},"
                + " {\"name\": \"\", \"url\": \"/c\"}, {\"url\": \"/d\"}], \"spor\": [{\"name\": \"S\", \"url\": \"/s\"}],"
                + " \"yerel\": []}");
        server = new StubServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void write(String json) throws IOException {
        Files.write(data.resolve("newspapers.json"), json.getBytes(StandardCharsets.UTF_8));
    }

    private ListNewsPapers start() throws InterruptedException {
        // setup() runs the activity through create, start and resume, but the list loads
        // asynchronously, so the wait below is needed before any row exists.
        ActivityController<ListNewsPapers> controller = Robolectric.buildActivity(ListNewsPapers.class).setup();
        activity = controller.get();
        // The first category must keep at least one named row in the fixture, or this condition
        // never holds. Calling start again replaces the activity field with a new instance, which
        // is how the tests check state after a restart.
        await(() -> !activity.contentBinding.swipeContainer.isRefreshing() && activity.itemAdapter.getAdapterItems().size() > 0);
        return activity;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (NewsItem item : activity.itemAdapter.getAdapterItems()) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Finds the drawer item by its exact title and calls the selection handler directly instead of
     * clicking. If no title matches, nothing is selected and the wait below looks for a title that
     * never appears.
     */
    private void choose(String title) throws InterruptedException {
        Menu menu = activity.drawerBinding.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                activity.onNavigationItemSelected(menu.getItem(i));
            }
        }
        // Both conditions are needed: the title changes before the new category has finished
        // loading.
        await(() -> title.contentEquals(activity.getTitle()) && !activity.contentBinding.swipeContainer.isRefreshing());
    }

    /**
     * A RecyclerView creates view holders only after measure and layout. The 1000x2000 layout
     * makes the first rows exist, and a position with no laid-out holder throws a
     * NullPointerException.
     */
    private View row(int position, int id) {
        RecyclerView list = activity.contentBinding.rvNewslist;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Casts whatever dialog was shown last, so it throws a ClassCastException if that dialog is
     * not an androidx AlertDialog.
     */
    private AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (AlertDialog) dialog;
    }

    /**
     * Depth-first search that returns the first EditText under view, or null if none exists.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Checking instanceof in the loop condition makes a view that is not a group return null
        // without entering the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheFirstCategoryWithItsNamedRowsOnly() throws Exception {
        start();
        // Of the four "ulusal" entries, the one with an empty name and the one with no name are
        // dropped, leaving A and B.
        assertEquals(List.of("A", "B"), names());
        assertEquals(server.url("/a"), activity.itemAdapter.getAdapterItem(0).getUrl());
        assertEquals("Ulusal Gazeteler", activity.getTitle().toString());
    }

    @Test
    public void rowTapOpensItsPageWithItsNameAsTitle() throws Exception {
        start();
        ((View) row(0, R.id.news_name).getParent()).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the page screen from the intent the list recorded, so the URL and title come only
        // from that intent's extras.
        ShowPageViewActivity page = Robolectric.buildActivity(ShowPageViewActivity.class, intent).setup().get();
        assertEquals(server.url("/a"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("A", page.getTitle().toString());
        assertEquals("A", ((Toolbar) page.findViewById(R.id.toolbar_webpage)).getTitle().toString());
    }

    @Test
    public void backClosesTheOpenDrawerFirstThenTheScreen() throws Exception {
        start();
        DrawerLayout drawer = activity.drawerBinding.drawerLayout;
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        // Opens the drawer without animation. Back then starts closing it, so the listener records
        // only STATE_SETTLING and the screen stays open.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), states);
        assertFalse(activity.isFinishing());

        // With the drawer closed, the same back press finishes the activity.
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerShowsAnotherCategoryAndPullToRefreshReloads() throws Exception {
        start();
        choose("Spor Gazeteleri");
        assertEquals(List.of("S"), names());

        // The new JSON holds only "spor". Refreshing must reload the current category from the
        // server instead of reusing the earlier list.
        write("{\"spor\": [{\"name\": \"S2\", \"url\": \"/s2\"}]}");
        // Calls the refresh listener directly, in place of a swipe gesture.
        new ListNewsPapersListener(activity).onRefresh();
        assertTrue(await(() -> names().equals(List.of("S2"))));
        assertFalse(activity.contentBinding.swipeContainer.isRefreshing());
    }

    @Test
    public void emptyOrFailingCategoryStopsTheSpinnerAndKeepsTheScreenUsable() throws Exception {
        start();
        choose("Yerel Gazeteler");
        assertTrue(names().isEmpty());

        // This category has no key in the JSON. The failed fetch must stop the spinner and show
        // the toast.
        choose("Ekonomi Gazeteleri");   // 404 from the stand-in
        assertFalse(activity.contentBinding.swipeContainer.isRefreshing());
        assertEquals("Gazete listesi alınamadı", ShadowToast.getTextOfLatestToast());

        // "ulusal" is an object rather than an array, so parsing fails. The spinner must still
        // stop.
        write("{\"ulusal\": {\"not\": \"an array\"}}");
        choose("Ulusal Gazeteler");
        assertFalse(activity.contentBinding.swipeContainer.isRefreshing());

        // With the server stopped the request cannot connect. The spinner must stop and the list
        // must stay on screen.
        server.stop();
        choose("Spor Gazeteleri");
        assertFalse(activity.contentBinding.swipeContainer.isRefreshing());
        assertTrue(activity.contentBinding.rvNewslist.isShown());
    }

    @Test
    public void favouriteIsAddedShownAfterARestartAndRemoved() throws Exception {
        start();
        // Row 1 is B. The toggle is checked through FavoritesManager, outside the adapter.
        row(1, R.id.news_favorite).performClick();
        assertTrue(await(() -> FavoritesManager.isFavorite(activity.itemAdapter.getAdapterItem(1))));

        // A new activity instance still finds B in Favoriler, so the favourite outlives the
        // activity.
        start();
        choose("Favoriler");
        assertEquals(List.of("B"), names());
        // Unmarking a row while Favoriler is shown removes it from the list.
        row(0, R.id.news_favorite).performClick();
        assertTrue(await(() -> names().isEmpty()));
    }

    @Test
    public void listIsNamedInTheDialogGetsARowAndLosesIt() throws Exception {
        start();
        // No named list exists yet, so adding a row only shows a toast.
        row(0, R.id.news_add_to_list).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Önce menüden bir liste oluşturun", ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_list));
        EditText name = input(dialog().getWindow().getDecorView());
        // A name made only of spaces is rejected like an empty one.
        name.setText("  ");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> "Liste adı boş olamaz".equals(ShadowToast.getTextOfLatestToast())));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_list));
        name = input(dialog().getWindow().getDecorView());
        name.setText("Okunacaklar");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Creating a list switches the screen to that list, which starts empty.
        assertTrue(await(() -> "Okunacaklar".contentEquals(activity.getTitle())));
        assertTrue(names().isEmpty());

        // Restarting returns to the first category, so row 1 is B again.
        start();
        row(1, R.id.news_add_to_list).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().getListView() != null);
        ListView choices = dialog().getListView();
        // Picks the first entry in the dialog's choices, which is Okunacaklar, the only list
        // created so far.
        choices.performItemClick(null, 0, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> "B, Okunacaklar listesine eklendi".equals(ShadowToast.getTextOfLatestToast())));

        choose("Okunacaklar");
        assertEquals(List.of("B"), names());

        row(0, R.id.news_add_to_list).performClick();
        // For a row already in the shown list, the positive button reads "Çıkar", and pressing it
        // removes the row from the list.
        assertTrue(await(() -> "Çıkar".contentEquals(dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText())));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> names().isEmpty()));
    }
}
