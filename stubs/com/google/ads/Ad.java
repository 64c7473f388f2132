/* Stand-in for the legacy AdMob SDK's com.google.ads.Ad (an ad service: not served, not rebuilt). */
package com.google.ads;

public interface Ad {
}
