/*
 * Shows a list of currency rates in a RecyclerView, one inflated row per Currency, with a
 * collapsible details section for each row. onBindViewHolder hands each row its Currency and
 * whether its position is in the expanded set, and CurrencyViewHolder.bind fills the code, name,
 * unit, forex rates and, when expanded, the English name, banknote rates and cross rate. Row
 * clicks only reach the OnCurrencyClickListener; the expanded set changes only through
 * toggleExpansion, which rebinds the row so bind sees the new state.
 */
package com.ixvanor.allnewspapers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.models.Currency;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {

    private List<Currency> currencies;
    private OnCurrencyClickListener clickListener;
    /**
     * Holds adapter positions rather than currency identities, so after the list is reordered or
     * shortened an expanded state stays at the same index and may apply to a different currency.
     */
    private Set<Integer> expandedPositions = new HashSet<>();
    /**
     * Always prints four decimals with grouping; for example 1234.5 becomes "1,234.5000" where the
     * default locale uses comma grouping and dot decimals, since the symbols come from the default
     * locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000");

    public interface OnCurrencyClickListener {
        void onCurrencyClick(Currency currency, int position);
    }

    /**
     * The list is kept by reference and read directly by getItemCount and onBindViewHolder, so
     * whoever changes it must also notify the adapter.
     */
    public CurrencyAdapter(List<Currency> currencies, OnCurrencyClickListener clickListener) {
        this.currencies = currencies;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_currency, parent, false);
        return new CurrencyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
        Currency currency = currencies.get(position);
        // The expanded state is looked up on every bind, because a recycled holder may last have
        // shown an expanded row at another position.
        holder.bind(currency, expandedPositions.contains(position));

        // The lambda captures the position and currency as they were at bind time; they stay
        // current only while the row is rebound after list changes.
        holder.itemView.setOnClickListener(v -> {
            handleItemClick(currency, position, v);
        });
    }

    // Entry point used by ItemClickListener
    public static void onItemClick(CurrencyAdapter adapter, Currency currency, int position, View view) {
        adapter.handleItemClick(currency, position, view);
    }

    /**
     * Only forwards to the listener and does nothing when it is null; the view argument is not
     * passed on.
     */
    private void handleItemClick(Currency currency, int position, View view) {
        if (clickListener != null) {
            clickListener.onCurrencyClick(currency, position);
        }
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    /**
     * Calling this twice for the same position, say 3, adds and then removes it. notifyItemChanged
     * makes the RecyclerView rebind that row so bind reads the updated set.
     */
    public void toggleExpansion(int position) {
        if (expandedPositions.contains(position)) {
            expandedPositions.remove(position);
        } else {
            expandedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCurrencyCode, tvUnit, tvCurrencyName, tvForexBuying, tvForexSelling;
        private LinearLayout detailsLayout, banknoteLayout, crossRateLayout;
        private TextView tvEnglishName, tvBanknoteBuying, tvBanknoteSelling, tvCrossRate;

        public CurrencyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Child views are looked up once per holder and reused on every bind.
            initViews();
        }

        private void initViews() {
            tvCurrencyCode = itemView.findViewById(R.id.tv_currency_code);
            tvUnit = itemView.findViewById(R.id.tv_unit);
            tvCurrencyName = itemView.findViewById(R.id.tv_currency_name);
            tvForexBuying = itemView.findViewById(R.id.tv_forex_buying);
            tvForexSelling = itemView.findViewById(R.id.tv_forex_selling);

            detailsLayout = itemView.findViewById(R.id.details_layout);
            tvEnglishName = itemView.findViewById(R.id.tv_english_name);

            banknoteLayout = itemView.findViewById(R.id.banknote_layout);
            tvBanknoteBuying = itemView.findViewById(R.id.tv_banknote_buying);
            tvBanknoteSelling = itemView.findViewById(R.id.tv_banknote_selling);

            crossRateLayout = itemView.findViewById(R.id.cross_rate_layout);
            tvCrossRate = itemView.findViewById(R.id.tv_cross_rate);
        }

        public void bind(Currency currency, boolean isExpanded) {
            // Basic info
            tvCurrencyCode.setText(currency.getCode());
            tvCurrencyName.setText(currency.getName());

            // Unit display
            if (currency.getUnit() != 1) {
                // A unit such as 100 shows as "(100)"; a unit of 1 hides the label entirely.
                tvUnit.setText("(" + currency.getUnit() + ")");
                tvUnit.setVisibility(View.VISIBLE);
            } else {
                tvUnit.setVisibility(View.GONE);
            }

            // Forex rates
            tvForexBuying.setText(formatPrice(currency.getForexBuying()));
            tvForexSelling.setText(formatPrice(currency.getForexSelling()));

            // Details visibility
            if (isExpanded) {
                // The detail texts are only filled while expanded; a collapsed row keeps whatever
                // it last showed, hidden.
                detailsLayout.setVisibility(View.VISIBLE);

                // English name
                tvEnglishName.setText(currency.getEnglishName());

                // Banknote rates
                if (currency.hasBanknoteRates()) {
                    banknoteLayout.setVisibility(View.VISIBLE);
                    tvBanknoteBuying.setText(formatPrice(currency.getBanknoteBuying()));
                    tvBanknoteSelling.setText(formatPrice(currency.getBanknoteSelling()));
                } else {
                    banknoteLayout.setVisibility(View.GONE);
                }

                // Cross rate
                if (currency.hasCrossRate()) {
                    crossRateLayout.setVisibility(View.VISIBLE);
                    // The rate and the currency are joined by one space in the order returned by
                    // the getters.
                    String crossText = currency.getCrossRate() + " " + currency.getCrossCurrency();
                    tvCrossRate.setText(crossText);
                } else {
                    crossRateLayout.setVisibility(View.GONE);
                }
            } else {
                detailsLayout.setVisibility(View.GONE);
            }
        }

        private String formatPrice(Double price) {
            // The null check comes first so the short-circuit stops the comparison from unboxing a
            // null Double. Both null and zero show "0" rather than "0.0000".
            if (price == null || price == 0.0) {
                return "0";
            }
            return decimalFormat.format(price);
        }

        /**
         * Same rule for a primitive value: zero shows "0", anything else uses the four-decimal
         * pattern.
         */
        private String formatPrice(double price) {
            if (price == 0.0) {
                return "0";
            }
            return decimalFormat.format(price);
        }
    }
}
