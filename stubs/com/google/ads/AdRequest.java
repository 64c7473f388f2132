/*
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest (an ad service: not served, not
 * rebuilt). It keeps the targeting values the app sets and serves no ad.
 */
package com.google.ads;

public class AdRequest {

    public enum Gender {
        MALE, FEMALE
    }

    private Gender gender;

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Gender getGender() {
        return gender;
    }
}
