/*
 * Shows gold rates in a list with swipe-to-refresh, a full-screen progress bar and an error panel
 * with retry. Loading starts in onViewCreated, on refresh and on retry, and calls
 * GoldService.fetchGoldRates with this fragment as callback. onSuccess and onError each post a
 * FragmentDispatchRunnable to the main-looper handler, which calls back into runSuccess or
 * runShowError, so results touch views on the main thread.
 */
package com.ixvanor.allnewspapers.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ixvanor.allnewspapers.adapters.GoldAdapter;
import com.ixvanor.allnewspapers.models.Gold;
import com.ixvanor.allnewspapers.models.GoldRate;
import com.ixvanor.allnewspapers.services.GoldService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoldFragment extends Fragment implements GoldService.GoldServiceCallback {

    private TextView tvUpdateInfo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvGold;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView tvErrorMessage;
    private Button btnRetry;

    private GoldAdapter goldAdapter;
    /**
     * Its emptiness decides whether the full-screen progress and error views appear, or whether an
     * existing list stays on screen.
     */
    private List<Gold> goldItems = new ArrayList<>();
    private GoldRate currentGoldRate;
    /**
     * Bound to the main looper so posts from service callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Entry points used by the listener and runnable classes of this package
    public static void runShowError(GoldFragment fragment, String message) {
        fragment.showErrorUi(message);
    }

    public static void runLoadGoldRates(GoldFragment fragment) {
        fragment.loadGoldRates();
    }

    public static void runRefreshClick(GoldFragment fragment, View view) {
        fragment.handleRetryClick(view);
    }

    public static void runSuccess(GoldFragment fragment, GoldRate rate) {
        fragment.applyRateUi(rate);
    }

    public static void runHideLoading(GoldFragment fragment) {
        fragment.hideLoadingUi();
    }

    public static void runGoldClick(GoldFragment fragment, Gold gold, int position) {
        fragment.onGoldClick(gold, position);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gold, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views must be bound before the adapter and listeners are attached, and
        // loadGoldRates touches progressBar and swipeRefreshLayout, so it must come last.
        initViews(view);
        setupRecyclerView();
        setupListeners();
        loadGoldRates();
    }

    private void initViews(View view) {
        tvUpdateInfo = view.findViewById(R.id.tvUpdateInfo);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        rvGold = view.findViewById(R.id.rvGold);
        progressBar = view.findViewById(R.id.progressBar);
        errorLayout = view.findViewById(R.id.errorLayout);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        btnRetry = view.findViewById(R.id.btnRetry);
    }

    private void setupRecyclerView() {
        goldAdapter = new GoldAdapter(goldItems, new GoldFragmentListener(this));

        rvGold.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGold.setAdapter(goldAdapter);
    }

    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(new GoldFragmentListener(this));

        // Code 1 makes FragmentClickListener route the click to runRefreshClick, which reloads the
        // rates.
        btnRetry.setOnClickListener(new FragmentClickListener(this, 1));
    }

    private void loadGoldRates() {
        showLoading();
        GoldService.fetchGoldRates(this);
    }

    @Override
    public void onSuccess(GoldRate goldRate) {
        // Code 3 falls to the default branch of FragmentDispatchRunnable, which calls runSuccess
        // and so applyRateUi on the main thread.
        mainHandler.post(new FragmentDispatchRunnable(this, goldRate, 3));
    }

    @Override
    public void onError(String error) {
        showError(error);
    }

    private void showLoading() {
        // Full-screen progress only on the first load; when data is already shown, only the swipe
        // indicator spins so the existing list stays visible.
        if (goldItems.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            rvGold.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideLoading() {
        mainHandler.post(new FragmentCallRunnable(this, 2));
    }

    private void showError(String error) {
        // Code 2 makes FragmentDispatchRunnable call runShowError with this message on the main
        // thread.
        mainHandler.post(new FragmentDispatchRunnable(this, error, 2));
    }

    private void handleRetryClick(View view) {
        loadGoldRates();
    }

    private void onGoldClick(Gold goldItem, int position) {
    }

    private void showErrorUi(String message) {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        // With items already on screen the old list stays and the message is not shown; only an
        // empty list swaps to the error panel.
        if (goldItems.isEmpty()) {
            rvGold.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(message);
        }
    }

    private void hideLoadingUi() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        rvGold.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void applyRateUi(GoldRate rate) {
        currentGoldRate = rate;

        // Update info
        if (rate.getUpdateTime() != null) {
            // Uses the Turkish locale, so the month name is written out in Turkish.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm", new Locale("tr", "TR"));
            tvUpdateInfo.setText("Son Güncelleme: " + sdf.format(rate.getUpdateTime()));
        }

        // Cleared and refilled rather than reassigned, since this is the list object handed to
        // GoldAdapter.
        goldItems.clear();
        goldItems.addAll(rate.getGoldItems());
        goldAdapter.notifyDataSetChanged();

        // Posts again to the main handler although this already runs there, so the switch out of
        // loading state happens on a later looper turn.
        hideLoading();
    }

}
