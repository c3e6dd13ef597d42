/*
 * Sets up a two-page swipe view with matching tabs under the toolbar; the pager's adapter builds
 * each page's fragment and the mediator names the tabs by the same position rule.
 */
package com.ixvanor.allnewspapers.views;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.databinding.ActivityCurrencyRatesBinding;

/**
 * The currency and gold rates, opened from the main screen's drawer: one tab for the central
 * bank's currency rates, one for the gold prices.
 */
public class CurrencyRatesActivity extends AppCompatActivity {
    ActivityCurrencyRatesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCurrencyRatesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is the currency page and any other position the gold page; this must
                // agree with the tab titles set below.
                return position == 0 ? new CurrencyFragment() : new GoldFragment();
            }

            @Override
            public int getItemCount() {
                // Two pages; a higher count without changing createFragment would only add more
                // gold pages.
                return 2;
            }
        });
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(position == 0 ? R.string.tab_currency : R.string.tab_gold)).attach();
    }
}
