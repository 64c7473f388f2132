package com.appsflyer;

/** No conversion data yet: no install referrer and no answer from the attribution service. */
public class AttributionNotFoundException extends Exception {
}
