/*
 * Tests the currency and gold rates screen against a StubServer that serves files from a temporary
 * directory. Setup writes today.xml with a four-currency bulletin and gold.xml with two gold
 * entries, and a test can rewrite either file before a reload to change the answer. Helpers find
 * each tab's fragment by the tag "f" plus its position, lay out its RecyclerView by hand and
 * collect every row, so assertions read row text directly. Tests cover the drawer entry, sort
 * order, unit and detail display, search, row expansion, pull-to-refresh, the error and retry
 * path, and the gold tab.
 */
package com.ixvanor.allnewspapers.views;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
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
public class CurrencyRatesActivityTest {
    private Path data;
    private StubServer server;
    private CurrencyRatesActivity activity;

    @Before
    public void startServer() throws IOException {
        // A fresh directory per test keeps files written by one test out of every other test.
        data = Files.createTempDirectory("rates");
        bulletin("2025/57", "36.6437");
        // Only the first gold entry carries an update time; the second has none.
        write("gold.xml", "<Kurlar><Kur><Aciklama>Gram Altın</Aciklama><Alis>3612,40</Alis><Satis>3640,15</Satis>"
                + "<GuncellenmeZamani>21.3.2025 14:30:05</GuncellenmeZamani></Kur>"
                + "<Kur><Aciklama>Çeyrek Altın</Aciklama><Alis>5890,00</Alis><Satis>5995,00</Satis></Kur></Kurlar>");
        // The server is built over the data directory and serves the files as they are when
        // requested, which is why bulletin() can change the answer in the middle of a test.
        server = new StubServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void write(String file, String text) throws IOException {
        Files.write(data.resolve(file), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the bulletin number and the USD buying rate vary, which is enough for a refresh test to
     * see a change in both the date line and a row.
     */
    private void bulletin(String number, String usdBuying) throws IOException {
        // The four currencies are written in the order XDR, USD, GBP, JPY. XDR has empty selling,
        // banknote and cross fields, and only GBP has a cross rate.
        write("today.xml", "<Tarih_Date Tarih=\"21.03.2025\" Bulten_No=\"" + number + "\">"
                + currency("XDR", "SDR", "", "48.8452", "", "", "")
                + currency("USD", "ABD DOLARI", "US DOLLAR", usdBuying, "36.7097", "36.6180", "")
                + currency("GBP", "İNGİLİZ STERLİNİ", "POUND STERLING", "47.4510", "47.7003", "47.4178", "1.2961")
                + currency("JPY", "JAPON YENİ", "JAPANESE YEN", "24.5391", "24.7015", "24.4218", "")
                + "</Tarih_Date>");
    }

    private static String currency(String code, String name, String english, String buying, String selling,
                                   String banknote, String cross) {
        // JPY is quoted per 100 units and every other code per 1, which drives the "(100)" unit
        // label. Banknote buying and selling always get the same value.
        return "<Currency CurrencyCode=\"" + code + "\"><Unit>" + (code.equals("JPY") ? 100 : 1) + "</Unit>"
                + "<Isim>" + name + "</Isim><CurrencyName>" + english + "</CurrencyName>"
                + "<ForexBuying>" + buying + "</ForexBuying><ForexSelling>" + selling + "</ForexSelling>"
                + "<BanknoteBuying>" + banknote + "</BanknoteBuying><BanknoteSelling>" + banknote + "</BanknoteSelling>"
                + "<CrossRateOther>" + cross + "</CrossRateOther></Currency>";
    }

    private void open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(CurrencyRatesActivity.class, intent).setup().get();
        // open() waits without asserting, so a test that goes on before its rows arrive fails on
        // its own assertions instead.
        await(() -> tab(0) != null && !rows(0).isEmpty());
    }

    private Fragment tab(int position) {
        // Tabs are found by the tag "f" plus their position, e.g. "f1" for the gold tab. The
        // result is null until that tab's fragment exists.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private View view(int position, int id) {
        return tab(position).requireView().findViewById(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of a tab's list, all laid out. */
    private List<View> rows(int position) {
        List<View> rows = new ArrayList<>();
        // The tab or its view may not exist yet. Returning an empty list then lets the await
        // conditions keep polling instead of throwing.
        View root = tab(position) == null ? null : tab(position).getView();
        if (root == null) {
            return rows;
        }
        // Position 0 is the currency tab; any other position is treated as the gold tab.
        RecyclerView list = root.findViewById(position == 0 ? R.id.rvCurrencies : R.id.rvGold);
        // Exact specs of 1000 by 4000 leave room for every row to be bound. A row outside the
        // laid-out area would have no view holder, and the loop below would get null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        for (View row : rows(0)) {
            codes.add(text(row, R.id.tv_currency_code));
        }
        return codes;
    }

    @Test
    public void drawerOpensTheCurrencyTabFilledFromTheBulletin() throws Exception {
        ListNewsPapers main = Robolectric.buildActivity(ListNewsPapers.class).setup().get();
        Menu menu = main.drawerBinding.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Drawer items are matched by their visible title. If no title matches, no activity is
            // started and the next assertion fails.
            if (item.getTitle().toString().equals("Döviz ve Altın Kurları")) {
                main.onNavigationItemSelected(item);
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CurrencyRatesActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the captured intent runs the screen exactly as the drawer launched it.
        open(intent);

        assertEquals("Döviz", activity.binding.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Altın", activity.binding.tabLayout.getTabAt(1).getText().toString());
        // The bulletin's 21.03.2025 date is shown with a Turkish month name, followed by the
        // bulletin number.
        assertEquals("21 Mart 2025 - Bülten No: 2025/57", text(tab(0).requireView(), R.id.tvDateInfo));
        // regular currencies, then cross-rate ones, then XDR
        assertEquals(List.of("USD/TRY", "JPY/TRY", "GBP/TRY", "XDR/TRY"), codes());
        View usd = rows(0).get(0);
        assertEquals("ABD DOLARI", text(usd, R.id.tv_currency_name));
        // Rates are shown as the XML strings, e.g. 36.6437 with its dot, without reformatting.
        assertEquals("36.6437", text(usd, R.id.tv_forex_buying));
        assertEquals("36.7097", text(usd, R.id.tv_forex_selling));
        // A unit of 1 hides the unit label, while JPY at index 1 shows its 100 in parentheses.
        assertFalse(usd.findViewById(R.id.tv_unit).isShown());
        assertEquals("(100)", text(rows(0).get(1), R.id.tv_unit));
        // XDR's empty ForexSelling field is shown as "0".
        assertEquals("0", text(rows(0).get(3), R.id.tv_forex_selling));
    }

    @Test
    public void searchNarrowsByNameEnglishNameOrCodeAndClearingShowsAll() throws Exception {
        open(new Intent());
        EditText search = (EditText) view(0, R.id.etSearch);
        // Search ignores case, so "japon" finds JAPON YENİ and "xdr" finds XDR. It also matches
        // the English name, as "US DOLLAR" shows.
        search.setText("japon");
        assertEquals(List.of("JPY/TRY"), codes());
        search.setText("US DOLLAR");
        assertEquals(List.of("USD/TRY"), codes());
        search.setText("xdr");
        assertEquals(List.of("XDR/TRY"), codes());
        // Clearing the query brings back all four rows.
        search.setText("");
        assertEquals(4, codes().size());
    }

    @Test
    public void rowTapExpandsAndCollapsesItsDetails() throws Exception {
        open(new Intent());
        // Index 2 is GBP in the sorted list. rows() is fetched again after each click so the
        // freshly laid-out row is the one read.
        rows(0).get(2).performClick();
        View gbp = rows(0).get(2);
        assertTrue(gbp.findViewById(R.id.details_layout).isShown());
        assertEquals("POUND STERLING", text(gbp, R.id.tv_english_name));
        assertEquals("47.4178", text(gbp, R.id.tv_banknote_selling));
        // The cross rate is the CrossRateOther value followed by the Turkish name of the US
        // dollar.
        assertEquals("1.2961 ABD DOLARI", text(gbp, R.id.tv_cross_rate));

        rows(0).get(3).performClick();
        View xdr = rows(0).get(3);
        assertTrue(xdr.findViewById(R.id.details_layout).isShown());
        // XDR has empty banknote and cross fields, so both sections stay hidden even while its
        // details are open.
        assertFalse(xdr.findViewById(R.id.banknote_layout).isShown());
        assertFalse(xdr.findViewById(R.id.cross_rate_layout).isShown());

        // A second tap on the same row collapses its details.
        rows(0).get(2).performClick();
        assertFalse(rows(0).get(2).findViewById(R.id.details_layout).isShown());
    }

    @Test
    public void pullToRefreshReloadsAndKeepsTheSearch() throws Exception {
        open(new Intent());
        ((EditText) view(0, R.id.etSearch)).setText("usd");
        // The new bulletin is written after the screen has loaded, so only a reload can show
        // 2025/58 and the new USD rate.
        bulletin("2025/58", "37.0000");
        // the listener the fragment gave its SwipeRefreshLayout, as a pull calls it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(0, R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        TextView date = (TextView) view(0, R.id.tvDateInfo);
        // The wait also requires isRefreshing to be false, which checks that the spinner stops
        // once the new data is shown.
        assertTrue(await(() -> date.getText().toString().endsWith("2025/58") && !swipe.isRefreshing()));
        // The search text "usd" still filters the reloaded list down to one row.
        assertEquals(List.of("USD/TRY"), codes());
        assertEquals("37.0000", text(rows(0).get(0), R.id.tv_forex_buying));
    }

    @Test
    public void httpErrorShowsTheMessageAndRetryLoadsAgain() throws Exception {
        // The currency URL is read from this property. It points at yesterday.xml, a file that was
        // never written, so the request fails.
        System.setProperty("allnewspapers.currency.url", server.url("/kurlar/yesterday.xml"));
        activity = Robolectric.buildActivity(CurrencyRatesActivity.class).setup().get();
        assertTrue(await(() -> tab(0) != null && view(0, R.id.errorLayout).isShown()));
        assertEquals("Döviz kuru servisi şu anda kullanılamıyor. Lütfen daha sonra tekrar deneyin.",
                text(tab(0).requireView(), R.id.tvErrorMessage));
        assertTrue(view(0, R.id.btnRetry).isShown());
        // In the error state the list is hidden and only the message and the retry button show.
        assertFalse(view(0, R.id.rvCurrencies).isShown());

        // The property is pointed back at today.xml before the click, so the retry succeeds.
        System.setProperty("allnewspapers.currency.url", server.url("/kurlar/today.xml"));
        view(0, R.id.btnRetry).performClick();
        assertTrue(await(() -> codes().size() == 4 && view(0, R.id.rvCurrencies).isShown()));
        assertFalse(view(0, R.id.errorLayout).isShown());
    }

    @Test
    public void goldTabListsThePricesOfTheService() throws Exception {
        open(new Intent());
        activity.binding.tabLayout.getTabAt(1).select();
        // The gold tab loads its own data once selected, so the test waits for its two rows.
        assertTrue(await(() -> rows(1).size() == 2));
        // The update time comes from the first entry's GuncellenmeZamani and is shown without
        // seconds: 14:30:05 becomes 14:30.
        assertEquals("Son Güncelleme: 21 Mart 2025 14:30", text(tab(1).requireView(), R.id.tvUpdateInfo));
        View gram = rows(1).get(0);
        // Names are shown upper-cased ("Gram Altın" becomes "GRAM ALTIN"), while prices keep their
        // comma form.
        assertEquals("GRAM ALTIN", text(gram, R.id.tv_gold_name));
        assertEquals("3612,40", text(gram, R.id.tv_buying_price));
        assertEquals("3640,15", text(gram, R.id.tv_selling_price));
        assertFalse(gram.findViewById(R.id.change_layout).isShown());
    }
}
