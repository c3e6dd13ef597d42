/*
 * Shows exchange rates in a searchable list with pull-to-refresh and loads them through
 * CurrencyService, which answers through onSuccess or onError. Each answer is posted to the main
 * thread through mainHandler before any view is touched. A successful load replaces allCurrencies,
 * then reapplies the current search text to refill filteredCurrencies, the list handed to the
 * adapter, and notifies the adapter. The loading, list and error views are switched so that the
 * full-screen spinner and the error panel appear only while no rows are listed.
 */
package com.ixvanor.allnewspapers.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.adapters.CurrencyAdapter;
import com.ixvanor.allnewspapers.models.Currency;
import com.ixvanor.allnewspapers.models.CurrencyRate;
import com.ixvanor.allnewspapers.services.CurrencyService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrencyFragment extends Fragment implements CurrencyService.CurrencyServiceCallback {

    // UI Components
    private TextView tvDateInfo;
    private EditText etSearch;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvCurrencies;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView tvErrorMessage;
    private Button btnRetry;

    // Data
    private CurrencyAdapter currencyAdapter;
    /**
     * Every row from the latest successful load; it is cleared and refilled as a whole on each
     * success.
     */
    private List<Currency> allCurrencies = new ArrayList<>();
    /**
     * Search result over allCurrencies, handed to the adapter at setup. It is cleared and refilled
     * in place rather than reassigned, and whether it is empty decides if the loading and error
     * states hide the list.
     */
    private List<Currency> filteredCurrencies = new ArrayList<>();
    private CurrencyRate currentCurrencyRate;
    /**
     * Bound to the main looper, so work posted from the service callbacks runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Entry points used by the listener and runnable classes of this package
    public static void reloadRates(CurrencyFragment fragment) {
        fragment.loadCurrencyRates();
    }

    public static void handleCurrencyClick(CurrencyFragment fragment, Currency currency, int position) {
        fragment.onCurrencyClick(currency, position);
    }

    public static void hideProgress(CurrencyFragment fragment) {
        fragment.hideLoadingState();
    }

    public static void onRetryClick(CurrencyFragment fragment, View view) {
        fragment.onRetryClicked(view);
    }

    /**
     * Calls applyCurrencyRate directly without posting, so the caller must already be on the main
     * thread because it updates views.
     */
    public static void applyRates(CurrencyFragment fragment, CurrencyRate rate) {
        fragment.applyCurrencyRate(rate);
    }

    /**
     * Also touches views directly, unlike showError, which posts.
     */
    public static void showErrorMessage(CurrencyFragment fragment, String message) {
        fragment.displayError(message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_currency, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before the adapter and listeners are attached, and all three steps
        // must run before the first load, because loading uses the progress bar, swipe layout and
        // list.
        initViews(view);
        setupRecyclerView();
        setupListeners();

        // Doviz kurlarini yukle
        loadCurrencyRates();
    }

    private void initViews(View view) {
        tvDateInfo = view.findViewById(R.id.tvDateInfo);
        etSearch = view.findViewById(R.id.etSearch);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        rvCurrencies = view.findViewById(R.id.rvCurrencies);
        progressBar = view.findViewById(R.id.progressBar);
        errorLayout = view.findViewById(R.id.errorLayout);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        btnRetry = view.findViewById(R.id.btnRetry);
    }

    private void setupRecyclerView() {
        // The method reference sends row clicks to onCurrencyClick, which toggles expansion at the
        // clicked position.
        currencyAdapter = new CurrencyAdapter(filteredCurrencies, this::onCurrencyClick);

        rvCurrencies.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCurrencies.setAdapter(currencyAdapter);
    }

    private void setupListeners() {
        // Arama
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke against the current allCurrencies, so the list stays
                // empty while no load has succeeded.
                filterCurrencies(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Pull to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrencyRates();
            }
        });

        // Retry button
        btnRetry.setOnClickListener(v -> onRetryClicked(v));
    }

    /**
     * Posts displayError to the main thread for onError.
     */
    private void showError(String message) {
        mainHandler.post(() -> displayError(message));
    }

    private void applyCurrencyRate(CurrencyRate rate) {
        currentCurrencyRate = rate;

        // Bülten bilgisini güncelle
        if (rate.getDate() != null) {
            // dd gives a two-digit day and MMMM the full Turkish month name. If the rate has no
            // date, the header keeps its previous text.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale("tr", "TR"));
            String dateStr = sdf.format(rate.getDate());
            String dateInfo = dateStr + " - Bülten No: " + rate.getBulletinNo();
            tvDateInfo.setText(dateInfo);
        }

        // Tüm para birimlerini ekle
        allCurrencies.clear();
        // Clearing first keeps rows from earlier loads from piling up as duplicates.
        allCurrencies.addAll(rate.getAllCurrencies());

        // Mevcut filtreyi uygula
        String currentQuery = etSearch.getText().toString();
        // Reapplying the typed query keeps the search in effect after a refresh instead of showing
        // every row.
        filterCurrencies(currentQuery);

        // hideLoading posts again even though this already runs on the main thread, so the loading
        // state clears one message later.
        hideLoading();
    }

    private void loadCurrencyRates() {
        // Shared by the first load, pull-to-refresh and retry; the result comes back through
        // onSuccess or onError.
        showLoading();
        CurrencyService.fetchCurrencyRates(this);
    }

    private void filterCurrencies(String query) {
        filteredCurrencies.clear();

        // A blank or whitespace-only query shows every row. Otherwise a row matches when its name,
        // English name or code, lower-cased in the default locale, contains the lower-cased query,
        // so usd matches code USD.
        if (query.trim().isEmpty()) {
            filteredCurrencies.addAll(allCurrencies);
        } else {
            String lowerQuery = query.toLowerCase(Locale.getDefault());

            for (Currency currency : allCurrencies) {
                if (currency.getName().toLowerCase(Locale.getDefault()).contains(lowerQuery)
                        || currency.getEnglishName().toLowerCase(Locale.getDefault()).contains(lowerQuery)
                        || currency.getCode().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    filteredCurrencies.add(currency);
                }
            }
        }

        // A full refresh, because the filtered list can change in any way.
        currencyAdapter.notifyDataSetChanged();
    }

    private void onCurrencyClick(Currency currency, int position) {
        currencyAdapter.toggleExpansion(position);
    }

    // CurrencyServiceCallback implementation
    @Override
    public void onSuccess(CurrencyRate currencyRate) {
        // Posted so that applyCurrencyRate, which updates views, runs on the main thread.
        mainHandler.post(() -> applyCurrencyRate(currencyRate));
    }

    @Override
    public void onError(String error) {
        showError(error);
    }

    private void showLoading() {
        // The full-screen spinner appears only when nothing is listed; with rows on screen a
        // refresh shows only the swipe indicator over them.
        if (filteredCurrencies.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            rvCurrencies.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideLoading() {
        mainHandler.post(() -> hideLoadingState());
    }

    /**
     * After a successful load the list is shown and the error panel hidden even if no rows match,
     * so an empty result appears as an empty list rather than as an error.
     */
    private void hideLoadingState() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        rvCurrencies.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void displayError(String message) {
        // Both loading indicators stop in every case; when rows are already listed they stay
        // visible and the message is not shown.
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        // Eğer para birimi listesi boşsa hata göster
        if (filteredCurrencies.isEmpty()) {
            rvCurrencies.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(message);
        }
    }

    private void onRetryClicked(View v) {
        loadCurrencyRates();
    }
}
