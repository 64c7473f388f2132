package com.appsflyer;

import java.util.Map;

/** Told the install's conversion data (campaign, media source...) once the attribution service knows it. */
public interface ConversionListener {
    void onConversionDataLoaded(Map<String, String> conversionData);
}
