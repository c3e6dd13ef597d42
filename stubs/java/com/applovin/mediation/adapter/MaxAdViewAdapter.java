// Stand-in for AppLovin MAX (com.applovin.mediation.adapter), an ad service not served here: what the
// host calls on a mediated network's adapter for this format (the adapter is created by name).
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.listeners.*;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public interface MaxAdViewAdapter {
    void loadAdViewAd(MaxAdapterResponseParameters parameters, com.applovin.mediation.MaxAdFormat format, Activity activity, MaxAdViewAdapterListener listener);
}
